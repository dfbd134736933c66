/*
 * Stand-in for the host framework's type of the same name, which no registry serves.
 */
package com.barco.bg.core.server.bgtypes;

import java.io.IOException;

/**
 * A stream that packs objects.
 */
public interface BG_IOutputStream {

	public void WriteObject(Object object) throws IOException;
}
