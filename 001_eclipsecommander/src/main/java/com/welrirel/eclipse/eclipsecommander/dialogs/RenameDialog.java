/*
 * Input dialog that asks for a new file or folder name, prefilled with the current one and with no
 * validator. When asked to, it selects only the part before the last dot.
 */
package com.welrirel.eclipse.eclipsecommander.dialogs;

import org.eclipse.jface.dialogs.InputDialog;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Shell;

public class RenameDialog extends InputDialog {

	private String filename;
	private boolean onlySelectFilename;
	
	public RenameDialog(Shell parentShell, String initialValue,boolean onlySelectFilename) {
		super(parentShell, "Rename File/Folder", "Enter new name",initialValue, null);
		this.filename=initialValue;
		this.onlySelectFilename=onlySelectFilename;
	}

	@Override
	protected void createButtonsForButtonBar(Composite parent) {
		// super sets the text and selects all of it, so the narrower selection must come after it.
		// For "report.txt", idx is 6 and characters 0 to 5 ("report") are selected. A name with no
		// dot keeps the full selection.
		super.createButtonsForButtonBar(parent);
		if (onlySelectFilename){
			int idx=filename.lastIndexOf(".");
			if (idx!=-1){
				getText().setSelection(0, idx);
			}
		}
	}
	
	
}
