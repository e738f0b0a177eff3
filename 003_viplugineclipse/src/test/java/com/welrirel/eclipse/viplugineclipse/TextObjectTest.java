/*
 * Tests vi text objects (aw, iw, iW, ab, ib, i( and i') combined with d, c and y, with and without
 * counts. Each test places the caret with w, l or t motions and then compares the whole document
 * afterwards. In the default sentence, "simple" spans offsets 10 to 15, and most tests target that
 * word. The parenthesised variants check which bracket pair is chosen for a given caret offset,
 * including nested pairs and a caret resting on a bracket itself.
 */
package com.welrirel.eclipse.viplugineclipse;

public class TextObjectTest extends ViTestCase {

    private static final String CONTENT  = "This is a simple Text object selection sentence.";
    private static final String RESULT1  = "This is a Text object selection sentence.";
    private static final String RESULT2  = "This is a  Text object selection sentence.";
    private static final String RESULT3  = "This is a object selection sentence.";
    private static final String RESULT4  = "This is a simple simple Text object selection sentence.";
    private static final String RESULT5  = "This is a simple simpleText object selection sentence.";

    private static final String CONTENT2 = "This is a (simple Text object) selection sentence.";
    private static final String RESULT2_1= "This is a () selection sentence.";
    private static final String RESULT2_2= "This is a  selection sentence.";
    private static final String RESULT2_3= "This is a (simple Text object)(simple Text object) selection sentence.";

    private static final String CONTENT3 = "This is a sel\tection sentence.";
    private static final String RESULT3_1 = "This is a \tection sentence.";

    private static final String CONTENT4 = "This is a (simple (Text) object) selection sentence.";

    public TextObjectTest() {
        super(CONTENT);
    }

    public void test_daw() {
        sendCommand("gg");
        // From offset 0, three word moves skip "This", "is" and "a", landing on "simple" at 10.
        sendCommand("3w");
        sendCommand("daw");
        assertEquals(RESULT1, document.get());
    }

    public void test_diw() {
        sendCommand("gg");
        sendCommand("3w");
        sendCommand("diw");
        // iw removes only the word, so the spaces on both sides remain and two spaces meet.
        assertEquals(RESULT2, document.get());
    }

    public void test_caw() {
        sendCommand("gg");
        sendCommand("3wll");
        sendCommand("caw");
        assertEquals(RESULT1, document.get());
    }

    public void test_2daw() {
        sendCommand("gg");
        sendCommand("3wll");
        // With a count of 2, aw takes both "simple " and "Text ", leaving "a object".
        sendCommand("2daw");
        assertEquals(RESULT3, document.get());
    }

    public void test_diW() {
        setNewDocument(CONTENT3);
        sendCommand("gg");
        // "3wl" puts the caret on the 'e' at 11; the tab ends the WORD, so only "sel" is removed
        // and the tab stays.
        sendCommand("3wl");
        sendCommand("diW");
        assertEquals(RESULT3_1, document.get());
    }

    public void test_ciw() {
        sendCommand("gg");
        sendCommand("3wll");
        sendCommand("ciw");
        assertEquals(RESULT2, document.get());
    }

    public void test_2diw() {
        sendCommand("gg");
        sendCommand("3wll");
        // For iw a count of 2 takes "simple" and the space after it, so the result matches the daw
        // result.
        sendCommand("2diw");
        assertEquals(RESULT1, document.get());
    }

    public void test_yaw() {
        sendCommand("gg");
        sendCommand("3wll");
        sendCommand("yaw");
        sendCommand("w");
        // w moves onto "Text" at 17, and P pastes the yanked "simple " before it.
        sendCommand("P");
        assertEquals(RESULT4, document.get());
    }

    public void test_yiw() {
        sendCommand("gg");
        sendCommand("3wll");
        sendCommand("yiw");
        sendCommand("w");
        // The yanked "simple" has no trailing space, so it is pasted flush against "Text".
        sendCommand("P");
        assertEquals(RESULT5, document.get());
    }

    public void test_dib() {
        setNewDocument(CONTENT2);
        sendCommand("gg");
        // Three word moves land on "(" at 10 because the bracket counts as its own word; "lll"
        // then puts the caret at 13, inside "simple".
        sendCommand("3wlll");
        sendCommand("dib");
        assertEquals(RESULT2_1, document.get());
    }

    public void test_dab() {
        setNewDocument(CONTENT2);
        sendCommand("gg");
        sendCommand("3wlll");
        sendCommand("dab");
        assertEquals(RESULT2_2, document.get());
    }

    public void test_2dib() {
        setNewDocument(CONTENT4);
        sendCommand("gg");
        // "tx" stops at 20, on the 'e' of "Text", which lies inside both pairs; a count of 2
        // selects the outer pair.
        sendCommand("tx");
        sendCommand("2dib");
        assertEquals(RESULT2_1, document.get());
    }

    public void test_yab() {
        setNewDocument(CONTENT2);
        // The ex command is sent as ordinary keys ending in ENTER, like any other input.
        sendCommand(":set ws" + ENTER);
        sendCommand("gg");
        sendCommand("3wlll");
        sendCommand("yab");
        // % and p place the yanked pair, parentheses included, directly after the closing
        // parenthesis.
        sendCommand("%");
        sendCommand("p");
        assertEquals(RESULT2_3, document.get());
    }

    public void test_delete_in_quote() {
        setNewDocument("'this is a text'");
        sendCommand("gg");
        // Offset 5 is the space after "this", inside the quotes; the quotes themselves survive.
        sendCommand("5l");
        sendCommand("di'");
        assertEquals("''", document.get());
    }

    public void test_delete_in_parentheses() {
        setNewDocument("foo(bar(param))");
        sendCommand("gg");
        // Offset 5 is in "bar", inside the outer pair only, so the inner "(param)" is removed with
        // it.
        sendCommand("5l");
        sendCommand("di(");
        assertEquals("foo()", document.get());
    }

    public void test_delete_in_parentheses2() {
        setNewDocument("(some ( text) more)");
        sendCommand("gg");
        // Offset 5 is the space before the inner "(", still outside that pair, so the outer pair
        // is emptied.
        sendCommand("5l");
        sendCommand("di(");
        assertEquals("()", document.get());
    }

    public void test_delete_in_parentheses3() {
        setNewDocument("(some ( text) more)");
        sendCommand("gg");
        // Offset 7 is inside the inner pair, so only " text" is removed.
        sendCommand("7l");
        sendCommand("di(");
        assertEquals("(some () more)", document.get());
    }

    public void test_delete_in_parentheses4() {
        setNewDocument("(some ( text) more)");
        sendCommand("gg");
        // With the caret on the opening bracket itself at 0, that bracket's pair is the one
        // emptied.
        sendCommand("dib");
        assertEquals("()", document.get());
    }

    public void test_delete_in_parentheses5() {
        setNewDocument("(some ( text) more)");
        // The keys can go as one string because sendCommand feeds them one at a time; offset 6 is
        // the inner "(" itself.
        sendCommand("gg6ldib");
        assertEquals("(some () more)", document.get());
    }

    public void test_delete_in_parentheses6() {
        setNewDocument("(some ( text) more)");
        // Offset 12 is the inner ")", which also selects the inner pair.
        sendCommand("gg12ldib");
        assertEquals("(some () more)", document.get());
    }

}
