/*
 * Walks a predicate tree recursively and decides whether an object satisfies it. Compound
 * predicates combine their children, and each comparison is resolved either by an evaluator
 * registered for its attribute or by a dictionary lookup followed by the comparison's own rule.
 */
package com.dorviza.core.predicate;

import java.util.HashMap;

public class BG_TPredicateEvaluator {
	private HashMap<String, BG_IRuleEvaluator> mRuleEvaluators = new HashMap<String, BG_IRuleEvaluator>();
	
	/**
	 * Only one evaluator is kept per attribute; registering the same attribute again replaces the
	 * earlier one.
	 */
	public void addRuleEvaluator(String attribute, BG_IRuleEvaluator evaluator) {
		mRuleEvaluators.put(attribute, evaluator);
	}
	
	public boolean evaluate(Object o, BG_IPredicate predicate, BG_IDictionary dictionary) {
		if (predicate instanceof BG_TCompoundPredicate) {
			BG_TCompoundPredicate compoundPredicate = (BG_TCompoundPredicate)predicate;
		
			switch (compoundPredicate.getOperator()) {
				case AND:
					for (BG_IPredicate subPredicate : compoundPredicate.getPredicates()) {
						if (!evaluate(o, subPredicate, dictionary))  {
							return false;
						}
					}
					return true;
					
				case OR:
					for (BG_IPredicate subPredicate : compoundPredicate.getPredicates()) {
						if (evaluate(o,  subPredicate, dictionary)) {
							return true;
						}
					}
					
					return false;
					
				// NOT is true only when no sub-predicate holds, so with several children it acts
				// as NOR. With an empty child list, NOT and AND both give true and OR gives false.
				case NOT:
					for (BG_IPredicate subPredicate : compoundPredicate.getPredicates()) {
						if (evaluate(o, subPredicate, dictionary)) {
							return false;
						}
					}
					
					return true;
			}
		} else 	if (predicate instanceof BG_TComparisonPredicate) {
			BG_TComparisonPredicate comparisonPredicate = (BG_TComparisonPredicate)predicate;
			
			// A registered evaluator takes over the whole comparison and receives the rule,
			// attribute and dictionary instead of a looked-up value.
			BG_IRuleEvaluator ruleEvaluator = mRuleEvaluators.get(comparisonPredicate.getAttribute());
			
			if (ruleEvaluator != null) {
				return ruleEvaluator.evaluate(o, comparisonPredicate.getRule(), comparisonPredicate.getAttribute(), dictionary);
			}
					
			Object value = dictionary.get(o, comparisonPredicate.getAttribute());
			
			// A missing attribute value fails here, so a rule that accepts everything when its
			// operand is empty still never sees null.
			if (value == null) {
				return false;
			}
			
			return comparisonPredicate.getRule().evaluate(value);
		}
		
		return false;
	}
}
