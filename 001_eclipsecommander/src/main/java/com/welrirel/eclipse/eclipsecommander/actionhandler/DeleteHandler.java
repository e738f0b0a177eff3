/*
 * Deletes the files selected in the first pane through that pane's file system, inside a
 * cancelable progress dialog whose work runs on a separate thread. Confirmation is asked only for
 * interactive runs on non-virtual file systems. After the run both panes are refreshed, the cursor
 * is put back at its old index and the file system is saved.
 */
package com.welrirel.eclipse.eclipsecommander.actionhandler;

import com.welrirel.eclipse.eclipsecommander.filesystems.IFileSystem;
import com.welrirel.eclipse.eclipsecommander.views.EclipseCommander;
import com.welrirel.eclipse.eclipsecommander.views.FileBrowserPane;
import com.welrirel.eclipse.eclipsecommander.views.MessageDialogUtils;

import java.io.File;
import java.util.Collection;

import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.core.commands.ExecutionException;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.jface.dialogs.ProgressMonitorDialog;
import org.eclipse.jface.operation.IRunnableWithProgress;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.PlatformUI;

public class DeleteHandler extends AbstractHandlerWithExecutionInformation {

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * org.eclipse.core.commands.IHandler#execute(org.eclipse.core.commands.
	 * ExecutionEvent)
	 */
	public Object execute(ExecutionEvent event) throws ExecutionException {
		FileBrowserPane currentPane = EclipseCommander.getPanes()[0];
		FileBrowserPane otherPane = EclipseCommander.getPanes()[1];
		final Collection<File> selectedFiles = currentPane.getSelectedFiles();
		final IFileSystem fs = currentPane.getFileSystem();
		// With nothing selected the command does nothing and no dialog opens.
		if (selectedFiles.size() == 0) {
			return null;
		}

		// get confirmation
		boolean runByScript = event.getParameter("script") != null;
		boolean ok = false;
		if (!runByScript && !fs.isVirtual()) {
			ok = MessageDialogUtils.showConfirmationDialog("Delete", selectedFiles);
		}
		// Deletion goes ahead when the user confirmed, when a script parameter is present, or when
		// the file system is virtual; the last two never show the confirmation dialog.
		if (ok || runByScript || fs.isVirtual()) {

			// delete items
			IRunnableWithProgress op = new IRunnableWithProgress() {

				public void run(final IProgressMonitor monitor) {
					monitor.beginTask("Delete", selectedFiles.size());
					execute(monitor, selectedFiles, fs);
					monitor.done();
				}
			};

			IWorkbench wb = PlatformUI.getWorkbench();
			IWorkbenchWindow win = wb.getActiveWorkbenchWindow();
			Shell shell = null;
			if (win != null) {
				shell = win.getShell();
			}

			try {
				// keep cursor position
				int cursorIndex = currentPane.getCursorIndex();
				// fork=true runs op off the UI thread, and cancelable=true lets the dialog's
				// Cancel reach monitor.isCanceled in the loop below.
				new ProgressMonitorDialog(shell).run(true, true, op);
				
				// reset views
				currentPane.deselectAll();
				currentPane.refresh();
				otherPane.refresh();

				// set cursor position
				// TODO: so far it only moves to the same position
				currentPane.moveCursorToIndex(cursorIndex);
				
				// save index, if necessary
				fs.save();
			} catch (Exception e) {
				// Errors from the run, or from the refresh and save that follow it, are only
				// printed, so a failed run leaves the panes unrefreshed and the file system
				// unsaved.
				e.printStackTrace();
			}
		}

		return null;
	}

	private void execute(final IProgressMonitor monitor, Collection<File> selectedFiles, IFileSystem fs) {
		for (final File file : selectedFiles) {
			// Cancel stops before the next file; the files deleted so far stay deleted.
			if (monitor.isCanceled()) {
				return;
			}
			fs.delete(file);

			// Progress is posted to the UI thread with asyncExec, one unit per deleted file out of
			// the selection size given to beginTask.
			Display.getDefault().asyncExec(new Runnable() {
				public void run() {
					monitor.worked(1);
				}
			});
		}
	}

}
