/*
 * Turns a vi motion string and its count into a Target, an offset plus how an operator should take
 * the text up to it. It reads the cursor, the full document text and the cursor's line at each
 * call. compute first handles find-character motions, searches and marks by prefix, then switches
 * on the exact key. Some motions write state to the layer: the last find, the last search and the
 * wanted column. Later calls of ;, ,, n, N and the vertical moves read that state back.
 * TextObjects reuses the public paragraph, blank-line and brace helpers.
 */
package com.welrirel.viplugineclipse.viimplementation.command;

import com.welrirel.viplugineclipse.DocumentAdapter;
import com.welrirel.viplugineclipse.EditorImplementation;
import com.welrirel.viplugineclipse.viimplementation.command.actions.motion.MoveLeft;
import com.welrirel.viplugineclipse.viimplementation.layer.ViLayer;
import com.welrirel.viplugineclipse.viimplementation.search.Search;
import com.welrirel.viplugineclipse.viimplementation.util.Line;
import com.welrirel.viplugineclipse.viimplementation.util.TextUtils;
import com.welrirel.viplugineclipse.viimplementation.util.WordSeparatorUtils;

import java.util.regex.Pattern;

/**
 * Computes where a motion goes from the cursor.
 */
public class Motions {
	/**
	 * OPEN and CLOSE are aligned by index, so the bracket at index i of one matches the bracket at
	 * index i of the other; matchBrace relies on this to pick the partner.
	 */
	private static final String OPEN = "([{";
	private static final String CLOSE = ")]}";

	private final ViLayer layer;
	private final DocumentAdapter document;

	public Motions(ViLayer layer) {
		this.layer = layer;
		this.document = layer.getDocument();
	}

