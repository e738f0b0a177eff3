/*
 * Carries out a ':' command line. execute strips the leading ':' and the final character, splits
 * the command name's letters from its argument, resolves the range into 0-based first and last
 * lines and runs the command by name. Addresses go through address, which also gives move and copy
 * targets, with -1 meaning before the first line. Line commands use the executor's lines, yank and
 * line insertion. :g and :v collect the matching lines first, then move, copy or yank them or run
 * another command on each. Errors are thrown as IllegalArgumentException for the executor to show.
 */
package com.welrirel.viplugineclipse.viimplementation.command;

import com.welrirel.viplugineclipse.DocumentAdapter;
import com.welrirel.viplugineclipse.viimplementation.command.actions.ReplaceExpressionInSelection;
import com.welrirel.viplugineclipse.viimplementation.layer.ViLayer;
import com.welrirel.viplugineclipse.viimplementation.parser.Mappings;
import com.welrirel.viplugineclipse.viimplementation.parser.ParsedCommand;
import com.welrirel.viplugineclipse.viimplementation.search.Search;
import com.welrirel.viplugineclipse.viimplementation.util.Line;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

/**
 * The ex commands: [range] d, y, m, t/co, s, g and v, set, map, imap, unmap, w, q, wq, and a
 * bare line number.
 */
public class ExCommands {
	private final ViLayer layer;
	private final CommandExecutor executor;
	private final DocumentAdapter document;

	public ExCommands(ViLayer layer, CommandExecutor executor) {
		this.layer = layer;
		this.executor = executor;
		this.document = layer.getDocument();
	}

	public void execute(ParsedCommand command) {
		String operation = command.getOperation();
		// The final character dropped here is also supplied by global, which passes ":" + command
		// + "\n".
		String body = operation.substring(1, operation.length() - 1).trim();
		// The name is the leading run of letters: "s/a/b/" has name "s" and argument "/a/b/". An
		// empty name is the bare-address command.
		int name = 0;
		while (name < body.length() && Character.isLetter(body.charAt(name))) {
			name++;
		}
		String argument = body.substring(name).trim();
		String range = command.getRange();
		boolean global = body.startsWith("g") || body.startsWith("v");
		// :g and :v without a range cover the whole document; other commands without a range
		// resolve the empty address to the current line.
		int[] lines = resolveRange(range.isEmpty() && global ? "%" : range);
		run(body.substring(0, name), argument, lines[0], lines[1], operation);
	}

	private void run(String name, String argument, int first, int last, String operation) {
		switch (name) {
		case "":
			// A bare address moves to the first non-blank of the range's last line.
			layer.setCursor(executor.getMotions().firstNonBlank(document.getLine(last)));
			break;
		case "d":
		case "de":
		case "del":
		case "delete":
			// :d removes whole lines with their delimiters; the first character of the argument
			// names the register.
			TextRange lines = executor.lines(first, last);
			executor.yank(lines, register(argument));
			document.replace(lines.start, lines.end - lines.start, "");
			layer.setCursor(executor.getMotions().firstNonBlank(document.getLine(first)));
			break;
		case "y":
		case "ya":
		case "yank":
			executor.yank(executor.lines(first, last), register(argument));
			break;
		case "m":
		case "move":
			int target = address(argument);
			// A target inside the moved lines, other than the last one, is refused. A target equal
			// to the last line puts the lines back where they were.
			if (target >= first && target < last) {
				throw new IllegalArgumentException("Move address within the lines moved");
			}
			int[] moved = new int[last - first + 1];
			for (int i = 0; i < moved.length; i++) {
				moved[i] = first + i;
			}
			move(moved, target);
			break;
		case "t":
		case "co":
		case "copy":
			TextRange copied = executor.lines(first, last);
			insertLines(document.getText(copied.start, copied.end - copied.start), address(argument));
			break;
		case "s":
		case "substitute":
			// The substitution gets the whole command text and the layer's last search.
			ReplaceExpressionInSelection substitution = new ReplaceExpressionInSelection(operation, layer.getLastSearch());
			substitution.execute(document, first, last, layer.getOptions().ignoreCase);
			layer.setCursor(executor.getMotions().firstNonBlank(document.getLine(last)));
			break;
		case "g":
		case "global":
		case "v":
		case "vglobal":
			global(argument, first, last, name.startsWith("v"));
			break;
		case "se":
		case "set":
			// Each whitespace-separated option is set in turn.
			for (String option : argument.split("\\s+")) {
				if (!option.isEmpty()) {
					layer.getOptions().set(option);
				}
			}
			break;
		case "map":
		case "imap":
			// The first word is the keys mapped and the rest of the line is what they map to; an
			// argument with no second part maps nothing.
			String[] mapping = argument.split("\\s+", 2);
			if (mapping.length == 2 && !mapping[0].isEmpty()) {
				Mappings.getInstance().add(mapping[0], mapping[1], name.equals("imap"));
			}
			break;
		case "unmap":
		case "iunmap":
			Mappings.getInstance().remove(argument, name.equals("iunmap"));
			break;
		case "w":
		case "write":
			layer.getEditor().save();
			break;
		case "wq":
		// :x saves and closes like :wq.
		case "x":
			layer.getEditor().close(true);
			break;
		case "q":
		case "quit":
			layer.getEditor().close(false);
			break;
		default:
			// An unknown name throws, and the executor shows the message on the status line.
			throw new IllegalArgumentException("Not an editor command: " + name);
		}
	}

