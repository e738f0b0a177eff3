package com.welrirel.eclipse.eclipsecommander.filesystems;

import com.welrirel.eclipse.eclipsecommander.Activator;
import com.welrirel.eclipse.eclipsecommander.configuration.PersistenceHelper;
import com.welrirel.eclipse.eclipsecommander.preferences.PreferenceConstants;
import com.welrirel.eclipse.eclipsecommander.utils.Base64Coder;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Collection;
import java.util.Iterator;
import java.util.Set;
import java.util.Vector;

import org.eclipse.jface.preference.IPreferenceStore;

/**
 * Virtual folders: maps a folder to the set of real files shown in it, stored Base64-encoded in
 * the preference store under "vtf".
 */
public class VTF {
	
	private HashMap<File, Set<File>> vtfs = new HashMap<File, Set<File>>();

	/**
	 * Created when the class loads, so the plugin's preference store must already be available
	 * then.
	 */
	private final static VTF instance = new VTF();

	public static VTF getInstance() {
		return instance;
	}
	
	@SuppressWarnings("unchecked")
	public VTF() {
		IPreferenceStore store = Activator.getDefault().getPreferenceStore();
		String vtfData = store.getString(PreferenceConstants.VTF);
		if(vtfData != null) {
			try {
				// A failed decode is printed and the map stays empty.
				vtfs = (HashMap<File, Set<File>>) Base64Coder.fromString(vtfData);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	
	public void add(File folder, File fileToAdd) {
		if(!vtfs.containsKey(folder)) {
			Set<File> list = new HashSet<File>();
			list.add(fileToAdd);
			vtfs.put(folder, list);
		} else {
			Set<File> list = vtfs.get(folder);
			list.add(fileToAdd);
		}		
	}

	/**
	 * Throws if the folder has no entry. When a directory is removed, its key and every key below
	 * it are dropped too.
	 */
	public void delete(File folder, File file) {
		Set<File> list = vtfs.get(folder);
		list.remove(file);
		if(file.isDirectory()) {
			Iterator<File> iterator = vtfs.keySet().iterator();
			while(iterator.hasNext()) {
				File key = iterator.next();
				if(isBelow(key, file)) {
					iterator.remove();
				}
			}
		}
	}

	/** Moves the entries of a renamed virtual folder, and of the folders below it, to its new name. */
	public void rename(File folder, File renamed) {
		for (File key : new Vector<File>(vtfs.keySet())) {
			if (isBelow(key, folder)) {
				vtfs.put(new File(renamed, folder.toPath().relativize(key.toPath()).toString()), vtfs.remove(key));
			}
		}
	}

	/** Whether file is the folder or lies below it; "/a/bc" is not below "/a/b". */
	public static boolean isBelow(File file, File folder) {
		return file.getAbsoluteFile().toPath().startsWith(folder.getAbsoluteFile().toPath());
	}
	
	public void saveToPreferences() {
		try {
			String vtfSerialized = Base64Coder.toString(vtfs);
			IPreferenceStore store = Activator.getDefault().getPreferenceStore();
			store.setValue(PreferenceConstants.VTF, vtfSerialized);
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	public void clear() {
		vtfs.clear();
	}

	/**
	 * Returns the live map; changes through it go to the shared state and are saved by
	 * saveToPreferences.
	 */
	public HashMap<File, Set<File>> getVTFS() {
		return vtfs;		
	}
	
	/**
	 * The references stored for a folder; empty when it has none.
	 */
	public Set<File> get(File folder) {
		Set<File> files = vtfs.get(folder);
		return files != null ? files : new HashSet<File>();
	}

	/**
	 * The references of the folder and of every folder below it.
	 */
	public Collection<File> getAllStartingWith(File folder) {
		Collection<File> files = new Vector<File>();
		for (File key : vtfs.keySet()) {
			if (isBelow(key, folder)) {
				files.addAll(vtfs.get(key));
			}
		}
		return files;
	}

	public boolean isFolderPartOfVirtualFileSystem(File folder) {
		// Plain string prefix test on the paths.
		return folder.getPath().startsWith(PersistenceHelper.getInstance().getVTFDirectory().getPath());
	}

}
