package com.welrirel.viplugineclipse.viimplementation.interfaces;

/**
 * Where the vi layer reports its mode and the command line being typed.
 */
public interface IViStatusLineManager {
	/** The command line (":", "/" or "?" and what follows), or "" once it is done. */
	void setMessage(String message);

	/** The mode, e.g. " Command mode: ". */
	void setMode(String mode);

	/** A status message such as an error. */
	void setStatusLine(String status);
}
