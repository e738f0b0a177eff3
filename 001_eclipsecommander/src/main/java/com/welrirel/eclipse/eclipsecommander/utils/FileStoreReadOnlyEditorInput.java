/*
 * Wraps an EFS file store as a storage editor input. The editor reads the content through
 * getStorage, whose stream is opened anew on every getContents call. The name, tooltip and
 * existence are read live from the store. equals and hashCode go by the store, so two inputs for
 * one store count as equal, which the workbench uses to match an input to an open editor.
 */
package com.welrirel.eclipse.eclipsecommander.utils;

import java.io.InputStream;

import org.eclipse.core.filesystem.EFS;
import org.eclipse.core.filesystem.IFileStore;
import org.eclipse.core.resources.IStorage;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.Path;
import org.eclipse.core.runtime.Platform;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.ui.IPersistableElement;
import org.eclipse.ui.IStorageEditorInput;

/**
 * An editor input over a file store whose storage is read-only, so the text editor shows the
 * file without letting it be changed.
 */
public class FileStoreReadOnlyEditorInput implements IStorageEditorInput {
	private final IFileStore fileStore;

	public FileStoreReadOnlyEditorInput(IFileStore fileStore) {
		this.fileStore = fileStore;
	}

	public IStorage getStorage() {
		return new IStorage() {
			public InputStream getContents() throws CoreException {
				// EFS.NONE with a null monitor means no options and no progress reporting. Each
				// call returns a fresh stream that the caller must close.
				return fileStore.openInputStream(EFS.NONE, null);
			}

			public IPath getFullPath() {
				// Only the URI's path part is used, so the scheme and host of a non-local store
				// are dropped.
				return new Path(fileStore.toURI().getPath());
			}

			public String getName() {
				return fileStore.getName();
			}

			public boolean isReadOnly() {
				return true;
			}

			public <T> T getAdapter(Class<T> adapter) {
				return null;
			}
		};
	}

	public boolean exists() {
		return fileStore.fetchInfo().exists();
	}

	public ImageDescriptor getImageDescriptor() {
		return null;
	}

	public String getName() {
		return fileStore.getName();
	}

	public IPersistableElement getPersistable() {
		// A null persistable means the input is not saved with the workbench state, so an editor
		// on it is not restored after a restart.
		return null;
	}

	public String getToolTipText() {
		return fileStore.toString();
	}

	public <T> T getAdapter(Class<T> adapter) {
		// Unlike the storage, which adapts to nothing, the input asks the platform's adapter
		// manager.
		return Platform.getAdapterManager().getAdapter(this, adapter);
	}

	public boolean equals(Object other) {
		return other instanceof FileStoreReadOnlyEditorInput && fileStore.equals(((FileStoreReadOnlyEditorInput) other).fileStore);
	}

	public int hashCode() {
		return fileStore.hashCode();
	}
}
