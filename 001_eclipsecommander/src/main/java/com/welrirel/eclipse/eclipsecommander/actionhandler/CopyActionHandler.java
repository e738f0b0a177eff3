/*
 * Copies the selected files of one pane into the folder of another, or records them as references
 * when the target is a VTF folder. The command entry point picks a path by the target pane: a
 * confirmed copy into a real folder, an unconfirmed copy into the VTF, or nothing for a search
 * pane. pasteFromClipboard is a separate entry that targets pane 0 instead. Each path runs the
 * recursive worker execute inside a forked ProgressMonitorDialog, so any dialog from the worker is
 * sent to the UI thread through Display. The overwrite, skip and abort fields carry the user's
 * answers across every file of one run and must be reset before each run.
 */
package com.welrirel.eclipse.eclipsecommander.actionhandler;

import com.welrirel.eclipse.eclipsecommander.filesystems.VTF;
import com.welrirel.eclipse.eclipsecommander.utils.MyFileUtils;
import com.welrirel.eclipse.eclipsecommander.views.EclipseCommander;
import com.welrirel.eclipse.eclipsecommander.views.FileBrowserPane;
import com.welrirel.eclipse.eclipsecommander.views.MessageDialogUtils;
import com.welrirel.eclipse.eclipsecommander.views.OverwriteSkipDialog;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.util.Collection;
import java.util.Objects;
import java.util.Vector;

import org.apache.commons.io.FileUtils;
import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.core.commands.ExecutionException;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.dialogs.ProgressMonitorDialog;
import org.eclipse.jface.operation.IRunnableWithProgress;
import org.eclipse.swt.widgets.Display;

public class CopyActionHandler extends AbstractHandlerWithExecutionInformation {
    /**
     * Remembered "all" answers and abort of the running copy; cleared when a copy starts.
     */
    private boolean overwrite = false;
    private boolean skip      = false;
    /**
     * Set by a cancelled monitor or an Abort answer; execute and copyDirectory test it after each
     * entry, so setting it deep in the recursion unwinds every level.
     */
    private boolean abort     = false;

    /**
     * Pane 1 is the target. The flags are reset here so that an "all" answer or an abort from an
     * earlier run does not carry into this one. A search pane as target declines the command by
     * clearing the inherited wasExecuted flag.
     */
    @Override
    public Object execute(final ExecutionEvent event) throws ExecutionException {
        FileBrowserPane otherPane = EclipseCommander.getPanes()[1];
        overwrite = skip = abort = false;

        if (otherPane.isInVTF()) {
            copyToVTF();
        } else if (otherPane.isSearch()) {
            wasExecuted = false;
            return null;
        } else {
            copy();
        }

        return null;
    }

