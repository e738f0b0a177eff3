package com.welrirel.viplugineclipse.viimplementation.util;

public class TextUtils {
	/**
	 * The delimiter used where the text offers none, e.g. after a last line that has no delimiter.
	 */
	public static final String DEFAULT_DELIMITER = "\r\n";

	public static boolean endsWithDelimiter(String text) {
		// Only the last character is checked, so "\r\n", "\n" and "\r" all count.
		return text.endsWith("\n") || text.endsWith("\r");
	}

	public static boolean isBlank(char c) {
		// Only space and tab are blanks; line delimiters are not.
		return c == ' ' || c == '\t';
	}

	/** The leading blanks of the text. */
	public static String indentOf(String text) {
		int i = 0;
		while (i < text.length() && isBlank(text.charAt(i))) {
			i++;
		}
		return text.substring(0, i);
	}

	public static String repeat(String text, int count) {
		StringBuilder result = new StringBuilder();
		// A count of 0 or less gives "".
		for (int i = 0; i < count; i++) {
			result.append(text);
		}
		return result.toString();
	}
}
