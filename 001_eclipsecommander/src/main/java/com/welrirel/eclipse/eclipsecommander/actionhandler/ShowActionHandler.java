/*
 * Opens the EclipseCommander view in the active workbench page, maximizes it through the
 * maximizePart command, and, unless Activator.isFullVersion reports the full version, shows a
 * welcome message at Activator.licensePosition. Any exception along the way, such as having no
 * active window, is printed, and the command still returns null.
 */
package com.welrirel.eclipse.eclipsecommander.actionhandler;

import com.welrirel.eclipse.eclipsecommander.Activator;
import com.welrirel.eclipse.eclipsecommander.utils.ActionUtils;
import com.welrirel.eclipse.eclipsecommander.views.EclipseCommander;
import com.welrirel.eclipse.eclipsecommander.views.MessageDialogUtils;

import org.eclipse.core.commands.AbstractHandler;
import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.core.commands.ExecutionException;
import org.eclipse.ui.PlatformUI;

public class ShowActionHandler extends AbstractHandler {
    @Override
    public Object execute(final ExecutionEvent event) throws ExecutionException {
        try {
            PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage().showView(EclipseCommander.ID);
            ActionUtils.callHandlerAction("org.eclipse.ui.window.maximizePart");

            if (!Activator.isFullVersion()) {
                MessageDialogUtils.showWelcome(Activator.licensePosition);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }
}
