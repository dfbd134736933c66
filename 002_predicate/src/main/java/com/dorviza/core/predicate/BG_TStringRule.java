/*
 * Tests whether a string matches a search text under one of four modes, contains, begins with,
 * ends with or equals, all case-insensitive. On the first evaluate the search text is parsed and
 * compiled into a two-level array of patterns, which is cached for later calls. A candidate
 * matches when every pattern in some row matches the whole string. Serialization writes only the
 * operator and the raw text.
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
import java.util.ArrayList;
import java.util.regex.Pattern;

public class BG_TStringRule extends BG_IRule {

	private Operator mOperator;
	private String mString;
	/**
	 * Rows are alternatives, and every pattern within a row must match; evaluate builds this array
	 * from mString on first use.
	 */
	private Pattern[][] mPatterns;
	
	public static void main(String args[]) {
		// Prints the outcome for each sample. Under ENDS_WITH the text becomes two alternatives,
		// so create job, norm and the norm match, while create pdf job and norm the do not.
		String search = "create job;norm";
		BG_TStringRule rule = new BG_TStringRule(Operator.ENDS_WITH, search);
		String[] strs = new String[] {"create job", "norm", "create pdf job", "the norm", "norm the"};
		for (String str : strs) {
			System.out.println( "\"" + search + "\" matches " + str + "? " + rule.evaluate(str));
		}
	}
	
	public static ArrayList<String> split(String s) {
		return BG_TSearchStringParser.split(s);
	}
	
	public static ArrayList<ArrayList<String>> split2(String s) {
		return BG_TSearchStringParser.split2(s);
	}

	public enum Operator {
		CONTAINS, BEGINS_WITH, ENDS_WITH, IS
	}

	public BG_TStringRule() {
		this(Operator.CONTAINS, "");
	}

	public BG_TStringRule(Operator operator, String value) {
		mOperator = operator;
		this.mString = value;
	}

	public Operator getOperator() {
		return mOperator;
	}

	public String getString() {
		return mString;
	}

	public BG_TStringRule deriveRule(Operator operator) {
		return new BG_TStringRule(operator, mString);
	}

	public BG_TStringRule deriveRule(String value) {
		return new BG_TStringRule(mOperator, value);
	}

	@Override
	public boolean evaluate(Object o) {
		// An empty search text accepts anything, even a non-string, because this check comes
		// before the type check.
		if (mString == null || mString.length() == 0) {
			return true;
		}

		if (!(o instanceof String)) {
			return false;
		}

		if (mPatterns == null) {
			if (mOperator.equals(Operator.CONTAINS)) {
				// groups separated by ';' are alternatives, terms within a group must all match
				ArrayList<ArrayList<String>> searchStrings = split2(mString);
				if (searchStrings.isEmpty()) {
					// Text made only of blanks or semicolons yields no groups, and .* then accepts
					// every string.
					mPatterns = new Pattern[][] { { Pattern.compile(".*", Pattern.CASE_INSENSITIVE | Pattern.UNICODE_CASE | Pattern.DOTALL) } };
				} else if (searchStrings.size() == 1) {
					ArrayList<String> terms = searchStrings.get(0);
					
					Pattern[] p = new Pattern[terms.size()];
					for (int i = 0; i < p.length; i++) {
						p[i] = Pattern.compile(getRegex(mOperator, terms.get(i)), Pattern.CASE_INSENSITIVE | Pattern.UNICODE_CASE | Pattern.DOTALL);
					}
					
					mPatterns = new Pattern[][] { p };
				} else {
					mPatterns = new Pattern[searchStrings.size()][];
					
					for (int j = 0; j < searchStrings.size(); j++) {
						ArrayList<String> terms = searchStrings.get(j);
						
						Pattern[] p = new Pattern[terms.size()];
						for (int i = 0; i < p.length; i++) {
							p[i] = Pattern.compile(getRegex(mOperator,
									terms.get(i)), Pattern.CASE_INSENSITIVE
									| Pattern.UNICODE_CASE | Pattern.DOTALL);
						}

						mPatterns[j] = p;
					}
				}
			} else {
				String s = null;
				// The other operators keep whitespace inside terms and build one alternation;
				// BEGINS_WITH on a;b gives (\Qa\E.*)|(\Qb\E.*).
				ArrayList<String> searchStrings = split(mString);
				if (searchStrings.isEmpty()) {
					s = ".*";
				} else if (searchStrings.size() == 1) {
					s = getRegex(mOperator, searchStrings.get(0));
				} else {
					boolean firstTime = true;
					for (String str : searchStrings) {
						if (firstTime) {
							s = "(" + getRegex(mOperator, str) + ")";
							firstTime = false;
						} else {
							s += "|(" + getRegex(mOperator, str) + ")";
						}
					}
				}
				mPatterns = new Pattern[][] { { Pattern.compile(s, Pattern.CASE_INSENSITIVE | Pattern.UNICODE_CASE | Pattern.DOTALL) } };
			}
		}

		for (Pattern[] patterns : mPatterns) {
			boolean found = true;
			for (Pattern p : patterns) {
				// matches() tests the whole string, which is why getRegex adds .* where a term
				// need not touch an end; DOTALL lets .* cross line breaks.
				if (!p.matcher((String) o).matches()) {
					found = false;
					break;
				}
			}
			if (found) {
				return true;
			}
		}

		return false;
	}

	public void BG_Pack(BG_IOutputStream stream) throws IOException {
		stream.WriteObject(mOperator.name());
		stream.WriteObject(mString);
	}

	public void BG_UnPack(BG_IInputStream stream) throws IOException {
		mOperator = Operator.valueOf((String) stream.ReadObject());
		mString = (String) stream.ReadObject();
	}

	public void BG_WriteTo(PrintWriter outStream) throws IOException {
		BG_THumanReadableOutputStream stream = new BG_THumanReadableOutputStream(outStream);
		stream.WriteObject(mOperator.name(), false);
		stream.WriteObject(mString, false);
	}

	public void BG_ReadFrom(StreamTokenizer inStream) throws IOException,
			BG_EHRSyntaxError {
		BG_THumanReadableInputStream stream = new BG_THumanReadableInputStream(
				inStream);
		mOperator = Operator.valueOf((String) stream.ReadObject());
		mString = (String) stream.ReadObject();
	}

	/**
	 * Pattern.quote makes each term literal, so characters such as . or * in the search text match
	 * only themselves.
	 */
	private String getRegex(Operator operator, String term) {
		String value = null;

		switch (operator) {
		case BEGINS_WITH:
			value = Pattern.quote(term) + ".*";
			break;
		case CONTAINS:
			value = ".*" + Pattern.quote(term) + ".*";
			break;
		case ENDS_WITH:
			value = ".*" + Pattern.quote(term);
			break;
		case IS:
			value = Pattern.quote(term);
			break;
		}

		return value;
	}
}
