/*
 * Drives :map, :imap and :unmap by typing keystrokes, then checks the document text, caret offset
 * and mode. Each test resets the text with setNewDocument, defines a mapping, and sends keys that
 * the mapping should expand. Some tests end with :unmap to drop the j mapping they defined.
 */
package com.welrirel.eclipse.viplugineclipse;

import com.welrirel.viplugineclipse.preferences.PreferenceService;

public class MapCommandTests extends ViTestCase {

  /**
   * Three lines. After gg, one dd removes the first line and leaves RESULT2, and two dd remove the
   * first two lines and leave RESULT3.
   */
  private static final String CONTENT = "1. first \nafirst\n    3. ffirst";
  private static final String RESULT2 = "afirst\n    3. ffirst";
  private static final String RESULT3 = "    3. ffirst";
  
	public MapCommandTests() {
		super(CONTENT);
	}
	
	public final void testMapping() {
	  setNewDocument(CONTENT);
    sendCommand("gg");
    sendCommand(":map K dd" + ENTER);
    sendCommand("K");
    assertEquals(RESULT2, document.get());
	}
	
   public final void testMappingWithCounter() {
      setNewDocument(CONTENT);
      sendCommand("gg");
      sendCommand(":map K dd" + ENTER);
      // The count 2 reaches the expansion, so K acts as 2dd and deletes two lines.
      sendCommand("2K");
      assertEquals(RESULT3, document.get());
   }
	
	public final void testAddAndRunIMapCommand() {
	  setNewDocument(""); // clear content
	  sendCommand(":imap xx abcd" + ENTER);
    sendCommand("ixx");
    assertEquals("abcd", document.get());
	}
	
	public final void testAddAndRunMapCommand() {
	  setNewDocument("1\n2");
    sendCommand(":map j k" + ENTER);
    sendCommand("Gj");
    // G puts the caret on the second line at offset 2, and the mapped j moves up like k, to offset
    // 0.
    assertEquals(0, editor.getCaretPosition());
  }
	
	public final void testAddAndRunMapCommandInVisualMode() {
	   setNewDocument("1\n2");
	   PreferenceService.getInstance().setString("visuallinemodeimproved", "false");
	   sendCommand(":map j k" + ENTER);
	   sendCommand("GVj");
	   assertEquals(0, editor.getCaretPosition());
	   // The line-wise selection from the last line up to the first covers all of "1\n2": offset
	   // 0, length 3.
	   assertEquals(selectionManager.getSelection().getOffset(), 0);
	   assertEquals(selectionManager.getSelection().getLength(), 3);
	   sendCommand(":unmap j" + ENTER);
	}
	
	public final void testUnMapCommand() {
    setNewDocument("1\n2");
    sendCommand(":map j k" + ENTER);
    sendCommand(":unmap j" + ENTER);
    sendCommand("ggj");
    // With the mapping removed, j moves down again, from 0 to the second line at offset 2.
    assertEquals(2, editor.getCaretPosition());
  }
	
	public final void testAmbigousIMapCommand() {
      setNewDocument(""); // clear content
      sendCommand(":imap jk <ESC>" + ENTER);
      // After i, the j only starts the jk mapping, so the following a breaks the match and both j
      // and a are inserted as text.
      sendCommand("ija");
      assertEquals("ja", document.get());
   }
	
	public final void testAmbigousMapCommand() {
	   setNewDocument("1\n2");
      sendCommand(":map dx dd" + ENTER);
      sendCommand("ggdx");
      assertEquals("2", document.get());
      // Defining dx must not hide the built-in dd, which shares the d prefix.
      setNewDocument("1\n2");
      sendCommand("dd");
      assertEquals("2", document.get());
	}
	        
   public final void testSpecialCharacterMapCommand() {
     setNewDocument(""); // clear content
     sendCommand(":imap jk <ESC>" + ENTER);
     sendCommand("i");
     assertTrue(layer.isInInsertMode());
     sendCommand("jk");
     // The <ESC> in the expansion returns to command mode, and the mapped keys are not inserted,
     // so the document stays empty.
     assertTrue(layer.isInCommandMode());
     assertEquals("", document.get());
  }
   
   public final void testAddAndRunIMapCommand2() {
      setNewDocument(""); // clear content
      assertTrue(layer.isInCommandMode());
      sendCommand(":imap jk <ESC>" + ENTER);
      // The first j is typed, the following "jk" leaves insert mode.
      sendCommand("ijjk");
      assertTrue(layer.isInCommandMode());
      assertEquals("j", document.get());
   }
   
   public final void testReplaceCommandShouldntUseMapping() {
     setNewDocument("a");
     assertTrue(layer.isInCommandMode());
     sendCommand("gg");
     sendCommand(":map j k" + ENTER);
     // r takes its argument as a literal character, so j replaces the a even while j is mapped to
     // k.
     sendCommand("rj");
     assertEquals("j", document.get());
     sendCommand(":unmap j" + ENTER);
   }
	
}
