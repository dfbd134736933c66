/*
 * Stand-in for the host framework's type of the same name, which no registry serves.
 */
package com.barco.bg.core.server.bgtypes;

import java.io.IOException;
import java.io.PrintWriter;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Map;
import java.util.WeakHashMap;

/**
 * Writes objects as human-readable text that BG_THumanReadableInputStream reads back: null is
 * null, a String is double-quoted, an Integer is its digits, a Date is Date "yyyy-MM-dd
 * HH:mm:ss.SSS" and a BG_IHumanReadable is its class name, {, what its BG_WriteTo writes, }.
 * With padding and indentation enabled an item ends its line; otherwise items are separated by a
 * space. The indentation level, whether indentation is enabled and the separator owed belong to
 * the PrintWriter, so every stream made on it shares them.
 */
public class BG_THumanReadableOutputStream {

	/** Date layout, in the default time zone */
	static final String DATE_FORMAT = "yyyy-MM-dd HH:mm:ss.SSS";

	/** The separator owed before the next text: none, a space, a line end if indented, or the indentation at a line start */
	private static final int NONE = 0, SPACE = 1, PAD = 2, LINE_START = 3;

	/** The layout state of one PrintWriter */
	private static class BG_TState {
		private int mLevel;
		private boolean mIndentEnabled = true;
		private int mPending = NONE;
	}

	private static final Map<PrintWriter, BG_TState> STATES = new WeakHashMap<PrintWriter, BG_TState>();

	private PrintWriter mWriter;
	private BG_TState mState;

	public BG_THumanReadableOutputStream(PrintWriter writer) {
		mWriter = writer;
		synchronized (STATES) {
			mState = STATES.get(writer);
			if (mState == null) {
				mState = new BG_TState();
				STATES.put(writer, mState);
			}
		}
	}

	public void SetIndentEnabled(boolean enabled) {
		mState.mIndentEnabled = enabled;
	}

	public void IncrementIndent() {
		mState.mLevel++;
	}

	public void DecrementIndent() {
		mState.mLevel--;
	}

	/**
	 * @return one tab per indentation level
	 */
	public String IndentString() {
		StringBuilder result = new StringBuilder();
		for (int i = 0; i < mState.mLevel; ++i) {
			result.append('\t');
		}
		return result.toString();
	}

	public void WriteRaw(String text) {
		if (mState.mPending == PAD && mState.mIndentEnabled) {
			mWriter.println();
		}
		mState.mPending = NONE;
		mWriter.print(text);
	}

	public void WriteRawln(String text) {
		WriteRaw(text);
		mWriter.println();
	}

	public void WriteObject(Object object) throws IOException {
		WriteObject(object, true);
	}

	public void WriteObject(Object object, boolean padding) throws IOException {
		if (object instanceof BG_IHumanReadable) {
			WriteItem(object.getClass().getName() + " {", false);
			((BG_IHumanReadable) object).BG_WriteTo(mWriter);
			WriteItem("}", padding);
		} else if (object == null) {
			WriteItem("null", padding);
		} else if (object instanceof String) {
			WriteItem(Quote((String) object), padding);
		} else if (object instanceof Integer) {
			WriteItem(object.toString(), padding);
		} else if (object instanceof Date) {
			WriteItem("Date " + Quote(new SimpleDateFormat(DATE_FORMAT).format((Date) object)), padding);
		} else {
			throw new IOException("cannot write a " + object.getClass().getName());
		}
	}

	private void WriteItem(String text, boolean padding) {
		if (mState.mPending == PAD && mState.mIndentEnabled) {
			mWriter.println();
			mWriter.print(IndentString());
		} else if (mState.mPending == LINE_START) {
			mWriter.print(IndentString());
		} else if (mState.mPending != NONE) {
			mWriter.print(' ');
		}
		mWriter.print(text);
		mState.mPending = padding ? PAD : SPACE;
		if (padding && mState.mIndentEnabled) {
			mWriter.println();
			mState.mPending = LINE_START;
		}
	}

	/**
	 * Double-quotes a string, escaped so that StreamTokenizer reads it back.
	 */
	private static String Quote(String text) {
		return '"' + text.replace("\\", "\\\\").replace("\"", "\\\"").replace("\n", "\\n").replace("\r", "\\r") + '"';
	}
}
