package com.dalsavel.reader.webview.ui;

import android.view.LayoutInflater;
import android.view.View;

import com.km.app.home.view.HomeYoungActivity;
import com.dalsavel.reader.app.MainApplication;
import com.dalsavel.reader.base.ui.BaseAppActivity;
import com.dalsavel.reader.home.ui.HomeActivity;
import com.torlebex.qmsdk.app.AppManager;
import com.xk.qreader.R;

import unnamed.DeviceConfigStore;
import unnamed.PageRouter;
import unnamed.UrlInterceptor;
import unnamed.WebFragmentFactory;

/**
 * A screen that shows one web page: the page (a web fragment that draws its own title bar) reads
 * the address and its options from this screen's intent ("url", "EXTRA_KEY_BACK_ENABLE",
 * "INTENT_WEB_FINISH_HOME"...). Back steps through the page's history first, then leaves the
 * screen.
 */
public class BaseWebActivity extends BaseAppActivity {

    /**
     * The intent extra that asks for the X5 web view.
     */
    public static final String EXTRA_LOAD_BY_X5 = "INTENT_LOAD_BY_X5";

    public BaseInnerWebFragment webFragment;

    @Override
    public View createSuccessView() {
        return LayoutInflater.from(this).inflate(R.layout.web_base_activity, null);
    }

    @Override
    public void onLoadData() {
        notifyLoadStatus(2);
        if (webFragment == null) {
            webFragment = createWebFragment();
        }
        if (!webFragment.isAdded()) {
            getSupportFragmentManager().beginTransaction().add(R.id.base_webview_content, webFragment).commit();
        }
    }

    /**
     * The page's fragment; a screen with its own page kind gives its own.
     */
    public BaseInnerWebFragment createWebFragment() {
        return new BaseInnerWebFragment();
    }

    @Override
    public void inject() {
    }

    @Override
    public String getTitleBarName() {
        return "";
    }

    @Override
    public boolean isActivityTitleBarEnable() {
        return false;
    }

    /**
     * How the page's links are opened.
     */
    public UrlInterceptor createPresenter() {
        return WebFragmentFactory.create(this, isWebFeatureEnabled(),
                webFragment.createJsBridgeListener(), webFragment.createRewardListener());
    }

    /**
     * The page loads in the X5 web view.
     */
    public boolean isWebFeatureEnabled() {
        return getIntent() != null && getIntent().getBooleanExtra(EXTRA_LOAD_BY_X5, false);
    }

    /**
     * The title bar's back closes the screen at once instead of stepping back through the page's
     * history. A screen whose page keeps no history of its own says so.
     */
    public boolean hasBackHistory() {
        return false;
    }

    /**
     * The screen takes the back key itself (true), so the page neither steps back nor closes.
     */
    public boolean handleIgnoreBackKey() {
        return false;
    }

    /**
     * The screen closed itself on back (true).
     */
    public boolean handleBackFinish() {
        return false;
    }

    /**
     * A home screen is open under this one, so closing this one returns there.
     */
    public boolean isHomeActivityOnTop() {
        return AppManager.getInstance().hasActivity(HomeActivity.class)
                || AppManager.getInstance().hasActivity(HomeYoungActivity.class);
    }

    /**
     * Leaves the screen for the home screen of the current mode (young mode or not).
     */
    public void exitActivity() {
        int young = DeviceConfigStore.getInstance().getYoungModel(MainApplication.getContext());
        if (young == 1) {
            PageRouter.startHomeYoungActivity(this, false, 0);
        } else {
            PageRouter.startHomeActivity(this);
        }
        finish();
    }

    @Override
    public void setExitSwichLayout() {
        if (!getKeycodeBackDownEnable()) {
            return;
        }
        if (webFragment != null && webFragment.isAdded()) {
            webFragment.handleBack();
        } else {
            finish();
        }
    }
}
