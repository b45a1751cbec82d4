/*
 * Shows the reader popup kept under MenuPopup.ID on the reader screen; any parameters passed to
 * run are ignored.
 */
package org.geometerplus.android.fbreader.action;

import org.geometerplus.android.fbreader.FBReader;
import org.geometerplus.android.fbreader.popup.MenuPopup;

/**
 * Opens the reader's menu popup.
 */
class ShowMenuAction extends FBAction {

    public ShowMenuAction(FBReader fbReader) {
        super(fbReader);
    }

    @Override
    public void run(Object... params) {
        fbReader.showReaderPopup(MenuPopup.ID);
    }
}
