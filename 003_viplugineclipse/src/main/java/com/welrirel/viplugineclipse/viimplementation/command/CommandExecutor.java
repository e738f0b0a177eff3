/*
 * Turns parsed commands into document edits for one ViLayer. execute wraps each command in one
 * compound undo step. It sends the command to ExCommands when the operation starts with ':', to
 * executeVisual in a visual mode, and to executeCommand otherwise. Afterwards it pulls a
 * command-mode cursor back off the line end and refreshes the wanted column unless the command
 * keeps it. Motions and TextObjects supply targets and ranges, rangeTo and lines turn them into
 * TextRanges, and apply runs operators on them, yanking into YankBufferHandler before text goes.
 * Repeatable changes are passed to layer.recordChange with the keys as typed.
 */
package com.welrirel.viplugineclipse.viimplementation.command;

import com.welrirel.viplugineclipse.DocumentAdapter;
import com.welrirel.viplugineclipse.ViLayerManager;
import com.welrirel.viplugineclipse.preferences.PreferenceService;
import com.welrirel.viplugineclipse.viimplementation.layer.ViLayer;
import com.welrirel.viplugineclipse.viimplementation.parser.ParsedCommand;
import com.welrirel.viplugineclipse.viimplementation.registers.YankBuffer;
import com.welrirel.viplugineclipse.viimplementation.registers.YankBufferHandler;
import com.welrirel.viplugineclipse.viimplementation.util.Line;
import com.welrirel.viplugineclipse.viimplementation.util.Region;
import com.welrirel.viplugineclipse.viimplementation.util.TextUtils;

import java.util.List;
import java.util.regex.PatternSyntaxException;

/**
 * Runs complete commands on the layer's document: motions, operators with their motion or text
 * object, the other command-mode and visual-mode commands, and ex commands through ExCommands.
 */
public class CommandExecutor {
	private final ViLayer layer;
	private final DocumentAdapter document;
	private final Motions motions;
	private final TextObjects textObjects;
	private final ExCommands exCommands;

	/**
	 * ExCommands gets this executor back for its line ranges, yanks and line insertion.
	 */
	public CommandExecutor(ViLayer layer) {
		this.layer = layer;
		this.document = layer.getDocument();
		this.motions = new Motions(layer);
		this.textObjects = new TextObjects(layer);
		this.exCommands = new ExCommands(layer, this);
	}

	public Motions getMotions() {
		return motions;
	}

	/** Runs a command; keys is the command as typed, which "." types again. */
	public void execute(ParsedCommand command, String keys) {
		boolean keepColumn = false;
		// The end call in finally pairs with this begin even when a command throws, so one undo
		// takes back the whole command, for example every line of a 3dd.
		layer.getEditor().compoundChange(true);
		try {
			if (command.getOperation().startsWith(":")) {
				exCommands.execute(command);
			} else if (layer.isInVisualMode()) {
				executeVisual(command);
			} else {
				keepColumn = executeCommand(command, keys);
			}
		} catch (PatternSyntaxException e) {
			// PatternSyntaxException is an IllegalArgumentException, so its catch must come first.
			// getDescription gives the error without the pattern and marker lines that getMessage
			// adds.
			ViLayerManager.getInstance().getStatusLineManager().setMessage(e.getDescription());
		} catch (IllegalArgumentException e) {
			// Messages thrown by ExCommands, such as an unknown command, an unset mark or a bad
			// move address, end up on the status line; the checks below still run.
			ViLayerManager.getInstance().getStatusLineManager().setMessage(e.getMessage());
		} finally {
			layer.getEditor().compoundChange(false);
		}
		// In command mode the cursor may not stand past a line's last character, so after a delete
		// at a line end it is moved back onto the last character.
		if (layer.isInCommandMode()) {
			int cursor = layer.getCursor();
			Line line = document.getLineOfOffset(cursor);
			if (cursor > line.getLastCharacter()) {
				layer.setCursor(line.getLastCharacter());
			}
		}
		// Insert mode leaves the wanted column alone. Every other command that does not keep it
		// sets it afresh from where the cursor now is.
		if (!keepColumn && layer.getMode() != ViLayer.Mode.INSERT) {
			layer.updateWantedColumn();
		}
	}

