/*
 * Pins down how Measure reads, prints, converts and combines values. Text is parsed through
 * Measure.valueOf or the shared MeasureFormat, which takes a ParsePosition so a measure can be
 * read from the middle of a string. Output is the number followed by the unit symbol, and for each
 * symbol the UCUM table lists, printing and parsing back gives an equal measure. Conversion and
 * arithmetic work only between units of one dimension, and a mismatch throws.
 */
package com.dorviza.core.measure;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.text.ParsePosition;

import org.junit.jupiter.api.Test;

class MeasureTest {

    @Test
    void parsesNumberWhitespaceAndUnitExpression() throws Exception {
        // The space between number and unit is optional, and "mm/s" is read as a quotient unit of
        // millimeters over seconds.
        assertEquals(new Measure(2.5, Unit.getMillimeterUnit()), Measure.valueOf("2.5 mm"));
        assertEquals(new Measure(10, Unit.getMillimeterUnit().divide(Unit.getSecondUnit())), Measure.valueOf("10mm/s"));
        // A bare number gets a dimensionless new Unit(), while null, empty text or a unit with no
        // number yields null rather than an exception.
        assertEquals(new Measure(3, new Unit()), Measure.valueOf("3"));
        assertEquals(new Measure(2, Unit.getInchUnit()), MeasureFormat.getInstance().parseObject("2 in"));
        assertNull(Measure.valueOf(null));
        assertNull(Measure.valueOf(""));
        assertNull(Measure.valueOf("mm"));
    }

    @Test
    void numberMustStartAtTheParsePosition() {
        // The parser does not skip leading text to find a number. With the position at index 4 of
        // "5mm abc" the parse fails and the error index stays at 4, but at index 4 of "5mm 7cm" it
        // reads 7 cm.
        assertNull(Measure.valueOf("abc 5mm"));
        ParsePosition position = new ParsePosition(4);
        assertNull(MeasureFormat.getInstance().parseObject("5mm abc", position));
        assertEquals(4, position.getErrorIndex());
        position = new ParsePosition(4);
        assertEquals(new Measure(7, Unit.getCentimeterUnit()), MeasureFormat.getInstance().parseObject("5mm 7cm", position));
    }

    @Test
    void formatsNumberThenSymbolAndParsesBackForEveryRegisteredUnit() {
        assertEquals("2.5mm", new Measure(2.5, Unit.getMillimeterUnit()).toString());
        // The value prints as a double, so 3 becomes "3.0", and a dimensionless measure prints no
        // symbol at all.
        assertEquals("3.0", new Measure(3, new Unit()).toString());
        assertEquals("2.0dm", new Measure(2, Unit.getDecimeterUnit()).toString());
        UnitFormatSymbols symbols = UnitFormatSymbols.getUCUMInstance();
        // The symbol is passed as the failure message, so a failing round trip names its unit.
        for (String symbol : symbols.getSymbols()) {
            Measure measure = new Measure(1.5, symbols.getUnit(symbol));
            assertEquals(measure, Measure.valueOf(measure.toString()), symbol);
        }
    }

    @Test
    void convertsWithinOneDimensionOnly() {
        // 2 in is 2 × 25.4 = 50.8 mm, and 180 degrees are pi radians. A meter cannot become a
        // square millimeter or a second, so canConvert is false there and convert throws.
        assertEquals(50.8, new Measure(2, Unit.getInchUnit()).convert(Unit.getMillimeterUnit()).getValue(), 1e-9);
        assertEquals(Math.PI, new Measure(180, Unit.getDegreeUnit()).convert(Unit.getRadianUnit()).getValue(), 1e-12);
        assertTrue(new Measure(1, Unit.getMeterUnit()).canConvert(Unit.getInchUnit()));
        assertFalse(new Measure(1, Unit.getMeterUnit()).canConvert(Unit.getSquareMillimeterUnit()));
        assertThrows(RuntimeException.class, () -> new Measure(1, Unit.getMeterUnit()).convert(Unit.getSecondUnit()));
    }

    @Test
    void arithmeticKeepsTheLeftUnitAndCombinesExponents() {
        // The right operand is converted into the left operand's unit. Since 25.4 mm is 1 in, 1 in
        // + 25.4 mm = 2 in, and 1 cm − 5 mm = 0.5 cm.
        Measure sum = new Measure(1, Unit.getInchUnit()).add(new Measure(25.4, Unit.getMillimeterUnit()));
        assertEquals(Unit.getInchUnit(), sum.getUnit());
        assertEquals(2, sum.getValue(), 1e-9);
        assertEquals(new Measure(0.5, Unit.getCentimeterUnit()), new Measure(1, Unit.getCentimeterUnit()).substract(new Measure(5, Unit.getMillimeterUnit())));
        assertThrows(RuntimeException.class, () -> new Measure(1, Unit.getMeterUnit()).add(new Measure(1, Unit.getSecondUnit())));
        assertThrows(RuntimeException.class, () -> new Measure(1, Unit.getMeterUnit()).substract(new Measure(1, Unit.getByteUnit())));
        // Multiplication adds exponents, so 2 mm × 3 mm prints as "6.0mm2".
        assertEquals("6.0mm2", new Measure(2, Unit.getMillimeterUnit()).multiply(new Measure(3, Unit.getMillimeterUnit())).toString());
        // 6 m / 2 min = 3 in a meter-per-minute unit, whose scale is 1/60 because a minute holds
        // 60 seconds.
        Measure speed = new Measure(6, Unit.getMeterUnit()).divide(new Measure(2, Unit.getMinuteUnit()));
        assertEquals(new Measure(3, Unit.getMeterUnit().divide(Unit.getMinuteUnit())), speed);
        assertEquals(1.0 / 60, speed.getUnit().getScale(), 1e-15);
    }
}
