/*
 * Shows two file browser panes side by side in a sash and turns key commands into pane actions.
 * createPartControl builds both panes and restores each pane's last directory from the preference
 * store. It also registers a preference listener, which is removed together with the part listener
 * when the sash is disposed. The panes and the last focused pane are static, so getPanes and the
 * actions can reach them without a view reference. getPanes returns them as current pane first and
 * other pane second, and commandCalled maps a command string to a new action and runs it.
 */
package com.welrirel.eclipse.eclipsecommander.views;

import com.welrirel.eclipse.eclipsecommander.Activator;
import com.welrirel.eclipse.eclipsecommander.actions.MoveIntoDirectoryAction;
import com.welrirel.eclipse.eclipsecommander.actions.SwitchPaneAction;
import com.welrirel.eclipse.eclipsecommander.actions.ToggleSelectionForAllAction;
import com.welrirel.eclipse.eclipsecommander.actions.ToggleSelectionUnderCursorAction;
import com.welrirel.eclipse.eclipsecommander.filesystems.LocalFileSystem;
import com.welrirel.eclipse.eclipsecommander.filesystems.VTF;
import com.welrirel.eclipse.eclipsecommander.filesystems.VTFFileSystem;
import com.welrirel.eclipse.eclipsecommander.preferences.PreferenceConstants;

import java.io.File;

import org.eclipse.jface.action.Action;
import org.eclipse.jface.action.IMenuManager;
import org.eclipse.jface.action.IToolBarManager;
import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.jface.util.IPropertyChangeListener;
import org.eclipse.jface.util.PropertyChangeEvent;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.SashForm;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.ui.IActionBars;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.part.ViewPart;

/**
 * The EclipseCommander view. Manages two FileBrowserPanes and handles
 * switching between them.
 */
public class EclipseCommander extends ViewPart implements ICommandListener {
    private SashForm sashForm;
    
    /**
     * Static so that getPanes can reach it. It is assigned in createPartControl, so it is null
     * until the view has built its controls.
     */
    private static FileBrowserPane leftPane;
    
    private static FileBrowserPane rightPane;
    
    /**
     * Assigned by the constructor, so it holds the most recently constructed view. The part
     * listener compares workbench parts against it.
     */
    private static EclipseCommander instance = null;
    
    /**
     * Starts at class load time, so the first welcome dialog appears only after five minutes have
     * passed.
     */
    private static long lastPopupTime = System.currentTimeMillis();
    
    /**
     * Set by tests: copies run without asking for confirmation.
     */
    public static boolean test = false;
    
    public static final String ID = "com.welrirel.eclipse.eclipsecommander.views.EclipseCommander";
    
    /**
     * The same listener object is added in the constructor and removed by the dispose listener, so
     * removal finds the registered instance.
     */
    private EclipseCommanderPartListener partListener = new EclipseCommanderPartListener();
    
    /**
     * Keep track of which pane was the last focused one.
     */
    private static FileBrowserPane lastFocusedPane = null;
    
    
    public EclipseCommander() {
        instance = this;
        // Deferred with asyncExec so it runs after construction has finished and getViewSite can
        // return the site. The context is then activated directly instead of waiting for a part
        // event.
        PlatformUI.getWorkbench().getDisplay().asyncExec(new Runnable() {
            public void run() {
                getViewSite().getWorkbenchWindow().getPartService().addPartListener(partListener);
                
                partListener.activateContext();
            }
        });
    }
    
    public static EclipseCommander getInstance() {
        return instance;
    }

    /**
     * This is a callback that will allow us
     * to create the viewer and initialize it.
     */
    public void createPartControl(Composite parent) {
        sashForm = new SashForm(parent, SWT.HORIZONTAL);
        sashForm.setSashWidth(3);
        sashForm.setLayoutData(new BorderLayout.BorderData(BorderLayout.CENTER));
        
        // add panes
        leftPane = new FileBrowserPane("LEFT", sashForm, this);
        rightPane = new FileBrowserPane("RIGHT", sashForm, this);
        
        // add a property listener
        IPreferenceStore store = Activator.getDefault().getPreferenceStore();
        // Reapplies preferences to both panes on every property change, whatever key changed. The
        // listener is removed when the panes go.
        final IPropertyChangeListener listener = new IPropertyChangeListener() {
            public void propertyChange(PropertyChangeEvent event) {
                leftPane.setPreferences();
                rightPane.setPreferences();
            }
        };
        store.addPropertyChangeListener(listener);
        // Disposing the sash undoes both registrations, so neither listener keeps calling into
        // panes or a view that no longer exist.
        sashForm.addDisposeListener(e -> {
            store.removePropertyChangeListener(listener);
            getViewSite().getWorkbenchWindow().getPartService().removePartListener(partListener);
        });
        
        contributeToActionBars();
        
        // restore the last directories of both panes
        File leftDir = new File(store.getString(PreferenceConstants.LEFTPANE_LAST_DIRECTORY));
        File rightDir = new File(store.getString(PreferenceConstants.RIGHTPANE_LAST_DIRECTORY));
        // Each pane restores independently. For example, if the left path still exists and the
        // right one does not, only the right pane falls back to a root.
        setLastDirectory(leftPane, leftDir);
        setLastDirectory(rightPane, rightDir);
        
        leftPane.moveCursorToIndex(0);
        rightPane.moveCursorToIndex(-1);
        
    }
    
