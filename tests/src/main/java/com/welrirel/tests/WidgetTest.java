/*
 * Drives the vi engine in a text editor through real key events and checks the mode label and
 * command line of its status-bar widget. The label is found by its "mode:" text, and the command
 * line is taken as the label's sibling text field. One test covers, in order: insert and command
 * mode, following the active editor, a ":" substitution with undo, search as typed with "n",
 * history recall per prompt, an unknown command's message, and "ZZ" saving and closing without
 * errors in the log.
 */
package com.welrirel.tests;

import static com.welrirel.tests.WorkbenchTests.key;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.eclipse.core.filesystem.EFS;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Platform;
import org.eclipse.jface.text.IDocument;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.StyledText;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.contexts.IContextService;
import org.eclipse.ui.ide.IDE;
import org.eclipse.ui.texteditor.ITextEditor;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The status-bar widget with the vi engine in a text editor: the keys go to the editor's text
 * widget, the command line is the widget's text field.
 */
public class WidgetTest {
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	private static void type(Control control, String keys) {
		// Each character is sent as both the typed character and the key code, which is how a
		// plain key arrives.
		for (char c : keys.toCharArray()) {
			key(control, c, c);
		}
	}

	@Test
	public void widgetShowsTheModeRunsCommandsSearchesAsTypedAndRecalls() throws Exception {
		File file = WorkbenchTests.file(tmp.getRoot(), "vi.txt", "one a\ntwo word\nthree word a\n");
		IWorkbenchPage page = PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage();
		ITextEditor editor = (ITextEditor) IDE.openEditorOnFileStore(page, EFS.getLocalFileSystem().getStore(file.toURI()));
		StyledText styled = (StyledText) editor.getAdapter(Control.class);
		IDocument document = editor.getDocumentProvider().getDocument(editor.getEditorInput());
		Label mode = WorkbenchTests.find(styled.getShell(), Label.class, label -> label.getText().trim().endsWith("mode:"));
		Text line = (Text) mode.getParent().getChildren()[1];
		WorkbenchTests.activate();
		styled.forceFocus();
		IContextService contexts = PlatformUI.getWorkbench().getService(IContextService.class);
		// Waits until the commander's key context is inactive, so the typed keys reach the editor
		// instead of the commander view.
		assertTrue(WorkbenchTests.waitFor(() -> !contexts.getActiveContextIds().contains("com.welrirel.eclipse.eclipsecommander.context")));

		type(styled, "i");
		assertEquals("Insert mode:", mode.getText().trim());
		ITextEditor other = (ITextEditor) IDE.openEditorOnFileStore(page, EFS.getLocalFileSystem().getStore(tmp.newFile().toURI()));
		// Opening another editor shows that editor's mode. Closing it brings back the first
		// editor's insert mode.
		assertEquals("Command mode:", mode.getText().trim());
		page.closeEditor(other, false);
		assertEquals("Insert mode:", mode.getText().trim());
		key(styled, SWT.ESC, SWT.ESC);
		assertEquals("Command mode:", mode.getText().trim());

		type(styled, ":");
		assertEquals(":", line.getText());
		// The command line is set directly, as if typed, and Enter runs it against the whole
		// document.
		line.setText(":%s/a/b/g");
		key(line, '\r', SWT.CR);
		assertEquals("one b\ntwo word\nthree word b\n", document.get());
		type(styled, "u");
		assertEquals("one a\ntwo word\nthree word a\n", document.get());
		type(styled, "\u0012");

		type(styled, "/");
		line.setText("/w");
		line.setText("/wo");
		line.setText("/wor");
		// Each setText moves the caret to the first match before Enter is pressed, so the search
		// runs as the text is typed.
		assertEquals(document.get().indexOf("word"), styled.getCaretOffset());
		key(line, '\r', SWT.CR);
		type(styled, "n");
		// The text holds two "word" matches, so "n" from the first lands on the last.
		assertEquals(document.get().lastIndexOf("word"), styled.getCaretOffset());

		type(styled, "/");
		key(line, (char) 0, SWT.ARROW_UP);
		// Arrow up recalls the last "/" entry; the ":" prompt below recalls its own entry, so each
		// prompt keeps a separate history.
		assertEquals("/wor", line.getText());
		key(line, SWT.ESC, SWT.ESC);
		type(styled, ":");
		key(line, (char) 0, SWT.ARROW_UP);
		assertEquals(":%s/a/b/g", line.getText());
		key(line, SWT.ESC, SWT.ESC);
		// Escape leaves the command line and gives focus back to the editor.
		assertTrue(styled.isFocusControl());
		type(styled, ":");
		line.setText(":nonsense");
		key(line, '\r', SWT.CR);
		assertEquals("Not an editor command: nonsense", line.getText());
		type(styled, "x");
		String text = document.get();
		List<IStatus> logged = new ArrayList<>();
		// Every status logged from here on is collected, so closing must log none.
		Platform.addLogListener((status, plugin) -> logged.add(status));
		type(styled, "ZZ");
		assertTrue(WorkbenchTests.waitFor(() -> page.getEditorReferences().length == 0));
		assertEquals(List.of(), logged);
		// The file on disk must equal the document after "x", which shows "ZZ" saved before
		// closing.
		assertEquals(text, java.nio.file.Files.readString(file.toPath()));
	}
}
