/*
 * Checks how Parser.parse splits a vi key sequence into a ParsedCommand: the repeat counter, the
 * operation with counts and register removed, the modifier that follows the operator, and the
 * register. For ex input it also checks the range and the command text. Each test parses literal
 * strings and compares fields, with no editor or document involved.
 */
package com.welrirel.eclipse.viplugineclipse;

import com.welrirel.viplugineclipse.viimplementation.parser.ParsedCommand;
import com.welrirel.viplugineclipse.viimplementation.parser.Parser;

import junit.framework.TestCase;

public class CommandParserTest extends TestCase {

	/**
	 * Compares all four fields at once. Every input here without a "\"x" prefix expects register
	 * "1".
	 */
	private void assertParsedCommand(ParsedCommand pc, int counter, String operation, String modifier, String register ) {
		assertEquals(counter, pc.getCounter());
		assertEquals(operation, pc.getOperation());
		assertEquals(modifier, pc.getModifier());
		assertEquals(register, pc.getRegister());
	}

	public final void testCommandParser() {
		ParsedCommand pc;

		pc = Parser.parse("cc");
		assertParsedCommand(pc, 1, "cc", "c", "1");

		pc = Parser.parse("3dd");
		assertParsedCommand(pc, 3, "dd", "d", "1");

		// A count before the operator and one before the motion are multiplied, so 3 times 3 gives
		// 9, and both digits are dropped from "dw".
		pc = Parser.parse("3d3w");
		assertParsedCommand(pc, 9, "dw", "w", "1");

		pc = Parser.parse("d2tx");
		assertParsedCommand(pc, 2, "dtx", "tx", "1");

		pc = Parser.parse(">>");
		assertParsedCommand(pc, 1, ">>", ">", "1");

		pc = Parser.parse("3<<");
		assertParsedCommand(pc, 3, "<<", "<", "1");

		// Multi-digit counts multiply the same way: 11 times 10 gives 110.
		pc = Parser.parse("11d10d");
		assertParsedCommand(pc, 110, "dd", "d", "1");

		// A 0 after r, y, f, d or c becomes the modifier rather than part of a count, so the
		// counter stays 1.
		pc = Parser.parse("r3");
		assertParsedCommand(pc, 1, "r3", "3", "1");

		pc = Parser.parse("y0");
		assertParsedCommand(pc, 1, "y0", "0", "1");

		pc = Parser.parse("f0");
		assertParsedCommand(pc, 1, "f0", "0", "1");

		pc = Parser.parse("r0");
		assertParsedCommand(pc, 1, "r0", "0", "1");

		pc = Parser.parse("d0");
		assertParsedCommand(pc, 1, "d0", "0", "1");

		pc = Parser.parse("c0");
		assertParsedCommand(pc, 1, "c0", "0", "1");

		// A bare motion with no operator has an empty modifier, while d} below gets "}" as its
		// modifier.
		pc = Parser.parse("{");
		assertParsedCommand(pc, 1, "{", "", "1");

		pc = Parser.parse("}");
		assertParsedCommand(pc, 1, "}", "", "1");

		pc = Parser.parse("d}");
		assertParsedCommand(pc, 1, "d}", "}", "1");

		pc = Parser.parse("y{");
		assertParsedCommand(pc, 1, "y{", "{", "1");

		pc = Parser.parse(">%");
		assertParsedCommand(pc, 1, ">%", "%", "1");

		pc = Parser.parse("W");
		assertParsedCommand(pc, 1, "W", "", "1");

		pc = Parser.parse("fu");
		assertParsedCommand(pc, 1, "fu", "u", "1");

		pc = Parser.parse("u");
		assertParsedCommand(pc, 1, "u", "", "1");

		pc = Parser.parse("zz");
		assertParsedCommand(pc, 1, "zz", "z", "1");

		pc = Parser.parse("ZZ");
		assertParsedCommand(pc, 1, "ZZ", "Z", "1");

		// A bracketed key name such as <CU> or <CL> is kept whole as the modifier.
		pc = Parser.parse("d<CU>");
		assertParsedCommand(pc, 1, "d<CU>", "<CU>", "1");

		pc = Parser.parse("d<CL>");
		assertParsedCommand(pc, 1, "d<CL>", "<CL>", "1");

		// Text objects keep their a or i prefix in the modifier, and counts on either side still
		// multiply, as in 2y2iw giving 4.
		pc = Parser.parse("3caw");
		assertParsedCommand(pc, 3, "caw", "aw", "1");

		pc = Parser.parse("c4iw");
		assertParsedCommand(pc, 4, "ciw", "iw", "1");

		pc = Parser.parse("yaw");
		assertParsedCommand(pc, 1, "yaw", "aw", "1");

		pc = Parser.parse("2y2iw");
		assertParsedCommand(pc, 4, "yiw", "iw", "1");

		pc = Parser.parse("ci\"");
		assertParsedCommand(pc, 1, "ci\"", "i\"", "1");

		pc = Parser.parse("yi(");
		assertParsedCommand(pc, 1, "yi(", "i(", "1");
		
		pc = Parser.parse("da{");
		assertParsedCommand(pc, 1, "da{", "a{", "1");
		
		pc = Parser.parse("ci'");
		assertParsedCommand(pc, 1, "ci'", "i'", "1");
		
		pc = Parser.parse("da'");
		assertParsedCommand(pc, 1, "da'", "a'", "1");
		
		pc = Parser.parse("dH");
		assertParsedCommand(pc, 1, "dH", "H", "1");
		
		pc = Parser.parse("dM");
		assertParsedCommand(pc, 1, "dM", "M", "1");
		
		pc = Parser.parse("dL");
		assertParsedCommand(pc, 1, "dL", "L", "1");
		
		// For the = operator, isIndentCommand is checked in addition to the usual fields.
		pc = Parser.parse("=j");
		assertParsedCommand(pc, 1, "=j", "j", "1");
		assertTrue(pc.isIndentCommand());
		
		pc = Parser.parse("viw");
		assertParsedCommand(pc, 1, "viw", "iw", "1");
		
		pc = Parser.parse("vap");
		assertParsedCommand(pc, 1, "vap", "ap", "1");
	}
	
