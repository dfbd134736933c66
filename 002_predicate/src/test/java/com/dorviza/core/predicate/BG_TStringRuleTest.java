/*
 * Checks BG_TStringRule matching, its split helpers and BG_TURLRule. The rule text splits on
 * semicolons into alternatives and each alternative on spaces into terms, while double quotes keep
 * spaces and semicolons inside one term. Matching ignores case and treats the terms as plain text,
 * not as patterns. The shared printedBy helper captures what a demo main prints, and the date rule
 * test uses it too.
 */
package com.dorviza.core.predicate;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.Arrays;
import java.util.List;

import org.junit.jupiter.api.Test;

import com.barco.bg.core.server.bgtypes.BG_TURL;
import com.dorviza.core.predicate.BG_TStringRule.Operator;

class BG_TStringRuleTest {

	@Test
	void containsNeedsEveryTermOfOneAlternative() {
		// CONTAINS needs every term of one alternative, in any order. "Create a print JOB" holds
		// both create and job, and "abnormal" holds norm, but "create pdf" lacks job.
		BG_TStringRule rule = new BG_TStringRule(Operator.CONTAINS, "create job;norm");
		assertTrue(rule.evaluate("Create a print JOB"));
		assertTrue(rule.evaluate("abnormal"));
		assertFalse(rule.evaluate("create pdf"));
		assertFalse(rule.evaluate(Integer.valueOf(3)));
		// The quoted "a b" must appear as one piece, so "a c b" fails. "x;y" is a single term
		// rather than two alternatives, so "x" alone fails.
		BG_TStringRule quoted = new BG_TStringRule(Operator.CONTAINS, "\"a b\" c;\"x;y\"");
		assertTrue(quoted.evaluate("c then a b"));
		assertFalse(quoted.evaluate("a c b"));
		assertTrue(quoted.evaluate("1x;y2"));
		assertFalse(quoted.evaluate("x"));
		// Pattern characters are matched literally: "a.*" is found in "xa.*y" but not in "abc".
		assertTrue(new BG_TStringRule(Operator.CONTAINS, "a.*").evaluate("xa.*y"));
		assertFalse(new BG_TStringRule(Operator.CONTAINS, "a.*").evaluate("abc"));
	}

	@Test
	void beginsEndsAndIsMatchAlternativesCaseInsensitively() {
		// BEGINS_WITH and ENDS_WITH look for an alternative at the start or end of the text,
		// ignoring case.
		BG_TStringRule begins = new BG_TStringRule(Operator.BEGINS_WITH, "create job;norm");
		assertTrue(begins.evaluate("Create Job 5"));
		assertTrue(begins.evaluate("normal"));
		assertFalse(begins.evaluate("a create job"));
		BG_TStringRule ends = new BG_TStringRule(Operator.ENDS_WITH, "create job;norm");
		assertTrue(ends.evaluate("please create job"));
		assertFalse(ends.evaluate("create job now"));
		// IS needs the whole text to equal an alternative. Case folding also covers the escaped
		// non-ASCII letters, and "xx" does not equal "x".
		BG_TStringRule is = new BG_TStringRule(Operator.IS, "\u00c9t\u00e9;x");
		assertTrue(is.evaluate("\u00e9T\u00c9"));
		assertTrue(is.evaluate("X"));
		assertFalse(is.evaluate("xx"));
		// The default rule accepts even a non-string. deriveRule with text replaces the text, and
		// deriveRule with an operator replaces the operator, so "ba" fails ENDS_WITH "b".
		assertTrue(new BG_TStringRule().evaluate(Integer.valueOf(3)));
		assertTrue(new BG_TStringRule(Operator.IS, "a").deriveRule("b").evaluate("B"));
		assertFalse(new BG_TStringRule(Operator.IS, "b").deriveRule(Operator.ENDS_WITH).evaluate("ba"));
	}

	@Test
	void splitKeepsQuotedSpacesAndSemicolons() {
		// split trims each entry, drops empty ones and keeps the quoted "c;d" whole. split2
		// further breaks each alternative into terms, collapsing repeated spaces.
		assertEquals(Arrays.asList("a b", "c;d", "e"), BG_TStringRule.split(" a b ;\"c;d\";;e;"));
		assertEquals(Arrays.asList(Arrays.asList("a", "b"), Arrays.asList("c d", "x;y")), BG_TStringRule.split2("a  b;;\"c d\" \"x;y\";"));
	}

	@Test
	void urlRuleMatchesTheUrlText() {
		BG_TURL url = new BG_TURL("http://www.Example.com/docs/report.pdf");
		// The URL rule matches the URL's text case-insensitively, with CONTAINS needing every
		// term. A plain string is not accepted as a URL, except by the default rule, which accepts
		// anything.
		assertTrue(new BG_TURLRule(BG_TURLRule.Operator.CONTAINS, "example docs").evaluate(url));
		assertFalse(new BG_TURLRule(BG_TURLRule.Operator.CONTAINS, "example invoices").evaluate(url));
		assertTrue(new BG_TURLRule(BG_TURLRule.Operator.IS, "http://www.example.com/docs/report.pdf").evaluate(url));
		assertFalse(new BG_TURLRule(BG_TURLRule.Operator.IS, "www.example.com").evaluate(url));
		assertFalse(new BG_TURLRule(BG_TURLRule.Operator.CONTAINS, "example").evaluate("http://www.example.com"));
		assertTrue(new BG_TURLRule().evaluate("anything"));
	}

	/** The lines a demo main prints */
	static List<String> printedBy(Runnable main) {
		PrintStream out = System.out;
		ByteArrayOutputStream buffer = new ByteArrayOutputStream();
		System.setOut(new PrintStream(buffer, true));
		try {
			main.run();
		} finally {
			System.setOut(out);
		}
		return Arrays.asList(buffer.toString().split("\\R"));
	}

	@Test
	void mainPrintsWhichSamplesEndWithCreateJobOrNorm() {
		// The expected lines fit matching at the end of the text: "the norm" passes, while "norm
		// the" and "create pdf job" fail.
		assertEquals(Arrays.asList("\"create job;norm\" matches create job? true", "\"create job;norm\" matches norm? true",
				"\"create job;norm\" matches create pdf job? false", "\"create job;norm\" matches the norm? true",
				"\"create job;norm\" matches norm the? false"), printedBy(() -> BG_TStringRule.main(new String[0])));
	}
}
