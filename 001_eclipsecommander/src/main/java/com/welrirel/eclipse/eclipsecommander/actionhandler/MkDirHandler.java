/*
 * Creates a folder in the first pane's file system, taking the name from an input dialog or, when
 * a script runs the command, from the script parameter itself. The private execute does the work,
 * refreshes both panes, moves the cursor onto the new folder and saves the file system.
 */
package com.welrirel.eclipse.eclipsecommander.actionhandler;

import com.welrirel.eclipse.eclipsecommander.filesystems.IFileSystem;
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

public class MkDirHandler extends AbstractHandlerWithExecutionInformation {

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * org.eclipse.core.commands.IHandler#execute(org.eclipse.core.commands.
	 * ExecutionEvent)
	 */
	public Object execute(ExecutionEvent event) throws ExecutionException {
		FileBrowserPane currentPane = EclipseCommander.getPanes()[0];

		// File systems without folder creation mark the command as not executed and show no
		// dialog.
		if (currentPane.getFileSystem().isMkDirSupported()) {
			// get folder
			if (event.getParameter("script") == null) {
				InputDialog dlg = new InputDialog(Display.getCurrent().getActiveShell(), "Create Folder",
						"Enter folder name", "New Folder", null);
				// Cancel on the dialog creates nothing.
				if (dlg.open() == Window.OK) {
					execute(dlg.getValue());
				}
			} else {
				execute(event.getParameter("script"));
			}
		} else {
			wasExecuted = false;
		}

		return null;
	}

	private void execute(String folderName) {
		FileBrowserPane currentPane = EclipseCommander.getPanes()[0];
		FileBrowserPane otherPane = EclipseCommander.getPanes()[1];
		IFileSystem fs = currentPane.getFileSystem();

		try {
			// create directory
			File newFolder = fs.mkdir(folderName);

			// refresh panes
			currentPane.refresh();
			// Refreshing before the cursor move puts the new folder into the listing that the
			// cursor is then moved within.
			otherPane.refresh();

			// move cursor
			currentPane.moveCursorToFile(newFolder);
			
			// save index, if necessary
			fs.save();
		} catch (IOException e) {
			// A failed mkdir skips the refresh, cursor move and save, and shows the error instead.
			MessageDialogUtils.showError("Create Folder", e);
		}
	}
}
