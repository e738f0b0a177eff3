package com.welrirel.viplugineclipse.preferences;

import java.util.HashMap;
import java.util.Map;

/**
 * The vi layer's preferences: "elvis" (after ".", j and k keep the column of the last motion, as
 * elvis does) and "visuallinemodeimproved" (V selects whole lines with their delimiters).
 */
public class PreferenceService {
	private static PreferenceService instance;
	private final Map<String, String> values = new HashMap<String, String>();

	private PreferenceService() {
		values.put("elvis", "false");
		values.put("visuallinemodeimproved", "false");
	}

	/**
	 * Synchronized, so two first calls at once still make a single instance.
	 */
	public static synchronized PreferenceService getInstance() {
		if (instance == null) {
			instance = new PreferenceService();
		}
		return instance;
	}

	public String getString(String key) {
		// Null for a key never set.
		return values.get(key);
	}

	public boolean getBoolean(String key) {
		// A key never set reads as false, since parseBoolean(null) is false.
		return Boolean.parseBoolean(values.get(key));
	}

	public void setString(String key, String value) {
		values.put(key, value);
	}
}
