/*
 * Checks the word motions w, W, b, B, e and E, with and without counts, by sending key sequences
 * through the ViTestCase helpers. Each test then compares the caret offset with the index of a
 * marker substring in the buffer text. Most tests start from the shared CONTENT, whose first line
 * mixes letters, dots, parentheses, a ">" and runs of spaces. Lowercase motions stop at each
 * change between a letter run and a punctuation run, while uppercase motions stop only after
 * whitespace. CONTENT2 and a few short documents installed with setNewDocument cover numbering,
 * underscores and leading tabs.
 */
package com.welrirel.eclipse.viplugineclipse;

public class MoveWordTest extends ViTestCase
{
    /**
     * In CONTENT, "simple" starts at 10, "." at 16, "three" at 17, "()" at 22, "line" at 26, ">"
     * at 30, "string" at 31, "(" at 38, ")" at 41, "become" at 43 and "To" at 50, just after the
     * "\n".
     */
    private static final String CONTENT = "This is a simple.three()  line>string (  ) become\nTo test the functionality of\r\nthe TextModification class";

    /**
     * Lines here end in "\r\n", so the word motions must also cross two-character line ends.
     */
    private static final String CONTENT2 = "1. first\r\n2. first\r\n    3. first, first\r\n4. ffirst";

    public MoveWordTest()
    {
        super(CONTENT);
    }

    public final void testWord()
    {
        sendCommand("gg");
        // From offset 0, 3w stops at "is" (5), then "a" (8), then "simple" (10).
        sendCommand("3w");
        assertEquals(CONTENT.indexOf("simple."), editor.getCaretPosition());
        sendCommand("w");
        // "." is punctuation, so it forms its own word between "simple" and "three".
        assertEquals(CONTENT.indexOf(".three()"), editor.getCaretPosition());
        sendCommand("w");
        assertEquals(CONTENT.indexOf("three()"), editor.getCaretPosition());
        sendCommand("w");
        // "()" is one run of punctuation, so w skips both characters at 22 and 23, then skips the
        // two spaces to reach "line".
        assertEquals(CONTENT.indexOf("()  line"), editor.getCaretPosition());
        sendCommand("w");
        assertEquals(CONTENT.indexOf("line>string"), editor.getCaretPosition());
        // The count 2 steps first onto ">" (30) and then onto "string" (31).
        sendCommand("2w");
        assertEquals(CONTENT.indexOf("string (  )"), editor.getCaretPosition());
        sendCommand("w");
        assertEquals(CONTENT.indexOf("(  ) become"), editor.getCaretPosition());
        sendCommand("w");
        assertEquals(CONTENT.indexOf(") become"), editor.getCaretPosition());
        sendCommand("w");
        assertEquals(CONTENT.indexOf("become"), editor.getCaretPosition());
        sendCommand("w");
        // The last w crosses the "\n" from "become" (43) to "To" (50).
        assertEquals(CONTENT.indexOf("To test"), editor.getCaretPosition());
    }

    public final void testWORD()
    {
        sendCommand("gg");
        // W breaks only at whitespace, so "simple.three()" and "line>string" each count as one
        // WORD.
        sendCommand("3W");
        assertEquals(CONTENT.indexOf("simple."), editor.getCaretPosition());
        sendCommand("W");
        assertEquals(CONTENT.indexOf("line>string"), editor.getCaretPosition());
        sendCommand("W");
        assertEquals(CONTENT.indexOf("(  ) become"), editor.getCaretPosition());
        sendCommand("W");
        assertEquals(CONTENT.indexOf(") become"), editor.getCaretPosition());
        sendCommand("W");
        assertEquals(CONTENT.indexOf("become"), editor.getCaretPosition());
        sendCommand("W");
        assertEquals(CONTENT.indexOf("To test"), editor.getCaretPosition());
    }

    public final void testWord2()
    {
        setNewDocument(CONTENT2);
        sendCommand("gg");
        // From 0 the stops are "." (1), "first" (3) and "2" (10): the digit and the dot are
        // separate words, and the "\r\n" is skipped.
        sendCommand("3w");
        assertEquals(CONTENT2.indexOf("2."), editor.getCaretPosition());
    }

    public final void testWordBack()
    {
        // b from "To" walks back across the "\n" to the start of "become".
        editor.setCaretPosition(CONTENT.indexOf("To test"));
        sendCommand("b");
        assertEquals(CONTENT.indexOf("become"), editor.getCaretPosition());
        sendCommand("b");
        assertEquals(CONTENT.indexOf(") become"), editor.getCaretPosition());
        sendCommand("b");
        assertEquals(CONTENT.indexOf("(  ) become"), editor.getCaretPosition());
        sendCommand("b");
        assertEquals(CONTENT.indexOf("string (  )"), editor.getCaretPosition());
        // 2b passes ">" (30) on its way to "line" (26).
        sendCommand("2b");
        assertEquals(CONTENT.indexOf("line>string"), editor.getCaretPosition());
        sendCommand("b");
        assertEquals(CONTENT.indexOf("()  line"), editor.getCaretPosition());
        sendCommand("b");
        assertEquals(CONTENT.indexOf("three()"), editor.getCaretPosition());
        sendCommand("b");
        assertEquals(CONTENT.indexOf(".three()"), editor.getCaretPosition());
        sendCommand("b");
        assertEquals(CONTENT.indexOf("simple."), editor.getCaretPosition());
    }

