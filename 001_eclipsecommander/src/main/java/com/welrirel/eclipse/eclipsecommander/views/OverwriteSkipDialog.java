package com.welrirel.eclipse.eclipsecommander.views;

import java.io.File;

import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;

/**
 * The popup dialog which is shown when a file would be overwritten.
 */
public class OverwriteSkipDialog extends Dialog implements Runnable {

	/**
	 * These constants double as button ids and as the dialog's return code, so callers compare
	 * getReturnCode() with them.
	 */
	public static final int OVERWRITE = 0;
	public static final int OVERWRITE_ALL = 1;
	public static final int SKIP = 2;
	public static final int SKIP_ALL = 3;
	public static final int ABORT = 4;

	private File target;
	private File source;

	public OverwriteSkipDialog(final Shell activeShell, final File source, final File target) {
		super(activeShell);
		this.source = source;
		this.target = target;
		// A dialog closed with no button, e.g. along with its parent, aborts; Window's OK code would
		// read as OVERWRITE.
		setReturnCode(ABORT);
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * org.eclipse.jface.dialogs.Dialog#createDialogArea(org.eclipse.swt. widgets.Composite)
	 */
	@Override
	protected Control createDialogArea(final Composite parent) {
		// create composite
		GridLayout layout = new GridLayout();
		layout.numColumns = 1;
		parent.setLayout(layout);

		// create message
		Label sourceLabel = new Label(parent, SWT.NONE);
		sourceLabel.setText("FROM");

		Label sourceFileLabel = new Label(parent, SWT.NONE);
		// length() is 0 for a missing path, so a missing file shows as "0 bytes".
		sourceFileLabel.setText(source.getAbsolutePath() + " " + source.length() + " bytes");

		Label targetLabel = new Label(parent, SWT.NONE);
		targetLabel.setText("TO");

		Label targetFileLabel = new Label(parent, SWT.NONE);
		targetFileLabel.setText(target.getAbsolutePath() + " " + target.length() + " bytes");

		return parent;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * org.eclipse.jface.dialogs.Dialog#createButtonsForButtonBar(org.eclipse .swt.widgets.Composite)
	 */
	@Override
	protected void createButtonsForButtonBar(final Composite parent) {
		GridData gridData = new GridData();
		gridData.verticalAlignment = GridData.FILL;
		// The span of 3 is ignored when the parent layout has fewer columns, as it does here with
		// one column.
		gridData.horizontalSpan = 3;
		gridData.grabExcessHorizontalSpace = true;
		gridData.grabExcessVerticalSpace = true;
		gridData.horizontalAlignment = SWT.CENTER;
		parent.setLayoutData(gridData);

		// Overwrite is the default button, so pressing ENTER overwrites.
		createButton(parent, OVERWRITE, "Overwrite", true);
		createButton(parent, OVERWRITE_ALL, "Overwrite All", false);
		createButton(parent, SKIP, "Skip", false);
		createButton(parent, SKIP_ALL, "Skip All", false);
		createButton(parent, ABORT, "Abort", false);
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * org.eclipse.jface.dialogs.Dialog#buttonPressed(int)
	 */
	@Override
	protected void buttonPressed(final int buttonId) {
		// Any button sets its id as the return code and closes the dialog.
		setReturnCode(buttonId);
		close();
	}

	@Override
	protected void handleShellCloseEvent() {
		// Closing by the window frame or Escape aborts; Dialog's CANCEL code would read as
		// OVERWRITE_ALL.
		buttonPressed(ABORT);
	}

	@Override
	public void run() {
		create();
		open();
	}
}
