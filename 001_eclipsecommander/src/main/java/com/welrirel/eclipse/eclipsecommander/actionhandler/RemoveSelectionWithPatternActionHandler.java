/*
 * Removes files in pane 0 from its selection by a wildcard pattern, read from an input dialog
 * prefilled with "*.*" or, with no dialog at all, from the event's "test" parameter. The text is
 * passed through PatternUtils.preparePatternString before deselectWithPattern applies it.
 * Cancelling the dialog leaves the selection unchanged.
 */
package com.welrirel.eclipse.eclipsecommander.actionhandler;

import com.welrirel.eclipse.eclipsecommander.utils.PatternUtils;
import com.welrirel.eclipse.eclipsecommander.views.EclipseCommander;
import com.welrirel.eclipse.eclipsecommander.views.FileBrowserPane;

import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.core.commands.ExecutionException;
import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.jface.dialogs.InputDialog;
import org.eclipse.swt.widgets.Display;

public class RemoveSelectionWithPatternActionHandler extends AbstractHandlerWithExecutionInformation {
    @Override
    public Object execute(final ExecutionEvent event) throws ExecutionException {
        FileBrowserPane currentPane = EclipseCommander.getPanes()[0];
        if (event.getParameter("test") == null) {
            InputDialog dlg = new InputDialog(Display.getCurrent().getActiveShell(), "Deselect with pattern", "Enter pattern", "*.*", null);
            if (dlg.open() == Dialog.OK) {
                currentPane.deselectWithPattern(PatternUtils.preparePatternString(dlg.getValue()));
            }
        } else {
            currentPane.deselectWithPattern(PatternUtils.preparePatternString(event.getParameter("test")));
        }
        return null;
    }
}
