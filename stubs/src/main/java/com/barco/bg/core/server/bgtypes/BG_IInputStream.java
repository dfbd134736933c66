/*
 * Stand-in for the host framework's type of the same name, which no registry serves.
 */
package com.barco.bg.core.server.bgtypes;

import java.io.IOException;

/**
 * A stream that unpacks the objects a BG_IOutputStream packed, in the same order.
 */
public interface BG_IInputStream {

	public Object ReadObject() throws IOException;
}
