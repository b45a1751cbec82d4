/*
 * Lets a user pick a reading preference again between two options, stored as "1" and "2". The
 * starting choice comes from UserManager; tapping an option swaps the two backgrounds and enables
 * the confirm button. Confirm checks the network first. With no user id it saves and uploads the
 * choice locally and finishes; otherwise it sends the choice through BaseInfoViewModel, whose
 * LiveData result shows a toast and may finish. inject records the stored preference at entry, and
 * onStop compares against it to report a change.
 */
package com.torlebex.qmuser.view;

import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.core.content.ContextCompat;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;

import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSTraceUnit;
import com.torlebex.qmres.loading.LoadingViewManager;
import com.torlebex.qmres.textview.SuperTextView;
import com.torlebex.qmsdk.tools.SetToast;
import com.torlebex.qmuser.R;
import com.torlebex.qmuser.base.BaseUserActivity;
import com.torlebex.qmuser.model.response.ModifyUserInfoResponse;
import com.torlebex.qmuser.viewmodel.BaseInfoViewModel;
import com.torlebex.qmutil.TextUtil;
import com.torlebex.qmutil.devices.KMScreenUtil;

import unnamed.AppContextHolder;
import unnamed.BookVipStatistics;
import unnamed.FastClickChecker;
import unnamed.LoginManager;
import unnamed.PopupTaskManager;
import unnamed.RouteAnnotation;
import unnamed.StatisticsEventTracker;
import unnamed.UserManager;

/**
 * 再次选择阅读偏好
 * boy, girl : pref = 1,2
 * 限定高宽，超过就顶满，其他情况fit。
 */
@NBSInstrumented
@RouteAnnotation(host = "user", path = "/reader-like")
public class ReadPreferenceChooseAgainActivity extends BaseUserActivity implements View.OnClickListener {
    public NBSTraceUnit _nbs_trace;
    /**
     * String.valueOf turns these into "1" and "2", the same strings read back from
     * getReadPreference.
     */
    private static final int MALE = 1;
    private static final int FEMALE = 2;
    /**
     * Stays FEMALE when the stored preference is neither "1" nor "2".
     */
    private int mSelectedPref = FEMALE;
    // 男女生图片区域背景item
    public View girlBackground, boyBackground;
    // 确定按钮
    public SuperTextView confirmStv;
    // ViewModel
    private BaseInfoViewModel baseInfoViewModel;
    // 判断离开时偏好是否有变化
    private String currentPreference;

    @Override
    public boolean isActivityLoadingEnable() {
        return false;
    }

    @Override
    public void onLoadData() {

    }

    @Override
    public String getTitleBarName() {
        return getString(R.string.km_read_preference);
    }

    /**
     * Views are looked up from this freshly inflated tree, so initView must run before it is
     * returned.
     */
    @Override
    public View createSuccessView() {
        View view = LayoutInflater.from(ReadPreferenceChooseAgainActivity.this)
                .inflate(R.layout.activity_read_preferemce_choose_again_layout, null);
        initView(view);
        return view;
    }

    private void initView(View view) {
        // 女生item
        girlBackground = view.findViewById(R.id.view_gender_choose_girl);
        girlBackground.setOnClickListener(this);
        // 男生item
        boyBackground = view.findViewById(R.id.view_gender_choose_boy);
        boyBackground.setOnClickListener(this);
        // 确定
        confirmStv = view.findViewById(R.id.stv_confirm);
        confirmStv.setOnClickListener(this);

        // Needs boyBackground and confirmStv already assigned, because their layout params are
        // read inside.
        dealWithViewHeight(view);

        // A guest starts with confirm disabled and the grey prompt text; tapping either option
        // enables it regardless of login.
        boolean isLogin = UserManager.getInstance().isUserLogin(AppContextHolder.getContext());
        String pre = UserManager.getInstance().getReadPreference();
        if ("1".equals(pre)) {
            mSelectedPref = MALE;
            boyBackground.setBackgroundResource(R.drawable.gender_img_boy_selected);
            girlBackground.setBackgroundResource(R.drawable.gender_img_girl_default);
        } else if ("2".equals(pre)) {
            mSelectedPref = FEMALE;
            girlBackground.setBackgroundResource(R.drawable.gender_img_girl_selected);
            boyBackground.setBackgroundResource(R.drawable.gender_img_boy_default);
        }
        confirmStv.setEnabled(isLogin);
        confirmStv.setText(getString(isLogin ? R.string.ensure_choice : R.string.gender_choice_please));
        confirmStv.setTextColor(ContextCompat.getColor(this, isLogin ? R.color.white : R.color.color_bbbbbb));
    }