	/** The search of a pattern as it is typed: moves the cursor to the first match from origin. */
	public void searchIncrementally(String pattern, boolean forward, int origin) {
		try {
			// Each call searches from origin, not from the previous match, so typing more of the
			// pattern can move the cursor back. No match leaves the cursor where it is.
			int found = motions.searchFrom(pattern, forward, origin);
			if (found >= 0) {
				layer.setCursor(found);
			}
		} catch (PatternSyntaxException e) {
			// the pattern is not complete yet
		}
	}

	/** Runs a command-mode command; returns true where the wanted column stays (j, k, $). */
	private boolean executeCommand(ParsedCommand command, String keys) {
		String operation = command.getOperation();
		int count = command.getCounter();
		String register = command.getRegister();
		// A doubled operator such as dd or >> passes a null motion, which operate reads as count
		// whole lines.
		if (command.getOperator() != null) {
			operate(command.getOperator(), command.isDoubled() ? null : command.getModifier(), count, command.hasCounter(), register, keys);
			return false;
		}
		int cursor = layer.getCursor();
		Line line = document.getLineOfOffset(cursor);
		// Only the first character picks the case; two-key commands such as r, m and Z carry their
		// second key in the modifier.
		switch (operation.substring(0, 1)) {
		case "x":
			// The shorthand commands run as the operator and motion they equal, for example 3x as
			// d3l; S and Y pass a null motion, which means whole lines like cc and yy.
			operate("d", "l", count, true, register, keys);
			return false;
		case "X":
			operate("d", "h", count, true, register, keys);
			return false;
		case "D":
			operate("d", "$", count, true, register, keys);
			return false;
		case "C":
			operate("c", "$", count, true, register, keys);
			return false;
		case "s":
			operate("c", "l", count, true, register, keys);
			return false;
		case "S":
			operate("c", null, count, true, register, keys);
			return false;
		case "Y":
			operate("y", null, count, true, register, keys);
			return false;
		case "p":
		case "P":
			paste(operation.equals("p"), register, count);
			layer.recordChange(keys);
			return false;
		case "J":
			if (join(line.getNumber(), Math.min(line.getNumber() + Math.max(count, 2) - 1, document.getNumberOfLines() - 1))) {
				layer.recordChange(keys);
			}
			return false;
		case "r":
			// r replaces count characters starting at the cursor with the typed one.
			replaceCharacters(command.getModifier().charAt(0), count, cursor, line);
			layer.recordChange(keys);
			return false;
		case "~":
			// ~ flips the case of count characters, cut at the content end, and the cursor lands
			// after them: 3~ at 0 on "abCd" gives "ABcd" with the cursor at 3.
			int end = Math.min(cursor + count, line.getContentEnd());
			changeCase(new TextRange(cursor, end, false), "g~");
			layer.setCursor(end);
			layer.recordChange(keys);
			return false;
		case "i":
			layer.switchToInsertMode(keys, count);
			return false;
		case "a":
			// a inserts after the cursor but never past the content end, so on an empty line it
			// inserts at the line start.
			layer.setCursor(Math.min(cursor + 1, line.getContentEnd()));
			layer.switchToInsertMode(keys, count);
			return false;
		case "I":
			layer.setCursor(motions.firstNonBlank(line));
			layer.switchToInsertMode(keys, count);
			return false;
		case "A":
			layer.setCursor(line.getContentEnd());
			layer.switchToInsertMode(keys, count);
			return false;
		case "o":
		case "O":
			// The opened line copies the current line's indentation. For O, the indent and a
			// delimiter go in front of the line, and the cursor goes after the indent on the new
			// line.
			String indent = TextUtils.indentOf(document.getLineText(line));
			if (operation.equals("O")) {
				document.replace(line.getOffset(), 0, indent + delimiterOf(line));
				layer.setCursor(line.getOffset() + indent.length());
			} else if (line.getDelimiter().isEmpty()) {
				document.replace(line.getEnd(), 0, TextUtils.DEFAULT_DELIMITER + indent);
				layer.setCursor(document.getLength());
			} else {
				// Otherwise the indent and a copy of this line's delimiter go after the old
				// delimiter, forming the new line in front of whatever followed.
				document.replace(line.getEnd(), 0, indent + line.getDelimiter());
				layer.setCursor(line.getEnd() + indent.length());
			}
			// The new line is one insert, whatever the count.
			layer.switchToInsertMode(keys, 1);
			return false;
		case "v":
			layer.switchToVisualMode(ViLayer.Mode.VISUAL);
			return false;
		case "V":
			layer.switchToVisualMode(ViLayer.Mode.VISUAL_LINE);
			return false;
		case "!":
			layer.switchToVisualMode(ViLayer.Mode.VISUAL_BLOCK);
			return false;
		case "u":
			layer.getEditor().undo();
			return false;
		case "\u0012":
			layer.getEditor().redo();
			return false;
		case ".":
			layer.repeatLastChange();
			// '.' keeps the wanted column only when the elvis preference is on.
			return PreferenceService.getInstance().getBoolean("elvis");
		case "m":
			layer.setMark(command.getModifier().charAt(0), cursor);
			return false;
		case "z":
			layer.getEditor().centerCaretLine();
			return true;
		case "Z":
			if (command.getModifier().equals("Z")) {
				layer.getEditor().close(true);
			}
			return true;
		default:
			// Any other operation is a motion; the cursor moves only when the motion yields a
			// target.
			Target target = motions.compute(operation, count, command.hasCounter(), null);
			if (target != null) {
				layer.setCursor(target.offset);
			}
			// Vertical motions keep the wanted column, so j through a short line comes back to the
			// old column on a longer one.
			return isVerticalMotion(operation);
		}
	}

