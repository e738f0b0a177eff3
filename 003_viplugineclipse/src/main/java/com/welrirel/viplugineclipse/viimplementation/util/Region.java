package com.welrirel.viplugineclipse.viimplementation.util;

/**
 * A stretch of the document: offset and length.
 */
public class Region {
	private final int offset;
	private final int length;

	public Region(int offset, int length) {
		this.offset = offset;
		this.length = length;
	}

	public int getOffset() {
		return offset;
	}

	public int getLength() {
		return length;
	}

	/**
	 * Exclusive: offset 4 with length 3 gives 7, the first offset past the region.
	 */
	public int getEnd() {
		return offset + length;
	}
}
