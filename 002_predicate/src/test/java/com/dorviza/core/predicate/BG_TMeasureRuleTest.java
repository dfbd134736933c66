/*
 * Checks BG_TMeasureRule, which compares a Measure with its bounds by converting between units of
 * one dimension. A value of another dimension, or a value that is not a Measure, makes the rule
 * false instead of throwing.
 */
package com.dorviza.core.predicate;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

import com.dorviza.core.measure.Measure;
import com.dorviza.core.predicate.BG_TMeasureRule.Operator;

class BG_TMeasureRuleTest {

	/**
	 * Parses text such as "5 mm" into a Measure.
	 */
	private static Measure m(String text) {
		return Measure.valueOf(text);
	}

	@Test
	void equalsComparesAcrossUnits() {
		// 1 m equals 1000 mm and 1 in equals 25.4 mm, but 2 in is 50.8 mm, so 50 mm is not equal.
		assertTrue(new BG_TMeasureRule(Operator.EQUALS, m("1 m")).evaluate(m("1000 mm")));
		assertTrue(new BG_TMeasureRule(Operator.EQUALS, m("1 in")).evaluate(m("25.4 mm")));
		assertFalse(new BG_TMeasureRule(Operator.EQUALS, m("2 in")).evaluate(m("50 mm")));
	}

	@Test
	void lessAndGreaterConvertIntoTheRulesUnit() {
		// 25 mm is below 1 in (25.4 mm), but 2.54 cm is exactly 1 in and so not less. With 1 KB at
		// 1024 B, 1025 B is greater and 1024 B is not.
		BG_TMeasureRule less = new BG_TMeasureRule(Operator.LESS_THAN, m("1 in"));
		assertTrue(less.evaluate(m("25 mm")));
		assertFalse(less.evaluate(m("2.54 cm")));
		BG_TMeasureRule greater = new BG_TMeasureRule(Operator.GREATER_THAN, m("1 KB"));
		assertTrue(greater.evaluate(m("1025 B")));
		assertFalse(greater.evaluate(m("1024 B")));
	}

	@Test
	void betweenIsInclusiveAndOpenAboveWithoutAnEnd() {
		// Both bounds count, and they may use different units: 5 mm and 10 mm pass, while 4.9 mm
		// and 10.1 mm fail.
		BG_TMeasureRule between = new BG_TMeasureRule(Operator.BETWEEN, m("5 mm"), m("1 cm"));
		assertFalse(between.evaluate(m("4.9 mm")));
		assertTrue(between.evaluate(m("0.5 cm")));
		assertTrue(between.evaluate(m("7 mm")));
		assertTrue(between.evaluate(m("10 mm")));
		assertFalse(between.evaluate(m("10.1 mm")));
		// With no upper bound, BETWEEN accepts anything from the lower bound up.
		BG_TMeasureRule open = new BG_TMeasureRule(Operator.BETWEEN, m("5 mm"));
		assertFalse(open.evaluate(m("1 mm")));
		assertTrue(open.evaluate(m("5 mm")));
		assertTrue(open.evaluate(m("1 m")));
		// deriveRule with an operator keeps the measure as the lower bound, and deriveRule with a
		// measure replaces that bound, so 1 mm then passes against 0.5 mm.
		BG_TMeasureRule derived = new BG_TMeasureRule(Operator.EQUALS, m("5 mm")).deriveRule(Operator.BETWEEN);
		assertFalse(derived.evaluate(m("1 mm")));
		assertTrue(derived.evaluate(m("6 mm")));
		assertTrue(derived.deriveRule(m("0.5 mm")).evaluate(m("1 mm")));
	}

	@Test
	void otherDimensionsAndNonMeasuresFail() {
		// Mixing seconds with millimeters gives false, and the string "5 mm" is not read as a
		// measure. The default rule accepts any measure but not null.
		assertFalse(new BG_TMeasureRule(Operator.GREATER_THAN, m("5 mm")).evaluate(m("10 s")));
		assertFalse(new BG_TMeasureRule(Operator.BETWEEN, m("5 mm"), m("10 s")).evaluate(m("7 mm")));
		assertFalse(new BG_TMeasureRule(Operator.EQUALS, m("5 mm")).evaluate("5 mm"));
		assertTrue(new BG_TMeasureRule().evaluate(m("3 s")));
		assertFalse(new BG_TMeasureRule().evaluate(null));
	}
}
