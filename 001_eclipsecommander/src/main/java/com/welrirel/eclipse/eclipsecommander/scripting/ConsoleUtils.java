/*
 * Builds one shared message console on first use, registers it with the console manager, and
 * caches two auto-flushing print streams over it. The console view is brought forward only while a
 * stream is being created. Later calls return the cached stream without touching the view.
 */
package com.welrirel.eclipse.eclipsecommander.scripting;

import java.io.PrintStream;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Display;
import org.eclipse.ui.console.ConsolePlugin;
import org.eclipse.ui.console.IConsole;
import org.eclipse.ui.console.MessageConsole;
import org.eclipse.ui.console.MessageConsoleStream;

/**
 * The Eclipse console the scripts write to: their output, and errors in red.
 */
public class ConsoleUtils {
	private static MessageConsole console;
	private static PrintStream out;
	private static PrintStream err;

	private static synchronized MessageConsole getConsole() {
		if (console == null) {
			console = new MessageConsole("EclipseCommander", null);
			ConsolePlugin.getDefault().getConsoleManager().addConsoles(new IConsole[] { console });
		}
		// This runs only while out or err is still null, so the view comes to the front at most
		// once per stream.
		ConsolePlugin.getDefault().getConsoleManager().showConsoleView(console);
		return console;
	}

	public static synchronized PrintStream getConsoleOutPrintStream() {
		if (out == null) {
			// true turns on autoflush, so each println reaches the console at once.
			out = new PrintStream(getConsole().newMessageStream(), true);
		}
		return out;
	}

	public static synchronized PrintStream getConsoleErrPrintStream() {
		if (err == null) {
			final MessageConsoleStream stream = getConsole().newMessageStream();
			// Display.getSystemColor must run on the UI thread. syncExec blocks until the colour
			// is set, so the stream is red before it is wrapped.
			Display.getDefault().syncExec(new Runnable() {
				public void run() {
					stream.setColor(Display.getDefault().getSystemColor(SWT.COLOR_RED));
				}
			});
			err = new PrintStream(stream, true);
		}
		return err;
	}

	public static void printToErr(Throwable throwable) {
		// This goes through the getter, so the first trace printed also creates the red stream.
		throwable.printStackTrace(getConsoleErrPrintStream());
	}
}
