/*
 * Hosts a level page as a web fragment inside a base activity whose own title bar is turned off.
 * onLoadData creates the nested InnerWebFragment once and adds it to the base_webview_content
 * container only if it is not already attached, so repeated loads reuse one fragment. The fragment
 * builds and caches its own title bar. The left button first steps back through web history,
 * otherwise closes the page, opening the matching home page when none is open. The right button
 * opens the level explanation and reports click events, and the lifecycle overrides wrap the base
 * calls with performance tracing hooks.
 */
package com.km.app.home.view;

import android.os.Bundle;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;

import androidx.fragment.app.FragmentActivity;

import com.dalsavel.reader.app.MainApplication;
import com.dalsavel.reader.base.ui.BaseAppActivity;
import com.dalsavel.reader.home.ui.HomeActivity;
import com.dalsavel.reader.utils.CommonMethod;
import com.dalsavel.reader.webview.ui.BaseInnerWebFragment;
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSTraceUnit;
import com.torlebex.qmres.emptyview.KMMainEmptyDataView;
import com.torlebex.qmres.titlebar.KMBaseTitleBar;
import com.torlebex.qmres.titlebar.KMSubPrimaryTitleBar;
import com.torlebex.qmsdk.app.AppManager;
import com.xk.qreader.R;

import unnamed.DeviceConfigStore;
import unnamed.NetworkErrorTipHelper;
import unnamed.PageRouter;
import unnamed.RouteAnnotation;
import unnamed.UrlInterceptor;
import unnamed.UserManager;
import unnamed.WebFragmentFactory;

/**
 * 我的等级页
 */
@RouteAnnotation(host = "main", path = "/my-level")
@NBSInstrumented
public class MyLevelActivity extends BaseAppActivity {
    /**
     * Created lazily in onLoadData and kept, so later loads reuse it instead of putting a second
     * fragment in the container.
     */
    public InnerWebFragment innerWebFragment;

    @Override
    public View createSuccessView() {
        // Inflated with a null parent; the layout must contain base_webview_content, which
        // onLoadData uses as the fragment container.
        return LayoutInflater.from(this).inflate(R.layout.web_base_activity, null);
    }

    @Override
    public void onLoadData() {
        notifyLoadStatus(2);
        if (null == innerWebFragment) {
            innerWebFragment = new InnerWebFragment();
        }
        // Without this guard, a second onLoadData while the fragment is attached would add the
        // same fragment again, which the FragmentManager rejects with an IllegalStateException.
        if (!innerWebFragment.isAdded()) {
            getSupportFragmentManager().beginTransaction().add(R.id.base_webview_content, innerWebFragment).commit();
        }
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
        // The activity's own title bar is off because the inner fragment supplies its title bar
        // through createTitleBar.
        return false;
    }

    /**
     * Web fragment that owns the page's title bar, back handling and empty-state retries; being a
     * static nested class lets the fragment manager recreate it without an outer activity
     * reference.
     */
    public static class InnerWebFragment extends BaseInnerWebFragment {
        public KMSubPrimaryTitleBar titleBar;

        @Override
        public boolean needInject() {
            return false;
        }

        @Override
        public boolean isX5ConfigDefault() {
            return true;
        }

        @Override
        public String getTitleBarName() {
            return getString(R.string.user_my_level);
        }

        @Override
        public KMBaseTitleBar createTitleBar() {
            // Built once and cached, so repeated calls return the same bar with the same font and
            // size settings.
            if (titleBar == null) {
                titleBar = new KMSubPrimaryTitleBar(getActivity());
                titleBar.setSupportTextTypeFace(false);
                // getDimensionPixelSize already converts the sp resource to pixels, so the size is
                // applied in px units to avoid scaling it a second time.
                titleBar.getCenterNameView().setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(com.km.social.R.dimen.sp_20));
            }
            return titleBar;
        }

