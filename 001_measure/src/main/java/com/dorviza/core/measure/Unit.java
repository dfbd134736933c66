/*
 * Unit models a physical unit as a vector of integer exponents, one per BaseUnit, plus a scale
 * factor relative to the base unit of that dimension. Units combine by multiply and divide, which
 * add or subtract exponents and multiply or divide scales. Two units are convertible when their
 * exponent vectors match, whatever their scales. The static getters build common units from these
 * parts and derive compound ones, such as square or per-length units, by combination. Text forms
 * go through UnitFormat.
 */
package com.dorviza.core.measure;

import java.io.Serializable;
import java.text.ParseException;
import java.util.Arrays;

public class Unit implements Serializable {
    /**
     * Each constant's index selects its slot in the exponent array, so the indexes must stay
     * distinct and cover 0 up to the constant count minus one.
     */
    public enum BaseUnit {
        LENGTH(0), TIME(1), STORAGE(2), ANGLE(3), PIXEL(4), DOT(5), LINE(6);

        public int getIndex() {
            return mIndex;
        }

        private BaseUnit(int index) {
            mIndex = index;
        }

        private int mIndex = 0;
    }

    public static Unit valueOf(String str) {
        Unit result = null;
        if (str != null && str.length() != 0) {
            try {
                result = (Unit) UnitFormat.getInstance().parseObject(str);
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }
        return result;
    }

    /**
     * This is a dimensionless unit with scale 1, which isScalar reports as scalar.
     */
    public Unit() {
        mDimension = new int[BaseUnit.values().length];
        mScale = 1;
    }

    /**
     * The exponent array is copied, so derived units never share it with their source.
     */
    private Unit(Unit unit) {
        mDimension = Arrays.copyOf(unit.mDimension, unit.mDimension.length);
        mScale = unit.mScale;
    }

    /**
     * All other exponents start at zero, so the result has a single base dimension.
     */
    public Unit(BaseUnit baseUnit, int exponent, double scale) {
        mDimension = new int[BaseUnit.values().length];
        mDimension[baseUnit.getIndex()] = exponent;
        mScale = scale;
    }

    /**
     * Returns a copy, so callers cannot change this unit's exponents.
     */
    public int[] getDimension() {
        return Arrays.copyOf(mDimension, mDimension.length);
    }

    public double getScale() {
        return mScale;
    }

    /**
     * Scalar means no dimension and a scale of exactly 1. A percentage, dimensionless with scale
     * 0.01, is not scalar.
     */
    public boolean isScalar() {
        return (mScale == 1) && Arrays.equals(mDimension, new int[BaseUnit.values().length]);
    }

    /**
     * Scale is ignored here, so millimeters and inches are convertible because both have length
     * exponent 1.
     */
    public boolean canConvert(Unit unit) {
        return Arrays.equals(mDimension, unit.mDimension);
    }

    public boolean equals(Object object) {
        if (object instanceof Unit) {
            Unit unit = (Unit) object;
            return (Arrays.equals(mDimension, unit.mDimension) && (mScale == unit.mScale));
        } else {
            return false;
        }
    }

    public int hashCode() {
        // Agrees with equals: 0.0 and -0.0 are equal scales, so both hash as 0.
        return 31 * Arrays.hashCode(mDimension) + (mScale == 0 ? 0 : Double.hashCode(mScale));
    }

    /**
     * Exponents add and scales multiply, so millimeter times millimeter gives length exponent 2
     * with scale 1e-6.
     */
    public Unit multiply(Unit unit) {
        Unit result = new Unit();

        for (int i = 0; i < BaseUnit.values().length; ++i) {
            result.mDimension[i] = mDimension[i] + unit.mDimension[i];
        }
        result.mScale = mScale * unit.mScale;

        return result;
    }

    /**
     * Exponents subtract and scales divide, so pixel divided by inch gives pixel 1, length -1 and
     * scale 1 / 0.0254, about 39.37.
     */
    public Unit divide(Unit unit) {
        Unit result = new Unit();

        for (int i = 0; i < BaseUnit.values().length; ++i) {
            result.mDimension[i] = mDimension[i] - unit.mDimension[i];
        }
        result.mScale = mScale / unit.mScale;

        return result;
    }

    /**
     * The exponent for the base unit is set to the given value, not added to it, and the other
     * exponents and the scale stay as they are.
     */
    public Unit deriveUnit(BaseUnit baseUnit, int exponent) {
        Unit result = new Unit(this);
        result.mDimension[baseUnit.getIndex()] = exponent;

        return result;
    }

    /**
     * The scale is replaced outright while the dimension is kept.
     */
    public Unit deriveUnit(double scale) {
        Unit result = new Unit(this);
        result.mScale = scale;

        return result;
    }

    public String toString() {
        return UnitFormat.getInstance().format(this);
    }

    /**
     * Length scales are in meters, since meter has scale 1, so the length units below all share
     * exponent 1 and differ only in this factor.
     */
    public static Unit getMillimeterUnit() {
        return new Unit(BaseUnit.LENGTH, 1, 1e-3);
    }

    public static Unit getCentimeterUnit() {
        return new Unit(BaseUnit.LENGTH, 1, 1e-2);
    }

    public static Unit getDecimeterUnit() {
        return new Unit(BaseUnit.LENGTH, 1, 1e-1);
    }

    public static Unit getMeterUnit() {
        return new Unit(BaseUnit.LENGTH, 1, 1);
    }

    public static Unit getInchUnit() {
        return new Unit(BaseUnit.LENGTH, 1, 2.54e-2);
    }

    public static Unit getPointUnit() {
        return new Unit(BaseUnit.LENGTH, 1, 2.54e-2 / 72);
    }

    public static Unit getMilUnit() {
        return new Unit(BaseUnit.LENGTH, 1, 2.54e-2 / 1000);
    }

    public static Unit getPicaUnit() {
        return new Unit(BaseUnit.LENGTH, 1, 2.54e-2 / 6);
    }

    public static Unit getPicaPointUnit() {
        return new Unit(BaseUnit.LENGTH, 1, 0.0003513666666666667);
    }

    public static Unit getDidotPointUnit() {
        return new Unit(BaseUnit.LENGTH, 1, 0.000376);
    }

    public static Unit getQUnit() {
        return new Unit(BaseUnit.LENGTH, 1, 2.5e-4);
    }

    public static Unit getBaiUnit() {
        return new Unit(BaseUnit.LENGTH, 1, 0.002238);
    }

    public static Unit getSquareMillimeterUnit() {
        return getMillimeterUnit().multiply(getMillimeterUnit());
    }

    public static Unit getSquareCentimeterUnit() {
        return getCentimeterUnit().multiply(getCentimeterUnit());
    }

    public static Unit getMillisecondUnit() {
        return new Unit(BaseUnit.TIME, 1, 1e-3);
    }

    public static Unit getSecondUnit() {
        return new Unit(BaseUnit.TIME, 1, 1);
    }

    public static Unit getMinuteUnit() {
        return new Unit(BaseUnit.TIME, 1, 60);
    }

    public static Unit getHourUnit() {
        return new Unit(BaseUnit.TIME, 1, 60 * 60);
    }

    public static Unit getDayUnit() {
        return new Unit(BaseUnit.TIME, 1, 24 * 60 * 60);
    }

    public static Unit getWeekUnit() {
        return new Unit(BaseUnit.TIME, 1, 7 * 24 * 60 * 60);
    }

    public static Unit getRadianUnit() {
        return new Unit(BaseUnit.ANGLE, 1, 1);
    }

    public static Unit getDegreeUnit() {
        return new Unit(BaseUnit.ANGLE, 1, Math.PI / 180);
    }

    /**
     * Storage scales count bytes in powers of 1024.
     */
    public static Unit getByteUnit() {
        return new Unit(BaseUnit.STORAGE, 1, 1);
    }

    public static Unit getKilobyteUnit() {
        return new Unit(BaseUnit.STORAGE, 1, 1024);
    }

    public static Unit getMegabyteUnit() {
        return new Unit(BaseUnit.STORAGE, 1, 1024 * 1024);
    }

    public static Unit getGigabyteUnit() {
        return new Unit(BaseUnit.STORAGE, 1, 1024 * 1024 * 1024);
    }

    /**
     * The long cast makes 1024^4, which is 2^40 and beyond the int range, compute in long
     * arithmetic. The 2^30 for gigabytes still fits in int.
     */
    public static Unit getTerabyteUnit() {
        return new Unit(BaseUnit.STORAGE, 1, (long) 1024 * 1024 * 1024 * 1024);
    }

    public static Unit getPercentageUnit() {
        return new Unit().deriveUnit(1e-2);
    }

    public static Unit getPixelUnit() {
        return new Unit(BaseUnit.PIXEL, 1, 1);
    }

    /**
     * Resolution units divide a count unit by a length, which gives count exponent 1 and length
     * exponent -1.
     */
    public static Unit getPixelsPerInchUnit() {
        return getPixelUnit().divide(getInchUnit());
    }

    public static Unit getPixelsPerMillimeterUnit() {
        return getPixelUnit().divide(getMillimeterUnit());
    }

    public static Unit getPixelsPerCentimeterUnit() {
        return getPixelUnit().divide(getCentimeterUnit());
    }

    public static Unit getLineUnit() {
        return new Unit(BaseUnit.LINE, 1, 1);
    }

    public static Unit getLinesPerInchUnit() {
        return getLineUnit().divide(getInchUnit());
    }

    public static Unit getLinesPerCentimeterUnit() {
        return getLineUnit().divide(getCentimeterUnit());
    }

    public static Unit getLinesPerMillimeterUnit() {
        return getLineUnit().divide(getMillimeterUnit());
    }

    public static Unit getDotUnit() {
        return new Unit(BaseUnit.DOT, 1, 1);
    }

    public static Unit getDotsPerInchUnit() {
        return getDotUnit().divide(getInchUnit());
    }

    public static Unit getDotsPerMillimeterUnit() {
        return getDotUnit().divide(getMillimeterUnit());
    }

    public static Unit getDotsPerCentimeterUnit() {
        return getDotUnit().divide(getCentimeterUnit());
    }

    /**
     * The array is indexed by BaseUnit.getIndex. Every constructor gives it one slot per BaseUnit
     * constant, which multiply and divide rely on.
     */
    private int[] mDimension = null;
    private double mScale = 1;
}
