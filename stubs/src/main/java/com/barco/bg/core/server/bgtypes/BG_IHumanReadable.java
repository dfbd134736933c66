/*
 * Stand-in for the host framework's type of the same name, which no registry serves.
 */
package com.barco.bg.core.server.bgtypes;

import java.io.IOException;
import java.io.PrintWriter;
import java.io.StreamTokenizer;

/**
 * An object that writes itself as, and reads itself from, human-readable text.
 */
public interface BG_IHumanReadable {

	public void BG_WriteTo(PrintWriter stream) throws IOException;

	public void BG_ReadFrom(StreamTokenizer stream) throws IOException, BG_EHRSyntaxError;
}
