/*
 * Callback that receives copy progress: the bytes just copied, the current position in the file,
 * and the file's size.
 */
package com.welrirel.eclipse.eclipsecommander.dialogs;

public interface ProgressNotifier {
	public boolean percentageDone(long bytesCopied,long position, long fileSize);
}