	/**
	 * The target of a motion, or null where it cannot move. operator is the operator the motion
	 * serves, null for a plain move.
	 */
	public Target compute(String motion, int count, boolean hasCount, String operator) {
		int cursor = layer.getCursor();
		String text = document.get();
		Line line = document.getLineOfOffset(cursor);
		WordSeparatorUtils words = layer.getWordSeparatorUtils();
		boolean forOperator = operator != null;
		char key = motion.charAt(0);
		// A lone "f" has no target character and falls through to the switch default, which
		// returns null; recording the motion here is what lets ; and , repeat it.
		if (motion.length() > 1 && (key == 'f' || key == 't' || key == 'F' || key == 'T')) {
			layer.setLastFind(motion);
			return find(motion, count, line, cursor, text);
		}
		if (motion.startsWith("/") || motion.startsWith("?")) {
			// Drops the leading / or ? and the final character, so "/foo\n" gives "foo"; an empty
			// pattern falls back to the last search, which may be null, and search then returns
			// null.
			String pattern = motion.substring(1, motion.length() - 1);
			if (pattern.isEmpty()) {
				pattern = layer.getLastSearch();
			}
			layer.setLastSearch(pattern, key == '/');
			return search(pattern, key == '/', count, cursor, text);
		}
		// A negative mark means it is unset; 'x goes linewise to the first non-blank of the mark's
		// line, while `x goes exclusively to the exact offset.
		if (motion.length() == 2 && (key == '\'' || key == '`')) {
			int mark = layer.getMark(motion.charAt(1));
			if (mark < 0) {
				return null;
			}
			return key == '`' ? new Target(mark, Target.Kind.EXCLUSIVE) : lineTarget(document.getLinePosOfOffset(mark));
		}
		switch (motion) {
		case "h":
			// Clamped at the line start, so 5h from column 2 stops at column 0.
			return new Target(Math.max(line.getOffset(), cursor - count), Target.Kind.EXCLUSIVE);
		case "<CL>":
		case "\b":
			return new Target(MoveLeft.wrapLeft(document, cursor, count), Target.Kind.EXCLUSIVE);
		case "l":
			// An operator may reach the content end so that an exclusive dl on the last character
			// still covers it; a plain move stops on the last character.
			return new Target(Math.min(cursor + count, forOperator ? line.getContentEnd() : line.getLastCharacter()), Target.Kind.EXCLUSIVE);
		case "<CR>":
		case " ":
			return new Target(wrapRight(cursor, count, forOperator), Target.Kind.EXCLUSIVE);
		case "j":
		case "<CD>":
			return verticalTarget(line.getNumber() + count, false);
		case "k":
		case "<CU>":
			return verticalTarget(line.getNumber() - count, false);
		case "+":
		case "\n":
		case "\r":
			return verticalTarget(line.getNumber() + count, true);
		case "-":
			return verticalTarget(line.getNumber() - count, true);
		case "_":
			// Counts from the current line, so _ with count 1 stays on it and count 2 goes one
			// line down.
			return verticalTarget(line.getNumber() + count - 1, true);
		case "w":
		case "W":
			return wordForward(motion.equals("W"), count, cursor, line, text, operator);
		case "b":
		case "B":
			int back = cursor;
			for (int i = 0; i < count; i++) {
				back = words.getPreviousWord(text, back, motion.equals("B"));
			}
			return new Target(back, Target.Kind.EXCLUSIVE);
		case "e":
		case "E":
			int end = cursor;
			for (int i = 0; i < count; i++) {
				end = words.getWordEnd(text, end, motion.equals("E"));
			}
			// Inclusive so that an operator such as de also takes the word's last character.
			return new Target(end, Target.Kind.INCLUSIVE);
		case "0":
			return new Target(line.getOffset(), Target.Kind.EXCLUSIVE);
		case "^":
			return new Target(firstNonBlank(line), Target.Kind.EXCLUSIVE);
		case "$":
			Line last = document.getLine(line.getNumber() + count - 1);
			// A wanted column of Integer.MAX_VALUE makes later j and k land on each line's last
			// character through the clamp in verticalTarget.
			layer.setWantedColumn(Integer.MAX_VALUE);
			return forOperator ? new Target(last.getContentEnd(), Target.Kind.EXCLUSIVE) : new Target(last.getLastCharacter(), Target.Kind.INCLUSIVE);
		case "|":
			// Columns are 1-based here: count 1 gives the line offset, and a count past the line
			// stops at its last character.
			return new Target(Math.min(line.getOffset() + count - 1, line.getLastCharacter()), Target.Kind.EXCLUSIVE);
		case "G":
			return new Target(document.getLine(hasCount ? count - 1 : document.getNumberOfLines() - 1).getOffset(), Target.Kind.LINEWISE);
		case "gg":
			return new Target(document.getLine(hasCount ? count - 1 : 0).getOffset(), Target.Kind.LINEWISE);
		case "H":
			return lineTarget(layer.getEditor().getTopLine() + count - 1);
		case "L":
			return lineTarget(layer.getEditor().getBottomLine() - count + 1);
		case "M":
			EditorImplementation editor = layer.getEditor();
			return lineTarget((editor.getTopLine() + editor.getBottomLine()) / 2);
		case "}":
			int next = line.getNumber();
			for (int i = 0; i < count; i++) {
				next = nextParagraphLine(next);
			}
			// Running past the last line lands inclusively on the document's last character;
			// Math.max keeps an empty document at offset 0.
			if (next >= document.getNumberOfLines()) {
				return new Target(Math.max(0, document.getLength() - 1), Target.Kind.INCLUSIVE);
			}
			return new Target(document.getLine(next).getOffset(), Target.Kind.EXCLUSIVE);
		case "{":
			int previous = line.getNumber();
			// Stops early once no earlier blank line exists (-1), which then maps to offset 0.
			for (int i = 0; i < count && previous >= 0; i++) {
				previous = previousParagraphLine(previous);
			}
			return new Target(previous < 0 ? 0 : document.getLine(previous).getOffset(), Target.Kind.INCLUSIVE);
		case "%":
			int match = matchBrace(cursor, line, text);
			return match < 0 ? null : new Target(match, Target.Kind.INCLUSIVE);
		case ";":
		case ",":
			String lastFind = layer.getLastFind();
			if (lastFind == null) {
				return null;
			}
			String direction = lastFind.substring(0, 1);
			if (motion.equals(",")) {
				// Flips the case of the direction letter, so a stored "fx" repeats as "Fx" and
				// "Tx" as "tx"; the stored find is not overwritten.
				direction = direction.equals(direction.toLowerCase()) ? direction.toUpperCase() : direction.toLowerCase();
			}
			return find(direction + lastFind.substring(1), count, line, cursor, text);
		case "n":
		case "N":
			if (layer.getLastSearch() == null) {
				return null;
			}
			// n keeps the direction of the last search, while N reverses it because the comparison
			// is false for N.
			return search(layer.getLastSearch(), layer.isLastSearchForward() == motion.equals("n"), count, cursor, text);
		case "*":
		case "#":
			int start = cursor;
			// Skips forward over non-word characters to the first word, but not past the end of
			// the line; failing that, there is no word to search for.
			while (start < text.length() && !words.isWordCharacter(text.charAt(start)) && text.charAt(start) != '\n') {
				start++;
			}
			if (start >= text.length() || !words.isWordCharacter(text.charAt(start))) {
				return null;
			}
			start = words.getRunStart(text, start, false);
			String word = text.substring(start, words.getRunEnd(text, start, false));
			// \< and \> bound the word so matches inside longer words are skipped; * searches
			// forward and # backward.
			String pattern = "\\<" + word + "\\>";
			layer.setLastSearch(pattern, key == '*');
			return search(pattern, key == '*', count, start, text);
		default:
			return null;
		}
	}

