package com.welrirel.eclipse.eclipsecommander.actionhandler;

import com.welrirel.eclipse.eclipsecommander.dialogs.ProgressNotifier;
import com.welrirel.eclipse.eclipsecommander.dialogs.TwoProgressBarDialog;
import com.welrirel.eclipse.eclipsecommander.filesystems.IFileSystem;
import com.welrirel.eclipse.eclipsecommander.preferences.PreferenceHelper;
import com.welrirel.eclipse.eclipsecommander.utils.MyFileUtils;
import com.welrirel.eclipse.eclipsecommander.views.EclipseCommander;
import com.welrirel.eclipse.eclipsecommander.views.FileBrowserPane;
import com.welrirel.eclipse.eclipsecommander.views.MessageDialogUtils;
import com.welrirel.eclipse.eclipsecommander.views.OverwriteSkipDialog;

import java.io.File;
import java.io.IOException;
import java.util.Collection;
import java.util.Vector;

import org.apache.commons.io.FileUtils;
import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.core.commands.ExecutionException;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.swt.widgets.Display;

/**
 * Moves the selected files of the active pane into the current folder of the other pane, asking
 * per conflict.
 */
public class MoveHandler extends AbstractHandlerWithExecutionInformation {

	/**
	 * Remembered "all" answers from the overwrite dialog; reset on each run.
	 */
	private boolean overwrite = false;
	private boolean skip = false;
	private boolean abort = false;

	@SuppressWarnings("deprecation")
	public Object execute(ExecutionEvent event) throws ExecutionException {
		// reset
		overwrite = false;
		skip = false;
		abort = false;

		// get source and destination panels
		FileBrowserPane currentPane = EclipseCommander.getPanes()[0];
		FileBrowserPane otherPane = EclipseCommander.getPanes()[1];

		IFileSystem sourceFS = currentPane.getFileSystem();
		IFileSystem targetFS = otherPane.getFileSystem();

		// check if move is permitted
		if (!targetFS.isMoveSupported(sourceFS) || sourceFS.getCurrentInput().equals(targetFS.getCurrentInput())) {
			wasExecuted = false;
			return null;
		}

		// check if we are coming from a script
		boolean runsByScript = event.getParameter("script") != null;

		Vector<File> selectedFiles = currentPane.getSelectedFiles();
		move(selectedFiles, sourceFS, targetFS, runsByScript);

		// Writes the target index, if any, even when the move was canceled.
		targetFS.save();
		
		return null;
	}

	@SuppressWarnings("deprecation")
	private void move(final Collection<File> selectedFiles, final IFileSystem sourceFS, final IFileSystem targetFS,
			boolean runsByScript) {
		FileBrowserPane currentPane = EclipseCommander.getPanes()[0];
		FileBrowserPane otherPane = EclipseCommander.getPanes()[1];
		boolean ok = false;
		boolean showDialog = !runsByScript && !targetFS.isVirtual() && PreferenceHelper.isMoveConfirmationNeeded();

		if (showDialog) {
			ok = MessageDialogUtils.showConfirmationDialog("Move", selectedFiles);
		}
		// Proceeds when no dialog was needed or the user confirmed it.
		if (!showDialog || ok) {
			// keep cursor position
			int cursorIndex = currentPane.getCursorIndex();

			final TwoProgressBarDialog dialog = new TwoProgressBarDialog(Display.getDefault().getActiveShell(),
					MyFileUtils.countFileSize(selectedFiles));
			dialog.open();
			dialog.getShell().setText("Move");
			dialog.setOperationLabel("Move");

			// create thread and start it
			Runnable runnable = new Runnable() {
				public void run() {
					execute(dialog, selectedFiles, sourceFS, targetFS);
					dialog.workerEnded();
				}
			};
			Thread thread = new Thread(runnable);
			thread.start();

			/*
			 * Actually read all events from the display while we wait for the
			 * thread to complete.
			 */
			while (thread.isAlive()) {
				if (!Display.getDefault().readAndDispatch()) {
					Display.getCurrent().sleep();
				}
			}
			dialog.close();

			// reset views
			currentPane.deselectAll();
			currentPane.refresh();
			otherPane.refresh();

			// set cursor position
			// TODO: so far it only moves to the same position
			currentPane.moveCursorToIndex(cursorIndex);
		}
	}

