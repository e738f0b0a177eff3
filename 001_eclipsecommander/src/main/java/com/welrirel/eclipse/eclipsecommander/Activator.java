package com.welrirel.eclipse.eclipsecommander;

import com.welrirel.eclipse.eclipsecommander.fileindexer.FileIndexer;

import java.io.File;

import org.eclipse.ui.plugin.AbstractUIPlugin;
import org.osgi.framework.BundleContext;

/**
 * The activator class controls the plug-in life cycle.
 */
public class Activator extends AbstractUIPlugin {

	public static final String PLUGIN_ID = "com.welrirel.eclipse.eclipsecommander";

	private static Activator plugin;

	/**
	 * Where a licence is looked for; the welcome dialog shows it from the ninth character on
	 * ("should be placed at ...").
	 */
	public static String licensePosition = "License should be placed at "
			+ new File(System.getProperty("user.home"), ".eclipsecommander" + File.separator + "license.txt").getPath();

	public void start(BundleContext context) throws Exception {
		super.start(context);
		// Set only after the superclass has started, so getDefault returns null before start and
		// after stop.
		plugin = this;
	}

	/**
	 * Saves the file index before the plug-in stops, so it is there after a restart.
	 */
	public void stop(BundleContext context) throws Exception {
		// The index is saved first, while getDefault still returns this plug-in and the bundle is
		// still active.
		FileIndexer.getInstance().saveIndex();
		plugin = null;
		super.stop(context);
	}

	public static Activator getDefault() {
		return plugin;
	}

	/**
	 * Whether a verified licence unlocks the full version. The licence verification is not part
	 * of this build: this stand-in accepts no licence, so the plug-in always runs as the demo.
	 */
	public static boolean isFullVersion() {
		return false;
	}
}
