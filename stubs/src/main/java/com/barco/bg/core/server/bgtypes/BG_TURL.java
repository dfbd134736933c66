/*
 * Stand-in for the host framework's type of the same name, which no registry serves.
 */
package com.barco.bg.core.server.bgtypes;

/**
 * A URL held as its text.
 */
public class BG_TURL {

	private String mURL;

	public BG_TURL(String url) {
		mURL = url;
	}

	/**
	 * @return the URL's text
	 */
	public String toString2() {
		return mURL;
	}
}
