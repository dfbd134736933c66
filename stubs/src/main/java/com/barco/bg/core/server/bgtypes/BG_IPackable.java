/*
 * Stand-in for the host framework's type of the same name, which no registry serves.
 */
package com.barco.bg.core.server.bgtypes;

import java.io.IOException;

/**
 * An object that writes itself to, and reads itself from, a packed stream.
 */
public interface BG_IPackable {

	public void BG_Pack(BG_IOutputStream stream) throws IOException;

	public void BG_UnPack(BG_IInputStream stream) throws IOException;
}
