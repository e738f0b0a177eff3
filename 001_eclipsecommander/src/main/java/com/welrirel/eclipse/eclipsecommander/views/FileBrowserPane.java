package com.welrirel.eclipse.eclipsecommander.views;

import com.welrirel.eclipse.eclipsecommander.Activator;
import com.welrirel.eclipse.eclipsecommander.filesystems.IFileSystem;
import com.welrirel.eclipse.eclipsecommander.filesystems.LocalFileSystem;
import com.welrirel.eclipse.eclipsecommander.filesystems.SearchFileSystem;
import com.welrirel.eclipse.eclipsecommander.filesystems.VTF;
import com.welrirel.eclipse.eclipsecommander.filesystems.VTFFileSystem;
import com.welrirel.eclipse.eclipsecommander.preferences.PreferenceConstants;
import com.welrirel.eclipse.eclipsecommander.preferences.PreferenceHelper;

import java.io.File;
import java.util.Collection;
import java.util.HashMap;
import java.util.Map;
import java.util.Vector;

import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.dnd.DND;
import org.eclipse.swt.dnd.DropTarget;
import org.eclipse.swt.dnd.FileTransfer;
import org.eclipse.swt.dnd.Transfer;
import org.eclipse.swt.events.FocusAdapter;
import org.eclipse.swt.events.FocusEvent;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.MenuItem;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableColumn;
import org.eclipse.swt.widgets.TableItem;

/**
 * One side of the view: the path of its file system above a listing of name, size and date. The
 * cursor is the row the keys move; marking (getSelectedFiles) is kept apart from it, and with
 * nothing marked the file under the cursor is what the handlers work on.
 */
public class FileBrowserPane extends Composite {
	private static final String[] COLUMNS = { "Name", "Size", "Date" };

	private final String name;
	private final Label pathLabel;
	private final TableViewer viewer;
	private final FileListingLabelProvider labelProvider = new FileListingLabelProvider();
	private final FileListingSorter sorter = new FileListingSorter();
	private IFileSystem fileSystem;
	/**
	 * Marks are File objects taken from the listing; refresh keeps only those that equal a listed
	 * file.
	 */
	private final Vector<File> markedFiles = new Vector<File>();
	/**
	 * The history holds clones. historyIndex is the entry shown, or -1 before the first; entries
	 * after it are the forward history.
	 */
	private final Vector<IFileSystem> history = new Vector<IFileSystem>();
	private int historyIndex = -1;
	/**
	 * Folder path to the file last under the cursor there, used when coming back.
	 */
	private final Map<String, File> lastSelectedItems = new HashMap<String, File>();
	/**
	 * The folder just left, used once by show to put the cursor on it, e.g. on b when going from
	 * /a/b up to /a.
	 */
	private String lastFolder;
	private Color background, normal, selected, notExisting;
	private Font font;

