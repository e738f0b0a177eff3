package com.welrirel.eclipse.eclipsecommander.views;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.apache.commons.io.FileUtils;
import org.eclipse.jface.viewers.ITableLabelProvider;
import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.swt.graphics.Image;

/**
 * The label provider for the file listing. Shows three columns - one with the names of files in the
 * current directory, one with the size of the file and one with its modification date.
 */
public class FileListingLabelProvider extends LabelProvider implements ITableLabelProvider {

	private boolean showFullPath;

	@Override
	public String getColumnText(final Object obj, final int index) {
		File file = (File) obj;
		// Column order is name, size, date. Any other index yields an empty string.
		if (index == 0) { // the name column
			if (this.showFullPath) {
				return file.getAbsolutePath();
			}
			return file.getName();
		} else if (index == 1) { // the size column
			// Directories show no size because length() gives no useful total for them.
			if (file.isDirectory()) {
				return "";
			}
			return FileUtils.byteCountToDisplaySize(file.length());
		} else if (index == 2) { // the modification date
			// A missing file has lastModified 0, so it shows the epoch in local time.
			return new SimpleDateFormat("dd.MM.yyyy HH:mm").format(new Date(file.lastModified()));
		}
		return "";
	}

	@Override
	public Image getColumnImage(final Object obj, final int index) {
		// Returning null leaves the size and date cells without an icon.
		if (index != 0) { // only the first column (0) can contain the icon
			return null;
		}
		File file = (File) obj;
		return FileIconUtil.getIcon(file);
	}

	/**
	 * Specifies whether to show the full path of the files.
	 * 
	 * @param showFullPath
	 *            whether to show the full path
	 */
	public void showFullPath(final boolean showFullPath) {
		this.showFullPath = showFullPath;
	}
}
