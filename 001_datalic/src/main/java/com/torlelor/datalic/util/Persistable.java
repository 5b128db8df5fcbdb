package com.torlelor.datalic.util;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

/**
 * <code>Persistable</code> provides an interface for classes that are to be persisted.
 */
public interface Persistable {

	/**
	 * <code>getVersion</code> returns the version of object that implements the Persistable interface.
	 * Increment the version whenever you make a change to the object that affects the <code>save</code> method.
	 *
	 * @return an <code>int</code> value
	 */
	int getVersion();

	/**
	 * <code>save</code> writes the object to the output stream
	 *
	 * @param outputStream a <code>DataOutputStream</code> value
	 * @exception IOException
	 */
	void save(DataOutputStream outputStream) throws IOException;

	/**
	 * <code>load</code> reads the object from the input stream
	 *
	 * @param inputStream a <code>DataInputStream</code> value
	 * @exception IOException
	 */
	void load(DataInputStream inputStream) throws IOException;
}// Persistable
