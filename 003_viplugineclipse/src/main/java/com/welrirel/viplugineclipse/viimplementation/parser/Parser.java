/*
 * Turns the keys typed so far into a ParsedCommand in one left-to-right pass. The pos cursor walks
 * the text through peek and next, readCount and the parse helpers fill the shared command object,
 * and result stamps its state. Each parse call builds a fresh Parser, so nothing carries over
 * between calls. A partly typed key, a missing argument, or an unfinished search or ex line gives
 * INCOMPLETE so the caller keeps collecting keys; a key no table knows gives INVALID.
 */
package com.welrirel.viplugineclipse.viimplementation.parser;

/**
 * Splits a typed command: ["x] [count] command [count] [motion | argument], or ":range command"
 * up to the newline. Keys that only start a command leave it incomplete.
 */
public class Parser {
	public static final String[] SPECIAL_KEYS = { "<CU>", "<CD>", "<CL>", "<CR>", "<ESC>", "<TAB>" };
	private static final String OPERATORS = "dcy<>=";
	private static final String MOTIONS = "hjklwWbBeE0^$GHML{}%;,nN+-_|*# \b\n\r";
	private static final String MOTIONS_WITH_ARGUMENT = "ftFT'`";
	private static final String COMMANDS_WITH_ARGUMENT = "rftFTm'`zZ";
	private static final String COMMANDS = "xXpPJuUiaIAoOsSCDY~.vV!\u0012";
	private static final String TEXT_OBJECTS = "wWspbB()[]{}<>\"'`";
	/**
	 * The characters an ex range may use before the command name: digits, ".", "$", "%",
	 * separators, offsets and blanks.
	 */
	private static final String RANGE_CHARACTERS = "0123456789.$%,;+- ";

	private final String text;
	private final boolean visual;
	private final ParsedCommand command = new ParsedCommand();
	/**
	 * Index of the next unread character in text; every helper reads from it and advances it.
	 */
	private int pos;

	private Parser(String text, boolean visual) {
		this.text = text;
		this.visual = visual;
	}

	public static ParsedCommand parse(String text) {
		return parse(text, false);
	}

	/** Parses a command; in visual mode an operator needs no motion and i/a start text objects. */
	public static ParsedCommand parse(String text, boolean visual) {
		return new Parser(text, visual).parse();
	}

	/**
	 * The key at pos: one character or a special key such as "<CU>"; "" at the end and null for a
	 * special key that is only partly typed.
	 */
	private String peek() {
		if (pos >= text.length()) {
			return "";
		}
		String rest = text.substring(pos);
		// Only text starting with "<" can be a special key: "<C" returns null because it may still
		// become "<CU>", while a lone "<" or "<x" returns "<" itself.
		if (rest.charAt(0) == '<') {
			for (String key : SPECIAL_KEYS) {
				if (rest.startsWith(key)) {
					return key;
				}
				if (rest.length() > 1 && key.startsWith(rest)) {
					return null;
				}
			}
		}
		return rest.substring(0, 1);
	}

	private String next() {
		String key = peek();
		if (key != null) {
			pos += key.length();
		}
		return key;
	}

	private int readCount() {
		int start = pos;
		// A leading 0 is not a count, so "0" stays the motion to column 0, while in "10" the 0 is
		// read as part of ten.
		while (pos < text.length() && Character.isDigit(text.charAt(pos)) && (pos > start || text.charAt(pos) != '0')) {
			pos++;
		}
		// Without digits the result is 0 and hasCounter stays false; callers turn 0 into 1 with
		// Math.max.
		if (pos == start) {
			return 0;
		}
		command.hasCounter = true;
		return Integer.parseInt(text.substring(start, pos));
	}

	private ParsedCommand result(ParsedCommand.State state) {
		command.state = state;
		return command;
	}

	private ParsedCommand parse() {
		if (text.startsWith("\"")) {
			// A lone '"' waits for the register name.
			if (text.length() < 2) {
				return result(ParsedCommand.State.INCOMPLETE);
			}
			command.register = text.substring(1, 2);
			pos = 2;
		}
		int count = readCount();
		int commandStart = pos;
		String key = next();
		if (key == null || key.isEmpty()) {
			return result(ParsedCommand.State.INCOMPLETE);
		}
		if (key.equals(":")) {
			return parseEx();
		}
		String operator = null;
		// g begins gu, gU and g~ as operators and gg as a plain operation; any other second key is
		// INVALID.
		if (key.equals("g")) {
			String second = next();
			if (second == null || second.isEmpty()) {
				return result(ParsedCommand.State.INCOMPLETE);
			}
			if ("uU~".contains(second)) {
				operator = key + second;
			} else if (second.equals("g")) {
				command.operation = key + second;
			} else {
				return result(ParsedCommand.State.INVALID);
			}
		} else if (OPERATORS.contains(key)) {
			operator = key;
		}
		ParsedCommand.State state = ParsedCommand.State.COMPLETE;
		if (operator != null) {
			command.operator = operator;
			// In visual mode the selection is the operand, so the operator alone completes the
			// command, with no second count or motion.
			if (visual) {
				command.operation = operator;
			} else {
				int count2 = readCount();
				// Counts before and after the operator multiply: "2d3w" gives 2 * 3 = 6, and "d3w"
				// gives 1 * 3 = 3.
				count = Math.max(count, 1) * Math.max(count2, 1);
				String last = operator.substring(operator.length() - 1);
				// Repeating the operator's last key makes a line-wise command, so "dd", "gUU" and
				// "gUgU" are all doubled, with modifier "d" or "U".
				if (text.startsWith(last, pos) || (operator.length() == 2 && text.startsWith(operator, pos))) {
					command.doubled = true;
					command.modifier = last;
					command.operation = operator + last;
				} else {
					state = parseMotion();
					command.operation = operator + command.modifier;
				}
			}
		} else if (command.operation.isEmpty()) {
			state = parseCommand(key);
			// The operation is the command key plus any argument it read, e.g. "fx"; for f, t, r,
			// m and their kin, the modifier is that argument alone.
			command.operation = text.substring(commandStart, pos);
			if (MOTIONS_WITH_ARGUMENT.contains(key) || "rmzZ".contains(key)) {
				command.modifier = command.operation.substring(1);
			}
		}
		command.counter = Math.max(count, 1);
		return result(state);
	}

