/*
 * Swaps the file systems of the two panes, so each pane takes over the other's file system object
 * itself, not a copy. Both selections are saved, and both file systems are read, before either
 * pane gets new input.
 */
package com.welrirel.eclipse.eclipsecommander.actionhandler;

import com.welrirel.eclipse.eclipsecommander.filesystems.IFileSystem;
import com.welrirel.eclipse.eclipsecommander.views.EclipseCommander;
import com.welrirel.eclipse.eclipsecommander.views.FileBrowserPane;

import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.core.commands.ExecutionException;

/**
 * Switches the current file contents of two FileBrowserPanes.
 */
public class SwitchPaneContentHandler extends AbstractHandlerWithExecutionInformation {
    /**
     * Executes the handler.
     */
    public Object execute(ExecutionEvent event) throws ExecutionException {
        FileBrowserPane currentPane = EclipseCommander.getPanes()[0];
        FileBrowserPane otherPane = EclipseCommander.getPanes()[1];

        // save current selection.
        currentPane.saveLastSelectedItem();
        otherPane.saveLastSelectedItem();

        // save filesystem states.
        IFileSystem currentFS = currentPane.getFileSystem();
        // Both references must be read before any setInput call; otherwise currentFS would already
        // be the other pane's file system.
        IFileSystem otherFS = otherPane.getFileSystem();

        // switch both panes input.
        currentPane.setInput(otherFS);
        otherPane.setInput(currentFS);

        return null;
    }

}
