package com.torlebex.adblock.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.AlertDialog.Builder;
import android.content.DialogInterface;
import android.content.DialogInterface.OnClickListener;
import android.content.DialogInterface.OnShowListener;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.Nullable;

import com.torlebex.eventtrack.core.TrackEvent;

import java.util.HashMap;

import unnamed.AdBlockHelper;
import unnamed.AdBlockLog;
import unnamed.AdInfoHolder;
import unnamed.AdManager;
import unnamed.InterceptController;
import unnamed.InterceptRecorder;
import unnamed.StatisticsReporter;

/**
 * Shows a non-cancelable dialog asking whether an ad may jump to a third-party app, then either
 * starts the pending jump through AdManager or records the rejection and clears stored ad info.
 * Intent extras set the intercept type (quick app or shake), the names and the page used for
 * tracking. Each show and each choice is reported either as a TrackEvent or through
 * StatisticsReporter, depending on AdBlockHelper.isTrackEventEnabled(). The static dialogVisible
 * flag stays true from show() until onDestroy. After allow, finishOnResume closes the activity the
 * next time it resumes or stops.
 */
public class ShakeInterceptDialogActivity extends Activity {
    public AlertDialog dialog;

    /**
     * Set only by the allow button; onResume and onStop finish the activity once it is true.
     */
    public boolean finishOnResume;

    /**
     * From extra isQuickIntercept; picks type kuaiyingyong over yaoyiyao and makes texts carry
     * quickAppName instead of targetAppId.
     */
    public boolean quickIntercept;

    /**
     * Passed unchanged to AdManager.startJump when the user allows.
     */
    public boolean wxApiJump;
    public String quickAppName;

    //页面标签
    public String fromPage;

    //广告包id
    public String targetAppId;
    /**
     * Used only when AdBlockHelper.getInterceptMessage() returns null.
     */
    public static final String defaultPromptMessage = "星阅提示：检测到广告商可能自动跳转，是否允许跳转第三方应用？";

    /**
     * Volatile so other threads see the latest value; set true right after show() and false in
     * onDestroy.
     */
    public static volatile boolean dialogVisible = false;

