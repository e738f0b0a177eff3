package com.welrirel.viplugineclipse.viimplementation.command;

/**
 * The text an operator works on: start, end (exclusive), and whether it is whole lines.
 */
public class TextRange {
	public final int start;
	public final int end;
	/**
	 * True for whole lines, as the paragraph objects give.
	 */
	public final boolean lines;

	public TextRange(int start, int end, boolean lines) {
		this.start = start;
		this.end = end;
		this.lines = lines;
	}
}
