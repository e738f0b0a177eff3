package com.welrirel.viplugineclipse.viimplementation.util;

/**
 * One key as the vi layer sees it: the typed character, the key code of a key that types none
 * (an arrow key, for instance) and the modifier mask.
 */
public class ViKeyEvent {
	private final char character;
	private final int keyCode;
	private final int stateMask;

	/**
	 * All fields are final, so an event never changes after it is built.
	 */
	public ViKeyEvent(char character, int keyCode, int stateMask) {
		this.character = character;
		this.keyCode = keyCode;
		this.stateMask = stateMask;
	}

	public char getCharacter() {
		return character;
	}

	public int getKeyCode() {
		return keyCode;
	}

	public int getStateMask() {
		return stateMask;
	}
}
