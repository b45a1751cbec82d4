/*
 * Sets the base style's line spacing to the code given at construction, then updates page progress
 * and reloads pages; ReaderActionManager registers the codes "0", "1" and "2".
 */
package org.geometerplus.android.fbreader.action;

import android.text.TextUtils;

import org.geometerplus.android.fbreader.FBReader;

import unnamed.PageProgressUtils;
import unnamed.ReaderConfigManager;

class ChangeLineSpaceAction extends FBAction {
    private static final String TAG = "ChangeLineSpaceAction";
    private final String myType;

    public ChangeLineSpaceAction(FBReader fbreader, String type) {
        super(fbreader);
        myType = type;
    }

    @Override
    public void run(Object... params) {

        // A null or empty code makes the action do nothing, with no refresh.
        if (TextUtils.isEmpty(myType)){
            return;
        }
        ReaderConfigManager.getInstance().getStyleManager().getBaseStyle().setLineSpace(myType);
        PageProgressUtils.updateProgress();

        this.fbReader.getFBReaderApp().getPageFactory().reloadPages();


    }
}
