/*
 * Builds the Scripting preference page, a single folder chooser stored under SCRIPT_PATH.
 * PreferenceHelper.getScriptPath reads this value back, and PreferenceInitializer defaults it to a
 * scripts folder in the working directory.
 */
package com.welrirel.eclipse.eclipsecommander.preferences;

import com.welrirel.eclipse.eclipsecommander.Activator;

import org.eclipse.jface.preference.DirectoryFieldEditor;
import org.eclipse.jface.preference.FieldEditorPreferencePage;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.IWorkbenchPreferencePage;

public class ScriptingPreferencePage extends FieldEditorPreferencePage
implements IWorkbenchPreferencePage {
    public ScriptingPreferencePage() {
        super(GRID);
        setPreferenceStore(Activator.getDefault().getPreferenceStore());
        setTitle("Eclipse Commander - Scripting");
    }

    public void createFieldEditors() {
        DirectoryFieldEditor directoryEditor = new DirectoryFieldEditor(
                PreferenceConstants.SCRIPT_PATH,
                "Script folder",
                getFieldEditorParent());
        addField(directoryEditor);

    }

    /**
     * Empty because the constructor already attached the store.
     */
    public void init(IWorkbench workbench) {
    }
}
