/*
 * Hosts the level description web page under the route /level-desc. The activity hides its own
 * title bar and, in onLoadData, adds a single InnerWebFragment into base_webview_content. That
 * fragment supplies its own sub-primary title bar, a URL interceptor from WebFragmentFactory and
 * the empty-view retry handlers. The left title button steps back through web history, then
 * returns to the home screen that matches the young-mode setting before finishing. The right
 * button opens the user level page, asking for login first when needed. The other lifecycle
 * overrides wrap the super calls in NBS tracing calls.
 */
package com.km.app.home.view;

import android.os.Bundle;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;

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

import io.reactivex.functions.Consumer;
import io.reactivex.functions.Predicate;

import unnamed.UrlInterceptor;
import unnamed.LoginHelper;
import unnamed.PageRouter;
import unnamed.DeviceConfigStore;
import unnamed.NetworkErrorTipHelper;
import unnamed.WebFragmentFactory;
import unnamed.UserManager;
import unnamed.RouteAnnotation;

@RouteAnnotation(path = "/level-desc", host = "main")
@NBSInstrumented
public class LevelDescriptionActivity extends BaseAppActivity {
    /**
     * Created lazily in onLoadData and kept, so repeated loads reuse the same fragment.
     */
    private InnerWebFragment webFragment;
    public NBSTraceUnit _nbs_trace;

    @Override
    public boolean isActivityTitleBarEnable() {
        // Off because InnerWebFragment enables its own title bar instead.
        return false;
    }

    @Override
    public String getTitleBarName() {
        return "";
    }

    public static class InnerWebFragment extends BaseInnerWebFragment {
        private KMSubPrimaryTitleBar titleBar;

        @Override
        public boolean needInject() {
            return false;
        }

        /**
         * As MyLevelActivity's page: the base asks its BaseWebActivity, which this activity is not.
         */
        @Override
        public boolean isX5ConfigDefault() {
            return true;
        }

        @Override
        public String getTitleBarName() {
            return getString(R.string.user_level_des);
        }

        @Override
        public boolean isFragmentTitleBarEnable() {
            return true;
        }

        @Override
        public UrlInterceptor createUrlInterceptor() {
            // Falls back to the mActivity field when getActivity() returns null, so the
            // interceptor always gets a context argument.
            FragmentActivity activity = getActivity();
            return WebFragmentFactory.create(activity != null ? activity : mActivity, true, createJsBridgeListener(),
                    createRewardListener());
        }

        @Override
        public KMBaseTitleBar createTitleBar() {
            // Built once and reused. The centre title size is set in pixels from the sp_20
            // dimension; getDimensionPixelSize has already scaled that value, so COMPLEX_UNIT_PX
            // avoids scaling it a second time.
            if (titleBar == null) {
                titleBar = new KMSubPrimaryTitleBar(getActivity());
                titleBar.setSupportTextTypeFace(false);
                titleBar.getCenterNameView().setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(com.km.social.R.dimen.sp_20));
            }
            return titleBar;
        }

        @Override
        public void initTitleBar() {
            // titleBar is dereferenced right after super, and its only assignment is in
            // createTitleBar, so that method must already have run.
            super.initTitleBar();
            titleBar.setRightText(getString(R.string.user_my_level));
            titleBar.setOnClickListener(new KMBaseTitleBar.OnClickListener() {
                @Override
                public void onLeftClick(View v) {
                    // A back step inside the web page takes priority; the activity is left only
                    // when there is no web history to go back to.
                    if (!goBackInWebHistory()) {
                        if (getActivity() == null) {
                            return;
                        }
                        // When shouldFinishHome holds, the activity just finishes without starting
                        // any home screen.
                        if (shouldFinishHome()) {
                            getActivity().finish();
                            return;
                        }
                        int youngModel = DeviceConfigStore.getInstance().getYoungModel(MainApplication.getContext());
                        // Reopens the home screen matching the young-mode value, but only if that
                        // activity is not already in the stack. A value of 0 leads to HomeActivity
                        // and 1 leads to HomeYoungActivity; any other value starts nothing.
                        // Example: a value of 1 with no HomeYoungActivity running starts it with
                        // false and 0, then finishes this activity.
                        if (youngModel == 0) {
                            if (!AppManager.getInstance().hasActivity(HomeActivity.class)) {
                                PageRouter.startHomeActivity(getActivity());
                            }
                        } else if (youngModel == 1) {
                            if (!AppManager.getInstance().hasActivity(HomeYoungActivity.class)) {
                                PageRouter.startHomeYoungActivity(getActivity(), false, 0);
                            }
                        }
                        getActivity().finish();
                    }

                }

                @Override
                public void onRightClick(View v, int textId) {
                    CommonMethod.reportClickEvent("levelexplain_mylevel_#_click");
                    // Logged-in users go straight to the level page; others go through
                    // LoginHelper.checkLogin first.
                    if (UserManager.getInstance().isLoggedIn()) {
                        PageRouter.startUserLevelActivity(getActivity());
                    } else {
                        // The filter passes only true results, so the level page opens only after
                        // checkLogin emits true; a false result ends with no action.
                        LoginHelper.checkLogin(getActivity(), true).filter(new Predicate<Boolean>() {
                            @Override
                            public boolean test(Boolean aBoolean) throws Exception {
                                return aBoolean;
                            }
                        }).subscribe(new Consumer<Boolean>() {
                            @Override
                            public void accept(Boolean aBoolean) throws Exception {
                                PageRouter.startUserLevelActivity(getActivity());
                            }
                        }, new Consumer<Throwable>() {
                            // Errors are dropped here. Passing this consumer keeps RxJava from
                            // sending them to its global error handler as
                            // OnErrorNotImplementedException.
                            @Override
                            public void accept(Throwable throwable) throws Exception {

                            }
                        });
                    }
                }
            });
        }

