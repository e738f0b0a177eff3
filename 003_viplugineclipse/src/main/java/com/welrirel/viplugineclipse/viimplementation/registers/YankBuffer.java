package com.welrirel.viplugineclipse.viimplementation.registers;

/**
 * The text of one register, and whether it holds whole lines.
 */
public class YankBuffer {
	private final String text;
	/**
	 * Whether the text is whole lines rather than characters.
	 */
	private final boolean lines;

	public YankBuffer(String text, boolean lines) {
		this.text = text;
		this.lines = lines;
	}

	public String getText() {
		return text;
	}

	public boolean isLines() {
		return lines;
	}
}
