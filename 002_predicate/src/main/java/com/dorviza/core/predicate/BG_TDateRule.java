/*
 * A date rule whose evaluate works in two passes: the first switch builds the reference calendar
 * or calendars from now or from the stored dates, and the second compares the attribute's date
 * against them. Apart from WITHIN_LAST and WITHIN_NEXT with HOUR, comparisons use YEAR and
 * DAY_OF_YEAR only, so time of day is ignored. evaluate writes mCalendar and mEndCalendar.
 * Relative operators rebuild them on each call, while EXACTLY, BEFORE, AFTER and BETWEEN build
 * them once and reuse them. Serialization stores the operator and unit by name.
 */
package com.dorviza.core.predicate;

import com.barco.bg.core.server.bgtypes.BG_EHRSyntaxError;
import com.barco.bg.core.server.bgtypes.BG_IInputStream;
import com.barco.bg.core.server.bgtypes.BG_IOutputStream;
import com.barco.bg.core.server.bgtypes.BG_THumanReadableInputStream;
import com.barco.bg.core.server.bgtypes.BG_THumanReadableOutputStream;

import java.io.IOException;
import java.io.PrintWriter;
import java.io.StreamTokenizer;
import java.util.Calendar;
import java.util.Date;

/**
 * This rule represents a date predicate. A date can be compared against a
 * fixed date, a range of dates, a duration from now, or the current day, week,
 * month or year.
 */
public class BG_TDateRule extends BG_IRule {

	/**
	 * Evaluation operator
	 */
	public enum Operator {
		/**
		 * Each constant needs a case in both switches of evaluate; BG_Pack and BG_WriteTo store
		 * constants by these names.
		 */
		ANY, WITHIN_LAST, EXACTLY, BEFORE, AFTER, BETWEEN, TODAY, SINCE_YESTERDAY, THIS_WEEK, THIS_MONTH, THIS_YEAR, WITHIN_NEXT, BEFORE_TODAY, AFTER_TODAY
	}

	/**
	 * Duration units
	 */
	public enum Unit {
		/**
		 * Only WITHIN_LAST and WITHIN_NEXT read the unit; HOUR makes them compare exact instants,
		 * and the other units make them compare whole days.
		 */
		HOUR, DAY, WEEK, MONTH, YEAR
	}

	/** The calendar we're comparing against */
	private Calendar mCalendar;

	/** The end calendar of a BETWEEN range */
	private Calendar mEndCalendar;

	/** The date we're comparing against */
	private Date mDate;

	/** The end date of a BETWEEN range */
	private Date mEndDate;

	/** The duration of the WITHIN_LAST/WITHIN_NEXT operators */
	private int mDuration;

	/** The unit we're applying the duration to */
	private Unit mUnit = Unit.DAY;

	/** The evaluation operator */
	private Operator mOperator;

	/**
	 * Default constructor: a date within the last 0 days, which is satisfied by
	 * any date
	 */
	public BG_TDateRule() {
		// A duration of 0 makes evaluate return true for any Date, though a value that is not a
		// Date still gives false.
		this(Operator.WITHIN_LAST, 0, Unit.DAY);
	}

	/**
	 * Constructor for :
	 * <ol>
	 * <li>A date with no parameter
	 * </ol>
	 */
	public BG_TDateRule(Operator operator) {
		// Suits operators that need no date, such as TODAY or THIS_YEAR; EXACTLY, BEFORE and AFTER
		// throw here because the date is null.
		this(operator, null);
	}

	/**
	 * Constructor for operators comparing against a single date. EXACTLY,
	 * BEFORE and AFTER require a non-null date.
	 */
	public BG_TDateRule(Operator operator, Date d) {
		// Only the three single-date operators are rejected without a date; BETWEEN is not checked
		// here.
		if (d == null && (operator.equals(Operator.EXACTLY) || operator.equals(Operator.BEFORE) || operator.equals(Operator.AFTER))) {
			throw new IllegalArgumentException("The operator " + operator.toString() + " requires a valid date");
		}
		mOperator = operator;
		mDate = d;
	}

	/**
	 * Constructor for operators comparing against a range of dates
	 * <ol>
	 * <li>A date taken between two dates
	 * </ol>
	 */
	public BG_TDateRule(Operator operator, Date dateLeft, Date dateRight) {
		// Nothing is validated here. With BETWEEN, evaluate passes both dates to Calendar.setTime,
		// so both must be non-null by then.
		mOperator = operator;
		mDate = dateLeft;
		mEndDate = dateRight;
	}

