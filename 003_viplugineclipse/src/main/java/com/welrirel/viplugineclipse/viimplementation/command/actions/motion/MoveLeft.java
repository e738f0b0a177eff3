/*
 * Moves the current layer's cursor left by a count, either stopping at the start of its line or,
 * with wrapping, stepping back over line ends through wrapLeft. Afterwards it takes the new column
 * as the wanted column for later vertical moves.
 */
package com.welrirel.viplugineclipse.viimplementation.command.actions.motion;

import com.welrirel.viplugineclipse.DocumentAdapter;
import com.welrirel.viplugineclipse.ViLayerManager;
import com.welrirel.viplugineclipse.viimplementation.layer.ViLayer;
import com.welrirel.viplugineclipse.viimplementation.util.Line;

/**
 * Moves the cursor of the current layer left; with wrapping it goes on to the last character of
 * the line above, never onto a line delimiter.
 */
public class MoveLeft {
	private final int counter;
	private final boolean wrap;

	public MoveLeft(int counter, boolean wrap) {
		this.counter = counter;
		this.wrap = wrap;
	}

	public void execute() {
		ViLayer layer = ViLayerManager.getInstance().getCurrentLayer();
		int cursor = layer.getCursor();
		DocumentAdapter document = layer.getDocument();
		if (wrap) {
			layer.setCursor(wrapLeft(document, cursor, counter));
		} else {
			// Without wrapping the cursor never leaves its line: at column 2 with counter 5 it
			// lands on column 0.
			layer.setCursor(Math.max(document.getLineOfOffset(cursor).getOffset(), cursor - counter));
		}
		layer.updateWantedColumn();
	}

	public static int wrapLeft(DocumentAdapter document, int position, int count) {
		for (int i = 0; i < count; i++) {
			Line line = document.getLineOfOffset(position);
			if (position > line.getOffset()) {
				position = Math.min(position, line.getContentEnd()) - 1;
			} else if (line.getNumber() > 0) {
				position = document.getLine(line.getNumber() - 1).getLastCharacter();
			}
		}
		return position;
	}
}
