/*
 * Renames the entry under the cursor of pane 0 to a name from a dialog prefilled with its current
 * name, or from the "test" parameter. The private execute renames it within its parent folder and,
 * when the pane shows a VTF folder, replaces the old reference with the new one and saves the VTF.
 * The caller then refreshes both panes and selects whichever file execute returned.
 */
package com.welrirel.eclipse.eclipsecommander.actionhandler;

import com.welrirel.eclipse.eclipsecommander.filesystems.VTF;
import com.welrirel.eclipse.eclipsecommander.utils.MyFileUtils;
import com.welrirel.eclipse.eclipsecommander.views.EclipseCommander;
import com.welrirel.eclipse.eclipsecommander.views.FileBrowserPane;

import java.io.File;

import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.core.commands.ExecutionException;
import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.jface.dialogs.InputDialog;
import org.eclipse.swt.widgets.Display;

public class RenameActionHandler extends AbstractHandlerWithExecutionInformation {
    @Override
    public Object execute(final ExecutionEvent event) throws ExecutionException {
        FileBrowserPane currentPane = EclipseCommander.getPanes()[0];
        FileBrowserPane otherPane = EclipseCommander.getPanes()[1];
        File file = currentPane.getFileUnderCursor();
        boolean isInVTF = currentPane.isInVTF();
        // When no entry is under the cursor, nothing happens and no dialog opens.
        if (file != null) {
            if (event.getParameter("test") == null) {
                InputDialog dlg = new InputDialog(Display.getCurrent().getActiveShell(), "Rename File/Folder", "Enter new name", file.getName(), null);
                if (dlg.open() == Dialog.OK) {
                    // The returned file, the original one if the rename failed, is selected.
                    File renamedFile = execute(file, dlg.getValue(), currentPane, isInVTF);
                    currentPane.refresh();
                    otherPane.refresh();
                    currentPane.select(renamedFile);
                }
            } else {
                File renamedFile = execute(file, event.getParameter("test"), currentPane, isInVTF);
                currentPane.refresh();
                otherPane.refresh();
                currentPane.select(renamedFile);
            }
        }
        return null;
    }

    private File execute(final File original, final String rename, final FileBrowserPane currentPane, final boolean isInVTF) {
        // Only the name changes and the parent stays: renaming /a/b.txt to c.txt gives /a/c.txt.
        File target = new File(original.getParent(), rename);
        // A failed rename changes nothing, also not the VTF.
        if (!MyFileUtils.rename(original, target)) {
            return original;
        }
        if (isInVTF) {
            // The reference is removed and re-added under the pane's current folder, then saved so
            // that the change persists.
            VTF.getInstance().delete(currentPane.getCurrentFolder(), original);
            VTF.getInstance().add(currentPane.getCurrentFolder(), target);
            VTF.getInstance().saveToPreferences();
        }
        return target;
    }
}
