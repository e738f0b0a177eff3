/*
 * Drives ex-style substitute commands through the shared test harness and compares the whole
 * document text with an expected string after each one. Each test either keeps the CRLF content
 * given to the superclass constructor or loads other text with setNewDocument before sending
 * keystrokes. The cases cover line ranges, the g and i flags, regex groups and anchors, other
 * delimiters, an empty pattern or replacement, and case settings changed with :set.
 */
package com.welrirel.eclipse.viplugineclipse;

import com.welrirel.viplugineclipse.viimplementation.command.actions.ReplaceExpressionInSelection;

public class SearchReplaceTest extends ViTestCase {

    private static final String CONTENT = "1. first\r\n2. first\r\n3. first, first\r\n4. ffirst";

    private static final String RESULT1_1 = "1. whatever\r\n2. whatever\r\n3. whatever, whatever\r\n4. fwhatever";
    private static final String RESULT1_2 = "1. whatever-infirst\r\n2. whatever-infirst\r\n3. whatever-infirst, whatever-infirst\r\n4. fwhatever-infirst";

    private static final String RESULT1_3 = "1. first\r\n2. whatever\r\n3. whatever, whatever\r\n4. ffirst";

    private static final String RESULT1_4 = "1. whatever\r\n2. whatever\r\n3. whatever, first\r\n4. fwhatever";
    private static final String RESULT1_5 = "1. whatever\r\n2. whatever\r\n3. whatever\r\n4. whatever";

    private static final String CONTENT2 = "1. out.write(\r\n2. out.write(\r\n3. out.write(\", out.write(\"\r\n4. fout.write(";

    private static final String RESULT2_1 = "1. telnet.send(\r\n2. telnet.send(\r\n3. telnet.send(\", out.write(\"\r\n4. ftelnet.send(";
    private static final String RESULT2_2 = "1. write.out(\r\n2. write.out(\r\n3. write(\", out.write.out(\"\r\n4. fwrite.out(";
    private static final String RESULT2_3 = "1. (\r\n2. (\r\n3. (\", (\"\r\n4. f(";

    private static final String CONTENT3 = "eggs (eggs eggs\r\n(eggs eggs";
    private static final String RESULT3_1 = "eggs (cheese eggs\r\n(cheese eggs";

    public SearchReplaceTest() {
        super(CONTENT);
    }

    public void testMissingSlashesCommand() {
        try {
            // Every slash after the s is escaped, so the command has no unescaped delimiter and
            // the constructor is expected to throw.
            new ReplaceExpressionInSelection(":%s/phasePick\\/event\\/g", "");
        } catch (final IllegalArgumentException e) {
            return;
        }
        // Reached only when no IllegalArgumentException was thrown.
        assertTrue(false);
    }

    public void testFullFileReplacement() {
        sendCommand(":%s/first/whatever/g" + ENTER);
        assertEquals(RESULT1_1, document.get());
        // The replacement contains "first", but the expected text shows each match replaced once,
        // with no re-matching of inserted text.
        sendCommand(":%s/whatever/whatever-infirst/g" + ENTER);
        assertEquals(RESULT1_2, document.get());
    }

    public void testRangeReplacement() {
        sendCommand(":2,3s/first/whatever/g" + ENTER);
        assertEquals(RESULT1_3, document.get());
    }

    public void testNonGlobalReplacement() {
        sendCommand(":%s/first/whatever/" + ENTER);
        assertEquals(RESULT1_4, document.get());
    }

    public void testSimpleReplacementWithoutTrailingShlash() {
        setNewDocument("a");
        // The closing delimiter is left off and the command must still apply.
        sendCommand(":%s/a/b" + ENTER);
        assertEquals("b", document.get());
    }

    public void testReplacementWithSpacesInCommand() {
        // Spaces between the colon, the range and the s must be ignored, giving the same result as
        // the non-global case.
        sendCommand(":   %   s/first/whatever/" + ENTER);
        assertEquals(RESULT1_4, document.get());
    }

    public void testRegExpReplacement() {
        sendCommand(":%s/f.*t/whatever/g" + ENTER);
        assertEquals(RESULT1_5, document.get());
    }

    public void testNonGlobalRegExpReplacement() {
        setNewDocument(CONTENT2);
        sendCommand(":%s/out.write\\(/telnet.send(/" + ENTER);
        assertEquals(RESULT2_1, document.get());
    }

    public void testSearchReplaceWithBuffers() {
        setNewDocument(CONTENT2);
        sendCommand(":%s/\\(out\\).\\(w.*e\\)/\\2.\\1/g" + ENTER);
        assertEquals(RESULT2_2, document.get());
    }

