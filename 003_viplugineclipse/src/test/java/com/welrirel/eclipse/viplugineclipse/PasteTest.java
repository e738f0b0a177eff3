/*
 * Checks the open-line, yank and paste commands (o, yw, yy, yj, p, P) by comparing the full
 * document text and the caret offset after each key sequence. Character-wise yanks are pasted
 * inside the line next to the caret. Line-wise yanks are pasted as whole lines below or above the
 * current line.
 */
package com.welrirel.eclipse.viplugineclipse;

public class PasteTest extends ViTestCase
{
    private static final String CONTENT = "1. first\r\n2. first\r\n    3. first, first\r\n4. ffirst";

    private static final String RESULT0 = "1. first\r\n2. first\r\n    3. first, first\r\n    \r\n4. ffirst";

    private static final String RESULT1 = "1. first\r\n2. first\r\n    3. first, first3\r\n4. ffirst";

    private static final String RESULT2 = "1. first\r\n1. first\r\n2. first\r\n    3. first, first\r\n4. ffirst";

    private static final String CONTENT2 = "first second";

    private static final String RESULT2_1 = "ffirst irst second";

    private static final String RESULT2_2 = "first first second";

    public PasteTest()
    {
        super(CONTENT);
    }

    public void testInsertStringBelowSimple()
    {
        sendCommand("gg");
        sendCommand("2j");
        sendCommand("o");

        assertEquals(RESULT0, document.get());
        // o on the indented third line repeats its four-space indent, and the caret sits just
        // after that indent.
        assertEquals(RESULT0.indexOf("    \r\n") + 4, editor.getCaretPosition());
    }

    public void testPasteString()
    {
        sendCommand("gg");
        sendCommand("2+");
        // 2+ lands on the first non-blank of the third line, "3". yw yanks only "3" because the
        // following "." is a separate word, and p after $ appends it to "first".
        sendCommand("yw");
        sendCommand("$");
        sendCommand("p");

        assertEquals(RESULT1, document.get());
    }

    public void testPasteLine()
    {
        sendCommand("gg");
        sendCommand("yy");
        sendCommand("p");

        assertEquals(RESULT2, document.get());
        // The caret goes to the start of the pasted line, offset 10.
        assertEquals(RESULT2.indexOf("1.", 2), editor.getCaretPosition());
    }

    public void testPasteLineAbove()
    {
        sendCommand("gg");
        sendCommand("yy");
        sendCommand("P");

        assertEquals(RESULT2, document.get());
        assertEquals(0, editor.getCaretPosition());
    }

    public void testPasteCursorPosition()
    {
        setNewDocument(CONTENT2);
        sendCommand("gg");
        sendCommand("yw");
        // yw yanks "first " with its trailing space, and p inserts it after the "f" at 0. The
        // caret ends on the last pasted character, offset 6.
        sendCommand("p");

        assertEquals(RESULT2_1, document.get());
        assertEquals(6, getCaretPosition());
    }

    public void testPasteAboveCursorPosition()
    {
        setNewDocument(CONTENT2);
        sendCommand("gg");
        sendCommand("yw");
        sendCommand("P");

        assertEquals(RESULT2_2, document.get());
        // P inserts at 0, so the last pasted character, the space, is at 5.
        assertEquals(5, getCaretPosition());
    }

    public void testPasteAboveCursorPositionWithFullLines()
    {
        setNewDocument("1\n2\n3");
        sendCommand("gg");
        sendCommand("yjj");
        sendCommand("P");

        assertEquals("1\n1\n2\n2\n3", document.get());
        assertEquals(2, getCaretPosition());
    }

    public void testPasteBelowAfterCursorMovement()
    {
        setNewDocument("int x = allFound.length;\nif( allFound.cardinality == 0 )");
        sendCommand("gg");
        // 3w reaches "allFound", and d$ cuts from there to the end of the line.
        sendCommand("3wd$");
        sendCommand("jwkp");

        // The text must equal the original, so after j, w and k the p has to put the cut text back
        // right after the remaining "int x = ".
        assertEquals("int x = allFound.length;\nif( allFound.cardinality == 0 )", document.get());
    }
}
