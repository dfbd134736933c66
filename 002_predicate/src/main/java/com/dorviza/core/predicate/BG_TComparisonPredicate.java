/*
 * Pairs an attribute name with a rule and carries both through packed and human-readable
 * serialization. It holds no evaluation logic; its getters expose the pair to code that evaluates
 * it, such as a BG_IRuleEvaluator, which takes a rule and an attribute name. Both fields are null
 * after the default constructor until they are set, unpacked or read.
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

/**
 * This predicate is satisfied when the given attribute value is satisfied by
 * the contained rule
 */

public class BG_TComparisonPredicate implements BG_IPredicate {

	/** The attribute name */
	private String mAttribute;

	/** The rule to evaluate */
	private BG_IRule mRule;

	/**
	 * Default constructor
	 */
	public BG_TComparisonPredicate() {

	}

	/**
	 * Constructor specialized with attribute name and rule
	 * 
	 * @param attribute
	 *            the attribute name to evaluate
	 * @param rule
	 *            the rule to evaluate against the given attribute
	 */
	public BG_TComparisonPredicate(String attribute, BG_IRule rule) {
		mAttribute = attribute;
		// The rule is held by reference, so changes made to that object later are visible through
		// this predicate.
		mRule = rule;
	}

	/**
	 * @return the attribute name
	 */
	public String getAttribute() {
		return mAttribute;
	}

	/**
	 * @return the rule to evaluate
	 */
	public BG_IRule getRule() {
		// Returns the held rule itself, so changes made through the returned object affect this
		// predicate.
		return mRule;
	}

	/**
	 * @param attribute
	 *            the attribute to set
	 */
	public void setAttribute(String attribute) {
		this.mAttribute = attribute;
	}

	/**
	 * @param rule
	 *            the rule to set
	 */
	public void setRule(BG_IRule rule) {
		this.mRule = rule;
	}

	/**
	 * Rule serialization
	 * 
	 * @param stream
	 *            The stream where we must append the current object
	 * @exception IOException
	 *                If any i/o error occurs
	 */
	@Override
	public void BG_Pack(BG_IOutputStream stream) throws IOException {
		// The attribute goes first, then the rule. BG_UnPack reads them in the same order and
		// casts each one, so reordering either side makes unpacking fail with ClassCastException
		// or assign the wrong values.
		stream.WriteObject(mAttribute);
		stream.WriteObject(mRule);
	}

	/**
	 * Rule deserialization
	 * 
	 * @param stream
	 *            The stream where we must retrieve the current object
	 * @exception IOException
	 *                If any i/o error occurs
	 */
	@Override
	public void BG_UnPack(BG_IInputStream stream) throws IOException {
		// The casts assume the packed order; a stream written in any other order fails here with
		// ClassCastException.
		mAttribute = (String) stream.ReadObject();
		mRule = (BG_IRule) stream.ReadObject();
	}

	/**
	 * Implementation of human readability preference interface
	 * 
	 * @param stringStream
	 *            the buffer which is feed with the benescript
	 * @throws IOException
	 */
	@Override
	public void BG_WriteTo(PrintWriter stringStream) throws IOException {
		// Create a stream which writes the ben script to the given script
		// stream
		BG_THumanReadableOutputStream hrs = new BG_THumanReadableOutputStream(stringStream);
		// Set the indentation shift to false
		hrs.SetIndentEnabled(false);
		// Write both elements on the same line
		hrs.WriteObject(mAttribute, false);
		// Writer the rule and doesn't introduce pre/post padding
		hrs.WriteObject(mRule, false);
	}

	/**
	 * Implementation of human readability preference interface
	 * 
	 * @param stringStream
	 *            the buffer which is fed with the benescript at creation time
	 * @throws IOException
	 * @throws BG_EHRSyntaxError
	 */
	@Override
	public void BG_ReadFrom(StreamTokenizer stringStream) throws IOException, BG_EHRSyntaxError {
		// Create a human readable stream for rule parsing
		BG_THumanReadableInputStream hrs = new BG_THumanReadableInputStream(stringStream);
		// Reads the attribute, then the rule, which is the order BG_WriteTo writes them on one
		// line.
		mAttribute = (String) hrs.ReadObject();
		mRule = (BG_IRule) hrs.ReadObject();
	}

}
