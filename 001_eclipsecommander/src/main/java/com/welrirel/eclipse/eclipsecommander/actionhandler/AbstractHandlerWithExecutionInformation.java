package com.welrirel.eclipse.eclipsecommander.actionhandler;

import org.eclipse.core.commands.AbstractHandler;

/**
 * A handler that tells whether its last execution did its work: a handler sets wasExecuted to
 * false where it refuses, e.g. a copy into a search result.
 */
public abstract class AbstractHandlerWithExecutionInformation extends AbstractHandler {
	/**
	 * Starts true, so a handler that never sets it counts as having done its work.
	 */
	protected boolean wasExecuted = true;

	public boolean wasExecuted() {
		return wasExecuted;
	}
}
