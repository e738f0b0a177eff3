/*
 * Passes plain selections straight through to the editor and keeps the per-line regions of a block
 * selection. For a block selection the editor itself gets one span, from the first region's start
 * to the last region's end.
 */
package com.welrirel.viplugineclipse.viimplementation.layer;

import com.welrirel.viplugineclipse.EditorImplementation;
import com.welrirel.viplugineclipse.viimplementation.util.Region;

import java.util.Vector;

/**
 * The selection of the layer's editor, and the regions of a block selection, one a line.
 */
public class SelectionManager {
	private final EditorImplementation editor;
	private Vector<Region> blockSelections = new Vector<Region>();

	public SelectionManager(EditorImplementation editor) {
		this.editor = editor;
	}

	public Region getSelection() {
		return editor.getSelection();
	}

	public void setSelection(int offset, int length, boolean caretAtStart) {
		editor.setSelection(offset, length, caretAtStart);
	}

	public void resetSelection() {
		// A new vector replaces the old one, so a vector handed out earlier by getBlockSelections
		// keeps its regions.
		blockSelections = new Vector<Region>();
		editor.setCaretPosition(editor.getCaretPosition());
	}

	public Vector<Region> getBlockSelections() {
		return blockSelections;
	}

	public void setBlockSelections(Vector<Region> regions) {
		blockSelections = regions;
		if (!regions.isEmpty()) {
			Region first = regions.firstElement();
			// Regions [10,13) and [30,33) select offset 10 with length 23; an empty vector leaves
			// the editor's selection as it was.
			editor.setSelection(first.getOffset(), regions.lastElement().getEnd() - first.getOffset(), false);
		}
	}
}