    /**
     * Left empty so the back key cannot close the dialog; together with setCancelable(false) the
     * user must press one of the two buttons.
     */
    public void onBackPressed() {
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.quickIntercept = this.getIntent().getBooleanExtra("isQuickIntercept", false);
        this.quickAppName = this.getIntent().getStringExtra("quickAppName");
        this.wxApiJump = this.getIntent().getBooleanExtra("isWXApiJump", false);

        //广告点击上报用到
        this.fromPage = this.getIntent().getStringExtra("fromPage");
        this.targetAppId = this.getIntent().getStringExtra("targetAppid");

        // Reused by the allow listener's failure path, which clears it before building its error
        // message.
        StringBuilder sb = new StringBuilder();

        sb.append("ShakeInterceptDialogActivity onCreate, isQuickIntercept: ");
        sb.append(this.quickIntercept);
        sb.append(" quickAppName: ");
        sb.append(this.quickAppName);
        sb.append(" isWXApiJump: ");
        sb.append(this.wxApiJump);

        final String log = sb.toString();

        // Goes both to Logcat and to AdBlockLog under the same tag.
        Log.d("AMSProxy", log);
        AdBlockLog.info("AMSProxy", log);


        Builder builder = new Builder(this, 5)
                .setMessage(AdBlockHelper.getInterceptMessage() != null ? AdBlockHelper.getInterceptMessage() : defaultPromptMessage)
                .setCancelable(false)
                .setNegativeButton("允许", new OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                        AdBlockLog.info("AMSProxy", "ShakeInterceptDialog onClick: 允许");
                        //上报用户选择
                        onDialogChoice(false);

                        // Set before startJump so that when the jump sends this activity to the
                        // background, onStop or a later onResume finishes it.
                        ShakeInterceptDialogActivity.this.finishOnResume = true;
                        try {
                            //执行允许跳转逻辑
                            AdManager.getInstance().startJump(ShakeInterceptDialogActivity.this.wxApiJump);
                        } catch (Exception ex) {
                            // On a failed jump the controller is reset, the error is logged, and
                            // the dialog and activity are closed so nothing is left waiting.
                            InterceptController.getInstance().reset();
                            sb.setLength(0);
                            sb.append("ShakeInterceptDialog start fail, msg: ");
                            sb.append(ex.getMessage());
                            String msg = sb.toString();
                            Log.e("AMSProxy", msg);
                            AdBlockLog.error("AMSProxy", msg);
                            dialog.dismiss();
                            ShakeInterceptDialogActivity.this.finish();
                        }

                    }
                })
                .setPositiveButton("不允许", new OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        AdBlockLog.info("AMSProxy", "ShakeInterceptDialog onClick: 不允许");
                        // Rejection is recorded, reported with selectReject true, the dialog and
                        // activity are closed, and AdInfoHolder is cleared last.
                        InterceptRecorder.onJumpRejected();
                        ShakeInterceptDialogActivity.this.onDialogChoice(true);

                        dialog.dismiss();
                        ShakeInterceptDialogActivity.this.finish();
                        AdInfoHolder.clear();
                    }
                });
        this.dialog = builder.create();
        // The listener is attached before show() so reportShow runs for this display.
        this.dialog.setOnShowListener(new OnShowListener() {
            public void onShow(DialogInterface dialog) {
                StringBuilder showLog = new StringBuilder();

                showLog.append("ShakeInterceptDialog onShow, isQuickIntercept: ");
                showLog.append(ShakeInterceptDialogActivity.this.quickIntercept);
                showLog.append(" quickAppName: ");
                showLog.append(ShakeInterceptDialogActivity.this.quickAppName);
                showLog.append(" isWXApiJump: ");
                showLog.append(ShakeInterceptDialogActivity.this.wxApiJump);

                String showMessage = showLog.toString();
                Log.d("AMSProxy", showMessage);
                AdBlockLog.info("AMSProxy", showMessage);
                ShakeInterceptDialogActivity.this.reportShow();
            }
        });
        this.dialog.show();
        ShakeInterceptDialogActivity.dialogVisible = true;
    }

    @Override
    public void onDestroy() {
        // Dismissing a still-showing dialog here keeps its window from outliving the activity.
        if (this.dialog != null && this.dialog.isShowing()) {
            this.dialog.dismiss();
        }

        ShakeInterceptDialogActivity.dialogVisible = false;
        super.onDestroy();
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        Log.i("AMSProxy", "ShakeInterceptDialog onNewIntent");
        AdBlockLog.info("AMSProxy", "ShakeInterceptDialog onNewIntent");
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        if (this.finishOnResume) {
            this.finish();
        }

    }

    @Override
    public void onStop() {
        super.onStop();
        // Covers the case where the jump leaves this activity stopped without it ever resuming
        // again.
        if (this.finishOnResume) {
            this.finish();
        }
    }

    /**
     * 页面选择上报点击事件 "Overall_Popup_Click"
     *
     * @param selectReject true(不允许跳转) false(允许跳转)
     */
    public final void onDialogChoice(boolean selectReject) {

        // Two paths send the same fields: a TrackEvent when the tracker is enabled, otherwise a
        // plain map sent to StatisticsReporter.
        if (AdBlockHelper.isTrackEventEnabled()) {
            //支持埋点解析器
            TrackEvent event = TrackEvent.create("Overall_Popup_Click")
                    .put("page", "anypage")
                    .put("position", "adblock")
                    .put("btn_name", selectReject ? "拒绝" : "允许")
                    .newQmEventId("anypage_adblock_popup_click")
                    .put("type", quickIntercept ? "kuaiyingyong" : "yaoyiyao")
                    .put("page_name", fromPage)
                    .report(isHostPackage() ? "wlb,SENSORS" : "wlb");
            //快应用添加快应用名称，摇一摇添加对应跳转广告应用id
            if (quickIntercept) {
                // Quick intercepts always send texts, an empty string if the name is null; shake
                // intercepts send texts only when targetAppId is non-empty, and otherwise omit it.
                event.put("texts", quickAppName != null ? quickAppName : "");
            } else if (!TextUtils.isEmpty(targetAppId)) {
                event.put("texts", targetAppId);
            }
            // Emitted last so texts added after report() are included.
            event.emitV2();
        } else {
            //不支持埋点解析器
            HashMap<String, String> map = new HashMap<>();
            map.put("page", "anypage");
            map.put("position", "adblock");
            map.put("btn_name", selectReject ? "拒绝" : "允许");
            map.put("type", quickIntercept ? "kuaiyingyong" : "yaoyiyao");
            map.put("page_name", fromPage);
            if (quickIntercept) {
                map.put("texts", quickAppName != null ? quickAppName : "");
            } else if (!TextUtils.isEmpty(targetAppId)) {
                map.put("texts", targetAppId);
            }
            // The event id doubles as the statistics event name in this fallback path.
            StatisticsReporter.report(AdBlockHelper.getContext(), "anypage_adblock_popup_click", map);
        }

    }

    /**
     * 页面选择上报曝光事件 "Overall_Popup_Show"
     */
    public final void reportShow() {

        // Same two-path reporting as onDialogChoice, without btn_name.
        if (AdBlockHelper.isTrackEventEnabled()) {
            //支持埋点解析器
            TrackEvent event = TrackEvent.create("Overall_Popup_Show")
                    .put("page", "anypage")
                    .put("position", "adblock")
                    .newQmEventId("anypage_adblock_popup_show")
                    .put("type", quickIntercept ? "kuaiyingyong" : "yaoyiyao")
                    .put("page_name", fromPage)
                    .report(isHostPackage() ? "wlb,SENSORS" : "wlb");
            //快应用添加快应用名称，摇一摇添加对应跳转广告应用id
            if (quickIntercept) {
                event.put("texts", quickAppName != null ? quickAppName : "");
            } else if (!TextUtils.isEmpty(targetAppId)) {
                event.put("texts", targetAppId);
            }
            event.emitV2();
        } else {
            //不支持埋点解析器
            HashMap<String, String> map = new HashMap<>();
            map.put("page", "anypage");
            map.put("position", "adblock");
            map.put("type", quickIntercept ? "kuaiyingyong" : "yaoyiyao");
            map.put("page_name", fromPage);
            if (quickIntercept) {
                map.put("texts", quickAppName != null ? quickAppName : "");
            } else if (!TextUtils.isEmpty(targetAppId)) {
                map.put("texts", targetAppId);
            }
            StatisticsReporter.report(AdBlockHelper.getContext(), "anypage_adblock_popup_show", map);
        }
    }

    /**
     * 判断宿主包名
     *
     * @return true (是宿主app)
     */
    public final boolean isHostPackage() {
        // The SENSORS channel is added only when the running package equals this host package
        // name.
        return "com.dalsavel.reader".equals(getPackageName());
    }
}
