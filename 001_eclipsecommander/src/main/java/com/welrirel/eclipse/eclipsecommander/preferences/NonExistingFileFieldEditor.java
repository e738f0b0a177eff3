package com.welrirel.eclipse.eclipsecommander.preferences;

import org.eclipse.jface.preference.FileFieldEditor;
import org.eclipse.swt.widgets.Composite;

/**
 * A file field that also takes a command that is no file on disk, e.g. an editor found on the
 * path.
 */
public class NonExistingFileFieldEditor extends FileFieldEditor {
	public NonExistingFileFieldEditor(String name, String labelText, Composite parent) {
		super(name, labelText, parent);
	}

	/**
	 * The field is valid whatever its text, and any error message shown before is cleared.
	 */
	@Override
	protected boolean checkState() {
		clearErrorMessage();
		return true;
	}
}
