/*
 * Base activity for the app's screens, built on the SDK project activity. On creation, when
 * isBavBarInterestedToDayNight() returns true, it colors the navigation bar for the current night
 * mode and registers a listener on nightShadowHelper so the bar is recolored on each day/night
 * switch; setNavigationBarColor repeats the same two steps. It also signals app start to the popup
 * task service when both isPushStartEnable() and CommonMethod.isAdShowable() hold. The back key is
 * routed to setExitSwichLayout, trim-memory levels are passed on to child BaseAppFragment
 * instances, and empty views get a network-diagnosis tip tagged with the concrete activity's class
 * name.
 */
package com.dalsavel.reader.base.ui;

import android.os.Bundle;
import android.view.KeyEvent;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.dalsavel.reader.utils.CommonMethod;
import com.torlebex.qmres.dialog.DialogActionInterface;
import com.torlebex.qmres.emptyview.KMMainEmptyDataView;
import com.torlebex.qmres.loading.KMLoadStatusView;
import com.torlebex.qmres.utils.PerformanceConfig;
import com.torlebex.qmsdk.app.nightmodel.KMNightShadowHelper;
import com.torlebex.qmsdk.base.ui.BaseProjectActivity;

import java.util.List;

import unnamed.NetworkErrorTipHelper;
import unnamed.PopupTaskManager;
import unnamed.StorageSerializer;
import unnamed.ThemeManager;

public abstract class BaseAppActivity extends BaseProjectActivity implements DialogActionInterface {
    public KMNightShadowHelper nightShadowHelper;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The listener set here only takes effect if nightShadowHelper already exists, because
        // setDayNightChangedListener does nothing while the helper is null.
        if (isBavBarInterestedToDayNight()) {
            setNightNavBarColor(ThemeManager.getInstance().isNightMode());
            //设置日夜间切换监听
            setDayNightChangedListener();
        }
        // Subclasses can return false from isPushStartEnable to keep a screen from sending the
        // app-start signal; the ad check must also pass.
        if (isPushStartEnable() && CommonMethod.isAdShowable()) {
            // On a low-performance configuration the signal is handed to the StorageSerializer
            // executor instead of running inline in onCreate.
            if (PerformanceConfig.isLowConfig)
                StorageSerializer.getInstance().execute(new Runnable() {
                    @Override
                    public void run() {
                        runAppStart(BaseAppActivity.this);
                    }
                });
            else
                notifyAppStart();
        }
    }


    /**
     * Static entry point that the executor task calls; it just forwards to notifyAppStart on the
     * given activity.
     */
    public static void runAppStart(BaseAppActivity activity) {
        activity.notifyAppStart();
    }

    public boolean isPushStartEnable() {
        return true;
    }

    /**
     * Any Throwable from the popup service is swallowed, so a failure here cannot escape into
     * onCreate or the executor task.
     */
    public final void notifyAppStart() {
        try {
            PopupTaskManager.getAppStartService().onAppStart();
        } catch (Throwable ignored) {}
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is always reported as consumed and super.onKeyDown is not called, so the default
        // back handling never runs and setExitSwichLayout decides what happens.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            setExitSwichLayout();
            return true;
        } else {
            boolean res = false;
            // An exception from the parent handler is printed and the key is reported as not
            // handled (false).
            try {
                res = super.onKeyDown(keyCode, event);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return res;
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
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onTrimMemory(int level) {
        super.onTrimMemory(level);
        // Only fragments held directly by this activity's support fragment manager are visited;
        // any fragment that is not a BaseAppFragment is skipped.
        List<Fragment> fragmentList = getSupportFragmentManager().getFragments();
        for (Fragment fragment : fragmentList) {
            if (fragment instanceof BaseAppFragment) {
                ((BaseAppFragment) fragment).onTrimMemory(level);
            }
        }
    }

    public void setDayNightChangedListener() {
        if (nightShadowHelper != null) {
            nightShadowHelper.setDayNightListener(new KMNightShadowHelper.OnDayNightChangedListener() {
                @Override
                public void onDayNightChanged(boolean isNight) {
                    setNightNavBarColor(isNight);
                }
            });
        }
    }

    @Override
    public void setEmptyViewListener(KMMainEmptyDataView emptyDataView) {
        // A null view returns before super is called, unlike the fragment version, which calls
        // super first.
        if (emptyDataView == null) {
            return;
        }
        super.setEmptyViewListener(emptyDataView);

        // getSimpleName uses the runtime class, so a subclass named ReaderActivity passes
        // "ReaderActivity" as the tag.
        NetworkErrorTipHelper.setNoConnectionTip(emptyDataView.getNetDiagnosisButton(), this.getClass().getSimpleName());
    }

    @Override
    public void initKMNightShadow() {
        // Each call replaces any earlier helper, and a listener set on the old helper is not
        // carried over.
        nightShadowHelper = KMNightShadowHelper.create(this, CommonMethod.getBackgroundIndex());
    }

    @Override
    public void setNavigationBarColor() {
        if (isBavBarInterestedToDayNight()) {
            setNightNavBarColor(ThemeManager.getInstance().isNightMode());
            //设置日夜间切换监听
            setDayNightChangedListener();
        }
    }

    /**
     * Left empty: this activity shows no dialog through DialogActionInterface.
     */
    @Override
    public void showDialog() {

    }

    @Override
    public void dismissDialog() {

    }

    @Override
    public void onSlidingPaneClosed() {
        // The only effect of closing the sliding pane is this click report.
        CommonMethod.reportClickEvent("swipeback_#_#_close");
    }

    @Override
    public void setmLoadStatusLayout(KMLoadStatusView mLoadStatusLayout) {
        // Stores the view in the field inherited from the parent class.
        this.mLoadStatusLayout = mLoadStatusLayout;
    }

}
