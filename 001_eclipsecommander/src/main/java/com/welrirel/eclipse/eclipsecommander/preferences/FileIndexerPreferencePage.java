/*
 * Builds the File Indexer preference page, a single list editor for the folders to index, stored
 * under FILEINDEX_PATHS in the plugin's preference store. It is built like the other preference
 * pages, with the store set in the constructor and the editors added in createFieldEditors.
 */
package com.welrirel.eclipse.eclipsecommander.preferences;

import com.welrirel.eclipse.eclipsecommander.Activator;

import org.eclipse.jface.preference.FieldEditorPreferencePage;
import org.eclipse.jface.preference.PathEditor;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.IWorkbenchPreferencePage;

public class FileIndexerPreferencePage extends FieldEditorPreferencePage
implements IWorkbenchPreferencePage {
    
    public FileIndexerPreferencePage() {
        super(GRID);
        setPreferenceStore(Activator.getDefault().getPreferenceStore());
        setTitle("Eclipse Commander - File Indexer");
    }

    @Override
    public void createFieldEditors() {
        
        // PathEditor stores all chosen folders as one string. PreferenceHelper.getFileIndexFolders
        // splits that string on the path separator to get the folders back.
        PathEditor pathEditor = new PathEditor(
                PreferenceConstants.FILEINDEX_PATHS,
                "Folders to index",
                "Folders to index",
                getFieldEditorParent());
        addField(pathEditor);
    }

    /**
     * Nothing to set up here, since the constructor already attached the store.
     */
    @Override
    public void init(IWorkbench workbench) {
    }
}
