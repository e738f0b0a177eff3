package com.welrirel.eclipse.eclipsecommander.actionhandler;

import com.welrirel.eclipse.eclipsecommander.views.EclipseCommander;
import com.welrirel.eclipse.eclipsecommander.views.FileBrowserPane;

import java.awt.Desktop;
import java.io.File;
import java.io.IOException;

import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.core.commands.ExecutionException;

public class ExecuteFileHandler extends AbstractHandlerWithExecutionInformation {

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * org.eclipse.core.commands.IHandler#execute(org.eclipse.core.commands.
	 * ExecutionEvent)
	 */
	public Object execute(ExecutionEvent event) throws ExecutionException {
		FileBrowserPane currentPane = EclipseCommander.getPanes()[0];

		File file = currentPane.getFileUnderCursor();

		if (file != null) {
			try {
				// Opens the file with the platform's default application.
				Desktop.getDesktop().open(file);
			} catch (IOException e1) {
				// fall back to running the file itself
				try {
					// Starts the file as a program in its folder, with no command interpreter that
					// would read its name as commands.
					ProcessBuilder pb = new ProcessBuilder(file.getAbsolutePath());
					pb.directory(file.getParentFile());
					pb.start();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}

		return null;
	}
}