    public final void testWORDBack()
    {
        editor.setCaretPosition(CONTENT.indexOf("To test"));
        sendCommand("B");
        assertEquals(CONTENT.indexOf("become"), editor.getCaretPosition());
        sendCommand("B");
        assertEquals(CONTENT.indexOf(") become"), editor.getCaretPosition());
        sendCommand("B");
        assertEquals(CONTENT.indexOf("(  ) become"), editor.getCaretPosition());
        sendCommand("B");
        // B treats "line>string" as one WORD, so it jumps from 38 to 26 and then to 10, the start
        // of "simple.three()".
        assertEquals(CONTENT.indexOf("line>string"), editor.getCaretPosition());
        sendCommand("B");
        assertEquals(CONTENT.indexOf("simple."), editor.getCaretPosition());
    }

    public final void testCursorWordEnd()
    {
        sendCommand("gg");
        // e moves to the last character of a word: the end of "This" (3), then the end of "is"
        // (6), which is where "s a simple" begins.
        sendCommand("2e");
        assertEquals(CONTENT.indexOf("s a simple"), editor.getCaretPosition());
        sendCommand("e");
        // "a" is a one-letter word, so its end is its own offset 8.
        assertEquals(CONTENT.indexOf("a simple.three()"), editor.getCaretPosition());
        sendCommand("e");
        assertEquals(CONTENT.indexOf("e.three()"), editor.getCaretPosition());
        sendCommand("e");
        assertEquals(CONTENT.indexOf(".three()"), editor.getCaretPosition());
        sendCommand("e");
        assertEquals(CONTENT.indexOf("e()  line"), editor.getCaretPosition());
        sendCommand("e");
        // Ends at 23, the closing parenthesis that finishes the "()" run.
        assertEquals(CONTENT.indexOf(")  line"), editor.getCaretPosition());
        sendCommand("e");
        assertEquals(CONTENT.indexOf("e>string"), editor.getCaretPosition());
        sendCommand("2e");
        // 2e goes through the end of ">" (30) to the end of "string" (36).
        assertEquals(CONTENT.indexOf("g (  ) become"), editor.getCaretPosition());
        sendCommand("e");
        assertEquals(CONTENT.indexOf("(  ) become"), editor.getCaretPosition());
        sendCommand("e");
        assertEquals(CONTENT.indexOf(") become"), editor.getCaretPosition());
    }

    public final void testCursorWORDEnd()
    {
        sendCommand("gg");
        sendCommand("2E");
        assertEquals(CONTENT.indexOf("s a simple"), editor.getCaretPosition());
        sendCommand("E");
        assertEquals(CONTENT.indexOf("a simple.three()"), editor.getCaretPosition());
        sendCommand("E");
        // E runs to the end of the WORD "simple.three()", the ")" at 23.
        assertEquals(CONTENT.indexOf(")  line"), editor.getCaretPosition());
        sendCommand("E");
        assertEquals(CONTENT.indexOf("g (  ) become"), editor.getCaretPosition());
        sendCommand("E");
        assertEquals(CONTENT.indexOf("(  ) become"), editor.getCaretPosition());
        sendCommand("E");
        assertEquals(CONTENT.indexOf(") become"), editor.getCaretPosition());
    }

    public final void testWordBug()
    {
        // The expected 7 is the "_" after "return ", so the underscore starts a word rather than
        // being skipped as a separator.
        setNewDocument("return _test;");
        sendCommand("gg");
        sendCommand("w");
        assertEquals(7, editor.getCaretPosition());

        setNewDocument("    _test;");
        sendCommand("gg");
        sendCommand("w");
        // With only spaces before it, the word begins at 4.
        assertEquals(4, editor.getCaretPosition());
    }

    public final void testWordBug2()
    {
        // A tab, four spaces, a tab and a space fill offsets 0 to 6, so w must skip mixed
        // whitespace to reach "_" at 7.
        setNewDocument("\t    \t _test;");
        sendCommand("gg");
        sendCommand("w");
        assertEquals(7, editor.getCaretPosition());
    }

    public final void testWordBug3()
    {
        setNewDocument(" == 1)");
        sendCommand("gg");
        // l places the caret on the first "=" (1); w then leaves the "==" run and the space and
        // stops on "1" at 4.
        sendCommand("l");
        sendCommand("w");
        assertEquals(4, editor.getCaretPosition());
    }
}
