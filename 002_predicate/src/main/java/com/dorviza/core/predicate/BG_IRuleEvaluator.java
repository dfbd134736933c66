package com.dorviza.core.predicate;

/**
 * A rule evaluator interface which is used to model rule evaluation of
 * predicate structures.
 */
public interface BG_IRuleEvaluator {

	/**
	 * Evaluate the given rule, given a value to work on and the name of the
	 * attribute being evaluated.
	 * 
	 * @param value
	 *            the object to evaluate against
	 * @param rule
	 *            the rule to evaluate
	 * @param attribute
	 *            the name of the attribute being evaluated
	 * @param dictionary
	 *            the dictionary used to look up attribute values
	 * @return true if the rule is satisfied, false otherwise
	 */
	abstract public boolean evaluate(Object value, BG_IRule rule, String attribute, BG_IDictionary dictionary);

}
