/*
 * Registers the default values of the plugin's preference store, which the store returns for any
 * key the user has not changed. Colours and font go through PreferenceConverter, and table column
 * widths use literal keys in the format PreferenceHelper builds. Both panes and the file index
 * start at the first file system root, and the hotlist and VTF entries start as an encoded empty
 * collection. Every call here only sets a default and writes no user value.
 */
package com.welrirel.eclipse.eclipsecommander.preferences;

import com.welrirel.eclipse.eclipsecommander.Activator;
import com.welrirel.eclipse.eclipsecommander.utils.Base64Coder;
import com.welrirel.eclipse.eclipsecommander.utils.MyFileUtils;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.Vector;

import org.eclipse.core.runtime.preferences.AbstractPreferenceInitializer;
import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.jface.preference.PreferenceConverter;
import org.eclipse.swt.graphics.RGB;
import org.eclipse.swt.widgets.Display;

/**
 * Class used to initialize default preference values.
 */
public class PreferenceInitializer extends AbstractPreferenceInitializer {

    /*
     * (non-Javadoc)
     * 
     * @see org.eclipse.core.runtime.preferences.AbstractPreferenceInitializer#initializeDefaultPreferences()
     */
    public void initializeDefaultPreferences() {
        IPreferenceStore store = Activator.getDefault().getPreferenceStore();
        
        // The four colour defaults equal the Default theme's values in Themes.
        PreferenceConverter.setDefault(
                store,
                PreferenceConstants.BACKGROUND,
                new RGB (0,0,128));
        
        PreferenceConverter.setDefault(
                store,
                PreferenceConstants.FOREGROUND_NORMAL,
                new RGB (0,255,255));
        
        PreferenceConverter.setDefault(
                store,
                PreferenceConstants.FOREGROUND_SELECTED,
                new RGB (255,255,0));
        
        PreferenceConverter.setDefault(
                store,
                PreferenceConstants.FOREGROUND_NOT_EXISTING,
                new RGB (255,0,0));
        
        // The font default follows the display's system font, so it depends on the platform.
        PreferenceConverter.setDefault(
                store,
                PreferenceConstants.FONT,
                Display.getDefault().getSystemFont().getFontData());
        
        // Column ids 0 to 2 per side match the keys PreferenceHelper.getTableWidth forms from a
        // table name and column index.
        store.setDefault("TABLE_WIDTH_LEFT_0", 400);
        store.setDefault("TABLE_WIDTH_LEFT_1", 100);
        store.setDefault("TABLE_WIDTH_LEFT_2", 150);
        store.setDefault("TABLE_WIDTH_RIGHT_0", 400);
        store.setDefault("TABLE_WIDTH_RIGHT_1", 100);
        store.setDefault("TABLE_WIDTH_RIGHT_2", 150);
        
        store.setDefault(
                PreferenceConstants.LEFTPANE_LAST_DIRECTORY,
                File.listRoots()[0].getAbsolutePath());
        
        store.setDefault(
                PreferenceConstants.RIGHTPANE_LAST_DIRECTORY,
                File.listRoots()[0].getAbsolutePath());
        
        // The script folder defaults to a scripts subfolder of the directory
        // MyFileUtils.getWorkingDirectory returns.
        store.setDefault(
                PreferenceConstants.SCRIPT_PATH,
                new File(MyFileUtils.getWorkingDirectory(), "scripts").getAbsolutePath());
        
        // The default index list holds just the first root as a single entry, with no path
        // separator.
        store.setDefault(
                PreferenceConstants.FILEINDEX_PATHS,
                File.listRoots()[0].getAbsolutePath());
        
        store.setDefault(
                PreferenceConstants.CONFIRMATION_COPY,
                true);
        
        store.setDefault(
                PreferenceConstants.CONFIRMATION_MOVE,
                true);
        
        // If Base64Coder.toString throws, the stack trace is printed and the key gets no default,
        // so the store returns an empty string for it. The VTF block below handles its own failure
        // the same way, on its own.
        try {
            String hotlist = Base64Coder.toString(new Vector<File>());
            store.setDefault(PreferenceConstants.DIRECTORY_HOTLIST, hotlist);
            
        } catch (IOException e) {
            e.printStackTrace();
        }
        
        try {
            String vtf = Base64Coder.toString(new HashMap<>());
            store.setDefault(PreferenceConstants.VTF, vtf);
            
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
