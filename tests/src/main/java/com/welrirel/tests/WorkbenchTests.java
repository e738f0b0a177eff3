package com.welrirel.tests;

import java.io.File;
import java.util.Collections;
import java.util.function.BooleanSupplier;
import java.util.function.Predicate;

import org.eclipse.core.commands.Command;
import org.eclipse.core.commands.ParameterizedCommand;
import org.eclipse.core.runtime.Platform;
import org.eclipse.equinox.app.IApplication;
import org.eclipse.equinox.app.IApplicationContext;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.IStartup;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.commands.ICommandService;
import org.eclipse.ui.handlers.IHandlerService;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.notification.Failure;

/**
 * The test application starts the IDE workbench; once it is up, the startup extension runs the
 * tests on the UI thread, prints "N passed, N failed" and closes the workbench. The application
 * returns 1 when a test failed. Also the helpers the tests share.
 */
public class WorkbenchTests implements IApplication, IStartup {
	/**
	 * Only start sets this, so earlyStartup runs the tests only when this application was
	 * launched.
	 */
	private static boolean running;
	private static Result result;

	public Object start(IApplicationContext context) throws Exception {
		running = true;
		// Runs the IDE workbench application's class from its extension. start blocks until the
		// workbench closes, which earlyStartup does after the tests.
		IApplication ide = (IApplication) Platform.getExtensionRegistry()
				.getExtension("org.eclipse.core.runtime.applications", "org.eclipse.ui.ide.workbench")
				.getConfigurationElements()[0].getChildren("run")[0].createExecutableExtension("class");
		ide.start(context);
		// No result means the workbench closed before the tests ran, which also counts as a
		// failure.
		return result != null && result.wasSuccessful() ? EXIT_OK : Integer.valueOf(1);
	}

	public void stop() {
	}

	public void earlyStartup() {
		if (running) {
			// earlyStartup is called off the UI thread, and the tests need the UI thread.
			Display.getDefault().asyncExec(() -> {
				result = new JUnitCore().run(CommanderTest.class, WidgetTest.class);
				for (Failure failure : result.getFailures()) {
					System.out.println(failure.getTestHeader() + ": " + failure.getTrace());
				}
				System.out.println((result.getRunCount() - result.getFailureCount()) + " passed, " + result.getFailureCount() + " failed");
				// an editor a failed test left changed would ask to be saved
				PlatformUI.getWorkbench().getWorkbenchWindows()[0].getActivePage().closeAllEditors(false);
				// Closing the workbench returns from ide.start in start.
				PlatformUI.getWorkbench().close();
			});
		}
	}

	/** Executes a command of the commander as registered, with the script parameter when given. */
	static void run(String id, String script) throws Exception {
		Command command = PlatformUI.getWorkbench().getService(ICommandService.class).getCommand("com.welrirel.eclipse.eclipsecommander.commands." + id);
		// Without a script, the command runs with no parameters.
		ParameterizedCommand parameterized = script == null ? new ParameterizedCommand(command, null)
				: ParameterizedCommand.generateCommand(command, Collections.singletonMap("script", script));
		PlatformUI.getWorkbench().getService(IHandlerService.class).executeCommand(parameterized, null);
	}

	/** Gives the workbench window the focus again (without a window manager a closed dialog takes it along). */
	static void activate() {
		Shell shell = PlatformUI.getWorkbench().getWorkbenchWindows()[0].getShell();
		shell.forceActive();
		waitFor(() -> shell.getDisplay().getActiveShell() == shell);
	}

	/** Runs the event loop until the condition holds or two seconds went by. */
	static boolean waitFor(BooleanSupplier condition) {
		long end = System.currentTimeMillis() + 2000;
		// When no event is waiting, sleeps until one comes. The last check decides the result at
		// the timeout.
		while (!condition.getAsBoolean() && System.currentTimeMillis() < end) {
			if (!Display.getCurrent().readAndDispatch()) {
				Display.getCurrent().sleep();
			}
		}
		return condition.getAsBoolean();
	}

	/** Presses the button with this text in the next dialog that opens. */
	static void press(String text) {
		answer(text, false);
	}

	/** Closes the next dialog that opens with a button with this text, as Escape does. */
	static void escape(String text) {
		answer(text, true);
	}

	private static void answer(String text, boolean close) {
		Display display = Display.getCurrent();
		// Must be scheduled before the dialog opens. The dialog's own event loop runs this timer,
		// which polls every 100 ms until a visible shell holds the button.
		display.timerExec(100, new Runnable() {
			public void run() {
				for (Shell shell : display.getShells()) {
					Button button = find(shell, Button.class, b -> text.equals(b.getText()));
					if (button != null && shell.isVisible()) {
						if (close) {
							// Closes the shell instead of pressing the button, as Escape does.
							shell.close();
						} else {
							button.notifyListeners(SWT.Selection, new Event());
						}
						return;
					}
				}
				display.timerExec(100, this);
			}
		});
	}

	/** The first control of this type in the tree below control that passes the test. */
	static <T extends Control> T find(Control control, Class<T> type, Predicate<T> test) {
		// Depth first, with the control itself checked before its children. Gives null when
		// nothing matches.
		if (type.isInstance(control) && test.test(type.cast(control))) {
			return type.cast(control);
		}
		if (control instanceof Composite) {
			for (Control child : ((Composite) control).getChildren()) {
				T found = find(child, type, test);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	/**
	 * Sends only KeyDown, with no KeyUp, to the control's listeners.
	 */
	static void key(Control control, char character, int keyCode) {
		Event event = new Event();
		event.character = character;
		event.keyCode = keyCode;
		control.notifyListeners(SWT.KeyDown, event);
	}

	static File file(File folder, String name, String content) throws Exception {
		File file = new File(folder, name);
		// Creates missing folders for names that contain subfolders.
		file.getParentFile().mkdirs();
		java.nio.file.Files.writeString(file.toPath(), content);
		return file;
	}
}
