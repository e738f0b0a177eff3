/*
 * Executes a workbench command by id, returning true on success and false when no handler service
 * exists or execution throws, in which case the trace is printed.
 */
package com.welrirel.eclipse.eclipsecommander.utils;

import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.handlers.IHandlerService;

public class ActionUtils {
	
	public static boolean callHandlerAction(String action){
		
		IHandlerService handlerService = PlatformUI.getWorkbench().getService(IHandlerService.class);

		if (handlerService == null) {
			return false;
		}

		try {
			handlerService.executeCommand(action, null);
			return true;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}
}
