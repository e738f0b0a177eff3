/*
 * Holds the editor options and applies one ":set" argument at a time, splitting it at the first
 * "=" into a name and a value.
 */
package com.welrirel.viplugineclipse.viimplementation.layer;

/**
 * The options :set changes.
 */
public class Options {
	public int shiftWidth = 4;
	public int tabStop = 4;
	public boolean expandTab = false;
	public boolean ignoreCase = false;
	public boolean wrapScan = true;

	/** Sets "name", "noname" or "name=value"; false for an option it does not know. */
	public boolean set(String option) {
		String name = option;
		String value = null;
		int equals = option.indexOf('=');
		if (equals >= 0) {
			name = option.substring(0, equals);
			value = option.substring(equals + 1);
		}
		// A "no" prefix only switches boolean options off; "noshiftwidth=2" matches nothing and
		// returns false.
		boolean on = !name.startsWith("no");
		String plain = on ? name : name.substring(2);
		try {
			// Numeric options need a value: "sw=abc" makes parseInt throw, so set returns false
			// and shiftWidth keeps its old value, while "expandtab=1" sets expandTab and ignores
			// the value.
			if (value != null && (name.equals("shiftwidth") || name.equals("sw"))) {
				shiftWidth = Integer.parseInt(value);
			} else if (value != null && (name.equals("tabstop") || name.equals("ts"))) {
				tabStop = Integer.parseInt(value);
			} else if (plain.equals("expandtab") || plain.equals("et")) {
				expandTab = on;
			} else if (plain.equals("ignorecase") || plain.equals("ic")) {
				ignoreCase = on;
			} else if (plain.equals("wrapscan") || plain.equals("ws")) {
				wrapScan = on;
			} else {
				return false;
			}
		} catch (NumberFormatException e) {
			return false;
		}
		return true;
	}
}
