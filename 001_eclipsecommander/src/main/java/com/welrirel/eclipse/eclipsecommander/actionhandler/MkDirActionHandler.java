/*
 * Creates a folder in the current folder of pane 0, named through a dialog prefilled with "New
 * Folder" or by the "test" parameter, then refreshes both panes and selects it. When pane 0 shows
 * search results, the command is declined by clearing wasExecuted.
 */
package com.welrirel.eclipse.eclipsecommander.actionhandler;

import com.welrirel.eclipse.eclipsecommander.views.EclipseCommander;
import com.welrirel.eclipse.eclipsecommander.views.FileBrowserPane;

import java.io.File;

import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.core.commands.ExecutionException;
import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.jface.dialogs.InputDialog;
import org.eclipse.swt.widgets.Display;

public class MkDirActionHandler extends AbstractHandlerWithExecutionInformation {
    @Override
    public Object execute(final ExecutionEvent event) throws ExecutionException {
        FileBrowserPane currentPane = EclipseCommander.getPanes()[0];
        if (!currentPane.isSearch()) {
            if (event.getParameter("test") == null) {
                InputDialog dlg = new InputDialog(Display.getCurrent().getActiveShell(), "Create Folder", "Enter folder name", "New Folder", null);
                if (dlg.open() == Dialog.OK) {
                    execute(dlg.getValue());
                }
            } else {
                execute(event.getParameter("test"));
            }
        } else {
            wasExecuted = false;
        }
        return null;
    }

    private void execute(final String folderName) {
        FileBrowserPane currentPane = EclipseCommander.getPanes()[0];
        FileBrowserPane otherPane = EclipseCommander.getPanes()[1];

        File currentFolder = currentPane.getCurrentFolder();
        File newFolder = new File(currentFolder, folderName);
        // If the name already exists, mkdir returns false; both panes are still refreshed and the
        // existing entry of that name is selected.
        newFolder.mkdir();
        currentPane.refresh();
        otherPane.refresh();
        currentPane.select(newFolder);
    }
}
