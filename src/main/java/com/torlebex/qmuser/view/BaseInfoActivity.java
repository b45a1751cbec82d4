/*
 * Shows and edits the signed-in user's basic profile: avatar, nickname with a review tag, gender
 * and account id, all read from AccountInfo. inject() builds the preference listener and the view
 * model. createSuccessView() inflates the layout, wires the click handlers and attaches the result
 * observer, so inject() has to run first or no observer is attached. initData() saves any nickname
 * or avatar passed in the intent and fills the views. A gender pick goes from the bottom sheet
 * through updateGender() to the view model, and the observer later saves the pending code and
 * refreshes the label. Nickname and avatar changes made on other screens reach this page through
 * the preference listener and onResume().
 */
package com.torlebex.qmuser.view;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;

import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSTraceUnit;
import com.torlebex.qmres.dialog.KMDialogHelper;
import com.torlebex.qmres.imageview.AvatarView;
import com.torlebex.qmres.loading.LoadingViewManager;
import com.torlebex.qmsdk.app.AppManager;
import com.torlebex.qmsdk.base.entity.BaseResponse;
import com.torlebex.qmsdk.tools.SetToast;
import com.torlebex.qmuser.R;
import com.torlebex.qmuser.base.BaseUserActivity;
import com.torlebex.qmuser.model.response.ModifyUserInfoResponse;
import com.torlebex.qmuser.viewmodel.BaseInfoViewModel;
import com.torlebex.qmutil.TextUtil;
import com.torlebex.qmutil.devices.KMScreenUtil;

import unnamed.ClickGuard;
import unnamed.LoginNavigator;
import unnamed.AdManager2;
import unnamed.StatisticsEventTracker;
import unnamed.AppContextHolder;
import unnamed.UserUtils;
import unnamed.UserManager;
import unnamed.OptionsPopup;
import unnamed.SdkConfigRegistry;
import unnamed.AccountInfo;
import unnamed.RouteAnnotation;

/**
 * 基本资料页
 *
 */
@NBSInstrumented
@RouteAnnotation(host = "user", path = "/user-info")
public class BaseInfoActivity extends BaseUserActivity {

    public NBSTraceUnit _nbs_trace;

    private LinearLayout llAccount;
    /**
     * Pixel size of the dp_40 dimension, set in inject() and used as the width and height for
     * every avatar load.
     */
    private int dp_40;

    /**
     * Set to this activity in the constructor and used as the context for the account id popup.
     */
    private Context context;

    public AvatarView mIvUserAvatar;
    public TextView tvNickname, mTvUserGender, mTvAccountId;
    public RelativeLayout mChangeGenderLayout;
    public View mChangeGenderShade;
    public LinearLayout mChangeGenderItem;
    private KMDialogHelper mDialogHelper;
    public RelativeLayout mChangePhotoLayout;
    private BaseInfoViewModel baseInfoViewModel;
    /**
     * Created in inject(), registered for the nickname and avatar keys in initData() and
     * unregistered in onDestroy(). The same instance must be used on both sides for the unregister
     * to match.
     */
    private SharedPreferences.OnSharedPreferenceChangeListener mCacheListener;
    /**
     * Gender code ("1" or "2") of the request in flight. The result observer reads it because the
     * response is not used as the source of the saved gender.
     */
    private String updateGender;

    public BaseInfoActivity() {
        this.context = this;
    }

    @Override
    public String getTitleBarName() {
        return getString(R.string.setting_base_info);
    }

    @Override
    public boolean isActivityLoadingEnable() {
        return false;
    }

    @Override
    public void onLoadData() {
    }

    @Override
    public View createSuccessView() {
        // The view is inflated without a parent, and findView() runs before dataBinding() so the
        // gender label exists when the observer first fires.
        View view = LayoutInflater.from(this).inflate(R.layout.setting_activity_baseinfo, null);
        findView(view);
        dataBinding();
        return view;
    }