	private static boolean isVerticalMotion(String motion) {
		return motion.equals("j") || motion.equals("k") || motion.equals("<CU>") || motion.equals("<CD>") || motion.equals("$");
	}

	/** Runs an operator over its motion or text object, or over count lines when motion is null. */
	private void operate(String operator, String motion, int count, boolean hasCount, String register, String keys) {
		int cursor = layer.getCursor();
		TextRange range;
		boolean linewiseMotion = false;
		if (motion == null) {
			int first = document.getLinePosOfOffset(cursor);
			range = lines(first, first + count - 1);
			linewiseMotion = true;
		} else if (motion.length() == 2 && (motion.charAt(0) == 'i' || motion.charAt(0) == 'a')) {
			range = textObjects.compute(motion, count);
		} else {
			Target target = motions.compute(motion, count, hasCount, operator);
			// A motion without a target cancels the operator, and nothing is recorded.
			range = target == null ? null : rangeTo(cursor, target);
			// Linewise motions, like whole-line operators, let a delete at the document end take
			// the delimiter before the lines along.
			linewiseMotion = target != null && target.kind == Target.Kind.LINEWISE;
		}
		if (range == null) {
			return;
		}
		// Only real changes are recorded for '.', so a yank leaves the last recorded change as it
		// was.
		if (apply(operator, range, register, 1, linewiseMotion)) {
			layer.recordChange(keys);
		}
	}

	/** The text between the cursor and a motion's target. */
	public TextRange rangeTo(int cursor, Target target) {
		// A linewise target covers whole lines from the cursor's line to the target's. Otherwise
		// the range runs from the smaller offset to the larger, plus one character when inclusive,
		// and is cut at the document length: an inclusive target 4 from cursor 0 covers offsets 0
		// to 5.
		if (target.kind == Target.Kind.LINEWISE) {
			return lines(document.getLinePosOfOffset(cursor), document.getLinePosOfOffset(target.offset));
		}
		int start = Math.min(cursor, target.offset);
		int end = Math.max(cursor, target.offset) + (target.kind == Target.Kind.INCLUSIVE ? 1 : 0);
		return new TextRange(start, Math.min(end, document.getLength()), false);
	}

	/** Whole lines first to last (in either order) with their delimiters. */
	public TextRange lines(int first, int last) {
		// The range runs from the upper line's start to the lower line's end past its delimiter,
		// so lines(4, 2) equals lines(2, 4).
		Line from = document.getLine(Math.min(first, last));
		Line to = document.getLine(Math.max(first, last));
		return new TextRange(from.getOffset(), to.getEnd(), true);
	}

