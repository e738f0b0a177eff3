/*
 * Navigates the first pane into the entry under its cursor. It records the pane's last selected
 * item, asks the pane's file system to enter that entry, then reloads the pane from the same file
 * system. With no entry under the cursor it does nothing.
 */
package com.welrirel.eclipse.eclipsecommander.actions;

import com.welrirel.eclipse.eclipsecommander.filesystems.IFileSystem;
import com.welrirel.eclipse.eclipsecommander.views.EclipseCommander;
import com.welrirel.eclipse.eclipsecommander.views.FileBrowserPane;

import java.io.File;

import org.eclipse.jface.action.Action;

public class MoveIntoDirectoryAction extends Action {

	public void run() {
		FileBrowserPane currentPane=EclipseCommander.getPanes()[0];
		File file=currentPane.getFileUnderCursor();
		if (file!=null){
			currentPane.saveLastSelectedItem();
			IFileSystem fileSystem=currentPane.getFileSystem();
			fileSystem.moveIntoDirectory(file);
			currentPane.setInput(fileSystem);
		}
	}
	
	
}
