/*
 * End-to-end tests of the commander view on files in a temporary folder: copy, move, delete and
 * rename, marking, search and the file index, virtual folders, ZIP files, the hotlist, paste and
 * drop, scripts and preferences. Each test drives the view as a user would, through commands run
 * by id, keys sent to a pane's table and menus popped up by a command. setUp builds a folder "a"
 * holding sub/deep.txt, one.txt and two.log and an empty folder "b", then shows them in the left
 * and right panes. Dialog answers are queued with press or escape before the command that asks.
 * Most assertions then read the disk or the view.
 */
package com.welrirel.tests;

import static com.welrirel.tests.WorkbenchTests.escape;
import static com.welrirel.tests.WorkbenchTests.file;
import static com.welrirel.tests.WorkbenchTests.key;
import static com.welrirel.tests.WorkbenchTests.press;
import static com.welrirel.tests.WorkbenchTests.run;
import static com.welrirel.tests.WorkbenchTests.waitFor;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.welrirel.eclipse.eclipsecommander.Activator;
import com.welrirel.eclipse.eclipsecommander.actionhandler.RemoveSelectionWithPatternHandler;
import com.welrirel.eclipse.eclipsecommander.dialogs.TwoProgressBarDialog;
import com.welrirel.eclipse.eclipsecommander.fileindexer.FileIndexer;
import com.welrirel.eclipse.eclipsecommander.filesystems.LocalFileSystem;
import com.welrirel.eclipse.eclipsecommander.filesystems.VTF;
import com.welrirel.eclipse.eclipsecommander.filesystems.VTFFileSystem;
import com.welrirel.eclipse.eclipsecommander.preferences.PreferenceConstants;
import com.welrirel.eclipse.eclipsecommander.scripting.ScanScriptsAndBuildMenu;
import com.welrirel.eclipse.eclipsecommander.utils.DirectoryHotlist;
import com.welrirel.eclipse.eclipsecommander.utils.FileStoreReadOnlyEditorInput;
import com.welrirel.eclipse.eclipsecommander.views.EclipseCommander;
import com.welrirel.eclipse.eclipsecommander.views.FileBrowserPane;

import java.awt.Toolkit;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Constructor;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.jface.preference.IPreferenceNode;
import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.jface.preference.PreferenceDialog;
import org.eclipse.jface.preference.PreferenceManager;
import org.eclipse.swt.SWT;
import org.eclipse.swt.dnd.DND;
import org.eclipse.swt.dnd.DropTarget;
import org.eclipse.swt.dnd.DropTargetEvent;
import org.eclipse.swt.dnd.FileTransfer;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.graphics.RGB;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.MenuItem;
import org.eclipse.swt.widgets.Table;
import org.eclipse.ui.IEditorPart;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.console.ConsolePlugin;
import org.eclipse.ui.console.IConsole;
import org.eclipse.ui.console.TextConsole;
import org.eclipse.ui.dialogs.PreferencesUtil;
import org.eclipse.ui.texteditor.ITextEditor;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * What the commander view does, each through its command or key as the plug-in registers it, on
 * files in a temporary folder: "a" is shown in the current (left) pane, "b" in the other one.
 */
public class CommanderTest {
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();
	/**
	 * Recreated for every test under the rule's fresh root, so no test sees another's files.
	 */
	private File a, b;
	private FileBrowserPane left, right;
	private final IPreferenceStore store = Activator.getDefault().getPreferenceStore();

	@Before
	public void setUp() throws Exception {
		IWorkbenchPage page = PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage();
		// Passing false closes editors without asking to save, so editors left open by an earlier
		// test cannot block the run with a prompt.
		page.closeAllEditors(false);
		WorkbenchTests.activate();
		EclipseCommander view = (EclipseCommander) page.showView(EclipseCommander.ID);
		left = view.getLeftPane();
		right = view.getRightPane();
		a = tmp.newFolder("a");
		b = tmp.newFolder("b");
		// The nested path gives "a" a subfolder, which the listing, search and copy-into-itself
		// tests rely on.
		file(a, "sub/deep.txt", "deep");
		file(a, "one.txt", "1");
		file(a, "two.log", "22");
		// A static flag that stays set for later tests in the same workbench.
		EclipseCommander.test = true;
		show(a, b);
	}

	/** Shows the folders and makes the first pane the current one. */
	private void show(File current, File other) {
		left.setInput(new LocalFileSystem(current));
		right.setInput(new LocalFileSystem(other));
		// Calling show again inside a test resets both panes and makes the left one current again.
		current(left);
	}