        @Override
        public void initTitleBar() {
            super.initTitleBar();
            titleBar.setRightText(getString(R.string.user_level_des));
            titleBar.setOnClickListener(new KMBaseTitleBar.OnClickListener() {
                @Override
                public void onLeftClick(View v) {
                    // A page that can go back in its web history consumes the click; a detached
                    // fragment, whose activity is null, also stops here before the activity is
                    // used below.
                    if (goBackInWebHistory() || null == getActivity()) {
                        return;
                    }
                    // When shouldFinishHome is true the page just closes and no home page is
                    // opened.
                    if (shouldFinishHome()) {
                        getActivity().finish();
                        return;
                    }
                    // Example: mode 0 with no HomeActivity in the AppManager stack opens the
                    // normal home first and then finishes; mode 1 checks HomeYoungActivity and
                    // opens the young home instead; if the matching home is already alive it only
                    // finishes.
                    int young = DeviceConfigStore.getInstance().getYoungModel(MainApplication.getContext());
                    if (young == 0) {
                        if (!AppManager.getInstance().hasActivity(HomeActivity.class)) {
                            PageRouter.toHomePage(getActivity());
                        }
                    } else if (young == 1) {
                        if (!AppManager.getInstance().hasActivity(HomeYoungActivity.class)) {
                            PageRouter.toYoungHomePage(getActivity(), false, 0);
                        }
                    }
                    getActivity().finish();
                }

                @Override
                public void onRightClick(View v, int menu_size) {
                    // The tourist event is sent in addition to the general one, so a tourist's
                    // click is counted in both.
                    PageRouter.openLevelExplain(getActivity());
                    CommonMethod.reportClickEvent("mylevel_levelexplain_#_click");
                    if (UserManager.getInstance().isTourist()) {
                        CommonMethod.reportClickEvent("mylevel_levelexplain_tourist_click");
                    }
                }
            });
        }

        @Override
        public UrlInterceptor createUrlInterceptor() {
            // getActivity is null while the fragment is detached, so mActivity is used as a
            // fallback to give the factory an activity.
            FragmentActivity activity = getActivity();
            if (activity == null) {
                activity = mActivity;
            }
            return WebFragmentFactory.create(activity, true, createJsBridgeListener(), createRewardListener());
        }

        @Override
        public void setEmptyViewListener(KMMainEmptyDataView emptyDataView) {
            // Nothing is wired unless the empty view and its diagnosis button both exist.
            if (emptyDataView != null && emptyDataView.getNetDiagnosisButton() != null) {
                emptyDataView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        NBSActionInstrumentation.onClickEventEnter(v, this);
                        // Tapping the empty view itself restarts loading through onLoadData, while
                        // the empty-data button below goes through reloadPage instead.
                        InnerWebFragment.this.notifyLoadStatus(1);
                        InnerWebFragment.this.onLoadData();
                        NBSActionInstrumentation.onClickEventExit();
                    }
                });
                ((Button) emptyDataView.getEmptyDataButton()).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        NBSActionInstrumentation.onClickEventEnter(v, this);
                        InnerWebFragment.this.notifyLoadStatus(1);
                        InnerWebFragment.this.reloadPage(false, true);
                        NBSActionInstrumentation.onClickEventExit();
                    }
                });
                // When isAdShowable is true the diagnosis button gets a no-connection tip tagged
                // with this class's simple name; otherwise its text is cleared.
                if (CommonMethod.isAdShowable()) {
                    NetworkErrorTipHelper.setNoConnectionTip(emptyDataView.getNetDiagnosisButton(), getClass().getSimpleName());
                } else {
                    emptyDataView.getNetDiagnosisButton().setText("");
                }
            }
        }
    }
    public NBSTraceUnit _nbs_trace;
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Tracing starts before super.onCreate and the end hook runs after it, so the measured
        // span covers the base activity's creation; onStart, onResume and onRestart follow the
        // same begin, super, end order.
        NBSTraceEngine.startTracing(this.getClass().getName());
        super.onCreate(savedInstanceState);
        NBSAppInstrumentation.activityCreateEndIns();

    }

    @Override
    public void onStart() {
        NBSApplicationStateMonitor.getInstance().activityStarted(this.getClass().getName());
        super.onStart();
        NBSAppInstrumentation.activityStartEndIns();

    }

    @Override
    public void onResume() {
        NBSAppInstrumentation.activityResumeBeginIns(this.getClass().getName());
        super.onResume();

        NBSAppInstrumentation.activityResumeEndIns();

    }

    @Override
    public void onStop() {
        NBSApplicationStateMonitor.getInstance().activityStopped(this.getClass().getName());
        super.onStop();

    }

    @Override
    public void onRestart() {
        NBSAppInstrumentation.activityRestartBeginIns(this.getClass().getName());
        super.onRestart();

        NBSAppInstrumentation.activityRestartEndIns();

    }
}