	/**
	 * Constructor for the following operators
	 * <ol>
	 * <li>A date taken within the last 30, 60, 96, 365 days
	 * <li>A date taken during the next 30, 60, 96, 365 days
	 * </ol>
	 */
	public BG_TDateRule(Operator operator, int qteDuration, Unit unit) {
		// mDate and mEndDate stay null, so a rule built here works only with the two duration
		// operators, which never read them.
		if (operator.equals(Operator.WITHIN_LAST) || operator.equals(Operator.WITHIN_NEXT)) {
			mOperator = operator;
			mDuration = qteDuration;
			mUnit = unit;
		} else {
			throw new IllegalArgumentException("The duration constructor requires WITHIN_LAST or WITHIN_NEXT operator");
		}
	}

	/**
	 * @return the evaluation operator
	 */
	public Operator getOperator() {
		return mOperator;
	}

	/**
	 * @return the comparison date
	 */
	public Date getDate() {
		return mDate;
	}

	/**
	 * @return the comparison end date
	 */
	public Date getEndDate() {
		return mEndDate;
	}

	/**
	 * @return the comparison quantitative duration
	 */
	public int getDuration() {
		return mDuration;
	}

	/**
	 * @return the unit of the duration
	 */
	public Unit getUnit() {
		return mUnit;
	}

