/*
 * A rule that accepts a value equal to any one of several choices. The choices array is packed and
 * written as a count followed by each element, and read back by sizing a new array from that
 * count.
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
 * A predicate having a choice condition
 */
public class BG_TCompoundChoiceRule extends BG_IRule {

	/** The possible choices */
	private Object[] mChoices;

	/**
	 * Constructor for the standing alone rule.
	 */
	public BG_TCompoundChoiceRule() {
		this(new Object[0]);
	}

	/**
	 * Constructor for the standing alone rule.
	 */
	public BG_TCompoundChoiceRule(Object[] choices) {
		super();

		// The array is kept by reference, and getChoices returns that same array, so changing its
		// elements changes what evaluate accepts.
		mChoices = choices;
	}

	/**
	 * Return the choices of the object instance
	 * 
	 * @return the possible choices
	 */
	public Object[] getChoices() {
		return mChoices;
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
		// The count is written first so BG_UnPack can size the array before reading the elements;
		// mChoices must be non-null here.
		stream.WriteObject(mChoices.length);
		for (Object choice : mChoices) {
			stream.WriteObject(choice);
		}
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
		// Replaces the whole array; with a count of 0 the rule ends up empty and matches
		// everything.
		Integer n = (Integer) stream.ReadObject();
		mChoices = new Object[n];
		for (int i = 0; i < n; ++i) {
			mChoices[i] = stream.ReadObject();
		}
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
		// Uses the same count-then-elements layout as the packed form, so BG_ReadFrom can size its
		// array from the first value.
		hrbs.WriteObject(Integer.valueOf(mChoices.length));
		for (Object choice : mChoices) {
			hrbs.WriteObject(choice);
		}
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
		BG_THumanReadableInputStream hrbs = new BG_THumanReadableInputStream(stringStream);
		// Reads exactly n more objects, so the count and the written elements must agree or the
		// data that follows is misread.
		Integer n = (Integer) hrbs.ReadObject();
		mChoices = new Object[n];
		for (int i = 0; i < n; ++i) {
			mChoices[i] = hrbs.ReadObject();
		}

	}

	/**
	 * The rule evaluation method. Is also a convenient test method to verify the
	 * use of the rule
	 */
	@Override
	public boolean evaluate(Object attributeValue) {
		// Maybe the rule has no option
		if (mChoices == null || mChoices.length == 0) {
			// No choices means no restriction, which matches BG_TChoiceRule's behaviour with a
			// null choice.
			return true;
		}
		// Compare the given object to the possible choices
		for (Object choice : mChoices) {
			// A null choice will always be satisfied
			if (choice == null) {
				// Choices are checked in order and the first hit returns. For choices {"A", null,
				// "B"} and value "C", "A" fails and the null choice returns true before "B" is
				// tried; {"A", "B"} with "C" falls through to false.
				return true;
			}
			// Try to apply the choice
			if (choice.equals(attributeValue)) {
				return true;
			}
		}
		// The rule has not been satisfied
		return false;
	}

}
