package com.welrirel.viplugineclipse.viimplementation.util;

/**
 * One line of the document. The length includes the line delimiter; the last line has none.
 */
public class Line extends Region {
	private final int number;
	private final String delimiter;

	public Line(int number, int offset, int length, String delimiter) {
		super(offset, length);
		this.number = number;
		// A null delimiter is stored as "", so the content methods need no null check.
		this.delimiter = delimiter == null ? "" : delimiter;
	}

	/** The line number, counted from 0. */
	public int getNumber() {
		return number;
	}

	/** The delimiter that ends the line, "" for the last line. */
	public String getDelimiter() {
		return delimiter;
	}

	/** Offset just past the line's text, where its delimiter begins. */
	public int getContentEnd() {
		// For "abc\r\n" at offset 10 (length 5), the end is 15 and the content end is 13.
		return getEnd() - delimiter.length();
	}

	public int getContentLength() {
		return getLength() - delimiter.length();
	}

	/** Offset of the last character of the text, or the line start for an empty line. */
	public int getLastCharacter() {
		// For an empty line at 10 the content end is 10, and 9 would lie on the line before; the
		// max keeps 10.
		return Math.max(getOffset(), getContentEnd() - 1);
	}
}
