/*
 * Exercises delete and change commands on an editor document. These include word, WORD and
 * character deletes, line deletes with CRLF and LF endings, paragraph motions and text objects, ex
 * ranges, goto-line and screen-relative motions, and search motions. Each test sends keys with
 * sendCommand and compares either the current line or the whole document with an expected string.
 * The constructor loads CONTENT, and tests that need other text call setNewDocument first.
 */
package com.welrirel.eclipse.viplugineclipse;

public class DeleteCommandsTest extends ViTestCase {

	/**
	 * Four CRLF lines, the last with no line break. RESULT1 to RESULT4 are the expected documents
	 * derived from it.
	 */
	private final static String CONTENT = 
		"1. first second, third, ..., last\r\n" +
		"2. ffirst, ssecond, tthird, ..., llast\r\n" +
		"3. ffirst, ssecond, tthird, ..., llast\r\n" +
		"4. ffirst, ssecond, tthird, ..., llast";

	private final static String RESULT1 = 
		"1. first second, third, ..., last\r\n" +
		"2. ffirst, ssecond, tthird, ..., llast\r\n" +
		"4. ffirst, ssecond, tthird, ..., llast";

	private final static String RESULT2 = 
		"1. first second, third, ..., last\r\n" +
		"2. ffirst, ssecond, tthird, ..., llast\r\n" +
		"3. ffirst, ssecond, tthird, ..., llast";

	/**
	 * From caret 1, 100x removes the rest of the first line's text but keeps its CRLF, leaving
	 * "1".
	 */
	private final static String RESULT3 = 
		"1\r\n" +
		"2. ffirst, ssecond, tthird, ..., llast\r\n" +
		"3. ffirst, ssecond, tthird, ..., llast\r\n" +
		"4. ffirst, ssecond, tthird, ..., llast";

	/**
	 * X at offset 10, the "e" of "second", removes the "s" before it at offset 9.
	 */
	private final static String RESULT4 = 
		"1. first econd, third, ..., last\r\n" +
		"2. ffirst, ssecond, tthird, ..., llast\r\n" +
		"3. ffirst, ssecond, tthird, ..., llast\r\n" +
		"4. ffirst, ssecond, tthird, ..., llast";

	/**
	 * Uses LF endings and has an empty third line, so line deletes can be checked across a blank
	 * line.
	 */
	private final static String CONTENT2 = 
		"1. first, second, third, ..., last\n" +
		"2. ffirst, ssecond, tthird, ..., llast\n" +
		"\n" +
		"3. ffirst, ssecond, tthird, ..., llast";

	private final static String RESULT2_1 = 
		"1. first, second, third, ..., last\n"	+
		"\n" +
		"3. ffirst, ssecond, tthird, ..., llast";

	private final static String RESULT2_2 = 
		"1. first, second, third, ..., last\n"	+
		"3. ffirst, ssecond, tthird, ..., llast";

	/**
	 * cw from offset 0 removes only "first" and keeps the space after it, giving RESULT3_1.
	 */
	private final static String CONTENT3 = "first second    third";
	private final static String RESULT3_1 = " second    third";

	private final static String CONTENT5 = "1234";
	private final static String RESULT5_1 = "134";

	public DeleteCommandsTest() {
		super(CONTENT);
	}

	public void testDeleteWordForward() {
		layer.switchToCommandMode();
		sendCommand("gg");
		// Punctuation is its own word, so dw removes only the digit. The later 3dw removes ". ",
		// "first " and "second", stopping at the comma.
		sendCommand("dw");
		assertEquals(". first second, third, ..., last\r\n", getLineText());

		sendCommand("3dw");
		assertEquals(", third, ..., last\r\n", getLineText());		
	}

	public void testDeleteWORDForward() {
		layer.switchToCommandMode();
		sendCommand("gg");
		// dW treats "1." as one WORD and removes it together with its trailing space.
		sendCommand("dW");
		assertEquals("first second, third, ..., last\r\n", getLineText());
	}

	/**
	 * vi takes the newline character to be a word and therefore when deleting the last word in a line it actually
	 * deletes the last character:
	 * 1. first second, third, ..., last 		 => 1. first second, third, ..., las
	 */
	public void testDeleteLastWordInLine() {
		sendCommand("$");
		sendCommand("dw");
		assertEquals("1. first second, third, ..., las\r\n", getLineText());		
	}

	/**
	 * vi takes the newline character to be a word and therefore when deleting the last word in a line it actually
	 * deletes the last character:
	 * 1. first second, third, ..., last 		 => 1. first second, third, ..., las
	 */
	public void testChangeLastWordInLine() {
		sendCommand("$");
		sendCommand("cw");
		assertEquals("1. first second, third, ..., las\r\n", getLineText());		
	}
	
	public void testChangeWordForward() {
		setNewDocument(CONTENT3);
		sendCommand("gg");
		sendCommand("cw");
		assertEquals(RESULT3_1, getLineText());		
	}
	
