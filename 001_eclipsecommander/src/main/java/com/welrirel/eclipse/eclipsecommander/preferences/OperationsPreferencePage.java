/*
 * Builds the Operations preference page. It has checkboxes for selecting only the filename on
 * rename, for copy and move confirmations and for using an external editor, followed by fields for
 * the external editor's path and arguments. Values go through the plugin's preference store, where
 * PreferenceHelper reads the four booleans back. Copy and move confirmations start as true through
 * PreferenceInitializer. The rename and external editor flags have no default there, so getBoolean
 * gives false until the user ticks them.
 */
package com.welrirel.eclipse.eclipsecommander.preferences;

import com.welrirel.eclipse.eclipsecommander.Activator;

import org.eclipse.jface.preference.BooleanFieldEditor;
import org.eclipse.jface.preference.FieldEditorPreferencePage;
import org.eclipse.jface.preference.StringFieldEditor;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.IWorkbenchPreferencePage;

public class OperationsPreferencePage extends FieldEditorPreferencePage
implements IWorkbenchPreferencePage {
    
    public OperationsPreferencePage() {
        super(GRID);
        setPreferenceStore(Activator.getDefault().getPreferenceStore());
        setTitle("Eclipse Commander - Operations");
    }

    @Override
    public void createFieldEditors() {
        
        BooleanFieldEditor renameFilenameOnly = new BooleanFieldEditor(
                PreferenceConstants.RENAME_FILENAME_ONLY,
                "Select filename on rename (not the extension)",
                getFieldEditorParent());
        addField(renameFilenameOnly);
        
        
        BooleanFieldEditor copyConfirmation = new BooleanFieldEditor(
                PreferenceConstants.CONFIRMATION_COPY,
                "Confirm copy",
                getFieldEditorParent());
        addField(copyConfirmation);
        
        BooleanFieldEditor moveConfirmation = new BooleanFieldEditor(
                PreferenceConstants.CONFIRMATION_MOVE,
                "Confirm move",
                getFieldEditorParent());
        addField(moveConfirmation);
        
        
        BooleanFieldEditor externalEditor = new BooleanFieldEditor(
                PreferenceConstants.USE_EXTERNAL_EDITOR,
                "Use external editor",
                getFieldEditorParent());
        addField(externalEditor);
        
        // The editor path is stored under VIM through NonExistingFileFieldEditor, and the
        // arguments below are kept as one free-text string under VIMARGS.
        NonExistingFileFieldEditor vim = new NonExistingFileFieldEditor(
                PreferenceConstants.VIM, "External editor:", getFieldEditorParent());
        addField(vim);
        
        StringFieldEditor vimargs = new StringFieldEditor(
                PreferenceConstants.VIMARGS, "External editor arguments:", getFieldEditorParent());
        addField(vimargs);
    }

    @Override
    public void init(IWorkbench workbench) {
        
    }
    

}
