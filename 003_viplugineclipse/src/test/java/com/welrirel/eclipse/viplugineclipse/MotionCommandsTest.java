/*
 * Checks caret motions: h, l, j, k, $, G, gg, counts that overshoot and are clamped, t/f/T/F
 * character search, { and } blank-line jumps, and the MoveLeft and MoveDown actions run directly.
 * Most tests use CONTENT, whose lines end in \r\n, so offsets skip two delimiter characters: line
 * one spans 0 to 32 and line two begins at 35.
 */
package com.welrirel.eclipse.viplugineclipse;

import com.welrirel.viplugineclipse.viimplementation.command.actions.motion.MoveDown;
import com.welrirel.viplugineclipse.viimplementation.command.actions.motion.MoveLeft;
import com.welrirel.viplugineclipse.viimplementation.parser.Mappings;

public class MotionCommandsTest extends ViTestCase {

	private static final String CONTENT = "1. first second, third, ..., last\r\n" +
	"2. ffirst, ssecond, tthird, ..., llast\r\n" +
	"3. ffirst, ssecond, tthird, ..., llast\r\n" +
	"4. ffirst, ssecond, tthird, ..., llast";
	/**
	 * The lines are a, b and c, then an empty line at offset 6, then d at 7.
	 */
	private static final String CONTENT2 = "a\nb\nc\n\nd";
	/**
	 * The trailing \n\n gives six lines, and the last two are empty, at offsets 8 and 9.
	 */
	private static final String CONTENT4 = "1\n2\n3\n4\n\n";
	
	
	public MotionCommandsTest() {
		super(CONTENT);
	}

	public final void testGotoLine() {
	   // Mappings are cleared first so that no mapping defined earlier changes what j does here.
	   Mappings.getInstance().clear();
		sendCommand("gg");
		assertEquals(0, editor.getCaretPosition());
		sendCommand("j");
		assertEquals((CONTENT).indexOf("2."), editor.getCaretPosition());
		sendCommand("l");
		sendCommand("j");
		// l then j keeps column 1, so the caret lands one past the start of line three.
		assertEquals((CONTENT).indexOf("3.") + 1, editor.getCaretPosition());
	}
	
	public final void testCursorLeft() {
		sendCommand("gg");
		sendCommand("$");
		sendCommand("h");
		assertEquals(31, editor.getCaretPosition());
		// An overshooting count stops at the start of the line.
		sendCommand("100h");
		assertEquals(0, editor.getCaretPosition());
	}

	public final void testCursorLeftArrow() {
		sendCommand("gg");
		sendCommand("j");
		(new MoveLeft(1, true)).execute();
		assertEquals(32, editor.getCaretPosition());
		sendCommand("G");
		(new MoveLeft(1000, true)).execute();
		assertEquals(0, editor.getCaretPosition());
      setNewDocument(CONTENT2);
      (new MoveDown(4,1,false)).execute();
      (new MoveLeft(1,true)).execute();
      // From d at 7, the left move lands on the empty line at 6.
      assertEquals(6, editor.getCaretPosition());
      sendCommand("gg");
      (new MoveDown(3,1,false)).execute();
      (new MoveLeft(1,true)).execute();
      // From the empty line at 6, the left move crosses the \n at 5 to c at 4.
      assertEquals(4, editor.getCaretPosition());
   }

	public final void testCursorRight() {
		sendCommand("gg");
		sendCommand("l");
		assertEquals(1, editor.getCaretPosition());
		sendCommand("3l");
		assertEquals(4, editor.getCaretPosition());
		sendCommand("100l");
		// The caret is clamped to 32, the last character before the \r\n at 33.
		assertEquals(CONTENT.indexOf("\r\n") - 1, editor.getCaretPosition());
	}
	
	public final void testCursorRightArrow() {
		sendCommand("gg");
		sendCommand("$");
		// <CR> advances across the line end here: from 32 it skips \r\n to 35, and a count of 1000
		// stops on the last character of the document.
		sendCommand("<CR>");
		assertEquals(35, editor.getCaretPosition());
		sendCommand("1000<CR>");
		assertEquals(CONTENT.length() - 1, editor.getCaretPosition());
	}
	
