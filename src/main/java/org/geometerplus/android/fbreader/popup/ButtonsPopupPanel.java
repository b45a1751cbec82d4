package org.geometerplus.android.fbreader.popup;

import org.geometerplus.android.fbreader.FBReader;

/**
 * A reader popup with its own window of views and buttons.
 */
public abstract class ButtonsPopupPanel extends CustomPopupPanel {

    public ButtonsPopupPanel(FBReader fbReader) {
        super(fbReader);
    }
}
