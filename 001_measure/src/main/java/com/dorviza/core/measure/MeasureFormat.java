/*
 * Formats a Measure as its number immediately followed by its unit symbol, and parses the reverse:
 * a number, optional spaces or tabs, then a unit. SimpleMeasureFormat does the composing, using
 * the nested DoubleFormat for the number and UnitFormat for the unit. Both formats advance one
 * shared ParsePosition. A scalar unit is neither written nor required, so plain numbers round-trip
 * as dimensionless measures.
 */
package com.dorviza.core.measure;

import java.text.FieldPosition;
import java.text.Format;
import java.text.ParsePosition;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public abstract class MeasureFormat extends Format {
    /**
     * Every call builds a new formatter with fresh number and unit formats, and nothing is cached
     * or shared.
     */
    public static MeasureFormat getInstance() {
        return new SimpleMeasureFormat(DoubleFormat.getInstance(), UnitFormat.getInstance());
    }

    public static final int UNIT_FIELD = 2;

    private static class SimpleMeasureFormat extends MeasureFormat {
        public SimpleMeasureFormat(Format numberFormat, UnitFormat unitFormat) {
            mNumberFormat = numberFormat;
            mUnitFormat = unitFormat;
        }

        /**
         * Objects other than Measure leave the buffer unchanged. The unit symbol is appended right
         * after the number with no separator and is skipped only when the unit is scalar. A
         * percentage still prints its unit because its scale is not 1.
         */
        public StringBuffer format(Object object, StringBuffer buffer, FieldPosition field) {
            if (object instanceof Measure) {
                Measure measure = (Measure) object;
                buffer = mNumberFormat.format(measure.getValue(), buffer, field);
                if (!measure.getUnit().isScalar()) {
                    buffer = mUnitFormat.format(measure.getUnit(), buffer, field);
                }
            }
            return buffer;
        }

        /**
         * When no number starts at the position, this returns null with the error index set. The
         * unit format consumes the rest of the string, so a unit is taken only if it runs to the
         * end. Otherwise the unit's error is cleared and the index goes back to just after the
         * number, so "5" followed by text that is no unit yields 5 with a scalar unit and leaves
         * that text unparsed.
         */
        public Object parseObject(String source, ParsePosition position) {
            Object objectNumber = mNumberFormat.parseObject(source, position);
            if (objectNumber instanceof Number) {
                int pos = position.getIndex();
                parseWhitespace(source, position);
                Object objectUnit = mUnitFormat.parseObject(source, position);
                if (objectUnit instanceof Unit) {
                    return new Measure(((Number) objectNumber).doubleValue(), (Unit) objectUnit);
                } else {
                    // no unit could be parsed: fall back to a scalar measure
                    position.setErrorIndex(-1);
                    position.setIndex(pos);
                    return new Measure(((Number) objectNumber).doubleValue(), new Unit());
                }
            } else {
                return null;
            }
        }

        /**
         * Only spaces and tabs are skipped, and the index stops at the first other character or at
         * the end.
         */
        private void parseWhitespace(String source, ParsePosition position) {
            int index = position.getIndex();
            while (index < source.length()) {
                char c = source.charAt(index);
                if ((c == ' ') || (c == '\t')) {
                    index++;
                } else {
                    break;
                }
            }
            position.setIndex(index);
        }

        private Format mNumberFormat = null;
        private UnitFormat mUnitFormat = null;
    }

    private static class DoubleFormat extends Format {
        public static DoubleFormat getInstance() {
            return new DoubleFormat();
        }

        private Pattern mDoublePattern = Pattern.compile(getDoubleRegEx());

        public DoubleFormat() {
        }

        /**
         * Only Double arguments are appended, in Double.toString form. Anything else yields null
         * instead of the buffer.
         */
        public StringBuffer format(Object object, StringBuffer buffer, FieldPosition position) {
            StringBuffer result;
            if (object instanceof Double) {
                buffer.append(object);
                result = buffer;
            } else {
                result = null;
            }
            return result;
        }

        public Object parseObject(String source, ParsePosition position) {
            // The number must start at the parse position; the index advances by the match length.
            Matcher matcher = mDoublePattern.matcher(source.substring(position.getIndex()));
            if (matcher.lookingAt()) {
                String str = matcher.group();
                // Double.valueOf trims the leading control characters and spaces that the pattern
                // allows, while the index still advances past them.
                Double result = Double.valueOf(str);
                position.setIndex(position.getIndex() + str.length());
                return result;
            }
            else {
                // The error index is the position where the number was expected.
                position.setErrorIndex(position.getIndex());
                return null;
            }
        }

        private String getDoubleRegEx() {
            // Leading control characters and spaces are allowed; hex floats need a binary exponent
            // such as 0x1p3. Java's float suffix [fFdD] is not accepted, as it would take the first
            // letter of a unit such as d or dm.
            return "[\\x00-\\x20]*[+-]?(NaN|Infinity|((((\\p{Digit}+)(\\.)?((\\p{Digit}+)?)([eE][+-]?(\\p{Digit}+))?)|(\\.((\\p{Digit}+))([eE][+-]?(\\p{Digit}+))?)|(((0[xX](\\p{XDigit}+)(\\.)?)|(0[xX](\\p{XDigit}+)?(\\.)(\\p{XDigit}+)))[pP][+-]?(\\p{Digit}+)))))";
        }
    }
}
