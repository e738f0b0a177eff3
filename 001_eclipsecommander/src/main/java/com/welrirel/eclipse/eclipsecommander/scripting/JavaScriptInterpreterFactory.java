/*
 * Runs JavaScript files in one lazily created script engine whose output and error writers go to
 * the console, so every script shares that engine and its context.
 */
package com.welrirel.eclipse.eclipsecommander.scripting;

import java.io.FileReader;
import java.io.PrintWriter;

import javax.script.ScriptEngine;
import javax.script.ScriptEngineManager;

public class JavaScriptInterpreterFactory {

	private static ScriptEngine interpreter = null;
	
	private static ScriptEngine getInterpreter(){
		if(interpreter == null){
			ScriptEngineManager manager = new ScriptEngineManager();
			interpreter = manager.getEngineByName ("JavaScript");
			
			interpreter.getContext().setWriter(
					new PrintWriter(ConsoleUtils.getConsoleOutPrintStream()));
			interpreter.getContext().setErrorWriter(
					new PrintWriter(ConsoleUtils.getConsoleErrPrintStream()));
		}
		return interpreter;
	}
	
	
	public static void runScript(String fileName){
		// Any failure, from opening the file to evaluating it, is printed to the console error
		// stream, and the reader is closed either way.
		try (FileReader reader = new FileReader(fileName)) {
			JavaScriptInterpreterFactory.getInterpreter().
					eval(reader);
		}
		catch (Exception ex) {
			ConsoleUtils.printToErr(ex);
		}
	}	
}
