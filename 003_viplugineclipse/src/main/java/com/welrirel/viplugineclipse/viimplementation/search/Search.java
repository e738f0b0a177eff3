package com.welrirel.viplugineclipse.viimplementation.search;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Searching with vi patterns: "\(" "\)" group, "\<" "\>" anchor at word starts and ends, "(" ")"
 * "|" "{" "}" "+" "?" stand for themselves.
 */
public class Search {
	/** TRUE and FALSE as they say; SMART is case sensitive only when the pattern has an uppercase letter. */
	public enum CaseSensitive { TRUE, FALSE, SMART }

	/** Turns a vi pattern into a Java one. */
	public static String toJavaPattern(String pattern) {
		// "\(" and "\)" become groups only when their counts are equal; unbalanced, they stay
		// literal, as does "\|", so the result still compiles.
		boolean groups = count(pattern, "\\(") == count(pattern, "\\)");
		StringBuilder result = new StringBuilder();
		for (int i = 0; i < pattern.length(); i++) {
			char c = pattern.charAt(i);
			if (c == '\\' && i + 1 < pattern.length()) {
				// The backslash and the escaped character are consumed together, so the loop skips
				// the character.
				char next = pattern.charAt(++i);
				if ((next == '(' || next == ')' || next == '|') && groups) {
					result.append(next);
				} else if (next == '<') {
					// "\<" is a boundary followed by a word character and "\>" one preceded by a
					// word character, so each matches only on its own side of a word.
					result.append("\\b(?=\\w)");
				} else if (next == '>') {
					result.append("\\b(?<=\\w)");
				} else if (Character.isLetterOrDigit(next) || next == '\\' || next == '.' || next == '*' || next == '[' || next == ']'
						|| next == '^' || next == '$' || next == '(' || next == ')') {
					// Escapes that Java reads the same way, such as "\d", "\." or "\*", pass
					// through unchanged.
					result.append(c).append(next);
				} else {
					// Any other escaped character is quoted so that it matches literally.
					result.append(Pattern.quote(String.valueOf(next)));
				}
			} else if ("()|{}+?".indexOf(c) >= 0) {
				// Unescaped, these are plain characters in vi, so they get a backslash for Java.
				result.append('\\').append(c);
			} else {
				result.append(c);
			}
		}
		return result.toString();
	}

	private static int count(String text, String part) {
		int count = 0;
		for (int i = text.indexOf(part); i >= 0; i = text.indexOf(part, i + part.length())) {
			count++;
		}
		return count;
	}

	public static Pattern compile(String pattern, boolean regExp, CaseSensitive caseSensitive) {
		// A pattern that differs from its lowercase form holds an uppercase letter: with SMART,
		// "foo" ignores case and "Foo" does not.
		boolean sensitive = caseSensitive == CaseSensitive.TRUE
				|| (caseSensitive == CaseSensitive.SMART && !pattern.equals(pattern.toLowerCase()));
		// MULTILINE lets "^" and "$" match at each line; UNICODE_CASE extends case folding beyond
		// ASCII.
		int flags = sensitive ? Pattern.MULTILINE : Pattern.MULTILINE | Pattern.CASE_INSENSITIVE | Pattern.UNICODE_CASE;
		return Pattern.compile(regExp ? toJavaPattern(pattern) : Pattern.quote(pattern), flags);
	}

	/**
	 * Offset of the next match after (forward) or before (backward) the given offset, wrapping
	 * around the text when wrap is set; -1 when there is none. A match at the offset itself is
	 * skipped.
	 */
	public static int find(String text, Pattern pattern, int offset, boolean forward, boolean wrap) {
		Matcher matcher = pattern.matcher(text);
		int first = -1;
		int last = -1;
		int before = -1;
		// All matches are scanned in order. With matches at 2, 7 and 12 and offset 7, forward
		// gives 12 and backward gives 2.
		while (matcher.find()) {
			int start = matcher.start();
			if (first < 0) {
				first = start;
			}
			if (forward && start > offset) {
				return start;
			}
			// Each earlier match overwrites before, so it ends as the closest match before the
			// offset.
			if (start < offset) {
				before = start;
			}
			last = start;
		}
		if (forward) {
			// No match after the offset, so wrapping goes to the first match in the text.
			return wrap ? first : -1;
		}
		// Nothing before the offset, so wrapping goes to the last match.
		return before >= 0 ? before : (wrap ? last : -1);
	}
}