	/**
	 * Applies an operator to a range. shifts is how often < and > shift; deleting lines through
	 * the last one takes the delimiter before them along when lastLineJoins is set. Returns
	 * whether the text changed.
	 */
	public boolean apply(String operator, TextRange range, String register, int shifts, boolean lastLineJoins) {
		// The first line number is taken before the change, because the operators below move the
		// text.
		int firstLine = document.getLinePosOfOffset(range.start);
		switch (operator) {
		case "d":
			// After a linewise delete the cursor goes to the first non-blank of the line that now
			// has the first deleted line's number.
			delete(range, register, lastLineJoins);
			if (range.lines) {
				layer.setCursor(motions.firstNonBlank(document.getLine(firstLine)));
			} else {
				layer.setCursor(range.start);
			}
			return true;
		case "y":
			yank(range, register);
			// A linewise yank moves the cursor only when the range starts above the cursor's line,
			// so yj keeps the cursor and yk moves it up. A characterwise yank always moves it to
			// the start.
			if (!range.lines || range.start < document.getLineOfOffset(layer.getCursor()).getOffset()) {
				layer.setCursor(range.start);
			}
			return false;
		case "c":
			yank(range, register);
			int end = range.end;
			if (range.lines) {
				end -= document.getLineOfOffset(Math.max(range.start, range.end - 1)).getDelimiter().length();
			}
			document.replace(range.start, end - range.start, "");
			layer.setCursor(range.start);
			layer.switchToInsertMode(null, 1);
			return true;
		case "<":
		case ">":
			// range.end - 1 is the last character inside the range, so the line after a range that
			// ends on a delimiter is not shifted.
			int lastLine = document.getLinePosOfOffset(Math.max(range.start, range.end - 1));
			for (int i = 0; i < shifts; i++) {
				shift(firstLine, lastLine, operator.equals(">"));
			}
			layer.setCursor(motions.firstNonBlank(document.getLine(firstLine)));
			return true;
		case "gu":
		case "gU":
		case "g~":
			changeCase(range, operator);
			layer.setCursor(range.start);
			return true;
		default:
			// Other operators only move the cursor to the range start and report no change.
			layer.setCursor(range.start);
			return false;
		}
	}

	public void yank(TextRange range, String register) {
		// The register stores the text and whether it is whole lines; paste uses that flag to
		// choose between line and character insertion.
		YankBufferHandler.getInstance().setBuffer(register, document.getText(range.start, range.end - range.start), range.lines);
	}

	private void delete(TextRange range, String register, boolean lastLineJoins) {
		yank(range, register);
		int start = range.start;
		if (lastLineJoins && range.lines && range.end == document.getLength() && start > 0) {
			start = document.getLine(document.getLinePosOfOffset(start) - 1).getContentEnd();
		}
		document.replace(start, range.end - start, "");
	}

	/** The delimiter of a line, or the default one for a last line that has none. */
	public String delimiterOf(Line line) {
		return line.getDelimiter().isEmpty() ? TextUtils.DEFAULT_DELIMITER : line.getDelimiter();
	}

	/** Puts whole lines after line number; returns the offset where they start. */
	public int insertLinesAfter(int number, String block) {
		Line line = document.getLine(number);
		// A last line with no delimiter gets the default one in front of the block, so the block
		// starts one delimiter past the old end.
		if (line.getDelimiter().isEmpty()) {
			String delimiter = TextUtils.DEFAULT_DELIMITER;
			document.replace(line.getEnd(), 0, delimiter + block);
			return line.getEnd() + delimiter.length();
		}
		// Otherwise a block without a final delimiter borrows this line's delimiter so it stays a
		// line of its own; the block starts where this line ended.
		document.replace(line.getEnd(), 0, TextUtils.endsWithDelimiter(block) ? block : block + line.getDelimiter());
		return line.getEnd();
	}

	/** Puts whole lines before line number; returns the offset where they start. */
	public int insertLinesBefore(int number, String block) {
		Line line = document.getLine(number);
		// The block goes at the line start and is closed with this line's delimiter, or the
		// default one, when it has none of its own.
		document.replace(line.getOffset(), 0, TextUtils.endsWithDelimiter(block) ? block : block + delimiterOf(line));
		return line.getOffset();
	}

	private void paste(boolean after, String register, int count) {
		YankBufferHandler registers = YankBufferHandler.getInstance();
		// Register "1", the same default that ExCommands uses when no register is named, reads the
		// current buffer.
		YankBuffer buffer = register.equals("1") ? registers.getCurrentBuffer() : registers.getBuffer(register);
		// A count repeats the text: 3p of "ab" puts "ababab".
		String text = TextUtils.repeat(buffer.getText(), count);
		int cursor = layer.getCursor();
		Line line = document.getLineOfOffset(cursor);
		if (buffer.isLines()) {
			int start = after ? insertLinesAfter(line.getNumber(), text) : insertLinesBefore(line.getNumber(), text);
			layer.setCursor(motions.firstNonBlank(document.getLineOfOffset(start)));
		} else {
			// Characterwise p puts the text after the cursor character, kept inside the content;
			// P, and p on an empty line, put it at the cursor. The cursor ends on the last
			// character put: "xy" put at 4 leaves it at 5, and empty text leaves it at 4.
			int at = after && line.getContentLength() > 0 ? Math.min(cursor + 1, line.getContentEnd()) : cursor;
			document.replace(at, 0, text);
			layer.setCursor(Math.max(at, at + text.length() - 1));
		}
	}

