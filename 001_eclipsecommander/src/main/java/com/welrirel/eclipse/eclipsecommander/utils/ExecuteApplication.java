/*
 * Starts a command, split on spaces, in its program's folder and shows a dialog if starting fails.
 */
package com.welrirel.eclipse.eclipsecommander.utils;

import com.welrirel.eclipse.eclipsecommander.views.MessageDialogUtils;

import java.io.File;
import java.io.IOException;

public class ExecuteApplication {
	
	public static void execute(String command){
		String[] executable = command.split(" ");
		
		try {

			// A program with no parent folder runs in the current directory.
			Runtime.getRuntime().exec(executable, null, 
					new File(executable[0]).getParentFile());		
			
		} catch (IOException e) {
			MessageDialogUtils.showDialog("Can't start application", 
					e.getMessage() + "\n" + executable[0]);
							
		}
	}
	
}