	/**
	 * Test the current date object against the given date, using current rule
	 * 
	 * @param attributeValue
	 *            the date to compare to
	 * @return true if the rule is satisfied, false otherwise
	 */
	public boolean evaluate(Object attributeValue) {
		// Check the correctness of the attribute value
		if (!(attributeValue instanceof Date)) {
			// This check runs before the operator switch, so even ANY and zero-duration rules
			// reject values that are not Dates.
			return false;
		}

		switch (mOperator) {
		case ANY: {
			return true;
		}
		case WITHIN_LAST: {
			if (mDuration <= 0) {
				return true;
			}
			// Recomputed from now on every call. For example, 2 DAY evaluated on day-of-year 100
			// puts mCalendar on day 98, and the second switch then accepts only days 99 and 100.
			mCalendar = Calendar.getInstance();
			switch (mUnit) {
			case HOUR:
				mCalendar.add(Calendar.HOUR_OF_DAY, -mDuration);
				break;
			case DAY:
				mCalendar.add(Calendar.DAY_OF_YEAR, -mDuration);
				break;
			case WEEK:
				mCalendar.add(Calendar.WEEK_OF_YEAR, -mDuration);
				break;
			case MONTH:
				mCalendar.add(Calendar.MONTH, -mDuration);
				break;
			case YEAR:
				mCalendar.add(Calendar.YEAR, -mDuration);
				break;
			}
			break;
		}
		case EXACTLY: {
			// Built from mDate on the first call only; later calls reuse the cached calendar.
			if (mCalendar == null) {
				mCalendar = Calendar.getInstance();
				mCalendar.setTime(mDate);
			}
			break;
		}
		case BEFORE: {
			if (mCalendar == null) {
				// As the requested date hasn't hhmm, we must evaluate that the
				// date is around midnight
				mCalendar = Calendar.getInstance();
				mCalendar.setTime(mDate);
				mCalendar.set(Calendar.HOUR_OF_DAY, 0);
				mCalendar.set(Calendar.MINUTE, 0);
				mCalendar.set(Calendar.SECOND, 0);
				mCalendar.set(Calendar.MILLISECOND, 0);
			}
			break;
		}
		case AFTER: {
			if (mCalendar == null) {
				// As the requested date hasn't hhmm, we must evaluate that the
				// date is around midnight
				mCalendar = Calendar.getInstance();
				mCalendar.setTime(mDate);
				mCalendar.set(Calendar.HOUR_OF_DAY, 23);
				mCalendar.set(Calendar.MINUTE, 59);
				mCalendar.set(Calendar.SECOND, 59);
				mCalendar.set(Calendar.MILLISECOND, 999);
			}
			break;
		}
		case BETWEEN: {
			// The start is set to the first instant of mDate's day and the end to the last instant
			// of mEndDate's day; each is built once and cached separately.
			if (mCalendar == null) {
				mCalendar = Calendar.getInstance();
				mCalendar.setTime(mDate);
				mCalendar.set(Calendar.HOUR_OF_DAY, 0);
				mCalendar.set(Calendar.MINUTE, 0);
				mCalendar.set(Calendar.SECOND, 0);
				mCalendar.set(Calendar.MILLISECOND, 0);
			}
			if (mEndCalendar == null) {
				mEndCalendar = Calendar.getInstance();
				mEndCalendar.setTime(mEndDate);
				mEndCalendar.set(Calendar.HOUR_OF_DAY, 23);
				mEndCalendar.set(Calendar.MINUTE, 59);
				mEndCalendar.set(Calendar.SECOND, 59);
				mEndCalendar.set(Calendar.MILLISECOND, 999);
			}
			break;
		}
		case SINCE_YESTERDAY: {
			// Make a calendar with today - 1
			mCalendar = Calendar.getInstance();
			// Adding -1 to DAY_OF_MONTH rolls back across month and year ends, so Calendar handles
			// the first of a month.
			mCalendar.add(Calendar.DAY_OF_MONTH, -1);
			break;
		}
		case TODAY:
		case THIS_WEEK:
		case THIS_MONTH:
		case THIS_YEAR:
		case BEFORE_TODAY:
		// These operators all compare against now, which is rebuilt on each call; they differ only
		// in the second switch.
		case AFTER_TODAY: {
			// Make a calendar with today
			mCalendar = Calendar.getInstance();
			break;
		}
		case WITHIN_NEXT: {
			// Same short-circuit as WITHIN_LAST: a zero or negative duration accepts any Date.
			if (mDuration <= 0) {
				return true;
			}
			// Make a calendar with today
			mCalendar = Calendar.getInstance();
			// Add the matching duration
			switch (mUnit) {
			case HOUR:
				// Moves forward rather than back, so mCalendar marks the far end of the window.
				mCalendar.add(Calendar.HOUR_OF_DAY, mDuration);
				break;
			case DAY:
				mCalendar.add(Calendar.DAY_OF_YEAR, mDuration);
				break;
			case WEEK:
				mCalendar.add(Calendar.WEEK_OF_YEAR, mDuration);
				break;
			case MONTH:
				mCalendar.add(Calendar.MONTH, mDuration);
				break;
			case YEAR:
				mCalendar.add(Calendar.YEAR, mDuration);
				break;
			}
			break;
		}
		}

		// Convert the date into a calendar
		Calendar refCalendar = Calendar.getInstance();
		// Calendar.getInstance uses the default time zone and locale, so day, week and year
		// boundaries follow the running JVM's settings.
		refCalendar.setTime((Date) attributeValue);

		// Match the operator
		switch (mOperator) {
		case ANY: {
			return true;
		}
		case THIS_WEEK: {
			// The year is checked first because WEEK_OF_YEAR numbers repeat every year; a date
			// with a different YEAR is rejected even if its week number matches.
			if (mCalendar.get(Calendar.YEAR) != refCalendar.get(Calendar.YEAR)) {
				return false;
			}
			return mCalendar.get(Calendar.WEEK_OF_YEAR) == refCalendar.get(Calendar.WEEK_OF_YEAR);
		}
		case THIS_MONTH: {
			if (mCalendar.get(Calendar.YEAR) != refCalendar.get(Calendar.YEAR)) {
				return false;
			}
			// MONTH alone repeats every year, which is why the year is checked above.
			return mCalendar.get(Calendar.MONTH) == refCalendar.get(Calendar.MONTH);
		}
		case THIS_YEAR: {
			return mCalendar.get(Calendar.YEAR) == refCalendar.get(Calendar.YEAR);
		}
		case BETWEEN: {
			// Inclusive at both ends, by day: with mDate on day 10 and mEndDate on day 12 of the
			// same year, days 10, 11 and 12 match.
			return lessOrEqual(mCalendar, refCalendar) && lessOrEqual(refCalendar, mEndCalendar);
		}
		case WITHIN_LAST: {
			if (mUnit.equals(Unit.HOUR)) {
				// An exact-instant window: strictly after the start and no later than the current
				// moment.
				return mCalendar.compareTo(refCalendar) < 0 && Calendar.getInstance().compareTo(refCalendar) >= 0;
			} else {
				// A day-level window: the attribute's day must come after the start day and not
				// after today.
				return less(mCalendar, refCalendar) && !less(Calendar.getInstance(), refCalendar);
			}
		}
		case WITHIN_NEXT: {
			if (mUnit.equals(Unit.HOUR)) {
				// Strictly after now and no later than mCalendar, compared to the millisecond.
				return Calendar.getInstance().compareTo(refCalendar) < 0 && mCalendar.compareTo(refCalendar) >= 0;
			} else {
				// For example, 3 DAY evaluated on day 100 puts mCalendar on day 103; days 101 to
				// 103 match, and today does not.
				return less(Calendar.getInstance(), refCalendar) && !less(mCalendar, refCalendar);
			}
		}
		case EXACTLY:
		case TODAY: {
			// Matches on the same year and day of year; for TODAY the reference is now, and for
			// EXACTLY it is the stored date.
			return equals(mCalendar, refCalendar);
		}
		case AFTER:
		case SINCE_YESTERDAY:
		case AFTER_TODAY: {
			// True when the reference day comes strictly before the attribute's day; for
			// SINCE_YESTERDAY this accepts today and later days.
			return less(mCalendar, refCalendar);
		}
		case BEFORE:
		case BEFORE_TODAY: {
			// True when the attribute's day comes strictly before the reference day.
			return less(refCalendar, mCalendar);
		}
		default: {
			// Every current constant has a case above, so this branch is reached only if the enum
			// gains a constant.
			return false;
		}
		}
	}

