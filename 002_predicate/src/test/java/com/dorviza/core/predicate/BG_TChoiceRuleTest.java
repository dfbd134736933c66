/*
 * Checks choice rules, which accept a value equal to one of their choices, and
 * BG_IRule.createDefaultRule, which builds a concrete rule class with its default settings.
 */
package com.dorviza.core.predicate;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

class BG_TChoiceRuleTest {

	@Test
	void choiceRuleAcceptsItsChoiceOrAnythingWithoutOne() {
		// A rule with no choice accepts any value, even an Integer. deriveRule returns a rule for
		// the new choice.
		BG_TChoiceRule rule = new BG_TChoiceRule("final");
		assertTrue(rule.evaluate("final"));
		assertFalse(rule.evaluate("draft"));
		assertTrue(rule.deriveRule("draft").evaluate("draft"));
		assertTrue(new BG_TChoiceRule().evaluate(Integer.valueOf(4)));
	}

	@Test
	void compoundChoiceRuleAcceptsAnyOfItsChoices() {
		// The value may equal any listed choice, whatever its type. With no choices, or with a
		// null among them, the rule accepts anything, so "draft" passes.
		BG_TCompoundChoiceRule rule = new BG_TCompoundChoiceRule(new Object[] { "final", Integer.valueOf(2) });
		assertTrue(rule.evaluate(Integer.valueOf(2)));
		assertTrue(rule.evaluate("final"));
		assertFalse(rule.evaluate("draft"));
		assertTrue(new BG_TCompoundChoiceRule().evaluate("draft"));
		assertTrue(new BG_TCompoundChoiceRule(new Object[] { "final", null }).evaluate("draft"));
	}

	@Test
	void createDefaultRuleMakesEachRuleWithItsDefaults() {
		Class<?>[] classes = { BG_TStringRule.class, BG_TURLRule.class, BG_TDateRule.class, BG_TMeasureRule.class, BG_TChoiceRule.class,
				BG_TCompoundChoiceRule.class };
		for (Class<?> clazz : classes) {
			// Each class yields an instance of exactly that class. The default string rule uses
			// CONTAINS with an empty string, and passing the interface itself yields null.
			assertEquals(clazz, BG_IRule.createDefaultRule(clazz.asSubclass(BG_IRule.class)).getClass());
		}
		BG_TStringRule rule = (BG_TStringRule) BG_IRule.createDefaultRule(BG_TStringRule.class);
		assertEquals(BG_TStringRule.Operator.CONTAINS, rule.getOperator());
		assertEquals("", rule.getString());
		assertNull(BG_IRule.createDefaultRule(BG_IRule.class));
	}
}
