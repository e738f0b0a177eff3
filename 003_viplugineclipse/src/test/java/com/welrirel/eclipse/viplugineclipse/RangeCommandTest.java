/*
 * Checks ex range addresses on d, t, co and m: absolute line numbers, "." for the current line,
 * "$" for the last line, offsets such as +2 or $-1, and empty addresses. Each command is typed
 * after ":" and submitted with a newline or ENTER. The result is then compared with the whole
 * document text.
 */
package com.welrirel.eclipse.viplugineclipse;

public class RangeCommandTest extends ViTestCase
{
    /**
     * Four lines "1." to "4." joined by "\r\n", the last without a line end.
     */
    private static final String CONTENT = "1.\r\n2.\r\n3.\r\n4.";

    private static final String RESULT1 = "1.\r\n3.\r\n4.";

    private static final String RESULT2 = "1.\r\n4.";

    private static final String RESULT3 = "4.";

    private static final String RESULT4 = "1.\r\n4.";

    private static final String RESULT5 = "1.\r\n";

    private static final String RESULT6 = "1.\r\n2.\r\n1.\r\n2.\r\n3.\r\n4.";

    private static final String RESULT7 = "1.\r\n1.\r\n2.\r\n2.\r\n1.\r\n2.\r\n3.\r\n4.";

    public RangeCommandTest()
    {
        super(CONTENT);
    }

    public final void testDeleteAbsoluteRange()
    {
        setNewDocument(CONTENT);
        sendCommand(":2,2d");
        sendCommand('\n');
        assertEquals(RESULT1, document.get());
        sendCommand(":2,2d");
        sendCommand('\n');
        assertEquals(RESULT2, document.get());
    }

    public final void testDeleteRelativeRange1()
    {
        setNewDocument(CONTENT);
        sendCommand(":.,.+2d");
        sendCommand('\n');
        assertEquals(RESULT3, document.get());
    }

    public final void testDeleteRelativeRange2()
    {
        setNewDocument(CONTENT);
        sendCommand(":+1,+2d");
        sendCommand('\n');
        assertEquals(RESULT2, document.get());
    }

    public final void testDeleteRelativeRange3()
    {
        setNewDocument(CONTENT);
        sendCommand(":2,$-1d");
        sendCommand('\n');
        assertEquals(RESULT2, document.get());
    }

    public final void testDeleteRelativeRange4()
    {
        setNewDocument(CONTENT);
        sendCommand("j");
        sendCommand(":.,+2d");
        sendCommand('\n');
        assertEquals(RESULT5, document.get());
    }

    public final void testDeleteRelativeRange5()
    {
        setNewDocument(CONTENT);
        sendCommand("G");
        sendCommand(":.,-2d");
        sendCommand('\n');
        assertEquals(RESULT5, document.get());
    }

    public final void testDeleteRelativeRange6()
    {
        setNewDocument(CONTENT);
        sendCommand("ggj");
        sendCommand(":,$d");
        sendCommand('\n');
        assertEquals(RESULT5, document.get());
    }

    public final void testDeleteRelativeRange7()
    {
        setNewDocument(CONTENT);
        sendCommand("gg2j");
        sendCommand(":1,d");
        sendCommand('\n');
        assertEquals(RESULT3, document.get());
    }

    public final void testDeleteRelativeRange8()
    {
        setNewDocument(CONTENT);
        sendCommand("ggj");
        sendCommand(":,d");
        sendCommand('\n');
        assertEquals(RESULT1, document.get());
    }

    public final void testCopyRange()
    {
        setNewDocument(CONTENT);
        sendCommand(":1,2t2" + ENTER);
        assertEquals(RESULT6, document.get());

        sendCommand(":1,2co1" + ENTER);
        assertEquals(RESULT7, document.get());
    }

    public final void testCopyRange2()
    {
        setNewDocument("1\n2\n3");
        // t0 puts the copy above the first line.
        sendCommand(":1,2t0" + ENTER);
        assertEquals("1\n2\n1\n2\n3", document.get());
    }

    public final void testMoveRange1()
    {
        setNewDocument("1\n2\n3");
        sendCommand(":2,2m0" + ENTER);
        assertEquals("2\n1\n3", document.get());
    }

    public final void testMoveRange2()
    {
        setNewDocument("1\n2\n3");
        sendCommand(":2,2m$" + ENTER);
        assertEquals("1\n3" + "\r\n" + "2\n", document.get());
    }
}
