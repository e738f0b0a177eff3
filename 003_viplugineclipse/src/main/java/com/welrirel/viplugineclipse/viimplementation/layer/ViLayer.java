package com.welrirel.viplugineclipse.viimplementation.layer;

import com.welrirel.viplugineclipse.Buffer;
import com.welrirel.viplugineclipse.BufferEvaluator;
import com.welrirel.viplugineclipse.DocumentAdapter;
import com.welrirel.viplugineclipse.EditorImplementation;
import com.welrirel.viplugineclipse.ViLayerManager;
import com.welrirel.viplugineclipse.preferences.PreferenceService;
import com.welrirel.viplugineclipse.viimplementation.command.CommandExecutor;
import com.welrirel.viplugineclipse.viimplementation.parser.Mappings;
import com.welrirel.viplugineclipse.viimplementation.util.Line;
import com.welrirel.viplugineclipse.viimplementation.util.Region;
import com.welrirel.viplugineclipse.viimplementation.util.ViKeyEvent;
import com.welrirel.viplugineclipse.viimplementation.util.WordSeparatorUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import org.eclipse.jface.text.BadLocationException;
import org.eclipse.jface.text.Position;

/**
 * The vi layer over one editor: its mode, the keys it takes, the visual selection, marks, the
 * last search and the last change that "." repeats.
 */
public class ViLayer {
	public enum Mode { COMMAND, INSERT, VISUAL, VISUAL_LINE, VISUAL_BLOCK }

	public static final char ESCAPE = 27;
	/** Key codes of the keys that type no character; the editor hands them in with character 0. */
	public static final int KEY_UP = 1, KEY_DOWN = 2, KEY_LEFT = 3, KEY_RIGHT = 4;

	private final EditorImplementation editor;
	private final DocumentAdapter document;
	private final SelectionManager selectionManager;
	private final WordSeparatorUtils wordSeparatorUtils = new WordSeparatorUtils();
	private final CommandExecutor executor;
	private final Options options = new Options();
	private final Map<Character, Position> marks = new HashMap<Character, Position>();
	private final List<String> history = new ArrayList<String>();
	private final List<String> searchHistory = new ArrayList<String>();
	private final StringBuilder pendingKeys = new StringBuilder();

	private Mode mode = Mode.COMMAND;
	private int insertStart;
	private int insertCount = 1;
	private String insertCommand;
	private int visualAnchor;
	private int visualCursor;
	private boolean visualExclusiveEnd;
	private int wantedColumn;
	private String lastChange;
	private String lastInsert;
	private boolean replaying;
	private String lastSearch;
	private boolean lastSearchForward = true;
	private String lastFind;
	private int historyIndex;
	private int searchHistoryIndex;
	/**
	 * Indexed by Mode.ordinal(), so the order must follow the enum.
	 */
	private static final String[] MODE_NAMES = { " Command mode: ", " Insert mode: ", " Visual mode: ", " Visual line mode: ", " Visual block mode: " };

	public ViLayer(EditorImplementation editor) {
		this.editor = editor;
		this.document = editor.getDocument();
		this.selectionManager = new SelectionManager(editor);
		this.executor = new CommandExecutor(this);
	}

	public EditorImplementation getEditor() {
		return editor;
	}

	public DocumentAdapter getDocument() {
		return document;
	}

	public SelectionManager getSelectionManager() {
		return selectionManager;
	}

	public WordSeparatorUtils getWordSeparatorUtils() {
		return wordSeparatorUtils;
	}

	public CommandExecutor getExecutor() {
		return executor;
	}

	public Options getOptions() {
		return options;
	}

	public Mode getMode() {
		return mode;
	}

	public boolean isInCommandMode() {
		return mode == Mode.COMMAND;
	}

	public boolean isInInsertMode() {
		return mode == Mode.INSERT;
	}

	public boolean isInVisualMode() {
		return mode == Mode.VISUAL || mode == Mode.VISUAL_LINE || mode == Mode.VISUAL_BLOCK;
	}