	@SuppressWarnings("deprecation")
	protected void execute(final TwoProgressBarDialog dialog, Collection<File> selectedFiles, IFileSystem sourceFS,
			final IFileSystem targetFS) {
		for (final File file : selectedFiles) {
			// The target folder is read per file from the target file system.
			final File targetFolder = new File(targetFS.getCurrentInput());
			try {
				// if it's a directory...
				if (file.isDirectory() && !FileUtils.isSymlink(file)) {
					// ... it must not be moved into itself or one of its
					// subdirectories
					String sourcePath = file.getCanonicalPath();
					String targetPath = targetFolder.getCanonicalPath();
					// Rejects moving a folder into itself or its own subtree, e.g. "/a" into
					// "/a/b"; the separator keeps "/ab" allowed.
					if (targetPath.equals(sourcePath) || targetPath.startsWith(sourcePath + File.separator)) {
						Display.getDefault().asyncExec(new Runnable() {

							@Override
							public void run() {
								MessageDialog.openError(Display.getCurrent().getActiveShell(),
										"Cannot move directory into subdirectory of itself!", "Source: "
												+ file.getAbsolutePath() + "\n" + "Target: "
												+ targetFolder.getAbsolutePath());
							}

						});
					} else {
						moveDirectory(dialog, file, targetFolder, sourceFS, targetFS);
					}
				} else {
					moveFile(dialog, file, targetFolder, sourceFS, targetFS);
				}
			} catch (IOException e) {
				MessageDialogUtils.showError("Move failed", e);
			}

			if (abort) {
				break;
			}
		}
	}

	private void moveDirectory(TwoProgressBarDialog dialog, File sourceFolder, File targetFolder, IFileSystem sourceFS,
			IFileSystem targetFS) {
		File newTargetFolder = new File(targetFolder, sourceFolder.getName());
		try {
			FileUtils.forceMkdir(newTargetFolder);
		} catch (IOException e1) {
			e1.printStackTrace();
		}

		// iterate over all files in the directory and move them
		Collection<File> allFiles = sourceFS.getContent(sourceFolder);
		for (File file : allFiles) {
			// Subfolders recurse into the matching new folder.
			if (file.isDirectory()) {
				moveDirectory(dialog, file, newTargetFolder, sourceFS, targetFS);
			} else {
				try {
					moveFile(dialog, file, newTargetFolder, sourceFS, targetFS);
				} catch (IOException e) {
					MessageDialogUtils.showError("Move failed", e);
				}
			}

			if (abort) {
				break;
			}
		}

		// finally delete the folder, unless a skipped or failed file is still in it on disk
		String[] left = sourceFolder.list();
		if (!abort && (sourceFS.isVirtual() || left == null || left.length == 0)) {
			sourceFS.delete(sourceFolder);
		}
	}

	@SuppressWarnings("deprecation")
	private void moveFile(final TwoProgressBarDialog dialog, File source, File targetFolder, IFileSystem sourceFS,
			final IFileSystem targetFS) throws IOException {
		if (dialog.isCanceled()) {
			abort = true;
			return;
		}

		// A file may already be gone because an earlier move removed it.
		if (!source.exists()) {
			// in case the file was already moved
			return;
		}

		boolean move = false;

		// determine path of target file
		File target = new File(targetFolder, source.getName());

		dialog.setSourceLabel(source.getAbsolutePath());
		dialog.setDestinationLabel(target.getAbsolutePath());

		// check if file already exists
		if (target.exists()) {
			if (!overwrite && !skip) {
				int returnCode = showOverwriteSkipDialog(source, target);

				if (returnCode == OverwriteSkipDialog.OVERWRITE) {
					// move it
					move = true;
				} else if (returnCode == OverwriteSkipDialog.OVERWRITE_ALL) {
					// move it and all following ones
					overwrite = true;
					move = true;
				} else if (returnCode == OverwriteSkipDialog.SKIP) {
					// do nothing
					move = false;
				} else if (returnCode == OverwriteSkipDialog.SKIP_ALL) {
					// do nothing, also for all following ones
					skip = true;
					move = false;
				} else if (returnCode == OverwriteSkipDialog.ABORT) {
					// stop transfer
					abort = true;
					return;
				}
			} else {
				if (overwrite) {
					move = true;
				}
			}
		} else {
			move = true;
		}

		if (move) {
			targetFS.move(source, targetFolder, new ProgressNotifier() {
				public boolean percentageDone(long bytesCopied, long position, long fileSize) {
					if (dialog.isCanceled()) {
						abort = true;
						// Returning false asks the target file system to stop copying.
						return false; // stop move
					} else {
						dialog.fileCompletion(bytesCopied, position, fileSize);
					}
					return true; // continue move
				}
			});
			// The source is removed after every move that was not canceled.
			if (!abort) {
				sourceFS.delete(source);
			}
		}
	}

	private int showOverwriteSkipDialog(File source, File target) {
		OverwriteSkipDialog dialog = new OverwriteSkipDialog(null, source, target);
		// Runs the dialog on the UI thread and blocks this worker thread until it is answered.
		Display.getDefault().syncExec(dialog);
		return dialog.getReturnCode();
	}
}
