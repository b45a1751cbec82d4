package org.geometerplus.android.fbreader.action;

import org.geometerplus.android.fbreader.FBReader;

/**
 * A reader action that works on the reader screen it was made for.
 */
public abstract class FBAction extends ZLAction {
    protected final FBReader fbReader;

    public FBAction(FBReader fbReader) {
        this.fbReader = fbReader;
    }
}
