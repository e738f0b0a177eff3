/*
 * Opens the file under the current pane's cursor for viewing, either with the external editor when
 * that preference is set or read-only in the workbench's default text editor. With no file under
 * the cursor, or with a directory or missing path there, nothing opens, and the handler always
 * returns null.
 */
package com.welrirel.eclipse.eclipsecommander.actionhandler;

import com.welrirel.eclipse.eclipsecommander.preferences.PreferenceHelper;
import com.welrirel.eclipse.eclipsecommander.utils.ExternalEditor;
import com.welrirel.eclipse.eclipsecommander.utils.FileStoreReadOnlyEditorInput;
import com.welrirel.eclipse.eclipsecommander.views.EclipseCommander;
import com.welrirel.eclipse.eclipsecommander.views.FileBrowserPane;

import java.io.File;

import org.eclipse.core.commands.AbstractHandler;
import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.core.commands.ExecutionException;
import org.eclipse.core.filesystem.EFS;
import org.eclipse.core.filesystem.IFileStore;
import org.eclipse.core.runtime.Path;
import org.eclipse.ui.IEditorDescriptor;
import org.eclipse.ui.IEditorRegistry;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.PartInitException;
import org.eclipse.ui.PlatformUI;

/**
 * Opens the file under the cursor read-only in the default Eclipse text
 * editor.
 */
public class ViewHandler extends AbstractHandler {
    /**
     * Executes the handler.
     */
    public Object execute(ExecutionEvent event) throws ExecutionException {
        FileBrowserPane currentPane = EclipseCommander.getPanes()[0];
        File target = currentPane.getFileUnderCursor();

        if (target != null) {
            // The path is wrapped as a local EFS file store so its directory and existence flags
            // can be queried and the store can back the editor input.
            IFileStore fileStore = EFS.getLocalFileSystem().getStore(new Path(target.getAbsolutePath()));

            // Both branches need an existing non-directory and the preference only picks between
            // them, so a directory falls through both.
            if (!fileStore.fetchInfo().isDirectory() && fileStore.fetchInfo().exists() && PreferenceHelper.isExternalEditor()) {
                ExternalEditor.open(target);
            } else if (!fileStore.fetchInfo().isDirectory() && fileStore.fetchInfo().exists()) {
                IWorkbenchPage page = PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage();
                try {
                    // use a read-only editor input to avoid unwanted alterations.
                    FileStoreReadOnlyEditorInput input = new FileStoreReadOnlyEditorInput(fileStore);

                    IEditorRegistry editorReg = PlatformUI.getWorkbench().getEditorRegistry();
                    // If the default text editor is not registered, the file is not opened and no
                    // message is shown.
                    IEditorDescriptor textEditor = editorReg.findEditor("org.eclipse.ui.DefaultTextEditor");
                    if (textEditor != null) {
                        page.openEditor(input, textEditor.getId());
                    }
                } catch (PartInitException e) {
                    // A failure to open the editor is only printed to standard error; the user
                    // sees no dialog.
                    System.err.println(e);
                }
            }
        }

        return null;
    }

}
