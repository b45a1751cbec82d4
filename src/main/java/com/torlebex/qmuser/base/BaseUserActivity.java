/*
 * Base activity for user-module screens. It ties the navigation bar colour to day/night mode,
 * starts an app-start call on AdManager2 when the device config asks for one, and adds a
 * network-diagnosis link to empty-data views. On creation it colours the nav bar and registers a
 * day/night listener on mNightShadowHelper, which initKMNightShadow fills in. The listener is
 * registered only if that helper already exists when setDayNightChangedListener runs. The back key
 * is consumed and routed to setExitSwichLayout, and other keys go to the parent with any exception
 * logged.
 */
package com.torlebex.qmuser.base;

import android.os.Bundle;
import android.view.KeyEvent;

import androidx.annotation.Nullable;

import com.torlebex.qmres.dialog.DialogActionInterface;
import com.torlebex.qmres.emptyview.KMMainEmptyDataView;
import com.torlebex.qmres.utils.PerformanceConfig;
import com.torlebex.qmsdk.app.nightmodel.KMNightShadowHelper;
import com.torlebex.qmsdk.base.ui.BaseProjectActivity;

import unnamed.AdManager2;
import unnamed.AppContextHolder;
import unnamed.CacheKeyGenerator;
import unnamed.DeviceConfigStore;
import unnamed.ThemeManager;
import unnamed.UserUtils;

public abstract class BaseUserActivity extends BaseProjectActivity implements DialogActionInterface {
    public KMNightShadowHelper mNightShadowHelper;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This is the same nav-bar setup as setNavigationBarColor, and it runs only for subclasses
        // whose isBavBarInterestedToDayNight returns true.
        if (isBavBarInterestedToDayNight()) {
            setNightNavBarColor(ThemeManager.getInstance().isNightMode());
            setDayNightChangedListener();
        }

        if (DeviceConfigStore.getInstance().shouldNotifyAppStart(AppContextHolder.getContext())) {
            // On low-config devices the app-start call runs on the CacheKeyGenerator executor;
            // otherwise it runs inline during onCreate.
            if (PerformanceConfig.isLowConfig) {
                CacheKeyGenerator.getExecutor().execute(new Runnable() {
                    @Override
                    public void run() {
                        AdManager2.getInstance().onAppStart();
                    }
                });
            } else {
                AdManager2.getInstance().onAppStart();
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Returning true consumes back, so the parent's default handling never sees it, and
        // setExitSwichLayout decides what leaving looks like.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            setExitSwichLayout();
            return true;
        }
        boolean result = false;
        // An exception from the parent's key handling is printed and reported as not handled
        // (false).
        try {
            result = super.onKeyDown(keyCode, event);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }
    /**
     * 设置日夜间切换的监听
     */
    public void setDayNightChangedListener() {
        // With no helper nothing is registered, so later day/night changes won't recolour the nav
        // bar; initKMNightShadow has to have run first.
        if (mNightShadowHelper != null) {
            mNightShadowHelper.setDayNightListener(new KMNightShadowHelper.OnDayNightChangedListener() {
                @Override
                public void onDayNightChanged(boolean isNight) {
                    setNightNavBarColor(isNight);
                }
            });
        }
    }


    /**
     * 设置空数据页面  无网及服务器报错页面的按钮点击监听
     */
    @Override
    public void setEmptyViewListener(KMMainEmptyDataView kmEmptyDataView) {
        // A null view returns before the parent call here, while the fragment bases call the
        // parent first and check null afterwards.
        if (kmEmptyDataView == null) {
            return;
        }
        super.setEmptyViewListener(kmEmptyDataView);
        // The link is tagged with the concrete subclass's simple name, so each screen reports
        // under its own class.
        UserUtils.setNetworkErrorLink(kmEmptyDataView.getNetDiagnosisButton(), this.getClass().getSimpleName());
    }

    @Override
    public void setNavigationBarColor() {
        if (isBavBarInterestedToDayNight()) {
            setNightNavBarColor(ThemeManager.getInstance().isNightMode());
            setDayNightChangedListener();
        }
    }

    @Override
    public void initKMNightShadow() {
        // The shadow type is read from the per-device config store for this activity.
        mNightShadowHelper = KMNightShadowHelper.create(this, DeviceConfigStore.getInstance().getNightShadowType(this));
    }


    @Override
    public void showDialog() {

    }

    @Override
    public void dismissDialog() {

    }
}
