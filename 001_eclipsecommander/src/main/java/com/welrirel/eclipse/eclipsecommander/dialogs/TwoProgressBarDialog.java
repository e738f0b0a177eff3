/*
 * Non-blocking modal progress dialog for a copy or move that a worker thread performs. It shows
 * one bar for the current file and one for the whole job, plus labels for the operation, source,
 * destination and a speed and time-left line. The constructor takes the job's total byte count.
 * The worker then calls the setters and fileCompletion, which hand their work to the SWT UI thread
 * through Display.getDefault(). The worker polls isCanceled and calls workerEnded as its last
 * step. Each queued update checks isDisposed, because the dialog may have closed before the update
 * runs.
 */
package com.welrirel.eclipse.eclipsecommander.dialogs;

import com.welrirel.eclipse.eclipsecommander.utils.MyFileUtils;

import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.MouseAdapter;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.ProgressBar;
import org.eclipse.swt.widgets.Shell;

public class TwoProgressBarDialog extends Dialog {

	/**
	 * Set by Cancel, by mouse or keyboard, or by closing the dialog with Escape; the worker must poll
	 * isCanceled.
	 */
	private boolean canceled;
	private ProgressBar fileProgressBar;
	private ProgressBar totalProgressBar;
	private Label lblSourcefile;
	private Label lblDestinationfile;
	private Label operationLabel;
	private Label subtaskCompletionLabel;
	private Label totalCompletionLabel;
	/**
	 * Bytes in the whole job, set once. It is the base for the total bar and for the time-left
	 * estimate.
	 */
	private long totalFileSize;
	/**
	 * Running sum of the bytes reported through fileCompletion; it is touched only on the UI
	 * thread.
	 */
	private long allBytesCopied = 0;
	private Label speedLabel;
	/**
	 * Start of the current speed window. It is set when the dialog object is built, not when
	 * copying begins.
	 */
	private long lastSpeedMeasurement = System.currentTimeMillis();
	/**
	 * Bytes reported since lastSpeedMeasurement; reset to 0 each time the speed is computed.
	 */
	private long accumulatedBytesCopied = 0;

	/**
	 * Create the dialog.
	 * 
	 * @param parentShell
	 */
	public TwoProgressBarDialog(Shell parentShell, long totalFileSize) {
		super(parentShell);
		// open() returns at once, so the caller can start the worker while the dialog is showing.
		setBlockOnOpen(false);
		setShellStyle(SWT.TITLE | SWT.APPLICATION_MODAL);
		this.totalFileSize = totalFileSize;
	}

