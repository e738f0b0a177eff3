/*
 * Command handler that opens the drive menu of the EclipseCommander instance's right pane,
 * whichever pane is currently active; it keeps no state.
 */
package com.welrirel.eclipse.eclipsecommander.actionhandler;

import com.welrirel.eclipse.eclipsecommander.views.EclipseCommander;

import org.eclipse.core.commands.AbstractHandler;
import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.core.commands.ExecutionException;

public class DriveMenuRightPaneHandler extends AbstractHandler {

	/**
	 * The constructor.
	 */
	public DriveMenuRightPaneHandler() {
	}

	/**
	 * Shows the drive menu of the right pane.
	 */
	public Object execute(ExecutionEvent event) throws ExecutionException {
		EclipseCommander.getInstance().getRightPane().showDriveMenu();
		return null;
	}
}