    /**
     * 适用于各种机型
     */
    public void dealWithViewHeight(View view) {
        // 1.计算最大高度 （各种机型都适用）
        int screenHeight = KMScreenUtil.getScreenHeight(this);
        // Height is the smaller of 55% of the screen and 352dp. For example, a 2000px screen gives
        // 1100px, and 352dp at density 3 gives 1056px, so 1056px is used.
        int maxHeight = (int) (screenHeight * 0.55f);
        int designHeight = KMScreenUtil.dpToPx(this, 352);
        // 1.1 判断最大高度
        if (maxHeight > designHeight) {
            maxHeight = designHeight;
        }

        // 2.设置高度
        View contentView = view.findViewById(R.id.view_cl);
        ViewGroup.LayoutParams params = contentView.getLayoutParams();
        int finalMaxHeight = maxHeight;
        params.height = maxHeight;
        // 再计算小人的高度
        // 申请父布局是 maxHeight ， 间距都是接近的, 下边距都是按着一个值计算的
        ViewGroup.MarginLayoutParams boyViewParams = (ViewGroup.MarginLayoutParams) boyBackground.getLayoutParams();
        ViewGroup.MarginLayoutParams confirmStvParams = (ViewGroup.MarginLayoutParams) confirmStv.getLayoutParams();

        // The two images split what is left after the top margins and the button height. For
        // example, (1056 - 60 - 90 - 150) / 2 = 378px each.
        int pictureHeight = (maxHeight - boyViewParams.topMargin - confirmStvParams.topMargin - confirmStv.getLayoutParams().height) / 2;

        girlBackground.getLayoutParams().height = pictureHeight;
        boyBackground.getLayoutParams().height = pictureHeight;

        // 单独计算topMargin 为: （屏幕高度-申请高度）/2 + 10dp - 标题栏高度
        // 获取父布局，直接设置个post方法，等待初始化完成

        int finalMaxHeight1 = finalMaxHeight;
        ((View) contentView.getParent()).post(new Runnable() {
            @Override
            public void run() {
                int topMargin = (screenHeight - finalMaxHeight1) / 2
                        + KMScreenUtil.dpToPx(ReadPreferenceChooseAgainActivity.this, 10f)
                        - (getTitleBarView() == null ? 0 : getTitleBarView().getMeasuredHeight());
                // 追加10f，整体下移一点点
                ((ViewGroup.MarginLayoutParams) contentView.getLayoutParams()).topMargin = topMargin;
                contentView.requestLayout();
            }
        });

        // Applies the new heights right away; the top margin follows when the posted runnable
        // runs.
        contentView.requestLayout();

    }


    @Override
    public void onStop() {
        NBSApplicationStateMonitor.getInstance().activityStopped(getClass().getName());
        super.onStop();

        // 返回时，偏好有变化才发送偏好变更事件
        if (!UserManager.getInstance().getReadPreference().equals(currentPreference)) {
            BookVipStatistics.sendEvent(BookVipStatistics.READ_PREFERENCE_CHANGED, null);
        }
    }

    /**
     * The observer first removes the loading view added on confirm. A response with data finishes
     * the screen; an error title is shown as a toast, and a null response shows a network toast. A
     * response with neither shows nothing.
     */
    @Override
    public void inject() {
        baseInfoViewModel = new ViewModelProvider(this).get(BaseInfoViewModel.class);
        baseInfoViewModel.getResultLiveData().observe(this, new Observer<ModifyUserInfoResponse>() {
            @Override
            public void onChanged(ModifyUserInfoResponse responseData) {
                LoadingViewManager.removeLoadingView();
                if (responseData != null) {
                    if (responseData.getData() != null) {
                        // 偏好更新成功
                        successTipsAndFinish();
                    } else if (responseData.getErrors() != null
                            && TextUtil.isNotEmpty(responseData.getErrors().getTitle())) {
                        // 后台自定义提示
                        SetToast.setToastStrShort(ReadPreferenceChooseAgainActivity.this, responseData.getErrors().getTitle());
                    }
                } else {
                    // 服务器异常
                    SetToast.setToastStrShort(ReadPreferenceChooseAgainActivity.this, "网络异常，请检查后重试");
                }
            }
        });
        // 初始化偏好数据，用于退出页面时判断偏好是否改变过
        currentPreference = UserManager.getInstance().getReadPreference();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return super.onKeyDown(keyCode, event);
    }


