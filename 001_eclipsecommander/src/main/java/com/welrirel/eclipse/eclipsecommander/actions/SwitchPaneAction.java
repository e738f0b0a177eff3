/*
 * Gives keyboard focus to the pane at index 1 of EclipseCommander.getPanes(), and does nothing
 * else.
 */
package com.welrirel.eclipse.eclipsecommander.actions;

import com.welrirel.eclipse.eclipsecommander.views.EclipseCommander;
import com.welrirel.eclipse.eclipsecommander.views.FileBrowserPane;

import org.eclipse.jface.action.Action;

public class SwitchPaneAction extends Action {

	public void run() {
		FileBrowserPane pane=EclipseCommander.getPanes()[1];
		pane.forceFocus();
	}

}
