/*
 * Passes the move command to a new MoveHandler when both panes show VTF folders, or when pane 1 is
 * a real folder rather than a VTF folder or search results. Any other combination, such as moving
 * from a real folder into a VTF one, declines the command by clearing wasExecuted.
 */
package com.welrirel.eclipse.eclipsecommander.actionhandler;

import com.welrirel.eclipse.eclipsecommander.views.EclipseCommander;
import com.welrirel.eclipse.eclipsecommander.views.FileBrowserPane;

import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.core.commands.ExecutionException;

public class MoveActionHandler extends AbstractHandlerWithExecutionInformation {
    @Override
    public Object execute(final ExecutionEvent event) throws ExecutionException {
        FileBrowserPane currentPane = EclipseCommander.getPanes()[0];
        FileBrowserPane otherPane = EclipseCommander.getPanes()[1];
        if (currentPane.isInVTF() && otherPane.isInVTF()) {
            new MoveHandler().execute(event);
        } else if (!otherPane.isInVTF() && !otherPane.isSearch()) {
            new MoveHandler().execute(event);
        } else {
            wasExecuted = false;
        }
        return null;
    }
}
