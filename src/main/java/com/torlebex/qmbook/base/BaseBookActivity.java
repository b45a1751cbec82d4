/*
 * Base activity for book screens that ties the navigation bar colour to night mode, owns the
 * night-shadow helper, takes over the back key and hooks a network diagnosis button into empty
 * views. onCreate and setNavigationBarColor apply the same colour and listener when the subclass
 * opts in through isBavBarInterestedToDayNight. On creation it may notify the startup service, on
 * a background executor for low-config devices. On pause, subclasses that also implement
 * LikeAnimHost have their like animation cleared.
 */
package com.torlebex.qmbook.base;

import android.os.Bundle;
import android.view.KeyEvent;

import androidx.annotation.CallSuper;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.torlebex.qmres.dialog.DialogActionInterface;
import com.torlebex.qmres.emptyview.KMMainEmptyDataView;
import com.torlebex.qmres.utils.PerformanceConfig;
import com.torlebex.qmsdk.app.nightmodel.KMNightShadowHelper;
import com.torlebex.qmsdk.base.ui.BaseProjectActivity;

import unnamed.AppContextHolder;
import unnamed.BackgroundExecutor;
import unnamed.BookConfigManager;
import unnamed.RewardTextFormatter;
import unnamed.EventObservable;
import unnamed.LikeAnimHost;
import unnamed.UriRouter;

public abstract class BaseBookActivity extends BaseProjectActivity implements DialogActionInterface {

    public KMNightShadowHelper nightShadowHelper;

    @CallSuper
    @Override
    public void initData() {
        super.initData();

    }

    @Override
    public void setNavigationBarColor() {
        if (isBavBarInterestedToDayNight()) {
            // Applies the current mode at once; the listener then handles later switches.
            setNightNavBarColor(EventObservable.getInstance().isNightMode());
            setDayNightChangedListener();
        }
    }

    public void setDayNightChangedListener() {
        // Has no effect until initKMNightShadow has assigned the helper, so the listener is set
        // only if that ran first.
        if (nightShadowHelper != null) {
            nightShadowHelper.setDayNightListener(new KMNightShadowHelper.OnDayNightChangedListener() {

                @Override
                public void onDayNightChanged(boolean isDay) {
                    // The callback reports day, while setNightNavBarColor takes a night flag,
                    // hence the negation.
                    setNightNavBarColor(!isDay);
                }
            });
        }
    }

    @Override
    public void initKMNightShadow() {
        nightShadowHelper = KMNightShadowHelper.create(this, BookConfigManager.getInstance().isNightShadowEnabled(this));
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {//用户点击的是否为退出键
            // Back is always consumed: true is returned, so the default back handling does not run
            // and setExitSwichLayout decides what happens.
            setExitSwichLayout();
            return true;
        } else {
            try {
                // An exception from the super handler is swallowed and reported as false, meaning
                // the key was not handled.
                return super.onKeyDown(keyCode, event);
            } catch (Exception e) {
                return false;

            }
        }
    }

    @Override
    public void setEmptyViewListener(KMMainEmptyDataView kmMainEmptyDataView) {
        if (kmMainEmptyDataView == null) {
            return;
        }
        // Binds through bindEmptyDataView, then attaches the network diagnosis button tagged with
        // the concrete class's simple name.
        bindEmptyDataView(kmMainEmptyDataView);
        RewardTextFormatter.bindNetDiagnosis(kmMainEmptyDataView.getNetDiagnosisButton(), getClass().getSimpleName());
    }

    public void bindEmptyDataView(@NonNull KMMainEmptyDataView emptyDataButton) {
        // Calls the parent's version directly, so subclasses can bind an empty view without this
        // class's diagnosis hookup.
        super.setEmptyViewListener(emptyDataButton);
    }

    @CallSuper
    @Override
    public void onPause() {
        super.onPause();
        // Only subclasses that implement LikeAnimHost, such as BaseBookAnimActivity, clear their
        // like animation here.
        if (this instanceof LikeAnimHost) {
            ((LikeAnimHost) this).clearLikeAnim();
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (isBavBarInterestedToDayNight()) {
            setNightNavBarColor(EventObservable.getInstance().isNightMode());
            setDayNightChangedListener();
        }

        if (BookConfigManager.getInstance().shouldNotifyAppStart(AppContextHolder.getContext())) {
            // On low-config devices the startup call runs on BackgroundExecutor; otherwise it runs
            // inline on the thread calling onCreate.
            if (PerformanceConfig.isLowConfig) {
                BackgroundExecutor.execute(new Runnable() {
                    @Override
                    public void run() {
                        UriRouter.getStartupService().onAppStart();
                    }
                });
            } else {
                UriRouter.getStartupService().onAppStart();
            }
        }

    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void dismissDialog() {

    }


    @Override
    public void showDialog() {

    }
}
