package com.welrirel.viplugineclipse.viimplementation.parser;

import java.util.HashMap;
import java.util.Map;

/**
 * The key mappings of :map (command and visual mode) and :imap (insert mode).
 */
public class Mappings {
	/**
	 * One set of mappings serves every layer.
	 */
	private static final Mappings instance = new Mappings();
	private final Map<String, String> commandMappings = new HashMap<String, String>();
	private final Map<String, String> insertMappings = new HashMap<String, String>();

	public static Mappings getInstance() {
		return instance;
	}

	public void clear() {
		commandMappings.clear();
		insertMappings.clear();
	}

	private Map<String, String> of(boolean insertMode) {
		return insertMode ? insertMappings : commandMappings;
	}

	public void add(String keys, String replacement, boolean insertMode) {
		// Mapping the same keys again replaces the old replacement.
		of(insertMode).put(keys, replacement);
	}

	public void remove(String keys, boolean insertMode) {
		of(insertMode).remove(keys);
	}

	/** The replacement of exactly these keys, or null. */
	public String get(String keys, boolean insertMode) {
		return of(insertMode).get(keys);
	}

	/** Whether a mapping starts with these keys and is longer. */
	public boolean isPrefix(String keys, boolean insertMode) {
		// Every mapping is scanned; keys equal to a mapping are no prefix of it: with "jk" mapped,
		// "j" is a prefix but "jk" is not.
		for (String mapped : of(insertMode).keySet()) {
			if (mapped.length() > keys.length() && mapped.startsWith(keys)) {
				return true;
			}
		}
		return false;
	}
}
