/*
 * Orders File rows in a table viewer by name, size or modification date, keeping existing
 * directories ahead of files and missing paths. setColumn picks the column and direction, compare
 * dispatches on that column, and getDirection reports the direction as an SWT sort arrow.
 */
package com.welrirel.eclipse.eclipsecommander.views;

import java.io.File;

import org.eclipse.jface.viewers.Viewer;
import org.eclipse.jface.viewers.ViewerComparator;
import org.eclipse.swt.SWT;

public class FileListingSorter extends ViewerComparator {
	private int propertyIndex;
	private static final int DESCENDING = 1;
	private int direction = DESCENDING;

	public FileListingSorter() {
		this.propertyIndex = 0;
		// Starts ascending on the name column despite the DESCENDING field default, so the first
		// setColumn(0) toggles to descending.
		this.direction = 0;
	}

	public int getDirection() {
		return this.direction == 1 ? SWT.DOWN : SWT.UP;
	}

	@Override
	public int category(final Object element) {
		int category = 0;
		File file = (File) element;
		// Existing directories are category 0; regular files and paths that no longer exist are 1.
		if (file.isFile() || !file.exists()) {
			category = 1;
		}
		return category;
	}

	public void setColumn(final int column) {
		if (column == propertyIndex) {
			// Same column as last sort; toggle the direction
			direction = 1 - direction;
		} else {
			// New column; do a descending sort
			propertyIndex = column;
			direction = DESCENDING;
		}
	}

	public int compare(final Viewer viewer, final Object e1, final Object e2) {
		File p1 = (File) e1;
		File p2 = (File) e2;
		int rc = 0;
		switch (propertyIndex) {
		case 0:
			rc = compareFilesByName(p1, p2);
			break;
		case 1:
			rc = compareFilesBySize(p1, p2);
			break;
		case 2:
			rc = compareFilesByDate(p1, p2);
			break;
		default:
			// An unknown column index treats every pair as equal.
			rc = 0;
		}
		// If descending order, flip the direction
		if (direction == DESCENDING && (!p1.isDirectory() && !p2.isDirectory())) {
			// Only pairs of non-directories are flipped, so folders stay first and in ascending
			// order. For example, sizes 10 and 20 give -1, flipped to 1, which puts the file of
			// size 20 first.
			rc = -rc;
		}
		return rc;
	}

	private int compareFilesByName(final File f1, final File f2) {
		int cat1 = category(f1);
		int cat2 = category(f2);
		if (cat1 != cat2) {
			return cat1 - cat2;
		}
		if (f1.isDirectory() && f2.isFile()) {
			return -1;
		}
		if (f1.isFile() && f2.isDirectory()) {
			return 1;
		}
		// Names compare without regard to case, so "B" sorts next to "b"; two folders too (they
		// stay ascending).
		return (f1.getName().toLowerCase()).compareTo(f2.getName().toLowerCase());
	}

	private int compareFilesBySize(final File f1, final File f2) {
		int cat1 = category(f1);
		int cat2 = category(f2);
		if (cat1 != cat2) {
			return cat1 - cat2;
		}
		if (f1.isDirectory() && f2.isFile()) {
			return -1;
		}
		if (f1.isDirectory() && f2.isDirectory()) {
			// Two folders tie here, since folders have no size shown.
			return 0;
		}
		if (f1.isFile() && f2.isDirectory()) {
			return 1;
		}
		// A missing path reports length 0 from File.length, so it sorts as the smallest.
		return Long.compare(f1.length(), f2.length());
	}

	private int compareFilesByDate(final File f1, final File f2) {
		int cat1 = category(f1);
		int cat2 = category(f2);
		if (cat1 != cat2) {
			return cat1 - cat2;
		}
		if (f1.isDirectory() && f2.isFile()) {
			return -1;
		}
		if (f1.isDirectory() && f2.isDirectory()) {
			return 0;
		}
		if (f1.isFile() && f2.isDirectory()) {
			return 1;
		}
		return Long.compare(f1.lastModified(), f2.lastModified());
	}
}
