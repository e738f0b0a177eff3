/*
 * Reads and writes the plugin's settings through one shared preference store, turning stored
 * values into SWT colours, fonts, files and flags for the rest of the plugin. Every method is
 * static and works on the store captured when the class loads. Values come from the user's edits
 * on the preference pages or, when a key is unset, from the defaults PreferenceInitializer
 * registers.
 */
package com.welrirel.eclipse.eclipsecommander.preferences;

import com.welrirel.eclipse.eclipsecommander.Activator;

import java.io.File;
import java.util.Collection;
import java.util.Vector;

import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.jface.preference.PreferenceConverter;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.FontData;
import org.eclipse.swt.graphics.RGB;
import org.eclipse.swt.widgets.Display;

public class PreferenceHelper {
    
    static final IPreferenceStore store = Activator.getDefault().getPreferenceStore();

    /**
     * Each call builds a new SWT Color on the default display from the stored RGB, so every call
     * returns a separate instance.
     */
    public static Color getColor(String name) {
        RGB c = PreferenceConverter.getColor(store, name);
        return new Color(Display.getDefault(), c);
    }
    
    public static Font getFont(String name) {
        FontData data = PreferenceConverter.getFontData(store, name);
        return new Font(Display.getDefault(), data);
    }

    /**
     * The key joins the name and the column. For example, name LEFT and column 1 read
     * TABLE_WIDTH_LEFT_1, which PreferenceInitializer defaults to 100. A combination with no
     * registered default gives 0.
     */
    public static int getTableWidth(String name, int columnId) {
        
        return store.getInt("TABLE_WIDTH_" + name + "_" + columnId);
    }
    
    public static void setTableWidth(String name, int columnId, int width) {
        
        store.setValue("TABLE_WIDTH_" + name + "_" + columnId, width);
    }

    public static String getScriptPath() {
        return store.getString(PreferenceConstants.SCRIPT_PATH);
    }

    public static Collection<File> getFileIndexFolders() {
        String folders = store.getString(PreferenceConstants.FILEINDEX_PATHS);
        // PathEditor joins the folders with the platform's path separator. An empty stored string
        // still splits into one element, so the result then holds one File with an empty path.
        String[] split = folders.split(File.pathSeparator);
        Collection<File> result = new Vector<File>();
        for (String s : split) {
            result.add(new File(s));
        }
        return result;
    }

    public static boolean isCopyConfirmationNeeded() {
        return store.getBoolean(PreferenceConstants.CONFIRMATION_COPY);
    }
    
    public static boolean isRenameFilenameOnly() {
        return store.getBoolean(PreferenceConstants.RENAME_FILENAME_ONLY);
    }
    
    public static boolean isMoveConfirmationNeeded() {
        return store.getBoolean(PreferenceConstants.CONFIRMATION_MOVE);
    }
    
    public static boolean isExternalEditor() {
        return store.getBoolean(PreferenceConstants.USE_EXTERNAL_EDITOR);
    }
}
