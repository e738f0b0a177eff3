package com.welrirel.viplugineclipse.viimplementation.util;

/**
 * Finds word boundaries. A word is a run of letters, digits and underscores, or a run of other
 * non-blank characters; blanks and line delimiters separate words. A WORD (bigWord) is any run
 * of non-blank characters.
 */
public class WordSeparatorUtils {

	private int characterClass(char c, boolean bigWord) {
		// Class 0 is whitespace, including line delimiters; 1 is word characters (any non-blank
		// when bigWord); 2 is other punctuation.
		if (Character.isWhitespace(c)) {
			return 0;
		}
		if (bigWord || Character.isLetterOrDigit(c) || c == '_') {
			return 1;
		}
		return 2;
	}

	public boolean isWordCharacter(char c) {
		return characterClass(c, false) == 1;
	}

	public int getNextWord(String text, int position) {
		return getNextWord(text, position, false);
	}

	/** Start of the next word after position, or the text length when there is none. */
	public int getNextWord(String text, int position, boolean bigWord) {
		int i = position;
		// At or past the end there is no next word, so the length is returned.
		if (i >= text.length()) {
			return text.length();
		}
		int c = characterClass(text.charAt(i), bigWord);
		// Skips the rest of the current run (unless it starts on whitespace), then the whitespace
		// after it. In "ab  cd", position 0 gives 4.
		while (c != 0 && i < text.length() && characterClass(text.charAt(i), bigWord) == c) {
			i++;
		}
		while (i < text.length() && characterClass(text.charAt(i), bigWord) == 0) {
			i++;
		}
		return i;
	}

	public int getPreviousWord(String text, int position) {
		return getPreviousWord(text, position, false);
	}

	/** Start of the word before position (or of the word position is inside). */
	public int getPreviousWord(String text, int position, boolean bigWord) {
		// Starts one before the position, clamped to the text, so a caret on a word start moves to
		// the previous word.
		int i = Math.min(position, text.length()) - 1;
		while (i > 0 && characterClass(text.charAt(i), bigWord) == 0) {
			i--;
		}
		// Reaching 0, or an empty text, means the first word, which starts at 0.
		if (i <= 0) {
			return 0;
		}
		int c = characterClass(text.charAt(i), bigWord);
		// Walks back to the run start. In "ab cd", position 4 gives 3 and position 3 gives 0.
		while (i > 0 && characterClass(text.charAt(i - 1), bigWord) == c) {
			i--;
		}
		return i;
	}

	/** Last character of the word that ends after position. */
	public int getWordEnd(String text, int position, boolean bigWord) {
		// Starts one after the position so that standing on a word end moves on to the next word's
		// end.
		int i = position + 1;
		while (i < text.length() && characterClass(text.charAt(i), bigWord) == 0) {
			i++;
		}
		if (i >= text.length()) {
			// No word remains: the last offset, or 0 for an empty text.
			return Math.max(0, text.length() - 1);
		}
		int c = characterClass(text.charAt(i), bigWord);
		while (i + 1 < text.length() && characterClass(text.charAt(i + 1), bigWord) == c) {
			i++;
		}
		return i;
	}

	/** End (exclusive) of the run of characters of one class that starts at position. */
	public int getRunEnd(String text, int position, boolean bigWord) {
		int i = position;
		if (i >= text.length()) {
			return i;
		}
		int c = characterClass(text.charAt(i), bigWord);
		// Stops at "\n" and "\r" so a run never crosses into the next line.
		while (i < text.length() && characterClass(text.charAt(i), bigWord) == c && text.charAt(i) != '\n' && text.charAt(i) != '\r') {
			i++;
		}
		// At least one character is covered, even when the position sits on a delimiter.
		return Math.max(i, position + 1);
	}

	/** Start of the run of characters of one class that holds position. */
	public int getRunStart(String text, int position, boolean bigWord) {
		int i = position;
		// A position at or past the end is returned unchanged.
		if (i >= text.length()) {
			return i;
		}
		int c = characterClass(text.charAt(i), bigWord);
		while (i > 0 && characterClass(text.charAt(i - 1), bigWord) == c && text.charAt(i - 1) != '\n' && text.charAt(i - 1) != '\r') {
			i--;
		}
		return i;
	}
}
