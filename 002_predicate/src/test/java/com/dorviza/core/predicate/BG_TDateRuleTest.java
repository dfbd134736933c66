/*
 * Pins down how BG_TDateRule judges a Date against its operator. Fixed-date operators compare
 * calendar days and ignore the time of day. Current-period operators and spans are measured from
 * the clock at the moment evaluate runs. The helpers build dates either on the calendar or
 * relative to the current moment through Calendar.getInstance, so the results follow the default
 * time zone and the system clock.
 */
package com.dorviza.core.predicate;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

import org.junit.jupiter.api.Test;

import com.dorviza.core.predicate.BG_TDateRule.Operator;
import com.dorviza.core.predicate.BG_TDateRule.Unit;

class BG_TDateRuleTest {

	/**
	 * Months are given from 1 and lowered by one because GregorianCalendar counts months from 0;
	 * minutes are 0.
	 */
	private static Date date(int year, int month, int day, int hour) {
		return new GregorianCalendar(year, month - 1, day, hour, 0).getTime();
	}

	/**
	 * Shifts the current moment by amount units of a Calendar field. For example,
	 * from(Calendar.MINUTE, -90) is ninety minutes ago.
	 */
	private static Date from(int field, int amount) {
		Calendar calendar = Calendar.getInstance();
		calendar.add(field, amount);
		return calendar.getTime();
	}

	/**
	 * The date the given number of days from now, keeping the current time of day.
	 */
	private static Date days(int amount) {
		return from(Calendar.DAY_OF_YEAR, amount);
	}

	@Test
	void beforeAndAfterCompareWholeDaysStrictly() {
		// BEFORE leaves out the whole reference day. Hour 1 of that day fails although it is
		// earlier than hour 12, and hour 23 of the day before passes.
		BG_TDateRule before = new BG_TDateRule(Operator.BEFORE, date(2020, 6, 15, 12));
		assertTrue(before.evaluate(date(2020, 1, 1, 12)));
		assertTrue(before.evaluate(date(2020, 6, 14, 23)));
		assertFalse(before.evaluate(date(2020, 6, 15, 1)));
		assertFalse(before.evaluate(date(2021, 1, 1, 12)));
		BG_TDateRule after = new BG_TDateRule(Operator.AFTER, date(2020, 6, 15, 12));
		// AFTER likewise ignores the hour: late on the reference day fails, and midnight of the
		// next day passes.
		assertFalse(after.evaluate(date(2020, 1, 1, 12)));
		assertFalse(after.evaluate(date(2020, 6, 15, 23)));
		assertTrue(after.evaluate(date(2020, 6, 16, 0)));
		assertTrue(after.evaluate(date(2021, 1, 1, 12)));
		// BEFORE_TODAY and AFTER_TODAY both reject the current moment, so today itself belongs to
		// neither.
		BG_TDateRule beforeToday = new BG_TDateRule(Operator.BEFORE_TODAY);
		assertTrue(beforeToday.evaluate(days(-1)));
		assertFalse(beforeToday.evaluate(new Date()));
		assertFalse(beforeToday.evaluate(days(1)));
		BG_TDateRule afterToday = new BG_TDateRule(Operator.AFTER_TODAY);
		assertFalse(afterToday.evaluate(days(-1)));
		assertFalse(afterToday.evaluate(new Date()));
		assertTrue(afterToday.evaluate(days(1)));
	}

	@Test
	void fixedDatesAndRanges() {
		assertTrue(new BG_TDateRule(Operator.ANY).evaluate(date(1990, 1, 1, 0)));
		// ANY accepts a Date but rejects anything else, even text written as a date.
		assertFalse(new BG_TDateRule(Operator.ANY).evaluate("2020-01-01"));
		// EXACTLY matches the day whatever the hour; the same day one year later fails.
		BG_TDateRule exactly = new BG_TDateRule(Operator.EXACTLY, date(2020, 12, 31, 8));
		assertTrue(exactly.evaluate(date(2020, 12, 31, 22)));
		assertFalse(exactly.evaluate(date(2021, 12, 31, 8)));
		// BETWEEN widens both bounds to whole days and includes them. Midnight of the start day
		// and hour 23 of the end day pass, and the days just outside fail.
		BG_TDateRule between = new BG_TDateRule(Operator.BETWEEN, date(2020, 12, 30, 18), date(2021, 1, 2, 6));
		assertFalse(between.evaluate(date(2020, 12, 29, 23)));
		assertTrue(between.evaluate(date(2020, 12, 30, 0)));
		assertTrue(between.evaluate(date(2021, 1, 2, 23)));
		assertFalse(between.evaluate(date(2021, 1, 3, 0)));
		// Operators that need a date throw IllegalArgumentException when built without one, and
		// TODAY throws when given an amount and a unit.
		assertThrows(IllegalArgumentException.class, () -> new BG_TDateRule(Operator.BEFORE));
		assertThrows(IllegalArgumentException.class, () -> new BG_TDateRule(Operator.TODAY, 2, Unit.DAY));
	}

