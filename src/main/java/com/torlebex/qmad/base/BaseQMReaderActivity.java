/*
 * Base activity for reader screens that ties the navigation bar colour to night mode, starts ad
 * work on creation and forwards memory trims to fragments. In onCreate, when the bar follows
 * day/night, the current theme is applied and a listener is set on nightShadowHelper, which
 * initKMNightShadow creates. Then, if isPushStartEnable is true and AudioPlayerManager allows a
 * start, AdManagerProvider.onAppStart runs, on a pool thread for low-config devices. The back key
 * is always redirected to setExitSwichLayout, and empty views get a net-diagnosis button binding.
 */
package com.torlebex.qmad.base;

import android.os.Bundle;
import android.view.KeyEvent;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.torlebex.qmad.utils.AdUtil;
import com.torlebex.qmres.dialog.DialogActionInterface;
import com.torlebex.qmres.emptyview.KMMainEmptyDataView;
import com.torlebex.qmres.loading.KMLoadStatusView;
import com.torlebex.qmres.utils.PerformanceConfig;
import com.torlebex.qmsdk.app.nightmodel.KMNightShadowHelper;
import com.torlebex.qmsdk.base.ui.BaseProjectActivity;
import com.torlebex.qmsdk.base.ui.BaseProjectFragment;

import java.util.List;

import unnamed.AdManagerProvider;
import unnamed.AdStatistics;
import unnamed.AppContext;
import unnamed.AudioPlayerManager;
import unnamed.ThemeManager;
import unnamed.ThreadPoolManager;

/**
 * @Description 基类
 */
public abstract class BaseQMReaderActivity extends BaseProjectActivity
        implements DialogActionInterface {
    /**
     * Created in initKMNightShadow; setDayNightChangedListener does nothing while it is null, so
     * it must exist before that call to receive theme changes.
     */
    public KMNightShadowHelper nightShadowHelper;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (isBavBarInterestedToDayNight()) {
            //初始化后需手动设置
            setNightNavBarColor(ThemeManager.getInstance().isNightMode());
            // The same two steps also run in setNavigationBarColor, so a fresh listener object may
            // be passed to the helper more than once.
            setDayNightChangedListener();
        }
        if (isPushStartEnable()) {
            if (AudioPlayerManager.getInstance().isStartAllowed(AppContext.getContext())) {
                // On low-config devices onAppStart is handed to the shared executor so onCreate
                // does not wait for it; otherwise it runs inline on the calling thread.
                if (PerformanceConfig.isLowConfig) {
                    ThreadPoolManager.getExecutor().execute(new Runnable() {
                        @Override
                        public void run() {
                            AdManagerProvider.getInstance().onAppStart();
                        }
                    });
                } else {
                    AdManagerProvider.getInstance().onAppStart();
                }
            }
        }
    }

    @Override
    public void onSlidingPaneClosed() {
        AdStatistics.reportEvent("swipeback_#_#_close");
    }

    /**
     * Subclasses return false to skip the onAppStart call in onCreate.
     */
    public boolean isPushStartEnable() {
        return true;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is always consumed here and never reaches super, so the inherited back handling
        // does not run from this path.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            setExitSwichLayout();
            return true;
        }
        // Other keys go to super; if it throws, the trace is printed and the key is reported as
        // unhandled with false.
        boolean handle = false;
        try {
            handle = super.onKeyDown(keyCode, event);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return handle;
    }

    @Override
    public void onTrimMemory(int level) {
        super.onTrimMemory(level);
        // Only fragments of type BaseProjectFragment held by this activity's support fragment
        // manager receive the trim level.
        List<Fragment> fragments = getSupportFragmentManager().getFragments();
        for (Fragment fragment : fragments) {
            if (fragment instanceof BaseProjectFragment) {
                ((BaseProjectFragment) fragment).onTrimMemory(level);
            }
        }
    }

    @Override
    public void showDialog() {

    }

    @Override
    public void dismissDialog() {

    }

    public void setDayNightChangedListener() {
        if (nightShadowHelper != null) {
            nightShadowHelper.setOnNightModeChangeListener(new KMNightShadowHelper.OnNightModeChangeListener() {
                @Override
                public void onNightModeChanged(boolean isNight) {
                    //日夜版处理
                    BaseQMReaderActivity.this.setNightNavBarColor(isNight);
                }
            });
        }
    }

    @Override
    public void setEmptyViewListener(KMMainEmptyDataView view) {
        // A null view skips the inherited setup as well, unlike BaseReaderAppFragment, which calls
        // super before its null check.
        if (view == null) {
            return;
        }
        super.setEmptyViewListener(view);
        AdUtil.bindNetDiagnosis(view.getNetDiagnosisButton(), this.getClass().getSimpleName());
    }

    /**
     * 底部导航栏变色
     */
    @Override
    public void setNavigationBarColor() {
        if (isBavBarInterestedToDayNight()) {
            setNightNavBarColor(ThemeManager.getInstance().isNightMode());
            setDayNightChangedListener();
        }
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
    public void onResume() {
        super.onResume();
    }

    @Override
    public void initKMNightShadow() {
        nightShadowHelper = KMNightShadowHelper.create(this, AdUtil.isNightMode());
    }

    /**
     * Returns null until initKMNightShadow has run.
     */
    public KMNightShadowHelper getNightShadowHelper() {
        return nightShadowHelper;
    }

    /**
     * Only stores the view in the inherited field; no listener or state is applied to it here.
     */
    @Override
    public void setmLoadStatusLayout(KMLoadStatusView mLoadStatusLayout) {
        this.mLoadStatusLayout = mLoadStatusLayout;
    }


}