	/**
	 * Equality of both dates, to the day
	 * 
	 * @param c
	 *            first calendar
	 * @param c2
	 *            second calendar
	 * @return true if both calendars are on the same day
	 */
	private static boolean equals(Calendar c, Calendar c2) {
		// Compares only YEAR and DAY_OF_YEAR, so two instants on the same calendar day are equal
		// whatever their times.
		return c.get(Calendar.YEAR) == c2.get(Calendar.YEAR) && c.get(Calendar.DAY_OF_YEAR) == c2.get(Calendar.DAY_OF_YEAR);
	}

	/**
	 * Test for smaller calendar, to the day
	 * 
	 * @param c
	 *            left calendar
	 * @param c2
	 *            right calendar
	 * @return true if c < c2
	 */
	private static boolean less(Calendar c, Calendar c2) {
		// The year decides first, and the day of year is compared only within the same year, so
		// day 365 of one year is less than day 1 of the next.
		int y1 = c.get(Calendar.YEAR);
		int y2 = c2.get(Calendar.YEAR);
		if (y1 < y2) {
			return true;
		}
		if (y1 == y2) {
			return c.get(Calendar.DAY_OF_YEAR) < c2.get(Calendar.DAY_OF_YEAR);
		}
		return false;
	}

	/**
	 * Test for smaller or equal calendar, to the day
	 * 
	 * @param c
	 *            left calendar
	 * @param c2
	 *            right calendar
	 * @return true if c <= c2
	 */
	private static boolean lessOrEqual(Calendar c, Calendar c2) {
		// Same as less except that equal days count, which is what makes BETWEEN inclusive.
		int y1 = c.get(Calendar.YEAR);
		int y2 = c2.get(Calendar.YEAR);
		if (y1 < y2) {
			return true;
		}
		if (y1 == y2) {
			return c.get(Calendar.DAY_OF_YEAR) <= c2.get(Calendar.DAY_OF_YEAR);
		}
		return false;
	}

	/**
	 * Rule serialization
	 * 
	 * @param stream
	 *            The stream where we must append the current object
	 * @exception IOException
	 *                If any i/o error occurs
	 */
	@Override
	public void BG_Pack(BG_IOutputStream stream) throws IOException {
		// Write the version
		stream.WriteObject(BG_TDateRule.VERSION);
		// After the version byte the layout is operator name, start date, end date, duration and
		// unit name. BG_UnPack reads the same sequence, so any change here must be made there too.
		stream.WriteObject(mOperator.name());
		stream.WriteObject(mDate);
		stream.WriteObject(mEndDate);
		stream.WriteObject(mDuration);
		stream.WriteObject(mUnit.name());
	}

	/** Version id 0 */
	private static final byte VERSION = 0;

	/**
	 * Rule deserialization
	 * 
	 * @param stream
	 *            The stream where we must retrieve the current object
	 * @exception IOException
	 *                If any i/o error occurs
	 */
	@Override
	public void BG_UnPack(BG_IInputStream stream) throws IOException {
		// Retrieve the version, which is not used
		Byte version = (Byte) stream.ReadObject();
		// valueOf throws IllegalArgumentException for a name that matches no constant, and the
		// duration cast unboxes an Integer.
		mOperator = Operator.valueOf((String) stream.ReadObject());
		mDate = (Date) stream.ReadObject();
		mEndDate = (Date) stream.ReadObject();
		mDuration = (Integer) stream.ReadObject();
		mUnit = Unit.valueOf((String) stream.ReadObject());
	}

