/*
 * Puts a vi command line in the workbench window trim: a mode label plus a single-line text field
 * that shows command-line messages from the vi layer and feeds the user's keystrokes back to it.
 * createControl registers the widget for its window and as the status line manager, then builds
 * both controls and their listeners. setMessage writes text in, while the modify and key listeners
 * turn edits, Enter, arrows, Tab and Escape into key events through sendCommand. lastCommand keeps
 * the previous field text so each edit can be classed as one character added, one removed, or a
 * replacement.
 */
package com.welrirel.eclipse.viplugin.statusbar.widget;

import com.welrirel.viplugineclipse.Buffer;
import com.welrirel.viplugineclipse.BufferEvaluator;
import com.welrirel.viplugineclipse.ViLayerManager;
import com.welrirel.viplugineclipse.viimplementation.interfaces.IViStatusLineManager;
import com.welrirel.viplugineclipse.viimplementation.layer.ViLayer;
import com.welrirel.viplugineclipse.viimplementation.util.ViKeyEvent;

import java.util.HashMap;

import org.eclipse.core.runtime.Platform;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.KeyAdapter;
import org.eclipse.swt.events.KeyEvent;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.events.TraverseEvent;
import org.eclipse.swt.events.TraverseListener;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.menus.WorkbenchWindowControlContribution;

public class ViStatusTrimWidget extends WorkbenchWindowControlContribution implements IViStatusLineManager {
	/**
	 * One widget per workbench window; getInstance returns null for a window whose control has not
	 * been created yet or was disposed.
	 */
	private static HashMap<IWorkbenchWindow, ViStatusTrimWidget> instances = new HashMap<IWorkbenchWindow, ViStatusTrimWidget>();
	private Label label = null;
	private boolean isDisposed = false;
	
	Text text = null;
	/**
	 * Field text as of the previous modify event, compared against the new text to work out what
	 * the user just typed.
	 */
	String lastCommand = "";
	
	
	
	private TextModificationListener modificationListener = new TextModificationListener();
	
	protected class TextModificationListener implements ModifyListener {

		@Override
		public void modifyText(ModifyEvent e) {
				Text text = (Text) e.widget;
				String command = text.getText();
				// Edits made while the field is unfocused are not relayed; they only update
				// lastCommand below.
				if (text.isFocusControl()) {
					// Emptying the line while focused acts like Escape and hands focus back to the
					// editor.
					if (command.length() == 0) {
						ViStatusTrimWidget.this.sendCommand(ViLayer.ESCAPE);
						PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage().getActiveEditor().setFocus();
					} else if (command.startsWith("/") || command.startsWith("?")) {
						// One character appended, e.g. "/fo" becoming "/foo": only "o" is appended
						// and the search is evaluated again.
						if (command.length() == ViStatusTrimWidget.this.lastCommand.length()+1 &&
							ViStatusTrimWidget.this.lastCommand.equals(command.substring(0, command.length()-1))) {
							
							BufferEvaluator.getInstance().appendAndEval(command.substring(command.length()-1));
						} else if (command.length() == ViStatusTrimWidget.this.lastCommand.length()-1 &&
								command.equals(ViStatusTrimWidget.this.lastCommand.substring(0, ViStatusTrimWidget.this.lastCommand.length()-1))) {
							BufferEvaluator.getInstance().backspacePressed();
							BufferEvaluator.getInstance().eval();
						} else {
							// Any other change, such as a paste: the first character becomes the
							// buffer command and the rest is replayed key by key, e.g. "/abc" sets
							// "/" and sends a, b, c.
							Buffer.getInstance().setCommand(command.substring(0, 1));
							if (command.length() > 1) {
								ViStatusTrimWidget.this.sendCommand(text.getText().substring(1));
							}
						}
					}
				}
				
				ViStatusTrimWidget.this.lastCommand = command;
		}
		
	
	};

	public static ViStatusTrimWidget getInstance(IWorkbenchWindow window) {
		return instances.get(window);
	}

	/**
	 * The listener is detached while writing so the message is not sent back as user input. It is
	 * reattached only for ":", "/" and "?" prompts, which also enable and focus the field with the
	 * caret at the end. Other messages disable the field and leave the listener detached.
	 */
	public void setMessage(String message) {
		disableModificationNotification();
		text.setText(message);
		if (message.startsWith(":") || message.startsWith("/") || message.startsWith("?")) {
			text.setEnabled(true);
			text.setFocus();
			text.setSelection(text.getText().length());
			enableModificationNotification();
		} else {
			text.setEnabled(false);
		}
	}

