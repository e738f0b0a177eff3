/*
 * Presents a real folder on disk. The current folder is the only state: navigation replaces it,
 * and listing, creating, renaming, copying, moving and deleting act directly on disk through File
 * and the MyFileUtils helpers. Every capability flag is true except showFullPath and isVirtual.
 * save does nothing, and clone makes a new instance at the same folder.
 */
package com.welrirel.eclipse.eclipsecommander.filesystems;

import com.welrirel.eclipse.eclipsecommander.dialogs.ProgressNotifier;
import com.welrirel.eclipse.eclipsecommander.utils.MyFileUtils;

import java.io.File;
import java.io.IOException;
import java.io.Serializable;
import java.util.Collection;
import java.util.Objects;
import java.util.Vector;

public class LocalFileSystem implements IFileSystem, Serializable {
	private static final long serialVersionUID = 1L;
	
	/**
	 * Serialized with the instance; getCurrentInput and getPathText both report it as an absolute
	 * path.
	 */
	private File currentFolder;

	public LocalFileSystem(File folder) {
		currentFolder = folder;
	}
	
	@Override
	public String getCurrentInput() {
		return currentFolder.getAbsolutePath();
	}

	@Override
	public File createNewFile(String fileName) throws IOException {
		File file = new File(currentFolder, fileName);
		// The boolean result is ignored, so when the name already exists the existing file is left
		// as it is and returned.
		file.createNewFile();
		return file;
	}
	
	@Override
	public File mkdir(String folderName) throws IOException {
		File folder = new File(currentFolder, folderName);
		MyFileUtils.forceMkdir(folder);
		return folder;
	}
	
	
	@Override
	public void moveUpOneLevel() {
		// At a root getParent is null, so the folder stays unchanged.
		if (currentFolder.getParent() != null) {
			currentFolder = new File(currentFolder.getParent());
		}
	}

	@Override
	public void moveIntoDirectory(File file) {
		// Plain files and missing paths are ignored, so only a directory can become the current
		// folder.
		if (file.isDirectory()) {
			currentFolder = file;
		}
	}

	@Override
	public Collection<File> getContent() {
		Vector<File> fileList = new Vector<File>();
		// A missing or non-directory current folder yields null rather than an empty list.
		if (currentFolder.exists() && currentFolder.isDirectory()) {
			// A root has no parent, so no ".." entry is added there.
			if (currentFolder.getParent() != null) {
				// entry for navigating to the parent folder
				fileList.add(new File(".."));
			}
			// An unreadable folder lists as empty.
			for (File file : Objects.requireNonNullElse(currentFolder.listFiles(), new File[0])) {
				fileList.add(file);
			}
			return fileList;
		}
		return null;
	}

	@Override
	public Collection<File> getContent(File folder) {
		Vector<File> fileList = new Vector<File>();
		// Unlike getContent(), this adds no ".." entry; it returns null when the folder is not a
		// directory.
		if (folder.exists() && folder.isDirectory()) {
			for (File file : Objects.requireNonNullElse(folder.listFiles(), new File[0])) {
				fileList.add(file);
			}
			return fileList;
		}
		return null;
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
		return true;
	}

	@Override
	public boolean isCreateFileSupported() {
		return true;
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
	public boolean isVirtual() {
		return false;
	}

	@Override
	public File rename(File file, String name) {
		// The new name stays in the same parent; e.g. "/a/x.txt" renamed to "y.txt" targets
		// "/a/y.txt".
		File target = new File(file.getParent(), name);
		// When the rename fails or another file has the name, the file keeps its name and is
		// returned.
		return MyFileUtils.rename(file, target) ? target : file;
	}

	@Override
	public Collection<File> getAllContent() {
		Vector<File> fileList = new Vector<File>();
		if (currentFolder.exists() && currentFolder.isDirectory()) {
			for (File file : Objects.requireNonNullElse(currentFolder.listFiles(), new File[0])) {
				fileList.add(file);
			}
			// The top-level entries of the current folder are passed as roots to the same helper
			// that FileIndexer uses with the preference folders.
			return MyFileUtils.getAllFilesAndDirectories(fileList);
		}
		return null;
	}

	@Override
	public void setInput(File folder) {
		// Unlike moveIntoDirectory, this accepts any File without checking that it is a directory.
		currentFolder = folder;
	}
	
	@Override
	public void copy(File source, File targetFolder, ProgressNotifier progressNotifier) throws IOException {
		// The copy keeps the source's name inside the target folder; e.g. "/a/x.txt" copied to
		// "/b" becomes "/b/x.txt".
		File targetFile = new File(targetFolder, source.getName());
		MyFileUtils.copyFile(source, targetFile, progressNotifier);
	}
	
	@Override
	public void move(File source, File targetFolder, ProgressNotifier progressNotifier) throws IOException {
		MyFileUtils.moveFileToDirectory(source, targetFolder, true,
				progressNotifier);
	}
	
	@Override
	public void delete(File file) {
		MyFileUtils.deleteQuietly(file);
	}

	@Override
	public boolean isMoveUpOneLevelSupported() {
		return true;
	}
	
	@Override
	public IFileSystem clone() {
		// A File is immutable, so later navigation in the clone does not affect this view.
		return new LocalFileSystem(currentFolder);
	}

	@Override
	public void save() {
		
	}

	@Override
	public String getPathText() {
		return currentFolder.getAbsolutePath();
	}	
}
