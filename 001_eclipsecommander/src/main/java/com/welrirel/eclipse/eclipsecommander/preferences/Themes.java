/*
 * Defines three named colour themes, Default, Dark and Light, each a set of background and
 * foreground colours kept in a map under its name. The constructor fills the map, and
 * getThemeNames turns its keys into label/value pairs.
 */
package com.welrirel.eclipse.eclipsecommander.preferences;

import java.util.HashMap;
import java.util.Map;

import org.eclipse.swt.graphics.RGB;

public class Themes {
    /**
     * This is an inner, non-static class, so a Theme can only be created through a Themes
     * instance.
     */
    public class Theme {
        public RGB background;
        public RGB foreground_normal;
        public RGB foreground_selected;
        public RGB foreground_not_existing;
    }
    
    private Map<String, Theme> themes = new HashMap<String, Theme>();
    
    public Themes() {
        Theme normal = new Theme();
        normal.background           = new RGB (0,0,128);
        normal.foreground_normal    = new RGB (0,255,255);
        normal.foreground_selected    = new RGB (255,255,0);
        normal.foreground_not_existing    = new RGB (255,0,0);
        Theme dark = new Theme();
        dark.background           = new RGB (0,0,0);
        dark.foreground_normal    = new RGB (0,255,255);
        dark.foreground_selected    = new RGB (255,255,0);
        dark.foreground_not_existing    = new RGB (255,0,0);
        Theme light = new Theme();
        light.background           = new RGB (255,255,255);
        light.foreground_normal    = new RGB (0,255,255);
        light.foreground_selected    = new RGB (255,255,0);
        light.foreground_not_existing    = new RGB (255,0,0);
        
        themes.put("Default", normal);
        themes.put("Dark", dark);
        themes.put("Light", light);
    }
    
    /**
     * Label and value are both the theme name, the two-column layout that JFace's ComboFieldEditor
     * takes. Rows follow HashMap iteration order, not the order in which the themes were added.
     */
    public String[][] getThemeNames() {
        String[][] themeNamesAndValues = new String[themes.keySet().size()][2];
        int i = 0;
        for (String key : themes.keySet()) {
            themeNamesAndValues[i][0] = key;
            themeNamesAndValues[i][1] = key;
            i++;
        }
        return themeNamesAndValues;
    }
}
