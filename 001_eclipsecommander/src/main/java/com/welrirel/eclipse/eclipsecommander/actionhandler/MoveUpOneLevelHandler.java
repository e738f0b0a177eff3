/*
 * Moves the first pane's file system up one folder and reloads the pane from it when the file
 * system supports this; otherwise the command is marked as not executed.
 */
package com.welrirel.eclipse.eclipsecommander.actionhandler;

import com.welrirel.eclipse.eclipsecommander.filesystems.IFileSystem;
import com.welrirel.eclipse.eclipsecommander.views.EclipseCommander;
import com.welrirel.eclipse.eclipsecommander.views.FileBrowserPane;

import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.core.commands.ExecutionException;

public class MoveUpOneLevelHandler extends AbstractHandlerWithExecutionInformation {

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * org.eclipse.core.commands.IHandler#execute(org.eclipse.core.commands.
	 * ExecutionEvent)
	 */
	public Object execute(ExecutionEvent event) throws ExecutionException {
		FileBrowserPane currentPane = EclipseCommander.getPanes()[0];
		
		IFileSystem fs = currentPane.getFileSystem();
		
		if (fs.isMoveUpOneLevelSupported()) {
			// keep information about last selected item
			currentPane.saveLastSelectedItem();
			// The selected item is saved before the file system's location changes, and setInput
			// then shows the new location.
			fs.moveUpOneLevel();
			currentPane.setInput(fs);
		} else {
			wasExecuted = false;
		}
		return null;
	}
}
