/*
 * Keeps one shared, persisted list of the files and directories beneath the folders set in
 * preferences, and answers name and folder queries from it. The single instance reads the saved
 * list from the persistence file when it is first requested; createIndex rebuilds the list under a
 * progress dialog, and saveIndex writes it back with Java serialization. Each query scans the
 * whole list and returns a new Vector. The queries read allFiles, so a list must have been loaded
 * or built before they are called.
 */
package com.welrirel.eclipse.eclipsecommander.fileindexer;

import com.welrirel.eclipse.eclipsecommander.configuration.PersistenceHelper;
import com.welrirel.eclipse.eclipsecommander.preferences.PreferenceHelper;
import com.welrirel.eclipse.eclipsecommander.utils.MyFileUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.Collection;
import java.util.Vector;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.jface.dialogs.ProgressMonitorDialog;
import org.eclipse.jface.operation.IRunnableWithProgress;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.PlatformUI;

public class FileIndexer {
	/**
	 * Created on the first getInstance call and reused after that.
	 */
	private static FileIndexer instance;
	
	/**
	 * Stays null until loadIndex finds a saved index or createIndex runs; saveIndex writes nothing
	 * while it is null.
	 */
	private Collection<File> allFiles = null;
	
	public static FileIndexer getInstance() {
		if(instance == null) {
			instance = new FileIndexer();
		}
		return instance;
	}
	
	/**
	 * A missing index file leaves allFiles null; a read or deserialization failure is printed and
	 * also leaves it null.
	 */
	private FileIndexer() {
		try {
			loadIndex();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (ClassNotFoundException e) {
			e.printStackTrace();
		}
	}
	
	public void createIndex() {
		IRunnableWithProgress op = new IRunnableWithProgress() {
			@Override
			public void run(IProgressMonitor monitor) {
				// UNKNOWN gives an indeterminate progress bar, since the scan reports no step
				// counts.
				monitor.beginTask("Create File Index", IProgressMonitor.UNKNOWN);
				allFiles = MyFileUtils.getAllFilesAndDirectories(PreferenceHelper.getFileIndexFolders());
				monitor.done();
			}
		};
		
		// The dialog's parent is the active window's shell; with no active window the shell stays
		// null and the dialog opens without a parent.
		IWorkbench wb = PlatformUI.getWorkbench();
		IWorkbenchWindow win = wb.getActiveWorkbenchWindow();
		Shell shell = null;
		if (win != null) {
			shell = win.getShell();
		}

		try {
			// The first true runs op on a separate thread, and the second makes the dialog
			// cancelable; any exception from the run is printed.
			new ProgressMonitorDialog(shell).run(true, true, op);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	public void saveIndex() {
		if(allFiles != null) {
			// Writes the whole collection as a single object, replacing the previous file;
			// loadIndex reads it back with one readObject.
			try (ObjectOutputStream oos = new ObjectOutputStream(new FileOutputStream(PersistenceHelper.getInstance().getFileIndex()))) {
				oos.writeObject(allFiles);
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}
	
	private void loadIndex() throws IOException, ClassNotFoundException {
		File fileIndex = PersistenceHelper.getInstance().getFileIndex();
		if (fileIndex.exists()) {
			try (ObjectInputStream ois = new ObjectInputStream(new FileInputStream(fileIndex))) {
				// The unchecked cast does not check element types, so the file must hold a
				// collection written by saveIndex.
				allFiles = (Collection<File>) ois.readObject();
			}
		}
	}
	
	public Collection<File> search(String searchString) {
		Vector<File> matches = new Vector<File>();
		for(File file : allFiles) {
			// Case-sensitive substring match on the last name component only; e.g. "Foo" matches
			// "/x/MyFoo.java" but neither "/Foo/a.txt" nor "myfoo.java".
			if(file.getName().contains(searchString)) {
				matches.add(file);
			}
		}
		return matches;
	}

	public Collection<File> getFilesInFolder(String currentInput) {
		Vector<File> matches = new Vector<File>();
		for(File file : allFiles) {
			// Direct children only: the parent's absolute path must equal currentInput exactly, so
			// "/a/b" matches "/a/b/c.txt" but not "/a/b/c/d.txt"; entries with no parent are
			// skipped.
			if(file.getParentFile() != null && file.getParentFile().getAbsolutePath().equals(currentInput)) {
				matches.add(file);
			}
		}
		return matches;
	}
	
	public Collection<File> getAllFilesInFolder(String currentInput) {
		Vector<File> matches = new Vector<File>();
		for(File file : allFiles) {
			// The parent path lies in currentInput, so all descendants match, no sibling such as
			// "/a/bc" for input "/a/b".
			if(file.getParentFile() != null && file.getParentFile().getAbsoluteFile().toPath().startsWith(currentInput)) {
				matches.add(file);
			}
		}
		return matches;
	}

}