	public final void testRegisterCommands() {
		ParsedCommand pc;

		// The "\"a" prefix selects register a and is stripped, leaving "yy" as the operation.
		pc = Parser.parse("\"ayy");
		assertParsedCommand(pc, 1, "yy", "y", "a");

	}
	
	public final void testMarkCommands() {
		ParsedCommand pc;
		pc = Parser.parse("ma");
		assertParsedCommand(pc, 1, "ma", "a", "1");
		
		// The mark letter is the modifier both for m and for ', and after d the quote stays in the
		// modifier.
		pc = Parser.parse("'a");
		assertParsedCommand(pc, 1, "'a", "a", "1");
		
		pc = Parser.parse("d'a");
		assertParsedCommand(pc, 1, "d'a", "'a", "1");
	}
	
	public final void testRangeCommand() {
		ParsedCommand pc;
		pc = Parser.parse(":.,+10d\n");
		assertEquals(".,+10", pc.getRange());
	}
	
	public final void testRangeCommandWithSpaces() {
		ParsedCommand pc;
		// Spaces are dropped from the range, and the operation is rebuilt as ':' plus the command
		// name and its newline.
		pc = Parser.parse(":.,+10 delete\n");
		assertEquals(".,+10", pc.getRange());
		assertEquals(":delete\n", pc.getOperation());
		
		pc = Parser.parse(":'a, 'b y\n");
		assertEquals("'a,'b", pc.getRange());
		assertEquals(":y\n", pc.getOperation());
	}
	
	public final void testExtendedCommand() {
		ParsedCommand pc;
		pc = Parser.parse(":wq\n");
		assertEquals(":wq\n", pc.getOperation());
	}

}
