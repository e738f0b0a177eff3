/*
 * Builds the workbench preference page that edits the plugin's background, text and selected-text
 * colors and its font, each stored under a PreferenceConstants key in the plugin's preference
 * store.
 */
package com.welrirel.eclipse.eclipsecommander.preferences;

import com.welrirel.eclipse.eclipsecommander.Activator;

import org.eclipse.jface.preference.ColorFieldEditor;
import org.eclipse.jface.preference.FieldEditorPreferencePage;
import org.eclipse.jface.preference.FontFieldEditor;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.IWorkbenchPreferencePage;

public class PreferencePage extends FieldEditorPreferencePage implements IWorkbenchPreferencePage {
	
	public PreferencePage() {
		super(GRID);
		// Set in the constructor, before createFieldEditors runs, so each editor loads and saves
		// its value in this store.
		setPreferenceStore(Activator.getDefault().getPreferenceStore());
		setTitle("Eclipse Commander");
	}

	@Override
	public void createFieldEditors() {
		// Each editor must be parented to getFieldEditorParent() so the GRID layout can arrange
		// it.
		addField(new ColorFieldEditor(PreferenceConstants.BACKGROUND, "Background color", getFieldEditorParent()));
		addField(new ColorFieldEditor(PreferenceConstants.FOREGROUND_NORMAL, "Text color", getFieldEditorParent()));
		addField(new ColorFieldEditor(PreferenceConstants.FOREGROUND_SELECTED, "Text selected color", getFieldEditorParent()));
		addField(new FontFieldEditor(PreferenceConstants.FONT, "Font", getFieldEditorParent()));
	}

	/**
	 * Empty because the store is already set in the constructor.
	 */
	public void init(IWorkbench workbench) {
		
	}

}
