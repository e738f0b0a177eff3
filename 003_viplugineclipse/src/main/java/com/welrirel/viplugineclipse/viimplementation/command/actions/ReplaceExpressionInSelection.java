package com.welrirel.viplugineclipse.viimplementation.command.actions;

import com.welrirel.viplugineclipse.DocumentAdapter;
import com.welrirel.viplugineclipse.viimplementation.search.Search;
import com.welrirel.viplugineclipse.viimplementation.util.Line;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The substitution of ":[range]s/pattern/replacement/[flags]", with any delimiter. An empty
 * pattern takes the last search; flag g replaces every match of a line, i ignores case and I
 * heeds it.
 */
public class ReplaceExpressionInSelection {
	private static final String RANGE_CHARACTERS = "0123456789.$%,;+- ";

	private final String pattern;
	private final String replacement;
	private final String flags;

	/** Parses the command; a command without a replacement part is an IllegalArgumentException. */
	public ReplaceExpressionInSelection(String command, String lastSearch) {
		int i = command.startsWith(":") ? 1 : 0;
		while (i < command.length() && (RANGE_CHARACTERS.indexOf(command.charAt(i)) >= 0 || command.charAt(i) == '\'')) {
			// After a quote, the next character is the mark name, so "'a,'b" is skipped as a
			// range.
			i += command.charAt(i) == '\'' ? 2 : 1;
		}
		// "substitute" is tried first, since "s" alone would also match its first letter.
		if (command.startsWith("substitute", i)) {
			i += "substitute".length();
		} else if (command.startsWith("s", i)) {
			i++;
		} else {
			throw new IllegalArgumentException("Not a substitution: " + command);
		}
		String rest = command.endsWith("\n") ? command.substring(i, command.length() - 1) : command.substring(i);
		// The delimiter may be any character but a letter, digit or blank.
		if (rest.isEmpty() || Character.isLetterOrDigit(rest.charAt(0)) || Character.isWhitespace(rest.charAt(0))) {
			throw new IllegalArgumentException("Missing delimiter: " + command);
		}
		List<String> parts = split(rest.substring(1), rest.charAt(0));
		if (parts.size() < 2) {
			throw new IllegalArgumentException("Missing replacement: " + command);
		}
		pattern = parts.get(0).isEmpty() ? lastSearch : parts.get(0);
		if (pattern == null || pattern.isEmpty()) {
			throw new IllegalArgumentException("No previous search pattern");
		}
		replacement = toJavaReplacement(parts.get(1));
		flags = parts.size() > 2 ? parts.get(2) : "";
	}

	/** Splits at the delimiters that no backslash escapes; the escapes stay in the parts. */
	private static List<String> split(String text, char delimiter) {
		List<String> parts = new ArrayList<String>();
		StringBuilder part = new StringBuilder();
		for (int i = 0; i < text.length(); i++) {
			char c = text.charAt(i);
			// A backslash takes the next character with it, so an escaped delimiter does not
			// split. A backslash that ends the text stays as it is.
			if (c == '\\' && i + 1 < text.length()) {
				part.append(c).append(text.charAt(++i));
			} else if (c == delimiter) {
				parts.add(part.toString());
				part.setLength(0);
			} else {
				part.append(c);
			}
		}
		parts.add(part.toString());
		return parts;
	}

	/** \1 to \9 are groups, & the whole match, <TAB> and \t a tab; anything else stands for itself. */
	private static String toJavaReplacement(String text) {
		StringBuilder result = new StringBuilder();
		for (int i = 0; i < text.length(); i++) {
			char c = text.charAt(i);
			if (c == '\\' && i + 1 < text.length()) {
				char next = text.charAt(++i);
				if (Character.isDigit(next)) {
					// \0 becomes $0, the whole match.
					result.append('$').append(next);
				} else if (next == 't') {
					result.append('\t');
				} else {
					// Any other escaped character is inserted as written, so \& gives & and \/
					// gives /.
					result.append(Matcher.quoteReplacement(String.valueOf(next)));
				}
			} else if (c == '&') {
				result.append("$0");
			} else if (text.startsWith("<TAB>", i)) {
				result.append('\t');
				// The 4, plus the loop increment, skips the five characters of "<TAB>".
				i += 4;
			} else {
				result.append(Matcher.quoteReplacement(String.valueOf(c)));
			}
		}
		return result.toString();
	}

	public String getPattern() {
		return pattern;
	}

	/** Substitutes in the lines first to last (counted from 0); returns how many lines changed. */
	public int execute(DocumentAdapter document, int first, int last, boolean ignoreCase) {
		boolean sensitive = flags.contains("I") || (!flags.contains("i") && !ignoreCase);
		Pattern compiled = Search.compile(pattern, true, sensitive ? Search.CaseSensitive.TRUE : Search.CaseSensitive.FALSE);
		int changed = 0;
		for (int number = first; number <= last; number++) {
			Line line = document.getLine(number);
			String text = document.getLineText(line);
			Matcher matcher = compiled.matcher(text);
			// Each line is matched alone, so no match spans lines, and without g only the first
			// match of each line is replaced.
			String result = flags.contains("g") ? matcher.replaceAll(replacement) : matcher.replaceFirst(replacement);
			if (!result.equals(text)) {
				// Only the content is replaced, so the line delimiter stays.
				document.replace(line.getOffset(), line.getContentLength(), result);
				changed++;
			}
		}
		return changed;
	}
}
