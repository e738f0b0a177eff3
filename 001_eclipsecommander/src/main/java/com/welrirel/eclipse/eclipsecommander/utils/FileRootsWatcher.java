/*
 * Polls the filesystem root count every second and calls changed when it differs from the last
 * check; scheduling starts in the constructor.
 */
package com.welrirel.eclipse.eclipsecommander.utils;

import java.io.File;
import java.util.Timer;
import java.util.TimerTask;

public abstract class FileRootsWatcher extends TimerTask {
	
	/** A daemon thread, so a watcher keeps no program from ending. */
	private Timer timer = new Timer(true);
	/**
	 * Starting at -1 makes the first run call changed once.
	 */
	private int lastNumberOfRoots = -1;
	
	public FileRootsWatcher(){
		timer.schedule(this, 0, 1000);
	}

	@Override
	public final void run() {

		int currentNumberOfRoots = File.listRoots().length;
		if(lastNumberOfRoots != currentNumberOfRoots){
			lastNumberOfRoots = currentNumberOfRoots;
			changed();
		}
	}
	
	protected abstract void changed();

}
