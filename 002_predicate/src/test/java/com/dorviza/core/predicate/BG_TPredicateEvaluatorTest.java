/*
 * Checks BG_TPredicateEvaluator, which walks AND, OR and NOT nodes and gets each comparison's
 * value through the caller's BG_IDictionary, here a map lookup. A rule evaluator registered for an
 * attribute takes over that attribute, and it receives the item and the dictionary so it can
 * compute a value of its own. Compound nodes can be edited in place between evaluations, and the
 * next evaluation sees the change.
 */
package com.dorviza.core.predicate;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.HashMap;
import java.util.Map;

import org.junit.jupiter.api.Test;

import com.dorviza.core.predicate.BG_TCompoundPredicate.Operator;

class BG_TPredicateEvaluatorTest {

	/**
	 * Attributes are map keys, and an absent key gives null.
	 */
	private static final BG_IDictionary DICTIONARY = (object, attribute) -> ((Map<?, ?>) object).get(attribute);

	private static Map<String, Object> item(String title, String category) {
		Map<String, Object> item = new HashMap<String, Object>();
		item.put("title", title);
		item.put("category", category);
		return item;
	}

	/**
	 * A comparison of the title against a CONTAINS string rule.
	 */
	private static BG_TComparisonPredicate title(String text) {
		return new BG_TComparisonPredicate("title", new BG_TStringRule(BG_TStringRule.Operator.CONTAINS, text));
	}

	@Test
	void evaluatesAndOrNotOverTheCallersDictionary() {
		BG_TPredicateEvaluator evaluator = new BG_TPredicateEvaluator();
		// The tree matches a title containing report or invoice in any case, together with any
		// category other than draft. The four items cover both ways to pass and both ways to fail.
		BG_IPredicate tree = new BG_TCompoundPredicate(Operator.AND, new BG_IPredicate[] {
				new BG_TCompoundPredicate(Operator.OR, new BG_IPredicate[] { title("report"), title("invoice") }),
				new BG_TCompoundPredicate(Operator.NOT, new BG_IPredicate[] { new BG_TComparisonPredicate("category", new BG_TChoiceRule("draft")) }) });
		assertTrue(evaluator.evaluate(item("Monthly Report", "final"), tree, DICTIONARY));
		assertTrue(evaluator.evaluate(item("invoice 7", "final"), tree, DICTIONARY));
		assertFalse(evaluator.evaluate(item("Monthly Report", "draft"), tree, DICTIONARY));
		assertFalse(evaluator.evaluate(item("letter", "final"), tree, DICTIONARY));
	}

	@Test
	void emptyCompoundsAndMissingValues() {
		BG_TPredicateEvaluator evaluator = new BG_TPredicateEvaluator();
		Map<String, Object> item = item("report", null);
		// Empty compounds give true for AND, false for OR, and true for NOT.
		assertTrue(evaluator.evaluate(item, new BG_TCompoundPredicate(Operator.AND, new BG_IPredicate[0]), DICTIONARY));
		assertFalse(evaluator.evaluate(item, new BG_TCompoundPredicate(Operator.OR, new BG_IPredicate[0]), DICTIONARY));
		assertTrue(evaluator.evaluate(item, new BG_TCompoundPredicate(Operator.NOT, new BG_IPredicate[0]), DICTIONARY));
		// A null value fails even rules that accept any non-null value by default: the null
		// category fails the default choice rule, and the missing size fails the default string
		// rule.
		assertFalse(evaluator.evaluate(item, new BG_TComparisonPredicate("category", new BG_TChoiceRule()), DICTIONARY));
		assertFalse(evaluator.evaluate(item, new BG_TComparisonPredicate("size", new BG_TStringRule()), DICTIONARY));
	}

	@Test
	void registeredRuleEvaluatorTakesOverItsAttribute() {
		BG_TPredicateEvaluator evaluator = new BG_TPredicateEvaluator();
		BG_IPredicate predicate = new BG_TComparisonPredicate("length", new BG_TStringRule(BG_TStringRule.Operator.IS, "6"));
		// With no evaluator registered, "length" is absent from the map, so the value is null and
		// IS "6" fails.
		assertFalse(evaluator.evaluate(item("report", "final"), predicate, DICTIONARY));
		// The lambda takes the item first and feeds the rule the title's length as text. "report"
		// has 6 letters and passes; "reports" has 7 and fails.
		evaluator.addRuleEvaluator("length", (value, rule, attribute, dictionary) -> rule.evaluate(String.valueOf(((String) dictionary.get(value, "title")).length())));
		assertTrue(evaluator.evaluate(item("report", "final"), predicate, DICTIONARY));
		assertFalse(evaluator.evaluate(item("reports", "final"), predicate, DICTIONARY));
	}

	@Test
	void addAndRemoveEditATree() {
		BG_TPredicateEvaluator evaluator = new BG_TPredicateEvaluator();
		BG_TComparisonPredicate invoice = title("invoice");
		BG_TCompoundPredicate tree = new BG_TCompoundPredicate(Operator.OR, new BG_IPredicate[] { title("report") });
		Map<String, Object> item = item("invoice 7", "final");
		assertFalse(evaluator.evaluate(item, tree, DICTIONARY));
		// add inserts at the given index and remove takes out that same instance, and each change
		// shows in the next evaluation.
		tree.add(0, invoice);
		assertTrue(evaluator.evaluate(item, tree, DICTIONARY));
		tree.remove(invoice);
		assertFalse(evaluator.evaluate(item, tree, DICTIONARY));
	}
}
