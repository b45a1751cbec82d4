/*
 * Turns a page for a volume key by flinging from (-1, -1), with direction -1 forward and 1
 * backward. Parameters are ignored, and unlike TurnPageAction no isEnabled override here checks
 * the finger-scrolling setting.
 */
package org.geometerplus.android.fbreader.action;

import org.geometerplus.android.fbreader.FBReader;
import org.geometerplus.fbreader.fbreader.options.PageTurningOptions;

import unnamed.ReaderConfigManager;

class VolumeKeyTurnPageAction extends FBAction {
    private final boolean myForward;

    public VolumeKeyTurnPageAction(FBReader fbreader, boolean forward) {
        super(fbreader);
        myForward = forward;
    }

    @Override
    public void run(Object... params) {
        PageTurningOptions pageTurningOptions = ReaderConfigManager.getInstance().getSettings().pageTurningOptions;
        this.fbReader.getViewWidget().flingWithDirection(-1,-1,myForward ? -1 : 1);
    }
}