	public void testChangeWordForward2() {
		String CONTENT = "[i]);";
		setNewDocument(CONTENT);
		sendCommand("gg");
		sendCommand("l");
		// With the caret on "i", cw removes only that letter, because "]" starts a new word.
		sendCommand("cw");
		assertEquals("[]);", getLineText());
	}

	public void testChangeWordForward3() {
		String CONTENT = " == 1)";
		setNewDocument(CONTENT);
		sendCommand("gg");
		sendCommand("l");
		// On the first "=", cw removes the "==" run and leaves both surrounding spaces.
		sendCommand("cw");
		assertEquals("  1)", getLineText());
	}

	public void testChangeWordForward4() {
		String CONTENT = "S s = new S();";
		setNewDocument(CONTENT);
		sendCommand("gg");
		// 4l reaches the "=" at offset 4, and cw removes only that character.
		sendCommand("4l");
		sendCommand("cw");
		assertEquals("S s  new S();", getLineText());
	}

	public void testChangeWordForward5() {
		String CONTENT = "A B";
		setNewDocument(CONTENT);
		sendCommand("gg");
		sendCommand("cw");
		assertEquals(" B", getLineText());
	}
	
	public void testDeleteCharacterSelection() {
		editor.setCaretPosition(0);
		// 10x from offset 0 removes exactly ten characters, so the rest equals CONTENT from index
		// 10.
		sendCommand("10x");
		assertEquals(CONTENT.substring(10), document.get());		
	}
	public void testDeleteLineWindows() {
		sendCommand("gg");
		sendCommand("2j");
		sendCommand("dd");

		assertEquals(RESULT1, document.get());		
	}

	public void testDeleteLineLinux() {
		setNewDocument(CONTENT2);

		sendCommand("gg");
		sendCommand("j");
		sendCommand("dd");
		assertEquals(RESULT2_1, document.get());

		// After the first dd the caret sits on the empty line, and this dd removes it with its LF.
		sendCommand("dd");
		assertEquals(RESULT2_2, document.get());
	}

	public void testDeleteLastLine() {
		sendCommand("gg");
		sendCommand("3j");
		// The last line has no line break, so deleting it also removes the CRLF before it, as
		// RESULT2 shows.
		sendCommand("dd");

		assertEquals(RESULT2, document.get());		
	}

	public void testDeleteLastLineWhichIsEmpty() {
		// The trailing LF makes an empty third line, and deleting that line removes the preceding
		// LF.
		setNewDocument("1\n2\n");
		sendCommand("gg");
		sendCommand("2j");
		sendCommand("dd");

		assertEquals("1\n2", document.get());		
	}

	public void testDeleteCharacter() {
		editor.setCaretPosition(1);
		sendCommand("100x");

		assertEquals(RESULT3, document.get());		
	}

	public void testDeleteCharacterBackwards() {
		editor.setCaretPosition(10);
		sendCommand("X");

		assertEquals(RESULT4, document.get());		
	}
	
	public final void testDeleteToNextBlankLine() {
		final String CONTENT = "0\n\n1\n2\n\n\n\n3\n4";
		setNewDocument(CONTENT);
		sendCommand("gg");
		// Each d} deletes from the caret up to the next blank line. The third call finds no blank
		// line ahead and deletes to the end, which empties the document.
		sendCommand("d}");
		assertEquals("\n1\n2\n\n\n\n3\n4", document.get());
		sendCommand("d}");
		assertEquals("\n\n\n3\n4", document.get());
		sendCommand("d}");
		assertEquals("", document.get());
	}
	
	public final void testDeleteToPreviousBlankLine() {
		String CONTENT = "0\n\n1\n2\n\n\n\n3\n ";
		setNewDocument(CONTENT);
		sendCommand("G");
		// d{ deletes backward to the previous blank line, and the third call, with none left,
		// empties the document.
		sendCommand("d{");
		assertEquals("0\n\n1\n2\n\n\n", document.get());
		sendCommand("d{");
		assertEquals("0\n", document.get());
		sendCommand("d{");
		assertEquals("", document.get());
	}
	
	public final void testDeleteInnerParagraph() {
		String CONTENT = "0\n\n1\n2\n\n\n\n3\n";
		setNewDocument(CONTENT);
		sendCommand("gg5j");
		// gg5j lands inside the run of three blank lines, and dip removes that whole run.
		sendCommand("dip");
		assertEquals("0\n\n1\n2\n3\n", document.get());
	}
	
	public final void testDeleteInnerParagraph2() {
		String CONTENT = "0\n\n1\n2\n\n\n\n3\n";
		setNewDocument(CONTENT);
		sendCommand("gg3j");
		// With count 2, dip removes the paragraph "1","2" and the blank run after it as two units.
		sendCommand("2dip");
		assertEquals("0\n\n3\n", document.get());
	}
	
