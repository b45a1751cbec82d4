package org.geometerplus.android.fbreader.action;

import com.torlebex.newreader.pageprovider.PageFactory;
import com.torlebex.qmreader.reader.config.WallPaper;

import org.geometerplus.android.fbreader.FBReader;

import unnamed.EventObservable;
import unnamed.ReaderConfigManager;

public class SwitchProfileAction extends FBAction {
    public static final String ID = "Switch_WallPaper";

    public SwitchProfileAction(FBReader baseActivity) {
        super(baseActivity);
    }

    @Override
    public void run(Object... params) {
        // Only a WallPaper param has an effect; anything else is ignored. params itself must be
        // non-null.
        if (params.length > 0) {
            if (params[0] instanceof WallPaper) {
                final WallPaper profile = (WallPaper) params[0];
                ReaderConfigManager.getInstance().getWallPaperConfig().setWallPaper(profile);
                if (fbReader.getFBReaderApp() != null) {
                    PageFactory pageFactory = fbReader.getFBReaderApp().getPageFactory();
                    if (pageFactory != null) {
                        // The page manager lays the pages out again and the pages kept are drawn
                        // again on the new background; they are not refilled as in the font actions.
                        pageFactory.refreshCurrentPage();
                        pageFactory.refreshPageManager();
                    }
                }
                if (fbReader.getViewWidget() != null) {
                    fbReader.getViewWidget().invalidate();
                }
                // The paragraph comments' bubbles take the new theme's colours.
                fbReader.getParaCommentManager().onThemeChanged(profile.getThemeType());
                //切换时同步通知对应的主题类型
                EventObservable.getInstance().notifyThemeChanged(profile.getThemeType());
                // The reader's views (the menu's bars and panels) take the theme's colours.
                fbReader.applySkin();
            }
        }
    }
}
