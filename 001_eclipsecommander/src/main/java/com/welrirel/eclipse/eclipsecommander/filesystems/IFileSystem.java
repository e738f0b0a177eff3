/*
 * Describes one view of files: a current location that can be navigated, listings of it, flags
 * telling which operations the view supports, and the operations themselves. Implementations
 * differ in which operations they support and in what they act on. clone returns a separate view,
 * and save persists whatever state the view keeps.
 */
package com.welrirel.eclipse.eclipsecommander.filesystems;

import com.welrirel.eclipse.eclipsecommander.dialogs.ProgressNotifier;

import java.io.File;
import java.io.IOException;
import java.util.Collection;

public interface IFileSystem {
	public Collection<File> getContent();
	
	public Collection<File> getContent(File file);

	public Collection<File> getAllContent();
	
	public void setInput(File currentFolder);
	
	public String getCurrentInput();
	
	public boolean isRenameSupported();

	public boolean isCopySupported();
	
	/**
	 * The source view is passed so that an implementation can accept moves only from views of
	 * certain kinds.
	 */
	public boolean isMoveSupported(IFileSystem sourceFS);
	
	public boolean isMoveUpOneLevelSupported();
	
	public boolean isCreateFileSupported();
	
	public boolean isMkDirSupported();
	
	public boolean isDeleteSupported();	
	
	public boolean shouldSaveHistory();
	
	public boolean showFullPath();
	
	public String getPathText();

	public boolean isVirtual();

	public void moveUpOneLevel();
	
	public void moveIntoDirectory(File file);
	
	public File rename(File file, String name);
	
	public File createNewFile(String fileName) throws IOException;

	public File mkdir(String folderName) throws IOException;
	
	public void delete(File file);

	public void copy(File source, File targetFolder,
			ProgressNotifier progressNotifier) throws IOException;

	public void move(File source, File targetFolder, ProgressNotifier progressNotifier) throws IOException;

	public IFileSystem clone();
	
	public void save();
}
