package org.geometerplus.android.fbreader.action;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;

import org.geometerplus.android.fbreader.FBReader;
import org.geometerplus.zlibrary.text.view.ZLTextHyperlink;

/**
 * Follows a link tapped in the text: params[0] is the ZLTextHyperlink. An external link opens in
 * the browser; the text engine keeps no labels, so internal links lead nowhere.
 */
class ProcessHyperlinkAction extends FBAction {

    public ProcessHyperlinkAction(FBReader fbReader) {
        super(fbReader);
    }

    @Override
    public void run(Object... params) {
        if (params.length == 0 || !(params[0] instanceof ZLTextHyperlink)) {
            return;
        }
        ZLTextHyperlink hyperlink = (ZLTextHyperlink) params[0];
        if (hyperlink.Id == null) {
            return;
        }
        if (hyperlink.Type == ZLTextHyperlink.EXTERNAL) {
            try {
                fbReader.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(hyperlink.Id)));
            } catch (ActivityNotFoundException e) {
                // no browser: the link stays unopened
            }
        }
    }
}