	public final void testDeleteParagraph() {
		String CONTENT = "0\n\n1\n2\n\n\n\n3\n";
		setNewDocument(CONTENT);
		sendCommand("gg");
		// From "0", dap removes the paragraph and the blank line that follows it.
		sendCommand("dap");
		assertEquals("1\n2\n\n\n\n3\n", document.get());
	}
	
	public final void testDeleteParagraph2() {
		String CONTENT = "0\n\n1\n2\n\n\n\n3\n";
		setNewDocument(CONTENT);
		sendCommand("ggj");
		// Starting on the blank line, dap removes four lines, "1", "2" and two blank lines,
		// leaving two of the four blank lines before "3".
		sendCommand("dap");
		assertEquals("0\n\n\n3\n", document.get());
	}
	public final void testDeleteParagraph3() {
		String CONTENT = "0\n\n1\n2\n\n\n\n3\n";
		setNewDocument(CONTENT);
		sendCommand("ggj");
		sendCommand("2dap");
		assertEquals("0\n", document.get());
	}

	public final void testDeleteCharacterLeft() {
		setNewDocument(CONTENT5);
		sendCommand("gg");
		sendCommand("l");
		sendCommand("dl");
		assertEquals(RESULT5_1, document.get());	
		
		setNewDocument(CONTENT5);
		sendCommand("gg");
		sendCommand("<CR>");
		// The token <CR> gives the same result as l, both alone and after d.
		sendCommand("d<CR>");
		assertEquals(RESULT5_1, document.get());		
	}
	
	public final void testDeleteCharacterRight() {
		setNewDocument(CONTENT5);
		sendCommand("gg");
		sendCommand("2l");
		sendCommand("dh");
		assertEquals(RESULT5_1, document.get());		
		
		setNewDocument(CONTENT5);
		sendCommand("gg");
		sendCommand("2<CR>");
		// 2<CR> followed by d<CL> matches 2l followed by dh, removing the "2" before the caret.
		sendCommand("d<CL>");
		assertEquals(RESULT5_1, document.get());
	}
	
	public final void testDeleteRange() {
		String CONTENT = 
			"1. first, second, third, ..., last\n"	+
			"2. ffirst, ssecond, tthird, ..., llast\n" +
			"\n" +
			"3. ffirst, ssecond, tthird, ..., llast";
		setNewDocument(CONTENT);

		sendCommand(":2,2d");
		sendCommand('\n');
		assertEquals(
			"1. first, second, third, ..., last\n"	+
			"\n" +
			"3. ffirst, ssecond, tthird, ..., llast", document.get());

		sendCommand(":2,2d");
		sendCommand('\n');

		assertEquals(
				"1. first, second, third, ..., last\n"	+
				"3. ffirst, ssecond, tthird, ..., llast", document.get());
	}
	
	public final void testDeleteRange2() {
		setNewDocument(CONTENT2);
		sendCommand("ggj");
		sendCommand("d3G");

		assertEquals(
				"1. first, second, third, ..., last\n"	+
				"3. ffirst, ssecond, tthird, ..., llast", document.get());
	}

	public final void testDeleteRange3() {
		setNewDocument(CONTENT2);
		sendCommand("ggjj");
		sendCommand("d2G");

		assertEquals(
				"1. first, second, third, ..., last\n"	+
				"3. ffirst, ssecond, tthird, ..., llast", document.get());		
	}
	
	public final void testDeleteRemovesEndOfLine() {
		final String CONTENT = 
			"This is just a test\n" +
			"Hello";

		setNewDocument(CONTENT);
		sendCommand("gg2w");
		// 2w reaches "just", and d3w removes "just ", "a " and "test" but stops before the line
		// break.
		sendCommand("d3w");
		assertEquals("This is \nHello", document.get());
	}
	
	public final void testDeleteToBottomOfScreen() {
		final String CONTENT = 
			"1\n" +
			"2\n" +
			"3\n" +
			"4";

		setNewDocument(CONTENT);
		sendCommand("gg2j");
		sendCommand("dL");
		assertEquals("1\n2", document.get());
	}
	
	public final void testDeleteToTopOfScreen() {
		final String CONTENT = 
			"1\n" +
			"2\n" +
			"3\n" +
			"4";

		setNewDocument(CONTENT);
		sendCommand("gg2j");
		sendCommand("dH");
		assertEquals("4", document.get());
	}
	
	public final void testDeleteToNext() {
		final String CONTENT = "1,2,3,4";
		setNewDocument(CONTENT);
		sendCommand("gg");
		// d/, deletes up to the comma found once ENTER ends the search. dn then repeats the search
		// from that comma and removes ",2".
		sendCommand("d/,");
		sendCommand(ENTER);
		assertEquals(",2,3,4", document.get());
		sendCommand("dn");
		assertEquals(",3,4", document.get());
	}
}
