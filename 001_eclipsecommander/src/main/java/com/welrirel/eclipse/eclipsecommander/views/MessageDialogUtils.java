package com.welrirel.eclipse.eclipsecommander.views;

import java.io.File;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Collection;

import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.swt.widgets.Display;
import org.eclipse.ui.PartInitException;
import org.eclipse.ui.PlatformUI;

/**
 * Simple helper class for displaying popup messages.
 */
public class MessageDialogUtils {

	/**
	 * Display a simple information popup dialog with title and message text.
	 * 
	 * @param title
	 *            the title of the popup dialog
	 * @param message
	 *            the message of the popup dialog
	 */
	public static void showDialog(final String title, final String message) {
		// Display.getCurrent() is null off the UI thread, so every method here but showError must
		// run on the UI thread.
		MessageDialog.openInformation(Display.getCurrent().getActiveShell(), title, message);
	}

	/**
	 * Tells the user of a failed operation; callable from any thread, the dialog opens on the UI
	 * thread later.
	 */
	public static void showError(final String title, final Throwable e) {
		Display.getDefault().asyncExec(() -> MessageDialog.openError(Display.getCurrent().getActiveShell(), title, String.valueOf(e.getMessage())));
	}

	/**
	 * Welcome a user. Display message with specific license details.
	 * 
	 * @param detailMessage
	 *            the message to display
	 */
	public static void showWelcome(final String detailMessage) {

		MessageDialog dg = new MessageDialog(Display.getCurrent().getActiveShell(),
				"Welcome to EclipseCommander", null,
				new StringBuilder(
						"--- Thank you for using EclipseCommander! ---")
						.append("\n\nTo remove this popup please buy a full version for only 15 Euro!")
						.append("\n\nIf you have a license it ")
						.append(detailMessage.substring(8)).toString(),
				MessageDialog.INFORMATION, new String[] { "Demo", "Buy" }, 1);
		// Index 1 is the second button, "Buy", which is also the default. Closing the dialog
		// returns -1 and falls to default.
		switch (dg.open()) {
		case 1:
			try {
				PlatformUI.getWorkbench().getBrowserSupport().getExternalBrowser()
						.openURL(new URL("http://www.store.example/shop.htm"));
			} catch (PartInitException e) {
				e.printStackTrace();
			} catch (MalformedURLException e) {
				e.printStackTrace();
			}
			break;
		default:
			break;
		}

	}

	/**
	 * Show a SWT popup dialog with OK / CANCEL to confirm an operation.
	 * 
	 * @param operation
	 *            the name of the operation
	 * @param files
	 *            the set of files to process
	 * @return whether to perform the operation on the given file collection
	 */
	public static boolean showConfirmationDialog(final String operation, final Collection<File> files) {
		String msg = new StringBuilder(String.valueOf(operation)).append(" ").append(files.size()).append(" file(s)?")
				.toString();
		// With one file, the message names that file instead of giving a count, for example
		// "Delete a.txt?" rather than "Delete 1 file(s)?".
		if (files.size() == 1) {
			msg = new StringBuilder(String.valueOf(operation)).append(" ").append(files.toArray(new File[0])[0].getName())
					.append("?").toString();
		}
		return MessageDialog.openConfirm(Display.getCurrent().getActiveShell(), operation, msg);
	}

}
