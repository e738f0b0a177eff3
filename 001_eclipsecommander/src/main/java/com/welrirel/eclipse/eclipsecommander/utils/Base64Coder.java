package com.welrirel.eclipse.eclipsecommander.utils;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.Base64;

/**
 * Turns a serializable object into a Base64 string and back: the format of the hotlist and VTF
 * preferences.
 */
public class Base64Coder {

	/**
	 * This is Java serialization. fromString needs the same classes on the class path, or it
	 * throws, e.g. ClassNotFoundException.
	 */
	public static String toString(Serializable object) throws IOException {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		// The object stream is closed before toByteArray so that every serialized byte is in the
		// buffer.
		try (ObjectOutputStream out = new ObjectOutputStream(bytes)) {
			out.writeObject(object);
		}
		return Base64.getEncoder().encodeToString(bytes.toByteArray());
	}

	public static Object fromString(String text) throws IOException, ClassNotFoundException {
		// Text that is not valid Base64 throws IllegalArgumentException, not IOException.
		try (ObjectInputStream in = new ObjectInputStream(new ByteArrayInputStream(Base64.getDecoder().decode(text)))) {
			return in.readObject();
		}
	}
}
