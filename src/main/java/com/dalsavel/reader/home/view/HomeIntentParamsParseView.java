/*
 * Reads the home screen's launch extras: a non-empty scheme is handed once to LinkNavigator and
 * then blanked, so a later pass over the same intent skips it. A page extra selects that tab
 * through the view model's switch-tab LiveData.
 */
package com.dalsavel.reader.home.view;

import android.app.Activity;
import android.content.Intent;

import com.torlebex.qmsdk.base.ui.BaseProjectActivity;
import com.torlebex.qmutil.TextUtil;

import unnamed.LinkNavigator;

public class HomeIntentParamsParseView extends HomeBaseView {

    public HomeIntentParamsParseView(BaseProjectActivity baseProjectActivity) {
        super(baseProjectActivity);
    }

    /**
     * 解析处理意图启动参数
     *
     * @param intent          Intent
     * @param isFromNewIntent 是否来自新的Intent
     */
    public void handleIntentParams(Intent intent, boolean isFromNewIntent) {
        if (intent.hasExtra("INTENT_HOME_SCHEME") && TextUtil.isNotEmpty(intent.getStringExtra("INTENT_HOME_SCHEME"))) {
            String scheme = intent.getStringExtra("INTENT_HOME_SCHEME");
            LinkNavigator.create(getSelfContext(), false, true).handleUri(scheme);
            intent.putExtra("INTENT_HOME_SCHEME", "");
        }
        if (intent.hasExtra("INTENT_HOME_PAGE")) {
            // getIntExtra falls back to 0 when the value is not an int.
            int tab = intent.getIntExtra("INTENT_HOME_PAGE", 0);
            getViewModel().setCurrentTab(tab);//更改当前
            getViewModel().getSwitchTabLiveData().setValue(tab);//更改view
        } else {
            // With no page extra, a first launch dispatches the stored tab so the pager shows it,
            // while a new intent leaves the current page as it is.
            if (!isFromNewIntent) {
                getViewModel().getSwitchTabLiveData().setValue(getViewModel().getCurrentTab());
            }
        }
        // 分发第二层级页面push
        if (intent.hasExtra("INTENT_HOME_SECONDARY_PAGE") && isFromNewIntent) {
            ((Activity) getSelfContext()).getWindow().getDecorView().postDelayed(new Runnable() {
                @Override
                public void run() {
                    // After 50 ms an empty string is posted, which only makes the bookstore-tab
                    // observer refresh the page at index 1.
                    getViewModel().getBookStoreTabLiveData().postValue("");
                }
            }, 50);
        }
    }
}
