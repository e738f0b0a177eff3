/*
 * Presents a virtual tree. Real subdirectories under the VTF directory act as virtual folders, and
 * each one holds references to files elsewhere, which are kept in the shared VTF map keyed by
 * folder. A listing combines the subdirectories on disk with the referenced files. Copy and move
 * only add references, while rename and delete change both the disk and the map. Map changes are
 * written to preferences by save, or at once by rename.
 */
package com.welrirel.eclipse.eclipsecommander.filesystems;

import com.welrirel.eclipse.eclipsecommander.configuration.PersistenceHelper;
import com.welrirel.eclipse.eclipsecommander.dialogs.ProgressNotifier;
import com.welrirel.eclipse.eclipsecommander.utils.MyFileUtils;

import java.io.File;
import java.io.IOException;
import java.io.Serializable;
import java.util.Collection;
import java.util.HashSet;
import java.util.Objects;
import java.util.Vector;

public class VTFFileSystem implements IFileSystem, Serializable {
	private static final long serialVersionUID = 1L;
	
	/**
	 * moveUpOneLevel never climbs above the VTF directory, so navigation stays inside the virtual
	 * tree.
	 */
	private File currentFolder;

	/**
	 * Starts at the root of the VTF directory.
	 */
	public VTFFileSystem() {
		this.moveIntoDirectory(PersistenceHelper.getInstance().getVTFDirectory());
	}

	public VTFFileSystem(File folder) {
		this.moveIntoDirectory(folder);
	}

	@Override
	public String getCurrentInput() {
		return currentFolder.getAbsolutePath();
	}

	@Override
	public void moveIntoDirectory(File file) {
		if (file.isDirectory()) {
			currentFolder = file;
		}
	}

	@Override
	public File mkdir(String folderName) throws IOException {
		File folder = new File(currentFolder, folderName);
		// Virtual folders are real directories, so this creates one on disk under the current
		// folder.
		MyFileUtils.forceMkdir(folder);
		return folder;
	}

	@Override
	public void moveUpOneLevel() {
		// E.g. at "<vtf>/a" this moves to "<vtf>", and at "<vtf>" it stays put; the check uses
		// File.equals, a path comparison, so the current folder must use the same path form as the
		// VTF directory.
		if (currentFolder.getParent() != null && !currentFolder.equals(PersistenceHelper.getInstance().getVTFDirectory())) {
			currentFolder = new File(currentFolder.getParent());
		}
	}

	@Override
	public Collection<File> getContent() {
		Vector<File> list = new Vector<File>();
		// At the VTF root there is no ".." entry.
		if(!currentFolder.equals(PersistenceHelper.getInstance().getVTFDirectory())) {
			// entry for navigating to the parent folder
			list.add(new File(".."));
		}
		// Only subdirectories are taken from disk; plain files lying in the folder are not listed.
		for(File file : Objects.requireNonNullElse(currentFolder.listFiles(), new File[0])) {
			if(file.isDirectory()) {
				list.add(file);
			}
		}
		// Listing a folder registers an empty reference set for it in the shared map, so the saved
		// map gains an entry for each folder listed.
		if(!VTF.getInstance().getVTFS().containsKey(currentFolder)) {
			VTF.getInstance().getVTFS().put(currentFolder, new HashSet<File>());
		} 
		list.addAll(VTF.getInstance().getVTFS().get(currentFolder));
		return list;
	}

	@Override
	public boolean isRenameSupported() {
		return true;
	}

	@Override
	public boolean isCopySupported() {
		return true;
	}

	@Override
	public boolean isMoveSupported(IFileSystem sourceFS) {
		// Moves are accepted only from another VTF view.
		return sourceFS instanceof VTFFileSystem;
	}

	@Override
	public boolean isCreateFileSupported() {
		return false;
	}	
	
	@Override
	public boolean isMkDirSupported() {
		return true;
	}

	@Override
	public boolean isDeleteSupported() {
		return true;
	}

	@Override
	public boolean shouldSaveHistory() {
		return true;
	}

