/*
 * Lazily builds one shared holder for the places where the program keeps its data under the user's
 * home directory: a .EclipseCommander folder, a VTF folder inside it, and a fileIndex.bin path in
 * the first folder. The two folders are created on first use if they are absent, but the index
 * file is only named, not created.
 */
package com.welrirel.eclipse.eclipsecommander.configuration;

import java.io.File;

import org.apache.commons.io.FileUtils;

public class PersistenceHelper {
	
	private final File configurationDirectory;
	private final File vtfDirectory;
	private final File fileIndex;
	private static PersistenceHelper instance;
	
	private PersistenceHelper(){
		this.configurationDirectory=new File(FileUtils.getUserDirectory(),".EclipseCommander");
		this.vtfDirectory=new File(configurationDirectory,"VTF");
		this.fileIndex=new File(configurationDirectory,"fileIndex.bin");
		// mkdir makes a single level, so the parent folder has to exist before VTF is created
		// inside it.
		if (!configurationDirectory.exists()){
			configurationDirectory.mkdir();
		}
		if (!vtfDirectory.exists()){
			vtfDirectory.mkdir();
		}
	}

	public static PersistenceHelper getInstance(){
		if (instance==null){
			instance=new PersistenceHelper();
		}
		return instance;
	}

	public File getConfigurationDirectory() {
		return configurationDirectory;
	}

	public File getVTFDirectory() {
		return vtfDirectory;
	}

	public File getFileIndex() {
		return fileIndex;
	}
}
