package com.welrirel.eclipse.eclipsecommander.actionhandler;

import com.welrirel.eclipse.eclipsecommander.filesystems.IFileSystem;
import com.welrirel.eclipse.eclipsecommander.views.EclipseCommander;
import com.welrirel.eclipse.eclipsecommander.views.FileBrowserPane;
import com.welrirel.eclipse.eclipsecommander.views.MessageDialogUtils;

import java.awt.Toolkit;
import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.io.File;
import java.util.Collection;

import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.core.commands.ExecutionException;

/**
 * Action to paste files from the system clipboard into the currently active file
 * pane.
 */
public class PasteFromClipboardHandler extends AbstractHandlerWithExecutionInformation {
    /**
     * Executes the handler.
     */
    public Object execute(ExecutionEvent event) throws ExecutionException {
        Clipboard systemClipboard = Toolkit.getDefaultToolkit().getSystemClipboard();
        // A null requestor is accepted by the AWT clipboard API.
        Transferable content = systemClipboard.getContents(null);
        // Only a file list is handled; any other clipboard content is ignored without notice.
        if (content.isDataFlavorSupported(DataFlavor.javaFileListFlavor)) {
            try {
                @SuppressWarnings("unchecked")
                Collection<File> files = (Collection<File>) content.getTransferData(DataFlavor.javaFileListFlavor);
                // An empty list does nothing.
                if (files.size() > 0) {
                    FileBrowserPane currentPane = EclipseCommander.getPanes()[0];
                    FileBrowserPane otherPane = EclipseCommander.getPanes()[1];

                    IFileSystem sourceFS = currentPane.getFileSystem();

                    if (sourceFS.isCopySupported()) {
                        // The files are copied into the current pane.
                        new CopyActionHandler().pasteFromClipboard(files);

                        // The target is saved after copying so file systems that buffer changes
                        // write them out.
                        sourceFS.save();

                        currentPane.deselectAll();
                        currentPane.refresh();
                        otherPane.refresh();
                    } else {
                        // Marks the command as not executed when the target cannot accept copies.
                        wasExecuted = false;
                    }
                }
            } catch (Exception ex) {
                // A clipboard that cannot be read is shown (the copy shows its own errors).
                MessageDialogUtils.showError("Paste", ex);
            }
        }

        return null;
    }

}
