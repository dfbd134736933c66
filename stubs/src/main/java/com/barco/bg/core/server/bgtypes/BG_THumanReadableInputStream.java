/*
 * Stand-in for the host framework's type of the same name, which no registry serves.
 */
package com.barco.bg.core.server.bgtypes;

import java.io.IOException;
import java.io.StreamTokenizer;
import java.text.ParseException;
import java.text.SimpleDateFormat;

/**
 * Reads the objects that BG_THumanReadableOutputStream writes. It sets the syntax it needs on the
 * tokenizer it is given; malformed text throws BG_EHRSyntaxError naming the line.
 */
public class BG_THumanReadableInputStream {

	private StreamTokenizer mTokenizer;

	public BG_THumanReadableInputStream(StreamTokenizer tokenizer) {
		mTokenizer = tokenizer;
		tokenizer.resetSyntax();
		tokenizer.whitespaceChars(0, ' ');
		tokenizer.wordChars(' ' + 1, 255);
		tokenizer.ordinaryChar('{');
		tokenizer.ordinaryChar('}');
		tokenizer.quoteChar('"');
	}

	public Object ReadObject() throws IOException, BG_EHRSyntaxError {
		int token = mTokenizer.nextToken();
		if (token == '"') {
			return mTokenizer.sval;
		}
		if (token != StreamTokenizer.TT_WORD) {
			throw SyntaxError("unexpected " + (token == StreamTokenizer.TT_EOF ? "end of text" : "'" + (char) token + "'"));
		}
		String word = mTokenizer.sval;
		if (word.equals("null")) {
			return null;
		}
		if (word.matches("-?[0-9]+")) {
			return Integer.valueOf(word);
		}
		if (word.equals("Date")) {
			if (mTokenizer.nextToken() != '"') {
				throw SyntaxError("Date needs its quoted text");
			}
			SimpleDateFormat format = new SimpleDateFormat(BG_THumanReadableOutputStream.DATE_FORMAT);
			format.setLenient(false);
			try {
				return format.parse(mTokenizer.sval);
			} catch (ParseException e) {
				throw SyntaxError("bad date \"" + mTokenizer.sval + "\"");
			}
		}
		BG_IHumanReadable object;
		try {
			object = (BG_IHumanReadable) Class.forName(word).getConstructor().newInstance();
		} catch (ReflectiveOperationException | ClassCastException e) {
			throw SyntaxError("unknown word or class " + word);
		}
		Expect('{');
		try {
			object.BG_ReadFrom(mTokenizer);
		} catch (RuntimeException e) {
			throw SyntaxError("bad content for " + word + ": " + e);
		}
		Expect('}');
		return object;
	}

	private void Expect(char brace) throws IOException, BG_EHRSyntaxError {
		if (mTokenizer.nextToken() != brace) {
			throw SyntaxError("missing '" + brace + "'");
		}
	}

	private BG_EHRSyntaxError SyntaxError(String message) {
		return new BG_EHRSyntaxError("line " + mTokenizer.lineno() + ": " + message);
	}
}
