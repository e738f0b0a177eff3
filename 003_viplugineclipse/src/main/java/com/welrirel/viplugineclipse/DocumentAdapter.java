package com.welrirel.viplugineclipse;

import com.welrirel.viplugineclipse.viimplementation.util.Line;

import org.eclipse.jface.text.BadLocationException;
import org.eclipse.jface.text.IDocument;

/**
 * The text the vi layer edits: an Eclipse IDocument, the editor's own in the workbench and an
 * in-memory Document without one.
 */
public class DocumentAdapter {
	private final IDocument document;

	public DocumentAdapter(IDocument document) {
		this.document = document;
	}

	public IDocument getDocument() {
		return document;
	}

	public String get() {
		return document.get();
	}

	public int getLength() {
		return document.getLength();
	}

	public String getText(int offset, int length) {
		try {
			return document.get(offset, length);
		} catch (BadLocationException e) {
			// Offsets outside the document throw an unchecked IllegalArgumentException.
			throw new IllegalArgumentException(e);
		}
	}

	public char getChar(int offset) {
		try {
			return document.getChar(offset);
		} catch (BadLocationException e) {
			throw new IllegalArgumentException(e);
		}
	}

	public void replace(int offset, int length, String text) {
		try {
			document.replace(offset, length, text);
		} catch (BadLocationException e) {
			throw new IllegalArgumentException(e);
		}
	}

	public int getNumberOfLines() {
		return document.getNumberOfLines();
	}

	public int getLinePosOfOffset(int offset) {
		try {
			return document.getLineOfOffset(Math.max(0, Math.min(offset, getLength())));
		} catch (BadLocationException e) {
			throw new IllegalArgumentException(e);
		}
	}

	public Line getLineOfOffset(int offset) {
		return getLine(getLinePosOfOffset(offset));
	}

	/** The line with the given number, counted from 0 and kept inside the document. */
	public Line getLine(int number) {
		number = Math.max(0, Math.min(number, getNumberOfLines() - 1));
		try {
			// The delimiter is null for a last line that has none.
			return new Line(number, document.getLineOffset(number), document.getLineLength(number), document.getLineDelimiter(number));
		} catch (BadLocationException e) {
			throw new IllegalArgumentException(e);
		}
	}

	/** The text of a line without its delimiter. */
	public String getLineText(Line line) {
		// The content length leaves out the delimiter.
		return getText(line.getOffset(), line.getContentLength());
	}
}
