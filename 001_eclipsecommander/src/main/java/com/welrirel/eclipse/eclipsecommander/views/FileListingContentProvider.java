package com.welrirel.eclipse.eclipsecommander.views;

import com.welrirel.eclipse.eclipsecommander.filesystems.IFileSystem;

import java.io.File;
import java.util.Collection;
import java.util.Vector;

import org.eclipse.jface.viewers.IStructuredContentProvider;
import org.eclipse.jface.viewers.Viewer;

/**
 * The content provider class is responsible for providing objects to the view. It can wrap existing objects
 * in adapters or simply return objects as-is. These objects may be sensitive to the current input of the view,
 * or ignore it and always show the same content (like Task List, for example).
 */
public class FileListingContentProvider implements IStructuredContentProvider {

	/**
	 * Starts empty so getElements works before any input is set.
	 */
	private Collection<File> files;

	public FileListingContentProvider() {
		this.files = new Vector<File>();
	}

	/**
	 * A null input keeps the previous listing instead of clearing it. Any other input must be an
	 * IFileSystem, or the cast throws.
	 */
	@Override
	public void inputChanged(final Viewer v, final Object oldInput, final Object newInput) {
		if (newInput != null) {
			IFileSystem fs = (IFileSystem) newInput;
			Collection<File> content = fs.getContent();
			// The collection is held as returned, not copied, so later changes to it show on the
			// next refresh.
			this.files = content;
		}
	}

	@Override
	public void dispose() {

	}

	@Override
	public Object[] getElements(final Object parent) {
		return this.files.toArray();
	}
}
