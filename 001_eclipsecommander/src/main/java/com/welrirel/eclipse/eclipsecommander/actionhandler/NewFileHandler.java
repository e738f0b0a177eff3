/*
 * Creates a file in the first pane's file system, named through an input dialog, or by the script
 * parameter when a script runs the command, then refreshes both panes and moves the cursor onto
 * the new file.
 */
package com.welrirel.eclipse.eclipsecommander.actionhandler;

import com.welrirel.eclipse.eclipsecommander.views.EclipseCommander;
import com.welrirel.eclipse.eclipsecommander.views.FileBrowserPane;
import com.welrirel.eclipse.eclipsecommander.views.MessageDialogUtils;

import java.io.File;
import java.io.IOException;

import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.core.commands.ExecutionException;
import org.eclipse.jface.dialogs.InputDialog;
import org.eclipse.jface.window.Window;
import org.eclipse.swt.widgets.Display;

public class NewFileHandler extends AbstractHandlerWithExecutionInformation {

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * org.eclipse.core.commands.IHandler#execute(org.eclipse.core.commands.
	 * ExecutionEvent)
	 */
	public Object execute(ExecutionEvent event) throws ExecutionException {
		FileBrowserPane currentPane = EclipseCommander.getPanes()[0];

		// File systems that cannot create files end the command, marked as not executed, before
		// any dialog opens.
		if (!currentPane.getFileSystem().isCreateFileSupported()) {
			wasExecuted = false;
			return null;
		}
		
		// get name of the file
		if (event.getParameter("script") == null) {
			InputDialog dlg = new InputDialog(Display.getCurrent().getActiveShell(), "New File", "Enter name",
					"Untitled.txt", null);
			// The dialog offers Untitled.txt as the default name; Cancel creates nothing.
			if (dlg.open() == Window.OK) {
				execute(dlg.getValue());
			}
		} else {
			execute(event.getParameter("script"));
		}

		return null;
	}

	private void execute(String targetName) {
		FileBrowserPane currentPane = EclipseCommander.getPanes()[0];
		FileBrowserPane otherPane = EclipseCommander.getPanes()[1];

		try {
			// create new file
			File target = currentPane.getFileSystem().createNewFile(targetName);

			// refresh panes
			currentPane.refresh();
			otherPane.refresh();

			// move cursor
			currentPane.moveCursorToFile(target);
		} catch (IOException e) {
			// A failed creation skips the refresh and cursor move and shows the error instead.
			MessageDialogUtils.showError("New file", e);
		}
	}

}
