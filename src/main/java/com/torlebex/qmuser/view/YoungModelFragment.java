/*
 * Shows the teen-mode entry screen in one of two modes, opening or closing the mode, chosen by an
 * int argument that create() stores and onCreate reads back. onCreate also gets the view model and
 * observes its show-dialog LiveData, while onViewCreated binds views and click handlers and then
 * sets the button text for the mode. Tapping the main button in open mode checks network, login
 * and phone binding before starting the password screen with "1"; close mode starts it with "0".
 * In close mode, onLoadData and onHiddenChanged ask the view model to check status, and a true
 * result shows the reset dialog. Two tap counters on the logo and content text call home-service
 * toggles after repeated taps.
 */
package com.torlebex.qmuser.view;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;

import com.google.gson.Gson;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSGsonInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.torlebex.qmmodulecore.appinfo.entity.DelayConfigResponse;
import com.torlebex.qmres.button.KMMainButton;
import com.torlebex.qmres.dialog.AbstractNormalDialog;
import com.torlebex.qmres.dialog.KMDialogHelper;
import com.torlebex.qmres.flowlayout.BaseFlowLayout;
import com.torlebex.qmres.titlebar.KMBaseTitleBar;
import com.torlebex.qmres.titlebar.KMPrimaryTitleBar;
import com.torlebex.qmres.titlebar.KMSubPrimaryTitleBar;
import com.torlebex.qmsdk.base.ui.BaseProjectActivity;
import com.torlebex.qmsdk.tools.SetToast;
import com.torlebex.qmuser.R;
import com.torlebex.qmuser.base.BaseUserFragment;
import com.torlebex.qmuser.view.dialog.YoungModelResetDialog;
import com.torlebex.qmuser.viewmodel.YoungModelViewModel;
import com.torlebex.qmutil.TextUtil;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

import unnamed.AuthHelperProvider;
import unnamed.ClickGuard;
import unnamed.LoginSuccessCallback;
import unnamed.LoginNavigator;
import unnamed.AdManager2;
import unnamed.AppConfigStore;
import unnamed.StatisticsEventTracker;
import unnamed.GsonProvider2;
import unnamed.AppContextHolder;
import unnamed.UserUtils;
import unnamed.UserManager;
import unnamed.HomeServiceApi;
import unnamed.FastClickChecker;
import unnamed.AccountInfo;
import unnamed.NetworkUtil;

/**
 * description ：青少年模式Fragment
 */

@NBSInstrumented
public class YoungModelFragment extends BaseUserFragment {

    /**
     * Argument key under which create() stores the entrance type and onCreate reads it.
     */
    public static final String ENTRANCE_TYPE = "entrance_type";
    public static final int TYPE_OPEN = 1;
    public static final int TYPE_CLOSE = 2;
    public KMMainButton entranceButton;
    public BaseFlowLayout youngModelPolicy;
    /**
     * Stays 0 when there are no arguments, which matches neither constant: the title bar is then
     * enabled with the sub-primary style, setViewByType changes nothing, and onEntranceClick takes
     * its default branch, which acts like closing.
     */
    private int currentEntranceType;
    /**
     * Recomputed on every open-mode tap by a logged-in user, from whether the account phone is
     * empty.
     */
    private boolean missPhoneNumber = false;
    private KMDialogHelper dialogHelper;
    /**
     * Holds only the bind-phone dialog built in onEntranceClick; onBackPressed looks at this
     * field, not at the reset dialog.
     */
    private AbstractNormalDialog dialog;
    private TextView tvTip;
    private HomeServiceApi mHomeService;
    /**
     * Tap counters checked and incremented by showEventTrackView and setReadSpeechTime.
     */
    private int clickLogoTime = 0;
    private int clickContentTime = 0;
    private YoungModelViewModel viewModel;

