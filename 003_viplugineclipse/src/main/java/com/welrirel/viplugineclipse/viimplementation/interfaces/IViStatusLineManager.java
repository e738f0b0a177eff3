package com.welrirel.viplugineclipse.viimplementation.interfaces;

/**
 * Where the vi layer reports its mode and the command line being typed.
 */
public interface IViStatusLineManager {
	/** The command line (":", "/" or "?" and what follows), "" once it is done, or a message such as an error. */
	void setMessage(String message);

	/** The mode, e.g. " Command mode: ". */
	void setMode(String mode);

	/** A status message. */
	void setStatusLine(String status);
}
