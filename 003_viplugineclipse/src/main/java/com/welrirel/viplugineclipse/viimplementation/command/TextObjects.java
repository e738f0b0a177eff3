/*
 * Finds the range of a vi text object around the cursor, "i" for inner and "a" for the form with
 * surroundings, and returns it as a TextRange. compute dispatches on the object's second
 * character. Words are built from WordSeparatorUtils runs and paragraphs from the blank-line
 * helpers of Motions. Quotes are paired along the current line, and brackets use
 * Motions.findMatching with a backward scan of their own. Only paragraphs give a linewise range,
 * and every failure returns null.
 */
package com.welrirel.viplugineclipse.viimplementation.command;

import com.welrirel.viplugineclipse.DocumentAdapter;
import com.welrirel.viplugineclipse.viimplementation.layer.ViLayer;
import com.welrirel.viplugineclipse.viimplementation.util.Line;
import com.welrirel.viplugineclipse.viimplementation.util.WordSeparatorUtils;

/**
 * The text objects: i and a with w W (words), p (paragraphs), b ( ) B { } [ ] < > (pairs) and the
 * quotes " ' `.
 */
public class TextObjects {
	private static final String PAIRS = "()b[]<>{}B";

	private final ViLayer layer;
	private final DocumentAdapter document;

	public TextObjects(ViLayer layer) {
		this.layer = layer;
		this.document = layer.getDocument();
	}

	/** The range of the object around the cursor, or null where there is none. */
	public TextRange compute(String object, int count) {
		boolean inner = object.charAt(0) == 'i';
		char kind = object.charAt(1);
		int cursor = layer.getCursor();
		String text = document.get();
		switch (kind) {
		case 'w':
		case 'W':
			return word(text, cursor, count, inner, kind == 'W');
		case 'p':
			return paragraph(cursor, count, inner);
		case '"':
		case '\'':
		case '`':
			return quote(text, cursor, kind, inner);
		default:
			int index = PAIRS.indexOf(kind);
			if (index < 0) {
				return null;
			}
			index = index / 2 * 2;
			char open = PAIRS.charAt(index) == 'b' ? '(' : PAIRS.charAt(index) == 'B' ? '{' : PAIRS.charAt(index);
			char close = open == '(' ? ')' : open == '{' ? '}' : PAIRS.charAt(index + 1);
			return pair(text, cursor, count, open, close, inner);
		}
	}

	private TextRange word(String text, int cursor, int count, boolean inner, boolean bigWord) {
		WordSeparatorUtils words = layer.getWordSeparatorUtils();
		// An empty document, or a cursor at its end, has no word under it.
		if (cursor >= text.length()) {
			return null;
		}
		int start = words.getRunStart(text, cursor, bigWord);
		int end = cursor;
		boolean onBlank = Character.isWhitespace(text.charAt(cursor));
		for (int i = 0; i < count; i++) {
			end = words.getRunEnd(text, end, bigWord);
			// For "a", each count also takes the adjacent run of the other kind, blank after a
			// word or word after a blank, unless that run starts at a line break.
			if (!inner && end < text.length()) {
				boolean nextBlank = Character.isWhitespace(text.charAt(end));
				if (nextBlank != onBlank && text.charAt(end) != '\n' && text.charAt(end) != '\r') {
					end = words.getRunEnd(text, end, bigWord);
				}
			}
		}
		// If the range ended on a word character, no trailing blanks were taken, so leading spaces
		// and tabs are taken instead. In "foo bar" with the cursor on b, aw gives offsets 3 to 7.
		if (!inner && !onBlank && end > 0 && !Character.isWhitespace(text.charAt(end - 1))) {
			while (start > 0 && (text.charAt(start - 1) == ' ' || text.charAt(start - 1) == '\t')) {
				start--;
			}
		}
		return new TextRange(start, end, false);
	}

	private TextRange paragraph(int cursor, int count, boolean inner) {
		Motions motions = new Motions(layer);
		int first = document.getLinePosOfOffset(cursor);
		int last = first;
		int lines = document.getNumberOfLines();
		if (inner) {
			// Inner widens to the whole run of lines that are all blank or all non-blank; each
			// count then adds one run forward, and last-- makes last the final line of the last
			// run.
			while (first > 0 && motions.isBlankLine(first - 1) == motions.isBlankLine(first)) {
				first--;
			}
			for (int i = 0; i < count && last < lines; i++) {
				boolean blank = motions.isBlankLine(last);
				while (last < lines && motions.isBlankLine(last) == blank) {
					last++;
				}
			}
			last--;
		} else {
			// Outer advances with nextParagraphLine, which includes the blank lines after the
			// paragraph, and is clamped to the last line.
			for (int i = 0; i < count; i++) {
				last = motions.nextParagraphLine(last);
			}
			last = Math.min(last, lines - 1);
		}
		Line end = document.getLine(last);
		return new TextRange(document.getLine(first).getOffset(), end.getEnd(), true);
	}

	private TextRange quote(String text, int cursor, char quote, boolean inner) {
		Line line = document.getLineOfOffset(cursor);
		int open = -1;
		// Pairs quotes left to right, the first with the second and the third with the fourth. The
		// first pair whose closing quote is at or after the cursor decides the result. If the
		// cursor sits before that pair's opening quote, there is no object.
		for (int p = line.getOffset(); p < line.getContentEnd(); p++) {
			if (text.charAt(p) != quote) {
				continue;
			}
			if (open < 0) {
				open = p;
			} else if (cursor <= p) {
				return cursor >= open ? (inner ? new TextRange(open + 1, p, false) : new TextRange(open, p + 1, false)) : null;
			} else {
				open = -1;
			}
		}
		return null;
	}

	private TextRange pair(String text, int cursor, int count, char open, char close, boolean inner) {
		// The start is the cursor's own open brace, or the match of a close brace under it, or
		// else the nearest unclosed open before the cursor; each further count climbs one level
		// out.
		int start = cursor < text.length() && text.charAt(cursor) == open ? cursor : -1;
		if (start < 0 && cursor < text.length() && text.charAt(cursor) == close) {
			start = Motions.findMatching(text, cursor, close, open, -1);
		}
		if (start < 0) {
			start = enclosingOpen(text, cursor - 1, open, close);
		}
		for (int i = 1; i < count && start >= 0; i++) {
			start = enclosingOpen(text, start - 1, open, close);
		}
		if (start < 0) {
			return null;
		}
		int end = Motions.findMatching(text, start, open, close, 1);
		if (end < 0) {
			return null;
		}
		// Inner excludes both braces; outer includes them, hence end + 1.
		return inner ? new TextRange(start + 1, end, false) : new TextRange(start, end + 1, false);
	}

	/** The open brace, at or before the position, that is not closed before it. */
	private int enclosingOpen(String text, int position, char open, char close) {
		// Walking backward, each close raises the depth and each open lowers it; an open met at
		// depth 0 is unclosed. In "(a(b)c" from the c, ")" gives depth 1, the inner "(" brings it
		// back to 0, and the outer "(" at 0 is returned.
		int depth = 0;
		for (int p = position; p >= 0; p--) {
			char c = text.charAt(p);
			if (c == close) {
				depth++;
			} else if (c == open && depth-- == 0) {
				return p;
			}
		}
		return -1;
	}
}
