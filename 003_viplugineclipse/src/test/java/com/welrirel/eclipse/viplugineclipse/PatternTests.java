/*
 * Checks the :g and :v ex commands, which run d, y, t or m on each line that does or does not
 * match a regular expression. Each test sends the whole command line plus ENTER and compares the
 * document or register text. The constructor starts from an empty buffer, and every test installs
 * its own with setNewDocument.
 */
package com.welrirel.eclipse.viplugineclipse;

import com.welrirel.viplugineclipse.viimplementation.registers.YankBufferHandler;

public class PatternTests extends ViTestCase
{
    public PatternTests()
    {
        super("");
    }

    public final void testGPatternDelete1()
    {
        setNewDocument("123\n456\n789");
        sendCommand(":g/456/d" + ENTER);
        assertEquals("123\n789", document.get());
    }

    public final void testGPatternDelete2()
    {
        setNewDocument("123\n1456\n1789");
        sendCommand(":g/1/d" + ENTER);
        // Every line contains "1", so nothing remains.
        assertEquals("", document.get());
    }

    public final void testGPatternDelete3()
    {
        setNewDocument("123\n456\n789\n123");
        sendCommand(":g/123/d" + ENTER);
        // Deleting the last line leaves the newline of the line above it in place.
        assertEquals("456\n789\n", document.get());
    }

    public final void testGPatternDelete4()
    {
        setNewDocument("abc\nadc\naca");
        sendCommand(":g/a.c/d" + ENTER);
        // The "." in the pattern matches any character, so "abc" and "adc" go and "aca" stays.
        assertEquals("aca", document.get());
    }

    public final void testVPatternDelete1()
    {
        setNewDocument("123\n456\n789");
        sendCommand(":v/456/d" + ENTER);
        assertEquals("456\n", document.get());
    }

    public final void testVPatternDelete2()
    {
        setNewDocument("123\n456\n789\n456");
        sendCommand(":v/456/d" + ENTER);
        assertEquals("456\n456", document.get());
    }

    public final void testVPatternDelete3()
    {
        setNewDocument("123\nabc\n789");
        sendCommand(":v/456/d" + ENTER);
        // No line contains "456", so :v deletes them all.
        assertEquals("", document.get());
    }

    public final void testGPatternYank1()
    {
        setNewDocument("1\n1\n2");
        // y with the 0 motion from column 0 yanks nothing into register a, so the appends below
        // start from an empty register.
        sendCommand("0\"ay0");
        // Uppercase A appends each matching line to register a instead of replacing it.
        sendCommand(":g/1/y A" + ENTER);
        assertEquals("1\n1\n", YankBufferHandler.getInstance().getBuffer("a").getText());
        sendCommand("G");
        sendCommand("\"ap");
        // In the expected text the pasted lines follow a "\r\n" after "2", the old last line.
        assertEquals("1\n1\n2" + "\r\n" + "1\n1\n", document.get());
    }

    public final void testVPatternYank1()
    {
        setNewDocument("1\n2\n3");
        sendCommand("0\"ay0");
        sendCommand(":v/1/y A" + ENTER);
        // The last line has no line end, so the appended register text ends without one.
        assertEquals("2\n3", YankBufferHandler.getInstance().getBuffer("a").getText());
        sendCommand("G");
        sendCommand("\"ap");
        assertEquals("1\n2\n3" + "\r\n" + "2\n3", document.get());
    }

    public final void testGPatternCopyTo1()
    {
        setNewDocument("1\n1\n2");
        sendCommand(":g/1/t $" + ENTER);
        assertEquals("1\n1\n2" + "\r\n" + "1\n1\n", document.get());
    }

    public final void testGPatternCopyTo2()
    {
        setNewDocument("1a\n2b\n3b");
        sendCommand(":g/b/t 0" + ENTER);
        // t 0 puts the copies above the first line.
        assertEquals("2b\n3b\n1a\n2b\n3b", document.get());
    }

    public final void testGPatternMove1()
    {
        setNewDocument("1\n1\n2");
        sendCommand(":g/1/m $" + ENTER);
        // Moving both matching lines to $ leaves "2" first, with the two moved lines after it.
        assertEquals("2" + "\r\n" + "1\n1\n", document.get());
    }

    public final void testGPatternMove2()
    {
        setNewDocument("1\n2\n3");
        sendCommand(":g/2/m 0" + ENTER);
        assertEquals("2\n1\n3", document.get());
    }

}
