package com.welrirel.eclipse.eclipsecommander.actionhandler;

import com.welrirel.eclipse.eclipsecommander.utils.PatternUtils;
import com.welrirel.eclipse.eclipsecommander.views.EclipseCommander;
import com.welrirel.eclipse.eclipsecommander.views.FileBrowserPane;

import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.core.commands.ExecutionException;
import org.eclipse.jface.dialogs.InputDialog;
import org.eclipse.jface.window.Window;
import org.eclipse.swt.widgets.Display;

/**
 * Removes the files matching a wildcard-based pattern from the current
 * selection. The pattern is taken from the "script" parameter or, if that
 * is missing, asked from the user.
 */
public class RemoveSelectionWithPatternHandler extends AbstractHandlerWithExecutionInformation {

	/**
	 * Executes the handler.
	 */
	public Object execute(ExecutionEvent event) throws ExecutionException {
		FileBrowserPane currentPane = EclipseCommander.getPanes()[0];

		// A "script" parameter skips the dialog, letting the command run without user interaction.
		if (event.getParameter("script") == null) {
			InputDialog dlg = new InputDialog(Display.getCurrent().getActiveShell(),
					"Deselect with pattern", "Enter pattern", "*.*", null);
			if(dlg.open() == Window.OK) {
				// A cancelled dialog leaves the selection untouched.
				currentPane.deselectWithPattern(PatternUtils.preparePatternString(dlg.getValue()));
			}
		}
		else {
			currentPane.deselectWithPattern(PatternUtils.preparePatternString(event.getParameter("script")));
		}

		return null;
	}

}
