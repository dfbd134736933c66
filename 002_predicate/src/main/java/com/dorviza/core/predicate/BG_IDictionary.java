package com.dorviza.core.predicate;

/**
 * This interface models a very simple dictionary which can return an object
 * given a string key.
 */
public interface BG_IDictionary {

	/**
	 * Do a get with the given key
	 * 
	 * @param object
	 *            the object to look the attribute up on
	 * @param attribute
	 *            the key to look for
	 * @return the object found in the dictionary, null if not found
	 */
	public Object get(Object object, String attribute);
}
