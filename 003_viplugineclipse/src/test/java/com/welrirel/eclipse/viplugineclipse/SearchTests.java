package com.welrirel.eclipse.viplugineclipse;

public class SearchTests extends ViTestCase {

    private static final String CONTENT = "1. first second, third, ..., last\r\n2. ffirst, second, tthird, ..., llast\r\n3. ffirst, second, tthird, ..., llast\r\n4. ffirst, second, tthird, ..., llast";
    private static final String CONTENT2 = "_BASE BASE _BASE BASE";
    private static final String CONTENT3 = "Text with UPPER and lowercase and uPper.";

    public SearchTests() {
        super(CONTENT);
    }

    public void testForwardSearch() {
        sendCommand("gg");
        sendCommand("/ff");
        sendCommand('\n');
        assertEquals(CONTENT.indexOf("ff"), editor.getCaretPosition());

        sendCommand("n");
        assertEquals(CONTENT.indexOf("ff", CONTENT.indexOf("3.")), editor.getCaretPosition());

        sendCommand("N");
        assertEquals(CONTENT.indexOf("ff"), editor.getCaretPosition());
    }

    public void testForwardRegExpSearch() {
        sendCommand("gg");
        sendCommand("/ff.*t");
        sendCommand('\n');
        assertEquals(CONTENT.indexOf("ff"), editor.getCaretPosition());
    }

    public void testBackwardSearch() {
        sendCommand(":set ws" + ENTER);
        sendCommand("gg");
        sendCommand("3j");
        sendCommand("?tt");
        sendCommand('\n');
        assertEquals(CONTENT.indexOf("tt", CONTENT.indexOf("3.")), editor.getCaretPosition());

        sendCommand("n");
        assertEquals(CONTENT.indexOf("tt"), editor.getCaretPosition());

        sendCommand("N");
        assertEquals(CONTENT.indexOf("tt", CONTENT.indexOf("3.")), editor.getCaretPosition());
    }

    public void testSearchCurrentWord() {
        editor.setCaretPosition(10);
        sendCommand("*");
        assertEquals(46, editor.getCaretPosition());
    }

    public void testSearchCurrentWordBackward() {
        editor.setCaretPosition(46);
        sendCommand("#");
        assertEquals(9, editor.getCaretPosition());
    }

    public void testSearchCurrentWordAfterNormalSearch() {
        layer.switchToCommandMode();
        sendCommand("/third");
        sendCommand('\n');
        editor.setCaretPosition(10);
        sendCommand("*");
        sendCommand("n");
        assertEquals(85, editor.getCaretPosition());
    }

    public void testSearchCharacter() {
        layer.switchToCommandMode();
        sendCommand("gg");
        // From offset 0, the t of "first" is at 7, then ; reaches "third" at 17 and "last" at 32.
        // A further ; stays at 32, since no t follows on that line.
        sendCommand("ft");
        assertEquals(7, editor.getCaretPosition());
        sendCommand(";");
        assertEquals(17, editor.getCaretPosition());
        sendCommand(";");
        assertEquals(32, editor.getCaretPosition());
        sendCommand(";");
        assertEquals(32, editor.getCaretPosition());
    }

    public void testSearchCurrentWordWithUnderscore() {
        layer.switchToCommandMode();
        setNewDocument(CONTENT2);
        sendCommand("gg");
        sendCommand("*");
        // * on "_BASE" skips the bare "BASE" at 6 and lands on the next "_BASE" at 11, so the
        // underscore counts as part of the word.
        assertEquals(11, editor.getCaretPosition());
    }

    public void testSearchButFindNextOccurence() {
        layer.switchToCommandMode();
        setNewDocument("baabaa");
        sendCommand("/b" + ENTER);
        // The caret already sits on the b at 0, so the search moves on to the b at 3.
        assertEquals(3, editor.getCaretPosition());
    }

    public void testSearchWithoutMatch() {
        layer.switchToCommandMode();
        setNewDocument("baabaa");
        sendCommand("/abc" + ENTER);
        // With no match the caret stays at 0.
        assertEquals(0, editor.getCaretPosition());
    }

    public void testSmartCaseSearch() {
        layer.switchToCommandMode();
        setNewDocument(CONTENT3);
        sendCommand("gg");
        sendCommand("/upper" + ENTER);
        sendCommand("gg");
        sendCommand("/uPper" + ENTER);
        // The mixed-case pattern skips "UPPER" at 10 and lands on "uPper" at 34, so it matched
        // case-sensitively. The lowercase search before it is not checked.
        assertEquals(34, editor.getCaretPosition());
    }
}
