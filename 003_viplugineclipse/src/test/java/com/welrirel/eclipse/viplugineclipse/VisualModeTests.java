/*
 * Drives the vi emulation through key strings passed to sendCommand, then checks the selection
 * manager's region, the caret position and the document text. It covers character-wise visual
 * mode, line-wise visual mode and block selection. Each test first switches the layer to command
 * mode and then sends gg, so motions start from offset 0; some tests replace the document
 * beforehand. Regions are checked as an offset plus a length, so each expected pair comes from
 * counting characters in the test text.
 */
package com.welrirel.eclipse.viplugineclipse;

import com.welrirel.viplugineclipse.preferences.PreferenceService;
import com.welrirel.viplugineclipse.viimplementation.util.Region;

import java.util.Vector;

public class VisualModeTests extends ViTestCase
{
	public VisualModeTests()
	{
		// Tests that don't call setNewDocument count offsets in this text: the first 'i' is at 2,
		// the word "is" covers 5 and 6, and 'a' is at 8.
		super("This is a line");
	}
	
	public final void testVisualSelection()
	{
		layer.switchToCommandMode();
		sendCommand("gg3lv");
		
		Region selection = selectionManager.getSelection();
		assertEquals(3, selection.getOffset());
		// A fresh v selection already covers the character under the caret, so the expected length
		// is 1 rather than 0.
		assertEquals(1, selection.getLength());
	}
	
	public final void testVisualSelection2()
	{
		layer.switchToCommandMode();
		sendCommand("gg3lvl");
		
		Region selection = selectionManager.getSelection();
		assertEquals(3, selection.getOffset());
		assertEquals(2, selection.getLength());
	}

	public final void testVisualSelectionWith_w_Movement()
	{
		layer.switchToCommandMode();
		sendCommand("gg5lvw");
		
		Region selection = selectionManager.getSelection();
		assertEquals(5, selection.getOffset());
		// w lands on 'a' at 8, and the region runs from the anchor at 5 up to, but not including,
		// offset 8.
		assertEquals(3, selection.getLength());
	}
	
	public final void testVisualSelectionWith_e_Movement()
	{
		layer.switchToCommandMode();
		sendCommand("gg5lve");
		
		Region selection = selectionManager.getSelection();
		assertEquals(5, selection.getOffset());
		// e stops on the 's' at 6, and that character is included, so the region covers 5 to 6.
		assertEquals(2, selection.getLength());
	}

	public final void testVisualSelectionWith_e_Movement2()
	{
		// Both motions stay on the first line, so the CRLF doesn't affect the result: w reaches 5
		// and e reaches 8, giving four characters.
		this.setNewDocument("test test\r\ntest test");
		layer.switchToCommandMode();
		sendCommand("ggwve");
		
		Region selection = selectionManager.getSelection();
		assertEquals(5, selection.getOffset());
		assertEquals(4, selection.getLength());
	}
	
	public final void testVisualSelectionWith_b_Movement()
	{
		layer.switchToCommandMode();
		sendCommand("gg6lvb");
		
		Region selection = selectionManager.getSelection();
		assertEquals(5, selection.getOffset());
		// b moves the caret from 6 back to 5, while the anchor character at 6 stays selected, so
		// the length is 2.
		assertEquals(2, selection.getLength());
	}
	
	public final void testVisualSelectionWith_f_Search()
	{
		layer.switchToCommandMode();
		sendCommand("ggvfi");
		
		Region selection = selectionManager.getSelection();
		assertEquals(0, selection.getOffset());
		// f i finds the 'i' at 2 and includes it; the t i test below stops one character earlier,
		// at 1.
		assertEquals(3, selection.getLength());
	}
	
	public final void testVisualSelectionWith_t_Search()
	{
		layer.switchToCommandMode();
		sendCommand("ggvti");
		
		Region selection = selectionManager.getSelection();
		assertEquals(0, selection.getOffset());
		assertEquals(2, selection.getLength());
	}
	
	public final void testVisualLineSelection()
	{
		setNewDocument("Line1\nLine2\nLine3");
		
		// The caret positions and lengths expected by the three line-mode tests assume this
		// preference is set to false.
		PreferenceService.getInstance().setString("visuallinemodeimproved", "false");
		
		layer.switchToCommandMode();
		sendCommand("ggV");
		
		assertEquals(5, getCaretPosition());
		Region selection = selectionManager.getSelection();
		assertEquals(0, selection.getOffset());
		// A length of 5 covers the text of Line1 without its newline, and the caret sits on that
		// newline at 5.
		assertEquals(5, selection.getLength());
	}
	
	
	public final void testVisualLineSelectionMovement_j()
	{
		setNewDocument("Line1\nLine2\nLine3");
		
		PreferenceService.getInstance().setString("visuallinemodeimproved", "false");
		
		layer.switchToCommandMode();
		sendCommand("ggVj");
		
		 assertEquals(12, getCaretPosition());
		 
		 Region selection = selectionManager.getSelection();
			assertEquals(0, selection.getOffset());
			// After j, the 12 characters cover Line1 and Line2 with both of their newlines, and
			// the caret rests at the start of Line3.
			assertEquals(12, selection.getLength());
	}
	
	public final void testVisualLineSelectionMovement_k()
	{
		setNewDocument("Line1\nLine2\nLine3");
		
		PreferenceService.getInstance().setString("visuallinemodeimproved", "false");
		
		layer.switchToCommandMode();
		sendCommand("ggjV");
		
		 assertEquals(11, getCaretPosition());
		 
		 sendCommand("k");
		 
		 Region selection = selectionManager.getSelection();
			assertEquals(0, selection.getOffset());
			// k extends the selection up onto Line1, and the expected span is the same 0 to 12
			// that j produces going down.
			assertEquals(12, selection.getLength());
	}
	
	public final void testDeleteVisualLineSelection()
	{
		setNewDocument("Line1\nLine2\nLine3");
		layer.switchToCommandMode();
		sendCommand("ggVd");
		
		assertEquals("Line2\nLine3", layer.getDocument().get());
	}
	
	public final void testDeleteOneEmptyLineVisualLineSelection()
	{
		setNewDocument("\nLine2\nLine3");
		
		layer.switchToCommandMode();
		sendCommand("ggV");
		Region selection = selectionManager.getSelection();
		
		assertEquals(0, selection.getOffset());
		// An empty line yields an empty region, yet d still removes the line together with its
		// newline.
		assertEquals(0, selection.getLength());
		
		sendCommand("d");
		
		assertEquals("Line2\nLine3", layer.getDocument().get());
	}
	
	public final void testVisualBlockSelectionMovementH()
	{
		setNewDocument("Line1\nLine2");
		layer.switchToCommandMode();
		sendCommand("gg3l!");
		
		Vector<Region> selections = selectionManager.getBlockSelections();
		assertEquals(1, selections.size());
		Region selection = selections.get(0);
		assertEquals(3, selection.getOffset());
		// The block starts as a single empty region at column 3.
		assertEquals(0, selection.getLength());
		
		sendCommand("h");
		selection = selectionManager.getBlockSelections().get(0);
		assertEquals(2, selection.getOffset());
		assertEquals(1, selection.getLength());
		
		sendCommand("h");
		selection = selectionManager.getBlockSelections().get(0);
		assertEquals(1, selection.getOffset());
		// Each h moves the start one column left and adds one to the length, so the region keeps
		// ending at column 3.
		assertEquals(2, selection.getLength());
	}
}
