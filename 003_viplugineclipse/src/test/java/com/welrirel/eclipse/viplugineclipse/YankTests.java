/*
 * Checks that yanks from normal mode and from the ex commands :y and :ya fill the current or named
 * registers of YankBufferHandler, and that p pastes a yanked line. Each test switches to command
 * mode, clears any selection, and moves to the start or the end of the document before yanking.
 */
package com.welrirel.eclipse.viplugineclipse;

import com.welrirel.viplugineclipse.viimplementation.registers.YankBufferHandler;

public class YankTests extends ViTestCase
{
	private static final String CONTENT = "1. first second, third, ..., last\r\n2. ffirst, ssecond, tthird, ..., llast";
	
	private static final String RESULT = "1. first s";
	/**
	 * This is the expected text after yanking the last line and pasting it below: the second line
	 * appears twice, joined by CRLF.
	 */
	private static final String RESULT2 = CONTENT + "\r\n" + CONTENT.substring(CONTENT.indexOf('\n') + 1);
	
	public YankTests()
	{
		super(CONTENT);
	}
	
	public void testYankAndCheckBuffer()
	{
		layer.switchToCommandMode();
		selectionManager.resetSelection();
		sendCommand("gg");
		// 10yl takes the ten characters starting at offset 0, which is exactly RESULT.
		sendCommand("10yl");
		
		assertEquals(RESULT, YankBufferHandler.getInstance().getCurrentBuffer().getText());
	}
	
	public void testExCommandYankRange()
	{
		setNewDocument("1\n2\n3");
		
		layer.switchToCommandMode();
		selectionManager.resetSelection();
		sendCommand("gg");
		sendCommand(":1,2y" + ENTER);
		
		assertEquals("1\n2\n", YankBufferHandler.getInstance().getCurrentBuffer().getText());
		
		sendCommand(":1,3ya" + ENTER);
		
		// A range that ends on the last line has no trailing newline, because the document itself
		// ends without one.
		assertEquals("1\n2\n3", YankBufferHandler.getInstance().getCurrentBuffer().getText());
	}
	
	public void testExCommandYankRangeIntoNamedRegister()
	{
		setNewDocument("1\n2\n3");
		
		layer.switchToCommandMode();
		selectionManager.resetSelection();
		sendCommand("gg");
		// A register name after y or ya sends the yanked lines to that named register instead of
		// the current buffer.
		sendCommand(":1,2y a" + ENTER);
		
		assertEquals("1\n2\n", YankBufferHandler.getInstance().getBuffer("a").getText());
		
		sendCommand(":1,3ya b" + ENTER);
		
		assertEquals("1\n2\n3", YankBufferHandler.getInstance().getBuffer("b").getText());
	}
	
	public void testYankLine()
	{
		layer.switchToCommandMode();
		selectionManager.resetSelection();
		sendCommand("G");
		sendCommand("yy");
		sendCommand("p");
		
		assertEquals(RESULT2, document.get());
	}
}