	/**
	 * Scans only the cursor's line; each repeat starts one step past the previous hit. For
	 * example, in "a,b,c" from offset 0, 2f, stops at 1, then at 3. t then steps back one and T
	 * forward one, so the target sits before the character. Forward finds are inclusive and
	 * backward ones exclusive.
	 */
	private Target find(String motion, int count, Line line, int cursor, String text) {
		char kind = motion.charAt(0);
		char wanted = motion.charAt(1);
		boolean forward = kind == 'f' || kind == 't';
		int position = cursor;
		for (int i = 0; i < count; i++) {
			int from = position + (forward ? 1 : -1);
			int found = -1;
			for (int p = from; p >= line.getOffset() && p < line.getContentEnd(); p += forward ? 1 : -1) {
				if (text.charAt(p) == wanted) {
					found = p;
					break;
				}
			}
			if (found < 0) {
				return null;
			}
			position = found;
		}
		if (kind == 't') {
			position--;
		} else if (kind == 'T') {
			position++;
		}
		return new Target(position, forward ? Target.Kind.INCLUSIVE : Target.Kind.EXCLUSIVE);
	}

	private Target search(String pattern, boolean forward, int count, int cursor, String text) {
		if (pattern == null) {
			return null;
		}
		// The ignoreCase option selects smart case; otherwise matching is case-sensitive.
		Pattern compiled = Search.compile(pattern, true, layer.getOptions().ignoreCase ? Search.CaseSensitive.SMART : Search.CaseSensitive.TRUE);
		int position = cursor;
		// Each repeat searches from the previous match; if any repeat fails, the whole motion
		// fails with null.
		for (int i = 0; i < count; i++) {
			int found = Search.find(text, compiled, position, forward, layer.getOptions().wrapScan);
			if (found < 0) {
				return null;
			}
			position = found;
		}
		return new Target(position, Target.Kind.EXCLUSIVE);
	}

	/** The first match of a search as it is typed, from the given offset. */
	public int searchFrom(String pattern, boolean forward, int offset) {
		Target target = search(pattern, forward, 1, offset, document.get());
		return target == null ? -1 : target.offset;
	}

	private Target wordForward(boolean bigWord, int count, int cursor, Line line, String text, String operator) {
		WordSeparatorUtils words = layer.getWordSeparatorUtils();
		// For c on a non-blank, w acts like e and stops on the current word's last character (run
		// end minus one). Later counts extend by word ends, so cw leaves the following whitespace
		// in place.
		if ("c".equals(operator) && cursor < text.length() && !Character.isWhitespace(text.charAt(cursor))) {
			int end = words.getRunEnd(text, cursor, bigWord) - 1;
			for (int i = 1; i < count; i++) {
				end = words.getWordEnd(text, end, bigWord);
			}
			return new Target(end, Target.Kind.INCLUSIVE);
		}
		int position = cursor;
		for (int i = 0; i < count; i++) {
			position = words.getNextWord(text, position, bigWord);
		}
		// For an operator, a next word on a later line is cut back to the current line's content
		// end so dw on the last word does not join lines; a target at the document end is left
		// alone.
		if (operator != null && position > line.getContentEnd() && position < text.length()) {
			position = line.getContentEnd();
		}
		return new Target(position, Target.Kind.EXCLUSIVE);
	}

	/**
	 * Steps one character at a time and wraps to the next line's start after the last character.
	 * On line "ab" from offset 0, count 2 goes to 1, then to the next line's offset. On the last
	 * line a plain move stays put, while an operator reaches the content end.
	 */
	private int wrapRight(int position, int count, boolean forOperator) {
		for (int i = 0; i < count; i++) {
			Line line = document.getLineOfOffset(position);
			if (position < line.getContentEnd() - 1) {
				position++;
			} else if (line.getNumber() < document.getNumberOfLines() - 1) {
				position = document.getLine(line.getNumber() + 1).getOffset();
			} else if (forOperator) {
				position = line.getContentEnd();
			}
		}
		return position;
	}

