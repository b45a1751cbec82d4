/*
 * Base for the reading screen. It keeps the status bar, navigation bar and fullscreen layout in
 * step with two reader options on the ZLAndroidLibrary singleton. As a LifecycleObserver,
 * ON_CREATE snapshots those options, ON_START re-applies the bars, and ON_RESUME and ON_PAUSE
 * forward to ReaderSession. After the first resume, regaining window focus also re-applies the
 * bars. controlSystemUI picks a bar layout, lets an active CustomPopupPanel re-show itself, then
 * calls the overridable controlSystemUI(boolean). A skin inflater factory installed in
 * initLayoutInflater is what applySkin and the clear methods act on.
 */
package com.torlebex.qmreader.base;

import android.graphics.Rect;
import android.os.Bundle;

import androidx.annotation.Nullable;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;

import com.torlebex.qmreader.bridge.BridgeManager;
import com.torlebex.qmservice.reader.entity.KMBook;
import com.torlebex.qmutil.devices.KMSystemBarUtil;

import java.util.ArrayList;
import java.util.List;

import org.geometerplus.android.fbreader.popup.CustomPopupPanel;
import org.geometerplus.android.fbreader.popup.PopupPanel;
import org.geometerplus.fbreader.fbreader.FBReaderApp;
import org.geometerplus.zlibrary.core.library.ZLibrary;
import org.geometerplus.zlibrary.ui.android.library.ZLAndroidLibrary;

import unnamed.BackgroundHelper;
import unnamed.ViewInflater;
import unnamed.ReaderSession;
import unnamed.ReaderSkinInflaterFactory;

/**
 * 阅读器：Activity的基类
 * 主要控制状态栏和导航栏
 */
public abstract class BaseReadActivity extends BaseQMReaderActivity implements LifecycleObserver {
    private static final String TAG = "BaseReadActivity";

    public ZLAndroidLibrary getZLibrary() {
        // Casts the library singleton to its Android implementation, which provides the status bar
        // and fullscreen options.
        return (ZLAndroidLibrary) ZLibrary.Instance();
    }

    /**
     * Pairs a book with an integer open-source code; the class gives no meaning to the integer.
     */
    public static class OpenParams {
        public KMBook book;
        public int openSource;

        public OpenParams(KMBook book, int openSource) {
            this.book = book;
            this.openSource = openSource;
        }
    }

    public FBReaderApp myFBReaderApp;
    public ReaderSkinInflaterFactory mSkinInflaterFactory;

    // for navigation bar
    public List<KMSystemBarUtil.OnNavigationStateListener> mOnNavigationStateListeners = new ArrayList<>();
    /**
     * Read by controlSystemUI together with an active popup to choose how the popup is re-shown.
     */
    public boolean isShowingNavigationBar = false;
    public Rect mNavHeightRect = new Rect();

    // state snapshot for detect change
    public boolean mIsShowSystemUI = false;
    public boolean mIsShowFullScreen = false;
    /**
     * Set by controlSystemUI on every call, not accumulated across calls.
     */
    public boolean mIsScreenChanged = false;

