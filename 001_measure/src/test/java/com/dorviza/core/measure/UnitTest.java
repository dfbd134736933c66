/*
 * Pins down the unit grammar read by Unit.valueOf and UnitFormat, and the UCUM symbol table that
 * maps symbols, names, plural names and alternate names to units and back. Units join with "." for
 * a product and "/" for a quotient, applied left to right unless parentheses group them. Units
 * added to the shared table at run time are then accepted by Unit.valueOf and Measure.valueOf and
 * used when a measure is printed.
 */
package com.dorviza.core.measure;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.text.ParsePosition;
import java.util.Arrays;

import org.junit.jupiter.api.Test;

class UnitTest {

    @Test
    void parsesSymbolsNamesProductsQuotientsAndParentheses() {
        assertEquals(Unit.getMillimeterUnit(), Unit.valueOf("mm"));
        assertEquals(Unit.getInchUnit(), Unit.valueOf("inch"));
        assertEquals(Unit.getMeterUnit().divide(Unit.getSecondUnit()), Unit.valueOf("m / s"));
        assertEquals(Unit.getSquareMillimeterUnit(), Unit.valueOf("mm.mm"));
        // Operators apply left to right, so "m/s.s" is (m/s)·s, which reduces to m, while
        // "m/(s.s)" divides by s squared.
        assertEquals(Unit.getMeterUnit(), Unit.valueOf("m/s.s"));
        assertEquals(Unit.getMeterUnit().divide(Unit.getSecondUnit().multiply(Unit.getSecondUnit())), Unit.valueOf("m/(s.s)"));
        assertEquals(Unit.getDegreeUnit(), UnitFormat.getInstance().parseObject("\u00b0", new ParsePosition(0)));
        // An unknown name or a quotient with no right operand yields null instead of throwing.
        assertNull(Unit.valueOf("parsec"));
        assertNull(Unit.valueOf("m/"));
        assertNull(Unit.valueOf(null));
        assertEquals("ppi", Unit.getPixelsPerInchUnit().toString());
    }

    @Test
    void failedUnitParseReportsTheOffendingIndex() {
        // The error index marks where the unknown factor starts: in "mm/xx" that is index 3, just
        // after "mm/". Starting at index 2 of "5 zz", the parse fails at that same index.
        ParsePosition position = new ParsePosition(0);
        assertNull(UnitFormat.getInstance().parseObject("mm/xx", position));
        assertEquals(3, position.getErrorIndex());
        position = new ParsePosition(2);
        assertNull(UnitFormat.getInstance().parseObject("5 zz", position));
        assertEquals(2, position.getErrorIndex());
    }

    @Test
    void symbolTableLooksUnitsUpBothWaysAndTakesNewUnits() {
        UnitFormatSymbols ucum = UnitFormatSymbols.getUCUMInstance();
        assertEquals(Unit.getInchUnit(), ucum.getUnit("in"));
        assertEquals(Unit.getInchUnit(), ucum.getUnit("inch"));
        assertEquals("in", ucum.getSymbol(Unit.getInchUnit()));
        assertEquals("inch", ucum.getName(Unit.getInchUnit()));
        // Not every unit has a name: the millimeter has a symbol, but getName returns null for it.
        assertNull(ucum.getName(Unit.getMillimeterUnit()));
        assertTrue(ucum.hasUnit(Unit.getSquareCentimeterUnit()));
        assertTrue(Arrays.asList(ucum.getSymbols()).containsAll(Arrays.asList("mm", "inch", "%", "px")));
        assertNull(ucum.getUnit("furlong"));

        // The meter scaled by 201.168 is absent from the table until addUnit registers it. Its
        // symbol, name, plural and each alternate name then look it up.
        Unit furlong = Unit.getMeterUnit().deriveUnit(201.168);
        assertFalse(ucum.hasUnit(furlong));
        ucum.addUnit(furlong, "fur", "furlong", "furlongs", new String[] {"furlongs2", "fg"});
        assertEquals(furlong, ucum.getUnit("furlongs"));
        assertEquals(furlong, ucum.getUnit("fg"));
        assertEquals("furlong", ucum.getName(furlong));
        assertEquals("furlongs", ucum.getPluralName(furlong));
        String[] alternates = ucum.getAlternateNames(furlong);
        // The alternates are sorted so the comparison does not depend on the order
        // getAlternateNames returns them in.
        Arrays.sort(alternates);
        assertArrayEquals(new String[] {"fg", "furlongs2"}, alternates);
        // A unit with no alternates gives an empty array, not null.
        assertEquals(0, ucum.getAlternateNames(Unit.getMeterUnit()).length);
        // The new entry reaches parsing and printing: the plural parses, the symbol works inside a
        // quotient, and a measure prints with the symbol.
        assertEquals(new Measure(2, furlong), Measure.valueOf("2 furlongs"));
        assertEquals(Unit.getMeterUnit().divide(furlong), Unit.valueOf("m/fur"));
        assertEquals("3.0fur", new Measure(3, furlong).toString());
    }
}
