/*
 * Keeps a single shared list of file systems that persists in the plugin preferences. The
 * constructor decodes the stored string into the list, and each add or delete writes the whole
 * list back.
 */
package com.welrirel.eclipse.eclipsecommander.utils;

import com.welrirel.eclipse.eclipsecommander.Activator;
import com.welrirel.eclipse.eclipsecommander.filesystems.IFileSystem;
import com.welrirel.eclipse.eclipsecommander.preferences.PreferenceConstants;

import java.io.IOException;
import java.util.Vector;

import org.eclipse.jface.preference.IPreferenceStore;

public class DirectoryHotlist {
	
	private static DirectoryHotlist instance;
	
	private Vector<IFileSystem> directoryHotlist = new Vector<IFileSystem>();

	
	public static DirectoryHotlist getInstance(){
		if (instance==null){
			instance = new DirectoryHotlist();
		}
		return instance;
	}
	
	public DirectoryHotlist(){
		IPreferenceStore store = Activator.getDefault().getPreferenceStore();
		String string = store.getString(PreferenceConstants.DIRECTORY_HOTLIST);
		
		if(string !=null){
			try {
				// If decoding fails, the list stays empty.
				directoryHotlist = (Vector<IFileSystem>) Base64Coder.fromString(string);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	
	public void add(IFileSystem fs){
		directoryHotlist.add(fs);
		saveToPreferences();
	}
	
	public Vector<IFileSystem> getHotlist(){
		// Returns the live list; changes made through it are saved only at the next add or delete.
		return directoryHotlist;
	}
	
	public void delete(IFileSystem fs){
		// Removes only the first element equal to fs.
		directoryHotlist.remove(fs);
		saveToPreferences();
	}
	
	private void saveToPreferences(){
		try {
			String serialized = Base64Coder.toString(directoryHotlist);
			IPreferenceStore store = Activator.getDefault()
					.getPreferenceStore();
			store.setValue(PreferenceConstants.DIRECTORY_HOTLIST, serialized);
			
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	
}
