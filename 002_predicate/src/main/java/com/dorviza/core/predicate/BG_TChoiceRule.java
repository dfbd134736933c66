/*
 * A single-value equality rule: evaluate compares the attribute value with the stored choice
 * through the choice's own equals. The choice alone is what gets packed, unpacked, written and
 * read in human-readable form.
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
 * A rule which is satisfied when the given value equals the choice. A null
 * choice is satisfied by any value.
 */
public class BG_TChoiceRule extends BG_IRule {

	/** The choice to satisfy */
	private Object mChoice;

	/**
	 * Constructor for the standing alone rule.
	 */
	public BG_TChoiceRule() {
		// With a null choice the rule matches every value, so a default-constructed rule, such as
		// one from createDefaultRule, accepts anything until a choice is unpacked or read.
		this(null);
	}

	/**
	 * Constructor for the standing alone rule.
	 */
	public BG_TChoiceRule(Object choice) {
		super();

		// The reference is stored as given, and later matching depends on that object's equals.
		mChoice = choice;
	}

	/**
	 * Return the choice of the object instance
	 * 
	 * @return the object being chosen
	 */
	public Object getChoice() {
		return mChoice;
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
		// Only the choice is packed, and BG_UnPack reads exactly one object back, so both must
		// change together.
		stream.WriteObject(mChoice);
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
		mChoice = stream.ReadObject();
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
		BG_THumanReadableOutputStream hrbs = new BG_THumanReadableOutputStream(stringStream);
		// The human-readable form is just the choice object, which matches the single ReadObject
		// in BG_ReadFrom.
		hrbs.WriteObject(mChoice);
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
		mChoice = new BG_THumanReadableInputStream(stringStream).ReadObject();
	}

	/**
	 * Generate a new rule with the given choice from the current rule (type is
	 * kept)
	 * 
	 * @param choice
	 *            the choice for the newly created rule
	 */
	public BG_TChoiceRule deriveRule(Object choice) {
		// Always builds a plain BG_TChoiceRule with the new choice, whatever the runtime class of
		// this rule, and leaves this rule unchanged.
		return new BG_TChoiceRule(choice);
	}

	/**
	 * The rule evaluation method. Is also a convenient test method to verify the
	 * use of the rule
	 */
	@Override
	public boolean evaluate(Object attributeValue) {
		// A null choice is satisfied by anything
		if (mChoice == null) {
			return true;
		}
		// Compare the given object to the choice
		return mChoice.equals(attributeValue);
	}

}
