package com.welrirel.viplugineclipse.viimplementation.parser;

/**
 * A command as the parser splits it: register, count, operation without counts and register,
 * modifier (the motion or argument that follows the command key) and, for ex commands, the range.
 */
public class ParsedCommand {
	public enum State { COMPLETE, INCOMPLETE, INVALID }

	/**
	 * The parser sets the state last; only COMPLETE means the command can run.
	 */
	State state = State.COMPLETE;
	/**
	 * At least 1 once parsed, whether or not a count was typed.
	 */
	int counter = 1;
	boolean hasCounter;
	String operation = "";
	String operator;
	String modifier = "";
	/**
	 * Without a typed register the command works with "1".
	 */
	String register = "1";
	String range = "";
	boolean doubled;

	public State getState() {
		return state;
	}

	public boolean isComplete() {
		return state == State.COMPLETE;
	}

	public int getCounter() {
		return counter;
	}

	/** Whether a count was typed; G and gg tell "last line" from "line 1" by it. */
	public boolean hasCounter() {
		return hasCounter;
	}

	public String getOperation() {
		return operation;
	}

	/** The operator (d, c, y, <, >, =, gu, gU, g~) or null for a command that is none. */
	public String getOperator() {
		return operator;
	}

	/** For an operator the motion or text object; for other commands their argument. */
	public String getModifier() {
		return modifier;
	}

	public String getRegister() {
		return register;
	}

	public String getRange() {
		return range;
	}

	/** An operator typed twice (dd, cc, yy, >>): it works on whole lines. */
	public boolean isDoubled() {
		return doubled;
	}

	public boolean isIndentCommand() {
		return "=".equals(operator);
	}
}
