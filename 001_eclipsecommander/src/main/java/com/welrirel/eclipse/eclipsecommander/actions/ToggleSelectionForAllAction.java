/*
 * Passes the toggle-all-selection command to the pane at index 0 of EclipseCommander.getPanes();
 * the action keeps no state.
 */
package com.welrirel.eclipse.eclipsecommander.actions;

import com.welrirel.eclipse.eclipsecommander.views.EclipseCommander;
import com.welrirel.eclipse.eclipsecommander.views.FileBrowserPane;

import org.eclipse.jface.action.Action;

public class ToggleSelectionForAllAction extends Action{

	public void run() {
		FileBrowserPane currentPane=EclipseCommander.getPanes()[0];
		currentPane.toggleSelectionForAll();
	}
}
