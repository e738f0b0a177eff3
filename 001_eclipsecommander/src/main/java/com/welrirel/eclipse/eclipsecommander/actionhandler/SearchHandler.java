package com.welrirel.eclipse.eclipsecommander.actionhandler;

import com.welrirel.eclipse.eclipsecommander.dialogs.SearchDialog;
import com.welrirel.eclipse.eclipsecommander.fileindexer.FileIndexer;
import com.welrirel.eclipse.eclipsecommander.filesystems.IFileSystem;
import com.welrirel.eclipse.eclipsecommander.filesystems.SearchFileSystem;
import com.welrirel.eclipse.eclipsecommander.utils.PatternUtils;
import com.welrirel.eclipse.eclipsecommander.views.EclipseCommander;
import com.welrirel.eclipse.eclipsecommander.views.FileBrowserPane;
import com.welrirel.eclipse.eclipsecommander.views.MessageDialogUtils;

import java.io.File;
import java.io.IOException;
import java.util.Collection;
import java.util.Scanner;
import java.util.Vector;

import org.apache.commons.io.IOCase;
import org.apache.commons.io.filefilter.RegexFileFilter;
import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.core.commands.ExecutionException;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.jface.dialogs.ProgressMonitorDialog;
import org.eclipse.jface.operation.IRunnableWithProgress;
import org.eclipse.jface.window.Window;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.PlatformUI;

/**
 * Allows to search for files or directories matching a pattern in the current
 * directory, and gives the user the ability to choose whether subdirectories
 * should be searched, too, whether the file index should be used and whether
 * the files have to contain a given text.
 * <p/>
 * The search runs in a progress monitor dialog and its results are shown in
 * the current file browser pane.
 */
public class SearchHandler extends AbstractHandlerWithExecutionInformation {

    /**
     * Collection of files matching the given pattern.
     */
    private Collection<File> matchingFiles;

    /**
     * Executes the handler.
     */
    public Object execute(ExecutionEvent event) throws ExecutionException {
        // A "script" parameter runs a non-interactive search: no index, subdirectories included,
        // no text match.
        if (event.getParameter("script") == null) {
            // get user input parameters.
            SearchDialog dialog = new SearchDialog(Display.getDefault().getActiveShell());
            // The return code is read afterwards instead of using open's result.
            dialog.open();

            if (dialog.getReturnCode() == Window.OK) {
                boolean isFileIndexSelected = dialog.isFileIndexSelected();
                boolean isSearchSubdirSelected = dialog.isSearchSubdirSelected();
                boolean isContainsTextSelected = dialog.isContainsTextSelected();
                String originalPattern = dialog.getSearchPattern();
                String textPattern = dialog.getTextPattern();

                search(isFileIndexSelected, isSearchSubdirSelected, originalPattern, isContainsTextSelected, textPattern);
            }
        } else {
            // An empty text pattern is harmless here because text matching is off.
            search(false, true, event.getParameter("script"), false, "");
        }

        return null;
    }

    /**
     * Executes the search.
     */
    private void search(final boolean isFileIndexSelected, final boolean isSearchSubdirSelected,
                        final String searchPattern, final boolean isContainsTextSelected, final String textPattern) {
        // use the file system of the current pane.
        FileBrowserPane currentPane = EclipseCommander.getPanes()[0];
        // Captured once, so the search and the result refer to the same file system even after the
        // pane input changes.
        final IFileSystem fs = currentPane.getFileSystem();
        currentPane.saveLastSelectedItem();

        // prepare a list of all files in the filesystem.
        Collection<File> filesToSearch;

        // get list of all files based on indexing, if this is wanted.
        if (isFileIndexSelected) {
            if (isSearchSubdirSelected) {
                // The index variants take the current input path, while the direct variants take a
                // File or the whole tree.
                filesToSearch = FileIndexer.getInstance().getAllFilesInFolder(fs.getCurrentInput());
            } else {
                filesToSearch = FileIndexer.getInstance().getFilesInFolder(fs.getCurrentInput());
            }
        }
        // otherwise get the list of files from the file system.
        else {
            if (isSearchSubdirSelected) {
                filesToSearch = fs.getAllContent();
            } else {
                filesToSearch = fs.getContent(new File(fs.getCurrentInput()));
            }
        }

        // The prepared pattern is later used as a regular expression for RegexFileFilter and
        // passed on to SearchFileSystem.
        final String pattern = PatternUtils.preparePatternString(searchPattern);
        final String text;

        if (isContainsTextSelected) {
            text = PatternUtils.preparePatternString(textPattern);
        } else {
            // Null turns off content matching in searchFilesMatchingPattern.
            text = null;
        }

        IRunnableWithProgress op = new IRunnableWithProgress() {
            public void run(IProgressMonitor monitor) {
                // Total work equals the file count; each file reports one unit, so 200 files give
                // 200 steps.
                monitor.beginTask("Search", filesToSearch.size());

                // Stored in a field because an anonymous class cannot assign a local variable.
                matchingFiles = searchFilesMatchingPattern(monitor, filesToSearch, pattern, text);

                monitor.done();
            }
        };

        IWorkbench wb = PlatformUI.getWorkbench();
        IWorkbenchWindow win = wb.getActiveWorkbenchWindow();
        // A null shell is allowed when no workbench window is active.
        Shell shell = null;
        if (win != null) {
            shell = win.getShell();
        }
        try {
            // execute the progressMonitor dialog.
            new ProgressMonitorDialog(shell).run(true, true, op);

            // apply search results to filesystem.
            currentPane.setInput(new SearchFileSystem(matchingFiles, pattern, fs.getCurrentInput()));
            // The cursor goes to the top of the result list.
            currentPane.moveCursorToIndex(0);
        } catch (Exception e) {
            // Errors while running or applying the results are shown, and the pane keeps its old
            // input.
            MessageDialogUtils.showError("Search failed", e.getCause() != null ? e.getCause() : e);
        }
    }

    /**
     * Internal method to check for file entries matching the given pattern
     * with the result collected as a Collection implementation.
     *
     * @param monitor       progress monitor, checked for cancellation.
     * @param files         files to check.
     * @param stringPattern prepared regular expression the file names have to match.
     * @param text          prepared regular expression the file contents have to contain, may be null for no use.
     * @return collection of files matching the pattern, may be empty if none match.
     */
    private Collection<File> searchFilesMatchingPattern(IProgressMonitor monitor,
                                                        Collection<File> files,
                                                        String stringPattern,
                                                        String text) {
        Collection<File> list = new Vector<File>();

        // IOCase.SYSTEM makes name matching case-sensitive or not according to the operating
        // system.
        RegexFileFilter regexFileFilter = new RegexFileFilter(stringPattern, IOCase.SYSTEM);

        for (File file : files) {
            // cancel task if requested.
            if (monitor.isCanceled()) {
                // On cancel the files matched so far are kept and still shown.
                break;
            }

            // check for pattern.
            if (regexFileFilter.accept(file.getParentFile(), file.getName())) {
                // do not check for text patterns.
                if (text == null) {
                    list.add(file);
                } else {
                    // check for text pattern.
                    if (file.isFile()) {
                        // Directories are skipped for text search.
                        try (Scanner scanner = new Scanner(file)) {
                            // A horizon of 0 scans the whole file, so large files are read
                            // completely.
                            if (scanner.findWithinHorizon(text, 0) != null) {
                                list.add(file);
                            }
                        } catch (IOException e) {
                            // Unreadable files are logged and left out of the result.
                            e.printStackTrace();
                        }
                    }
                }
            }

            // update progress
            monitor.worked(1);
        }

        return list;
    }

}
