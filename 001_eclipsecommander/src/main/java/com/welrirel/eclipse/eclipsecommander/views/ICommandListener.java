package com.welrirel.eclipse.eclipsecommander.views;

/**
 * A simple command marker interface.
 */
public interface ICommandListener {

	/**
	 * Returns whether the command was handled. The keyed command names include "switch_pane" and
	 * "toggle_selection_under_cursor".
	 */
	public boolean commandCalled(String command, String arguments);

}
