/*
 * Modal dialog that collects a search request: a name pattern, an optional content-text pattern,
 * and flags for using the file index and searching subdirectories. Values are copied from the
 * widgets into plain fields only in okPressed, so the getters still work after the dialog has
 * closed and its widgets are disposed. If the user cancels, the fields keep their defaults, and
 * getSearchPattern returns null.
 */
package com.welrirel.eclipse.eclipsecommander.dialogs;

import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;

public class SearchDialog extends Dialog {

	private Text searchField;
	private Text textField;
	private Button textCheckbox;
	private Button searchSubdirectoriesCheckbox;
	private Button fileIndexCheckbox;

	/**
	 * These defaults match the checkbox states that createDialogArea builds, so a cancelled dialog
	 * reports the same flags the user saw.
	 */
	private boolean fileIndexSelection = false;
	private boolean searchSubdirSelection = true;
	private boolean containsTextSelection = false;

	private String textPattern = "";
	/**
	 * Stays null until OK is pressed, unlike textPattern, which starts empty.
	 */
	private String searchPattern;

	/**
	 * Create the dialog.
	 * 
	 * @param parentShell
	 */
	public SearchDialog(Shell parentShell) {
		super(parentShell);
		// Only a title bar and application modality, with no close or resize trim.
		setShellStyle(SWT.TITLE | SWT.APPLICATION_MODAL);
	}

	/**
	 * Create contents of the dialog.
	 * 
	 * @param parent
	 */
	@Override
	protected Control createDialogArea(Composite parent) {
		Composite container = (Composite) super.createDialogArea(parent);
		GridLayout gridLayout = (GridLayout) container.getLayout();
		gridLayout.verticalSpacing = 5;
		// Two columns: a caption or checkbox on the left and its field on the right. The empty
		// Labels fill left cells so that the last two checkboxes line up in the right column.
		gridLayout.numColumns = 2;

		Label lblSearch = new Label(container, SWT.NONE);
		lblSearch.setText("Search:");

		searchField = new Text(container, SWT.BORDER);
		searchField.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true,
				false, 1, 1));

		textCheckbox = new Button(container, SWT.CHECK);
		textCheckbox.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				// The content pattern can be edited only while Text is checked. It starts disabled
				// to match the unchecked box.
				textField.setEnabled(textCheckbox.getSelection());
			}
		});
		textCheckbox.setText("Text");

		textField = new Text(container, SWT.BORDER);
		textField.setEnabled(false);
		textField.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false,
				1, 1));
		new Label(container, SWT.NONE);

		fileIndexCheckbox = new Button(container, SWT.CHECK);
		fileIndexCheckbox.setText("Use file index");
		new Label(container, SWT.NONE);

		searchSubdirectoriesCheckbox = new Button(container, SWT.CHECK);
		searchSubdirectoriesCheckbox.setSelection(true);
		searchSubdirectoriesCheckbox.setText("Search subdirectories");
		return container;
	}

	/**
	 * Create contents of the button bar.
	 * 
	 * @param parent
	 */
	@Override
	protected void createButtonsForButtonBar(Composite parent) {
		createButton(parent, IDialogConstants.CANCEL_ID,
				IDialogConstants.CANCEL_LABEL, false);
		// OK is relabelled Search and made the default button, so Enter runs okPressed.
		createButton(parent, IDialogConstants.OK_ID, "Search", true);
	}

	/**
	 * Return the initial size of the dialog.
	 */
	@Override
	protected Point getInitialSize() {
		return new Point(500, 200);
	}

	/**
	 * Configure the shell.
	 * 
	 * @param newShell
	 */
	@Override
	protected void configureShell(Shell newShell) {
		super.configureShell(newShell);
		newShell.setText("Search Files/Folders");
	}

	public boolean isFileIndexSelected() {
		return fileIndexSelection;
	}

	public boolean isSearchSubdirSelected() {
		return searchSubdirSelection;
	}

	public boolean isContainsTextSelected() {
		return containsTextSelection;
	}

	public String getSearchPattern() {
		return searchPattern;
	}

	public String getTextPattern() {
		return textPattern;
	}

	/**
	 * setReturnCode(OK) makes open() report OK. The widgets are read before close(), which
	 * disposes them. textPattern is stored even when Text is unchecked, so callers should check
	 * isContainsTextSelected.
	 */
	protected void okPressed() {
		setReturnCode(OK);
		fileIndexSelection = fileIndexCheckbox.getSelection();
		searchSubdirSelection = searchSubdirectoriesCheckbox.getSelection();
		containsTextSelection = textCheckbox.getSelection();
		searchPattern = searchField.getText();
		textPattern = textField.getText();
		close();
	}

}
