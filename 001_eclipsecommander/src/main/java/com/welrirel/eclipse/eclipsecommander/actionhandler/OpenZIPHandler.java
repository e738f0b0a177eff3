package com.welrirel.eclipse.eclipsecommander.actionhandler;

import com.welrirel.eclipse.eclipsecommander.filesystems.ZIPFileSystem;
import com.welrirel.eclipse.eclipsecommander.views.EclipseCommander;
import com.welrirel.eclipse.eclipsecommander.views.FileBrowserPane;
import com.welrirel.eclipse.eclipsecommander.views.MessageDialogUtils;

import java.io.FileNotFoundException;

import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.core.commands.ExecutionException;

/**
 * Opens the ZIP archive under the cursor of the current file browser pane
 * as a browsable file system. The file selection is not considered.
 */
public class OpenZIPHandler extends AbstractHandlerWithExecutionInformation {

    /**
     * Executes the handler.
     */
    public Object execute(ExecutionEvent event) throws ExecutionException {
        FileBrowserPane currentPane = EclipseCommander.getPanes()[0];
        currentPane.saveLastSelectedItem();

        try {
            // instantiate a new ZIP file system with the file under the cursor.
            ZIPFileSystem zipFileSystem = new ZIPFileSystem(currentPane.getFileUnderCursor());

            // Reached only when the constructor did not throw, so a missing file leaves the pane
            // unchanged.
            currentPane.setInput(zipFileSystem);
        } catch (FileNotFoundException e) {
            // A missing archive is shown; the handler still returns normally.
            MessageDialogUtils.showError("Open ZIP", e);
        }

        return null;
    }

}
