/*
 * Shows a fixed list of search results as one flat view. The list, pattern and base directory are
 * set once in the constructor. The view has no current folder, so navigation, setInput, copy and
 * move do nothing, while file and folder creation return null. Of the capability flags, only
 * rename and delete report support. Rename and delete act on the real files on disk but do not
 * change the stored result list.
 */
package com.welrirel.eclipse.eclipsecommander.filesystems;

import com.welrirel.eclipse.eclipsecommander.dialogs.ProgressNotifier;
import com.welrirel.eclipse.eclipsecommander.utils.MyFileUtils;

import java.io.File;
import java.io.IOException;
import java.io.Serializable;
import java.util.Collection;

public class SearchFileSystem implements IFileSystem, Serializable {
	private static final long serialVersionUID = 1L;

	/**
	 * getContent and getAllContent return this collection itself, and clones share it.
	 */
	final Collection<File> searchResult;
	
	private String pattern;
	
	private String baseDir;
	
	public SearchFileSystem(Collection<File> content, String pattern, String baseDir) {
		this.searchResult = content;
		this.pattern = pattern;
		this.baseDir = baseDir;
	}

	@Override
	public String getCurrentInput() {
		// The view has no folder, so there is no input path.
		return null;
	}

	@Override
	public File createNewFile(String fileName) throws IOException {
		return null;
	}
	
	@Override
	public File mkdir(String folderName) throws IOException {
		return null;
	}
	
	@Override
	public void moveUpOneLevel() {

	}

	@Override
	public void moveIntoDirectory(File file) {

	}

	@Override
	public Collection<File> getContent() {
		return searchResult;
	}

	@Override
	public boolean isRenameSupported() {
		return true;
	}

	@Override
	public boolean isCopySupported() {
		return false;
	}

	@Override
	public boolean isMoveSupported(IFileSystem sourceFS) {
		return false;
	}

	@Override
	public boolean isCreateFileSupported() {
		return false;
	}

	@Override
	public boolean isMkDirSupported() {
		return false;
	}

	@Override
	public boolean isDeleteSupported() {
		return true;
	}

	@Override
	public boolean shouldSaveHistory() {
		return false;
	}

	@Override
	public boolean showFullPath() {
		return true;
	}

	@Override
	public String getPathText() {
		// E.g. pattern "foo" and base directory "/src" give "Search foo in /src".
		return "Search " + pattern +" in " + baseDir;
	}	
	
	@Override
	public boolean isVirtual() {
		return false;
	}

	@Override
	public File rename(File file, String name) {
		// The file is renamed in its own parent; if the rename fails, the old File is returned.
		File target = new File(file.getParent(), name);
		return MyFileUtils.rename(file, target) ? target : file;
	}

	@Override
	public Collection<File> getAllContent() {
		return getContent();
	}

	@Override
	public void setInput(File currentFolder) {

	}

	@Override
	public void copy(File source, File targetFolder, ProgressNotifier progressNotifier) throws IOException {
	}	

	@Override
	public void delete(File file) {
		MyFileUtils.deleteQuietly(file);
	}

	@Override
	public Collection<File> getContent(File file) {
		// The flat view has no listing per folder.
		return null;
	}

	@Override
	public boolean isMoveUpOneLevelSupported() {
		return false;
	}

	@Override
	public void move(File source, File targetFolder, ProgressNotifier progressNotifier) throws IOException {

	}

	@Override
	public IFileSystem clone() {
		// The clone holds the same result collection, pattern and base directory.
		return new SearchFileSystem(searchResult, pattern, baseDir);
	}

	@Override
	public void save() {
		
	}
}
