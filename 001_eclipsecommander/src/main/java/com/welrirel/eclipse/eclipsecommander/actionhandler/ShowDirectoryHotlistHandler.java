package com.welrirel.eclipse.eclipsecommander.actionhandler;

import com.welrirel.eclipse.eclipsecommander.filesystems.IFileSystem;
import com.welrirel.eclipse.eclipsecommander.utils.DirectoryHotlist;
import com.welrirel.eclipse.eclipsecommander.views.EclipseCommander;
import com.welrirel.eclipse.eclipsecommander.views.FileBrowserPane;

import java.util.Vector;

import org.eclipse.core.commands.AbstractHandler;
import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.core.commands.ExecutionException;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.MenuItem;

/**
 * Allows for easy access to a list of directories that can be stored and
 * changed by the users needs.
 * <p/>
 * Shows a popup menu with the hotlist entries, an entry to add the currently
 * opened directory and a submenu to delete entries.
 */
public class ShowDirectoryHotlistHandler extends AbstractHandler {
    /** The popup of the last call, disposed when the next one is made. */
    private Menu popupMenu;

    /**
     * Executes the handler.
     */
    public Object execute(ExecutionEvent event) throws ExecutionException {
        // the menu is shown for the current pane.
        final FileBrowserPane currentPane = EclipseCommander.getPanes()[0];

        // The popup is created anew on each call and parented to the pane.
        if (popupMenu != null) {
            popupMenu.dispose();
        }
        popupMenu = new Menu(currentPane);

        Menu deleteSubmenu = new Menu(popupMenu);

        // The same vector instance feeds both loops, so the two numberings match.
        Vector<IFileSystem> hotlist = DirectoryHotlist.getInstance().getHotlist();

        int i = 0;
        for (final IFileSystem fs : hotlist) {
            MenuItem entry = new MenuItem(popupMenu, SWT.PUSH);
            // The leading "&" makes the number a keyboard mnemonic; numbers start at 1.
            entry.setText("&" + (++i) + " " + fs.getPathText());

            entry.addSelectionListener(new SelectionListener() {
                public void widgetSelected(SelectionEvent e) {
                    // A copy becomes the input, so the stored entry stays as added.
                    currentPane.setInput(fs.clone());
                }

                public void widgetDefaultSelected(SelectionEvent e) {
                }
            });
        }

        new MenuItem(popupMenu, SWT.SEPARATOR);

        MenuItem add = new MenuItem(popupMenu, SWT.PUSH);
        add.setText("&Add current directory");
        add.addSelectionListener(new SelectionListener() {
            public void widgetSelected(SelectionEvent e) {
                // add a clone of the current FileSystem instance.
                IFileSystem clonedFS = currentPane.getFileSystem().clone();
                DirectoryHotlist.getInstance().add(clonedFS);
            }

            public void widgetDefaultSelected(SelectionEvent e) {
            }
        });

        MenuItem delete = new MenuItem(popupMenu, SWT.CASCADE);
        delete.setText("&Delete");
        delete.setMenu(deleteSubmenu);

        // The numbering restarts so delete entries carry the same numbers as the open entries.
        i = 0;
        for (final IFileSystem fs : hotlist) {
            MenuItem entry = new MenuItem(deleteSubmenu, SWT.PUSH);
            entry.setText("&" + (++i) + " " + fs.getPathText());

            entry.addSelectionListener(new SelectionListener() {
                public void widgetSelected(SelectionEvent e) {
                    // Deletion happens by instance, so the entry shown here is exactly the one
                    // removed.
                    DirectoryHotlist.getInstance().delete(fs);
                }

                public void widgetDefaultSelected(SelectionEvent e) {
                }
            });
        }

        popupMenu.setLocation(currentPane.getDropDownLocation());
        // The menu appears right away at the pane's drop-down location.
        popupMenu.setVisible(true);

        return null;
    }
}
