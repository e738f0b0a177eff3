/*
 * Opens a file in the external editor set in preferences, passing the stored argument string,
 * split on spaces, before the file path.
 */
package com.welrirel.eclipse.eclipsecommander.utils;

import com.welrirel.eclipse.eclipsecommander.Activator;
import com.welrirel.eclipse.eclipsecommander.preferences.PreferenceConstants;
import com.welrirel.eclipse.eclipsecommander.views.MessageDialogUtils;

import java.io.File;
import java.io.IOException;

import org.eclipse.jface.preference.IPreferenceStore;

public class ExternalEditor {
	
	public static void open(File fileToOpen){
		
		IPreferenceStore store = Activator.getDefault().getPreferenceStore();
		// An empty "vimargs" gives no argument.
		String vimargs = store.getString(PreferenceConstants.VIMARGS);
		String[] args = vimargs.isEmpty() ? new String[0] : vimargs.split(" ");
	    
		// editor executable, then its arguments, then the file
		String[] executable = new String[args.length + 2];
		executable[0] = store.getString(PreferenceConstants.VIM);
		// E.g. editor "vim" with args "-f -n" gives ["vim", "-f", "-n", "/abs/file"].
		executable[executable.length - 1] = fileToOpen.getAbsolutePath();
		
		for(int i = 0; i < args.length; i++){
			executable[i+1] = args[i];			
		}
		
		try {

			// The editor runs in its own folder; if it can't start, a dialog names the editor and
			// the file.
			Runtime.getRuntime().exec(executable, null, 
					new File(executable[0]).getParentFile());
		} catch (IOException e) {
			MessageDialogUtils.showDialog("Can't start external editor", 
					e.getMessage() + "\n" + executable[0] + " " 
					+ fileToOpen.getName());
								
		}
	}
}