	private void current(FileBrowserPane pane) {
		// Focus and the recorded last-focused pane are both set, so the view treats this pane as
		// the current one whichever of the two a command consults.
		pane.forceFocus();
		EclipseCommander.setLastFocusedPane(pane);
	}

	private Table table(FileBrowserPane pane) {
		// Depends on the pane's child order, with the file table as the second child.
		return (Table) pane.getChildren()[1];
	}

	private String[] names(FileBrowserPane pane) {
		return pane.getAllItems().stream().map(File::getName).toArray(String[]::new);
	}

	private String read(File file) throws Exception {
		return Files.readString(file.toPath());
	}

	/** Pops up a menu through the command and selects the item with this text (in a submenu after ">"). */
	private void choose(String command, String item) throws Exception {
		Menu[] shown = new Menu[1];
		// Keeps only the first Menu shown, so later Show events, such as those of submenus, cannot
		// replace it.
		Listener listener = e -> shown[0] = shown[0] == null && e.widget instanceof Menu ? (Menu) e.widget : shown[0];
		left.getDisplay().addFilter(SWT.Show, listener);
		run(command, null);
		waitFor(() -> shown[0] != null);
		// The filter is removed before the menu is walked, so later tests do not collect stray
		// menus.
		left.getDisplay().removeFilter(SWT.Show, listener);
		Menu menu = shown[0];
		// The popup is hidden rather than left open, and its items can still be selected through
		// listeners.
		menu.setVisible(false);
		// Each part of a path such as "Delete>1 /x" walks one submenu deeper. Only an item without
		// a submenu gets the Selection event.
		for (String text : item.split(">")) {
			// Mnemonic ampersands are stripped before comparing. get() throws if no item carries
			// the text, which fails the test.
			MenuItem found = Arrays.stream(menu.getItems()).filter(i -> i.getText().replace("&", "").equals(text)).findFirst().get();
			menu = found.getMenu();
			if (menu == null) {
				found.notifyListeners(SWT.Selection, new Event());
			}
		}
	}

	@Test
	public void viewListsFoldersFirstAndSortsByClickedColumn() {
		// ".." comes first and folders come before files. This same order is restored after the
		// second click, and it is asserted after each click.
		assertArrayEquals(new String[] { "..", "sub", "one.txt", "two.log" }, names(left));
		table(left).getColumn(1).notifyListeners(SWT.Selection, new Event());
		assertArrayEquals(new String[] { "..", "sub", "two.log", "one.txt" }, names(left));
		table(left).getColumn(1).notifyListeners(SWT.Selection, new Event());
		assertArrayEquals(new String[] { "..", "sub", "one.txt", "two.log" }, names(left));
		// Folders made straight on disk show up because clicking a column re-reads the listing,
		// and no refresh call comes first.
		new File(a, "x").mkdir();
		new File(a, "b").mkdir();
		table(left).getColumn(0).notifyListeners(SWT.Selection, new Event());
		assertArrayEquals(new String[] { "..", "b", "sub", "x", "two.log", "one.txt" }, names(left));
	}

	@Test
	public void enterGoesIntoAFolderBackspaceUpAndHistoryBackAndForward() throws Exception {
		left.moveCursorToFile(new File(a, "sub"));
		// DefaultSelection is the table's Enter or double-click event, so the pane opens the
		// folder under the cursor.
		table(left).notifyListeners(SWT.DefaultSelection, new Event());
		assertEquals(new File(a, "sub"), left.getCurrentFolder());
		key(table(left), '\b', '\b');
		assertEquals(a, left.getCurrentFolder());
		// After Backspace the cursor sits on the folder just left, not at the top of the list.
		assertEquals("sub", left.getFileUnderCursor().getName());
		run("back", null);
		assertEquals(new File(a, "sub"), left.getCurrentFolder());
		run("forward", null);
		assertEquals(a, left.getCurrentFolder());
		key(table(left), '\t', '\t');
		// Tab switches the current pane: the right pane moves to the front of getPanes().
		assertEquals(right, EclipseCommander.getPanes()[0]);
	}

	@Test
	public void driveMenuOpensARoot() throws Exception {
		choose("driveMenuLeft", File.listRoots()[0].getPath());
		assertEquals(File.listRoots()[0], left.getCurrentFolder());
	}

