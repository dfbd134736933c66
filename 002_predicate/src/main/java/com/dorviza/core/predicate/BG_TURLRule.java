/*
 * Matches a URL against a search text by delegating to a string rule. CONTAINS and IS map to the
 * string rule's operators of the same name, and the URL is tested in its toString2 form. The
 * delegate is created on the first evaluate and reused after that. Serialization carries only the
 * operator and the raw text.
 */
package com.dorviza.core.predicate;

import com.barco.bg.core.server.bgtypes.BG_EHRSyntaxError;
import com.barco.bg.core.server.bgtypes.BG_IInputStream;
import com.barco.bg.core.server.bgtypes.BG_IOutputStream;
import com.barco.bg.core.server.bgtypes.BG_THumanReadableInputStream;
import com.barco.bg.core.server.bgtypes.BG_THumanReadableOutputStream;
import com.barco.bg.core.server.bgtypes.BG_TURL;

import java.io.IOException;
import java.io.PrintWriter;
import java.io.StreamTokenizer;

public class BG_TURLRule extends BG_IRule {

	private Operator mOperator;
	private String mString;
	/**
	 * Built from mOperator and mString on first use by evaluate.
	 */
	private BG_TStringRule mStringRule;
	
	public enum Operator {
		CONTAINS, IS;
	}
	
	public BG_TURLRule() {
		this(Operator.CONTAINS, "");
	}
	
	public BG_TURLRule(Operator operator, String s) {
		mOperator = operator;
		mString = s;
	}
	
	public Operator getOperator() {
		return mOperator;
	}
	
	public String getString() {
		return mString;
	}
	
	public BG_TURLRule deriveRule(Operator operator) {
		return new BG_TURLRule(operator, mString);
	}
	
	public BG_TURLRule deriveRule(String s) {
		return new BG_TURLRule(mOperator, s);
	}
	
	public void BG_Pack(BG_IOutputStream stream) throws IOException {
		stream.WriteObject(mOperator.name());
		stream.WriteObject(mString);
	}

	public void BG_UnPack(BG_IInputStream stream) throws IOException {
		mOperator = Operator.valueOf((String)stream.ReadObject());
		mString = (String)stream.ReadObject();
	}

	public void BG_WriteTo(PrintWriter outStream) throws IOException {
		BG_THumanReadableOutputStream stream = new BG_THumanReadableOutputStream(outStream);
		stream.WriteObject(mOperator.name(), false);
		stream.WriteObject(mString, false);
	}

	public void BG_ReadFrom(StreamTokenizer inStream) throws IOException, BG_EHRSyntaxError {
		BG_THumanReadableInputStream stream = new BG_THumanReadableInputStream(inStream);
		mOperator = Operator.valueOf((String)stream.ReadObject());
		mString = (String)stream.ReadObject();
	}

	@Override
	public boolean evaluate(Object o) {
		// An empty text matches any object, even one that is not a BG_TURL.
		if (mString == null || mString.length() == 0) {
			return true;
		}
		
		if (!(o instanceof BG_TURL)) {
			return false;
		}
		
		BG_TURL url = (BG_TURL)o;
		
		if (mStringRule == null) {
			switch (mOperator) {
				case CONTAINS:
					// Through the delegate, CONTAINS splits the text on whitespace and semicolons,
					// so a b needs both terms somewhere in the URL and a;b needs either one. IS
					// compares the whole URL case-insensitively with each semicolon-separated
					// term.
					mStringRule = new BG_TStringRule(BG_TStringRule.Operator.CONTAINS, mString);
					break;
				case IS:
					mStringRule = new BG_TStringRule(BG_TStringRule.Operator.IS, mString);
					break;
			}
		}
		
		return mStringRule.evaluate(url.toString2());
	}

}