	/** A line by number, kept in the document, at the wanted column or the first non-blank. */
	private Target verticalTarget(int number, boolean firstNonBlank) {
		Line line = document.getLine(number);
		if (firstNonBlank) {
			return new Target(firstNonBlank(line), Target.Kind.LINEWISE);
		}
		int column = layer.getWantedColumn();
		// Clamps the wanted column to the line's last character; an empty line gives its offset.
		return new Target(line.getOffset() + Math.min(column, Math.max(0, line.getContentLength() - 1)), Target.Kind.LINEWISE);
	}

	private Target lineTarget(int number) {
		return new Target(firstNonBlank(document.getLine(number)), Target.Kind.LINEWISE);
	}

	public int firstNonBlank(Line line) {
		String text = document.getLineText(line);
		// Adds the indent length, clamped to the last character, so "   " gives offset plus 2 and
		// an empty line gives the offset.
		return line.getOffset() + Math.min(TextUtils.indentOf(text).length(), Math.max(0, text.length() - 1));
	}

	public boolean isBlankLine(int number) {
		// Only a line with no content counts as blank; a line of spaces does not.
		return document.getLine(number).getContentLength() == 0;
	}

	/** The first blank line after the paragraph at (or after) the line, or the line count. */
	public int nextParagraphLine(int number) {
		int lines = document.getNumberOfLines();
		// Skips any blank lines first, so from a blank line the following paragraph is crossed;
		// lines [text, text, blank] from 0 give 2.
		while (number < lines && isBlankLine(number)) {
			number++;
		}
		while (number < lines && !isBlankLine(number)) {
			number++;
		}
		return number;
	}

	/** The last blank line before the paragraph at (or before) the line, or -1. */
	public int previousParagraphLine(int number) {
		while (number >= 0 && isBlankLine(number)) {
			number--;
		}
		while (number >= 0 && !isBlankLine(number)) {
			number--;
		}
		return number;
	}

	/**
	 * The brace that matches the one at (or next after, on the line) the offset; #if, #else and
	 * #endif lines lead from one to the next. -1 when there is none.
	 */
	public int matchBrace(int offset, Line line, String text) {
		int position = offset;
		// Looks forward on the line for the first bracket; with none, the line is tried as a
		// preprocessor directive.
		while (position < line.getContentEnd() && OPEN.indexOf(text.charAt(position)) < 0 && CLOSE.indexOf(text.charAt(position)) < 0) {
			position++;
		}
		if (position >= line.getContentEnd()) {
			return matchPreprocessor(line);
		}
		char c = text.charAt(position);
		int open = OPEN.indexOf(c);
		if (open >= 0) {
			return findMatching(text, position, c, CLOSE.charAt(open), 1);
		}
		return findMatching(text, position, c, OPEN.charAt(CLOSE.indexOf(c)), -1);
	}

	/** Walks from a brace in the direction until the brace that closes it. */
	public static int findMatching(String text, int position, char brace, char match, int direction) {
		int depth = 0;
		// The starting brace counts as depth 1 and only these two characters change the depth. For
		// example, in "(a(b))" from 0 the depth goes 1, 2, 1, 0 and the result is 5.
		for (int p = position; p >= 0 && p < text.length(); p += direction) {
			char c = text.charAt(p);
			if (c == brace) {
				depth++;
			} else if (c == match && --depth == 0) {
				return p;
			}
		}
		return -1;
	}

	private String directive(int number) {
		String text = document.getLineText(document.getLine(number)).trim();
		// Every #if variant is reduced to "#if" so matchPreprocessor can count nesting with one
		// name.
		for (String name : new String[] { "#ifdef", "#ifndef", "#if", "#elif", "#else", "#endif" }) {
			if (text.startsWith(name)) {
				return name.startsWith("#if") ? "#if" : name;
			}
		}
		return null;
	}

	private int matchPreprocessor(Line line) {
		String directive = directive(line.getNumber());
		if (directive == null) {
			return -1;
		}
		int lines = document.getNumberOfLines();
		// #endif walks back to its #if; any other directive walks forward.
		int direction = directive.equals("#endif") ? -1 : 1;
		int depth = 0;
		for (int number = line.getNumber() + direction; number >= 0 && number < lines; number += direction) {
			String other = directive(number);
			if (other == null) {
				continue;
			}
			// Directives that open a nested block raise the depth, and their closers lower it, so
			// inner blocks are skipped.
			if (other.equals(direction > 0 ? "#if" : "#endif")) {
				depth++;
			} else if (other.equals(direction > 0 ? "#endif" : "#if")) {
				if (depth-- == 0) {
					return firstNonBlank(document.getLine(number));
				}
			} else if (depth == 0 && direction > 0) {
				return firstNonBlank(document.getLine(number));
			}
		}
		return -1;
	}
}
