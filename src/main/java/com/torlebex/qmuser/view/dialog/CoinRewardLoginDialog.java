/*
 * Shows a coin-reward login dialog that offers one-click login when a cached phone number exists,
 * and otherwise hands off to the general login flow. createDialogView inflates the layout, wires
 * the click handlers and subscribes to two LiveData streams of the activity-scoped LoginViewModel.
 * showDialog then picks the mode, resets the loading state and starts the animations. The
 * one-click path runs from the confirm button (or the privacy dialog's confirm) to oneClickAuth,
 * then the token observer, then oneClickLogin, then the result observer, which clears loading,
 * notifies the listener and dismisses. isShow and isOneClickLoginLoading are shared by handlers
 * and observers to reject repeated requests and to drop results that arrive while hidden.
 */
package com.torlebex.qmuser.view.dialog;

import android.annotation.SuppressLint;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.Interpolator;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.Group;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;

import com.google.gson.Gson;
import com.torlebex.qmres.dialog.AbstractCustomDialog;
import com.torlebex.qmres.dialog.AbstractNormalDialog;
import com.torlebex.qmres.span.CustomMovementMethod;
import com.torlebex.qmres.utils.PerformanceConfig;
import com.torlebex.qmsdk.base.ui.BaseProjectActivity;
import com.torlebex.qmsdk.tools.LogCat;
import com.torlebex.qmsdk.tools.SetToast;
import com.torlebex.qmuser.R;
import com.torlebex.qmuser.OneClickLoginManager;
import com.torlebex.qmuser.UserCallManager;
import com.torlebex.qmuser.model.entity.NumberInfoEntity;
import com.torlebex.qmuser.model.entity.OneClickLoginEntity;
import com.torlebex.qmuser.ui.dialog.LoginOrBindPrivacyDialog;
import com.torlebex.qmuser.ui.widget.LoginButton;
import com.torlebex.qmuser.viewmodel.LoginViewModel;
import com.torlebex.qmutil.TextUtil;
import com.torlebex.qmutil.devices.KMScreenUtil;

import java.util.ArrayList;

import org.json.JSONObject;

import unnamed.GuideLoginPolicyPopup;
import unnamed.AppConfigStore;
import unnamed.RewardTextFormatter;
import unnamed.StatisticsEventTracker;
import unnamed.GsonProvider2;
import unnamed.LoginRequest;
import unnamed.FastClickChecker;
import unnamed.LoginDialogCallback;

/**
 * 书币登录有礼弹窗
 * 一键登录/统一登录
 */

@SuppressWarnings("unchecked")
@SuppressLint("NonConstantResourceId")
public class CoinRewardLoginDialog extends AbstractCustomDialog<Integer> {
    private View policyLayout;
    private ImageView checkIv;
    private View contentLayout;

    /**
     * Gray color resolved once in findView and passed to RewardTextFormatter.format each time the
     * protocol line is built.
     */
    private int fontColor999;

    /**
     * 32dp converted to pixels once in findView; showTipsDialog adds it to the popup height to
     * lift the tip above the checkbox.
     */
    private int dp32;
    private TextView protocols;
    private ImageView rayImg;
    private ImageView star1Img;
    private ImageView star2Img;
    private ImageView star3Img;
    private LoginViewModel loginViewModel;
    private LoginDialogCallback loginDialogListener;

    private NumberInfoEntity numberInfoEntity;
    /**
     * Decided again in every showDialog from whether a cached phone number exists; the confirm
     * button branches on it.
     */
    private boolean canOneClickLogin;

    /**
     * Built by the first initProtocol call and reused afterwards, so later calls keep the operator
     * entry taken from the first entity.
     */
    private ArrayList<OneClickLoginEntity.OneClickProtocol> protocolList;
    private TextView coinNumberTv;
    private TextView phoneTv;
    private Group oneClickViewGroup;
    private LoginButton loginButton;
    /**
     * Created lazily by showTipsDialog and reused; showPrivacyDialog dismisses it if it is still
     * showing.
     */
    private GuideLoginPolicyPopup policyGuidePopup;

