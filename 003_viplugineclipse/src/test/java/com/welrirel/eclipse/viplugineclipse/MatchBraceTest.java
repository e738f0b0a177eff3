/*
 * Checks % brace matching on a fixed line of mixed brackets: forward and backward jumps over
 * nested pairs, unmatched braces, a search that starts from a non-brace position, the effect on a
 * later n search, and cycling through #if/#else/#endif.
 */
package com.welrirel.eclipse.viplugineclipse;

public class MatchBraceTest extends ViTestCase {

	/**
	 * Offsets used below: [ at 0 matches ] at 23, { at 2 matches } at 21, { at 5 matches } at 17,
	 * { at 9 matches } at 13, ( at 25 matches ) at 27, and ( at 28 matches ) at 29. The { at 31
	 * and the ] at 37 have no partner.
	 */
	private static final String CONTENT = "[ { 1{ 2 { 3 } 4 } 5 } ] ( )() { abc ]";
	private static final String CONTENT2 = "abc{def}g{hc2";
	
	public MatchBraceTest() {
		super(CONTENT);
	}

	public void testGetNextBrace() {
		// From the space at 1, % scans forward to the { at 2 and jumps to its match at 21.
		sendCommand("l");
		sendCommand("%");
		assertEquals(21, editor.getCaretPosition()); 
	}

	public void testForwardMatching() {
		editor.setCaretPosition(9);
		sendCommand("%");
		assertEquals(13, editor.getCaretPosition()); 
	} 

	public void testNestedForwardMatching() {
		editor.setCaretPosition(2);
		sendCommand("%");
		assertEquals(21, editor.getCaretPosition()); 
	}

	public void testBackwardMatching() {
		editor.setCaretPosition(27);
		sendCommand("%");
		assertEquals(25, editor.getCaretPosition()); 
		editor.setCaretPosition(29);
		sendCommand("%");
		assertEquals(28, editor.getCaretPosition()); 
	}
	
	public void testNestedBackwardMatching() {
		editor.setCaretPosition(17);
		sendCommand("%");
		assertEquals(5, editor.getCaretPosition()); 
	} 

	public void testNoMatchingBraceForward() {
		// The { at 31 is never closed, so the caret stays where it was.
		editor.setCaretPosition(31);
		sendCommand("%");
		assertEquals(31, editor.getCaretPosition());
	}

	public void testNoMatchingBraceBackward() {
		// The final ] at 37 finds no opener, because scanning back, the ] at 23 takes the [ at 0.
		editor.setCaretPosition(CONTENT.length() - 1);
		sendCommand("%");
		assertEquals(CONTENT.length() - 1, editor.getCaretPosition());
	}

	public void testMatchingForwardThenBackward() {
		sendCommand("gg");
		sendCommand("%");
		assertEquals(23, editor.getCaretPosition());
		sendCommand("%");
		assertEquals(0, editor.getCaretPosition());
	}
	
	public void testMatchingBracketOverwritesLastSearch() {
	   setNewDocument(CONTENT2);
      sendCommand("gg");
      sendCommand("/c" + ENTER); // mark the first 'c' as search find
      sendCommand("l");
      sendCommand("%");
      // % moved the caret from the { at 3 to the } at 7, and n must still find the next c, at 11.
      sendCommand("n"); // search next
      assertEquals(CONTENT2.indexOf("c2"), editor.getCaretPosition());
   }
	
	public void testMantisBug721() {
	   setNewDocument("= (System.getProperty(foo) != null)");
      sendCommand("gg");
      // From the = at 0, % finds the ( at 2 and skips the inner pair to reach the ) at 34.
      sendCommand("%"); 
      assertEquals(34, editor.getCaretPosition());
   }
	
	public void testMantisBug721_2() {
      setNewDocument("(System(foo) e );");
      sendCommand("gg");
      sendCommand("v"); 
      sendCommand("%");
      // In visual mode the caret is asserted at 16, one past the ) at 15 that closes the ( at 0.
      assertEquals(16, editor.getCaretPosition());
   }
	
	public void testMantisBug767() {
      setNewDocument("#if\ntest\n#else\ntest\n#endif");
      sendCommand("gg");
      // #if is at 0, #else at 9 and #endif at 20, so each % goes to the next one, and #endif wraps
      // back to #if.
      sendCommand("%"); 
      assertEquals(9, editor.getCaretPosition());
      sendCommand("%"); 
      assertEquals(20, editor.getCaretPosition());
      sendCommand("%"); 
      assertEquals(0, editor.getCaretPosition());
   }
}
