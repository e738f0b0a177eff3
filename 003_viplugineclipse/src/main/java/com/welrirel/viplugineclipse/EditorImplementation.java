package com.welrirel.viplugineclipse;

import com.welrirel.viplugineclipse.viimplementation.util.Region;

import org.eclipse.jface.text.ITextOperationTarget;
import org.eclipse.jface.text.IRewriteTarget;
import org.eclipse.jface.text.ITextViewer;
import org.eclipse.jface.text.ITextViewerExtension;
import org.eclipse.jface.text.ITextViewerExtension5;
import org.eclipse.swt.graphics.Point;
import org.eclipse.ui.IEditorPart;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.texteditor.ITextEditor;

/**
 * The editor the vi layer works in: caret, selection, visible lines, undo, save and close. In the
 * workbench it is a text editor and its viewer; without one (the unit tests) it keeps caret and
 * selection itself.
 */
public class EditorImplementation {
	/**
	 * Without a viewer, caret and selection live in these fields, and every read clamps them to
	 * the current document length.
	 */
	private final DocumentAdapter document;
	private final ITextEditor textEditor;
	private final ITextViewer viewer;
	private int caret;
	private int selectionOffset;
	private int selectionLength;
	/**
	 * Text of the last save() when there is no text editor. Before any save it is empty, so
	 * revertToSaved then empties the document.
	 */
	private String savedText = "";

	/** An editor of its own over the document, for use without a workbench. */
	public EditorImplementation(DocumentAdapter document) {
		this(document, null, null);
	}

	public EditorImplementation(DocumentAdapter document, ITextEditor textEditor, ITextViewer viewer) {
		this.document = document;
		this.textEditor = textEditor;
		this.viewer = viewer;
	}

	public DocumentAdapter getDocument() {
		return document;
	}

	public ITextEditor getTextEditor() {
		return textEditor;
	}

	private int clamp(int position) {
		return Math.max(0, Math.min(position, document.getLength()));
	}

	public int getCaretPosition() {
		if (viewer != null) {
			int widgetCaret = viewer.getTextWidget().getCaretOffset();
			// Widget offsets differ from document offsets when only part of the document is shown.
			// ITextViewerExtension5 maps them; otherwise the visible region's start is added.
			return clamp(viewer instanceof ITextViewerExtension5 ? ((ITextViewerExtension5) viewer).widgetOffset2ModelOffset(widgetCaret)
					: widgetCaret + viewer.getVisibleRegion().getOffset());
		}
		return clamp(caret);
	}

	public void setCaretPosition(int position) {
		setSelection(clamp(position), 0, false);
	}

	public Region getSelection() {
		if (viewer != null) {
			Point range = viewer.getSelectedRange();
			return new Region(range.x, range.y);
		}
		// The length is cut so the selection never runs past the document end. Example: length 10,
		// offset 8, length 5 gives length 2.
		return new Region(clamp(selectionOffset), Math.min(selectionLength, document.getLength() - clamp(selectionOffset)));
	}

	/** Selects the region; the caret stands at its start or its end. */
	public void setSelection(int offset, int length, boolean caretAtStart) {
		if (viewer != null) {
			if (caretAtStart) {
				// A negative length selects backwards from offset + length, which leaves the caret
				// at offset.
				viewer.setSelectedRange(offset + length, -length);
			} else {
				viewer.setSelectedRange(offset, length);
			}
			viewer.revealRange(offset, length);
			return;
		}
		selectionOffset = offset;
		selectionLength = length;
		caret = caretAtStart ? offset : offset + length;
	}

	/** Number of the first visible line. */
	public int getTopLine() {
		return viewer != null ? viewer.getTopIndex() : 0;
	}

	/** Number of the last visible line. */
	public int getBottomLine() {
		return viewer != null ? viewer.getBottomIndex() : document.getNumberOfLines() - 1;
	}

	/** Scrolls so that the caret line stands in the middle. */
	public void centerCaretLine() {
		if (viewer != null) {
			int visible = getBottomLine() - getTopLine();
			viewer.setTopIndex(Math.max(0, document.getLinePosOfOffset(getCaretPosition()) - visible / 2));
		}
	}

	public void undo() {
		doOperation(ITextOperationTarget.UNDO);
	}

	public void redo() {
		doOperation(ITextOperationTarget.REDO);
	}

	/** Begins or ends one undo step: the changes between the two are undone together. */
	public void compoundChange(boolean begin) {
		if (viewer instanceof ITextViewerExtension) {
			IRewriteTarget target = ((ITextViewerExtension) viewer).getRewriteTarget();
			if (begin) {
				target.beginCompoundChange();
			} else {
				target.endCompoundChange();
			}
		}
	}

	private void doOperation(int operation) {
		if (viewer instanceof ITextOperationTarget && ((ITextOperationTarget) viewer).canDoOperation(operation)) {
			((ITextOperationTarget) viewer).doOperation(operation);
		}
	}

	public void save() {
		if (textEditor != null) {
			textEditor.doSave(null);
		} else {
			savedText = document.get();
		}
	}

	/** Closes the editor, saved first when save is set, once the key that asked for it is handled. */
	public void close(boolean save) {
		if (textEditor != null) {
			if (save) {
				save();
			}
			final IEditorPart part = textEditor;
			// Closing is queued on the display thread, so the editor and its widget still exist
			// while the key that asked for it finishes.
			PlatformUI.getWorkbench().getDisplay().asyncExec(() -> part.getSite().getPage().closeEditor(part, false));
		}
	}

	/** Throws away the changes since the last save. */
	public void revertToSaved() {
		if (textEditor != null) {
			textEditor.doRevertToSaved();
		} else {
			// Only restores the text of the last save() and puts the caret at the document start.
			document.replace(0, document.getLength(), savedText);
			setCaretPosition(0);
		}
	}
}
