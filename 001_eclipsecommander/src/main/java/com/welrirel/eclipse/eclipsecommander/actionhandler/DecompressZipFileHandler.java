/*
 * Extracts the ZIP archive under the first pane's cursor into the folder shown by the second pane,
 * with a two-bar progress dialog. The public execute opens the dialog and starts a worker thread
 * that runs the private execute. It pumps display events until that thread ends, then closes the
 * dialog and refreshes both panes. The worker shares the abort flag: a cancel seen in the dialog
 * sets it, and both the entry loop and the copy loop stop on it.
 */
package com.welrirel.eclipse.eclipsecommander.actionhandler;

import com.welrirel.eclipse.eclipsecommander.dialogs.TwoProgressBarDialog;
import com.welrirel.eclipse.eclipsecommander.filesystems.IFileSystem;
import com.welrirel.eclipse.eclipsecommander.utils.MyFileUtils;
import com.welrirel.eclipse.eclipsecommander.views.EclipseCommander;
import com.welrirel.eclipse.eclipsecommander.views.FileBrowserPane;
import com.welrirel.eclipse.eclipsecommander.views.MessageDialogUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Enumeration;

import org.apache.commons.compress.archivers.zip.ZipArchiveEntry;
import org.apache.commons.compress.archivers.zip.ZipFile;
import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.core.commands.ExecutionException;
import org.eclipse.swt.widgets.Display;

@SuppressWarnings("deprecation")
public class DecompressZipFileHandler extends AbstractHandlerWithExecutionInformation {

	/**
	 * Set by the worker when the dialog reports a cancel; reset at the start of each run so that
	 * an earlier cancel does not stop a new extraction.
	 */
	private boolean abort = false;

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * org.eclipse.core.commands.IHandler#execute(org.eclipse.core.commands.
	 * ExecutionEvent)
	 */
	public Object execute(ExecutionEvent event) throws ExecutionException {
		abort = false;

		FileBrowserPane currentPane = EclipseCommander.getPanes()[0];
		FileBrowserPane otherPane = EclipseCommander.getPanes()[1];
		final IFileSystem sourceFS = currentPane.getFileSystem();
		final IFileSystem targetFS = otherPane.getFileSystem();

		// Extraction writes files into the target folder, so a target file system without file
		// creation ends the command, marked as not executed, before any dialog opens.
		if (!targetFS.isCreateFileSupported()) {
			wasExecuted = false;
			return null;
		}

		// get zip file under cursor
		final File archive = currentPane.getFileUnderCursor();
		if (archive == null) {
			return null;
		}

		final String targetPath = targetFS.getCurrentInput();
		final TwoProgressBarDialog progressDialog = new TwoProgressBarDialog(Display.getDefault().getActiveShell(),
				MyFileUtils.countZipFileSize(archive));
		progressDialog.open();
		progressDialog.getShell().setText("Extract ZIP file");
		progressDialog.setOperationLabel("Extract");

		// create thread and start it
		Runnable runnable = new Runnable() {
			public void run() {
				execute(progressDialog, sourceFS, archive, targetPath);
				progressDialog.workerEnded();
			}
		};
		Thread thread = new Thread(runnable);
		thread.start();

		/*
		 * Actually read all events from the display while we wait for the thread
		 * to complete.
		 */
		while (thread.isAlive()) {
			// Keeps the UI thread dispatching events, such as dialog repaints and the Cancel
			// button, while the worker runs; it sleeps only when no event is queued.
			if (!Display.getDefault().readAndDispatch()) {
				Display.getCurrent().sleep();
			}
		}
		progressDialog.close();

		// refresh views
		currentPane.deselectAll();
		currentPane.refresh();
		otherPane.refresh();

		return null;
	}

	private void execute(TwoProgressBarDialog dialog, IFileSystem sourceFS, File archiveFile, String targetPath) {
		try (ZipFile archive = new ZipFile(archiveFile)) {
			// The canonical target gets a trailing separator so the prefix test below cannot match
			// a sibling folder: for target /data/out, the path /data/outside does not start with
			// /data/out/ and is skipped.
			String targetFolderPath = new File(targetPath).getCanonicalPath();
			if (!targetFolderPath.endsWith(File.separator)) {
				targetFolderPath += File.separator;
			}
			Enumeration<ZipArchiveEntry> entriesInPhysicalOrder = archive.getEntriesInPhysicalOrder();
			while (entriesInPhysicalOrder.hasMoreElements() && !abort) {
				ZipArchiveEntry entry = entriesInPhysicalOrder.nextElement();

				// directories are created, files are written
				String name = entry.getName();

				// skip entries that would end up outside of the target folder
				if (!new File(targetPath + "/" + name).getCanonicalPath().startsWith(targetFolderPath)) {
					continue;
				}

				if (entry.isDirectory()) {
					// create folder
					String path = targetPath + "/" + name.substring(0, name.length() - 1);
					MyFileUtils.forceMkdir(new File(path));
				} else {
					// create file
					String path = targetPath + "/" + name;

					// write new file, in its folder also where the archive holds no entry for it
					dialog.setSourceLabel(name);
					File target = new File(path);
					dialog.setDestinationLabel(target.getAbsolutePath());
					MyFileUtils.forceMkdir(target.getParentFile());
					InputStream content = archive.getInputStream(entry);
					FileOutputStream out = new FileOutputStream(target);
					try {
						byte[] bytes = new byte[1024 * 1024]; // 1 MB
						int pos = 0;
						int length = 0;
						int bytesSinceLastUpdate = 0;
						while ((length = content.read(bytes, 0, bytes.length)) >= 0 && !abort) {
							out.write(bytes, 0, length);
							pos += length;
							bytesSinceLastUpdate += length;
							// Progress is reported once more than one buffer's worth has been
							// written since the last report. With full 1 MB reads, the first
							// report comes after the second read, at 2 MB, so an entry of at most
							// 1 MB reports none.
							if (bytesSinceLastUpdate > bytes.length) {
								dialog.fileCompletion(bytesSinceLastUpdate, pos, entry.getSize());
								bytesSinceLastUpdate = 0;
							}

							if (dialog.isCanceled()) {
								abort = true;
							}
						}
					} finally {
						// Both streams are closed even when a read or write fails or the loop
						// stops on abort; an IOException still reaches the outer catch, which ends
						// the whole extraction.
						content.close();
						out.close();
					}
				}
			}
		} catch (IOException e) {
			MessageDialogUtils.showError("Extract failed", e);
		}
	}

}
