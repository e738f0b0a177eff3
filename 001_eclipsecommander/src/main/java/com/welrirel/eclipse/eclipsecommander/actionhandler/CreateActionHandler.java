/*
 * Creates an empty file in the current folder of pane 0, named through a dialog prefilled with
 * "Untitled.txt" or by the "test" parameter, then refreshes both panes and selects the new file.
 * When pane 0 shows a VTF folder or search results, the command is declined by clearing
 * wasExecuted.
 */
package com.welrirel.eclipse.eclipsecommander.actionhandler;

import com.welrirel.eclipse.eclipsecommander.views.EclipseCommander;
import com.welrirel.eclipse.eclipsecommander.views.FileBrowserPane;
import com.welrirel.eclipse.eclipsecommander.views.MessageDialogUtils;

import java.io.File;
import java.io.IOException;

import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.core.commands.ExecutionException;
import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.jface.dialogs.InputDialog;
import org.eclipse.swt.widgets.Display;

public class CreateActionHandler extends AbstractHandlerWithExecutionInformation {
    @Override
    public Object execute(final ExecutionEvent event) throws ExecutionException {
        FileBrowserPane currentPane = EclipseCommander.getPanes()[0];
        if (currentPane.isInVTF() || currentPane.isSearch()) {
            wasExecuted = false;
            return null;
        }
        if (event.getParameter("test") == null) {
            InputDialog dlg = new InputDialog(Display.getCurrent().getActiveShell(), "Create File", "Enter name", "Untitled.txt", null);
            if (dlg.open() == Dialog.OK) {
                execute(new File(currentPane.getCurrentFolder(), dlg.getValue()));
            }
        } else {
            execute(new File(currentPane.getCurrentFolder(), event.getParameter("test")));
        }
        return null;
    }

    private void execute(final File target) {
        final FileBrowserPane currentPane = EclipseCommander.getPanes()[0];
        final FileBrowserPane otherPane = EclipseCommander.getPanes()[1];

        try {
            // createNewFile returns false without an error when the name already exists, so that
            // file is simply refreshed and selected. An IOException is shown in a dialog instead,
            // and then neither pane is refreshed.
            target.createNewFile();
            currentPane.refresh();
            otherPane.refresh();
            currentPane.select(target);
        } catch (IOException e) {
            MessageDialogUtils.showError("Create File", e);
        }
    }
}