    /**
     * 是否执行过onResume方法
     */
    public boolean isFakeOnResume = false;


    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // Focus changes before the first ON_RESUME are ignored, and so are focus changes while a
        // popup is showing (the default hook says none is).
        if (isFakeOnResume && hasFocus) {
            if (!isPopupShowing()) {
                controlSystemUI();
            }
        }
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_CREATE)
    public void fakeOnCreate() {
        // Baseline that controlSystemUI compares against to detect a switch in layout.
        mIsShowSystemUI = getShowStatusBarFlag();
        mIsShowFullScreen = getShowFullScreenFlag();
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_START)
    public void fakeOnStart() {
        controlSystemUI();
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
    public void fakeOnResume() {
        ReaderSession.getInstance().onResume();
        // Set once and never cleared in this class, so later focus gains keep re-applying the
        // bars.
        isFakeOnResume = true;

    }

    @OnLifecycleEvent(Lifecycle.Event.ON_PAUSE)
    public void fakeOnPause() {
        ReaderSession.getInstance().onPause();
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_STOP)
    public void fakeOnStop() {
    }

    private void controlSystemUI() {
        ZLAndroidLibrary realZLibrary = (ZLAndroidLibrary) ZLibrary.Instance();
        boolean isShowSystemUI = getShowStatusBarFlag();//是否显示系统状态栏
        boolean isFullScreen = getShowFullScreenFlag();//是否全屏
        // Both flags must have changed at once. For example, with snapshot (show=true,
        // full=false): reading (false, true) marks a change and updates the snapshot. Reading
        // (false, false) changes only one flag, so it is not marked and the snapshot stays as it
        // was.
        if (mIsShowSystemUI != isShowSystemUI && mIsShowFullScreen != isFullScreen) {
            mIsScreenChanged = true;
            mIsShowSystemUI = isShowSystemUI;
            mIsShowFullScreen = isFullScreen;
        } else {
            mIsScreenChanged = false;
        }
        PopupPanel popupPanel = null;
        // If fetching the popup throws, it is treated as absent and the bar layout still applies.
        try {
            popupPanel = getActivePopup();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Three layouts are handled. With both flags off, no branch runs and only the hook below
        // is called.
        if (isShowSystemUI && !isFullScreen) {
            // Before showing bars normally, an active popup is re-shown with false when the
            // navigation bar is showing.
            if (isShowingNavigationBar && popupPanel != null) {
                ((CustomPopupPanel) popupPanel).onResumePop(false);
            }
            KMSystemBarUtil.showSystemUI(getWindow(), this);
        }
        //全屏和显示导航栏
        else if (isShowSystemUI && isFullScreen) {
            KMSystemBarUtil.showSystemUI(getWindow(), this);
            // Showing the status bar overrides fullscreen: the option is switched off, so the next
            // call takes the first branch.
            realZLibrary.EnableFullscreenModeOption.setValue(false); //关闭全屏选项
        }
        //隐藏状态栏（全面屏）
        else if (!isShowSystemUI && isFullScreen) {
            // If the popup sits above the navigation bar in fullscreen, the navigation bar stays,
            // the status bar is hidden and the popup is re-shown with true. Otherwise both bars
            // are hidden without resizing.
            if (isShowingNavigationBar && popupPanel != null && ((CustomPopupPanel) popupPanel).isTopOfNavigationWhenFullScreen()) {
                KMSystemBarUtil.showNavHideStatusBar(this);

                ((CustomPopupPanel) popupPanel).onResumePop(true);
            } else {
                KMSystemBarUtil.hideSystemUIWithoutResize(this, true);
            }
        }

        // Subclasses receive the status-bar flag read at the start of this pass, after the bars
        // have been set.
        controlSystemUI(isShowSystemUI);
    }

    /**
     * Default says no popup is showing, so focus gains always re-apply the bars.
     */
    public boolean isPopupShowing() {
        return false;
    }

    /**
     * 控制系统UI
     *
     * @param isShowSystemUI 目前是否是显示状态栏
     */
    public void controlSystemUI(boolean isShowSystemUI) {
    }

    @Override
    public boolean isNeedLoadCreateView() {
        return false;
    }

    @Override
    public void onLoadData() {

    }

    @Override
    public String getTitleBarName() {
        return null;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs after the parent's onCreate, so the background index from the user bridge is set
        // only once that setup has finished.
        BackgroundHelper.setBackgroundIndex(BridgeManager.getAppUserBridge().getBgIndex(this));
        getWindow().setBackgroundDrawable(null);
    }

    @Override
    public boolean isBavBarInterestedToDayNight() {
        // Turns off the parent's night-mode navigation bar colouring for reading screens.
        return false;
    }

    public boolean getShowFullScreenFlag() {
        return getZLibrary().EnableFullscreenModeOption.getValue();
    }

    public boolean getShowStatusBarFlag() {
        return getZLibrary().ShowStatusBarOption.getValue();
    }

    /**
     * 是否全面屏幕，且导航隐藏
     */
    public boolean isFullScreenMode() {
        // Example: status bar off and fullscreen on gives true; any other combination gives false.
        return !(getShowStatusBarFlag()) && getShowFullScreenFlag();
    }

    @Override
    public boolean enableEyeCareMode() {
        return true;
    }

    /**
     * 是否显示导航栏
     */
    public boolean isShowingNavigationBar() {
        return isShowingNavigationBar;
    }

    public PopupPanel getActivePopup() {
        return null;
    }

    @Override
    public void initSubStatusBar() {

    }

    @Override
    public void initLayoutInflater(ViewInflater viewInflater) {
        super.initLayoutInflater(viewInflater);
        // A new factory is created and registered on each call; until this runs, the skin methods
        // below do nothing.
        mSkinInflaterFactory = new ReaderSkinInflaterFactory();
        viewInflater.addFactory(mSkinInflaterFactory);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The reader-close event is sent after the parent's teardown has completed.
        BridgeManager.getReaderService().getEventBusBridge().sendReaderCloseEvent();
    }

    /**
     * Non-static inner class, so each instance needs an enclosing activity.
     */
    public class SystemBarInfo {
        public int leftMargin;
        public int topMargin;
        public int rightMargin;
        public int bottomMargin;
        public String title;
    }

    public Rect getNavHeightRect() {
        return mNavHeightRect;
    }

    public void applySkin() {
        // Null until initLayoutInflater has run; the skin calls are skipped before then.
        if (mSkinInflaterFactory != null) {
            mSkinInflaterFactory.refreshSkin();
        }
    }

    public void clearSkinAll() {
        if (mSkinInflaterFactory != null) {
            mSkinInflaterFactory.clearSkinViews();
        }
    }

    public void clearSkinItem() {
        if (mSkinInflaterFactory != null) {
            mSkinInflaterFactory.removeInvalidViews();
        }
    }


    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
    }
}