    public void testSearchReplaceWithEmptyReplace() {
        setNewDocument(CONTENT2);
        sendCommand(":%s/out.write//g" + ENTER);
        assertEquals(RESULT2_3, document.get());
    }

    public void testSearchReplaceWithParantheses() {
        setNewDocument(CONTENT3);
        // An unescaped "(" is matched literally, so only "eggs" words preceded by "(" change.
        sendCommand(":%s/(eggs/(cheese/g" + ENTER);
        assertEquals(RESULT3_1, document.get());
    }

    public void testBackslashes() {
        setNewDocument("temp\\data");
        // After Java unescaping the command is :%s/\\/\//g, so the pattern is one escaped
        // backslash and the replacement an escaped slash.
        sendCommand(":%s/\\\\/\\//g" + ENTER);
        assertEquals("temp/data", document.get());
    }

    public void testIngoreCase() {
        // With noic only lowercase "foo" matches, while ic or the i flag makes "FOO" match too,
        // and the i flag wins over noic.
        sendCommand(":set noic" + ENTER);
        setNewDocument("foo FOO");
        sendCommand(":%s/foo/bar/g" + ENTER);
        assertEquals("bar FOO", document.get());
        sendCommand(":set ic" + ENTER);
        setNewDocument("foo FOO");
        sendCommand(":%s/foo/bar/g" + ENTER);
        assertEquals("bar bar", document.get());
        sendCommand(":set noic" + ENTER);
        setNewDocument("foo FOO");
        sendCommand(":%s/foo/bar/gi" + ENTER);
        assertEquals("bar bar", document.get());
        sendCommand(":set ic" + ENTER);
        setNewDocument("foo FOO");
        sendCommand(":%s/foo/bar/gi" + ENTER);
        assertEquals("bar bar", document.get());
    }

    public void testIngoreCase2() {
        sendCommand(":set noic" + ENTER);
        setNewDocument("foo FOO");
        // An uppercase pattern with the i flag still matches the lowercase "foo".
        sendCommand(":%s/FOO/bar/gi" + ENTER);
        assertEquals("bar bar", document.get());
    }

    public void testDifferentSeparators() {
        setNewDocument("foo FOO");
        // Comma, plus and hash each work as the delimiter after s.
        sendCommand(":%s,FOO,bar,gi" + ENTER);
        assertEquals("bar bar", document.get());

        setNewDocument("foo FOO");
        sendCommand(":%s+FOO+bar+gi" + ENTER);
        assertEquals("bar bar", document.get());

        setNewDocument("foo FOO");
        sendCommand(":%s#FOO#bar#gi" + ENTER);
        assertEquals("bar bar", document.get());
    }

    public void testSearchReplaceStartingOnFirstChar() {
        setNewDocument("foo foo");
        sendCommand(":%s,foo,bar,");
        // ENTER is sent as a separate keystroke from the command text.
        sendCommand(ENTER);
        assertEquals("bar foo", document.get());
    }

    public void testReplaceWithTab() {
        setNewDocument("foo bar");
        // The <TAB> token in the replacement becomes a tab character.
        sendCommand(":%s,foo,<TAB>,g" + ENTER);
        assertEquals("\t bar", document.get());
    }

    public void testSearchReplaceCommandWithoutSearchParameter() {
        setNewDocument("foo bar");
        sendCommand("/foo" + ENTER);
        // The empty pattern reuses the "foo" from the earlier / search.
        sendCommand(":%s,,bar,g" + ENTER);
        assertEquals("bar bar", document.get());
    }

    public void testSearchReplaceAddHashToLineBegin() {
        setNewDocument("1\n2\n3\n4");
        // ^ is a zero-width match at each line start, so "#" is inserted before every line.
        sendCommand(":%s/^/#/g" + ENTER);
        assertEquals("#1\n#2\n#3\n#4", document.get());
    }

    public void testSearchReplaceWithAnchor() {
        setNewDocument("startText\nendText\nTextBuffer\nTextEnd");
        // \< matches only at a word start, so the "Text" inside startText and endText stays
        // unchanged, and \> below matches only at a word end.
        sendCommand(":%s/\\<Text/TEXT/g" + ENTER);
        assertEquals("startText\nendText\nTEXTBuffer\nTEXTEnd", document.get());

        setNewDocument("startText\nendText\nTextBuffer\nTextEnd");
        sendCommand(":%s/Text\\>/TEXT/g" + ENTER);
        assertEquals("startTEXT\nendTEXT\nTextBuffer\nTextEnd", document.get());
    }
}
