package com.dorviza.core.measure;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * Class describing the symbols used to format units. Each symbol, name, plural name and
 * alternate name is mapped to the measurement unit it stands for.
 */
public class UnitFormatSymbols {

	private HashMap<String, Unit> mSymbols = new HashMap<String, Unit>();
	private HashMap<String, Unit> mNames = new HashMap<String, Unit>();
	private HashMap<String, Unit> mPluralNames = new HashMap<String, Unit>();
	private HashMap<String, Unit> mAlternateNames = new HashMap<String, Unit>();

	private static UnitFormatSymbols UCUM_SYMBOLS = null;

	public static synchronized UnitFormatSymbols getUCUMInstance() {
		// The table is built once, on the first call, and every later call returns that same
		// shared instance. Units added to it through addUnit afterwards are visible to all
		// callers.
		if (UCUM_SYMBOLS == null) {
			UCUM_SYMBOLS = new UnitFormatSymbols();

			// electronic publishing units
			UCUM_SYMBOLS.addUnit(Unit.getMillimeterUnit(),		"mm");
			UCUM_SYMBOLS.addUnit(Unit.getCentimeterUnit(),		"cm");
			UCUM_SYMBOLS.addUnit(Unit.getDecimeterUnit(),		"dm");
			UCUM_SYMBOLS.addUnit(Unit.getMeterUnit(),			"m");
			// The third argument is the name, not an alternate name. So "inch" resolves through
			// the name map, and getName returns it for this unit.
			UCUM_SYMBOLS.addUnit(Unit.getInchUnit(),			"in", "inch");
			UCUM_SYMBOLS.addUnit(Unit.getPointUnit(),			"pt");
			UCUM_SYMBOLS.addUnit(Unit.getMilUnit(),				"mil");
			UCUM_SYMBOLS.addUnit(Unit.getPicaPointUnit(),		"picapt");
			UCUM_SYMBOLS.addUnit(Unit.getPicaUnit(),			"pica");
			UCUM_SYMBOLS.addUnit(Unit.getDidotPointUnit(),		"didot");
			UCUM_SYMBOLS.addUnit(Unit.getQUnit(),				"Q");
			UCUM_SYMBOLS.addUnit(Unit.getBaiUnit(),				"Bai");
			// Area units are the products of a length unit with itself. Lookups by unit, such as
			// hasUnit and getSymbol, match them only if Unit.equals treats a product as equal to
			// this registered one.
			UCUM_SYMBOLS.addUnit(Unit.getMillimeterUnit().multiply(Unit.getMillimeterUnit()),			"mm2");
			UCUM_SYMBOLS.addUnit(Unit.getCentimeterUnit().multiply(Unit.getCentimeterUnit()),			"cm2");
			UCUM_SYMBOLS.addUnit(Unit.getDecimeterUnit().multiply(Unit.getDecimeterUnit()),				"dm2");
			UCUM_SYMBOLS.addUnit(Unit.getMeterUnit().multiply(Unit.getMeterUnit()),						"m2");
			UCUM_SYMBOLS.addUnit(Unit.getInchUnit().multiply(Unit.getInchUnit()),							"in2", "inch2");
			UCUM_SYMBOLS.addUnit(Unit.getPointUnit().multiply(Unit.getPointUnit()),						"pt2");
			UCUM_SYMBOLS.addUnit(Unit.getMilUnit().multiply(Unit.getMilUnit()),								"mil2");
			UCUM_SYMBOLS.addUnit(Unit.getPicaPointUnit().multiply(Unit.getPicaPointUnit()),			"picapt2");
			UCUM_SYMBOLS.addUnit(Unit.getPicaUnit().multiply(Unit.getPicaUnit()),							"pica2");
			UCUM_SYMBOLS.addUnit(Unit.getDidotPointUnit().multiply(Unit.getDidotPointUnit()),			"didot2");
			UCUM_SYMBOLS.addUnit(Unit.getQUnit().multiply(Unit.getQUnit()),									"Q2");
			UCUM_SYMBOLS.addUnit(Unit.getBaiUnit().multiply(Unit.getBaiUnit()),									"Bai2");

			// time units
			UCUM_SYMBOLS.addUnit(Unit.getMillisecondUnit(),		"ms");
			UCUM_SYMBOLS.addUnit(Unit.getSecondUnit(),			"s");
			UCUM_SYMBOLS.addUnit(Unit.getMinuteUnit(),			"min");
			UCUM_SYMBOLS.addUnit(Unit.getHourUnit(),			"h");
			UCUM_SYMBOLS.addUnit(Unit.getDayUnit(),				"d");
			UCUM_SYMBOLS.addUnit(Unit.getWeekUnit(),			"wk");

			// angle units
			UCUM_SYMBOLS.addUnit(Unit.getRadianUnit(),			"rad");
			// The degree symbol is a single non-ASCII character, U+00B0. Parsed input must carry
			// that exact character to match.
			UCUM_SYMBOLS.addUnit(Unit.getDegreeUnit(),			"\u00b0");

			// computer units
			UCUM_SYMBOLS.addUnit(Unit.getByteUnit(),			"B");
			UCUM_SYMBOLS.addUnit(Unit.getKilobyteUnit(),		"KB");
			UCUM_SYMBOLS.addUnit(Unit.getMegabyteUnit(),		"MB");
			UCUM_SYMBOLS.addUnit(Unit.getGigabyteUnit(),		"GB");
			UCUM_SYMBOLS.addUnit(Unit.getTerabyteUnit(),		"TB");

			// misc
			UCUM_SYMBOLS.addUnit(Unit.getPercentageUnit(),					"%");
			UCUM_SYMBOLS.addUnit(Unit.getPixelsPerInchUnit(),				"ppi");
			UCUM_SYMBOLS.addUnit(Unit.getPixelsPerMillimeterUnit(),			"ppmm");
			UCUM_SYMBOLS.addUnit(Unit.getPixelsPerCentimeterUnit(),			"ppcm");
			UCUM_SYMBOLS.addUnit(Unit.getDotsPerInchUnit(),					"dpi");
			UCUM_SYMBOLS.addUnit(Unit.getDotsPerMillimeterUnit(),			"dpmm");
			UCUM_SYMBOLS.addUnit(Unit.getDotsPerCentimeterUnit(),			"dpcm");
			UCUM_SYMBOLS.addUnit(Unit.getLinesPerInchUnit(),				"lpi");
			UCUM_SYMBOLS.addUnit(Unit.getLinesPerMillimeterUnit(),			"lpmm");
			UCUM_SYMBOLS.addUnit(Unit.getLinesPerCentimeterUnit(),			"lpcm");
			UCUM_SYMBOLS.addUnit(Unit.getPixelUnit(),						"px");
		}
		return UCUM_SYMBOLS;
	}