    /**
     * 数据绑定
     */
    private void dataBinding() {
        // Without a view model no observer is attached, so gender results would never update the
        // page.
        if (baseInfoViewModel == null) {
            return;
        }
        baseInfoViewModel.getResultLiveData().observe(this, new Observer<ModifyUserInfoResponse>() {
            @Override
            public void onChanged(@Nullable ModifyUserInfoResponse response) {
                // The loading view added by updateGender() is removed first, on success, error and
                // null alike, so a failed request cannot leave the page blocked.
                LoadingViewManager.removeLoadingView();
                if (response != null) {
                    if (response.getData() != null) {
                        // On success the pending code is saved and listeners are notified before
                        // the label changes, so other screens and this one agree.
                        UserManager.getInstance().saveGender(AppContextHolder.getContext(), updateGender);
                        UserUtils.notifyUserInfoChanged();
                        mTvUserGender.setText(AccountInfo.getGenderText(updateGender));
                        if (!TextUtils.isEmpty(response.getData().getTitle())) {
                            SetToast.setToastStrShort(BaseInfoActivity.this, response.getData().getTitle());
                        }
                    } else {
                        // A response without data is treated as a server error, and a toast
                        // appears only when an error title is present. Otherwise the failure is
                        // silent.
                        BaseResponse.Errors errors = response.errors;
                        if (errors != null && !TextUtils.isEmpty(errors.title)) {
                            SetToast.setToastStrShort(BaseInfoActivity.this, response.errors.title);
                        }
                    }
                } else {
                    // A null response is taken as a network failure and shows the generic retry
                    // message.
                    SetToast.setToastIntShort(BaseInfoActivity.this, R.string.net_connect_error_retry);
                }
            }
        });
    }

    /**
     * Looks up every view this page uses, then wires the click handlers. llAccount must be
     * assigned before setOnClick() registers its long-click listener.
     */
    private void findView(View view) {
        mIvUserAvatar = view.findViewById(R.id.iv_user_avatar);
        tvNickname = view.findViewById(R.id.tv_nick_name);
        mTvUserGender = view.findViewById(R.id.tv_user_gender);
        mTvAccountId = view.findViewById(R.id.tv_account_id);
        mChangePhotoLayout = view.findViewById(R.id.rl_change_photo_layout);
        mChangeGenderLayout = view.findViewById(R.id.rl_change_gender_layout);
        mChangeGenderShade = view.findViewById(R.id.change_gender_shade);
        mChangeGenderItem = view.findViewById(R.id.ll_change_gender_bottom);
        llAccount = view.findViewById(R.id.ll_about_app);
        setOnClick(view);
    }

    private void setNickNameAndReviewStatus() {
        String nickName = AccountInfo.getNickName();
        // An empty nickname leaves the text and any earlier review tag unchanged.
        if (TextUtil.isNotEmpty(nickName)) {
            tvNickname.setText(nickName);
            if (AccountInfo.isNickNameInReview()) {
                Drawable drawable = ContextCompat.getDrawable(this, R.drawable.tag_in_review);
                // setCompoundDrawables uses the drawable's own bounds, so they are set to its
                // minimum size. Otherwise the tag would draw with empty bounds.
                drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                tvNickname.setCompoundDrawables(null, null, drawable, null);
                tvNickname.setCompoundDrawablePadding(KMScreenUtil.getDimensPx(this, R.dimen.dp_4));
            } else {
                // When the nickname is no longer in review, the tag and its padding are both
                // cleared, so a listener refresh after approval removes the old tag.
                tvNickname.setCompoundDrawables(null, null, null, null);
                tvNickname.setCompoundDrawablePadding(0);
            }
        }
    }

