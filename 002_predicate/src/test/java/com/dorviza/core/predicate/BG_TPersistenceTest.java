/*
 * Sends one predicate tree through both stream formats, binary and human-readable text, and checks
 * that each copy judges every sample item as the original does. tree holds a leaf of each rule
 * type under an AND node, with nested OR and NOT nodes. items returns a map that passes the tree,
 * then one map per leaf, changed so that only that leaf fails. The text tests also fix the
 * indented layout and the syntax errors the reader throws, including the line number it reports.
 */
package com.dorviza.core.predicate;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.PrintWriter;
import java.io.StreamTokenizer;
import java.io.StringReader;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.Test;

import com.barco.bg.core.server.bgtypes.BG_EHRSyntaxError;
import com.barco.bg.core.server.bgtypes.BG_TBinaryInputStream;
import com.barco.bg.core.server.bgtypes.BG_TBinaryOutputStream;
import com.barco.bg.core.server.bgtypes.BG_THumanReadableInputStream;
import com.barco.bg.core.server.bgtypes.BG_THumanReadableOutputStream;
import com.barco.bg.core.server.bgtypes.BG_TURL;
import com.dorviza.core.measure.Measure;
import com.dorviza.core.predicate.BG_TCompoundPredicate.Operator;

class BG_TPersistenceTest {

	/**
	 * Attributes are map keys, and a missing key gives null.
	 */
	private static final BG_IDictionary DICTIONARY = (object, attribute) -> ((Map<?, ?>) object).get(attribute);

	/** An AND, OR and NOT tree holding every rule type */
	private static BG_IPredicate tree() {
		// The string rule's text holds a semicolon and double quotes, so the text format has to
		// carry both through unchanged.
		return new BG_TCompoundPredicate(Operator.AND, new BG_IPredicate[] {
				new BG_TComparisonPredicate("title", new BG_TStringRule(BG_TStringRule.Operator.CONTAINS, "report;\"q 1\"")),
				new BG_TComparisonPredicate("size", new BG_TMeasureRule(BG_TMeasureRule.Operator.BETWEEN, Measure.valueOf("1 mm"), Measure.valueOf("2 dm"))),
				new BG_TCompoundPredicate(Operator.OR, new BG_IPredicate[] {
						new BG_TComparisonPredicate("created", new BG_TDateRule(BG_TDateRule.Operator.BETWEEN, date(2020, 1), date(2020, 12))),
						new BG_TComparisonPredicate("created", new BG_TDateRule(BG_TDateRule.Operator.WITHIN_LAST, 30, BG_TDateRule.Unit.DAY)) }),
				new BG_TCompoundPredicate(Operator.NOT, new BG_IPredicate[] { new BG_TComparisonPredicate("category", new BG_TChoiceRule("draft")) }),
				new BG_TComparisonPredicate("tag", new BG_TCompoundChoiceRule(new Object[] { "a", Integer.valueOf(7) })),
				new BG_TComparisonPredicate("link", new BG_TURLRule(BG_TURLRule.Operator.IS, "http://example.com/q")) });
	}

	/**
	 * The tenth day of the given month, counted from 1.
	 */
	private static Date date(int year, int month) {
		return new GregorianCalendar(year, month - 1, 10).getTime();
	}

	/** One item that matches the tree, then one that fails each of its leaves */
	private static List<Map<String, Object>> items() {
		// The empty first change keeps the matching item. Each other change breaks one leaf: for
		// example, 3 dm lies above the 2 dm bound, and the changed creation date is both outside
		// the range and more than 30 days old.
		Object[][] changes = { {}, { "title", "Q1" }, { "size", Measure.valueOf("3 dm") }, { "created", date(2019, 5) },
				{ "category", "draft" }, { "tag", Integer.valueOf(8) }, { "link", new BG_TURL("http://example.com/q2") } };
		List<Map<String, Object>> items = new ArrayList<Map<String, Object>>();
		for (Object[] change : changes) {
			Map<String, Object> item = new HashMap<String, Object>();
			// The base item passes each leaf. The title holds the quoted phrase in another case,
			// 15 cm lies between 1 mm and 2 dm, the current date is within the last 30 days, and
			// the link differs from the rule's text only in letter case.
			item.put("title", "Q 1 summary");
			item.put("size", Measure.valueOf("15 cm"));
			item.put("created", new Date());
			item.put("category", "final");
			item.put("tag", Integer.valueOf(7));
			item.put("link", new BG_TURL("http://EXAMPLE.com/q"));
			if (change.length > 0) {
				item.put((String) change[0], change[1]);
			}
			items.add(item);
		}
		return items;
	}

