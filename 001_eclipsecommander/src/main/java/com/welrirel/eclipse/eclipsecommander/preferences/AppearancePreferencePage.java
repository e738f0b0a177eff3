/*
 * Builds the Appearance preference page, with colour pickers for the background, normal text and
 * selected text plus a font chooser, each bound to a key in the plugin's preference store. The
 * constructor attaches the store and grid layout before JFace calls createFieldEditors. The
 * editors load their values from that store when the page opens and write them back on Apply or
 * OK. PreferenceHelper.getColor and getFont read the same keys.
 */
package com.welrirel.eclipse.eclipsecommander.preferences;

import com.welrirel.eclipse.eclipsecommander.Activator;

import org.eclipse.jface.preference.ColorFieldEditor;
import org.eclipse.jface.preference.FieldEditorPreferencePage;
import org.eclipse.jface.preference.FontFieldEditor;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.IWorkbenchPreferencePage;

public class AppearancePreferencePage extends FieldEditorPreferencePage
implements IWorkbenchPreferencePage {
    
    public AppearancePreferencePage() {
        super(GRID);
        setPreferenceStore(Activator.getDefault().getPreferenceStore());
        setTitle("Eclipse Commander - Appearance");
    }

    /**
     * Each editor must be created on getFieldEditorParent() and registered with addField,
     * otherwise the page neither lays it out nor saves it.
     */
    @Override
    public void createFieldEditors() {
        
        ColorFieldEditor background = new ColorFieldEditor(
                PreferenceConstants.BACKGROUND,
                "Background color",
                getFieldEditorParent());
        addField(background);
        
        ColorFieldEditor fgNormal = new ColorFieldEditor(
                PreferenceConstants.FOREGROUND_NORMAL,
                "Text color",
                getFieldEditorParent());
        addField(fgNormal);
        
        ColorFieldEditor fgSelected = new ColorFieldEditor(
                PreferenceConstants.FOREGROUND_SELECTED,
                "Text selected color",
                getFieldEditorParent());
        addField(fgSelected);
        
        FontFieldEditor font = new FontFieldEditor(
                PreferenceConstants.FONT,
                "Font",
                getFieldEditorParent());
        addField(font);
        
    }

    @Override
    public void init(IWorkbench workbench) {
    }
}
