package com.welrirel.eclipse.eclipsecommander.actionhandler;

import com.welrirel.eclipse.eclipsecommander.dialogs.RenameDialog;
import com.welrirel.eclipse.eclipsecommander.preferences.PreferenceHelper;
import com.welrirel.eclipse.eclipsecommander.views.EclipseCommander;
import com.welrirel.eclipse.eclipsecommander.views.FileBrowserPane;

import java.io.File;

import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.core.commands.ExecutionException;
import org.eclipse.jface.window.Window;
import org.eclipse.swt.widgets.Display;

/**
 * Enables renaming of a file or directory having the cursor in the file
 * browser pane.
 */
public class RenameHandler extends AbstractHandlerWithExecutionInformation {

    /**
     * Executes the handler.
     */
    public Object execute(ExecutionEvent event) throws ExecutionException {
        FileBrowserPane currentPane = EclipseCommander.getPanes()[0];

        // get file under cursor.
        File file = currentPane.getFileUnderCursor();

        // process the rename for a file under the cursor that exists and also when there is a rename support provided.
        if (file != null && file.exists() && currentPane.getFileSystem().isRenameSupported()) {

            // A "script" parameter supplies the new name directly and skips the dialog.
            if (event.getParameter("script") == null) {
                // provide a custom dialog for comfortably use a modification of the given name.
                RenameDialog dialog = new RenameDialog(Display.getCurrent().getActiveShell(), file.getName(),
                        PreferenceHelper.isRenameFilenameOnly());

                if (dialog.open() == Window.OK) {
                    // execute the rename.
                    execute(file, dialog.getValue());
                }
            } else {
                // The script value is passed as the new name without checks.
                execute(file, event.getParameter("script"));
            }
        }

        return null;
    }

    /**
     * Executes the rename for a given file and a new name.
     */
    private void execute(File file, String newName) {
        // The panes are looked up again rather than passed in, so index 0 must still be the
        // current pane.
        FileBrowserPane currentPane = EclipseCommander.getPanes()[0];
        FileBrowserPane otherPane = EclipseCommander.getPanes()[1];

        // rename the given file to the new name.
        File renamedFile = currentPane.getFileSystem().rename(file, newName);

        // refresh file content.
        currentPane.refresh();
        // The other pane is refreshed too, since it may show the same directory.
        otherPane.refresh();

        // move the cursor.
        currentPane.moveCursorToFile(renamedFile);
    }

}
