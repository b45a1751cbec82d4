/*
 * Applies each font passed as a parameter to the shared font manager, then updates page progress
 * and rebuilds the reader's pages in the new font.
 */
package org.geometerplus.android.fbreader.action;

import com.torlebex.qmreader.reader.model.CustomFontManager;
import com.torlebex.qmreader.reader.model.response.FontEntityV2;

import org.geometerplus.android.fbreader.FBReader;

import unnamed.PageProgressUtils;

class ChangeFontAction extends FBAction {
    public ChangeFontAction(FBReader fbreader) {
        super(fbreader);
    }

    @Override
    public void run(final Object... params) {

        // Every parameter must be a FontEntityV2 or the cast throws; with no parameters only the
        // refresh runs.
        for (Object param : params) {
            CustomFontManager.getInstance().setFont((FontEntityV2) param);
        }

        PageProgressUtils.updateProgress();

        this.fbReader.getFBReaderApp().getPageFactory().reloadPages();


    }
}
