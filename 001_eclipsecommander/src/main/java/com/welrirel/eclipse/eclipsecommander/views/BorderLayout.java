package com.welrirel.eclipse.eclipsecommander.views;

/**
 * Regions of a border layout; the view's sash form is laid out as its centre.
 */
public class BorderLayout {
	/**
	 * The regions are the values 0 to 4; BorderData holds one of them.
	 */
	public static final int NORTH = 0;
	public static final int SOUTH = 1;
	public static final int CENTER = 2;
	public static final int EAST = 3;
	public static final int WEST = 4;

	/** Layout data naming the region a control takes. */
	public static class BorderData {
		public final int region;

		public BorderData(int region) {
			this.region = region;
		}
	}
}