    private void setLastDirectory(FileBrowserPane pane, File dir) {
        // An existing folder opens as a VTF file system if VTF claims it, or as a local one
        // otherwise. A path that does not exist falls back to the first file system root.
        if (dir.exists()) {
            if (VTF.getInstance().isFolderPartOfVirtualFileSystem(dir)) {
                pane.setInput(new VTFFileSystem(dir));
            } else {
                pane.setInput(new LocalFileSystem(dir));
            }
        } else {
            File[] roots = File.listRoots();
            // choose the first root
            File rootDir = roots[0];
            pane.setInput(new LocalFileSystem(rootDir));            
        }
    }

    private void contributeToActionBars() {
        IActionBars bars = getViewSite().getActionBars();
        fillLocalPullDown(bars.getMenuManager());
        fillLocalToolBar(bars.getToolBarManager());
    }

    private void fillLocalPullDown(IMenuManager manager) {
        
    }

    private void fillLocalToolBar(IToolBarManager manager) {
        
    }


    /**
     * Passes the focus request to the left pane.
     */
    public void setFocus() {
        // Always focuses the left pane, whichever pane had focus before.
        leftPane.forceFocus();
    }
    
    /**
     * Returns the left pane instance.
     * 
     * @return	the left pane instance
     */
    public FileBrowserPane getLeftPane() {
        return leftPane;
    }
    
    /**
     * Returns the right pane instance.
     * 
     * @return	the right pane instance
     */
    public FileBrowserPane getRightPane() {
        return rightPane;
    }
    
    /**
     * Returns the panes for ex ([currentpane, otherpane])
     * 
     * @return an array containing two panes
     */
    public static FileBrowserPane[] getPanes() {
        FileBrowserPane[] panes = new FileBrowserPane[2];
        // A pane with real keyboard focus wins. For example, when the right pane has focus the
        // result is [right, left].
        if (leftPane.isFocusControl()) {
            panes[0] = leftPane;
            panes[1] = rightPane;
        } else if(rightPane.isFocusControl()) {
            panes[0] = rightPane;
            panes[1] = leftPane;
        } else {
            // When neither pane has focus, the stored last focused pane decides. Any value other
            // than the left pane puts the left pane second.
            panes[0] = lastFocusedPane;
            if (lastFocusedPane == leftPane) {
                panes[1] = rightPane;
            } else {
                panes[1] = leftPane;
            }
        }
        return panes;
    }

    public boolean commandCalled(String command, String keySequence) {
        if (! Activator.isFullVersion() ) {
            long time = System.currentTimeMillis();
            // 1000 * 60 * 5 is 300000 ms. A command at 299999 ms after the last popup shows
            // nothing, while one at 300001 ms shows the dialog and resets the timer.
            if (time - lastPopupTime > 1000 * 60 * 5) {
            
                // display a message dialog
                lastPopupTime = time;
                MessageDialogUtils.showWelcome(Activator.licensePosition);
            }
        }
        
        // Each call builds a new action. An unknown command leaves this null, so nothing runs and
        // false is returned.
        Action action = null;
        if ("switch_pane".equals(command)) {
            action = new SwitchPaneAction();
            
        } else if ("move_into_directory".equals(command)) {
            action = new MoveIntoDirectoryAction();
            
        } else if("toggle_selection_under_cursor".equals(command)) {
            action = new ToggleSelectionUnderCursorAction();
        
        } else if("toggle_selection_for_all".equals(command)) {
            action = new ToggleSelectionForAllAction();
        
        }
        if (action != null) {
            action.run();
        }
        
        // true means the command was recognised and run, and false means it was not handled here.
        return action != null;
    }
    
    /**
     * Set the last focused pane.
     * 
     * @param pane
     */
    public static void setLastFocusedPane(FileBrowserPane pane) {
        // The only source for the fallback in getPanes when neither pane holds focus.
        lastFocusedPane = pane;
    }
}