    private void setOnClick(View view) {
        view.findViewById(R.id.ll_user_head).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each handler is wrapped in matching enter and exit instrumentation calls around
                // the real action.
                NBSActionInstrumentation.onClickEventEnter(v, this);
                modifyUserHead();
                NBSActionInstrumentation.onClickEventExit();
            }
        });
        view.findViewById(R.id.ll_user_nick_name).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                modifyNickName();
                NBSActionInstrumentation.onClickEventExit();
            }
        });
        view.findViewById(R.id.ll_user_gender).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                modifyUserSex();
                NBSActionInstrumentation.onClickEventExit();
            }
        });
        view.findViewById(R.id.ll_cancel_change_gender).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                cancelChangeGender();
                NBSActionInstrumentation.onClickEventExit();
            }
        });
        view.findViewById(R.id.ll_select_male).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                selectMale();
                NBSActionInstrumentation.onClickEventExit();
            }
        });
        view.findViewById(R.id.ll_select_female).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                selectFemale();
                NBSActionInstrumentation.onClickEventExit();
            }
        });
        view.findViewById(R.id.change_gender_shade).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                clickChangeGenderShade();
                NBSActionInstrumentation.onClickEventExit();
            }
        });

        llAccount.setOnLongClickListener(new View.OnLongClickListener() {
            // The popup is created lazily on the first long press and then reused. Its content is
            // reset on each press from the current account id text.
            private OptionsPopup optionsPopup;

            @Override
            public boolean onLongClick(View v) {
                NBSActionInstrumentation.onLongClickEventEnter(v, this);
                if (null == optionsPopup) {
                    optionsPopup = new OptionsPopup(context);
                }
                optionsPopup.setContent(mTvAccountId.getText());
                // The vertical offset is minus the sum of the anchor's measured height and the
                // popup's height. For example, 40 and 100 give -140, which lifts the popup up from
                // the default drop-down spot below the account id.
                optionsPopup.showAsDropDown(mTvAccountId, 0, -(mTvAccountId.getMeasuredHeight() + optionsPopup.getPopupHeight()), Gravity.CENTER_HORIZONTAL);
                NBSActionInstrumentation.onLongClickEventExit();
                return true;
            }
        });
    }

    private void showCustomDialogView(View animShadeLa, LinearLayout mLinearLayout) {
        // Fades the shade from transparent to 0.7 alpha over 400 ms. fillAfter keeps it dimmed
        // after the animation ends instead of snapping back to the view's own alpha.
        AlphaAnimation shadeAnimation = new AlphaAnimation(0.0f, 0.7f);
        shadeAnimation.setDuration(400);
        shadeAnimation.setFillAfter(true);
        animShadeLa.startAnimation(shadeAnimation);
        // The sheet slides in while the shade fades, and both animations start together.
        Animation animation = AnimationUtils.loadAnimation(this, R.anim.translate_fy100_ty0_300);
        mLinearLayout.startAnimation(animation);
    }

    @Override
    public boolean needInject() {
        return true;
    }

    @Override
    public void initData() {
        Intent intent = getIntent();
        if (intent != null) {
            // Nickname and avatar passed in the intent are saved before anything is read back, so
            // the reads below show them. Empty extras keep the stored values.
            String nickName = intent.getStringExtra("USER_NICKNAME_FLAG");
            if (!TextUtils.isEmpty(nickName)) {
                AccountInfo.saveNickName(nickName);
            }
            String imgUrl = intent.getStringExtra("USER_PHOTO_FLAG");
            if (!TextUtils.isEmpty(imgUrl)) {
                AccountInfo.saveAvatarUrl(imgUrl);
            }
        }
        setNickNameAndReviewStatus();
        String imgUrl = AccountInfo.getAvatarUrl();
        if (!TextUtils.isEmpty(imgUrl)) {
            mIvUserAvatar.setImageURI(imgUrl, dp_40, dp_40);
            mIvUserAvatar.setReviewStatus(AccountInfo.isAvatarReviewing());
        }
        // Gender codes map "1" to male and "2" to female. A null or any other value shows the
        // no-choice text.
        if ("1".equals(AccountInfo.getGender())) {
            mTvUserGender.setText(getResources().getString(R.string.setting_base_info_male));
        } else if ("2".equals(AccountInfo.getGender())) {
            mTvUserGender.setText(getResources().getString(R.string.setting_base_info_female));
        } else {
            mTvUserGender.setText(getResources().getString(R.string.setting_base_info_no_choice));
        }

        if (!TextUtils.isEmpty(AccountInfo.getAccountId())) {
            mTvAccountId.setText(AccountInfo.getAccountId());
        }
        // Both keys share one listener, which branches on the key that changed.
        SdkConfigRegistry.getInstance().getDefault(this).registerChangeListener("KEY_USER_NICKNAME", mCacheListener);
        SdkConfigRegistry.getInstance().getDefault(this).registerChangeListener("KEY_USER_AVATAR", mCacheListener);
        StatisticsEventTracker.trackClick("settings_basicinfo_#_click");
    }


    public void cancelChangeGender() {
        mChangeGenderLayout.setVisibility(View.GONE);
        // The cancel button hides the sheet and logs an event. The shade tap below hides it
        // without logging.
        StatisticsEventTracker.trackClick("basicinfo_gender_cancel_click");
    }

    public void clickChangeGenderShade() {
        mChangeGenderLayout.setVisibility(View.GONE);
    }

    public void selectMale() {
        // The sheet is hidden before the request starts, so the loading view added in
        // updateGender() is not covered by it.
        mChangeGenderLayout.setVisibility(View.GONE);
        updateGender("1");
        StatisticsEventTracker.trackClick("basicinfo_gender_male_click");
    }

    public void selectFemale() {
        mChangeGenderLayout.setVisibility(View.GONE);
        updateGender("2");
        StatisticsEventTracker.trackClick("basicinfo_gender_female_click");
    }

    /**
     * 修改用户性别id
     */
    private void updateGender(String genderID) {
        // The code is stored before the request so the observer can save it when the result
        // arrives. A second pick before then overwrites it, and the earlier result would save the
        // newer code.
        this.updateGender = genderID;
        baseInfoViewModel.updateGender(genderID);
        // The loading view is added after the request starts and stays until the observer removes
        // it.
        LoadingViewManager.addLoadingView(this);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // While a dialog is showing, back closes only the most recent dialog and consumes the
        // event, so the activity stays open.
        if (keyCode == KeyEvent.KEYCODE_BACK && mDialogHelper.isDialogShow()) {
            mDialogHelper.dismissLastShowDialog();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void setExitSwichLayout() {
        // Exit handling peels one layer at a time: first the loading view, then any dialogs, and
        // only when neither is present does it leave the page.
        if (LoadingViewManager.hasLoadingView()) {
            LoadingViewManager.removeLoadingView();
        } else if (getDialogHelper().isDialogShow()) {
            getDialogHelper().dismissAllDialog();
        } else {
            // When the main activity is not present and AppManager.getInstance().getActivityCount() is below 2, the home
            // activity is started before finishing, so leaving this page does not leave nothing
            // behind it.
            if (!AdManager2.getInstance().containMainActivity() && AppManager.getInstance().getActivityCount() < 2) {
                LoginNavigator.startHomeActivity(this, 1);
            }
            finish();
        }
    }

    @Override
    public void initDialog(KMDialogHelper dialogHelper) {
        super.initDialog(dialogHelper);
        // Keeps the helper for onKeyDown(). It is only assigned when this override is called.
        mDialogHelper = dialogHelper;
    }

    public void modifyUserSex() {
        // The layout is made visible before the animations start, because animating a hidden view
        // would show nothing.
        mChangeGenderLayout.setVisibility(View.VISIBLE);
        showCustomDialogView(mChangeGenderShade, mChangeGenderItem);
        StatisticsEventTracker.trackClick("basicinfo_gender_#_click");
    }

    public void modifyUserHead() {
        // Repeated taps within the guard's window return early, before the event is tracked or a
        // screen is opened.
        if (ClickGuard.isFastClick()) {
            return;
        }
        StatisticsEventTracker.trackClick("basicinfo_head_#_click");
        LoginNavigator.startModifyAvatar(this);
    }

    public void modifyNickName() {
        if (ClickGuard.isFastClick()) {
            return;
        }
        StatisticsEventTracker.trackClick("basicinfo_nickname_#_click");
        LoginNavigator.startModifyNickName(this);
    }

    @Override
    public void inject() {
        // Uses the application context from AppContextHolder rather than the activity for the
        // pixel conversion.
        dp_40 = KMScreenUtil.getDimensPx(AppContextHolder.getContext(), R.dimen.dp_40);
        mCacheListener = new SharedPreferences.OnSharedPreferenceChangeListener() {
            @Override
            public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
                // Nickname changes rerun the full nickname and review-tag logic. Avatar changes
                // reload only the image and leave the review status as it was.
                if ("KEY_USER_NICKNAME".equals(key)) {
                    setNickNameAndReviewStatus();
                } else if ("KEY_USER_AVATAR".equals(key)) {
                    mIvUserAvatar.setImageURI(AccountInfo.getAvatarUrl(), dp_40, dp_40);
                }
            }
        };
        // Taken from ViewModelProvider, so the same view model instance is returned for this
        // activity across configuration changes.
        baseInfoViewModel = new ViewModelProvider(this).get(BaseInfoViewModel.class);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregistering with the same keys and listener stops preference changes from reaching
        // this activity's views after it is destroyed.
        SdkConfigRegistry.getInstance().getDefault(this).unregisterChangeListener("KEY_USER_NICKNAME", mCacheListener);
        SdkConfigRegistry.getInstance().getDefault(this).unregisterChangeListener("KEY_USER_AVATAR", mCacheListener);
    }


    @Override
    public void onResume() {
        NBSAppInstrumentation.activityResumeBeginIns(this.getClass().getName());
        super.onResume();
        // The avatar is reloaded on every resume, so a change made on the avatar screen shows on
        // return even if no preference event was delivered. An empty URL leaves the current image.
        String imgUrl = AccountInfo.getAvatarUrl();
        if (!TextUtils.isEmpty(imgUrl)) {
            mIvUserAvatar.setImageURI(imgUrl, dp_40, dp_40);
            mIvUserAvatar.setReviewStatus(AccountInfo.isAvatarReviewing());
        }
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

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Tracing starts before super.onCreate() so the base class setup run there falls inside
        // the traced span.
        NBSTraceEngine.startTracing(this.getClass().getName());
        super.onCreate(savedInstanceState);
        NBSAppInstrumentation.activityCreateEndIns();
    }

    @Override
    public void onRestart() {
        // Restart is bracketed by begin and end instrumentation calls around super, the same way
        // as create and resume.
        NBSAppInstrumentation.activityRestartBeginIns(this.getClass().getName());
        super.onRestart();
        NBSAppInstrumentation.activityRestartEndIns();
    }

}