    /**
     * Puts the type into the fragment arguments rather than a field, so onCreate can read it
     * whenever the fragment is created from them.
     */
    public static YoungModelFragment create(@EntranceType int type) {
        YoungModelFragment fragment = new YoungModelFragment();
        Bundle bundle = new Bundle();
        bundle.putInt(ENTRANCE_TYPE, type);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public View createSuccessView(@Nullable ViewGroup container) {
        // Inflates with the container's context but a null root, so the inflater does not attach
        // the view to the container.
        return LayoutInflater.from(container.getContext()).inflate(R.layout.young_model_entrance_fragment, null);
    }

    @Override
    public boolean isFragmentTitleBarEnable() {
        // The fragment title bar is shown in every mode except TYPE_OPEN.
        return currentEntranceType != TYPE_OPEN;
    }

    @Override
    public boolean isFragmentLoadingEnable() {
        return false;
    }

    @Override
    public boolean needInject() {
        return false;
    }

    @Override
    public void inject() {
    }

    @Override
    public KMBaseTitleBar createTitleBar() {
        // Close mode gets the primary bar, which setViewByType later renames; any other value gets
        // the sub-primary bar.
        if (currentEntranceType == TYPE_CLOSE) {
            return new KMPrimaryTitleBar(getContext());
        }
        return new KMSubPrimaryTitleBar(getContext());
    }

    /**
     * Returns true only when it consumed the back press by dismissing a showing bind-phone dialog;
     * false leaves back handling to the caller.
     */
    public boolean onBackPressed() {
        if (dialog != null && dialog.isShow()) {
            dialog.dismissDialog();
            return true;
        }
        return false;

    }

    /**
     * initYoungUseTip runs after tvTip is assigned because it writes to that view.
     */
    private void findView(View view) {
        entranceButton = view.findViewById(R.id.young_model_entrance_btn);
        youngModelPolicy = view.findViewById(R.id.young_model_policy);
        tvTip = view.findViewById(R.id.tv_tip);
        initYoungUseTip();
        // Each listener calls the instrumentation enter and exit hooks around its action so every
        // click is recorded as a paired event.
        view.findViewById(R.id.young_model_entrance_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                onEntranceClick();
                NBSActionInstrumentation.onClickEventExit();
            }
        });
        view.findViewById(R.id.tv_privacy_policy).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                showPrivacyPolicy();
                NBSActionInstrumentation.onClickEventExit();
            }
        });

        view.findViewById(R.id.tv_user_policy).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                showUserPolicy();
                NBSActionInstrumentation.onClickEventExit();
            }
        });

        view.findViewById(R.id.tv_child_info).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                showChildInfo();
                NBSActionInstrumentation.onClickEventExit();
            }
        });

        view.findViewById(R.id.iv_young_icon).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                showEventTrackView(v);
                NBSActionInstrumentation.onClickEventExit();
            }
        });

        view.findViewById(R.id.tv_content).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                setReadSpeechTime();
                NBSActionInstrumentation.onClickEventExit();
            }
        });

        view.findViewById(R.id.tv_young_policy).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                // Ignores rapid repeat taps; the exit hook is called before each early return so
                // enter and exit stay paired.
                if (FastClickChecker.isFastClick()) {
                    NBSActionInstrumentation.onClickEventExit();
                    return;
                }
                // Opens the page only when the configured URL is non-empty; otherwise the tap does
                // nothing.
                String youngCivilizationProtocolUrl = AppConfigStore.getInstance().getTeenagerCivilizationProtocolUrl(getActivity());
                if (TextUtil.isEmpty(youngCivilizationProtocolUrl)) {
                    NBSActionInstrumentation.onClickEventExit();
                    return;
                }
                LoginNavigator.startWebActivity(getActivity(), youngCivilizationProtocolUrl);
                NBSActionInstrumentation.onClickEventExit();
            }
        });
    }

    /**
     * Fetches the service lazily and caches it; a null result is not cached, so the next call
     * tries again.
     */
    private HomeServiceApi getHomeService() {
        if (mHomeService == null) {
            mHomeService = AdManager2.getHomeService();
        }
        return mHomeService;
    }

    /**
     * Hides the tip when no setting string is stored or it parses to null; otherwise fills the tip
     * string with a start hour, end time and maximum use time.
     */
    private void initYoungUseTip() {
        String youngSetting = UserManager.getInstance().getYoungModelSetting();
        if (TextUtil.isNotEmpty(youngSetting)) {
            Gson gson = GsonProvider2.getInstance().getGson();
            // For a non-null Gson the instanceof test is true, so parsing goes through the
            // instrumentation wrapper.
            DelayConfigResponse.YoungModelSetting youngModelSetting = (DelayConfigResponse.YoungModelSetting) (!(gson instanceof Gson)
                    ? gson.fromJson(youngSetting, DelayConfigResponse.YoungModelSetting.class)
                    : NBSGsonInstrumentation.fromJson(gson, youngSetting, DelayConfigResponse.YoungModelSetting.class));
            if (youngModelSetting != null) {
                tvTip.setVisibility(View.VISIBLE);
                // Start value is the parsed start time minus 12, clamped at 0: "22" gives 10, "8"
                // gives -4 and then 0. A value that does not parse leaves the default 10.
                int startTime = 10;
                try {
                    startTime = Integer.parseInt(youngModelSetting.getStart_protect_time()) - 12;
                    if (startTime < 0) {
                        startTime = 0;
                    }
                } catch (Exception e) {
                }
                String tip = String.format(getString(R.string.young_model_tips), startTime,
                        youngModelSetting.getEnd_protect_time(),
                        youngModelSetting.getMax_use_time());
                tvTip.setText(tip);
            } else {
                tvTip.setVisibility(View.GONE);
            }
        } else {
            tvTip.setVisibility(View.GONE);
        }
    }

    /**
     * Must run after findView, since it writes to entranceButton and youngModelPolicy; in open
     * mode the policy layout keeps its layout-file visibility.
     */
    private void setViewByType() {

        switch (currentEntranceType) {
            case TYPE_OPEN:
                entranceButton.setText(R.string.young_model_open);
                break;
            case TYPE_CLOSE:
                entranceButton.setText(R.string.young_model_close);
                youngModelPolicy.setVisibility(View.VISIBLE);
                // Safe to use the title bar here because isFragmentTitleBarEnable returns true in
                // close mode.
                getTitleBarView().setTitleBarName(getResources().getString(R.string.setting_title_name));
                break;
            default:
                break;
        }


    }

    /**
     * Open mode goes through network, login and phone checks before the password screen; close and
     * unknown modes go straight to it.
     */
    public void onEntranceClick() {

        if (ClickGuard.isFastClick()) {
            return;
        }
        switch (currentEntranceType) {
            case TYPE_OPEN:
                // With no network the user sees a retry toast, and nothing is tracked or started.
                if (!NetworkUtil.isNetworkConnected()) {
                    SetToast.setToastStrShort(AppContextHolder.getContext(), getString(R.string.net_request_error_retry));
                    return;
                }
                StatisticsEventTracker.trackClick("teenager_#_open_click");
                // A logged-in user without a phone gets the bind dialog; one with a phone goes to
                // the password screen with "1".
                if (AuthHelperProvider.isLogin()) {
                    missPhoneNumber = TextUtils.isEmpty(AccountInfo.getPhone());
                    if (missPhoneNumber) {
                        //缺少绑定手机号
                        dialog = new AbstractNormalDialog(getActivity()) {
                            @Override
                            public String getContent() {
                                UserUtils.onBindPhoneTipShown();
                                StatisticsEventTracker.trackClick("teenager_bindphone_#_show");
                                return getString(R.string.young_model_bind_phone_tip);
                            }

                            @Override
                            public void initView() {
                                super.initView();
                                mTVContent.setGravity(Gravity.CENTER);
                            }

                            @Override
                            public String[] getBottomBtnNames() {
                                return new String[]{
                                        getString(R.string.young_model_cancel_bind),
                                        getString(R.string.young_model_bind)
                                };
                            }

                            @Override
                            public String getTitle() {
                                return getString(R.string.login_policy_dialog_title);
                            }
                        };
                        // Left logs a close event and dismisses; right logs a bind event, starts
                        // phone binding with "1" and dismisses.
                        dialog.setOnClickListener(new AbstractNormalDialog.OnClickListener() {
                            @Override
                            public void onLeftClick(View view) {
                                StatisticsEventTracker.trackClick("teenager_bindphone_close_click");
                                dialog.dismissDialog();
                            }

                            @Override
                            public void onRightClick(View view) {
                                StatisticsEventTracker.trackClick("teenager_bindphone_bind_click");
                                LoginNavigator.startBindPhoneActivity(getActivity(), "1");
                                dialog.dismissDialog();
                            }
                        });
                        dialog.showDialog();
                    } else {
                        LoginNavigator.startYoungModelPasswordActivity(getActivity(), "1");
                    }
                } else {

                    // After a successful login this opens phone binding only when no phone is on
                    // the account; it does not go on to the password screen, so the user has to
                    // tap again.
                    AuthHelperProvider.startLogin(getActivity(), false, "YOUNG_MODEL_FRAGMENT", new LoginSuccessCallback() {
                        @Override
                        public void onLoginSuccess() {
                            if (TextUtils.isEmpty(AccountInfo.getPhone())) {
                                LoginNavigator.startBindPhoneActivity(getActivity(), "1");
                            }
                        }
                    });
                }
                break;
            // Any type other than TYPE_OPEN, including the 0 default, starts the password screen
            // with "0".
            case TYPE_CLOSE:
            default:
                LoginNavigator.startYoungModelPasswordActivity(getActivity(), "0");
                break;

        }
    }

    /**
     * Source-retained marker for create's parameter, discarded at compile time; it declares no
     * members, so it does not limit which ints are passed.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface EntranceType {
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        // findView must come before setViewByType, which needs the views it binds.
        super.onViewCreated(view, savedInstanceState);
        findView(view);
        setViewByType();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Re-checks status each time the fragment is shown again, but only in close mode.
        if (!hidden && currentEntranceType == TYPE_CLOSE) {
            viewModel.checkTeensStatus();
        }
    }

    @Override
    public void onLoadData() {
        // Runs the first status check for close mode; open mode loads nothing.
        if (currentEntranceType == TYPE_CLOSE) {
            viewModel.checkTeensStatus();
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Reads the type before anything uses it; a bundle without the key falls back to
        // TYPE_OPEN.
        Bundle bundle = getArguments();
        if (bundle != null) {
            currentEntranceType = bundle.getInt(ENTRANCE_TYPE, TYPE_OPEN);
        }
        viewModel = new ViewModelProvider(this).get(YoungModelViewModel.class);
        // The observer is tied to the fragment's own lifecycle, not the view's, so it is
        // registered once per fragment instance.
        viewModel.getShowDialogLiveData().observe(this, new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean isShowDialog) {
                // The null check guards unboxing; only a true value shows the dialog.
                if (isShowDialog != null && isShowDialog) {
                    // The dialog helper comes only from a BaseProjectActivity host and is cached
                    // after the first lookup; without one, nothing is shown.
                    if (getActivity() instanceof BaseProjectActivity) {
                        if (dialogHelper == null) {
                            dialogHelper = ((BaseProjectActivity) getActivity()).getDialogHelper();
                        }
                        if (dialogHelper == null) return;

                        // The helper creates and shows the dialog by class, then this code fetches
                        // that instance to attach the listener.
                        dialogHelper.addAndShowDialog(YoungModelResetDialog.class);
                        YoungModelResetDialog dialog = dialogHelper.getDialog(YoungModelResetDialog.class);
                        if (dialog == null) return;
                        dialog.setOnClickListener(new AbstractNormalDialog.OnClickListener() {
                            @Override
                            public void onLeftClick(View view) {
                                // Leaving dismisses the dialog, tells the view model to exit the
                                // mode, starts the home activity with 0, shows a closed toast and
                                // logs the event.
                                dialog.dismissDialog();
                                viewModel.exitYoungMode();
                                LoginNavigator.startHomeActivity(getActivity(), 0);
                                SetToast.setToastStrShort(getActivity(), getString(R.string.young_model_closed));
                                StatisticsEventTracker.trackClick("teenager_settings_quit_click");
                            }

                            @Override
                            public void onRightClick(View view) {

                            }
                        });
                    }
                }
            }
        });
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // Dismisses a still-showing reset dialog so it does not outlive the fragment.
        if (dialogHelper != null && dialogHelper.isDialogShow(YoungModelResetDialog.class)) {
            dialogHelper.dismissDialogByType(YoungModelResetDialog.class);
        }
    }

    /**
     * The counter is checked before it is incremented, so the first call happens on the 11th tap,
     * when the count is 10. After that the counter is reset to 0 and then raised to 1, so later
     * calls come every 10 taps. A context is needed as well as the service.
     */
    public void setReadSpeechTime() {
        if (clickContentTime == 10) {
            if (getHomeService() != null && getContext() != null) {
                getHomeService().setReaderSpeechTime(getContext().getApplicationContext());
                clickContentTime = 0;
            }
        }
        clickContentTime++;
    }

    /**
     * Guards against rapid taps, then opens the child-protection URL supplied by the view model.
     */
    public void showChildInfo() {
        if (ClickGuard.isFastClick()) {
            return;
        }
        LoginNavigator.startWebActivity(getActivity(), viewModel.getChildProtocolUrl());
    }

    /**
     * Uses the same check-then-increment count as setReadSpeechTime: the first call to
     * setShowEventTrack comes on the 11th tap and later ones every 10 taps, whenever the service
     * is available.
     */
    public void showEventTrackView(View v) {
        if (clickLogoTime == 10) {
            if (getHomeService() != null) {
                getHomeService().setShowEventTrack(getContext(), true);
                clickLogoTime = 0;
            }
        }
        clickLogoTime++;
    }

    /**
     * Guards against rapid taps, then opens the privacy URL from the view model.
     */
    public void showPrivacyPolicy() {
        if (ClickGuard.isFastClick()) {
            return;
        }
        LoginNavigator.startWebActivity(getActivity(), viewModel.getPrivacyProtocolUrl());
    }

    /**
     * Guards against rapid taps, then opens the user-agreement URL from the view model.
     */
    public void showUserPolicy() {
        if (ClickGuard.isFastClick()) {
            return;
        }
        LoginNavigator.startWebActivity(getActivity(), viewModel.getUserProtocolUrl());
    }
}