	/**
	 * @param name "LEFT" or "RIGHT": which column widths and last directory are its own
	 */
	public FileBrowserPane(String name, Composite parent, ICommandListener commandListener) {
		super(parent, SWT.NONE);
		this.name = name;
		GridLayout layout = new GridLayout(1, false);
		layout.marginWidth = 0;
		layout.marginHeight = 0;
		layout.verticalSpacing = 2;
		setLayout(layout);
		pathLabel = new Label(this, SWT.NONE);
		pathLabel.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
		// SWT.SINGLE: the table selection is the one-row cursor, and marks are kept in
		// markedFiles.
		viewer = new TableViewer(this, SWT.SINGLE | SWT.FULL_SELECTION | SWT.V_SCROLL | SWT.H_SCROLL | SWT.BORDER);
		final Table table = viewer.getTable();
		table.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
		table.setHeaderVisible(true);
		for (int i = 0; i < COLUMNS.length; i++) {
			final int index = i;
			final TableColumn column = new TableColumn(table, SWT.LEFT);
			column.setText(COLUMNS[i]);
			// Widths are stored per pane name and column index.
			column.setWidth(PreferenceHelper.getTableWidth(name, i));
			column.addSelectionListener(new SelectionAdapter() {
				public void widgetSelected(SelectionEvent e) {
					// The direction is read after setColumn, so the header arrow shows the
					// sorter's new state.
					sorter.setColumn(index);
					table.setSortColumn(column);
					table.setSortDirection(sorter.getDirection());
					refresh();
				}
			});
		}
		viewer.setContentProvider(new FileListingContentProvider());
		viewer.setLabelProvider(labelProvider);
		viewer.setComparator(sorter);

		FileBrowserPaneKeyListener keyListener = new FileBrowserPaneKeyListener(commandListener);
		table.addTraverseListener(keyListener);
		table.addKeyListener(keyListener);
		// The keypad keys the listener maps do not go on to GTK, whose type-ahead search would take
		// them and the focus.
		table.addListener(SWT.KeyDown, e -> e.doit &= e.keyCode != SWT.KEYPAD_MULTIPLY && e.keyCode != SWT.KEYPAD_ADD && e.keyCode != SWT.KEYPAD_SUBTRACT);
		viewer.addDoubleClickListener(keyListener);
		table.addFocusListener(new FocusAdapter() {
			public void focusGained(FocusEvent e) {
				EclipseCommander.setLastFocusedPane(FileBrowserPane.this);
			}
		});
		DropTarget dropTarget = new DropTarget(table, DND.DROP_COPY | DND.DROP_DEFAULT);
		dropTarget.setTransfer(new Transfer[] { FileTransfer.getInstance() });
		dropTarget.addDropListener(new FileBrowserPaneDropTargetAdapter(this));
		// The widths are stored when the pane goes (a store on each resize would reapply the
		// preferences to both panes while GTK lays the table out, and leave it blank); a table
		// already taken down reads 0.
		addListener(SWT.Dispose, e -> {
			for (int i = 0; i < COLUMNS.length; i++) {
				if (table.getColumn(i).getWidth() > 0) {
					PreferenceHelper.setTableWidth(name, i, table.getColumn(i).getWidth());
				}
			}
			// Runs after the widths are stored.
			disposeResources();
		});
		// Last, because it sets colours and the font on the table built above.
		setPreferences();
	}

	public IFileSystem getFileSystem() {
		return fileSystem;
	}

	/**
	 * Shows a file system; file systems that keep history add it to the history.
	 */
	public void setInput(IFileSystem fs) {
		show(fs);
		if (fs.shouldSaveHistory()) {
			// Forward entries are dropped before the new one is added, so going back and then
			// elsewhere loses them.
			while (history.size() > historyIndex + 1) {
				history.remove(history.size() - 1);
			}
			// A clone is stored, so later changes to the shown file system do not alter the entry.
			history.add(fs.clone());
			historyIndex = history.size() - 1;
		}
	}

	public void setInput(File folder) {
		setInput(VTF.getInstance().isFolderPartOfVirtualFileSystem(folder) ? new VTFFileSystem(folder) : new LocalFileSystem(folder));
	}

	/** Shows the files as a search result. */
	public void setInput(Collection<File> files) {
		// A file system must already be shown, since the search keeps the current folder's path.
		setInput(new SearchFileSystem(files, "", getCurrentFolder().getPath()));
	}

	/** Shows a file system; a folder of the history is remembered as the pane's last directory. */
	private void show(IFileSystem fs) {
		fileSystem = fs;
		if (fs.shouldSaveHistory()) {
			// Only history file systems are stored, so a search or ZIP listing never becomes the
			// last directory.
			Activator.getDefault().getPreferenceStore().setValue(
					"LEFT".equals(name) ? PreferenceConstants.LEFTPANE_LAST_DIRECTORY : PreferenceConstants.RIGHTPANE_LAST_DIRECTORY,
					fs.getCurrentInput());
		}
		// Marks are cleared on every change of listing.
		markedFiles.clear();
		refresh();
		// The folder just left comes first, then the file last under the cursor in this folder,
		// and otherwise the first row.
		File target = lastFolder != null ? findItem(new File(lastFolder)) : null;
		if (target == null) {
			target = lastSelectedItems.get(fs.getCurrentInput());
		}
		lastFolder = null;
		if (target == null || !moveCursorToFile(target)) {
			moveCursorToIndex(0);
		}
	}

