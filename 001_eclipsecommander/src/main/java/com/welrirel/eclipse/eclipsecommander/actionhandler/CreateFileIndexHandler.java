/*
 * Command handler that asks the shared FileIndexer instance to build its index each time the
 * command runs, and then returns null.
 */
package com.welrirel.eclipse.eclipsecommander.actionhandler;

import com.welrirel.eclipse.eclipsecommander.fileindexer.FileIndexer;

import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.core.commands.ExecutionException;

public class CreateFileIndexHandler extends AbstractHandlerWithExecutionInformation {

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * org.eclipse.core.commands.IHandler#execute(org.eclipse.core.commands.
	 * ExecutionEvent)
	 */
	public Object execute(ExecutionEvent event) throws ExecutionException {
		FileIndexer.getInstance().createIndex();
		return null;
	}

}
