/*
 * Exercises the > and < shift operators on single lines, counted lines, visual selections and
 * motions, comparing the document text afterwards. The right-shift tests set shiftwidth and
 * expandtab through :set before shifting, except the v-selection case, which sets only expandtab.
 * The left-shift tests load indented content and set neither, relying on whatever values are
 * already in effect. The expected strings show spaces when expandtab is on and a tab when it is
 * off.
 */
package com.welrirel.eclipse.viplugineclipse;

public class ShiftSelectionTest extends ViTestCase {

    private static final String CONTENT = "1.\r\n2.\r\n3.\r\n4.";
    private static final String RESULT1 = "    1.\r\n2.\r\n3.\r\n4.";
    private static final String RESULT2 = "    1.\r\n    2.\r\n3.\r\n4.";

    /**
     * Lines are indented by three spaces, four spaces and a tab, to show how each kind of indent
     * is removed.
     */
    private static final String CONTENT2 = "   1.\r\n    2.\r\n\t3.";
    private static final String RESULT2_1 = "1.\r\n    2.\r\n\t3.";
    private static final String RESULT2_2 = "1.\r\n2.\r\n\t3.";
    private static final String RESULT2_3 = "   1.\r\n2.\r\n3.";

    private static final String CONTENT3 = "1\r\n\r\n \r\n4";

    private static final String CONTENT4 = "1";
    /**
     * Ten spaces, matching shiftwidth=10.
     */
    private static final String RESULT4_1 = "          1";
    /**
     * With noexpandtab and shiftwidth 4 the indent is a single tab rather than four spaces.
     */
    private static final String RESULT4_2 = "\t1";

    public ShiftSelectionTest() {
        super(CONTENT);
    }

    public void testShiftSingleLineRight() {
        selectionManager.resetSelection();
        sendCommand(":set shiftwidth=4" + ENTER);
        sendCommand(":set expandtab" + ENTER);
        sendCommand("gg");
        sendCommand(">>");
        assertEquals(RESULT1, document.get());
    }

    public void testShiftMultipleLinesRight() {
        selectionManager.resetSelection();
        sendCommand(":set shiftwidth=4" + ENTER);
        sendCommand(":set expandtab" + ENTER);
        sendCommand("gg");
        sendCommand("2>>");
        assertEquals(RESULT2, document.get());
    }

    public void testShiftVisualSelectionRight() {
        setNewDocument("1\n2\n3\n4");
        selectionManager.resetSelection();
        // shiftwidth is not set here, so the expected four spaces depend on the value already in
        // effect.
        sendCommand(":set expandtab" + ENTER);
        sendCommand("gg");
        sendCommand("v");
        sendCommand("j");
        sendCommand(">"); // shift to right
        assertEquals("    1\n    2\n3\n4", document.get());
        // The dot repeats the shift on the same two lines, adding four more spaces.
        sendCommand("."); // shift once again
        assertEquals("        1\n        2\n3\n4", document.get());
    }

    public void testShiftVisualLineSelectionRight() {
        setNewDocument("1\n2\n3\n4");
        selectionManager.resetSelection();
        sendCommand(":set shiftwidth=4" + ENTER);
        sendCommand(":set expandtab" + ENTER);
        sendCommand("gg");
        sendCommand("V");
        sendCommand("j");
        sendCommand(">"); // shift to right
        assertEquals("    1\n    2\n3\n4", document.get());
        sendCommand("."); // shift once again
        assertEquals("        1\n        2\n3\n4", document.get());
    }

    public void testShiftSingleLineLeft() {
        setNewDocument(CONTENT2);
        selectionManager.resetSelection();
        sendCommand("gg");
        sendCommand("<<");
        assertEquals(RESULT2_1, document.get());
    }

    public void testShiftMultipleLinesLeft() {
        setNewDocument(CONTENT2);
        selectionManager.resetSelection();
        sendCommand("gg");
        sendCommand("2<<");
        assertEquals(RESULT2_2, document.get());
    }

    public void testShiftSelectionLeft() {
        setNewDocument(CONTENT2);
        selectionManager.resetSelection();
        sendCommand("gg");
        sendCommand("j");
        sendCommand("v");
        sendCommand("j");
        sendCommand("2<");
        assertEquals(RESULT2_3, document.get());
    }

    public void testShiftEmptyLineLeft() {
        setNewDocument(CONTENT3);
        selectionManager.resetSelection();
        sendCommand("gg");
        sendCommand("j");
        sendCommand("<<");
        assertEquals(CONTENT3, document.get());
    }

    public final void testShiftLineWithDifferentWidth() {
        setNewDocument(CONTENT4);
        selectionManager.resetSelection();
        sendCommand(":set shiftwidth=10" + ENTER);
        sendCommand(":set expandtab" + ENTER);
        sendCommand("gg");
        sendCommand(">>");
        assertEquals(RESULT4_1, document.get());
    }

    public final void testShiftRightAllLines() {
        setNewDocument("1\n2\n3\n4");
        selectionManager.resetSelection();
        sendCommand(":set shiftwidth=1" + ENTER);
        sendCommand(":set expandtab" + ENTER);
        sendCommand("gg");
        // >G shifts every line from the current one through the last.
        sendCommand(">G");
        assertEquals(" 1\n 2\n 3\n 4", document.get());
    }

    public final void testShiftLineExpandTabFalse() {
        setNewDocument(CONTENT4);
        selectionManager.resetSelection();
        sendCommand(":set shiftwidth=4" + ENTER);
        sendCommand(":set noexpandtab" + ENTER);
        sendCommand("gg");
        sendCommand(">>");
        assertEquals(RESULT4_2, document.get());
    }
}
