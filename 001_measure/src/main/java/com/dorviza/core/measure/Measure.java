/*
 * Measure pairs a double value with a Unit and does unit-aware arithmetic on it. It leaves
 * dimension checks, scale factors and unit algebra to Unit. Text conversion in both directions
 * goes through a fresh MeasureFormat, so valueOf and toString share one number-then-unit syntax.
 */
package com.dorviza.core.measure;

import java.io.Serializable;
import java.text.ParseException;

public class Measure implements Serializable {
    /**
     * Returns null for null or empty input, and also when parsing fails after printing the
     * ParseException, so callers must check for null.
     */
    public static Measure valueOf(String str) {
        Measure result = null;
        if (str != null && str.length() != 0) {
            try {
                result = (Measure) MeasureFormat.getInstance().parseObject(str);
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }
        return result;
    }

    public Measure(double value, Unit unit) {
        mValue = value;
        mUnit = unit;
    }

    public double getValue() {
        return mValue;
    }

    public Unit getUnit() {
        return mUnit;
    }

    public boolean canConvert(Unit unit) {
        return mUnit.canConvert(unit);
    }

    /**
     * The value passes through the base scale, so 2.54 cm becomes 2.54 * 0.01 / 0.0254, about 1
     * inch. Incompatible dimensions throw.
     */
    public Measure convert(Unit unit) {
        if (canConvert(unit)) {
            return new Measure(mValue * mUnit.getScale() / unit.getScale(), unit);
        } else {
            throw new RuntimeException("cannot convert");
        }
    }

    /**
     * Value and unit are compared exactly, so 1 m and 100 cm are not equal. Convert one side first
     * to compare quantities.
     */
    public boolean equals(Object object) {
        if (object instanceof Measure) {
            Measure measure = (Measure) object;
            return (mValue == measure.mValue) && (mUnit.equals(measure.mUnit));
        } else {
            return false;
        }
    }

    public int hashCode() {
        // Agrees with equals: 0.0 and -0.0 are equal values, so both hash as 0.
        return 31 * (mValue == 0 ? 0 : Double.hashCode(mValue)) + mUnit.hashCode();
    }

    /**
     * The argument is converted into this measure's unit, so 1 m plus 50 cm gives 1.5 m.
     * Subtraction works the same way.
     */
    public Measure add(Measure measure) {
        if (measure.canConvert(mUnit)) {
            return new Measure(mValue + measure.convert(mUnit).mValue, mUnit);
        } else {
            throw new RuntimeException("Dimensions must be equal.");
        }
    }

    public Measure substract(Measure measure) {
        if (measure.canConvert(mUnit)) {
            return new Measure(mValue - measure.convert(mUnit).mValue, mUnit);
        } else {
            throw new RuntimeException("Dimensions must be equal.");
        }
    }

    /**
     * There is no compatibility check: values multiply and units combine, so 2 cm times 3 cm gives
     * 6 in a length-squared unit with scale 1e-4.
     */
    public Measure multiply(Measure measure) {
        return new Measure(mValue * measure.mValue, mUnit.multiply(measure.mUnit));
    }

    public Measure divide(Measure measure) {
        return new Measure(mValue / measure.mValue, mUnit.divide(measure.mUnit));
    }

    public String toString() {
        return MeasureFormat.getInstance().format(this);
    }

    private double mValue;
    private Unit mUnit;
}
