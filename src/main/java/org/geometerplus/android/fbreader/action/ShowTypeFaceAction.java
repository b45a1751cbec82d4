package org.geometerplus.android.fbreader.action;

import android.content.Intent;

import com.torlebex.qmreader.reader.ui.ReadFontSettingActivity;

import org.geometerplus.android.fbreader.FBReader;

/**
 * Opens the font settings screen, where the reader picks and downloads typefaces.
 */
class ShowTypeFaceAction extends FBAction {

    public ShowTypeFaceAction(FBReader fbReader) {
        super(fbReader);
    }

    @Override
    public void run(Object... params) {
        fbReader.startActivity(new Intent(fbReader, ReadFontSettingActivity.class));
    }
}
