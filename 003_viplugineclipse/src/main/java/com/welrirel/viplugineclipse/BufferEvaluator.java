/*
 * Each key is appended to the shared Buffer, then eval reads the whole buffer and decides in a
 * fixed order. Escape cancels, arrow keys recall command-line history, and an unfinished search
 * pattern searches from where the search began. The parser judges everything else. searchOrigin is
 * the cursor offset before a search started, or -1 when none runs. Every branch that ends a
 * command goes through endCommandLine, which clears the buffer, the origin and the status line
 * together.
 */
package com.welrirel.viplugineclipse;

import com.welrirel.viplugineclipse.viimplementation.layer.ViLayer;
import com.welrirel.viplugineclipse.viimplementation.parser.ParsedCommand;
import com.welrirel.viplugineclipse.viimplementation.parser.Parser;

/**
 * Evaluates the command buffer after each key: runs a complete command, drops an invalid one,
 * shows the command line of ":" "/" and "?" and searches as the pattern is typed.
 */
public class BufferEvaluator {
	private static final BufferEvaluator instance = new BufferEvaluator();
	private int searchOrigin = -1;

	public static BufferEvaluator getInstance() {
		return instance;
	}

	public void appendAndEval(String keys) {
		Buffer.getInstance().append(keys);
		eval();
	}

	public void backspacePressed() {
		// The character is dropped without evaluating, so the shorter command is judged on the
		// next key.
		Buffer.getInstance().removeLast();
	}

	public void eval() {
		ViLayer layer = ViLayerManager.getInstance().getCurrentLayer();
		Buffer buffer = Buffer.getInstance();
		String command = buffer.getCommand();
		boolean commandLine = command.startsWith(":") || command.startsWith("/") || command.startsWith("?");
		// Escape anywhere in the buffer cancels, and a running search puts the cursor back where
		// it began.
		if (command.indexOf(ViLayer.ESCAPE) >= 0) {
			if (searchOrigin >= 0) {
				layer.setCursor(searchOrigin);
			}
			endCommandLine(commandLine);
			// Only a bare escape leaves visual mode; an escape after a partial command just drops
			// the command.
			if (layer.isInVisualMode() && command.length() == 1) {
				layer.leaveVisualMode();
			}
			return;
		}
		if (commandLine && (command.endsWith("<CU>") || command.endsWith("<CD>"))) {
			// <CU> steps back (-1) and <CD> steps forward, and the second flag picks the search
			// history for / and ?. The entry loses its first and last characters behind the typed
			// prefix, so a six-character entry gives its middle four. An empty recall keeps only
			// the prefix.
			String recalled = layer.recallHistory(command.endsWith("<CU>") ? -1 : 1, !command.startsWith(":"));
			command = command.charAt(0) + (recalled.isEmpty() ? "" : recalled.substring(1, recalled.length() - 1));
			buffer.setCommand(command);
			if (command.startsWith(":")) {
				ViLayerManager.getInstance().getStatusLineManager().setMessage(command);
				return;
			}
		}
		// A search pattern without its closing newline is still being typed. The cursor is reset
		// to the origin and the whole pattern is searched again, and a lone "/" only shows the
		// line.
		if ((command.startsWith("/") || command.startsWith("?")) && !command.endsWith("\n")) {
			if (searchOrigin < 0) {
				searchOrigin = layer.getCursor();
			}
			ViLayerManager.getInstance().getStatusLineManager().setMessage(command);
			layer.setCursor(searchOrigin);
			if (command.length() > 1) {
				layer.getExecutor().searchIncrementally(command.substring(1), command.startsWith("/"), searchOrigin);
			}
			return;
		}
		ParsedCommand parsed = Parser.parse(command, layer.isInVisualMode());
		// An incomplete command waits in the buffer for more keys; only ":" lines are echoed.
		if (parsed.getState() == ParsedCommand.State.INCOMPLETE) {
			if (command.startsWith(":")) {
				ViLayerManager.getInstance().getStatusLineManager().setMessage(command);
			}
			return;
		}
		// This is reached by a finished search and by a complete or invalid command. The cursor
		// returns to the search origin first, and an invalid command is dropped without running.
		if (searchOrigin >= 0) {
			layer.setCursor(searchOrigin);
		}
		endCommandLine(commandLine);
		if (parsed.isComplete()) {
			if (commandLine) {
				layer.addToHistory(command);
			}
			layer.getExecutor().execute(parsed, command);
		}
	}

	private void endCommandLine(boolean commandLine) {
		Buffer.getInstance().setCommand("");
		searchOrigin = -1;
		if (commandLine) {
			ViLayerManager.getInstance().getStatusLineManager().setMessage("");
		}
	}
}
