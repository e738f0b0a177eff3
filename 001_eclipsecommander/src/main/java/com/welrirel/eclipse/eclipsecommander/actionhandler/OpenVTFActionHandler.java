/*
 * Points pane 0 at a folder named "VTF" inside the user's home directory, and creates that folder
 * first if it does not exist yet.
 */
package com.welrirel.eclipse.eclipsecommander.actionhandler;

import com.welrirel.eclipse.eclipsecommander.views.EclipseCommander;
import com.welrirel.eclipse.eclipsecommander.views.FileBrowserPane;

import java.io.File;

import org.apache.commons.io.FileUtils;
import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.core.commands.ExecutionException;

/**
 * jump into the VTF and open it in current pane
 */
public class OpenVTFActionHandler extends AbstractHandlerWithExecutionInformation {
    @Override
    public Object execute(final ExecutionEvent event) throws ExecutionException {
        // FileUtils.getUserDirectory reads the user.home system property, so the folder is the VTF
        // entry directly under the home directory.
        File vtfDirectory = new File(FileUtils.getUserDirectory(), "VTF");
        if (!vtfDirectory.exists()) {
            vtfDirectory.mkdir();
        }
        FileBrowserPane currentPane = EclipseCommander.getPanes()[0];
        currentPane.setInput(vtfDirectory);
        return null;
    }
}
