/*
 * Checks J. Joining replaces a line break and the next line's leading spaces with one space. A
 * count of 2 behaves like no count, and 3 joins three lines. Trailing spaces, empty lines and runs
 * of blank lines are covered.
 */
package com.welrirel.eclipse.viplugineclipse;

public class JoinLineTest extends ViTestCase {

	private final static String CONTENT = 
		"1. first second, third, ..., last\r\n" +
		"2. ffirst, second, tthird, ..., llast\r\n" +
		"    3. ffirst, second, tthird, ..., llast";

	private final static String RESULT1 = 
		"1. first second, third, ..., last 2. ffirst, second, tthird, ..., llast\r\n" +
		"    3. ffirst, second, tthird, ..., llast";

	private final static String RESULT2 = 
		"1. first second, third, ..., last 2. ffirst, second, tthird, ..., llast 3. ffirst, second, tthird, ..., llast";

	public JoinLineTest() {
		super(CONTENT);
	}

	public void testJoinOneLine() {
		sendCommand("gg");
		sendCommand("J");
		assertEquals(RESULT1, document.get());
		// The caret ends on the inserted space, one position before "2.".
		assertEquals(RESULT1.indexOf("2.") - 1, editor.getCaretPosition());
	}
	public void testJoinTwoLines() {
		sendCommand("gg");
		sendCommand("2J");
		assertEquals(RESULT1, document.get());
	}

	public void testJoinManyLines() {
		sendCommand("gg");
		sendCommand("3J");
		assertEquals(RESULT2, document.get());
	}
	
	public void testJoinEmptyLine() {
		setNewDocument("1\r\n\r\n2\r\n3");
		sendCommand("gg");
		sendCommand("3J");
		// Joining across the empty line leaves two spaces between "1" and "2".
		assertEquals("1  2\r\n3", document.get());
	}
	public void testJoinLineRemoveSpaces() {
		setNewDocument("1   \r\n2");
		sendCommand("gg");
		sendCommand("J");
		// The line already ends in spaces, so no further space is added.
		assertEquals("1   2", document.get());
	}
	
	/**
	 * Joining a line followed by blank lines must remove only one newline.
	 */
	public void testJoinLineWithConsecutiveBlanks() {
		setNewDocument("x\n\n\n");
		sendCommand("gg");
		sendCommand("J");
		assertEquals("x \n\n", document.get());
	}
}
