/*
 * The shelf gets the top view from getView, then steers its login bar, banner playback and
 * visibility, edit mode and sign-in loading through the other calls.
 */
package com.torlebex.qmreader.bridge.bookstore;

import android.view.View;

/**
 * 书架顶部（书城模块提供）：登录条、banner 与签到
 */
public interface IShelfTopViewBridge {

    View getView();

    void setLoginLayoutVisibility(int status);

    void hideRedPoint();

    void setEditMode(boolean isEditMode);

    void setBannerPlaying(boolean isPlaying);

    void setBannerBookShowStat();

    boolean checkIsLoadSignIn();

    boolean isFirstLoadSignIn();

    void isRefresh(boolean isRefresh);

    void setBannerVisibility(boolean visible);

    void getBannerData();

    void getSignInInfo(boolean canChangeShowStyle);
}