	@Test
	public void spaceKeypadStarAndMinusMarkFiles() throws Exception {
		left.moveCursorToFile(new File(a, "one.txt"));
		key(table(left), ' ', ' ');
		assertEquals(List.of(new File(a, "one.txt")), left.getSelectedFiles());
		key(table(left), '*', SWT.KEYPAD_MULTIPLY);
		assertEquals(List.of(new File(a, "sub"), new File(a, "two.log")), left.getSelectedFiles());
		// The handler is run directly with its "script" parameter instead of through a dialog. It
		// unmarks the marked files that match the pattern.
		new RemoveSelectionWithPatternHandler().execute(new ExecutionEvent(null, Map.of("script", "*.log"), null, null));
		assertEquals(List.of(new File(a, "sub")), left.getSelectedFiles());
	}

	@Test
	public void copyAsksBeforeOverwritingAndNeverIntoItself() throws Exception {
		left.moveCursorToFile(new File(a, "one.txt"));
		run("copy", null);
		assertEquals("1", read(new File(b, "one.txt")));
		file(a, "one.txt", "new");
		// press comes before run, so its button answers the overwrite question that this copy
		// raises. "Skip All" keeps the old "1" in b.
		press("Skip All");
		run("copy", null);
		assertEquals("1", read(new File(b, "one.txt")));
		press("Overwrite");
		run("copy", null);
		assertEquals("new", read(new File(b, "one.txt")));
		file(a, "one.txt", "escaped");
		// Closing the question with Escape while it offers "Overwrite All" must cancel, so b still
		// holds "new".
		escape("Overwrite All");
		run("copy", null);
		assertEquals("new", read(new File(b, "one.txt")));
		// The other pane now shows a/sub, so copying sub means copying a folder into itself. Only
		// an "OK" message is expected, and sub still holds deep.txt alone.
		show(a, new File(a, "sub"));
		left.moveCursorToFile(new File(a, "sub"));
		press("OK");
		run("copy", null);
		assertArrayEquals(new String[] { "deep.txt" }, new File(a, "sub").list());
		// A link from a/sub back to a: copying sub must copy the link itself, since following it
		// would recurse into a without end.
		Path up = Files.createSymbolicLink(new File(a, "sub/up").toPath(), a.toPath());
		show(a, b);
		left.moveCursorToFile(new File(a, "sub"));
		run("copy", null);
		assertEquals(a.toPath(), Files.readSymbolicLink(new File(b, "sub/up").toPath()));
		Files.delete(up);
		// Both links are removed before the temporary folder is cleaned up.
		Files.delete(new File(b, "sub/up").toPath());
	}

	@Test
	public void moveTakesTheFileAwayOverwritesWhenAskedButNotIntoTheSameFolderOrItself() throws Exception {
		left.moveCursorToFile(new File(a, "one.txt"));
		// The second argument "yes" answers the confirmation that the move asks for.
		run("move", "yes");
		assertFalse(new File(a, "one.txt").exists());
		assertEquals("1", read(new File(b, "one.txt")));
		file(a, "one.txt", "new");
		// one.txt was recreated on disk after the pane last listed a, so the listing is re-read
		// before the cursor can be placed on it.
		left.refresh();
		left.moveCursorToFile(new File(a, "one.txt"));
		press("Overwrite");
		run("move", "yes");
		assertFalse(new File(a, "one.txt").exists());
		assertEquals("new", read(new File(b, "one.txt")));
		file(b, "sub/deep.txt", "old");
		left.moveCursorToFile(new File(a, "sub"));
		// b/sub/deep.txt already exists. Skipping the conflict leaves the source file with its
		// content "deep".
		press("Skip");
		run("move", "yes");
		assertEquals("deep", read(new File(a, "sub/deep.txt")));
		// Both panes show a, so moving into the same folder must leave two.log where it is.
		show(a, a);
		left.moveCursorToFile(new File(a, "two.log"));
		run("move", "yes");
		assertTrue(new File(a, "two.log").exists());
		show(a, new File(a, "sub"));
		left.moveCursorToFile(new File(a, "sub"));
		press("OK");
		run("move", "yes");
		assertArrayEquals(new String[] { "deep.txt" }, new File(a, "sub").list());
		TwoProgressBarDialog progress = new TwoProgressBarDialog(left.getShell(), 0);
		progress.open();
		// The only button looked for is the first one found, which the assertion takes to be the
		// dialog's cancel.
		WorkbenchTests.find(progress.getShell(), Button.class, button -> true).notifyListeners(SWT.Selection, new Event());
		assertTrue(progress.isCanceled());
	}

