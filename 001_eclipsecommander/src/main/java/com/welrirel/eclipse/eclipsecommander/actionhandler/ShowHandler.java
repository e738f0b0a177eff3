package com.welrirel.eclipse.eclipsecommander.actionhandler;

import com.welrirel.eclipse.eclipsecommander.Activator;
import com.welrirel.eclipse.eclipsecommander.utils.ActionUtils;
import com.welrirel.eclipse.eclipsecommander.views.EclipseCommander;
import com.welrirel.eclipse.eclipsecommander.views.MessageDialogUtils;

import org.eclipse.core.commands.AbstractHandler;
import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.core.commands.ExecutionException;
import org.eclipse.ui.PlatformUI;

/**
 * Shows the Eclipse Commander view and maximizes it.
 */
public class ShowHandler extends AbstractHandler
{

	/**
	 * Executes the handler.
	 */
	public Object execute(ExecutionEvent event) throws ExecutionException
	{
		try
		{
			// open the Eclipse File Commander view and maximize it.
			PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage().showView(EclipseCommander.ID);
			// The maximize command acts on the active part, so the view must be shown first.
			ActionUtils.callHandlerAction("org.eclipse.ui.window.maximizePart");

			// show welcome information when not running the full version.
			if(!Activator.isFullVersion())
				MessageDialogUtils.showWelcome(Activator.licensePosition);
		}
		catch (Exception e)
		{
			// Failures, such as no active window, are only logged.
			e.printStackTrace();
		}

		return null;
	}
}