	/** Remembers the file under the cursor for this folder, and the folder as the one being left. */
	public void saveLastSelectedItem() {
		if (fileSystem != null) {
			lastFolder = fileSystem.getCurrentInput();
			File file = getFileUnderCursor();
			if (file != null) {
				lastSelectedItems.put(lastFolder, file);
			}
		}
	}

	/** Back in the history; from a listing kept out of it (search, ZIP) back to the last folder. */
	public void gotoPreviousDirectory() {
		// A search is not in the history, so historyIndex still points at the folder before it.
		// With [/a, /b] at index 1, going back from a search shows /b.
		int previous = fileSystem.shouldSaveHistory() ? historyIndex - 1 : historyIndex;
		if (previous >= 0) {
			saveLastSelectedItem();
			historyIndex = previous;
			// A clone again, so browsing never changes the history entry.
			show(history.get(previous).clone());
		}
	}

	public void gotoNextDirectory() {
		if (historyIndex < history.size() - 1) {
			saveLastSelectedItem();
			show(history.get(++historyIndex).clone());
		}
	}

	/** Reads the listing again; the cursor keeps its row and marks of files gone are dropped. */
	public void refresh() {
		if (fileSystem == null) {
			return;
		}
		// The cursor row is read before setInput rebuilds the rows.
		int cursor = getCursorIndex();
		pathLabel.setText(fileSystem.getPathText());
		labelProvider.showFullPath(fileSystem.showFullPath());
		viewer.setInput(fileSystem);
		markedFiles.retainAll(getAllItems());
		// The row is kept inside the new listing: row 5 of a listing that now has 3 rows becomes
		// row 2, and an empty listing gives -1, which leaves no row.
		moveCursorToIndex(Math.min(cursor, viewer.getTable().getItemCount() - 1));
		updateColors();
	}

	/** Applies the colours and the font of the preferences. */
	public void setPreferences() {
		// The pane owns these resources: the old ones are disposed before new ones are made, and
		// all of them are disposed again when the pane goes.
		disposeResources();
		background = PreferenceHelper.getColor(PreferenceConstants.BACKGROUND);
		normal = PreferenceHelper.getColor(PreferenceConstants.FOREGROUND_NORMAL);
		selected = PreferenceHelper.getColor(PreferenceConstants.FOREGROUND_SELECTED);
		notExisting = PreferenceHelper.getColor(PreferenceConstants.FOREGROUND_NOT_EXISTING);
		font = PreferenceHelper.getFont(PreferenceConstants.FONT);
		viewer.getTable().setBackground(background);
		viewer.getTable().setFont(font);
		updateColors();
	}

	private void disposeResources() {
		for (org.eclipse.swt.graphics.Resource resource : new org.eclipse.swt.graphics.Resource[] { background, normal, selected, notExisting, font }) {
			if (resource != null) {
				resource.dispose();
			}
		}
	}

	private void updateColors() {
		for (TableItem item : viewer.getTable().getItems()) {
			File file = (File) item.getData();
			// ".." is never shown as missing.
			boolean missing = !file.exists() && !"..".equals(file.getName());
			// A marked file shows the marked colour even when it is missing.
			item.setForeground(markedFiles.contains(file) ? selected : missing ? notExisting : normal);
		}
	}

	public File getFileUnderCursor() {
		// Null when no row is under the cursor.
		return (File) ((IStructuredSelection) viewer.getSelection()).getFirstElement();
	}

	public int getCursorIndex() {
		return viewer.getTable().getSelectionIndex();
	}

	/** Puts the cursor on a row; -1 leaves no row under the cursor. */
	public void moveCursorToIndex(int index) {
		Table table = viewer.getTable();
		if (index < 0 || table.getItemCount() == 0) {
			table.deselectAll();
		} else {
			// An index past the last row puts the cursor on the last row.
			table.setSelection(Math.min(index, table.getItemCount() - 1));
			table.showSelection();
		}
	}