	private static List<Boolean> evaluate(BG_IPredicate predicate) {
		List<Boolean> results = new ArrayList<Boolean>();
		for (Map<String, Object> item : items()) {
			results.add(new BG_TPredicateEvaluator().evaluate(item, predicate, DICTIONARY));
		}
		return results;
	}

	private static String write(Object object) throws Exception {
		StringWriter text = new StringWriter();
		PrintWriter writer = new PrintWriter(text);
		new BG_THumanReadableOutputStream(writer).WriteObject(object);
		writer.flush();
		return text.toString();
	}

	private static Object read(String text) throws Exception {
		return new BG_THumanReadableInputStream(new StreamTokenizer(new StringReader(text))).ReadObject();
	}

	@Test
	void packedTreeComesBackEqualInBehaviour() throws Exception {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		new BG_TBinaryOutputStream(bytes).WriteObject(tree());
		Object copy = new BG_TBinaryInputStream(new ByteArrayInputStream(bytes.toByteArray())).ReadObject();
		// Only the unchanged first item matches, which shows that each changed item fails on its
		// one altered leaf before the copies are compared.
		assertEquals(Arrays.asList(true, false, false, false, false, false, false), evaluate(tree()));
		assertEquals(evaluate(tree()), evaluate((BG_IPredicate) copy));
	}

	@Test
	void textTreeComesBackEqualInBehaviour() throws Exception {
		String text = write(tree());
		BG_IPredicate copy = (BG_IPredicate) read(text);
		assertEquals(evaluate(tree()), evaluate(copy));
		// Writing the read-back copy must give the same text, so a second round trip changes
		// nothing.
		assertEquals(text, write(copy));
	}

	@Test
	void textLayoutPutsEachPredicateOnItsOwnLine() throws Exception {
		BG_IPredicate tree = new BG_TCompoundPredicate(Operator.AND, new BG_IPredicate[] {
				new BG_TComparisonPredicate("title", new BG_TStringRule(BG_TStringRule.Operator.CONTAINS, "report")),
				new BG_TCompoundPredicate(Operator.OR, new BG_IPredicate[] {
						new BG_TComparisonPredicate("size", new BG_TMeasureRule(BG_TMeasureRule.Operator.LESS_THAN, Measure.valueOf("10mm"))),
						new BG_TCompoundPredicate(Operator.NOT, new BG_IPredicate[] { new BG_TComparisonPredicate("kind", new BG_TChoiceRule("draft")) }) }) });
		String p = "com.dorviza.core.predicate.";
		// Each compound puts its operator and each child on a line of its own, one tab deeper per
		// level, while a comparison and its rule stay on one line. The measure is written as its
		// printed form, "10.0mm". Line separators are turned into \n first, so the text is the
		// same on any platform.
		assertEquals(p + "BG_TCompoundPredicate {\n\t\"AND\"\n"
				+ "\t" + p + "BG_TComparisonPredicate { \"title\" " + p + "BG_TStringRule { \"CONTAINS\" \"report\" } }\n"
				+ "\t" + p + "BG_TCompoundPredicate {\n\t\t\"OR\"\n"
				+ "\t\t" + p + "BG_TComparisonPredicate { \"size\" " + p + "BG_TMeasureRule { \"LESS_THAN\" \"10.0mm\" } }\n"
				+ "\t\t" + p + "BG_TCompoundPredicate {\n\t\t\t\"NOT\"\n"
				+ "\t\t\t" + p + "BG_TComparisonPredicate { \"kind\" " + p + "BG_TChoiceRule { \"draft\" } }\n"
				+ "\t\t}\n\t}\n}\n", write(tree).replace(System.lineSeparator(), "\n"));
	}

	@Test
	void malformedTextThrowsNamingTheLine() {
		String p = "com.dorviza.core.predicate.";
		// Each text breaks the grammar in one way: an unknown class, a missing closing brace, a
		// missing opening brace, an impossible date, a bare word, an unknown operator name, a
		// comparison with no rule, and a lone brace.
		String[] texts = { p + "BG_TNoSuchRule { }", p + "BG_TChoiceRule { \"x\"", p + "BG_TChoiceRule \"x\" }",
				p + "BG_TChoiceRule { Date \"2020-13-45 00:00:00.000\" }", p + "BG_TChoiceRule { bogus }", p + "BG_TStringRule { \"FOO\" \"x\" }",
				p + "BG_TCompoundPredicate { \"AND\" " + p + "BG_TComparisonPredicate { \"a\" } }", "{" };
		for (String text : texts) {
			assertThrows(BG_EHRSyntaxError.class, () -> read(text), text);
		}
		BG_EHRSyntaxError error = assertThrows(BG_EHRSyntaxError.class, () -> read("\n\n" + p + "BG_TChoiceRule { \"x\" ]"));
		assertTrue(error.getMessage().contains("line 3"), error.getMessage());
	}
}
