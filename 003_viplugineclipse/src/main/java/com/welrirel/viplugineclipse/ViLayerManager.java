package com.welrirel.viplugineclipse;

import com.welrirel.viplugineclipse.viimplementation.interfaces.IViStatusLineManager;
import com.welrirel.viplugineclipse.viimplementation.layer.ViLayer;

import org.eclipse.jface.text.Document;

/**
 * Knows the layer keys go to: the layer of the active editor in the workbench, and without a
 * workbench one layer over an in-memory document. Also holds where mode and command line are
 * shown.
 */
public class ViLayerManager {
	/**
	 * A status line that does nothing, so callers never test for null. setStatusLineManager(null)
	 * falls back to it.
	 */
	private static final IViStatusLineManager NO_STATUS_LINE = new IViStatusLineManager() {
		public void setMessage(String message) {
		}

		public void setMode(String mode) {
		}

		public void setStatusLine(String status) {
		}
	};

	private static final ViLayerManager instance = new ViLayerManager();

	private ViLayer currentLayer;
	private IViStatusLineManager statusLineManager = NO_STATUS_LINE;

	public static ViLayerManager getInstance() {
		return instance;
	}

	public ViLayer getCurrentLayer() {
		if (currentLayer == null) {
			// Made on the first call without a workbench. It stays the current layer until
			// setCurrentLayer replaces it.
			currentLayer = new ViLayer(new EditorImplementation(new DocumentAdapter(new Document())));
		}
		return currentLayer;
	}

	/** Makes the layer the one keys go to, and shows its mode. */
	public void setCurrentLayer(ViLayer layer) {
		currentLayer = layer;
		// layer must not be null, since its mode is shown at once.
		layer.showMode();
	}

	public IViStatusLineManager getStatusLineManager() {
		return statusLineManager;
	}

	public void setStatusLineManager(IViStatusLineManager manager) {
		statusLineManager = manager != null ? manager : NO_STATUS_LINE;
	}
}