	public void setMode(String mode) {
		label.setText(mode);
	}

	@Override
	protected Control createControl(Composite parent) {
		// Registered before any control exists, so getInstance for this window returns this widget
		// from here on.
		instances.put(getWorkbenchWindow(), this);
		ViLayerManager.getInstance().setStatusLineManager(this);
		
		Composite comp = new Composite(parent, SWT.NONE);
		GridLayout layout = new GridLayout(2, false);
		layout.horizontalSpacing = 2;
		layout.marginTop = 0;
		layout.marginBottom = 0;
		layout.marginHeight = 0;
		comp.setLayout(layout);

		label = new Label(comp, SWT.CENTER);
		GridData labelGridData = new GridData(GridData.FILL_BOTH);
		labelGridData.verticalAlignment = SWT.CENTER;
		label.setLayoutData(labelGridData);
		label.setText(" Command mode: ");
		
		String os = Platform.getOS();
		// On macOS the field gets no border and no layout data.
		if (os.equals(Platform.OS_MACOSX)) {
			text = new Text(comp, SWT.H_SCROLL | SWT.SINGLE);
		} else {
			text = new Text(comp, SWT.BORDER | SWT.H_SCROLL | SWT.SINGLE);
			text.setLayoutData(new GridData(GridData.FILL_BOTH));
		}
		
		// Placeholder shown, with the field disabled, until the first message arrives.
		text.setText("-------------------------------");
		// Keep the focus in the command line when tab traversal is requested.
		text.addTraverseListener(new TraverseListener() {

			@Override
			public void keyTraversed(TraverseEvent e) {
				switch (e.detail) {
				case SWT.TRAVERSE_TAB_PREVIOUS:
				case SWT.TRAVERSE_TAB_NEXT:
					e.doit = false;
					break;
				default:
					break;
				}

			}
		});
		
		text.setEnabled(false);
		enableModificationNotification();
		text.addKeyListener(new KeyAdapter(){
			public void keyPressed(KeyEvent event) {

				if (!text.isFocusControl()) return;

				String command = text.getText();

				if (event.keyCode == SWT.CR || event.keyCode == SWT.KEYPAD_CR) {
					// A ":" line is sent whole with its newline; search text was already relayed
					// as it was typed, so only the newline is sent.
					if (command.startsWith(":")) {
						Buffer.getInstance().setCommand("");
						sendCommand(command + "\n");
					} else {
						sendCommand("\n");
					}
					PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage().getActiveEditor().setFocus();
				} else if (event.keyCode == SWT.ARROW_UP) {
					// sendCommand sends a string one character at a time, so "<CU>" becomes four
					// key events; doit false keeps the caret from moving.
					sendCommand("<CU>");
					event.doit = false;
				} else if (event.keyCode == SWT.ARROW_DOWN) {
					sendCommand("<CD>");
					event.doit = false;
				} else if (event.keyCode == SWT.TAB) {
					// Inserts the literal text "<TAB>", which the modify listener then handles
					// like typed input.
					text.insert("<TAB>");
				} else if (event.keyCode == SWT.ESC) {
					sendCommand((char)event.keyCode);
					PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage().getActiveEditor().setFocus();
				}
			}
		});
		
		return comp;
	}
	
	@Override
	public void dispose() {
		isDisposed = true;
		// Removes by value because no window is at hand here.
		instances.values().remove(this);
		super.dispose();
	}

	public boolean isDisposed() {
		return isDisposed;
	}

	private void enableModificationNotification() {
		text.addModifyListener(modificationListener);
	}
	private void disableModificationNotification() {
		text.removeModifyListener(modificationListener);
	}

	void sendCommand(String command) {
		// Each character becomes its own ViKeyEvent; an empty string sends nothing.
		for (int i = 0; i < command.length(); i++) {
			sendCommand(command.charAt(i));
		}
	}
	
	void sendCommand(char command) {
		ViKeyEvent e = new ViKeyEvent(command, 0, 0);
		// Events go to whichever layer is current when this is called.
		ViLayer layer = ViLayerManager.getInstance().getCurrentLayer();
		layer.acceptKeyEvent(e);
	}
	
	@Override
	public void setStatusLine(String status) {
		// Don't show status line messages in widget mode.
	}

	
}
