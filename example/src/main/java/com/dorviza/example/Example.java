/*
 * Prints a table whose rows show each item's result against the tree and against its two read-back
 * copies, so matching columns show that both stream formats keep the tree's behaviour. The rows
 * start as strings; sizes and days are parsed into Measure and Date values so that the measure and
 * date rules compare real quantities. The text form is also printed, along with the packed size in
 * bytes.
 */
package com.dorviza.example;

import com.barco.bg.core.server.bgtypes.BG_TBinaryInputStream;
import com.barco.bg.core.server.bgtypes.BG_TBinaryOutputStream;
import com.barco.bg.core.server.bgtypes.BG_THumanReadableInputStream;
import com.barco.bg.core.server.bgtypes.BG_THumanReadableOutputStream;
import com.barco.bg.core.server.bgtypes.BG_TURL;
import com.dorviza.core.measure.Measure;
import com.dorviza.core.predicate.BG_IDictionary;
import com.dorviza.core.predicate.BG_IPredicate;
import com.dorviza.core.predicate.BG_TChoiceRule;
import com.dorviza.core.predicate.BG_TComparisonPredicate;
import com.dorviza.core.predicate.BG_TCompoundPredicate;
import com.dorviza.core.predicate.BG_TDateRule;
import com.dorviza.core.predicate.BG_TMeasureRule;
import com.dorviza.core.predicate.BG_TPredicateEvaluator;
import com.dorviza.core.predicate.BG_TStringRule;
import com.dorviza.core.predicate.BG_TURLRule;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.PrintWriter;
import java.io.StreamTokenizer;
import java.io.StringReader;
import java.io.StringWriter;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Does the host's part: a dictionary over a few items held as maps, one predicate tree, its
 * evaluation, and the tree read back from its text form and from its packed form.
 */
public class Example {

	public static void main(String[] args) throws Exception {
		// Each row holds title, size, day, link and category, in the order the loop reads them.
		String[][] rows = {
				{ "Quarterly report", "21 cm", "2023-03-01", "http://example.com/docs/q1.pdf", "final" },
				{ "Invoice 42", "2.5 mm", "2019-06-30", "http://example.com/billing/42", "final" },
				{ "Holiday photo", "15 cm", "2024-08-12", "http://example.com/docs/photo.jpg", "final" },
				{ "Annual report", "1.2 m", "2024-01-15", "http://example.com/docs/annual.pdf", "archived" } };
		// Days are parsed in the default time zone, at the start of the given day.
		SimpleDateFormat day = new SimpleDateFormat("yyyy-MM-dd");
		List<Map<String, Object>> items = new ArrayList<Map<String, Object>>();
		for (String[] row : rows) {
			Map<String, Object> item = new HashMap<String, Object>();
			item.put("title", row[0]);
			// The size goes through Measure.valueOf, so the measure rule can convert centimeters,
			// millimeters and meters against its 30 cm bound.
			item.put("size", Measure.valueOf(row[1]));
			item.put("date", day.parse(row[2]));
			item.put("link", new BG_TURL(row[3]));
			item.put("category", row[4]);
			items.add(item);
		}
		BG_IDictionary dictionary = (object, attribute) -> ((Map<?, ?>) object).get(attribute);

		// Tracing the rows, the first and third match. The second fails only because its day is
		// not after the rule's day, and the fourth fails both on 1.2 m, which is not under 30 cm,
		// and on its archived category.
		BG_IPredicate tree = new BG_TCompoundPredicate(BG_TCompoundPredicate.Operator.AND, new BG_IPredicate[] {
				new BG_TCompoundPredicate(BG_TCompoundPredicate.Operator.OR, new BG_IPredicate[] {
						new BG_TComparisonPredicate("title", new BG_TStringRule(BG_TStringRule.Operator.CONTAINS, "report;invoice")),
						new BG_TComparisonPredicate("link", new BG_TURLRule(BG_TURLRule.Operator.CONTAINS, "/docs/")) }),
				new BG_TComparisonPredicate("size", new BG_TMeasureRule(BG_TMeasureRule.Operator.LESS_THAN, Measure.valueOf("30 cm"))),
				new BG_TComparisonPredicate("date", new BG_TDateRule(BG_TDateRule.Operator.AFTER, day.parse("2020-01-01"))),
				new BG_TCompoundPredicate(BG_TCompoundPredicate.Operator.NOT, new BG_IPredicate[] {
						new BG_TComparisonPredicate("category", new BG_TChoiceRule("archived")) }) });

		StringWriter text = new StringWriter();
		PrintWriter writer = new PrintWriter(text);
		new BG_THumanReadableOutputStream(writer).WriteObject(tree);
		writer.flush();
		System.out.println("The tree as text:");
		System.out.println(text);
		// The printed text is parsed back by a reader built on a StreamTokenizer.
		BG_IPredicate fromText = (BG_IPredicate) new BG_THumanReadableInputStream(new StreamTokenizer(new StringReader(text.toString()))).ReadObject();

		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		new BG_TBinaryOutputStream(bytes).WriteObject(tree);
		// The copy is read from exactly the bytes written, and their count is printed below.
		BG_IPredicate fromPack = (BG_IPredicate) new BG_TBinaryInputStream(new ByteArrayInputStream(bytes.toByteArray())).ReadObject();
		System.out.println("Packed into " + bytes.size() + " bytes.");

		// One evaluator judges all three trees with the same dictionary, so any difference between
		// columns can only come from a tree.
		BG_TPredicateEvaluator evaluator = new BG_TPredicateEvaluator();
		System.out.println(String.format("%-20s %-8s %-10s %s", "item", "matches", "from text", "from pack"));
		for (Map<String, Object> item : items) {
			System.out.println(String.format("%-20s %-8s %-10s %s", item.get("title"), evaluator.evaluate(item, tree, dictionary),
					evaluator.evaluate(item, fromText, dictionary), evaluator.evaluate(item, fromPack, dictionary)));
		}
	}
}
