/*
 * Shows an offline-ad information panel that slides in from the bottom and slides out on close.
 * createSuccessView inflates the panel, swaps in dark artwork in night mode and sends two views to
 * the same throttled close, and the back key uses that path as well. initData clears the status
 * bar colour and sets up swipe-back. The navigation bar colour follows day and night changes
 * through a listener that registers only after initKMNightShadow has created the helper. Lifecycle
 * callbacks are wrapped in performance instrumentation calls.
 */
package com.torlebex.qmad.ui.offline;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.Nullable;
import androidx.core.content.res.ResourcesCompat;

import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSTraceUnit;
import com.torlebex.qmad.R;
import com.torlebex.qmsdk.app.nightmodel.KMNightShadowHelper;
import com.torlebex.qmsdk.base.ui.BaseProjectActivity;

import unnamed.AdObservable;
import unnamed.AppConfigManager;
import unnamed.ClickThrottle;

@NBSInstrumented
public class OfflineInfoActivity extends BaseProjectActivity {

    /**
     * Created in initKMNightShadow; setDayNightChangedListener does nothing while it is null.
     */
    public KMNightShadowHelper nightShadowHelper;
    public NBSTraceUnit _nbs_trace;

    @Override
    public View createSuccessView() {
        View infoView = LayoutInflater.from(this).inflate(R.layout.activity_ad_offline_info, null);
        // The panel background and image are replaced only in night mode; day artwork comes from
        // the layout itself.
        if (AppConfigManager.getInstance().isNightMode()) {
            infoView.findViewById(R.id.ad_offline_info).setBackground(ResourcesCompat.getDrawable(getResources(), R.drawable.shape_round_bg_tl_tr_12dp_dark, null));
            ((ImageView) infoView.findViewById(R.id.activity_ad_offline_info)).setImageResource(R.drawable.ad_offline_panel_night);
        }
        infoView.findViewById(R.id.activity_ad_offline_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                OfflineInfoActivity.this.closeWithAnimation();
                NBSActionInstrumentation.onClickEventExit();
            }
        });
        // Tapping the finish_view area closes the panel the same way as the close button.
        infoView.findViewById(R.id.finish_view).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                OfflineInfoActivity.this.closeWithAnimation();
                NBSActionInstrumentation.onClickEventExit();
            }
        });
        return infoView;
    }

    @Override
    public void initKMNightShadow() {
        nightShadowHelper = KMNightShadowHelper.create(this, AppConfigManager.getInstance().isNightShadowEnabled(this));
    }

    @Override
    public void initData() {
        // Colour 0 is fully transparent in ARGB.
        setStatusBarColor(getWindow(), 0);
        initSlidingPaneBack();
    }

    @Override
    public void initSlidingPaneBack() {
        super.initSlidingPaneBack();
        // Swipe mode and edge tracking are both set to 4 and translucency is turned off, after the
        // base setup, so these values override it.
        mSlidingPaneLayout.setSwipeMode(4);
        mSlidingPaneLayout.setEdgeTrackingEnabled(4);
        mSlidingPaneLayout.setTranslucentAble(false);
    }

    @Override
    public String getTitleBarName() {
        return "";
    }

    /**
     * A call inside the throttle window is ignored, so a double tap does not finish twice. The
     * slide-out animation pair is set right after finish so the closing uses it.
     */
    public final void closeWithAnimation() {
        if (!ClickThrottle.isFastClick()) {
            finish();
            overridePendingTransition(
                    R.anim.slide_bottom_in_200,
                    R.anim.slide_bottom_out_alpha_300);
        }
    }

    @Override
    public boolean isNeedLoadCreateView() {
        return false;
    }

    @Override
    public boolean isActivityLoadingEnable() {
        return false;
    }

    @Override
    public void onLoadData() {

    }

    @Override
    public void inject() {

    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        // Tracing starts before super.onCreate so that the base setup falls inside the trace.
        NBSTraceEngine.startTracing(this.getClass().getName());
        super.onCreate(savedInstanceState);
        // The slide-in animation is applied right after the base onCreate.
        overridePendingTransition(R.anim.slide_bottom_in_200, R.anim.slide_bottom_out_300);
        if (isBavBarInterestedToDayNight()) {
            setNightNavBarColor(AdObservable.getInstance().isNightMode());
            setDayNightChangedListener();
        }
        NBSAppInstrumentation.activityCreateEndIns();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        overridePendingTransition(R.anim.slide_bottom_in_200, R.anim.slide_bottom_out_300);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is consumed and routed through the same throttled, animated close instead of the
        // default finish.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            closeWithAnimation();
            return true;
        }
        // Other keys go to the base handler; if it throws, the stack trace is printed and the key
        // is reported as not handled.
        try {
            return super.onKeyDown(keyCode, event);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Registers a listener that recolours the navigation bar on each day and night change;
     * onCreate and setNavigationBarColor both call it.
     */
    public void setDayNightChangedListener() {
        if (nightShadowHelper != null) {
            nightShadowHelper.setDayNightListener(new KMNightShadowHelper.OnDayNightChangedListener() {
                @Override
                public void onDayNightChanged(boolean isDarkMode) {
                    setNightNavBarColor(isDarkMode);
                }
            });
        }
    }

    @Override
    public void setNavigationBarColor() {
        if (isBavBarInterestedToDayNight()) {
            setNightNavBarColor(AdObservable.getInstance().isNightMode());
            setDayNightChangedListener();
        }
    }

    @Override
    public void onStart() {
        NBSApplicationStateMonitor.getInstance().activityStarted(this.getClass().getName());
        super.onStart();
        NBSAppInstrumentation.activityStartEndIns();
    }

    @Override
    public void onRestart() {
        NBSAppInstrumentation.activityRestartBeginIns(this.getClass().getName());
        super.onRestart();
        NBSAppInstrumentation.activityRestartEndIns();
    }

    @Override
    public void onStop() {
        NBSApplicationStateMonitor.getInstance().activityStopped(this.getClass().getName());
        super.onStop();
    }

    @Override
    public void onResume() {
        NBSAppInstrumentation.activityResumeBeginIns(this.getClass().getName());
        super.onResume();
        NBSAppInstrumentation.activityResumeEndIns();
    }
}