    @Override
    public void onClick(View v) {
        NBSActionInstrumentation.onClickEventEnter(v, this);
        int id = v.getId();
        if (id == R.id.view_gender_choose_boy) {
            boyBackground.setBackgroundResource(R.drawable.gender_img_boy_selected);
            girlBackground.setBackgroundResource(R.drawable.gender_img_girl_default);
            mSelectedPref = MALE;
            confirmStv.setEnabled(true);
            confirmStv.setText(getString(R.string.ensure_choice));
            confirmStv.setTextColor(ContextCompat.getColor(this, R.color.white));

        } else if (id == R.id.view_gender_choose_girl) {
            girlBackground.setBackgroundResource(R.drawable.gender_img_girl_selected);
            boyBackground.setBackgroundResource(R.drawable.gender_img_boy_default);
            mSelectedPref = FEMALE;
            confirmStv.setEnabled(true);
            confirmStv.setText(getString(R.string.ensure_choice));
            confirmStv.setTextColor(ContextCompat.getColor(this, R.color.white));

        } else if (id == R.id.stv_confirm) {
            // Runs before the network check, so the choice is tracked even when the request is not
            // sent.
            sendChooseType();
            final String preference = String.valueOf(mSelectedPref);
            if (!LoginManager.isNetworkAvailable()) {
                SetToast.setNewToastIntShort(this, "当前无网络，请检查网络后重试", Gravity.CENTER);
                NBSActionInstrumentation.onClickEventExit();
                return;
            }

            // With no user id, the choice is saved and uploaded only if it differs from the stored
            // one. The screen still finishes with the success toast either way.
            if (TextUtil.isEmpty(UserManager.getInstance().getUserId(this))) {
                //离线状态
                if (UserManager.getInstance().isReadPreferenceChanged(preference)) {
                    UserManager.getInstance().setReadPreferenceSelected(this, true);
                    PopupTaskManager.getPreferenceUploader().updatePreference(preference, "", 3);
                    UserManager.getInstance().saveReadPreference(preference);
                }
                successTipsAndFinish();
                NBSActionInstrumentation.onClickEventExit();
                return;
            }

            // Repeated quick taps are ignored, so only one request and one loading view are
            // started.
            if (!FastClickChecker.isFastClick()) {
                LoadingViewManager.addLoadingView(ReadPreferenceChooseAgainActivity.this);
                // 根据选择的偏好更新
                baseInfoViewModel.updateReadPreference(preference, "2");
            }
        }
        NBSActionInstrumentation.onClickEventExit();
    }

    /**
     * Shows the toast and sends the event even when the activity is already destroyed; only finish
     * is skipped then.
     */
    private void successTipsAndFinish() {
        SetToast.setToastStrShort(this, "选择成功");
        BookVipStatistics.sendEvent(331777, null);
        if (!isDestroyed()) {
            finish();
        }
    }

    /**
     * Always tracked locally, and uploaded too only when event upload is enabled. A value other
     * than MALE or FEMALE sends nothing.
     */
    private void sendChooseType() {
        if (MALE == mSelectedPref) {
            StatisticsEventTracker.trackClick("readlike_#_male_click");
            if (UserManager.getInstance().isEventUploadEnabled()) {
                PopupTaskManager.getEventUploader().uploadEvent("readlike_#_male_click", "");
            }
        } else if (FEMALE == mSelectedPref) {
            StatisticsEventTracker.trackClick("readlike_#_female_click");
            if (UserManager.getInstance().isEventUploadEnabled()) {
                PopupTaskManager.getEventUploader().uploadEvent("readlike_#_female_click", "");
            }
        }
    }

    @Override
    public void onResume() {
        // Each lifecycle override wraps its super call in begin and end instrumentation hooks, so
        // the measured span covers the base class's work.
        NBSAppInstrumentation.activityResumeBeginIns(getClass().getName());
        super.onResume();
        NBSAppInstrumentation.activityResumeEndIns();
    }

    @Override
    public void onCreate(Bundle bundle) {
        NBSTraceEngine.startTracing(getClass().getName());
        super.onCreate(bundle);
        NBSAppInstrumentation.activityCreateEndIns();
    }

    @Override
    public void onRestart() {
        NBSAppInstrumentation.activityRestartBeginIns(getClass().getName());
        super.onRestart();
        NBSAppInstrumentation.activityRestartEndIns();
    }

    @Override
    public void onStart() {
        NBSApplicationStateMonitor.getInstance().activityStarted(getClass().getName());
        super.onStart();
        NBSAppInstrumentation.activityStartEndIns();
    }
}
