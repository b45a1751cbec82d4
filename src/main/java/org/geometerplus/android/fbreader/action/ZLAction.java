/*
 * Abstract action whose run is guarded by isEnabled, which by default follows isVisible.
 */
package org.geometerplus.android.fbreader.action;

import org.zenvovel.util.Boolean3;

public abstract class ZLAction {

	public boolean isVisible() {
		return true;
	}

	public boolean isEnabled() {
		// Overriding only isVisible to return false also makes checkAndRun skip run and return
		// false.
		return isVisible();
	}

	public Boolean3 isChecked() {
		return Boolean3.UNDEFINED;
	}

	public abstract void run(Object ... params);

	/**
	 * 当 Action 可用的时候，执行，并且返回 true，否则返回 false
	 */
	public final boolean checkAndRun(Object ... params) {
		if (!isEnabled()) {
			return false;
		}
		run(params);
		return true;
	}
}
