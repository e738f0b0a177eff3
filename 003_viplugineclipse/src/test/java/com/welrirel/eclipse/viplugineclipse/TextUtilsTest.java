/*
 * Checks the word-boundary helpers that the layer exposes, and the line-delimiter check in
 * TextUtils, against one fixed string. Each next-word check starts one character before an
 * expected word start, and each previous-word check starts one character after it; both expect
 * that word start back. The expected starts show three things. Runs of punctuation such as "." or
 * "()" form their own words. A "(" and a ")" separated by spaces are separate words. The search
 * also crosses the CRLF into the next line.
 */
package com.welrirel.eclipse.viplugineclipse;

import com.welrirel.viplugineclipse.viimplementation.util.TextUtils;
import com.welrirel.viplugineclipse.viimplementation.util.WordSeparatorUtils;

public class TextUtilsTest extends ViTestCase {

    private static final String CONTENT = "This is a simple.three()  line>string (  ) become\r\nTo test the functionality of\r\nthe TextModification class";
        
    public TextUtilsTest()
    {
        super(CONTENT);
    }
    
    public final void testGetNextWord() throws Exception {
        WordSeparatorUtils wordSeparatorUtils = layer.getWordSeparatorUtils();
        // The start offset is the character just before the expected word, e.g. the space at 10 -
        // 1 = 9 before "simple." at 10.
        assertEquals(content.indexOf("simple."), wordSeparatorUtils.getNextWord(content, content.indexOf("simple.") - 1));
        assertEquals(content.indexOf(".three()"), wordSeparatorUtils.getNextWord(content, content.indexOf(".three()") - 1));
        assertEquals(content.indexOf("three()"), wordSeparatorUtils.getNextWord(content, content.indexOf("three()") - 1));
        // From the 'e' that ends "three", the next word is the "()" run, not "line".
        assertEquals(content.indexOf("()  line"), wordSeparatorUtils.getNextWord(content, content.indexOf("()  line") - 1));
        assertEquals(content.indexOf("line>string"), wordSeparatorUtils.getNextWord(content, content.indexOf("line>string") - 1));
        assertEquals(content.indexOf("string (  )"), wordSeparatorUtils.getNextWord(content, content.indexOf("string (  )") - 1));
        assertEquals(content.indexOf("(  ) become"), wordSeparatorUtils.getNextWord(content, content.indexOf("(  ) become") - 1));
        assertEquals(content.indexOf(") become"), wordSeparatorUtils.getNextWord(content, content.indexOf(") become") - 1));
        assertEquals(content.indexOf("become"), wordSeparatorUtils.getNextWord(content, content.indexOf("become") - 1));
        // Starting on the '\n' of the CRLF, the next word is the first one on line two.
        assertEquals(content.indexOf("To test"), wordSeparatorUtils.getNextWord(content, content.indexOf("To test") - 1));
    }

    public final void testGetPreviousWord() throws Exception 
    {
        WordSeparatorUtils wordSeparatorUtils = layer.getWordSeparatorUtils();
        // From inside a word, e.g. offset 11 in "simple", the previous word start is that word's
        // own start, 10.
        assertEquals(content.indexOf("simple."), wordSeparatorUtils.getPreviousWord(content, content.indexOf("simple.") + 1));
        assertEquals(content.indexOf(".three()"), wordSeparatorUtils.getPreviousWord(content, content.indexOf(".three()") + 1));
        assertEquals(content.indexOf("three()"), wordSeparatorUtils.getPreviousWord(content, content.indexOf("three()") + 1));
        assertEquals(content.indexOf("()  line"), wordSeparatorUtils.getPreviousWord(content, content.indexOf("()  line") + 1));
        assertEquals(content.indexOf("line>string"), wordSeparatorUtils.getPreviousWord(content, content.indexOf("line>string") + 1));
        assertEquals(content.indexOf("string (  )"), wordSeparatorUtils.getPreviousWord(content, content.indexOf("string (  )") + 1));
        assertEquals(content.indexOf("(  ) become"), wordSeparatorUtils.getPreviousWord(content, content.indexOf("(  ) become") + 1));
        assertEquals(content.indexOf(") become"), wordSeparatorUtils.getPreviousWord(content, content.indexOf(") become") + 1));
        assertEquals(content.indexOf("become"), wordSeparatorUtils.getPreviousWord(content, content.indexOf("become") + 1));
        assertEquals(content.indexOf("To test"), wordSeparatorUtils.getPreviousWord(content, content.indexOf("To test") + 1));
    }

    public final void testEndsWithDelimiter() throws Exception 
    {
        // The result is true only when the last character ends a line: a space after CRLF does not
        // count, and the empty string gives false.
        assertEquals(true, TextUtils.endsWithDelimiter("\n"));
        assertEquals(false, TextUtils.endsWithDelimiter(" "));
        assertEquals(false, TextUtils.endsWithDelimiter(""));
        assertEquals(false, TextUtils.endsWithDelimiter("\r\n "));
        assertEquals(true, TextUtils.endsWithDelimiter("abc\r\n"));
        assertEquals(false, TextUtils.endsWithDelimiter(""));
    }
}
