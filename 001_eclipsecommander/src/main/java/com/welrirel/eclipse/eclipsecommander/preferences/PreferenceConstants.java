/*
 * Holds the key strings under which the plugin keeps its settings in the Activator's preference
 * store. Preference pages bind field editors to these keys, PreferenceInitializer gives most of
 * them defaults and PreferenceHelper reads them. Column widths do not appear here because
 * PreferenceHelper builds those keys at run time.
 */
package com.welrirel.eclipse.eclipsecommander.preferences;

public class PreferenceConstants {
    
    public static final String BACKGROUND = "background";
    public static final String FOREGROUND_NORMAL = "foreground_normal";
    public static final String FOREGROUND_SELECTED = "foreground_selected";
    public static final String FONT = "font";
    public static final String VTF = "vtf";
    /**
     * Has a default colour in PreferenceInitializer but no editor on the Appearance page.
     */
    public static final String FOREGROUND_NOT_EXISTING = "foreground_not_existing";
    public static final String LEFTPANE_LAST_DIRECTORY = "leftpane_last_directory";
    public static final String RIGHTPANE_LAST_DIRECTORY = "rightpane_last_directory";
    public static final String DIRECTORY_HOTLIST = "directory_hotlist";
    public static final String SCRIPT_PATH = "script_path";
    /**
     * Stored as one string, the folders joined with the path separator.
     */
    public static final String FILEINDEX_PATHS = "fileindex_paths";
    
    public static final String CONFIRMATION_COPY = "confirmation_copy";
    public static final String CONFIRMATION_MOVE = "confirmation_move";
    
    public static final String USE_EXTERNAL_EDITOR = "use_external_editor";
    public static final String VIM = "vim";
    public static final String VIMARGS = "vimargs";
    
    public static final String RENAME_FILENAME_ONLY = "rename_filename_only";
}
