/*
 * Turns one page forward or backward by a fling on the reader view, and counts as enabled only
 * when finger scrolling is set to a tapping mode.
 */
package org.geometerplus.android.fbreader.action;

import org.geometerplus.android.fbreader.FBReader;
import org.geometerplus.fbreader.fbreader.options.PageTurningOptions;

import unnamed.ReaderConfigManager;

class TurnPageAction extends FBAction {
	private final boolean myForward;

	public TurnPageAction(FBReader fbreader, boolean forward) {
		super(fbreader);
		myForward = forward;
	}

	/**
	 * Enabled for byTap and byTapAndFlick; any other finger-scrolling setting disables it.
	 */
	@Override
	public boolean isEnabled() {
		final PageTurningOptions.FingerScrollingType type =
			ReaderConfigManager.getInstance().getSettings().pageTurningOptions.FingerScrolling.getValue();
		return
			type == PageTurningOptions.FingerScrollingType.byTap ||
			type == PageTurningOptions.FingerScrollingType.byTapAndFlick;
	}

	@Override
	public void run(Object... params) {
		if (fbReader.getViewWidget() == null) {
			return;
		}
		PageTurningOptions pageTurningOptions = ReaderConfigManager.getInstance().getSettings().pageTurningOptions;
		// Two Integer parameters give the fling's starting point, and anything else uses (-1, -1);
		// the direction is -1 forward and 1 backward.
		if (params.length == 2 && params[0] instanceof Integer && params[1] instanceof Integer) {
			int x, y;
			x = (Integer) params[0];
			y = (Integer) params[1];
			this.fbReader.getViewWidget().flingWithDirection(x, y, myForward ? -1 : 1);
		} else {
			this.fbReader.getViewWidget().flingWithDirection(-1, -1, myForward ? -1 : 1);
		}

	}
}