	private ParsedCommand.State parseCommand(String key) {
		if (key.equals("/") || key.equals("?")) {
			// Stepping back lets parseMotion read the "/" or "?" itself and keep it in the
			// modifier.
			pos -= 1;
			return parseMotion();
		}
		if (COMMANDS_WITH_ARGUMENT.contains(key)) {
			String argument = next();
			return argument == null || argument.isEmpty() ? ParsedCommand.State.INCOMPLETE : ParsedCommand.State.COMPLETE;
		}
		// v or V followed by more keys reads them as a motion, and the operation spans the text
		// from its very start, including any register or count.
		if ((key.equals("v") || key.equals("V")) && pos < text.length()) {
			ParsedCommand.State state = parseMotion();
			command.operation = text.substring(0, pos);
			return state;
		}
		// In visual mode, i and a begin a text object such as "iw" rather than entering insert
		// mode.
		if (visual && (key.equals("i") || key.equals("a"))) {
			pos -= 1;
			return parseMotion();
		}
		// A special key such as "<CU>" is longer than one character and is accepted as complete.
		if (COMMANDS.contains(key) || MOTIONS.contains(key) || key.length() > 1) {
			return ParsedCommand.State.COMPLETE;
		}
		return ParsedCommand.State.INVALID;
	}

	/** Reads a motion or text object into the modifier. */
	private ParsedCommand.State parseMotion() {
		int start = pos;
		String key = next();
		// A "<" at the end of the text may still become a special key, so the parser waits;
		// elsewhere a bare "<" is no motion and ends up INVALID.
		if (key == null || key.isEmpty() || (key.equals("<") && pos >= text.length())) {
			return ParsedCommand.State.INCOMPLETE;
		}
		ParsedCommand.State state = ParsedCommand.State.COMPLETE;
		if (MOTIONS_WITH_ARGUMENT.contains(key)) {
			String argument = next();
			if (argument == null || argument.isEmpty()) {
				state = ParsedCommand.State.INCOMPLETE;
			}
		} else if (key.equals("i") || key.equals("a")) {
			String object = next();
			if (object == null || object.isEmpty()) {
				state = ParsedCommand.State.INCOMPLETE;
			} else if (!TEXT_OBJECTS.contains(object)) {
				state = ParsedCommand.State.INVALID;
			}
		} else if (key.equals("g")) {
			String second = next();
			if (second == null || second.isEmpty()) {
				state = ParsedCommand.State.INCOMPLETE;
			} else if (!"geE".contains(second)) {
				state = ParsedCommand.State.INVALID;
			}
		} else if (key.equals("/") || key.equals("?")) {
			// A search motion runs up to and including its newline; with no newline yet, the
			// pattern is still being typed.
			int end = text.indexOf('\n', pos);
			if (end < 0) {
				state = ParsedCommand.State.INCOMPLETE;
			} else {
				pos = end + 1;
			}
		} else if (!MOTIONS.contains(key) && key.length() == 1) {
			state = ParsedCommand.State.INVALID;
		}
		// The modifier is every key this motion consumed, e.g. "iw", "fx" or "/foo\n", even when
		// the state is INCOMPLETE or INVALID.
		command.modifier = text.substring(start, Math.min(pos, text.length()));
		return state;
	}

	/** ":" [range] command "\n": the range loses its blanks, the operation keeps ":" and "\n". */
	private ParsedCommand parseEx() {
		// An ex command is complete only once its newline has been typed.
		if (!text.endsWith("\n")) {
			return result(ParsedCommand.State.INCOMPLETE);
		}
		String body = text.substring(pos, text.length() - 1);
		StringBuilder range = new StringBuilder();
		int i = 0;
		while (i < body.length()) {
			char c = body.charAt(i);
			// A quote and the character after it form a mark address such as "'a"; blanks are
			// dropped, so ":1, 5d\n" gives range "1,5".
			if (c == '\'' && i + 1 < body.length()) {
				range.append(body, i, i + 2);
				i += 2;
			} else if (RANGE_CHARACTERS.indexOf(c) >= 0) {
				if (c != ' ') {
					range.append(c);
				}
				i++;
			} else {
				break;
			}
		}
		command.range = range.toString();
		// Whatever follows the range is the operation, e.g. ":d\n" for ":1,5d\n".
		command.operation = ":" + body.substring(i) + "\n";
		return result(ParsedCommand.State.COMPLETE);
	}
}
