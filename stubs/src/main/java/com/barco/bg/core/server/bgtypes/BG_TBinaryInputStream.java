/*
 * Stand-in for the host framework's type of the same name, which no registry serves.
 */
package com.barco.bg.core.server.bgtypes;

import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;

/**
 * Unpacks the objects a BG_TBinaryOutputStream packed. A BG_IPackable comes back as a new
 * instance of its class, made by its public no-argument constructor and filled by its own
 * BG_UnPack.
 */
public class BG_TBinaryInputStream implements BG_IInputStream {

	private ObjectInputStream mStream;

	public BG_TBinaryInputStream(InputStream stream) throws IOException {
		mStream = new ObjectInputStream(stream);
	}

	@Override
	public Object ReadObject() throws IOException {
		try {
			if (mStream.readBoolean()) {
				BG_IPackable packable = (BG_IPackable) Class.forName(mStream.readUTF()).getConstructor().newInstance();
				packable.BG_UnPack(this);
				return packable;
			}
			return mStream.readObject();
		} catch (ReflectiveOperationException e) {
			throw new IOException("cannot unpack: " + e, e);
		}
	}
}
