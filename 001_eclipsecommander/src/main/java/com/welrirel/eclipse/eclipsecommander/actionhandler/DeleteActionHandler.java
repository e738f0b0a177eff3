/*
 * Passes the delete command to a new DeleteHandler together with the original event; DeleteHandler
 * receives it whether or not pane 0 shows a VTF folder.
 */
package com.welrirel.eclipse.eclipsecommander.actionhandler;

import com.welrirel.eclipse.eclipsecommander.views.EclipseCommander;
import com.welrirel.eclipse.eclipsecommander.views.FileBrowserPane;

import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.core.commands.ExecutionException;

public class DeleteActionHandler extends AbstractHandlerWithExecutionInformation {
    @Override
    public Object execute(final ExecutionEvent event) throws ExecutionException {
        FileBrowserPane currentPane = EclipseCommander.getPanes()[0];
        if (currentPane.isInVTF()) {
            new DeleteHandler().execute(event);
        } else {
            new DeleteHandler().execute(event);
        }
        return null;
    }
}
