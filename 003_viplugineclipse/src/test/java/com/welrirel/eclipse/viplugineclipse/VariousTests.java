/*
 * Collects separate checks on search, case changes, replace with Enter, repeat with ".", register
 * appends and the two caret styles chosen by the "elvis" preference. Most tests load their own
 * document, send keys, then check both the text and the caret offset. The preference is kept in a
 * shared service instance, so the elvis test switches it back when it finishes.
 */
package com.welrirel.eclipse.viplugineclipse;

import com.welrirel.viplugineclipse.preferences.PreferenceService;
import com.welrirel.viplugineclipse.viimplementation.registers.YankBufferHandler;
import com.welrirel.viplugineclipse.viimplementation.search.GetOccurences;
import com.welrirel.viplugineclipse.viimplementation.search.Search;
import com.welrirel.viplugineclipse.viimplementation.util.Region;

import java.util.Vector;

public class VariousTests extends ViTestCase {

    private static final String CONTENT = "1. first \nafirst\n    3. ffirst";
    private static final String RESULT1 = "1. FIRST \nAFIRST\n    3. ffirst";

    public VariousTests() {
        super(CONTENT);
    }

    public final void testGetOccurences() throws Exception {
        // "first" occurs at 3, inside "afirst" at 11 and inside "ffirst" at 25; with these
        // arguments, matches inside longer words are included.
        Vector<Region> occurences = GetOccurences.getAll(CONTENT, "first", true, Search.CaseSensitive.TRUE);
        assertEquals(3, occurences.size());
        Region region = occurences.get(0);
        assertEquals(3, region.getOffset());
        assertEquals(5, region.getLength());
        region = occurences.get(1);
        assertEquals(11, region.getOffset());
        assertEquals(5, region.getLength());
        region = occurences.get(2);
        assertEquals(25, region.getOffset());
        assertEquals(5, region.getLength());
    }

    public final void testChangeCase() throws Exception {
        sendCommand("gg");
        // gU with j covers lines one and two whole, so the third line stays lowercase.
        sendCommand("gUj");
        assertEquals(RESULT1, document.get());
    }

    public final void testReplaceWithEnter() {
        setNewDocument("123\r\n4");
        // "l" moves to the '2' at 1, and r followed by ENTER replaces it with a line break; the
        // result uses the document's CRLF even though ENTER is a bare '\n'.
        sendCommand("gglr");
        sendCommand(ENTER);
        assertEquals("1\r\n3\r\n4", document.get());
        // The caret ends on the '3' that starts the new line, at offset 3.
        assertEquals(document.get().indexOf("3"), editor.getCaretPosition());
    }

    public final void testDeleteAndPasteCursorPostion() {
        setNewDocument("123\n456\n789");
        // x deletes '1' and p puts it after '2', leaving the caret on '1' at 1; j then keeps
        // column 1 and lands on '5' at 5.
        sendCommand("ggxpj");
        assertEquals("213\n456\n789", document.get());
        assertEquals(document.get().indexOf("5"), editor.getCaretPosition());
    }

    public final void testCursorPositionAfterMultipleRepeat() {
        setNewDocument("");
        sendCommand("iabc" + ESCAPE);
        assertEquals("abc", document.get());
        sendCommand(".");
        // After Escape the caret is on 'c' at 2, so the repeat inserts "abc" before it; the next
        // repeat starts from the last inserted 'c' at 4.
        assertEquals("ababcc", document.get());
        sendCommand(".");
        assertEquals("abababccc", document.get());
    }

    public final void testAppendYankToRegister() {
        setNewDocument("123\n456\n789");
        sendCommand("gg");
        sendCommand("\"ayy");
        assertEquals("123\n", YankBufferHandler.getInstance().getBuffer("a").getText());
        sendCommand("j");
        // The uppercase register name appends the yanked line to register a instead of replacing
        // its text.
        sendCommand("\"Ayy");
        assertEquals("123\n456\n", YankBufferHandler.getInstance().getBuffer("a").getText());
    }

    public final void testChangeToLowercase() {
        setNewDocument("FOOOO");
        sendCommand("gg");
        sendCommand("guw");
        assertEquals("foooo", document.get());
    }

    public final void testChangeToLowercase2() {
        setNewDocument("FOOOO");
        sendCommand("gg");
        sendCommand("guW");
        assertEquals("foooo", document.get());
    }

    public final void testCursorPositioningViStyle() {
        setNewDocument("xxx\nxxx\nxxx\n");
        PreferenceService.getInstance().setString("elvis", "false");
        sendCommand("gg");
        sendCommand("i123" + ESCAPE);
        assertEquals("123xxx\nxxx\nxxx\n", document.get());
        // After Escape the caret sits on the '3' at 2; j keeps column 2 and lands on 9, because
        // line two starts at 7.
        assertEquals(2, editor.getCaretPosition());
        sendCommand("j");
        assertEquals(9, editor.getCaretPosition());
        sendCommand("0");
        assertEquals(7, editor.getCaretPosition());
        sendCommand(".");
        assertEquals("123xxx\n123xxx\nxxx\n", document.get());
        // The repeat inserts "123" at 7 and leaves the caret on its '3' at 9.
        assertEquals(9, editor.getCaretPosition());
        sendCommand("j");
        // In this style j keeps the column the repeat left, 2, reaching 16 on line three, which
        // starts at 14.
        assertEquals(16, editor.getCaretPosition());
    }

    public final void testCursorPositioningElvisStyle() {
        setNewDocument("xxx\nxxx\nxxx\n");
        PreferenceService.getInstance().setString("elvis", "true");
        sendCommand("gg");
        sendCommand("i123" + ESCAPE);
        assertEquals("123xxx\nxxx\nxxx\n", document.get());
        assertEquals(2, editor.getCaretPosition());
        sendCommand("j");
        assertEquals(9, editor.getCaretPosition());
        sendCommand("0");
        assertEquals(7, editor.getCaretPosition());
        sendCommand(".");
        assertEquals("123xxx\n123xxx\nxxx\n", document.get());
        assertEquals(9, editor.getCaretPosition());
        sendCommand("j");
        // Unlike the vi-style test, j lands at column 0 of line three, the column the caret had
        // before the repeat.
        assertEquals(14, editor.getCaretPosition());
        // setUp does not reset this preference, so without this line later tests would run in
        // elvis style.
        PreferenceService.getInstance().setString("elvis", "false");
    }
}
