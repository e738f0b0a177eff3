/*
 * Command handler that tells the first pane returned by EclipseCommander.getPanes, the one the
 * other handlers use as the current pane, to go to its next directory, and then returns null.
 */
package com.welrirel.eclipse.eclipsecommander.actionhandler;

import com.welrirel.eclipse.eclipsecommander.views.EclipseCommander;
import com.welrirel.eclipse.eclipsecommander.views.FileBrowserPane;

import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.core.commands.ExecutionException;

public class GotoNextDirectoryHandler extends AbstractHandlerWithExecutionInformation {

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * org.eclipse.core.commands.IHandler#execute(org.eclipse.core.commands.
	 * ExecutionEvent)
	 */
	public Object execute(ExecutionEvent event) throws ExecutionException {
		FileBrowserPane currentPane = EclipseCommander.getPanes()[0];
		currentPane.gotoNextDirectory();
		return null;
	}
}
