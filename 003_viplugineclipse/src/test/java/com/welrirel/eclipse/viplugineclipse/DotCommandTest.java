package com.welrirel.eclipse.viplugineclipse;

public class DotCommandTest extends ViTestCase {

	// 01234567890
	private final static String CONTENT =  
	"1. first\r\n" +
	"2. second\r\n"	+
	"3. third";
	
	private final static String RESULT1_1 = 
		"abc1. first\r\n" +
		"2. second\r\n" +
		"3. third";

	private final static String RESULT1_2 = 
		"abcabc1. first\r\n" +
		"2. second\r\n" +
		"3. third";

	private final static String RESULT1_3 = 
		"xxxxxx1. first\r\n" +
		"2. second\r\n" +
		"3. third";
	// 0123456789a
	private final static String CONTENT2 =
		"abc123ghi\r\n" +
		"abc123ghi";
	
	private final static String RESULT2 =
		"abcdefghi\r\n" +
		"abc123ghi";
	private final static String RESULT2_1 =
		"abcdefghi\r\n" +
		"abcdefghi";

	public DotCommandTest() {
		super(CONTENT);
	}

	public void testDotCommandWithInsertMode() {
		layer.switchToCommandMode();
		sendCommand("gg");
		sendCommand("i");
		sendCommand("abc");
		assertEquals(RESULT1_1, document.get());		
		sendCommand(ESCAPE);
		sendCommand("0"); // go to start of line
		// Repeats the i plus "abc" insert at column 0, so "abc" appears twice.
		sendCommand(".");
		assertEquals(RESULT1_2, document.get());

	}

	public void testDotCommandMultiple_I() {
		layer.switchToCommandMode();
		sendCommand("gg");
		sendCommand("2l");
		sendCommand("3I");
		sendCommand("x");
		sendCommand(ESCAPE);
		// 3I inserted "x" three times at line start, ignoring the caret at column 2. The dot
		// repeats it with the same count, giving six.
		sendCommand(".");
		assertEquals(RESULT1_3, document.get());		

	}

	public void testDotCommandWithInsertAndSearch() {
		setNewDocument(CONTENT2);
		layer.switchToCommandMode();
		sendCommand("gg3l");
		sendCommand("c/g");
		sendCommand(ENTER);
		sendCommand("def");
		sendCommand(ESCAPE);
		assertEquals(RESULT2, document.get());
		sendCommand("j0f1");
		// The dot replays c/g with "def", replacing "123" up to the "g" on the second line.
		sendCommand(".");

		assertEquals(RESULT2_1, document.get());
	}
}