  public void testMoveDown()
  {
    sendCommand("gg");
    sendCommand("2j");
    assertEquals(2, getLinePos());
    sendCommand("j");
    assertEquals(3, getLinePos());
    // An overshooting count clamps to the last line, index 3 of 4.
    sendCommand("10000j");
    assertEquals(document.getNumberOfLines() - 1, document
      .getLinePosOfOffset(editor.getCaretPosition()));
    assertEquals("4. ffirst, ssecond, tthird, ..., llast", getLineText());
  }

  public void testMoveUp()
  {
    sendCommand("G");
    int pos = document.getLinePosOfOffset(editor.getCaretPosition());
    assertEquals(pos, document.getNumberOfLines() - 1);
    assertEquals("4. ffirst, ssecond, tthird, ..., llast", getLineText());
    sendCommand("2k");
    pos -= 2;
    assertEquals(pos, getLinePos());
    sendCommand("10000k");
    assertEquals(0, getLinePos());
    // getLineText includes the delimiter, so the first line ends in \r\n while the last line has
    // none.
    assertEquals("1. first second, third, ..., last\r\n", getLineText());
  }

  public void testMoveToCharacter()
  {
    sendCommand("gg");
    // The first t is at 7, in "first". t stops one before it, at 6, and f then finds that same t
    // and moves to 7.
    sendCommand("tt");
    assertEquals(6, editor.getCaretPosition());
    sendCommand("ft");
    assertEquals(7, editor.getCaretPosition());
  }

  public void testMoveToCharacterBackward()
  {
    sendCommand("gg");
    sendCommand("$");
    // From 32, the only f on the line is at 3, so T stops just after it, at 4, and F stops on it,
    // at 3.
    sendCommand("Tf");
    assertEquals(4, editor.getCaretPosition());
    sendCommand("Ff");
    assertEquals(3, editor.getCaretPosition());
  }
  
  public void testMoveToNextBlankLine() {
    // Blank lines start at 2 and at 7, 8 and 9, and the final 4 is at 12, the last offset.
    setNewDocument("0\n\n1\n2\n\n\n\n3\n4");
    sendCommand("gg");
    // } goes to the first blank line of each run, and when none is left, to the last character at
    // 12.
    sendCommand("}");
    assertEquals(2, editor.getCaretPosition());
    sendCommand("}");
    assertEquals(7, editor.getCaretPosition());
    sendCommand("}");
    assertEquals(12, editor.getCaretPosition());
    sendCommand("gg");
    sendCommand("3}");
    assertEquals(12, editor.getCaretPosition());
  }
  
  public void testMoveToPreviousBlankLine() {
    setNewDocument("0\n\n1\n2\n\n\n\n3\n4");
    sendCommand("G");
    // Going backward, { stops on the nearest blank line, 9 in the run of three, then on 2, then on
    // the document start at 0.
    sendCommand("{");
    assertEquals(9, editor.getCaretPosition());
    sendCommand("{");
    assertEquals(2, editor.getCaretPosition());
    sendCommand("{");
    assertEquals(0, editor.getCaretPosition());
    sendCommand("G");
    sendCommand("3{");
    assertEquals(0, editor.getCaretPosition());
  }
  
  public void testMoveDownBug() {
    setNewDocument(CONTENT4);
    assertEquals(6, document.getNumberOfLines());
    sendCommand("G");
    // G lands on the empty last line at 9, the end of the document, and k then moves to the empty
    // line at 8.
    assertEquals(9, editor.getCaretPosition());
    sendCommand("k");
    assertEquals(8, editor.getCaretPosition());
  }
  
  public void testMove() {
    // These are the same steps and offsets as testMoveDownBug.
    setNewDocument(CONTENT4);
    assertEquals(6, document.getNumberOfLines());
    sendCommand("G");
    assertEquals(9, editor.getCaretPosition());
    sendCommand("k");
    assertEquals(8, editor.getCaretPosition());
  }
  
}
