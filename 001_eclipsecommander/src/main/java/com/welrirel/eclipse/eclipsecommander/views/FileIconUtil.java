package com.welrirel.eclipse.eclipsecommander.views;

import java.io.File;

import org.eclipse.swt.graphics.Image;
import org.eclipse.ui.ISharedImages;
import org.eclipse.ui.PlatformUI;

/**
 * The icons of the listing: the workbench's shared folder and file images.
 */
public class FileIconUtil {
	public static Image getIcon(File file) {
		// ".." gets the folder icon even when no such file exists; anything that is not a folder
		// gets the file icon.
		String name = file.isDirectory() || "..".equals(file.getName()) ? ISharedImages.IMG_OBJ_FOLDER : ISharedImages.IMG_OBJ_FILE;
		return PlatformUI.getWorkbench().getSharedImages().getImage(name);
	}
}
