/*
 * Holds a comparison of a Measure against a fixed operand: equal, less than, greater than, or an
 * inclusive range. evaluate converts the candidate into the operand's unit before comparing, so a
 * candidate whose unit cannot be converted never matches. The rule is carried as strings in two
 * forms. BG_Pack and BG_UnPack always write and read three fields, while BG_WriteTo and
 * BG_ReadFrom handle the end measure only for BETWEEN, so each reader must match the layout of its
 * own writer.
 */
package com.dorviza.core.predicate;

import com.barco.bg.core.server.bgtypes.BG_EHRSyntaxError;
import com.barco.bg.core.server.bgtypes.BG_IInputStream;
import com.barco.bg.core.server.bgtypes.BG_IOutputStream;
import com.barco.bg.core.server.bgtypes.BG_THumanReadableInputStream;
import com.barco.bg.core.server.bgtypes.BG_THumanReadableOutputStream;
import com.dorviza.core.measure.Measure;

import java.io.IOException;
import java.io.PrintWriter;
import java.io.StreamTokenizer;

public class BG_TMeasureRule extends BG_IRule {
	private Operator mOperator;
	private Measure mMeasure;
	private Measure mEndMeasure;
	
	public enum Operator {
		EQUALS, 
		LESS_THAN,
		GREATER_THAN,
		BETWEEN
	}
	
	public BG_TMeasureRule() {
		this(Operator.EQUALS, null);
	}
	
	public BG_TMeasureRule(Operator operator, Measure measure) {
		this(operator, measure, null);
	}
	
	public BG_TMeasureRule(Operator operator, Measure measure, Measure endMeasure) {
		mOperator = operator;
		mMeasure = measure;
		mEndMeasure = endMeasure;
	}
	
	/**
	 * Returns a new rule and leaves this one unchanged; the end measure is carried over even when
	 * the operator is not BETWEEN, so switching the operator to BETWEEN later restores the range.
	 */
	public BG_TMeasureRule deriveRule(Measure measure) {
		return new BG_TMeasureRule(mOperator, measure, mEndMeasure);
	}
	
	public BG_TMeasureRule deriveRule(Operator operator) {
		return new BG_TMeasureRule(operator, mMeasure, mEndMeasure);
	}
	
	public Operator getOperator() {
		return mOperator;
	}
	
	public Measure getMeasure() {
		return mMeasure;
	}
	
	public Measure getEndMeasure() {
		return mEndMeasure;
	}

	public boolean evaluate(Object o) {
		// Anything other than a Measure, null included, fails here before the operand is looked
		// at, so even a rule with no operand rejects non-measures.
		if (!(o instanceof Measure)) {
			return false;
		}
		
		// A rule without an operand accepts every Measure, whatever its operator.
		if (mMeasure == null) {
			return true;
		}
		
		Measure measure = (Measure)o;
		
		if (!mMeasure.canConvert(measure.getUnit())) {
			return false;
		}
		
		switch (mOperator) {
			case EQUALS:
				// The candidate is converted, not the operand: a LESS_THAN rule of 10 in unit A
				// tests a candidate given in unit B by first expressing the candidate in A, then
				// comparing the two values.
				return measure.convert(mMeasure.getUnit()).getValue() == mMeasure.getValue();
			case LESS_THAN:
				return measure.convert(mMeasure.getUnit()).getValue() < mMeasure.getValue();
			case GREATER_THAN:
				return measure.convert(mMeasure.getUnit()).getValue() > mMeasure.getValue();
			// BETWEEN is inclusive at both ends, and each bound is compared in its own unit; a
			// null end leaves it open above, so only the start holds.
			case BETWEEN:
				if (measure.convert(mMeasure.getUnit()).getValue() < mMeasure.getValue()) {
					return false;
				}
				
				if (mEndMeasure == null) {
					return true;
				}
				
				if (!mEndMeasure.canConvert(measure.getUnit())) {
					return false;
				}
				
				if (measure.convert(mEndMeasure.getUnit()).getValue() > mEndMeasure.getValue()) {
					return false;
				}
				
				return true;
		}
		
		// Each of the four cases returns, so none of them reaches this line; Java still requires a
		// return after the switch.
		return false;
	}

	public void BG_Pack(BG_IOutputStream stream) throws IOException {
		stream.WriteObject(mOperator.name());
		// A null measure is written as an empty string so the layout stays at three fields;
		// BG_UnPack then passes that string back through Measure.valueOf.
		stream.WriteObject(mMeasure == null ? "" : mMeasure.toString());
		stream.WriteObject(mEndMeasure == null ? "" : mEndMeasure.toString());
	}

	public void BG_UnPack(BG_IInputStream stream) throws IOException {
		mOperator = Operator.valueOf((String)stream.ReadObject());
		mMeasure = Measure.valueOf((String)stream.ReadObject());
		mEndMeasure = Measure.valueOf((String)stream.ReadObject());
	}

	public void BG_WriteTo(PrintWriter outStream) throws IOException {
		BG_THumanReadableOutputStream stream = new BG_THumanReadableOutputStream(outStream);
		stream.WriteObject(mOperator.name(), false);
		stream.WriteObject(mMeasure == null ? "" : mMeasure.toString(), false);

		switch (mOperator) {
		case BETWEEN:
			stream.WriteObject(mEndMeasure == null ? "" : mEndMeasure.toString(), false);
			break;
		case EQUALS:
			break;
		case GREATER_THAN:
			break;
		case LESS_THAN:
			break;
		}
	}

	public void BG_ReadFrom(StreamTokenizer inStream) throws IOException, BG_EHRSyntaxError {
		BG_THumanReadableInputStream stream = new BG_THumanReadableInputStream(inStream);
		mOperator = Operator.valueOf((String)stream.ReadObject());
		mMeasure = Measure.valueOf((String)stream.ReadObject());
		
		// Only BETWEEN reads a third field, matching BG_WriteTo; for the other operators
		// mEndMeasure keeps whatever value it held before this call.
		switch (mOperator) {
		case BETWEEN:
			mEndMeasure = Measure.valueOf((String)stream.ReadObject());
			break;
		case EQUALS:
			break;
		case GREATER_THAN:
			break;
		case LESS_THAN:
			break;
		}
	}
}