	@Test
	public void deleteRenameMakeFolderAndNewFile() throws Exception {
		left.moveCursorToFile(new File(a, "two.log"));
		run("delete", "yes");
		assertFalse(new File(a, "two.log").exists());
		left.moveCursorToFile(new File(a, "one.txt"));
		run("rename", "renamed.txt");
		assertEquals("1", read(new File(a, "renamed.txt")));
		run("mkdir", "made");
		assertTrue(new File(a, "made").isDirectory());
		run("newfile", "new.txt");
		assertTrue(new File(a, "new.txt").isFile());
		// After newfile the cursor is on the new file, which the following rename acts on.
		assertEquals("new.txt", left.getFileUnderCursor().getName());
		// new.txt is renamed onto the existing renamed.txt, and the assertion expects that file to
		// still read "1".
		run("rename", "renamed.txt");
		assertEquals("1", read(new File(a, "renamed.txt")));
	}

	@Test
	public void viewOpensTheFileReadOnly() throws Exception {
		left.moveCursorToFile(new File(a, "one.txt"));
		run("view", null);
		IEditorPart editor = PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage().getActiveEditor();
		// The read-only input type together with isEditable() being false is what makes the view
		// read-only.
		assertTrue(editor.getEditorInput() instanceof FileStoreReadOnlyEditorInput);
		assertEquals("1", ((ITextEditor) editor).getDocumentProvider().getDocument(editor.getEditorInput()).get());
		assertFalse(((ITextEditor) editor).isEditable());
	}

	@Test
	public void searchFindsByPatternInSubfoldersAndTheIndexCoversEveryFolder() throws Exception {
		// "*.txt" is matched across subfolders and finds sub/deep.txt. The results are sorted
		// because their order is not fixed.
		run("search", "*.txt");
		assertTrue(left.isSearch());
		assertEquals(List.of(new File(a, "one.txt"), new File(a, "sub/deep.txt")), left.getAllItems().stream().sorted().toList());
		run("back", null);
		// A plain "dee" matches part of a name.
		run("search", "dee");
		assertEquals(List.of(new File(a, "sub/deep.txt")), List.copyOf(left.getAllItems()));
		run("back", null);
		assertEquals(a, left.getCurrentFolder());
		// The index folders are given as one string joined by the platform's path separator.
		store.setValue(PreferenceConstants.FILEINDEX_PATHS, a + File.pathSeparator + b);
		file(b, "other.txt", "");
		run("createFileIndex", null);
		assertTrue(FileIndexer.getInstance().getAllFilesInFolder(a.getPath()).contains(new File(a, "sub/deep.txt")));
		// getFilesInFolder is expected to list only b's direct files, whereas getAllFilesInFolder
		// above includes the nested deep.txt.
		assertEquals(List.of(new File(b, "other.txt")), FileIndexer.getInstance().getFilesInFolder(b.getPath()));
	}

	@Test
	public void virtualFoldersTakeMoveAndDropReferencesKeptAcrossSaveAndLoad() throws Exception {
		run("openVTF", null);
		assertTrue(left.isInVTF());
		// The virtual folders take the temporary root's name, and the second adds "2". Their paths
		// are virtual, not on disk.
		File first = new File(left.getCurrentFolder(), tmp.getRoot().getName()), second = new File(first.getPath() + "2");
		run("mkdir", first.getName());
		run("mkdir", second.getName());
		left.moveCursorToFile(first);
		table(left).notifyListeners(SWT.DefaultSelection, new Event());
		right.setInput(new LocalFileSystem(a));
		current(right);
		right.moveCursorToFile(new File(a, "one.txt"));
		run("copy", null);
		// A fresh VTF instance sees the reference, so copying into a virtual folder records it
		// where a new instance loads it back.
		assertEquals(Set.of(new File(a, "one.txt")), new VTF().get(first));
		right.setInput(new VTFFileSystem(second));
		current(left);
		left.moveCursorToFile(new File(a, "one.txt"));
		run("move", "yes");
		// Moving between virtual folders takes the reference out of the first folder and puts it
		// into the second.
		assertEquals(Set.of(), VTF.getInstance().get(first));
		assertEquals(Set.of(new File(a, "one.txt")), VTF.getInstance().get(second));
		key(table(left), '\b', '\b');
		run("delete", "yes");
		left.moveCursorToFile(second);
		// A name containing a separator is passed first. The cursor still finds second for the
		// next rename, whose result the assertion checks.
		run("rename", "x/y");
		File renamed = new File(second.getPath() + "r");
		run("rename", renamed.getName());
		assertEquals(Set.of(new File(a, "one.txt")), VTF.getInstance().get(renamed));
		right.setInput(new VTFFileSystem(renamed));
		current(right);
		right.moveCursorToFile(new File(a, "one.txt"));
		run("delete", "yes");
		assertEquals(Set.of(), VTF.getInstance().get(renamed));
		// Deleting from a virtual folder drops only the reference; the real file stays.
		assertTrue(new File(a, "one.txt").exists());
		File link = Files.createSymbolicLink(new File(b, "link").toPath(), new File(a, "sub").toPath()).toFile();
		right.setInput(new LocalFileSystem(b));
		right.moveCursorToFile(link);
		run("copy", null);
		current(left);
		left.moveCursorToFile(link);
		run("delete", "yes");
		// Deleting a link reference must not reach through the link to a/sub.
		assertTrue(new File(a, "sub/deep.txt").exists());
	}

