/*
 * Switches the plug-in's key binding context on and off as the EclipseCommander view opens, comes
 * to front, activates, deactivates or closes. Every callback compares the part with
 * EclipseCommander.getInstance() and ignores other parts. activateContext and deactivateContext
 * both queue their work on the display thread with asyncExec. contextActivation is null while the
 * context is off and holds the handle that the next deactivation removes.
 */
package com.welrirel.eclipse.eclipsecommander.views;

import org.eclipse.ui.IPartListener;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.IWorkbenchPart;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.contexts.IContextActivation;
import org.eclipse.ui.contexts.IContextService;

public class EclipseCommanderPartListener implements IPartListener {

    /**
     * Keep the context activation for removal.
     */
    private IContextActivation contextActivation = null;
    
    public void partOpened(IWorkbenchPart part) {
        if (part == EclipseCommander.getInstance()) {
            activateContext();
        }
    }

    public void partDeactivated(IWorkbenchPart part) {
        // The field is read when the event arrives, so deactivation is queued only if an
        // activation has already been recorded. The queued task checks the field again when it
        // runs.
        if (contextActivation != null && 
            part == EclipseCommander.getInstance()) {
            deactivateContext();
        }
    }

    public void partClosed(IWorkbenchPart part) {
        if (contextActivation != null && 
            part == EclipseCommander.getInstance()) {
            deactivateContext();
        }   
    }

    public void partBroughtToTop(IWorkbenchPart part) {
        if (part == EclipseCommander.getInstance()) {
            activateContext();
        }
    }

    public void partActivated(IWorkbenchPart part) {
        if (part == EclipseCommander.getInstance()) {
            activateContext();
        }
    }
    
    /**
     * Public so that the view can activate the context right after registering this listener. The
     * workbench or its context service may be missing, in which case the task does nothing.
     */
    public void activateContext() {
        PlatformUI.getWorkbench().getDisplay().asyncExec(new Runnable() {
            public void run() {
                IWorkbench workbench = PlatformUI.getWorkbench();
                if (workbench != null) {
                    IContextService contextService = workbench.getService(IContextService.class);
                    // One activation at a time: opened, brought to top and activated all ask for it,
                    // and one left behind would keep the context (and its key conflicts) active.
                    if (contextService != null && contextActivation == null) {
                        contextActivation = contextService.activateContext("com.welrirel.eclipse.eclipsecommander.context");
                        
                    }
                }
            }
        });
    }
    
    public void deactivateContext() {
        PlatformUI.getWorkbench().getDisplay().asyncExec(new Runnable() {
            public void run() {
                IWorkbench workbench = PlatformUI.getWorkbench();
                if (workbench != null) {
                    IContextService contextService = workbench.getService(IContextService.class);
                    // Clearing the handle after deactivating lets a later activateContext create a
                    // fresh activation, and a second queued deactivation finds null and does
                    // nothing.
                    if (contextService != null && contextActivation != null) {
                        contextService.deactivateContext(contextActivation);
                        contextActivation = null;
                    }
                }
            }
        });
    }
}
