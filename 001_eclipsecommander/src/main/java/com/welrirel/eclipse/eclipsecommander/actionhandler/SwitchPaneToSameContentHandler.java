package com.welrirel.eclipse.eclipsecommander.actionhandler;

import com.welrirel.eclipse.eclipsecommander.filesystems.IFileSystem;
import com.welrirel.eclipse.eclipsecommander.views.EclipseCommander;
import com.welrirel.eclipse.eclipsecommander.views.FileBrowserPane;

import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.core.commands.ExecutionException;

/**
 * Switches the other file browser pane to a clone of the currently active
 * pane's file system so it shows the same content.
 */
public class SwitchPaneToSameContentHandler extends AbstractHandlerWithExecutionInformation {
    /**
     * Executes the handler.
     */
    public Object execute(ExecutionEvent event) throws ExecutionException {
        FileBrowserPane currentPane = EclipseCommander.getPanes()[0];
        FileBrowserPane otherPane = EclipseCommander.getPanes()[1];

        IFileSystem fs = currentPane.getFileSystem();
        // A null clone means this file system cannot be duplicated.
        IFileSystem clonedFS = fs.clone();

        if (clonedFS == null) {
            // Reported as not executed; the other pane is left unchanged.
            wasExecuted = false;
        } else {
            // save current selection.
            otherPane.saveLastSelectedItem();

            // show the cloned file system in the other pane.
            otherPane.setInput(clonedFS);
        }

        return null;
    }

}