	@Override
	public boolean showFullPath() {
		return false;
	}

	@Override
	public String getPathText() {
		// Shows the path relative to the VTF root; e.g. VTF directory "/p/vtf" and folder
		// "/p/vtf/a/b" give "VTF: /a/b". This needs the current folder's absolute path to begin
		// with the VTF directory's.
		return "VTF: "
				+ currentFolder.getAbsolutePath().substring(PersistenceHelper.getInstance().getVTFDirectory().getAbsolutePath().length());
	}

	@Override
	public boolean isVirtual() {
		return true;
	}

	@Override
	public File createNewFile(String fileName) throws IOException {
		return null;
	}

	@Override
	public File rename(File file, String name) {
		// Renames the real file on disk, then swaps the reference (or moves the entries of a renamed
		// virtual folder) and saves at once; a failed rename changes nothing.
		File target = new File(file.getParent(), name);
		if (!MyFileUtils.rename(file, target)) {
			return file;
		}
		if (VTF.getInstance().isFolderPartOfVirtualFileSystem(target)) {
			VTF.getInstance().rename(file, target);
		} else {
			// VTF.delete needs an entry for the current folder, which getContent creates when the
			// folder is listed.
			VTF.getInstance().delete(currentFolder, file);
			VTF.getInstance().add(currentFolder, target);
		}
		VTF.getInstance().saveToPreferences();
		return target;
	}

	@Override
	public Collection<File> getAllContent() {
		// All nested virtual folders under the current one are included, no sibling; each file once.
		return new HashSet<File>(VTF.getInstance().getAllStartingWith(currentFolder));
	}

	@Override
	public void setInput(File folder) {
		// Unlike moveIntoDirectory, this skips the directory check.
		this.currentFolder = folder;
	}

	@Override
	public Collection<File> getContent(File folder) {
		// Works like getContent() for any folder, without the ".." entry, and it too registers an
		// empty set for an unseen folder.
		Vector<File> list = new Vector<File>();
		for(File file : Objects.requireNonNullElse(folder.listFiles(), new File[0])) {
			if(file.isDirectory()) {
				list.add(file);
			}
		}
		if(!VTF.getInstance().getVTFS().containsKey(folder)) {
			VTF.getInstance().getVTFS().put(folder, new HashSet<File>());
		} 
		list.addAll(VTF.getInstance().getVTFS().get(folder));
		return list;
	}

	@Override
	public void copy(File source, File targetFolder, ProgressNotifier notifier)
			throws IOException {
		// Nothing is copied: only a reference to source is added to the target's set, where a
		// duplicate is ignored, and the notifier is not used.
		VTF.getInstance().add(targetFolder, source);
	}
	
	@Override
	public void delete(File file) {
		// Removes the reference first. A virtual folder, a real subdirectory of the VTF directory, is
		// deleted from disk and its map entry dropped; a referenced folder elsewhere stays on disk.
		VTF.getInstance().delete(currentFolder, file);
		if(file.isDirectory() && file.exists() && VTF.getInstance().isFolderPartOfVirtualFileSystem(file)) {
			MyFileUtils.deleteQuietly(file);
			VTF.getInstance().getVTFS().remove(file);
		}
	}

	@Override
	public boolean isMoveUpOneLevelSupported() {
		return true;
	}

	@Override
	public void move(File source, File targetFolder,
			ProgressNotifier progressNotifier) throws IOException {
		// Works like copy: source stays where it is and gains a reference in the target folder,
		// and this call does not remove the reference in the source folder.
		VTF.getInstance().add(targetFolder, source);
	}	

	@Override
	public IFileSystem clone() {
		// The default constructor starts at the VTF root; setInput then moves the clone to this
		// view's folder.
		VTFFileSystem fs = new VTFFileSystem();
		fs.setInput(currentFolder);
		return fs;
	}

	@Override
	public void save() {
		// Writes the whole shared map, so changes made through other VTF views are saved too.
		VTF.getInstance().saveToPreferences();
	}
}
