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
				// fall back to the Windows command interpreter
				try {
					// Runs the file name through "cmd /c" in the file's folder; this works only
					// where cmd exists.
					ProcessBuilder pb = new ProcessBuilder("cmd", "/c", file.getName());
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