	@Test
	public void zipOpensAsListingAndExtractsOnlyInsideTheOtherPane() throws Exception {
		File zip = new File(a, "z.zip");
		try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zip))) {
			// Each file entry holds its own name as content, so the reads below show which entry
			// landed where. "../evil.txt" climbs above the target.
			for (String entry : new String[] { "in/", "in/x.txt", "y.txt", "../evil.txt", "new/z.txt" }) {
				out.putNextEntry(new ZipEntry(entry));
				out.write(entry.endsWith("/") ? new byte[0] : entry.getBytes());
			}
		}
		left.refresh();
		left.moveCursorToFile(zip);
		run("extractZIP", null);
		assertEquals("in/x.txt", read(new File(b, "in/x.txt")));
		assertEquals("y.txt", read(new File(b, "y.txt")));
		assertEquals("new/z.txt", read(new File(b, "new/z.txt")));
		// The "..' entry must not be written beside the target folder, that is, above b in the
		// temporary root.
		assertFalse(new File(tmp.getRoot(), "evil.txt").exists());
		run("openZIP", null);
		left.refresh();
		// Sorting makes the assertion independent of the listing's order.
		assertEquals(List.of("evil.txt", "in", "x.txt", "y.txt", "z.txt"), Arrays.stream(names(left)).sorted().toList());
		run("mkdir", tmp.getRoot().getName());
		// The relative File resolves against the working directory. A folder made inside the ZIP
		// listing must not appear there on disk.
		assertFalse(new File(tmp.getRoot().getName()).exists());
	}

	@Test
	public void hotlistAddsOpensAndDeletesFolders() throws Exception {
		// The hotlist is a shared singleton, so it is emptied first to make "1 " the label of the
		// folder added next.
		DirectoryHotlist.getInstance().getHotlist().clear();
		choose("hotlist", "Add current directory");
		show(b, a);
		choose("hotlist", "1 " + a.getPath());
		assertEquals(a, left.getCurrentFolder());
		key(table(left), '\b', '\b');
		// Backspace moved the pane up from a, yet the stored entry still reads a's path.
		assertEquals(a.getPath(), DirectoryHotlist.getInstance().getHotlist().get(0).getCurrentInput());
		choose("hotlist", "Delete>1 " + a.getPath());
		assertTrue(DirectoryHotlist.getInstance().getHotlist().isEmpty());
	}

	@Test
	public void swapAndSameContent() throws Exception {
		run("swapPanes", null);
		assertEquals(b, left.getCurrentFolder());
		assertEquals(a, right.getCurrentFolder());
		run("sameContent", null);
		// sameContent shows the current pane's folder in the other one. After the swap, both panes
		// show b.
		assertEquals(b, right.getCurrentFolder());
	}

	@Test
	public void pasteAndDropCopyFilesIntoThePane() throws Exception {
		List<File> files = List.of(new File(a, "one.txt"));
		// An AWT clipboard entry in the Java file-list format, holding one.txt, is what the paste
		// command reads.
		Toolkit.getDefaultToolkit().getSystemClipboard().setContents(new Transferable() {
			public DataFlavor[] getTransferDataFlavors() {
				return new DataFlavor[] { DataFlavor.javaFileListFlavor };
			}

			public boolean isDataFlavorSupported(DataFlavor flavor) {
				return DataFlavor.javaFileListFlavor.equals(flavor);
			}

			public Object getTransferData(DataFlavor flavor) {
				return files;
			}
		}, null);
		current(right);
		// The right pane is current, so the paste copies into b.
		run("paste", null);
		assertEquals("1", read(new File(b, "one.txt")));
		DropTarget target = (DropTarget) table(right).getData(DND.DROP_TARGET_KEY);
		// DNDEvent has no public constructor, so it and the DropTargetEvent wrapping it are built
		// by reflection.
		Event dnd = (Event) constructor(Class.forName("org.eclipse.swt.dnd.DNDEvent")).newInstance();
		dnd.widget = target;
		DropTargetEvent drop = (DropTargetEvent) constructor(DropTargetEvent.class, dnd.getClass()).newInstance(dnd);
		drop.currentDataType = FileTransfer.getInstance().getSupportedTypes()[0];
		drop.data = new String[] { new File(a, "two.log").getPath() };
		// The left pane is made current before the drop, so the check below shows that dropping on
		// the right table makes that pane current.
		current(left);
		target.getDropListeners()[0].drop(drop);
		assertEquals("22", read(new File(b, "two.log")));
		assertEquals(right, EclipseCommander.getPanes()[0]);
		run("openVTF", null);
		run("paste", null);
		assertEquals(Set.of(new File(a, "one.txt")), new VTF().get(right.getCurrentFolder()));
		// Pasting into a virtual folder adds a reference only, so no file is created at the
		// folder's path.
		assertFalse(new File(right.getCurrentFolder(), "one.txt").exists());
	}

	/** SWT makes drop events only inside its own package. */
	private static Constructor<?> constructor(Class<?> type, Class<?>... parameters) throws Exception {
		Constructor<?> constructor = type.getDeclaredConstructor(parameters);
		// setAccessible lets non-public constructors be called.
		constructor.setAccessible(true);
		return constructor;
	}

	@Test
	public void scriptMenuRunsScriptsWithOutputInTheConsole() throws Exception {
		File done = new File(b, "done");
		// The header lines give the menu path and the shortcut. The script creates the marker file
		// and prints a line to check for.
		file(a, "touch.js", "// @@name Tools/Touch\n// @@shortcut CTRL+SHIFT+T\nnew java.io.File('" + done + "').createNewFile();\nprint('script ran');\n");
		file(a, "hidden.js", "// @@dontparse\n");
		store.setValue(PreferenceConstants.SCRIPT_PATH, a.getPath());
		Menu menu = new Menu(left.getShell(), SWT.POP_UP);
		new ScanScriptsAndBuildMenu().fill(menu, 0);
		// The "@@dontparse" script adds nothing, so the single item is the "Tools" submenu that
		// holds "Touch".
		assertEquals(1, menu.getItemCount());
		MenuItem item = menu.getItems()[0].getMenu().getItems()[0];
		assertEquals("Touch\tCTRL+SHIFT+T", item.getText());
		assertEquals(SWT.CTRL | SWT.SHIFT | 'T', item.getAccelerator());
		item.notifyListeners(SWT.Selection, new Event());
		assertTrue(done.exists());
		IConsole console = Arrays.stream(ConsolePlugin.getDefault().getConsoleManager().getConsoles()).filter(c -> c.getName().equals("EclipseCommander")).findFirst().get();
		// Polled, because the printed line may reach the console after the selection returns.
		assertTrue(waitFor(() -> ((TextConsole) console).getDocument().get().contains("script ran")));
		menu.dispose();
	}

	@Test
	public void preferencePagesOpenAndColoursApplyToThePanes() {
		PreferenceDialog dialog = PreferencesUtil.createPreferenceDialogOn(left.getShell(), "com.welrirel.eclipse.eclipsecommander.preferences.PreferencePage", null, null);
		dialog.setBlockOnOpen(false);
		dialog.open();
		List<IPreferenceNode> nodes = dialog.getPreferenceManager().getElements(PreferenceManager.PRE_ORDER).stream()
				.filter(node -> node.getId().startsWith("com.welrirel")).toList();
		// Expects exactly five pages whose id starts with the plug-in prefix, counted in
		// pre-order.
		assertEquals(5, nodes.size());
		for (IPreferenceNode node : nodes) {
			node.createPage();
			node.getPage().createControl(dialog.getShell());
			assertNotNull(node.getId(), node.getPage().getControl());
		}
		dialog.close();
		String background = store.getString(PreferenceConstants.BACKGROUND);
		store.setValue(PreferenceConstants.BACKGROUND, "1,2,3");
		// The stored "r,g,b" string applies to the pane's table without a restart. The old value
		// is restored afterwards for later tests.
		assertEquals(new RGB(1, 2, 3), table(right).getBackground().getRGB());
		store.setValue(PreferenceConstants.BACKGROUND, background);
	}
}
