/*
 * Breaks a search string into trimmed terms, where double quotes protect text that would otherwise
 * be split. Both methods switch the StringTokenizer's delimiter set at each quote, so a quoted run
 * comes back as one token. split separates terms on semicolons only; split2 also splits on
 * whitespace and groups together the terms that lie between semicolons.
 */
package com.dorviza.core.predicate;

import java.util.ArrayList;
import java.util.StringTokenizer;

class BG_TSearchStringParser {
	private static final String SEMICOLON = ";";
	private static final String DOUBLE_QUOTE = "\"";
	private static final String QUOTES_AND_SEMICOLON = "\";";
	private static final String WHITESPACE_AND_QUOTES_AND_SEMICOLON = " \t\r\n\";";
	private static final String QUOTES_ONLY = "\"";
	
	public static ArrayList<String> split(String s) {
		ArrayList<String> l = new ArrayList<String>();
		String delims = QUOTES_AND_SEMICOLON;
		StringTokenizer st = new StringTokenizer(s, delims, true);
		String t = null;

		while (st.hasMoreTokens()) {
			// Passing delims to nextToken changes the tokenizer's delimiter set from this point
			// on; for a;"b;c";d the result is a, b;c and d.
			t = st.nextToken(delims);
			if (t.equals(DOUBLE_QUOTE)) {
				delims = flipDelimiters(delims);
			} else if (t.equals(SEMICOLON)) {
				// separators are skipped
			} else if (t == null || t.trim().equals("")) {
				// blank tokens are skipped
			} else {
				l.add(t.trim());
			}
		}
		return l;
	}
	
	public static ArrayList<ArrayList<String>> split2(String s) {
		ArrayList<ArrayList<String>> l = new ArrayList<ArrayList<String>>();
		ArrayList<String> subList = null;
		String delims = WHITESPACE_AND_QUOTES_AND_SEMICOLON;
		StringTokenizer st = new StringTokenizer(s, delims, true);
		String t = null;

		while (st.hasMoreTokens()) {
			t = st.nextToken(delims);
			if (t.equals(DOUBLE_QUOTE)) {
				delims = flipDelimiters2(delims);
			} else if (t.equals(SEMICOLON)) {
				// A semicolon closes the current group, and the next term opens a new list, so
				// repeated semicolons add no empty groups; create job;norm gives [create, job] and
				// [norm].
				subList = null;
			} else if (t == null || t.trim().equals("")) {
				// blank tokens are skipped
			} else {
				if (subList == null) {
					subList = new ArrayList<String>();
					l.add(subList);
				}
				subList.add(t.trim());
			}
		}
		return l;
	}
	
	/**
	 * An unbalanced quote leaves the rest of the string read with the quote as its only delimiter,
	 * so a;"b;c gives a and b;c.
	 */
	private static String flipDelimiters(String s) {
		if (s.equals(QUOTES_AND_SEMICOLON)) {
			return QUOTES_ONLY;
		}

		return QUOTES_AND_SEMICOLON;
	}
	
	private static String flipDelimiters2(String s) {
		if (s.equals(WHITESPACE_AND_QUOTES_AND_SEMICOLON)) {
			return QUOTES_ONLY;
		}

		return WHITESPACE_AND_QUOTES_AND_SEMICOLON;
	}
}