	/**
	 * Default constructor.
	 */
	public UnitFormatSymbols() {
	}

	/**
	 * Registers a symbols for a measurement unit. Those symbols need to be unique, as it is
	 * the only way to differentiate units.
	 *
	 * @param unit
	 * 		The measurement unit
	 * @param symbol
	 * 		A supported short symbol for this unit.
	 */
	public void addUnit(Unit unit, String symbol) {
		addUnit(unit, symbol, null, null, null);
	}

	/**
	 * Registers a symbols for a measurement unit. Those symbols need to be unique, as it is
	 * the only way to differentiate units.
	 *
	 * @param unit
	 * 		The measurement unit
	 * @param symbol
	 * 		A supported short symbol for this unit.
	 * @param name
	 * 		A supported symbol name for this unit.
	 */
	public void addUnit(Unit unit, String symbol, String name) {
		addUnit(unit, symbol, name, null, null);
	}

	/**
	 * Registers a symbols for a measurement unit. Those symbols need to be unique, as it is
	 * the only way to differentiate units.
	 *
	 * @param unit
	 * 		The measurement unit
	 * @param symbol
	 * 		A supported short symbol for this unit.
	 * @param name
	 * 		A supported symbol name for this unit.
	 * @param pluralName
	 * 		A supported plural symbol name for this unit.
	 */
	public void addUnit(Unit unit, String symbol, String name, String pluralName) {
		addUnit(unit, symbol, name, pluralName, null);
	}

	/**
	 * Registers a symbols for a measurement unit. Those symbols need to be unique, as it is
	 * the only way to differentiate units.
	 *
	 * @param unit
	 * 		The measurement unit
	 * @param symbol
	 * 		A supported short symbol for this unit.
	 * @param name
	 * 		A supported symbol name for this unit.
	 * @param pluralName
	 * 		A supported plural symbol name for this unit.
	 * @param alternateNames
	 * 		A list of alternate symbol names.
	 */
	public void addUnit(Unit unit, String symbol, String name, String pluralName, String[] alternateNames) {
		// Every registration goes through here, and the symbol is stored unconditionally. A symbol
		// already in use is silently rebound to the new unit, so the earlier unit can no longer be
		// found by it. A null symbol is accepted as a HashMap key.
		mSymbols.put(symbol, unit);

		if (name != null) {
			mNames.put(name, unit);
		}

		if (pluralName != null) {
			mPluralNames.put(pluralName, unit);
		}

		if (alternateNames != null) {
			// A repeated alternate name, within this array or across calls, overwrites the earlier
			// entry, and the last registered unit wins.
			for (String altName : alternateNames) {
				mAlternateNames.put(altName, unit);
			}
		}
	}

