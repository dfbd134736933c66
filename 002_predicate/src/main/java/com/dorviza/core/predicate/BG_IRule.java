/*
 * Abstract base for rules: each subclass tests one attribute value in evaluate and supplies packed
 * and human-readable forms through the BG_IPackable and BG_IHumanReadable methods, while
 * createDefaultRule builds any subclass reflectively.
 */
package com.dorviza.core.predicate;

import com.barco.bg.core.server.bgtypes.BG_IHumanReadable;
import com.barco.bg.core.server.bgtypes.BG_IPackable;

import java.io.Serializable;
import java.lang.reflect.Constructor;

/**
 * The base class for all rules. A rule is simply a predicate on a single type
 * of object.
 */
public abstract class BG_IRule implements Serializable, BG_IPackable, BG_IHumanReadable {

	/**
	 * The rule evaluation method. Is also a convenient test method to verify the
	 * use of the rule
	 */
	public abstract boolean evaluate(Object attributeValue);

	/**
	 * Method to instantiate the given class with a default constructor
	 * 
	 * @return the newly created rule, null if it could not be created
	 */
	public static BG_IRule createDefaultRule(Class<? extends BG_IRule> clazz) {
		Constructor constructor = null;

		try {
			// getConstructor finds only a public no-argument constructor; if there is none,
			// constructor stays null and the method returns null.
			constructor = clazz.getConstructor();
		} catch (Exception e) {
			e.printStackTrace();
		}

		if (constructor != null) {
			BG_IRule rule = null;

			try {
				// An exception from the constructor body or from an abstract class is printed and
				// leaves rule null, so callers must check for null.
				rule = (BG_IRule) constructor.newInstance();
			} catch (Exception e) {
				e.printStackTrace();
			}

			return rule;
		}

		return null;
	}

}
