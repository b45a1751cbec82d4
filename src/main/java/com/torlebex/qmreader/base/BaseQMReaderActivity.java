/*
 * Common base for the reader's activities. On creation it can tie the navigation bar colour to
 * night mode and tell the push service the app started. It consumes the back key in favour of
 * setExitSwichLayout and forwards memory-trim levels to child fragments. It also builds the
 * night-shadow helper from the reader background index and adds a no-network hint to empty views.
 * The day/night listener can only be attached once initKMNightShadow has set mNightShadowHelper;
 * before that, setDayNightChangedListener does nothing.
 */
package com.torlebex.qmreader.base;

import android.os.Bundle;
import android.view.KeyEvent;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.torlebex.qmreader.ReaderUtil;
import com.torlebex.qmreader.bridge.BridgeManager;
import com.torlebex.qmres.dialog.DialogActionInterface;
import com.torlebex.qmres.emptyview.KMMainEmptyDataView;
import com.torlebex.qmres.loading.KMLoadStatusView;
import com.torlebex.qmres.utils.PerformanceConfig;
import com.torlebex.qmsdk.app.nightmodel.KMNightShadowHelper;
import com.torlebex.qmsdk.base.ui.BaseProjectActivity;
import com.torlebex.qmsdk.base.ui.BaseProjectFragment;

import java.util.List;

import unnamed.ClickEventReporter;
import unnamed.CacheKeyGenerator;
import unnamed.ThemeManager;

public abstract class BaseQMReaderActivity extends BaseProjectActivity implements DialogActionInterface {
    public KMNightShadowHelper mNightShadowHelper;


    @Override
    public void onCreate(@Nullable final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Subclass hook; BaseReadActivity returns false here and so skips the night-mode
        // navigation bar setup.
        if (isBavBarInterestedToDayNight()) {
            setNightNavBarColor(ThemeManager.getInstance().isNightMode());
            setDayNightChangedListener();
        }
        // The push start needs both the subclass hook (true by default) and the user's privacy
        // agreement.
        if (isPushStartEnable() && ReaderUtil.hasAgreedPrivacy()) {
            // On low-config devices the call is wrapped in a Runnable and handed to
            // CacheKeyGenerator.execute instead of running inline during onCreate.
            if (PerformanceConfig.isLowConfig) {
                CacheKeyGenerator.getInstance().execute(new Runnable() {
                    @Override
                    public void run() {
                        BridgeManager.getPushService().onAppStart();
                    }
                });
            } else {
                BridgeManager.getPushService().onAppStart();
            }
        }
    }

    public boolean isPushStartEnable() {
        return true;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is always consumed and super.onKeyDown is never called for it, so the default back
        // handling is skipped and setExitSwichLayout decides what happens.
        if (KeyEvent.KEYCODE_BACK == keyCode) {
            setExitSwichLayout();
            return true;

        } else {
            // For other keys, an exception from super is printed and the key is reported as
            // unhandled (false).
            boolean tmp = false;
            try {
                tmp = super.onKeyDown(keyCode, event);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return tmp;
        }

    }

    @Override
    public void onTrimMemory(int level) {
        super.onTrimMemory(level);
        // Only fragments added directly to this activity's manager are visited. Nested child
        // fragments and fragments that are not BaseProjectFragment get no trim call here.
        List<Fragment> fragmentList = getSupportFragmentManager().getFragments();
        for (Fragment fragment : fragmentList) {
            if (fragment instanceof BaseProjectFragment) {
                ((BaseProjectFragment) fragment).onTrimMemory(level);
            }
        }
    }

    public void setDayNightChangedListener() {
        // Guards the case where the helper has not been created yet; the listener is then silently
        // not attached.
        if (mNightShadowHelper != null) {
            mNightShadowHelper.setDayNightListener(new KMNightShadowHelper.OnDayNightChangedListener() {
                @Override
                public void onDayNightChanged(boolean dayNight) {
                    BaseQMReaderActivity.this.setNightNavBarColor(dayNight);
                }
            });
        }
    }

    @Override
    public void showDialog() {

    }

    @Override
    public void dismissDialog() {

    }

    public KMNightShadowHelper getNightShadowHelper() {
        return mNightShadowHelper;
    }

    @Override
    public void initKMNightShadow() {
        // A new helper is created on each call, bound to the background index read at that moment.
        mNightShadowHelper = KMNightShadowHelper.create(this, ReaderUtil.getBackgroundIndex());
    }

    @Override
    public void setEmptyViewListener(KMMainEmptyDataView emptyDataButton) {
        // Unlike the fragment bases, a null view returns before super is called.
        if (emptyDataButton == null) return;
        super.setEmptyViewListener(emptyDataButton);
        // The concrete subclass's simple name is passed along with the diagnosis button, so each
        // screen reports under its own class name.
        ReaderUtil.setNoNetworkHint(emptyDataButton.getNetDiagnosisButton(), getClass().getSimpleName());
    }

    @Override
    public void onSlidingPaneClosed() {
        ClickEventReporter.reportClick("swipeback_#_#_close");
    }

    @Override
    public void setNavigationBarColor() {
        // Repeats the onCreate setup, so an external call gets the same colour and listener
        // wiring.
        if (isBavBarInterestedToDayNight()) {
            setNightNavBarColor(ThemeManager.getInstance().isNightMode());
            setDayNightChangedListener();
        }
    }

    @Override
    public void setmLoadStatusLayout(KMLoadStatusView loadStatusLayout) {
        this.mLoadStatusLayout = loadStatusLayout;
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
    public void onPause() {
        super.onPause();
    }

}