	/** Puts the cursor on a file; false when it is not listed. */
	public boolean moveCursorToFile(File file) {
		File item = findItem(file);
		if (item == null) {
			return false;
		}
		TableItem[] items = viewer.getTable().getItems();
		for (int i = 0; i < items.length; i++) {
			// An identity check is enough, because findItem returns the listed object itself.
			if (items[i].getData() == item) {
				moveCursorToIndex(i);
				return true;
			}
		}
		return false;
	}

	private File findItem(File file) {
		for (File item : getAllItems()) {
			// Matched by absolute path, so a File built another way for the same path still finds
			// the listed object.
			if (item.getAbsolutePath().equals(file.getAbsolutePath())) {
				return item;
			}
		}
		return null;
	}

	public void select(File file) {
		moveCursorToFile(file);
	}

	public void select(int index) {
		moveCursorToIndex(index);
	}

	/** The marked files, or without marks the file under the cursor (never ".."). */
	public Vector<File> getSelectedFiles() {
		Vector<File> files = new Vector<File>(markedFiles);
		File file = getFileUnderCursor();
		if (files.isEmpty() && file != null && !"..".equals(file.getName())) {
			files.add(file);
		}
		return files;
	}

	public void deselectAll() {
		markedFiles.clear();
		updateColors();
	}

	private void mark(File file, boolean marked) {
		if ("..".equals(file.getName())) {
			return;
		}
		// Removed first, so a file is never in the marks twice.
		markedFiles.remove(file);
		if (marked) {
			markedFiles.add(file);
		}
	}

	public void toggleSelectionUnderCursor() {
		File file = getFileUnderCursor();
		if (file != null) {
			mark(file, !markedFiles.contains(file));
			updateColors();
		}
	}

	public void toggleSelectionForAll() {
		for (File file : getAllItems()) {
			// Each file is flipped, so the marks are inverted.
			mark(file, !markedFiles.contains(file));
		}
		updateColors();
	}

	/** Marks the files whose names match the regular expression. */
	public void selectWithPattern(String pattern) {
		markWithPattern(pattern, true);
	}

	public void deselectWithPattern(String pattern) {
		markWithPattern(pattern, false);
	}

	private void markWithPattern(String pattern, boolean marked) {
		for (File file : getAllItems()) {
			// String.matches needs the whole name to match and is case-sensitive, unlike
			// searchFilesMatchingPattern; an invalid pattern throws.
			if (file.getName().matches(pattern)) {
				mark(file, marked);
			}
		}
		updateColors();
	}

	/** The files listed, in their order on screen. */
	public Collection<File> getAllItems() {
		Vector<File> items = new Vector<File>();
		for (TableItem item : viewer.getTable().getItems()) {
			items.add((File) item.getData());
		}
		return items;
	}

	public File getCurrentFolder() {
		// Needs a file system already shown.
		return new File(fileSystem.getCurrentInput());
	}

	public boolean isInVTF() {
		return fileSystem instanceof VTFFileSystem;
	}

	public boolean isSearch() {
		return fileSystem instanceof SearchFileSystem;
	}

	/** Where drop-down menus of the pane open: below its path line. */
	public Point getDropDownLocation() {
		return toDisplay(0, pathLabel.getSize().y);
	}

	/** Pops up the file system roots; choosing one shows it. */
	public void showDriveMenu() {
		Menu menu = new Menu(getShell(), SWT.POP_UP);
		for (final File root : File.listRoots()) {
			MenuItem item = new MenuItem(menu, SWT.PUSH);
			item.setText(root.getPath());
			item.addSelectionListener(new SelectionAdapter() {
				public void widgetSelected(SelectionEvent e) {
					// Goes through setInput, so the root enters the history.
					setInput(new LocalFileSystem(root));
					forceFocus();
				}
			});
		}
		menu.setLocation(getDropDownLocation());
		menu.setVisible(true);
	}

	@Override
	public boolean forceFocus() {
		return viewer.getTable().forceFocus();
	}

	@Override
	public boolean isFocusControl() {
		return viewer.getTable().isFocusControl();
	}
}
