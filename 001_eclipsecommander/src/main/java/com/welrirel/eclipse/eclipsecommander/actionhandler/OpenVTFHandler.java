package com.welrirel.eclipse.eclipsecommander.actionhandler;

import com.welrirel.eclipse.eclipsecommander.filesystems.VTFFileSystem;
import com.welrirel.eclipse.eclipsecommander.views.EclipseCommander;
import com.welrirel.eclipse.eclipsecommander.views.FileBrowserPane;

import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.core.commands.ExecutionException;

/**
 * Switches the current file browser pane to a new VTF file system.
 */
public class OpenVTFHandler extends AbstractHandlerWithExecutionInformation
{

	/**
	 * Executes the handler.
	 */
	public Object execute(ExecutionEvent event) throws ExecutionException
	{
		// Index 0 of the panes array is treated as the current pane throughout these handlers.
		FileBrowserPane currentPane = EclipseCommander.getPanes()[0];
		// Saved before the input changes, so the pane can restore its cursor later.
		currentPane.saveLastSelectedItem();

		// show a new VTF file system in the current pane.
		currentPane.setInput(new VTFFileSystem());

		return null;
	}

}