	/**
	 * Checks if the unit is registered in this format.
	 *
	 * @param unit
	 * 		The measurement unit.
	 * @return
	 * 		True if the unit can be used for formatting a measurement.
	 */
	public boolean hasUnit(Unit unit) {
		// Only the symbol map is checked. This is enough because every addUnit overload stores a
		// symbol, while names, plural names and alternate names are optional.
		return mSymbols.containsValue(unit);
	}

	/**
	 * Gets a unit by symbol.
	 *
	 * @param symbol
	 * 		Symbol of the unit. Can be the short symbol, full name, plural name or alternate name.
	 * @return
	 * 		The measurement unit, or null if not found.
	 */
	public Unit getUnit(String symbol) {
		// Lookup order sets precedence. A string registered both as a short symbol and as a name
		// of another unit always resolves through the short symbol first, then the name, the
		// plural name and finally the alternate names.
		Unit unit = mSymbols.get(symbol);
		if (unit != null) {
			return unit;
		}
		unit = mNames.get(symbol);
		if (unit != null) {
			return unit;
		}
		unit = mPluralNames.get(symbol);
		if (unit != null) {
			return unit;
		}
		unit = mAlternateNames.get(symbol);
		if (unit != null) {
			return unit;
		}
		return null;
	}

	/**
	 * Gets the symbol of a known unit.
	 *
	 * @param unit
	 * 		The measurement unit.
	 * @return
	 * 		The first found symbol, or null if missing.
	 */
	public String getSymbol(Unit unit) {
		for (Map.Entry<String, Unit> entry : mSymbols.entrySet()) {
			// Several symbols may map to the same unit, and HashMap iteration order is
			// unspecified. So when more than one symbol matches, which one is returned is not
			// fixed by insertion order.
			if (entry.getValue().equals(unit)) {
				return entry.getKey();
			}
		}
		return null;
	}

	/**
	 * Gets the symbol name of a known unit.
	 *
	 * @param unit
	 * 		The measurement unit.
	 * @return
	 * 		The first found symbol name, or null if missing.
	 */
	public String getName(Unit unit) {
		// A unit registered without a name has no entry here, so null is returned even for a known
		// unit.
		for (Map.Entry<String, Unit> entry : mNames.entrySet()) {
			if (entry.getValue().equals(unit)) {
				return entry.getKey();
			}
		}
		return null;
	}

	/**
	 * Gets the plural symbol name of a known unit.
	 *
	 * @param unit
	 * 		The measurement unit.
	 * @return
	 * 		The first found plural name, or null if missing.
	 */
	public String getPluralName(Unit unit) {
		// A unit registered without a plural name has no entry here, so null is returned even for
		// a known unit.
		for (Map.Entry<String, Unit> entry : mPluralNames.entrySet()) {
			if (entry.getValue().equals(unit)) {
				return entry.getKey();
			}
		}
		return null;
	}

	/**
	 * Gets the alternate symbol names of a known unit, if any.
	 *
	 * @param unit
	 * 		The measurement unit.
	 * @return
	 * 		Array of alternate symbol names.
	 */
	public String[] getAlternateNames(Unit unit) {
		// The result is never null: a unit without alternate names gives an empty array. The order
		// of entries follows HashMap iteration and is unspecified.
		ArrayList<String> list = new ArrayList<String>();
		for (Map.Entry<String, Unit> entry : mAlternateNames.entrySet()) {
			if (entry.getValue().equals(unit)) {
				list.add(entry.getKey());
			}
		}
		String[] array = new String[list.size()];
		list.toArray(array);
		return array;
	}

	/**
	 * Gets a list of all measurement symbols.
	 *
	 * @return
	 * 		An array of symbols.
	 */
	public String[] getSymbols() {
		// The four maps are independent, so a string used as a key in more than one of them
		// appears more than once in the result. No duplicates are removed.
		ArrayList<String> list = new ArrayList<String>(mSymbols.size() + mNames.size() + mPluralNames.size() + mAlternateNames.size());
		list.addAll(mSymbols.keySet());
		list.addAll(mNames.keySet());
		list.addAll(mPluralNames.keySet());
		list.addAll(mAlternateNames.keySet());
		String[] array = new String[list.size()];
		list.toArray(array);
		return array;
	}

}
