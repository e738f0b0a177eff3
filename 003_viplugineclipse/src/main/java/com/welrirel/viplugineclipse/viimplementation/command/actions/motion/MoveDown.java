package com.welrirel.viplugineclipse.viimplementation.command.actions.motion;

import com.welrirel.viplugineclipse.ViLayerManager;
import com.welrirel.viplugineclipse.viimplementation.command.Motions;
import com.welrirel.viplugineclipse.viimplementation.command.Target;
import com.welrirel.viplugineclipse.viimplementation.layer.ViLayer;

/**
 * Moves the cursor of the current layer counter lines in the direction (1 down, -1 up), to the
 * wanted column or, with toFirstNonBlank, to the first non-blank (as + and - do).
 */
public class MoveDown {
	private final int counter;
	private final int direction;
	private final boolean toFirstNonBlank;

	public MoveDown(int counter, int direction, boolean toFirstNonBlank) {
		this.counter = counter;
		this.direction = direction;
		this.toFirstNonBlank = toFirstNonBlank;
	}

	public void execute() {
		ViLayer layer = ViLayerManager.getInstance().getCurrentLayer();
		// "+" and "-" land on the first non-blank, "j" and "k" on the wanted column; a direction
		// of 0 or less goes up.
		String motion = toFirstNonBlank ? (direction > 0 ? "+" : "-") : (direction > 0 ? "j" : "k");
		Target target = new Motions(layer).compute(motion, counter, true, null);
		// The target's offset is taken as it is; setCursor clamps it to the document.
		layer.setCursor(target.offset);
	}
}
