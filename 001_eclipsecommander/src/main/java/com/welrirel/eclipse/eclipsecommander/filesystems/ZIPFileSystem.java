/*
 * Lists the entries of a ZIP archive, read with Apache Commons Compress, as one flat view of entry
 * names. Each listing reads every entry from first to last and builds a File from each entry's
 * name, so nested names such as "dir/a.txt" appear next to their directories. Many operations are
 * empty or return null or an empty collection. The state is the archive, the stream still waiting
 * to be read, and a current folder used by navigation and the path text.
 */
package com.welrirel.eclipse.eclipsecommander.filesystems;

import com.welrirel.eclipse.eclipsecommander.dialogs.ProgressNotifier;
import com.welrirel.eclipse.eclipsecommander.utils.MyFileUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.Collection;
import java.util.HashSet;
import java.util.Vector;

import org.apache.commons.compress.archivers.zip.ZipArchiveEntry;
import org.apache.commons.compress.archivers.zip.ZipArchiveInputStream;

/**
 * Browses a ZIP archive through a forward-only input stream: the one opened in the constructor,
 * then a new one for each listing.
 */
public class ZIPFileSystem implements IFileSystem {

	/**
	 * getContent does not read this; it serves only navigation and the path text.
	 */
	private File currentFolder;
	
	private final File archive;
	/**
	 * Used by the first getContent and then set to null, so later listings open a stream of their
	 * own.
	 */
	private ZipArchiveInputStream zipInput;

	public ZIPFileSystem(File archive) throws FileNotFoundException {
		this.archive = archive;
		// An archive that cannot be opened fails here with FileNotFoundException, before any
		// listing.
		zipInput = new ZipArchiveInputStream(new FileInputStream(archive));
	}

	@Override
	public String getCurrentInput() {
		return null;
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
		MyFileUtils.forceMkdir(folder);
		return folder;
	}

	@Override
	public void moveUpOneLevel() {
		if (currentFolder.getParent() != null) {
			currentFolder = new File(currentFolder.getParent());
		}
	}

	@Override
	public Collection<File> getContent() {
		Vector<File> list = new Vector<File>();
		// The stream is consumed as it is read and closed after it; a later call reads anew.
		try (ZipArchiveInputStream input = zipInput != null ? zipInput : new ZipArchiveInputStream(new FileInputStream(archive))) {
			// Cleared at once, because try-with-resources closes this stream at the end of the
			// block.
			zipInput = null;
			ZipArchiveEntry entry = input.getNextZipEntry();
			while(entry != null) {
				// Entries are added in archive order, directories and files alike, each name
				// keeping its path within the archive, e.g. "docs/readme.txt".
				list.add(new File(entry.getName()));
				entry = input.getNextZipEntry();
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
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
		// Moves are reported as possible only from another ZIP view.
		return sourceFS instanceof ZIPFileSystem;
	}

	@Override
	public boolean isCreateFileSupported() {
		return false;
	}	
	
	@Override
	public boolean isMkDirSupported() {
		// nothing is written into the archive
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
		return false;
	}

	@Override
	public String getPathText() {
		// The File is concatenated as its path, e.g. "ZIP: docs/sub".
		return "ZIP: "
				+ currentFolder;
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
		return null;
	}

	@Override
	public Collection<File> getAllContent() {
		// No recursive listing is built; the result is always empty.
		return new HashSet<File>();
	}

	@Override
	public void setInput(File folder) {
		this.currentFolder = folder;
	}

	@Override
	public Collection<File> getContent(File folder) {
		return new Vector<File>();
	}

	@Override
	public void copy(File source, File targetFolder, ProgressNotifier notifier)
			throws IOException {
	}
	
	@Override
	public void delete(File file) {
	}

	@Override
	public boolean isMoveUpOneLevelSupported() {
		return true;
	}

	@Override
	public void move(File source, File targetFolder,
			ProgressNotifier progressNotifier) throws IOException {
	}	

	@Override
	public IFileSystem clone() {
		return null;
	}

	@Override
	public void save() {
	}
}
