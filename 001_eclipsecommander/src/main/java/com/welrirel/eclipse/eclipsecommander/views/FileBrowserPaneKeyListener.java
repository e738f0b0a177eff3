/*
 * Maps keyboard and double-click input on a file pane to commands. Pane-level actions such as
 * switching panes and toggling selection go as named strings to the ICommandListener given at
 * construction. Navigation, pattern selection, delete and file execution run fresh handler or
 * action objects directly. keyTraversed and keyPressed work as a pair: TAB traversal is cancelled
 * first, so keyPressed still sees TAB and can switch panes.
 */
package com.welrirel.eclipse.eclipsecommander.views;

import com.welrirel.eclipse.eclipsecommander.actionhandler.AddSelectionWithPatternActionHandler;
import com.welrirel.eclipse.eclipsecommander.actionhandler.DeleteHandler;
import com.welrirel.eclipse.eclipsecommander.actionhandler.ExecuteFileHandler;
import com.welrirel.eclipse.eclipsecommander.actionhandler.MoveUpOneLevelHandler;
import com.welrirel.eclipse.eclipsecommander.actionhandler.RemoveSelectionWithPatternHandler;
import com.welrirel.eclipse.eclipsecommander.actions.MoveIntoDirectoryAction;

import java.io.File;

import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.core.commands.ExecutionException;
import org.eclipse.jface.viewers.DoubleClickEvent;
import org.eclipse.jface.viewers.IDoubleClickListener;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.KeyEvent;
import org.eclipse.swt.events.KeyListener;
import org.eclipse.swt.events.TraverseEvent;
import org.eclipse.swt.events.TraverseListener;

public class FileBrowserPaneKeyListener implements TraverseListener, KeyListener, IDoubleClickListener {

    /**
     * Receives the named commands; the boolean it returns is ignored here.
     */
    private ICommandListener commandListener;

    public FileBrowserPaneKeyListener(ICommandListener commandListener) {
        this.commandListener = commandListener;
    }

    /**
     * We don't want the TAB key traversed. Just listen to it. So we say this event is not handled and
     * therefore the TAB key is not traversed eventually.
     */
    public void keyTraversed(TraverseEvent e) {
        // Clearing doit stops focus from leaving the pane, so keyPressed still gets TAB and can
        // switch panes.
        if (e.keyCode == SWT.TAB) {
            e.doit = false;
        }
    }

    public void keyReleased(KeyEvent e) {
    }

    /**
     * Checks are tried in order and only the first match runs; character tests catch typed keys,
     * keyCode tests catch keypad and Delete keys.
     */
    public void keyPressed(KeyEvent e) {
        try {
            if (e.character == '\t') {
                commandListener.commandCalled("switch_pane", null);
            } else if (e.character == '\b') {
                // Each handler gets an empty ExecutionEvent, so no key or selection data is passed
                // to it from here.
                new MoveUpOneLevelHandler().execute(new ExecutionEvent());
            } else if (e.character == ' ') {
                commandListener.commandCalled("toggle_selection_under_cursor", null);
            } else if (e.keyCode == SWT.KEYPAD_MULTIPLY) {
                commandListener.commandCalled("toggle_selection_for_all", null);
            } else if (e.keyCode == SWT.KEYPAD_ADD) {
                new AddSelectionWithPatternActionHandler().execute(new ExecutionEvent());
            } else if (e.keyCode == SWT.KEYPAD_SUBTRACT) {
                new RemoveSelectionWithPatternHandler().execute(new ExecutionEvent());
            } else if (e.keyCode == SWT.DEL && (e.stateMask & SWT.MODIFIER_MASK) == 0) {
                new DeleteHandler().execute(new ExecutionEvent());
            }
        } catch (ExecutionException ex) {
            ex.printStackTrace();
        }
    }

    public void doubleClick(DoubleClickEvent event) {
        try {
            ISelection selection = event.getSelection();
            // Assumes a structured selection of File elements; only the first element is used,
            // even when several are selected.
            File file = (File) ((IStructuredSelection) selection).getFirstElement();
            if (file == null) {
                System.err.println("Hitting ENTER/double-click with no file selection?");
                return;
            } else if ("..".equals(file.getName())) {
                new MoveUpOneLevelHandler().execute(new ExecutionEvent());
            } else if (file.isDirectory()) {
                new MoveIntoDirectoryAction().run();
            } else if (file.exists()) {
                new ExecuteFileHandler().execute(new ExecutionEvent());
            }
        } catch (ExecutionException ex) {
            ex.printStackTrace();
        }
    }

}
