package com.welrirel.viplugineclipse.viimplementation.command;

/**
 * Where a motion goes, and how an operator takes the text up to it: without the character at the
 * far end (exclusive), with it (inclusive), or as whole lines.
 */
public class Target {
	public enum Kind { EXCLUSIVE, INCLUSIVE, LINEWISE }

	/**
	 * A document offset. An exclusive target may sit one past the last character of a line.
	 */
	public final int offset;
	public final Kind kind;

	public Target(int offset, Kind kind) {
		this.offset = offset;
		this.kind = kind;
	}
}
