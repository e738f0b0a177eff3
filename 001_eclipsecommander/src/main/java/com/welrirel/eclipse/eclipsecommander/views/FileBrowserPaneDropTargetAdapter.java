package com.welrirel.eclipse.eclipsecommander.views;

import com.welrirel.eclipse.eclipsecommander.actionhandler.CopyActionHandler;
import com.welrirel.eclipse.eclipsecommander.filesystems.IFileSystem;

import java.io.File;
import java.util.Collection;
import java.util.Vector;

import org.eclipse.swt.dnd.DropTargetAdapter;
import org.eclipse.swt.dnd.DropTargetEvent;
import org.eclipse.swt.dnd.FileTransfer;

/**
 * When a file is dropped onto the pane use this adapter to add files.
 */
public class FileBrowserPaneDropTargetAdapter extends DropTargetAdapter {

	private FileBrowserPane pane;

	public FileBrowserPaneDropTargetAdapter(final FileBrowserPane fileBrowserPane) {
		this.pane = fileBrowserPane;
	}

	@Override
	public void drop(final DropTargetEvent event) {
		String[] fileList = null;

		FileTransfer ft = FileTransfer.getInstance();
		if (ft.isSupportedType(event.currentDataType)) {

			// With FileTransfer as the current type, SWT delivers the dropped items as an array of
			// absolute path strings.
			fileList = (String[]) event.data;
			Collection<File> transferData = new Vector<File>();
			for (String filePath : fileList) {
				transferData.add(new File(filePath));
			}
			// An empty drop does nothing. Otherwise this pane becomes the current one and the
			// files are copied into it.
			if (transferData.size() > 0) {
				IFileSystem sourceFS = this.pane.getFileSystem();
				// When the pane's file system does not support copying, the drop is ignored with
				// no message.
				if (sourceFS.isCopySupported()) {
					EclipseCommander.setLastFocusedPane(this.pane);
					this.pane.forceFocus();
					new CopyActionHandler().pasteFromClipboard(transferData);
					// Save before refreshing so the refreshed listing shows the copied files.
					sourceFS.save();
					this.pane.deselectAll();
					this.pane.refresh();
				}
			}
		}
	}

}