	private static String register(String argument) {
		// The argument's first character names the register; an empty argument gives register "1".
		return argument.isEmpty() ? "1" : argument.substring(0, 1);
	}

	/** Line numbers (from 0) of a range: %, an address, or two addresses split by , or ;. */
	public int[] resolveRange(String range) {
		int lastLine = document.getNumberOfLines() - 1;
		if (range.equals("%")) {
			return new int[] { 0, lastLine };
		}
		// A comma wins over a semicolon when both occur. Both parts are read relative to the
		// current line, so ';' does not move the base for the second address.
		int split = range.indexOf(',') >= 0 ? range.indexOf(',') : range.indexOf(';');
		int first = address(split < 0 ? range : range.substring(0, split));
		int last = split < 0 ? first : address(range.substring(split + 1));
		first = Math.max(0, Math.min(first, lastLine));
		last = Math.max(0, Math.min(last, lastLine));
		return new int[] { Math.min(first, last), Math.max(first, last) };
	}

	/**
	 * One address: a line number, ".", "$" or 'x, then +n and -n; an empty base is the current
	 * line. Line 0 gives -1, "before the first line".
	 */
	public int address(String address) {
		int current = document.getLinePosOfOffset(layer.getCursor());
		int i = 0;
		int line = current;
		if (address.startsWith("$")) {
			line = document.getNumberOfLines() - 1;
			i = 1;
		} else if (address.startsWith(".")) {
			i = 1;
		} else if (address.startsWith("'") && address.length() > 1) {
			int mark = layer.getMark(address.charAt(1));
			if (mark < 0) {
				throw new IllegalArgumentException("Mark not set: " + address);
			}
			line = document.getLinePosOfOffset(mark);
			i = 2;
		} else if (!address.isEmpty() && Character.isDigit(address.charAt(0))) {
			while (i < address.length() && Character.isDigit(address.charAt(i))) {
				i++;
			}
			// Typed numbers are 1-based and become 0-based here, so "3" gives 2 and "0" gives -1.
			line = Integer.parseInt(address.substring(0, i)) - 1;
		}
		while (i < address.length()) {
			char sign = address.charAt(i++);
			int start = i;
			while (i < address.length() && Character.isDigit(address.charAt(i))) {
				i++;
			}
			int offset = start == i ? 1 : Integer.parseInt(address.substring(start, i));
			if (sign == '+') {
				line += offset;
			} else if (sign == '-') {
				line -= offset;
			}
		}
		return line;
	}

	/** Puts whole lines after the target line (-1: before the first line). */
	private void insertLines(String block, int target) {
		if (target < 0) {
			executor.insertLinesBefore(0, block);
		} else {
			executor.insertLinesAfter(target, block);
		}
	}

