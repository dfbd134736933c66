/*
 * Stand-in for the host framework's type of the same name, which no registry serves.
 */
package com.barco.bg.core.server.bgtypes;

import java.io.IOException;
import java.io.ObjectOutputStream;
import java.io.OutputStream;

/**
 * Packs objects into a binary stream. A BG_IPackable goes as its class name followed by what its
 * own BG_Pack writes; any other value goes by Java serialization.
 */
public class BG_TBinaryOutputStream implements BG_IOutputStream {

	private ObjectOutputStream mStream;

	public BG_TBinaryOutputStream(OutputStream stream) throws IOException {
		mStream = new ObjectOutputStream(stream);
	}

	@Override
	public void WriteObject(Object object) throws IOException {
		if (object instanceof BG_IPackable) {
			mStream.writeBoolean(true);
			mStream.writeUTF(object.getClass().getName());
			((BG_IPackable) object).BG_Pack(this);
		} else {
			mStream.writeBoolean(false);
			mStream.writeObject(object);
		}
		mStream.flush();
	}
}