	/**
	 * Takes one key. Returns false for a key the editor should type itself (an insert-mode key no
	 * mapping wants), true for every key the layer consumed.
	 */
	public boolean acceptKeyEvent(ViKeyEvent event) {
		String key = String.valueOf(event.getCharacter());
		// Only character 0 with key code KEY_UP to KEY_RIGHT becomes a key name; names runs in the
		// same order as those codes.
		if (event.getCharacter() == 0) {
			String[] names = { "<CU>", "<CD>", "<CL>", "<CR>" };
			// Arrow keys in insert mode and any other key code go back to the editor.
			if (event.getKeyCode() < KEY_UP || event.getKeyCode() > KEY_RIGHT || mode == Mode.INSERT) {
				return false;
			}
			key = names[event.getKeyCode() - KEY_UP];
		}
		if (mode == Mode.INSERT) {
			// Escape leaves insert mode at once only when no mapping is pending; otherwise it goes
			// through map so a mapping can contain it.
			if (pendingKeys.length() == 0 && event.getCharacter() == ESCAPE) {
				escapeInsertMode();
				return true;
			}
			return map(key, true);
		}
		String command = Buffer.getInstance().getCommand();
		// Backspace while a ":", "/" or "?" line is typed edits that line rather than acting as a
		// command key.
		if (!command.isEmpty() && key.equals("\b") && (command.startsWith(":") || command.startsWith("/") || command.startsWith("?"))) {
			BufferEvaluator.getInstance().backspacePressed();
			BufferEvaluator.getInstance().eval();
			return true;
		}
		// While an ex or search line is typed, or the last key waits for an argument, keys go
		// straight to the buffer past the mappings, so "fj" finds a "j" even when j is mapped.
		if (command.startsWith(":") || command.indexOf('/') >= 0 || command.indexOf('?') >= 0
				|| (!command.isEmpty() && "rftFTm'`\"".indexOf(command.charAt(command.length() - 1)) >= 0)) {
			BufferEvaluator.getInstance().appendAndEval(key);
			return true;
		}
		return map(key, false);
	}

	/**
	 * Collects keys while they start a mapping, then sends on the mapped or the typed keys (in insert
	 * mode the first typed key, the rest is mapped again).
	 */
	private boolean map(String key, boolean insert) {
		pendingKeys.append(key);
		String keys = pendingKeys.toString();
		Mappings mappings = Mappings.getInstance();
		boolean prefix = mappings.isPrefix(keys, insert);
		String mapped = mappings.get(keys, insert);
		// Keys that start a longer mapping but are none themselves wait for more keys.
		if (prefix && mapped == null) {
			return true;
		}
		// Cleared before feeding, so the fed keys and the calls to map below start with nothing
		// pending.
		pendingKeys.setLength(0);
		if (mapped != null) {
			// <ESC> and <TAB> in a replacement become the characters themselves; feed skips
			// mappings, so a replacement is never mapped again.
			feed(mapped.replace("<ESC>", String.valueOf(ESCAPE)).replace("<TAB>", "\t"));
			return true;
		}
		// One unmapped key in insert mode: false lets the editor type it.
		if (insert && keys.equals(key)) {
			return false;
		}
		if (insert) {
			// the first key is typed; the keys after it may start or make a mapping themselves
			feed(keys.substring(0, 1));
			// A key map returns false for is typed here; true means it is pending or already fed.
			for (char c : keys.substring(1).toCharArray()) {
				if (!map(String.valueOf(c), insert)) {
					feed(String.valueOf(c));
				}
			}
			return true;
		}
		feed(keys);
		return true;
	}

	/** Sends keys on as typed, without mappings. */
	public void feed(String keys) {
		for (int i = 0; i < keys.length(); i++) {
			char c = keys.charAt(i);
			// The mode is checked for every key, since a key in the middle can change it: "ihello"
			// then escape types "hello" and leaves insert mode.
			if (mode == Mode.INSERT) {
				if (c == ESCAPE) {
					escapeInsertMode();
				} else {
					insertText(String.valueOf(c));
				}
			} else {
				BufferEvaluator.getInstance().appendAndEval(String.valueOf(c));
			}
		}
	}

	/** Types text at the caret, as the editor does in insert mode. */
	public void insertText(String text) {
		int caret = editor.getCaretPosition();
		document.replace(caret, 0, text);
		editor.setCaretPosition(caret + text.length());
	}

	public void switchToCommandMode() {
		mode = Mode.COMMAND;
		pendingKeys.setLength(0);
		Buffer.getInstance().setCommand("");
		selectionManager.resetSelection();
		showMode();
	}

	/** Shows the mode of this layer in the status line. */
	public void showMode() {
		ViLayerManager.getInstance().getStatusLineManager().setMode(MODE_NAMES[mode.ordinal()]);
	}

	/**
	 * Enters insert mode at the caret. command is what "." repeats with the inserted text, count
	 * how often the text goes in.
	 */
	public void switchToInsertMode(String command, int count) {
		mode = Mode.INSERT;
		// The text from here to the caret at escape is what count repeats and "." records.
		insertStart = editor.getCaretPosition();
		insertCount = count;
		insertCommand = command;
		showMode();
	}

