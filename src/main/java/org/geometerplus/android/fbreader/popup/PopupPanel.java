package org.geometerplus.android.fbreader.popup;

import android.view.View;

import org.geometerplus.android.fbreader.FBReader;

/**
 * A popup of the reader screen, known to ReaderPopupManager by its id. show_ builds and shows it,
 * hide_ hides it; getView is its view while it exists.
 */
public abstract class PopupPanel {
    public final FBReader fbReader;

    public PopupPanel(FBReader fbReader) {
        this.fbReader = fbReader;
    }

    /**
     * The id ReaderPopupManager keeps the panel under.
     */
    public abstract String getId();

    public abstract View getView();

    public abstract void show_(Object... args);

    public abstract void hide_();

    /**
     * Hides the reader's active popup; panels that override this then hide themselves.
     */
    public void hideActiveMenu() {
        fbReader.hideActivatePopup();
    }

    /**
     * The reader's settings changed while the panel's view exists; panels that show settings
     * refresh themselves.
     */
    public void update() {
        View view = getView();
        if (view != null) {
            view.invalidate();
        }
    }
}
