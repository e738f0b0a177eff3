/*
 * Hooks vi key handling into the workbench once it starts. earlyStartup defers to the display
 * thread, registers a window listener and watches every open window, and watch adds one shared
 * part listener to each window's part service. Text editors get a ViLayer lazily in layerOf, which
 * also prepends a verify-key listener to the editor's viewer so keys reach the layer before the
 * editor, and stores the layer in a map keyed by editor. Activating a part that has a layer makes
 * it ViLayerManager's current layer, and closing a part drops its entry.
 */
package com.welrirel.viplugineclipse;

import com.welrirel.viplugineclipse.viimplementation.layer.ViLayer;
import com.welrirel.viplugineclipse.viimplementation.util.ViKeyEvent;

import java.util.HashMap;
import java.util.Map;

import org.eclipse.jface.text.ITextOperationTarget;
import org.eclipse.jface.text.ITextViewer;
import org.eclipse.jface.text.ITextViewerExtension;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.VerifyKeyListener;
import org.eclipse.swt.events.VerifyEvent;
import org.eclipse.ui.IPartListener2;
import org.eclipse.ui.IStartup;
import org.eclipse.ui.IWindowListener;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.IWorkbenchPart;
import org.eclipse.ui.IWorkbenchPartReference;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.texteditor.ITextEditor;

/**
 * Starts vi editing in the workbench: every text editor gets a layer that its keys go through
 * first, and the layer of the active editor is the current one.
 */
public class ViStartup implements IStartup {
	/**
	 * Filled only by layerOf and emptied per part on close, so an editor in the map has exactly
	 * one layer and one key listener.
	 */
	private final Map<ITextEditor, ViLayer> layers = new HashMap<ITextEditor, ViLayer>();

	private final IPartListener2 partListener = new IPartListener2() {
		public void partActivated(IWorkbenchPartReference reference) {
			// getPart(false) does not restore a part that is not created yet; a null or non-text
			// part yields no layer and leaves the current layer unchanged.
			ViLayer layer = layerOf(reference.getPart(false));
			if (layer != null) {
				ViLayerManager.getInstance().setCurrentLayer(layer);
			}
		}

		public void partOpened(IWorkbenchPartReference reference) {
			// Opening only builds the layer and its key listener ahead of activation; the returned
			// layer is not needed here.
			layerOf(reference.getPart(false));
		}

		public void partClosed(IWorkbenchPartReference reference) {
			// Removal is by part, so closing a part that is not a text editor removes nothing.
			layers.remove(reference.getPart(false));
		}
	};

	private final IWindowListener windowListener = new IWindowListener() {
		public void windowOpened(IWorkbenchWindow window) {
			// Windows opened after startup need the part listener too; the other window events
			// need no work.
			watch(window);
		}

		public void windowActivated(IWorkbenchWindow window) {
		}

		public void windowDeactivated(IWorkbenchWindow window) {
		}

		public void windowClosed(IWorkbenchWindow window) {
		}
	};

	public void earlyStartup() {
		final IWorkbench workbench = PlatformUI.getWorkbench();
		// asyncExec runs the setup later on the display's UI thread, where windows, part services
		// and viewers are used.
		workbench.getDisplay().asyncExec(new Runnable() {
			public void run() {
				workbench.addWindowListener(windowListener);
				// This covers windows already open when the listener is added; windowOpened covers
				// those opened afterwards.
				for (IWorkbenchWindow window : workbench.getWorkbenchWindows()) {
					watch(window);
				}
			}
		});
	}

	private void watch(IWorkbenchWindow window) {
		window.getPartService().addPartListener(partListener);
		// An editor that is already active gets no partActivated event for this new listener, so
		// its layer is made current here.
		if (window.getActivePage() != null && window.getActivePage().getActiveEditor() != null) {
			ViLayer layer = layerOf(window.getActivePage().getActiveEditor());
			if (layer != null) {
				ViLayerManager.getInstance().setCurrentLayer(layer);
			}
		}
	}

	/** The layer of a text editor, made on first sight; null for any other part. */
	private ViLayer layerOf(IWorkbenchPart part) {
		if (!(part instanceof ITextEditor)) {
			return null;
		}
		ITextEditor editor = (ITextEditor) part;
		ViLayer layer = layers.get(editor);
		// The viewer comes from the editor's ITextOperationTarget adapter. A layer is made only
		// when that adapter is a viewer with the extension that can prepend a key listener;
		// otherwise null is returned and the check runs again on the next call.
		Object target = editor.getAdapter(ITextOperationTarget.class);
		if (layer == null && target instanceof ITextViewer && target instanceof ITextViewerExtension) {
			ITextViewer viewer = (ITextViewer) target;
			final ViLayer created = new ViLayer(new EditorImplementation(new DocumentAdapter(viewer.getDocument()), editor, viewer));
			((ITextViewerExtension) viewer).prependVerifyKeyListener(new VerifyKeyListener() {
				// A prepended listener sees each key before the editor does. Clearing doit when
				// the layer accepts the key stops the editor from handling it, while keys the
				// layer declines reach the editor as usual.
				public void verifyKey(VerifyEvent event) {
					ViKeyEvent key = toViKey(event);
					if (key != null && created.acceptKeyEvent(key)) {
						event.doit = false;
					}
				}
			});
			layers.put(editor, created);
			layer = created;
		}
		return layer;
	}

	/** The key as the layer reads it: arrows by key code, Enter as "\n"; null for keys it leaves alone. */
	private static ViKeyEvent toViKey(VerifyEvent event) {
		// An arrow with no modifier maps to KEY_UP plus its index in this array, so the right
		// arrow becomes KEY_UP + 3.
		int[] arrows = { SWT.ARROW_UP, SWT.ARROW_DOWN, SWT.ARROW_LEFT, SWT.ARROW_RIGHT };
		for (int i = 0; i < arrows.length; i++) {
			if (event.keyCode == arrows[i] && event.stateMask == 0) {
				return new ViKeyEvent((char) 0, ViLayer.KEY_UP + i, 0);
			}
		}
		// Keys with no character, any Alt or Command key, and Ctrl keys other than character 0x12
		// (the character CommandExecutor runs as redo) go to the editor untouched.
		if (event.character == 0 || ((event.stateMask & (SWT.ALT | SWT.COMMAND)) != 0)
				|| ((event.stateMask & SWT.CTRL) != 0 && event.character != 0x12)) {
			return null;
		}
		// SWT reports Enter as '\r'. The layer gets '\n' instead, with the key code and modifier
		// mask passed on unchanged.
		return new ViKeyEvent(event.character == '\r' ? '\n' : event.character, event.keyCode, event.stateMask);
	}
}