	@Test
	void currentPeriods() {
		Date now = new Date();
		for (Operator operator : new Operator[] { Operator.TODAY, Operator.THIS_WEEK, Operator.THIS_MONTH, Operator.THIS_YEAR }) {
			// Each current-period operator accepts now and rejects the same moment one year back.
			assertTrue(new BG_TDateRule(operator).evaluate(now), operator.name());
			assertFalse(new BG_TDateRule(operator).evaluate(from(Calendar.YEAR, -1)), operator.name());
		}
		assertFalse(new BG_TDateRule(Operator.TODAY).evaluate(days(1)));
		assertFalse(new BG_TDateRule(Operator.THIS_WEEK).evaluate(days(7)));
		assertFalse(new BG_TDateRule(Operator.THIS_MONTH).evaluate(from(Calendar.MONTH, 1)));
		// SINCE_YESTERDAY rejects a moment exactly one day back, but accepts now and one day
		// ahead.
		BG_TDateRule sinceYesterday = new BG_TDateRule(Operator.SINCE_YESTERDAY);
		assertFalse(sinceYesterday.evaluate(days(-1)));
		assertTrue(sinceYesterday.evaluate(now));
		assertTrue(sinceYesterday.evaluate(days(1)));
	}

	@Test
	void durationsFromNowInEveryUnit() {
		// The default rule accepts even an old date.
		assertTrue(new BG_TDateRule().evaluate(date(1990, 1, 1, 0)));
		// Within the last 2 hours, 90 minutes ago passes, 150 minutes ago fails, and 10 minutes
		// ahead fails because the span only looks back.
		BG_TDateRule lastHours = new BG_TDateRule(Operator.WITHIN_LAST, 2, Unit.HOUR);
		assertTrue(lastHours.evaluate(from(Calendar.MINUTE, -90)));
		assertFalse(lastHours.evaluate(from(Calendar.MINUTE, -150)));
		assertFalse(lastHours.evaluate(from(Calendar.MINUTE, 10)));
		// In days, now and one day back fall within the last 2 days, but two days back does not,
		// so today counts as one of the two days.
		BG_TDateRule lastDays = new BG_TDateRule(Operator.WITHIN_LAST, 2, Unit.DAY);
		assertTrue(lastDays.evaluate(new Date()));
		assertTrue(lastDays.evaluate(days(-1)));
		assertFalse(lastDays.evaluate(days(-2)));
		assertFalse(lastDays.evaluate(days(1)));
		// Week, month and year spans are each checked with a day count well inside and one well
		// outside, for example 5 against 10 days for a week.
		assertTrue(new BG_TDateRule(Operator.WITHIN_LAST, 1, Unit.WEEK).evaluate(days(-5)));
		assertFalse(new BG_TDateRule(Operator.WITHIN_LAST, 1, Unit.WEEK).evaluate(days(-10)));
		assertTrue(new BG_TDateRule(Operator.WITHIN_LAST, 1, Unit.MONTH).evaluate(days(-20)));
		assertFalse(new BG_TDateRule(Operator.WITHIN_LAST, 1, Unit.MONTH).evaluate(days(-40)));
		assertTrue(new BG_TDateRule(Operator.WITHIN_LAST, 1, Unit.YEAR).evaluate(days(-300)));
		assertFalse(new BG_TDateRule(Operator.WITHIN_LAST, 1, Unit.YEAR).evaluate(days(-400)));
		BG_TDateRule nextHours = new BG_TDateRule(Operator.WITHIN_NEXT, 2, Unit.HOUR);
		assertTrue(nextHours.evaluate(from(Calendar.MINUTE, 90)));
		assertFalse(nextHours.evaluate(from(Calendar.MINUTE, 150)));
		assertFalse(nextHours.evaluate(from(Calendar.MINUTE, -10)));
		// WITHIN_NEXT 3 days rejects now, accepts the third day ahead and rejects the fourth, so
		// the span counts the days after today.
		BG_TDateRule nextDays = new BG_TDateRule(Operator.WITHIN_NEXT, 3, Unit.DAY);
		assertFalse(nextDays.evaluate(new Date()));
		assertTrue(nextDays.evaluate(days(3)));
		assertFalse(nextDays.evaluate(days(4)));
		assertTrue(new BG_TDateRule(Operator.WITHIN_NEXT, 1, Unit.WEEK).evaluate(days(5)));
		assertFalse(new BG_TDateRule(Operator.WITHIN_NEXT, 1, Unit.MONTH).evaluate(days(40)));
		assertTrue(new BG_TDateRule(Operator.WITHIN_NEXT, 1, Unit.YEAR).evaluate(days(300)));
	}

	@Test
	void mainPrintsWhere24February2011Stands() {
		// The first expected line comes from Date.toString, so it is built in the same default
		// time zone that main prints in.
		assertEquals(Arrays.asList(new Date(111, 1, 24, 11, 44, 0).toString(), "is NOT Today", "is NOT this week", "is NOT this month",
				"is NOT this year", "is NOT within last 2 days"), BG_TStringRuleTest.printedBy(() -> BG_TDateRule.main(new String[0])));
	}
}
