/*
 * A tree node that combines child predicates under an AND, OR or NOT operator and serializes the
 * tree recursively. Each child is written and read as an object through the same streams, so
 * comparison predicates and nested compound predicates round-trip together. The operator is stored
 * by name, and the child list can be changed in place through add, remove and the returned list.
 * The class itself computes no truth value from the operator.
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
import java.util.Arrays;

/**
 * This predicate combines the contained predicates with a boolean operator
 */

public class BG_TCompoundPredicate implements BG_IPredicate {

	/** The boolean operator */
	private Operator mOperator;

	/** Are we an AND, an OR or a NOT predicate */
	public enum Operator {
		/**
		 * Constants are packed and read by name(), so renaming one makes previously stored
		 * predicates fail in valueOf.
		 */
		AND, OR, NOT
	}

	/** The predicates to evaluate */
	private ArrayList<BG_IPredicate> mPredicates;

	/**
	 * Default constructor
	 */
	public BG_TCompoundPredicate() {

	}

	/**
	 * Constructor specialized with operator and predicates
	 * 
	 * @param operator
	 *            the boolean operator
	 * @param predicates
	 *            the predicates to combine
	 */
	public BG_TCompoundPredicate(Operator operator, BG_IPredicate[] predicates) {
		mOperator = operator;
		// The array is copied into a new ArrayList because Arrays.asList gives a fixed-size view
		// backed by the caller's array; the copy lets add and remove work and leaves the caller's
		// array untouched.
		mPredicates = new ArrayList<BG_IPredicate>(Arrays.asList(predicates));
	}

	/**
	 * @return the boolean operator
	 */
	public Operator getOperator() {
		return mOperator;
	}

	public ArrayList<BG_IPredicate> getPredicates() {
		// Returns the live list, not a copy. mPredicates is null after the default constructor
		// until the two-argument constructor, BG_UnPack or BG_ReadFrom fills it.
		return mPredicates;
	}

	/**
	 * @param operator
	 *            the operator to set
	 */
	public void setOperator(Operator operator) {
		this.mOperator = operator;
	}

	public void remove(BG_IPredicate predicate) {
		// Removes the first element that is equal to predicate and does nothing if there is none.
		mPredicates.remove(predicate);
	}

	public void add(int index, BG_IPredicate newPred) {
		// index may range from 0 to size(); any other value makes ArrayList throw
		// IndexOutOfBoundsException.
		mPredicates.add(index, newPred);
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
		// The layout is operator name, child count, then each child, and BG_UnPack reads them in
		// the same order.
		stream.WriteObject(mOperator.name());
		stream.WriteObject(mPredicates.size());
		for (BG_IPredicate predicate : mPredicates) {
			stream.WriteObject(predicate);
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
		mOperator = Operator.valueOf((String) stream.ReadObject());
		Integer size = (Integer) stream.ReadObject();
		// The count sizes the list up front and bounds the loop, so it must match the number of
		// children that follow.
		mPredicates = new ArrayList<BG_IPredicate>(size);
		for (int i = 0; i < size; ++i) {
			mPredicates.add((BG_IPredicate) stream.ReadObject());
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
		// Create new stream for human readability
		BG_THumanReadableOutputStream hrs = new BG_THumanReadableOutputStream(stringStream);
		// Issue a line return and increment indent
		hrs.WriteRawln("");
		// Starts a new line one indent level deeper before the operator name, so nested compound
		// predicates step further right.
		hrs.IncrementIndent();
		hrs.WriteRaw(hrs.IndentString());
		// Put the operands
		hrs.WriteObject(mOperator.name());
		// Writer the predicates, each one on one line
		for (BG_IPredicate predicate : mPredicates) {
			hrs.WriteRaw(hrs.IndentString());
			if (predicate instanceof BG_TComparisonPredicate) {
				// Indentation is switched off while a comparison predicate writes and back on
				// afterwards, so only the indent string just written comes before its single line.
				hrs.SetIndentEnabled(false);
				hrs.WriteObject(predicate);
				hrs.SetIndentEnabled(true);
			} else {
				hrs.WriteObject(predicate);
			}
		}
		// Must pair with IncrementIndent above so the enclosing writer continues at its own level.
		hrs.DecrementIndent();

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

		mOperator = Operator.valueOf((String) hrs.ReadObject());
		mPredicates = new ArrayList<BG_IPredicate>();
		// Loop to parse every predicate until the closing brace
		while (true) {
			// Peeks at one token and pushes it back, so ReadObject still sees it. The loop stops
			// on '}' and leaves that brace in the stream for the caller.
			int token = stringStream.nextToken();
			stringStream.pushBack();
			if (token == '}')
				break;
			BG_IPredicate predicate = (BG_IPredicate) hrs.ReadObject();
			mPredicates.add(predicate);
		}
	}

}