    /**
     * Copies files into the active pane rather than the other one; the sources are never treated
     * as VTF, into a virtual folder the files are added as references.
     */
    public void pasteFromClipboard(final Collection<File> selectedFiles) {
        final FileBrowserPane currentPane = EclipseCommander.getPanes()[0];
        final FileBrowserPane otherPane = EclipseCommander.getPanes()[1];
        final boolean targetIsVTF = currentPane.isInVTF();
        overwrite = skip = abort = false;

        IRunnableWithProgress op = new IRunnableWithProgress() {
            @Override
            public void run(final IProgressMonitor monitor) {
                monitor.beginTask("Copy", MyFileUtils.countFiles(selectedFiles));
                execute(monitor, selectedFiles, currentPane, false, targetIsVTF);
                monitor.done();
            }
        };
        try {
            // Runs the copy in a forked, cancelable thread; the panes are refreshed regardless.
            new ProgressMonitorDialog(Display.getDefault().getActiveShell()).run(true, true, op);
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        // Both panes are refreshed because pane 0 receives the files here, and the VTF is saved
        // only when references were added to it.
        currentPane.deselectAll();
        currentPane.refresh();
        otherPane.refresh();
        if (targetIsVTF) {
            VTF.getInstance().saveToPreferences();
        }
    }

    /**
     * Copies the selection of pane 0 into the folder of pane 1 after a confirmation. Only pane 1
     * is refreshed afterwards, since only its folder gains entries.
     */
    private void copy() {
        final FileBrowserPane currentPane = EclipseCommander.getPanes()[0];
        final FileBrowserPane otherPane = EclipseCommander.getPanes()[1];
        final Vector<File> selectedFiles = currentPane.getSelectedFiles();
        final boolean sourceIsVTF = currentPane.isInVTF();
        final boolean targetIsVTF = otherPane.isInVTF();

        // With three selected files the prompt reads "Copy 3 file(s)?"; with exactly one it names
        // the file, e.g. "Copy notes.txt?".
        String msg = "Copy " + selectedFiles.size() + " file(s)?";
        if (selectedFiles.size() == 1) {
            msg = "Copy " + selectedFiles.get(0).getName() + "?";
        }

        boolean ok = false;
        if (!EclipseCommander.test) {
            ok = MessageDialog.openConfirm(Display.getCurrent().getActiveShell(), "Copy", msg);
        }

        // In test mode ok stays false, so the test flag alone lets the copy go ahead without a
        // prompt.
        if (ok || EclipseCommander.test) {
            IRunnableWithProgress op = new IRunnableWithProgress() {
                @Override
                public void run(final IProgressMonitor monitor) {
                    // The total is the recursive file count, so each copied file moves the bar by
                    // one; skipped or missing files add nothing to it.
                    monitor.beginTask("Copy", MyFileUtils.countFiles(selectedFiles));
                    execute(monitor, selectedFiles, otherPane, sourceIsVTF, targetIsVTF);
                    monitor.done();
                }
            };
            try {
                new ProgressMonitorDialog(Display.getDefault().getActiveShell()).run(true, true, op);
            } catch (InvocationTargetException e) {
                e.printStackTrace();
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            currentPane.deselectAll();
            otherPane.refresh();
        }
    }

    /**
     * Unlike copy, no confirmation is asked and the total work is unknown. The VTF is saved after
     * every run because the target is always a VTF folder on this path.
     */
    private void copyToVTF() {
        final FileBrowserPane currentPane = EclipseCommander.getPanes()[0];
        final FileBrowserPane otherPane = EclipseCommander.getPanes()[1];
        final Vector<File> selectedFiles = currentPane.getSelectedFiles();
        final boolean sourceIsVTF = currentPane.isInVTF();
        final boolean targetIsVTF = otherPane.isInVTF();

        IRunnableWithProgress op = new IRunnableWithProgress() {
            @Override
            public void run(final IProgressMonitor monitor) {
                monitor.beginTask("Copy", IProgressMonitor.UNKNOWN);
                execute(monitor, selectedFiles, otherPane, sourceIsVTF, targetIsVTF);
                monitor.done();
            }
        };
        try {
            new ProgressMonitorDialog(Display.getDefault().getActiveShell()).run(true, true, op);
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        currentPane.deselectAll();
        otherPane.refresh();

        VTF.getInstance().saveToPreferences();
    }

    /**
     * Worker run on the forked thread: each entry is either a real directory, recursed into, or a
     * file or symlink, copied as one item. An IOException, from resolving canonical paths or from
     * copyFile, is reported and the loop moves on to the next entry; only the abort flag ends it
     * early.
     */
    protected void execute(final IProgressMonitor monitor, final Collection<File> selectedFiles, final FileBrowserPane targetPane, final boolean sourceIsVTF,
                           final boolean targetIsVTF) {
        for (File file : selectedFiles) {
            File targetFolder = targetPane.getCurrentFolder();
            try {
                if (file.isDirectory() && !FileUtils.isSymlink(file)) {
                    // the target is the source folder itself or lies below it
                    String sourcePath = file.getCanonicalPath();
                    // The trailing separator keeps a sibling with a longer name from matching:
                    // source /data/src gives "/data/src/", target /data/src2 gives "/data/src2/",
                    // which does not start with it and is copied, while /data/src/sub gives
                    // "/data/src/sub/", which does and is refused.
                    if (!sourcePath.endsWith(File.separator)) {
                        sourcePath += File.separator;
                    }
                    if ((targetFolder.getCanonicalPath() + File.separator).startsWith(sourcePath)) {
                        // The worker runs off the UI thread, so the error dialog is posted to the
                        // display asynchronously and the loop goes on without waiting for it.
                        Display.getDefault().asyncExec(new Runnable() {
                            @Override
                            public void run() {
                                MessageDialog.openError(Display.getCurrent().getActiveShell(), "Cannot copy directory into subdirectory of itself", "Cannot copy " + file.getAbsolutePath() + " to " + targetFolder.getAbsolutePath() + "! It is a subdirectory of itself!");
                            }
                        });
                    } else {
                        copyDirectory(monitor, file, targetFolder, sourceIsVTF, targetIsVTF);
                    }
                } else {
                    copyFile(monitor, file, targetFolder, targetIsVTF);
                }
            } catch (IOException e) {
                MessageDialogUtils.showError("Copy failed", e);
            }
            if (abort) {
                return;
            }
        }
    }

    /**
     * Recursively recreates sourceFolder under targetFolder; a failed mkdir is printed and copying
     * still continues. Symlinked directories inside are copied as links, not descended into.
     */
    private void copyDirectory(final IProgressMonitor monitor, final File sourceFolder, final File targetFolder, final boolean sourceIsVTF,
                               final boolean targetIsVTF) {
        // The copy keeps the source folder's name, so copying /a/docs into /b yields /b/docs.
        final File newTargetFolder = new File(targetFolder, sourceFolder.getName());
        try {
            FileUtils.forceMkdir(newTargetFolder);
        } catch (IOException e1) {
            e1.printStackTrace();
        }

        Vector<File> allFiles = new Vector<File>();
        // listFiles returns null for an unreadable folder, which then copies as empty.
        for (File file : Objects.requireNonNullElse(sourceFolder.listFiles(), new File[0])) {
            allFiles.add(file);
        }
        // For a VTF source, the folder's referenced entries are copied along with its real
        // children.
        if (sourceIsVTF) {
            allFiles.addAll(VTF.getInstance().get(sourceFolder));
        }

        for (File file : allFiles) {
            if (file.isDirectory() && !FileUtils.isSymlink(file)) {
                copyDirectory(monitor, file, newTargetFolder, sourceIsVTF, targetIsVTF);
            } else {
                try {
                    copyFile(monitor, file, newTargetFolder, targetIsVTF);
                } catch (IOException e) {
                    MessageDialogUtils.showError("Copy failed", e);
                }
            }
            if (abort) {
                return;
            }
        }
    }

    private void copyFile(final IProgressMonitor monitor, final File source, final File targetFolder, final boolean targetIsVTF) throws IOException {
        // Cancellation is polled once per file, before that file is copied; setting abort makes
        // every enclosing loop return.
        if (monitor.isCanceled()) {
            abort = true;
            return;
        }

        // A source that no longer exists is passed over with no dialog and no progress unit.
        if (!source.exists()) {
            return;
        }

        boolean copy = false;

        File target = new File(targetFolder, source.getName());

        if (target.exists()) {
            // A remembered Overwrite All or Skip All answer decides every later conflict without
            // asking again.
            if (overwrite || skip) {
                if (overwrite) {
                    copy = true;
                } else {
                    copy = false;
                }
            } else {
                // Any other code leaves copy false and skips the file.
                int returnCode = showOverwriteSkipDialog(source, target);
                if (returnCode == OverwriteSkipDialog.OVERWRITE) {
                    // overwrite this file
                    copy = true;
                } else if (returnCode == OverwriteSkipDialog.OVERWRITE_ALL) {
                    // overwrite all following files
                    overwrite = true;
                    copy = true;
                } else if (returnCode == OverwriteSkipDialog.SKIP) {
                    // skip this file
                    copy = false;
                } else if (returnCode == OverwriteSkipDialog.SKIP_ALL) {
                    // skip all following files
                    skip = true;
                    copy = false;
                } else if (returnCode == OverwriteSkipDialog.ABORT) {
                    abort = true;
                    return;
                }
            }
        } else {
            copy = true;
        }

        // For a VTF target only a reference to the source is recorded under the target folder; no
        // bytes are copied and target itself is not created.
        if (copy) {
            if (targetIsVTF) {
                VTF.getInstance().add(targetFolder, source);
            } else {
                MyFileUtils.copyFile(source, target);
            }
            // Progress is reported on the UI thread, and only after the file was copied or
            // referenced.
            Display.getDefault().asyncExec(new Runnable() {
                @Override
                public void run() {
                    monitor.worked(1);
                }
            });
        }
    }

    /**
     * Runs the dialog synchronously on the UI thread, so the worker blocks until the user answers,
     * then reads the chosen code from the dialog.
     */
    private int showOverwriteSkipDialog(final File source, final File target) {
        OverwriteSkipDialog dialog = new OverwriteSkipDialog(null, source, target);
        Display.getDefault().syncExec(dialog);
        return dialog.getReturnCode();
    }
}