	private void escapeInsertMode() {
		int caret = editor.getCaretPosition();
		// A caret at or before insertStart, as after backspacing, counts as nothing inserted.
		String inserted = caret > insertStart ? document.getText(insertStart, caret - insertStart) : "";
		// With count 3 and "ab" typed, "ab" goes in twice more, giving "ababab".
		for (int i = 1; i < insertCount; i++) {
			insertText(inserted);
		}
		// While "." runs, the recorded change stays as it was.
		if (!replaying && insertCommand != null) {
			lastChange = insertCommand;
			lastInsert = inserted;
		}
		switchToCommandMode();
		// Read again, since the copies moved the caret; it then steps back one unless at the start
		// of its line.
		caret = editor.getCaretPosition();
		if (caret > document.getLineOfOffset(caret).getOffset()) {
			editor.setCaretPosition(caret - 1);
		}
		updateWantedColumn();
	}

	public void switchToVisualMode(Mode visualMode) {
		// Changing between visual kinds keeps both ends; only entering from outside sets them to
		// the caret.
		if (!isInVisualMode()) {
			visualAnchor = editor.getCaretPosition();
			visualCursor = visualAnchor;
		}
		mode = visualMode;
		visualExclusiveEnd = false;
		showMode();
		updateVisualSelection();
	}

	/** Ends visual mode with the caret where the moving end of the selection was. */
	public void leaveVisualMode() {
		int cursor = visualCursor;
		switchToCommandMode();
		// Set after the selection is reset, so the caret ends at the moving end.
		editor.setCaretPosition(cursor);
	}

	/** Swaps the two ends of the visual selection. */
	public void swapVisualEnds() {
		int anchor = visualAnchor;
		visualAnchor = visualCursor;
		visualCursor = anchor;
		updateVisualSelection();
	}

	/** The position commands work from: the caret, or in visual mode the moving end of the selection. */
	public int getCursor() {
		return isInVisualMode() ? visualCursor : editor.getCaretPosition();
	}

	public void setCursor(int position) {
		setCursor(position, false);
	}

	/** Moves the cursor; in visual mode exclusiveEnd leaves the character under it out of the selection. */
	public void setCursor(int position, boolean exclusiveEnd) {
		position = Math.max(0, Math.min(position, document.getLength()));
		if (isInVisualMode()) {
			visualCursor = position;
			visualExclusiveEnd = exclusiveEnd;
			updateVisualSelection();
		} else {
			editor.setCaretPosition(position);
		}
	}

	/** Sets the visual selection to a region, as a text object does. */
	public void setVisualRegion(int start, int end) {
		// The anchor only moves left, so a text object grows the selection.
		visualAnchor = Math.min(visualAnchor, start);
		// The cursor goes onto the region's last character: region 5 to 9 puts it at 8; an empty
		// region puts it at start.
		setCursor(Math.max(start, end - 1));
	}

	/** The region the visual selection covers; whole lines in visual line mode. */
	public Region getVisualRegion() {
		int length = document.getLength();
		// Both ends are clamped, since the document may have shrunk since they were set.
		int anchor = Math.min(visualAnchor, length);
		int cursor = Math.min(visualCursor, length);
		if (mode == Mode.VISUAL_LINE) {
			Line first = document.getLineOfOffset(Math.min(anchor, cursor));
			Line last = document.getLineOfOffset(Math.max(anchor, cursor));
			// A one-line linewise selection without the preference covers the content only, not
			// the delimiter.
			if (first.getNumber() == last.getNumber() && !PreferenceService.getInstance().getBoolean("visuallinemodeimproved")) {
				return new Region(first.getOffset(), first.getContentLength());
			}
			return new Region(first.getOffset(), last.getEnd() - first.getOffset());
		}
		if (cursor >= anchor) {
			// The end is inclusive unless exclusiveEnd: anchor 3, cursor 7 gives offset 3 length
			// 5, or length 4 when exclusive.
			int end = visualExclusiveEnd ? cursor : Math.min(cursor + 1, length);
			return new Region(anchor, Math.max(0, end - anchor));
		}
		// Going backwards the anchor's character stays in: cursor 2, anchor 6 gives offset 2
		// length 5.
		return new Region(cursor, Math.min(anchor + 1, length) - cursor);
	}

	/** The lines the visual selection touches: first and last line number. */
	public int[] getVisualLines() {
		return new int[] { document.getLinePosOfOffset(Math.min(visualAnchor, visualCursor)),
				document.getLinePosOfOffset(Math.max(visualAnchor, visualCursor)) };
	}

