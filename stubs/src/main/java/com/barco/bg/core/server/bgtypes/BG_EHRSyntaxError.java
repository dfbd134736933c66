/*
 * Stand-in for the host framework's type of the same name, which no registry serves.
 */
package com.barco.bg.core.server.bgtypes;

/**
 * Thrown when human-readable text is malformed.
 */
public class BG_EHRSyntaxError extends Exception {

	public BG_EHRSyntaxError(String message) {
		super(message);
	}
}