	/** Moves the given lines (first and last of a range, or each line of a :g) after the target. */
	private void move(int[] moved, int target) {
		// The block is built in line order from the text as it is before anything is removed.
		StringBuilder block = new StringBuilder();
		List<TextRange> ranges = new ArrayList<TextRange>();
		for (int i : moved) {
			TextRange line = executor.lines(i, i);
			ranges.add(line);
			block.append(document.getText(line.start, line.end - line.start));
		}
		int above = 0;
		for (int i = ranges.size() - 1; i >= 0; i--) {
			TextRange line = ranges.get(i);
			if (document.getLinePosOfOffset(line.start) <= target) {
				above++;
			}
			document.replace(line.start, line.end - line.start, "");
		}
		insertLines(block.toString(), target - above);
	}

	/** :g/pattern/command runs the command on the lines that match, :v on those that do not. */
	private void global(String argument, int first, int last, boolean invert) {
		// A '!' right after g reverses the test, so :g! acts like :v and :v! like :g.
		if (argument.startsWith("!")) {
			invert = !invert;
			argument = argument.substring(1);
		}
		if (argument.isEmpty()) {
			throw new IllegalArgumentException("Missing pattern");
		}
		// The first character is the delimiter. A delimiter after a backslash belongs to the
		// pattern, and without a closing delimiter the rest is the pattern with no command.
		char delimiter = argument.charAt(0);
		int end = argument.indexOf(delimiter, 1);
		while (end > 0 && argument.charAt(end - 1) == '\\') {
			end = argument.indexOf(delimiter, end + 1);
		}
		String pattern = end < 0 ? argument.substring(1) : argument.substring(1, end);
		String command = end < 0 ? "" : argument.substring(end + 1).trim();
		// With ignorecase set the pattern is compiled with CaseSensitive.SMART, and otherwise with
		// CaseSensitive.TRUE.
		Pattern compiled = Search.compile(pattern, true, layer.getOptions().ignoreCase ? Search.CaseSensitive.SMART : Search.CaseSensitive.TRUE);
		List<Integer> marked = new ArrayList<Integer>();
		// All lines are tested before any command runs, so the edits below cannot change which
		// lines are marked.
		for (int i = first; i <= last; i++) {
			if (compiled.matcher(document.getLineText(document.getLine(i))).find() != invert) {
				marked.add(i);
			}
		}
		if (marked.isEmpty()) {
			return;
		}
		int name = 0;
		while (name < command.length() && Character.isLetter(command.charAt(name))) {
			name++;
		}
		String commandName = command.substring(0, name);
		String commandArgument = command.substring(name).trim();
		int[] lines = new int[marked.size()];
		for (int i = 0; i < lines.length; i++) {
			lines[i] = marked.get(i);
		}
		// m, t and y act on the marked lines together: m moves them as one block in line order, t
		// copies them in order after the target, and y yanks each line in turn.
		if (commandName.equals("m") || commandName.equals("move")) {
			move(lines, address(commandArgument));
		} else if (commandName.equals("t") || commandName.equals("co") || commandName.equals("copy")) {
			StringBuilder block = new StringBuilder();
			for (int line : lines) {
				TextRange range = executor.lines(line, line);
				block.append(document.getText(range.start, range.end - range.start));
			}
			insertLines(block.toString(), address(commandArgument));
		} else if (commandName.equals("y") || commandName.equals("ya") || commandName.equals("yank")) {
			for (int line : lines) {
				executor.yank(executor.lines(line, line), register(commandArgument));
			}
		} else if (!commandName.isEmpty()) {
			// Other commands run once per marked line from the bottom up, so a change such as :d
			// on one line leaves the numbers of the marked lines above it valid. The cursor is set
			// to each line first so '.' addresses refer to it. An empty command does nothing.
			for (int i = lines.length - 1; i >= 0; i--) {
				Line line = document.getLine(lines[i]);
				layer.setCursor(line.getOffset());
				run(commandName, commandArgument, lines[i], lines[i], ":" + command + "\n");
			}
		}
	}
}