	/**
	 * Implementation of human readability preference interface
	 * 
	 * @param stringStream
	 *            the buffer which is feed with the benescript
	 * @throws IOException
	 */
	@Override
	public void BG_WriteTo(PrintWriter stringStream) throws IOException {
		// Write the operator name
		BG_THumanReadableOutputStream hrbs = new BG_THumanReadableOutputStream(stringStream);
		// Writes only the fields the operator uses, in the order BG_ReadFrom expects: the date for
		// EXACTLY, BEFORE, AFTER and BETWEEN, then the end date for BETWEEN, then duration and
		// unit for the two duration operators.
		hrbs.WriteObject(mOperator.name(), false);
		// Depending on the name, we may write post operator data
		switch (mOperator) {
		case EXACTLY:
		case BEFORE:
		case AFTER:
		case BETWEEN: {
			hrbs.WriteObject(mDate, false);
			break;
		}
		}
		switch (mOperator) {
		case BETWEEN: {
			hrbs.WriteObject(mEndDate, false);
			break;
		}
		}
		switch (mOperator) {
		case WITHIN_LAST:
		case WITHIN_NEXT: {
			hrbs.WriteObject(Integer.valueOf(mDuration), false);
			hrbs.WriteObject(mUnit.name(), false);
			break;
		}
		}
	}

	/**
	 * Implementation of human readability preference interface
	 * 
	 * @param stringStream
	 *            the buffer which is fed with the benescript at creation time
	 * @throws IOException
	 * @throws BG_EHRSyntaxError
	 */
	@Override
	public void BG_ReadFrom(StreamTokenizer stringStream) throws IOException, BG_EHRSyntaxError {
		// Create a human readable input stream for data parsing
		BG_THumanReadableInputStream hrbs = new BG_THumanReadableInputStream(stringStream);
		// The three switches mirror BG_WriteTo exactly. Fields an operator does not use are not
		// read and keep their previous values; for example, mUnit stays DAY on a fresh rule.
		mOperator = Operator.valueOf((String) hrbs.ReadObject());
		// Depending on the name, we may read post operator data
		switch (mOperator) {
		case EXACTLY:
		case BEFORE:
		case AFTER:
		case BETWEEN: {
			mDate = (Date) hrbs.ReadObject();
			break;
		}
		}
		switch (mOperator) {
		case BETWEEN: {
			mEndDate = (Date) hrbs.ReadObject();
			break;
		}
		}
		switch (mOperator) {
		case WITHIN_LAST:
		case WITHIN_NEXT: {
			mDuration = (Integer) hrbs.ReadObject();
			mUnit = Unit.valueOf((String) hrbs.ReadObject());
			break;
		}
		}
	}

	/**
	 * A test method
	 * 
	 * @param args
	 *            The command line arguments
	 */
	public static void main(String[] args) {
		// Uses the deprecated Date constructor, whose year argument is an offset rather than a
		// full year and whose month counts from 0. The printed results depend on the current
		// clock.
		Date dd = new Date(111, 1, 24, 11, 44, 0);
		System.out.println(dd);
		// Test today
		BG_TDateRule dr = new BG_TDateRule(BG_TDateRule.Operator.TODAY);
		if (dr.evaluate(dd)) {
			System.out.println("is Today");
		} else {
			System.out.println("is NOT Today");
		}

		// Test this_week
		dr = new BG_TDateRule(BG_TDateRule.Operator.THIS_WEEK);
		if (dr.evaluate(dd)) {
			System.out.println("is this week");
		} else {
			System.out.println("is NOT this week");
		}

		// Test this_month
		dr = new BG_TDateRule(BG_TDateRule.Operator.THIS_MONTH);
		if (dr.evaluate(dd)) {
			System.out.println("is this month");
		} else {
			System.out.println("is NOT this month");
		}

		// Test this_year
		dr = new BG_TDateRule(BG_TDateRule.Operator.THIS_YEAR);
		if (dr.evaluate(dd)) {
			System.out.println("is this year");
		} else {
			System.out.println("is NOT this year");
		}

		// Test withindays
		dr = new BG_TDateRule(BG_TDateRule.Operator.WITHIN_LAST, 2, BG_TDateRule.Unit.DAY);
		if (dr.evaluate(dd)) {
			System.out.println("is within last 2 days");
		} else {
			System.out.println("is NOT within last 2 days");
		}

	}

}