	/** One region a line, between the columns of the two ends (the right one left out). */
	public Vector<Region> getBlockRegions() {
		Line anchorLine = document.getLineOfOffset(visualAnchor);
		Line cursorLine = document.getLineOfOffset(visualCursor);
		// Columns are character offsets from the line start, not screen columns.
		int left = Math.min(visualAnchor - anchorLine.getOffset(), visualCursor - cursorLine.getOffset());
		int right = Math.max(visualAnchor - anchorLine.getOffset(), visualCursor - cursorLine.getOffset());
		Vector<Region> regions = new Vector<Region>();
		for (int i = Math.min(anchorLine.getNumber(), cursorLine.getNumber()); i <= Math.max(anchorLine.getNumber(), cursorLine.getNumber()); i++) {
			Line line = document.getLine(i);
			// Short lines give shorter or empty regions: columns 4 to 8 on a line of 6 characters
			// give columns 4 to 6.
			int start = Math.min(left, line.getContentLength());
			regions.add(new Region(line.getOffset() + start, Math.min(right, line.getContentLength()) - start));
		}
		return regions;
	}

	private void updateVisualSelection() {
		if (mode == Mode.VISUAL_BLOCK) {
			selectionManager.setBlockSelections(getBlockRegions());
			return;
		}
		Region region = getVisualRegion();
		// The caret sits at the start when the cursor is before the anchor, so it always shows at
		// the moving end.
		selectionManager.setSelection(region.getOffset(), region.getLength(), visualCursor < visualAnchor);
	}

	public int getWantedColumn() {
		return wantedColumn;
	}

	public void setWantedColumn(int column) {
		wantedColumn = column;
	}

	/** Takes the cursor's column as the one j and k keep; elvis keeps the old one through ".". */
	public void updateWantedColumn() {
		if (replaying && PreferenceService.getInstance().getBoolean("elvis")) {
			return;
		}
		int cursor = getCursor();
		wantedColumn = cursor - document.getLineOfOffset(cursor).getOffset();
	}

	/** Remembers a finished change for "."; a change that enters insert mode waits for its text. */
	public void recordChange(String command) {
		if (replaying) {
			return;
		}
		// A change that entered insert mode is recorded only when escapeInsertMode has its text.
		if (mode == Mode.INSERT) {
			insertCommand = command;
		} else {
			lastChange = command;
			lastInsert = null;
		}
	}

	public boolean isReplaying() {
		return replaying;
	}

	/** Runs the last change again, with the text it inserted. */
	public void repeatLastChange() {
		if (lastChange == null) {
			return;
		}
		replaying = true;
		try {
			String insert = lastInsert;
			feed(lastChange);
			// The change's keys enter insert mode again; typing the recorded text and leaving
			// makes sure "." never stops in insert mode.
			if (mode == Mode.INSERT) {
				insertText(insert != null ? insert : "");
				escapeInsertMode();
			}
		} finally {
			// Reset in finally, so a failing replay does not leave the layer ignoring later
			// changes.
			replaying = false;
		}
	}

	public void setMark(char name, int offset) {
		// The old position leaves the document, so a mark set again is tracked once.
		Position old = marks.remove(name);
		if (old != null) {
			document.getDocument().removePosition(old);
		}
		Position position = new Position(offset);
		try {
			// The document moves its positions as text changes, so a mark follows edits; an offset
			// it rejects leaves the mark unset.
			document.getDocument().addPosition(position);
		} catch (BadLocationException e) {
			return;
		}
		marks.put(name, position);
	}

	/** The offset of a mark, or -1 when it is not set. */
	public int getMark(char name) {
		Position position = marks.get(name);
		// A position whose text was deleted counts as unset; the offset is clamped to the document
		// length.
		return position == null || position.isDeleted() ? -1 : Math.min(position.getOffset(), document.getLength());
	}

	public String getLastSearch() {
		return lastSearch;
	}

	public boolean isLastSearchForward() {
		return lastSearchForward;
	}

	public void setLastSearch(String pattern, boolean forward) {
		lastSearch = pattern;
		lastSearchForward = forward;
	}

	public String getLastFind() {
		return lastFind;
	}

	public void setLastFind(String find) {
		lastFind = find;
	}

	/** Adds a command line to the history of its kind: ex commands, or searches. */
	public void addToHistory(String command) {
		List<String> lines = command.startsWith(":") ? history : searchHistory;
		// A repeated line moves to the newest place; both indices go past the end, so recalling
		// starts at the newest.
		lines.remove(command);
		lines.add(command);
		historyIndex = history.size();
		searchHistoryIndex = searchHistory.size();
	}

	/** Steps through the ex commands or the searches: -1 to older ones, +1 to newer; "" past the newest. */
	public String recallHistory(int direction, boolean search) {
		List<String> lines = search ? searchHistory : history;
		int index = Math.max(0, Math.min(lines.size(), (search ? searchHistoryIndex : historyIndex) + direction));
		if (search) {
			searchHistoryIndex = index;
		} else {
			historyIndex = index;
		}
		return index < lines.size() ? lines.get(index) : "";
	}
}
