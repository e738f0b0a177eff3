/*
 * Tests how commands that enter insert mode (i, a, A, S, cc, C, o, O) place the caret and reshape
 * the text, driving the vi layer one key at a time through ViTestCase. In the shared CONTENT, four
 * lines are joined by CRLF, and the first line's text ends at offset 33, so the second line starts
 * at 35. Most expected offsets are derived from those two numbers. Tests that need other text
 * replace the document first and then put the layer back into command mode before sending keys.
 */
package com.welrirel.eclipse.viplugineclipse;

public class SwitchToInsertModeTest extends ViTestCase {

    private static final String CONTENT   = "1. first second, third, ..., last\r\n" +
                                            "2. ffirst, ssecond, tthird, ..., llast\r\n" +
                                            "3. ffirst, ssecond, tthird, ..., llast\r\n" +
                                            "4. ffirst, ssecond, tthird, ..., llast";
    /**
     * Expected text after the first line's content is removed: its line break stays, leaving an
     * empty first line.
     */
    private static final String RESULT1   = "\r\n" +
                                            "2. ffirst, ssecond, tthird, ..., llast\r\n" +
                                            "3. ffirst, ssecond, tthird, ..., llast\r\n" +
                                            "4. ffirst, ssecond, tthird, ..., llast";
    /**
     * Expected text after an empty line is opened between lines one and two.
     */
    private static final String RESULT2 = "1. first second, third, ..., last\r\n" +
                                            "\r\n" +
                                            "2. ffirst, ssecond, tthird, ..., llast\r\n" +
                                            "3. ffirst, ssecond, tthird, ..., llast\r\n" +
                                            "4. ffirst, ssecond, tthird, ..., llast";
    /**
     * Expected text after "2C" from offset 2: the rest of line one and all of line two are
     * removed, keeping "1." and one line break.
     */
    private static final String RESULT3 = "1.\r\n" +
                                            "3. ffirst, ssecond, tthird, ..., llast\r\n" +
                                            "4. ffirst, ssecond, tthird, ..., llast";

    private static final String CONTENT2  = "12";

    public SwitchToInsertModeTest() {
        super(CONTENT);
    }

    public void test_i() {
        setNewDocument(CONTENT2);
        layer.switchToCommandMode();

        sendCommand("gg");
        sendCommand("i");
        assertEquals(true, layer.isInInsertMode());
        sendCommand("abc");
        // Escape ends insert mode, and the caret steps back from 3 (just after "abc") onto the
        // last inserted character at 2.
        sendCommand('\u001b');
        assertEquals("abc12", document.get());
        assertEquals(2, getCaretPosition());
    }

    public void test_a() {
        setNewDocument(CONTENT2);
        layer.switchToCommandMode();
        sendCommand("gg");
        sendCommand("a");
        assertEquals(true, layer.isInInsertMode());
        // In "12" with the caret on '1' at 0, "a" moves it one place right to 1; after typing
        // "abc" and Escape the caret sits on the 'c' at 3.
        assertEquals(1, getCaretPosition());
        sendCommand("abc");
        sendCommand('\u001b');
        assertEquals("1abc2", document.get());
        assertEquals(3, getCaretPosition());

        setNewDocument(CONTENT);
        layer.switchToCommandMode();
        sendCommand("$");
        sendCommand("a");
        assertEquals(true, layer.isInInsertMode());
        // "last" first occurs at 29 in line one, so 29 + 4 = 33 is just past the line's final
        // character, before the CRLF.
        assertEquals(CONTENT.indexOf("last") + 4, getCaretPosition());

        // On an empty document "a" has no character to move past, so the caret stays at 0.
        setNewDocument("");
        layer.switchToCommandMode();
        sendCommand("a");
        assertEquals(true, layer.isInInsertMode());
        assertEquals(0, getCaretPosition());
    }

    public void test_A() {
        layer.switchToCommandMode();
        sendCommand("gg");
        sendCommand("A");
        assertEquals(true, layer.isInInsertMode());
        // The first CRLF is at 33, the end of line one's text.
        assertEquals(CONTENT.indexOf("\r\n"), getCaretPosition());

        setNewDocument("");
        layer.switchToCommandMode();
        sendCommand("A");
        assertEquals(true, layer.isInInsertMode());
        assertEquals(0, getCaretPosition());
    }

    public void test_S() {
        layer.switchToCommandMode();
        sendCommand("gg");
        sendCommand("S");
        assertEquals(true, layer.isInInsertMode());
        assertEquals(0, getCaretPosition());
        assertEquals(RESULT1, document.get());
    }

    public void test_cc() {
        layer.switchToCommandMode();
        sendCommand("gg");
        sendCommand("cc");
        assertEquals(RESULT1, document.get());
    }

    public void test_C() {
        layer.switchToCommandMode();
        sendCommand("l");
        sendCommand("C");
        // "l" puts the caret on offset 1, so "C" keeps "1" and clears the rest of the line, giving
        // "1" followed by RESULT1.
        assertEquals("1" + RESULT1, document.get());
    }

    public void testMultiple_C() {
        layer.switchToCommandMode();
        sendCommand("2l");
        sendCommand("2C");
        assertEquals(RESULT3, document.get());
    }

    public void test_o() {
        layer.switchToCommandMode();
        sendCommand("gg");
        sendCommand("o");
        assertEquals(RESULT2, document.get());
        // The new empty line begins at 35, right after line one's 33 characters and its CRLF.
        assertEquals(35, getCaretPosition());
    }

    public void test_O() {
        layer.switchToCommandMode();
        sendCommand("gg");
        sendCommand("j");
        sendCommand("O");
        assertEquals(RESULT2, document.get());
        // "2." starts at 37 in RESULT2, so 37 - 2 = 35 is the start of the empty line opened above
        // line two.
        assertEquals(RESULT2.indexOf("2.") - 2, getCaretPosition());
    }
}