    /**
     * True between showDialog and dismissDialog; both LiveData observers read it to decide whether
     * a result belongs to the visible dialog.
     */
    private boolean isShow;
    //是否正在一键登录loading 防多次点击
    private boolean isOneClickLoginLoading = false;


    public CoinRewardLoginDialog(Activity context) {
        super(context);
    }

    /**
     * Resolves views and cached resources and installs every click handler. It must run before
     * initObserver and showDialog, which use loginButton, checkIv and the other views assigned
     * here.
     */
    private void findView(View view) {
        fontColor999 = ContextCompat.getColor(mContext, R.color.color_999999);
        dp32 = (int) KMScreenUtil.getDimensPx(mContext, R.dimen.dp_32);

        contentLayout = view.findViewById(R.id.cl_dialog_content);
        coinNumberTv = view.findViewById(R.id.tv_title2);

        phoneTv = view.findViewById(R.id.tv_phone_encrypted);
        protocols = view.findViewById(R.id.tv_protocols);
        oneClickViewGroup = view.findViewById(R.id.group_one_click_login);
        checkIv = view.findViewById(R.id.iv_protocol_checked);
        policyLayout = view.findViewById(R.id.policy_layout);
        rayImg = view.findViewById(R.id.iv_ray);

        star1Img = view.findViewById(R.id.iv_star1);
        star2Img = view.findViewById(R.id.iv_star2);
        star3Img = view.findViewById(R.id.iv_star3);

        //取消
        view.findViewById(R.id.btn_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissDialog();
            }
        });
        loginButton = view.findViewById(R.id.btn_confirm);
        //确定登录
        loginButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Taps that FastClickChecker reports as too fast are dropped before any tracking
                // or login work.
                if (FastClickChecker.isFastClick()) {
                    return;
                }
                StatisticsEventTracker.trackClick("reader_touristaward_loginaward_click");
                //可一键登录（判断是否选择协议）
                if (canOneClickLogin) {
                    // The listener hears of the tap before the checkbox and loading checks, so it
                    // is told even when the tap ends in only a toast or the privacy dialog.
                    if (loginDialogListener != null) {
                        loginDialogListener.onOneClickLoginClick();
                    }
                    //已选择协议
                    if (checkIv.isSelected()) {
                        // The loading flag blocks a second auth request while one is pending. It
                        // stays true until the result observer, a failed token, or the next
                        // showDialog clears it.
                        if (isOneClickLoginLoading) {
                            SetToast.setToastStrShort(mContext, "正在登录中，请稍等");
                            return;
                        }
                        //显示loading，发起一键登录
                        loginButton.setLoading(true);
                        isOneClickLoginLoading = true;
                        loginViewModel.oneClickAuth(0L);
                        //未勾选协议，弹出隐私弹窗；
                    } else {
                        if (isOneClickLoginLoading) {
                            SetToast.setToastStrShort(mContext, "正在登录中，请稍等");
                            return;
                        }
                        // Without consent, the privacy dialog asks for it, and its confirm button
                        // starts the same auth call as the checked path above.
                        showPrivacyDialog();
                    }
                } else {
                    if (loginDialogListener != null) {
                        loginDialogListener.onNormalLoginClick();
                    }
                    //统一登录
                    UserCallManager.getInstance().createUserCallWithStart("login", mContext)
                            .subscribe(new io.reactivex.functions.Consumer<Boolean>() {
                                @Override
                                public void accept(Boolean aBoolean) throws Exception {
                                    if (aBoolean != null && aBoolean) {
                                        if (loginDialogListener != null) {
                                            loginDialogListener.onLoginSuccess();
                                        }
                                    }
                                }
                            });
                    dismissDialog();
                }
            }
        });


        //关闭
        view.findViewById(R.id.iv_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                StatisticsEventTracker
                        .trackClick("reader_touristaward_close_click");
                dismissDialog();
            }
        });
        //背景：拦截点击，不关闭弹窗
        view.findViewById(R.id.view_bg).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });

        // The checkbox starts unchecked only when the view is built. showDialog does not reset it,
        // so consent given once persists across later shows of this instance.
        checkIv.setSelected(false);
        //选择协议
        checkIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (FastClickChecker.isFastClick()) {
                    return;
                }
                checkIv.setSelected(!checkIv.isSelected());
            }
        });
    }

    /**
     * Gets the LoginViewModel scoped to the host activity, so its LiveData and oneClickInProgress
     * are shared with anything else using that activity's view model. The observers follow the
     * activity's lifecycle, not the dialog's, which is why both check isShow.
     */
    private void initObserver(final FragmentActivity context) {
        loginViewModel = new ViewModelProvider(context).get(LoginViewModel.class);

        //一键登录token结果
        loginViewModel.getOneClickTokenLiveData().observe(context, new Observer<JSONObject>() {
            @Override
            public void onChanged(@Nullable JSONObject jsonObject) {
                // A token that arrives while the dialog is hidden is dropped, so no login request
                // is sent. isOneClickLoginLoading then stays set until the next showDialog resets
                // it.
                if (!isShow) {
                    return;
                }
                //请求token成功 执行登录; 否则提示登录失败
                if (jsonObject != null && "103000".equals(jsonObject.optString("resultCode"))) {
                    String token = jsonObject.optString("token");
                    oneClickLogin(token);
                } else {
                    loginButton.setLoading(false);
                    loginViewModel.oneClickInProgress.set(false);
                    isOneClickLoginLoading = false;
                    //获取token失败，提示重试
                    SetToast.setToastStrShort(context, "登录失败，请重试");
                }
            }
        });

        //执行登录请求结果
        loginViewModel.getOneClickResultLiveData().observe(context, new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean aBoolean) {
                // Only the final login result clears the loading flags. A token result alone does
                // not, because oneClickLogin still has a request in flight.
                // While hidden, only the result of a login this dialog started is taken; a result
                // left in the shared view model by an earlier login is not.
                if (!isShow) {
                    if (isOneClickLoginLoading) {
                        loginButton.setLoading(false);
                        loginViewModel.oneClickInProgress.set(false);
                        isOneClickLoginLoading = false;
                        if (aBoolean != null && aBoolean && loginDialogListener != null) {
                            loginDialogListener.onLoginSuccess();
                        }
                    }
                    return;
                }
                // When visible, loading always clears. Success notifies the listener and
                // dismisses; failure keeps the dialog open with a toast so the user can try again.
                loginButton.setLoading(false);
                loginViewModel.oneClickInProgress.set(false);
                isOneClickLoginLoading = false;
                if (aBoolean != null && aBoolean) {
                    if (loginDialogListener != null) {
                        loginDialogListener.onLoginSuccess();
                    }
                    dismissDialog();
                } else {
                    SetToast.setToastStrShort(context, "登录失败，请重试");
                }
            }
        });
    }

    /**
     * Parses the cached phone-number JSON into numberInfoEntity, then fills the masked number and
     * the protocol line. If parsing throws, the error is logged and the field keeps whatever an
     * earlier show left, possibly null; if it is null, both views stay as they were.
     */
    private void parseAndUpdateNumberInfo() {
        try {
            Gson gson = GsonProvider2.getInstance().getGson();
            String phoneJson = loginViewModel.getCachedPhoneNumber();
            numberInfoEntity = gson.fromJson(phoneJson, NumberInfoEntity.class);
        } catch (Exception e) {
            LogCat.e(e);
        }
        // 更新手机号与协议列表
        if (numberInfoEntity != null) {
            phoneTv.setText(numberInfoEntity.getSecurityphone());
            initProtocol(numberInfoEntity);
        }
    }

    /**
     * 显示隐私协议弹窗
     * 1、显示弹窗，隐藏内容layout
     * 2、确定：勾选协议，展示loading 发起一键登录
     * 3、取消：移除隐私弹窗，恢复内容layout并显示勾选提示
     */
    @SuppressLint("StaticFieldLeak")
    private void showPrivacyDialog() {
        // A tip popup still showing from an earlier cancel is closed before the privacy dialog
        // opens.
        if (policyGuidePopup != null && policyGuidePopup.isShowing()) {
            policyGuidePopup.dismiss();
        }
        // Only a BaseProjectActivity host provides the dialog helper. With any other host, no
        // privacy dialog appears and no login starts from this tap.
        if (mContext instanceof BaseProjectActivity) {
            final BaseProjectActivity mActivity = (BaseProjectActivity) mContext;
            mActivity.getDialogHelper().addAndShowDialog(LoginOrBindPrivacyDialog.class);
            StatisticsEventTracker.trackClick("reader_touristawardpolicy_#_show");
            LoginOrBindPrivacyDialog dialog = mActivity.getDialogHelper().getDialog(LoginOrBindPrivacyDialog.class);
            // The reward content is hidden while the privacy dialog is up, and both buttons below
            // make it visible again.
            // Listeners are attached only when both the dialog and the number info exist.
            if (dialog != null && numberInfoEntity != null) {
                contentLayout.setVisibility(View.INVISIBLE);
                dialog.setShowStyleAndOperate(0,
                        numberInfoEntity.getOperatorType(), numberInfoEntity.getProtocolUrl());
                dialog.setOnClickListener(new AbstractNormalDialog.OnClickListener() {
                    @Override
                    public void onLeftClick(View view) {
                        // Cancel restores the content, closes the privacy dialog and points the
                        // tip popup at the still-unchecked checkbox.
                        contentLayout.setVisibility(View.VISIBLE);
                        mActivity.getDialogHelper().dismissDialogByType(LoginOrBindPrivacyDialog.class);
                        showTipsDialog();
                    }

                    @Override
                    public void onRightClick(View view) {
                        StatisticsEventTracker.trackClick("reader_touristawardpolicy_confirm_click");
                        // Confirm counts as consent. The checkbox is ticked so the next tap goes
                        // straight to auth, then the same auth call as the button's checked path
                        // starts.
                        checkIv.setSelected(true);
                        contentLayout.setVisibility(View.VISIBLE);
                        mActivity.getDialogHelper().dismissDialogByType(LoginOrBindPrivacyDialog.class);
                        loginButton.setLoading(true);
                        loginViewModel.oneClickAuth(0L);
                        isOneClickLoginLoading = true;
                    }
                });
            }
        }
    }

    /**
     * 未勾选时显示提示view
     */
    private void showTipsDialog() {
        // The popup is created on first use and keeps its triangle setting for later shows.
        if (policyGuidePopup == null) {
            policyGuidePopup = new GuideLoginPolicyPopup(mContext);
            policyGuidePopup.setTriangleDirection(1);
        }
        if (!policyGuidePopup.isShowing()) {
            // The negative y offset places the popup above the checkbox instead of below it.
            // Example: a total height of 100 px and dp32 of 64 px shift it up 164 px.
            int offset = policyGuidePopup.getTotalHeight() + dp32;
            policyGuidePopup.showAsDropDown(checkIv, 0, -offset, 3);
        }

    }

    /**
     * Skipped entirely on low-config devices, including the ray rotation, so those views stay
     * static.
     */
    private void startAnimation() {
        if (PerformanceConfig.isLowConfig){
            return;
        }
        //三颗星逐个闪烁动画
        final LinearInterpolator linearInterpolator = new LinearInterpolator();
        // The stars start at 0, 200 and 400 ms. Each plays for 1600 ms, so the third finishes at
        // 2000 ms.
        startImgAnimator(star1Img, linearInterpolator);
        mDialogView.postDelayed(new Runnable() {
            @Override
            public void run() {
                startImgAnimator(star2Img, linearInterpolator);
            }
        }, 200L);
        mDialogView.postDelayed(new Runnable() {
            @Override
            public void run() {
                startImgAnimator(star3Img, linearInterpolator);
            }
        }, 400L);


        //光圈旋转动画
        RotateAnimation rotateAnimation = new RotateAnimation(0f, 360f,
                Animation.RELATIVE_TO_SELF, 0.5f,
                Animation.RELATIVE_TO_SELF, 0.5f);
        // One full turn every 5 seconds. A repeat count of -1 is Animation.INFINITE, so it spins
        // until dismissDialog clears it.
        rotateAnimation.setDuration(5000);
        rotateAnimation.setInterpolator(linearInterpolator);
        rotateAnimation.setRepeatCount(-1);
        rotateAnimation.setRepeatMode(-1);
        rayImg.startAnimation(rotateAnimation);
    }

    /**
     * Each star fades 0→1→0 while scaling to 1.2× and back over 800 ms. A repeat count of 1 plays
     * it twice, 1600 ms in all.
     */
    private void startImgAnimator(ImageView imageView, Interpolator interpolator) {
        ValueAnimator valueAnimator = ObjectAnimator.ofPropertyValuesHolder(imageView,
                PropertyValuesHolder.ofFloat("alpha", 0f, 1f, 0f),
                PropertyValuesHolder.ofFloat("ScaleX", 1f, 1.2f, 1f),
                PropertyValuesHolder.ofFloat("scaleY", 1f, 1.2f, 1f));
        valueAnimator.setDuration(800);
        valueAnimator.setInterpolator(interpolator);
        valueAnimator.setRepeatCount(1);
        valueAnimator.setTarget(imageView);
        valueAnimator.start();
    }


    @Override
    public View createDialogView(final Activity context) {
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_coin_reward_login, null, false);

        findView(view);
        // The cast requires the host to be a FragmentActivity; any other Activity throws
        // ClassCastException here. initObserver comes after findView because its observers use
        // loginButton.
        initObserver((FragmentActivity) context);

        return view;
    }


    @Override
    public void dismissDialog() {
        // Clearing isShow makes late token results drop and late login results apply only if an
        // attempt is pending. Animations stop, and the listener's onDismiss runs on every
        // dismissal, including after a successful login.
        super.dismissDialog();
        isShow = false;
        mDialogView.clearAnimation();
        rayImg.clearAnimation();
        star1Img.clearAnimation();
        star2Img.clearAnimation();
        star3Img.clearAnimation();
        if (loginDialogListener != null) {
            loginDialogListener.onDismiss();
        }
    }

    /**
     * 初始化协议
     */
    public void initProtocol(final NumberInfoEntity entity) {
        // Builds the list once. The operator agreement is added only when the operator title is
        // non-empty, followed by four fixed app agreements, so the list holds four or five
        // entries. The text is rebuilt on every call from that same list.
        if (protocolList == null) {
            protocolList = new ArrayList<>(5);
            //运营商协议：标题、urL
            if (entity != null && TextUtil.isNotEmpty(entity.getOperatorTitle())) {
                protocolList.add(new OneClickLoginEntity.OneClickProtocol(entity.getOperatorTitle(),
                        entity.getProtocolUrl()));
            }
            //用户协议
            protocolList.add(new OneClickLoginEntity.OneClickProtocol(mContext.getString(R.string.setting_app_user_policy),
                    AppConfigStore.getInstance().getUserProtocolUrl(mContext)));
            //隐私政策：标题、urL
            protocolList.add(new OneClickLoginEntity.OneClickProtocol(mContext.getString(R.string.setting_app_privacy_policy),
                    AppConfigStore.getInstance().getPrivacyProtocolUrl(mContext)));
            // 儿童隐私信息及保护措施
            protocolList.add(new OneClickLoginEntity.OneClickProtocol(mContext.getString(R.string.setting_app_child_info),
                    AppConfigStore.getInstance().getChildProtocolUrl(mContext)));
            // 未成年保护用协议
            protocolList.add(new OneClickLoginEntity.OneClickProtocol(mContext.getString(R.string.setting_app_young_policy),
                    AppConfigStore.getInstance().getTeenagerCivilizationProtocolUrl(mContext)));
        }
        protocols.setMovementMethod(CustomMovementMethod.getInstance());
        protocols.setText(RewardTextFormatter.format(mContext.getString(R.string.login_remind_policy), protocolList, null, fontColor999));

    }

    /**
     * 一键登录
     *
     * @param token token
     */
    public void oneClickLogin(final String token) {

        // Builds the login request from the token and sends it through the view model. This does
        // not touch the loading flags; the outcome comes back through the result observer in
        // initObserver.
        LoginRequest loginRequestEntity = new LoginRequest();
        loginRequestEntity.create(OneClickLoginManager.getInstance().buildUserEntity(token, "1", mContext));
        loginViewModel.oneClickLogin(mContext, loginRequestEntity, false);
    }


    @Override
    public void showDialog() {
        // Relies on loginViewModel and loginButton, both assigned in createDialogView.
        super.showDialog();
        StatisticsEventTracker.trackClick("reader_touristaward_#_show");
        isShow = true;
        //显示/隐藏 一键登录相关view
        //如果能取到手机号，认为可以一键登录
        if (TextUtil.isNotEmpty(loginViewModel.getCachedPhoneNumber())) {
            parseAndUpdateNumberInfo();
            canOneClickLogin = true;
            //有缓存手机号才显示手机号和登录协议。
            oneClickViewGroup.setVisibility(View.VISIBLE);
        } else {
            canOneClickLogin = false;
            //没有缓存手机号，隐藏手机号和登录协议。
            oneClickViewGroup.setVisibility(View.GONE);
            //请求本机号码
            OneClickLoginManager.getInstance().prefetchPhoneInfo(0);
        }
        // Loading state is reset on every show, clearing a flag left set when an earlier attempt's
        // token arrived while hidden.
        isOneClickLoginLoading = false;
        loginButton.setLoading(false);
        loginViewModel.oneClickInProgress.set(false);

        // The entry animation plays on the dialog root, and startAnimation then adds the stars and
        // the ray.
        Animation animation = AnimationUtils.loadAnimation(mContext, com.torlebex.qmsdk.R.anim.km_util_permission_dialog_show_anim);
        mDialogView.startAnimation(animation);
        startAnimation();
    }

    @Override
    public void setData(Integer dataSource) {
        // Text is set only once the view exists, so a call before createDialogView shows nothing
        // here. Example: 50 shows as "50", and a null Integer shows as "null".
        super.setData(dataSource);
        if (coinNumberTv != null) {
            coinNumberTv.setText(String.valueOf(dataSource));
        }
    }

    /**
     * May be null; every call site checks before use.
     */
    public void setLoginDialogListener(LoginDialogCallback loginDialogListener) {
        this.loginDialogListener = loginDialogListener;
    }

    /**
     * Hides its view when the animation it listens to ends, and does nothing on start or repeat; a
     * null view is ignored.
     */
    public static class starAnimationListener implements Animation.AnimationListener {

        private final View starImg;

        public starAnimationListener(View starImg) {
            this.starImg = starImg;
        }

        @Override
        public void onAnimationStart(Animation animation) {

        }

        @Override
        public void onAnimationEnd(Animation animation) {
            if (starImg != null) {
                starImg.setVisibility(View.GONE);
            }
        }

        @Override
        public void onAnimationRepeat(Animation animation) {

        }
    }
}
