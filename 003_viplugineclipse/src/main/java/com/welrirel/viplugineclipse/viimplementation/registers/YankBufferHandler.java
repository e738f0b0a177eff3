package com.welrirel.viplugineclipse.viimplementation.registers;

import java.util.HashMap;
import java.util.Map;

/**
 * The registers. Every yank and delete goes to the named register (or "1" without one) and becomes
 * the current buffer that p and P paste; an uppercase name appends to the lowercase register.
 */
public class YankBufferHandler {
	private static final YankBufferHandler instance = new YankBufferHandler();
	private final Map<String, YankBuffer> buffers = new HashMap<String, YankBuffer>();
	private YankBuffer current = new YankBuffer("", false);

	public static YankBufferHandler getInstance() {
		return instance;
	}

	public YankBuffer getBuffer(String name) {
		// Names are looked up in lowercase; an unset register gives a new empty buffer, never
		// null.
		YankBuffer buffer = buffers.get(name.toLowerCase());
		return buffer != null ? buffer : new YankBuffer("", false);
	}

	public YankBuffer getCurrentBuffer() {
		return current;
	}

	public void setBuffer(String name, String text, boolean lines) {
		String key = name.toLowerCase();
		// Only an uppercase name of a register already set appends; the result holds lines if
		// either part did.
		if (!key.equals(name) && buffers.containsKey(key)) {
			YankBuffer old = buffers.get(key);
			text = old.getText() + text;
			lines = lines || old.isLines();
		}
		// Every set also becomes the current buffer, under the lowercase name.
		current = new YankBuffer(text, lines);
		buffers.put(key, current);
	}
}
