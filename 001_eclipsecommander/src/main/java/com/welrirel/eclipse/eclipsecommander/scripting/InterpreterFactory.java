/*
 * Dispatches a script run by interpreter name; only "js" runs, others are ignored.
 */
package com.welrirel.eclipse.eclipsecommander.scripting;

public class InterpreterFactory {

	public static void runScript(String interpreter, String fullFileName){
		if("js".equals(interpreter)){
			JavaScriptInterpreterFactory.runScript(fullFileName);
		}
	}	
	
}