	/**
	 * Create contents of the dialog.
	 * 
	 * @param parent
	 */
	@Override
	protected Control createDialogArea(Composite parent) {
		Composite container = (Composite) super.createDialogArea(parent);
		GridLayout gridLayout = (GridLayout) container.getLayout();
		// Three columns per row: a caption, a value or bar, and a percentage. Empty Labels fill
		// the unused cells.
		gridLayout.numColumns = 3;

		operationLabel = new Label(container, SWT.NONE);
		operationLabel.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, false,
				false, 1, 1));
		operationLabel.setText("Operation:");

		lblSourcefile = new Label(container, SWT.NONE);
		lblSourcefile.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true,
				false, 1, 1));
		lblSourcefile.setText("SourceFile");
		new Label(container, SWT.NONE);

		Label lblTo = new Label(container, SWT.NONE);
		lblTo.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, false, false, 1,
				1));
		lblTo.setText("To:");

		lblDestinationfile = new Label(container, SWT.NONE);
		lblDestinationfile.setLayoutData(new GridData(SWT.FILL, SWT.CENTER,
				true, false, 1, 1));
		lblDestinationfile.setText("DestinationFile");
		new Label(container, SWT.NONE);

		Label lblFile = new Label(container, SWT.NONE);
		lblFile.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, false, false,
				1, 1));
		lblFile.setText("File:");

		fileProgressBar = new ProgressBar(container, SWT.NONE);
		fileProgressBar.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, false,
				false, 1, 1));
		// The bars run from 0 to 100, so fileCompletion can set whole percentages directly.
		fileProgressBar.setMaximum(100);

		subtaskCompletionLabel = new Label(container, SWT.NONE);
		subtaskCompletionLabel.setLayoutData(new GridData(SWT.FILL,
				SWT.CENTER, false, false, 1, 1));
		subtaskCompletionLabel.setText("100%");

		Label lblTotal = new Label(container, SWT.NONE);
		lblTotal.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, false, false,
				1, 1));
		lblTotal.setText("Total:");

		totalProgressBar = new ProgressBar(container, SWT.NONE);
		totalProgressBar.setLayoutData(new GridData(SWT.FILL, SWT.CENTER,
				false, false, 1, 1));
		totalProgressBar.setMaximum(100);

		totalCompletionLabel = new Label(container, SWT.NONE);
		totalCompletionLabel.setLayoutData(new GridData(SWT.FILL, SWT.CENTER,
				false, false, 1, 1));
		totalCompletionLabel.setText("100%");
		
		new Label(container, SWT.NONE);

		speedLabel = new Label(container, SWT.NONE);
		speedLabel.setAlignment(SWT.CENTER);
		speedLabel.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false,
				1, 1));
		speedLabel.setText("0 bytes/s - 0s");
		new Label(container, SWT.NONE);

		return container;
	}

	/**
	 * Create contents of the button bar.
	 * 
	 * @param parent
	 */
	@Override
	protected void createButtonsForButtonBar(Composite parent) {
		Button button = createButton(parent, IDialogConstants.CANCEL_ID,
				IDialogConstants.CANCEL_LABEL, false);
		// Sets the flag on mouse-down; cancelPressed sets it again when the button is selected.
		button.addMouseListener(new MouseAdapter() {
			public void mouseDown(MouseEvent e) {
				canceled = true;
			}
		});
	}

	@Override
	protected void cancelPressed() {
		canceled = true;
		super.cancelPressed();
	}

	@Override
	protected void handleShellCloseEvent() {
		canceled = true;
		super.handleShellCloseEvent();
	}

	/**
	 * Return the initial size of the dialog.
	 */
	@Override
	protected Point getInitialSize() {
		return new Point(500, 215);
	}

	public void setSourceLabel(final String text) {
		// asyncExec queues the change on the UI thread and returns at once, so the worker never
		// waits for label text.
		Display.getDefault().asyncExec(new Runnable() {
			@Override
			public void run() {
				if (!lblSourcefile.isDisposed()) {
					lblSourcefile.setText(text);
				}
			}
		});
	}

	public void setDestinationLabel(final String text) {
		Display.getDefault().asyncExec(new Runnable() {
			@Override
			public void run() {
				if (!lblDestinationfile.isDisposed()) {
					lblDestinationfile.setText(text);
				}
			}
		});
	}

	public void setOperationLabel(final String text) {
		Display.getDefault().asyncExec(new Runnable() {
			@Override
			public void run() {
				if (!operationLabel.isDisposed()) {
					// The layout is redone because the new text, with its colon, can change the
					// width of the first column.
					operationLabel.setText(text + ":");
					operationLabel.getParent().layout();
				}
			}
		});
	}

	public boolean isCanceled() {
		return canceled;
	}

	/**
	 * Called by the worker as its last step: wakes the UI thread that waits for the worker to end,
	 * as it may sleep with no event pending.
	 */
	public void workerEnded() {
		// Captured here, because Thread.currentThread() inside the runnable would return the UI
		// thread. Posting the runnable wakes a sleeping UI thread, and the join there returns once
		// the worker has finished.
		final Thread worker = Thread.currentThread();
		Display.getDefault().asyncExec(() -> {
			try {
				worker.join();
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		});
	}

	public void fileCompletion(final long bytesCopied, final long position,
			final long fileSize) {
		// syncExec blocks the worker until this update has run, which paces the worker to the UI
		// and keeps every counter on one thread.
		Display.getDefault().syncExec(new Runnable() {
			@Override
			public void run() {
				if (!fileProgressBar.isDisposed()
						&& !totalProgressBar.isDisposed()) {
					accumulatedBytesCopied += bytesCopied;
					long currentTime = System.currentTimeMillis();
					long timeSinceLastMeasurement = currentTime
							- lastSpeedMeasurement;
					// The speed is recomputed at most every 2 seconds from the bytes gathered in
					// that window. Example: 10,485,760 bytes in 2,500 ms gives 4,194,304 bytes/s,
					// and with 41,943,040 bytes left the estimate is 10 s. The bytes left are
					// counted before this call's bytes are added to allBytesCopied.
					if (timeSinceLastMeasurement > 2000) {
						// bytes per second
						long speed = accumulatedBytesCopied * 1000
								/ timeSinceLastMeasurement;
						lastSpeedMeasurement = currentTime;
						accumulatedBytesCopied = 0;
						// A speed of zero would divide by zero, so the estimate falls back to 0 s.
						long timeToFinish = speed > 0 ? (totalFileSize - allBytesCopied)
								/ speed : 0;
						speedLabel.setText(MyFileUtils
								.byteCountToDisplaySize(speed)
								+ "/s"
								+ " - "
								+ convertToTime(timeToFinish));
					}
					allBytesCopied += bytesCopied;
					int filePercentageDone = 100;
					// An empty file shows 100% instead of dividing by zero. The file bar uses
					// position, not a running sum: position 300 of 1200 gives 25%.
					if (fileSize != 0) {
						filePercentageDone = (int) (position * 100l / fileSize);
					}
					fileProgressBar.setSelection(filePercentageDone);
					subtaskCompletionLabel.setText(String
							.valueOf(filePercentageDone) + "%");
					int totalPercentageDone = 100;
					// allBytesCopied of 750 out of a totalFileSize of 3000 gives 25%, and a zero
					// total shows 100%.
					if (totalFileSize != 0) {
						totalPercentageDone = (int) (allBytesCopied * 100l / totalFileSize);
					}
					totalProgressBar.setSelection(totalPercentageDone);
					totalCompletionLabel.setText(String
							.valueOf(totalPercentageDone) + "%");
				}
			}
		});
	}

	/**
	 * Splits seconds into hours, minutes and seconds and leaves out leading zero units: 3725 gives
	 * "1h 2m 5s", 125 gives "2m 5s", and 42 gives "42s".
	 */
	private String convertToTime(long time) {
		String timeStr = "";
		long h = (time / 3600);
		long m = (time % 3600) / 60;
		long s = (time % 60);
		if (h > 0) {
			timeStr = h + "h " + m + "m " + s + "s";
		} else if (m > 0) {
			timeStr = m + "m " + s + "s";
		} else {
			timeStr = s + "s";
		}
		return timeStr;
	}
}