	/** Joins lines first to last; a blank goes between them unless the line before ends in one. */
	public boolean join(int first, int last) {
		// Fewer than two lines leave the text alone and return false, so no change is recorded.
		if (last <= first) {
			return false;
		}
		StringBuilder joined = new StringBuilder(document.getLineText(document.getLine(first)));
		// joint ends as the offset where the last joined line's blank or text starts, which is
		// where the cursor goes: joining "a" and "  b" gives "a b" with the cursor on the blank.
		int joint = 0;
		for (int i = first + 1; i <= last; i++) {
			String previous = document.getLineText(document.getLine(i - 1));
			String next = document.getLineText(document.getLine(i));
			joint = joined.length();
			if (!previous.endsWith(" ") && !previous.endsWith("\t")) {
				joined.append(' ');
			}
			joined.append(next.substring(TextUtils.indentOf(next).length()));
		}
		Line from = document.getLine(first);
		// Replacing only up to the last line's content end keeps its delimiter as the joined
		// line's delimiter.
		document.replace(from.getOffset(), document.getLine(last).getContentEnd() - from.getOffset(), joined.toString());
		layer.setCursor(from.getOffset() + joint);
		return true;
	}

	private void replaceCharacters(char c, int count, int cursor, Line line) {
		// Every replaced character must lie within the content; 5r with three characters left on
		// the line changes nothing.
		if (cursor + count > line.getContentEnd()) {
			return;
		}
		// r with Enter puts one line delimiter in place of the count characters, splitting the
		// line, and the cursor goes to the start of the new line.
		if (c == '\n' || c == '\r') {
			String delimiter = delimiterOf(line);
			document.replace(cursor, count, delimiter);
			layer.setCursor(cursor + delimiter.length());
		} else {
			document.replace(cursor, count, TextUtils.repeat(String.valueOf(c), count));
			layer.setCursor(cursor + count - 1);
		}
	}

	private void changeCase(TextRange range, String operator) {
		String text = document.getText(range.start, range.end - range.start);
		StringBuilder changed = new StringBuilder();
		for (char c : text.toCharArray()) {
			// gU upper-cases every character and gu lower-cases them. g~ upper-cases lower-case
			// characters and lower-cases all the others.
			boolean upper = operator.equals("gU") || (operator.equals("g~") && Character.isLowerCase(c));
			changed.append(upper ? Character.toUpperCase(c) : Character.toLowerCase(c));
		}
		document.replace(range.start, text.length(), changed.toString());
	}

	/** Shifts lines by one shift width; empty lines stay as they are. */
	public void shift(int first, int last, boolean right) {
		int width = layer.getOptions().shiftWidth;
		// A tabStop of at least 1 keeps the division and remainder below from failing on zero.
		int tabStop = Math.max(1, layer.getOptions().tabStop);
		for (int i = first; i <= last; i++) {
			Line line = document.getLine(i);
			String text = document.getLineText(line);
			if (text.isEmpty()) {
				continue;
			}
			if (right) {
				// Right shift inserts width columns: with shiftWidth 4, tabStop 8 and expandTab
				// off, that is no tab and 4 blanks, while width 8 gives one tab.
				String indent = layer.getOptions().expandTab ? TextUtils.repeat(" ", width)
						: TextUtils.repeat("\t", width / tabStop) + TextUtils.repeat(" ", width % tabStop);
				document.replace(line.getOffset(), 0, indent);
			} else {
				// Left shift removes leading blanks until width columns are reached, a tab
				// counting tabStop columns. A tab that crosses the width goes whole, so with width
				// 4 and tabStop 8 one tab is removed.
				int removed = 0;
				int columns = 0;
				while (removed < text.length() && columns < width && TextUtils.isBlank(text.charAt(removed))) {
					columns += text.charAt(removed) == '\t' ? tabStop : 1;
					removed++;
				}
				document.replace(line.getOffset(), removed, "");
			}
		}
	}

