package com.welrirel.eclipse.eclipsecommander.utils;

import com.welrirel.eclipse.eclipsecommander.dialogs.ProgressNotifier;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.file.Files;
import java.nio.file.LinkOption;
import java.nio.file.StandardCopyOption;
import java.util.Collection;
import java.util.Collections;
import java.util.Enumeration;
import java.util.Vector;
import java.util.regex.Pattern;

import org.apache.commons.compress.archivers.zip.ZipArchiveEntry;
import org.apache.commons.compress.archivers.zip.ZipFile;
import org.apache.commons.io.FileUtils;

/**
 * File operations of the commander: commons-io where it does the work, and copy and move that
 * report their progress chunk by chunk.
 */
public class MyFileUtils {
	/**
	 * Copies read 65536 bytes at a time, with one notifier call per read; a 10 MiB file gives 160
	 * calls.
	 */
	private static final int CHUNK = 64 * 1024;

	public static String readFileToString(File file) throws IOException {
		// Always UTF-8, whatever the platform default.
		return FileUtils.readFileToString(file, "UTF-8");
	}

	public static void forceMkdir(File folder) throws IOException {
		FileUtils.forceMkdir(folder);
	}

	public static boolean deleteQuietly(File file) {
		return FileUtils.deleteQuietly(file);
	}

	public static String byteCountToDisplaySize(long size) {
		return FileUtils.byteCountToDisplaySize(size);
	}

	/** The folder the program was started in. */
	public static File getWorkingDirectory() {
		return new File(System.getProperty("user.dir"));
	}

	/** The files and folders given and everything below the folders (not below links to folders). */
	public static Collection<File> getAllFilesAndDirectories(Collection<File> files) {
		// Depth first: each folder is followed by everything below it.
		Collection<File> all = new Vector<File>();
		for (File file : files) {
			all.add(file);
			// A link to a folder is listed but not entered, so a link loop cannot recurse forever
			// and linked content is not counted twice.
			if (file.isDirectory() && !FileUtils.isSymlink(file)) {
				File[] children = file.listFiles();
				// listFiles returns null for a folder that cannot be read; it is then treated as
				// empty.
				if (children != null) {
					for (File child : children) {
						all.addAll(getAllFilesAndDirectories(Collections.singleton(child)));
					}
				}
			}
		}
		return all;
	}

	/** Number of files (folders not counted) in the given files and below the folders. */
	public static int countFiles(Collection<File> files) {
		int count = 0;
		for (File file : getAllFilesAndDirectories(files)) {
			if (file.isFile()) {
				count++;
			}
		}
		return count;
	}

	/** Bytes of all files in the given files and below the folders. */
	public static long countFileSize(Collection<File> files) {
		long size = 0;
		for (File file : getAllFilesAndDirectories(files)) {
			if (file.isFile()) {
				size += file.length();
			}
		}
		return size;
	}

	/** Bytes of the entries of a ZIP archive once extracted; 0 for an archive that cannot be read. */
	public static long countZipFileSize(File archive) {
		long size = 0;
		try (ZipFile zip = ZipFile.builder().setFile(archive).get()) {
			Enumeration<ZipArchiveEntry> entries = zip.getEntries();
			while (entries.hasMoreElements()) {
				// getSize is -1 when the archive does not record a size; such entries count as 0.
				size += Math.max(0, entries.nextElement().getSize());
			}
		} catch (IOException e) {
			return 0;
		}
		return size;
	}

	/** The files below the folder (and in it) whose names match the regular expression. */
	public static Collection<File> searchFilesMatchingPattern(File folder, String pattern) {
		File[] children = folder.listFiles();
		Collection<File> files = new Vector<File>();
		if (children != null) {
			for (File child : children) {
				files.add(child);
			}
		}
		// Only the content is checked, never the folder's own name.
		return searchFilesMatchingPattern(getAllFilesAndDirectories(files), pattern);
	}

	/** The given files whose names match the regular expression. */
	public static Collection<File> searchFilesMatchingPattern(Collection<File> files, String pattern) {
		// The whole name must match, ignoring case: ".*\\.TXT" matches "notes.txt", but "txt" does
		// not. An invalid expression throws PatternSyntaxException.
		Pattern compiled = Pattern.compile(pattern, Pattern.CASE_INSENSITIVE);
		Collection<File> matching = new Vector<File>();
		for (File file : files) {
			if (compiled.matcher(file.getName()).matches()) {
				matching.add(file);
			}
		}
		return matching;
	}

	/**
	 * Renames file to target; false, and nothing changes, when that fails or another file has the
	 * name (a name that differs only in case may be the file itself on a case-insensitive disk).
	 */
	public static boolean rename(File file, File target) {
		return (!target.exists() || target.getName().equalsIgnoreCase(file.getName())) && file.renameTo(target);
	}

	public static void copyFile(File source, File target) throws IOException {
		copyFile(source, target, null);
	}

	/**
	 * Copies a file, or a folder with its content, to target (a link to a folder as a link); the
	 * notifier hears of every chunk and stops the copy by returning false, and then false is
	 * returned.
	 */
	public static boolean copyFile(File source, File target, ProgressNotifier notifier) throws IOException {
		// Checked before isDirectory, which follows links: a linked folder is copied as a link and
		// an existing target is replaced.
		if (source.isDirectory() && FileUtils.isSymlink(source)) {
			Files.copy(source.toPath(), target.toPath(), LinkOption.NOFOLLOW_LINKS, StandardCopyOption.REPLACE_EXISTING);
			return true;
		}
		if (source.isDirectory()) {
			// The folder is made first. Children keep their names, and the first child that is
			// stopped ends the whole copy, leaving what was already copied.
			forceMkdir(target);
			File[] children = source.listFiles();
			if (children != null) {
				for (File child : children) {
					if (!copyFile(child, new File(target, child.getName()), notifier)) {
						return false;
					}
				}
			}
			return true;
		}
		// The size is read once before the copy, so position can pass it if the file grows.
		long size = source.length();
		long position = 0;
		byte[] buffer = new byte[CHUNK];
		// An existing target file is truncated and overwritten.
		try (InputStream in = new FileInputStream(source); OutputStream out = new FileOutputStream(target)) {
			int read;
			while ((read = in.read(buffer)) > 0) {
				out.write(buffer, 0, read);
				position += read;
				if (notifier != null && !notifier.percentageDone(read, position, size)) {
					// A stopped copy leaves a partial target file without the source's
					// modification time.
					return false;
				}
			}
		}
		// The source's time is copied only after a whole copy.
		target.setLastModified(source.lastModified());
		return true;
	}

	/**
	 * Moves a file or folder into the target folder: a rename where it can be one, else a copy
	 * and, once the copy is whole, a delete of the source.
	 */
	public static void moveFileToDirectory(File source, File targetFolder, boolean createFolder, ProgressNotifier notifier)
			throws IOException {
		if (createFolder) {
			forceMkdir(targetFolder);
		}
		File target = new File(targetFolder, source.getName());
		// An existing target is replaced: the caller asked whether to overwrite it.
		FileUtils.deleteQuietly(target);
		// renameTo fails, e.g., across file systems; then the file is copied.
		if (!source.renameTo(target)) {
			if (copyFile(source, target, notifier)) {
				// The source is deleted only after a finished copy. forceDelete throws when it
				// cannot delete.
				FileUtils.forceDelete(source);
			}
		} else if (notifier != null) {
			// A rename reads no chunks, so the notifier hears once with everything done, e.g.
			// (500, 500, 500) for 500 bytes.
			long size = countFileSize(Collections.singleton(target));
			notifier.percentageDone(size, size, size);
		}
	}
}
