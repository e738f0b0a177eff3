/*
 * Searches by a wildcard pattern and replaces the listing of pane 0 with the matches. The pattern
 * comes from a dialog prefilled with "*.*" or from the "test" parameter, and is passed through
 * PatternUtils.preparePatternString. What gets searched depends on what the pane already shows, so
 * running the command on a search listing narrows that listing further. A cancelled dialog runs no
 * search.
 */
package com.welrirel.eclipse.eclipsecommander.actionhandler;

import com.welrirel.eclipse.eclipsecommander.filesystems.VTF;
import com.welrirel.eclipse.eclipsecommander.utils.MyFileUtils;
import com.welrirel.eclipse.eclipsecommander.utils.PatternUtils;
import com.welrirel.eclipse.eclipsecommander.views.EclipseCommander;
import com.welrirel.eclipse.eclipsecommander.views.FileBrowserPane;

import java.io.File;
import java.util.Collection;

import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.core.commands.ExecutionException;
import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.jface.dialogs.InputDialog;
import org.eclipse.swt.widgets.Display;

/**
 * search in current pane and display results in current pane
 */
public class SearchActionHandler extends AbstractHandlerWithExecutionInformation {
    @Override
    public Object execute(final ExecutionEvent event) throws ExecutionException {
        String pattern = "";
        if (event.getParameter("test") == null) {
            InputDialog dlg = new InputDialog(Display.getCurrent().getActiveShell(), "Search File/Folder", "Search pattern", "*.*", null);
            if (dlg.open() == Dialog.OK) {
                pattern = PatternUtils.preparePatternString(dlg.getValue());
                execute(pattern);
            }
        } else {
            pattern = PatternUtils.preparePatternString(event.getParameter("test"));
            execute(pattern);
        }
        return null;
    }

    private Collection<File> execute(final String pattern) {
        FileBrowserPane currentPane = EclipseCommander.getPanes()[0];
        Collection<File> matchingFiles;
        // There are three sources: the items of an existing search listing, all VTF entries whose
        // path starts with the current VTF folder, or the real current folder.
        if (currentPane.isSearch()) {
            matchingFiles = MyFileUtils.searchFilesMatchingPattern(currentPane.getAllItems(), pattern);
        } else if (currentPane.isInVTF()) {
            Collection<File> vtfList = VTF.getInstance().getAllStartingWith(currentPane.getCurrentFolder());
            matchingFiles = MyFileUtils.searchFilesMatchingPattern(vtfList, pattern);
        } else {
            matchingFiles = MyFileUtils.searchFilesMatchingPattern(currentPane.getCurrentFolder(), pattern);
        }

        currentPane.setInput(matchingFiles);

        // The first match is selected so that the cursor lands on a result; when nothing matches,
        // select is skipped.
        if (matchingFiles.size() > 0) {
            currentPane.select(0);
        }

        return matchingFiles;
    }
}