	private void executeVisual(ParsedCommand command) {
		String operation = command.getOperation();
		String operator = command.getOperator();
		// In visual mode the single keys x, X, u, U, ~ and J act as operators on the selection: x
		// and X delete, u, U and ~ change case, and J joins.
		if (operator == null && operation.length() == 1 && "xXuU~J".contains(operation)) {
			operator = operation.equals("x") || operation.equals("X") ? "d" : operation.equals("u") ? "gu" : operation.equals("U") ? "gU"
					: operation.equals("~") ? "g~" : operation;
		}
		if (operator != null || operation.startsWith("r")) {
			// The mode and the selection's region, lines and blocks are captured before the switch
			// to command mode, so the code below works from the selection as it was.
			ViLayer.Mode mode = layer.getMode();
			Region region = layer.getVisualRegion();
			int[] lines = layer.getVisualLines();
			List<Region> blocks = layer.getBlockRegions();
			layer.switchToCommandMode();
			// Blocks for d and y go from last to first, so deleting a later block leaves the
			// offsets of the earlier ones unchanged. The yanked text is built front-first with
			// "\n" between blocks and stored as non-linewise.
			if (mode == ViLayer.Mode.VISUAL_BLOCK && (operator != null && (operator.equals("d") || operator.equals("y")))) {
				StringBuilder yanked = new StringBuilder();
				for (int i = blocks.size() - 1; i >= 0; i--) {
					Region block = blocks.get(i);
					yanked.insert(0, document.getText(block.getOffset(), block.getLength()) + (i < blocks.size() - 1 ? "\n" : ""));
					if (operator.equals("d")) {
						document.replace(block.getOffset(), block.getLength(), "");
					}
				}
				YankBufferHandler.getInstance().setBuffer(command.getRegister(), yanked.toString(), false);
				layer.setCursor(blocks.get(0).getOffset());
				return;
			}
			// VISUAL_LINE works on whole lines; the other modes work on the region's offsets.
			TextRange range = mode == ViLayer.Mode.VISUAL_LINE ? lines(lines[0], lines[1])
					: new TextRange(region.getOffset(), region.getEnd(), false);
			if (operation.startsWith("r")) {
				String text = document.getText(range.start, range.end - range.start);
				// Visual r replaces every character except line breaks with the modifier.
				// Backslash and $ are escaped because replaceAll reads them specially in its
				// replacement.
				document.replace(range.start, text.length(), text.replaceAll("[^\r\n]", command.getModifier().replace("\\", "\\\\").replace("$", "\\$")));
				layer.setCursor(range.start);
			} else if (operator.equals("J")) {
				// J joins at least two lines, even when the selection holds only one.
				join(lines[0], Math.max(lines[1], lines[0] + 1));
			} else if (operator.equals("<") || operator.equals(">")) {
				apply(operator, lines(lines[0], lines[1]), command.getRegister(), command.getCounter(), false);
				layer.recordChange((lines[1] - lines[0] + 1) + operator + operator);
			} else {
				// A visual-line delete at the document end takes the delimiter before the lines
				// along.
				apply(operator, range, command.getRegister(), 1, mode == ViLayer.Mode.VISUAL_LINE);
			}
			return;
		}
		String modifier = command.getModifier();
		switch (operation) {
		case "o":
			layer.swapVisualEnds();
			return;
		case "v":
		case "V":
		case "!":
			ViLayer.Mode mode = operation.equals("v") ? ViLayer.Mode.VISUAL : operation.equals("V") ? ViLayer.Mode.VISUAL_LINE : ViLayer.Mode.VISUAL_BLOCK;
			if (layer.getMode() == mode) {
				layer.leaveVisualMode();
			} else {
				layer.switchToVisualMode(mode);
			}
			return;
		default:
			// A text-object key typed in visual mode, where operation and modifier are both the
			// object, sets the selection to the object's range.
			if (modifier.length() == 2 && (modifier.charAt(0) == 'i' || modifier.charAt(0) == 'a') && operation.equals(modifier)) {
				TextRange range = textObjects.compute(modifier, command.getCounter());
				if (range != null) {
					layer.setVisualRegion(range.start, range.end);
				}
				return;
			}
			Target target = motions.compute(operation, command.getCounter(), command.hasCounter(), null);
			if (target != null) {
				layer.setCursor(target.offset, operation.equals("w") || operation.equals("W"));
			}
		}
	}
}