        @Override
        public void setEmptyViewListener(KMMainEmptyDataView mEmptyDataView) {
            // Nothing is wired when either the view or its diagnosis button is missing, since that
            // button is used further down.
            if (mEmptyDataView == null || mEmptyDataView.getNetDiagnosisButton() == null) {
                return;
            }
            mEmptyDataView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    NBSActionInstrumentation.onClickEventEnter(v, this);
                    // Tapping anywhere on the empty view sets status 1 and runs onLoadData. The
                    // empty-data button instead reloads through reloadPage(false, true).
                    notifyLoadStatus(1);
                    onLoadData();
                    NBSActionInstrumentation.onClickEventExit();
                }
            });
            mEmptyDataView.getEmptyDataButton().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    NBSActionInstrumentation.onClickEventEnter(v, this);
                    notifyLoadStatus(1);
                    reloadPage(false, true);
                    NBSActionInstrumentation.onClickEventExit();
                }
            });
            // The network diagnosis tip is set only when CommonMethod.isAdShowable() is true;
            // otherwise the button text is cleared.
            if (CommonMethod.isAdShowable()) {
                NetworkErrorTipHelper.setNoConnectionTip(mEmptyDataView.getNetDiagnosisButton(), getClass().getSimpleName());
            } else {
                mEmptyDataView.getNetDiagnosisButton().setText("");
            }
        }
    }

    @Override
    public View createSuccessView() {
        return LayoutInflater.from(this).inflate(R.layout.web_base_activity, null);
    }

    @Override
    public void onLoadData() {
        // Status 2 is set on every call, before the fragment is attached.
        notifyLoadStatus(2);
        if (webFragment == null) {
            webFragment = new InnerWebFragment();
        }
        // The isAdded check prevents a second add of the same fragment when onLoadData runs again,
        // which FragmentManager would reject with an IllegalStateException.
        if (!webFragment.isAdded()) {
            getSupportFragmentManager()
                    .beginTransaction()
                    .add(R.id.base_webview_content, webFragment)
                    .commit();
        }

    }

    @Override
    public void inject() {

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Tracing starts before super.onCreate, so the base class setup falls inside the trace.
        NBSTraceEngine.startTracing(this.getClass().getName());
        super.onCreate(savedInstanceState);
        NBSAppInstrumentation.activityCreateEndIns();
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onRestart() {
        NBSAppInstrumentation.activityRestartBeginIns(this.getClass().getName());
        super.onRestart();
        NBSAppInstrumentation.activityRestartEndIns();
    }


    @Override
    public void onResume() {
        NBSAppInstrumentation.activityResumeBeginIns(this.getClass().getName());
        super.onResume();
        NBSAppInstrumentation.activityResumeEndIns();
    }

    @Override
    public void onStart() {
        NBSApplicationStateMonitor.getInstance().activityStarted(this.getClass().getName());
        super.onStart();
        NBSAppInstrumentation.activityStartEndIns();
    }

    @Override
    public void onStop() {
        NBSApplicationStateMonitor.getInstance().activityStopped(this.getClass().getName());
        super.onStop();
    }
}
