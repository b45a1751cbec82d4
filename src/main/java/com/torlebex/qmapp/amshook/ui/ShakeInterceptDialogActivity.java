/*
 * Shows a non-cancelable prompt that lets the user allow or refuse a jump to a third-party app.
 * Choosing allow calls InterceptedIntentStarter.start and sets finishOnResume, so the activity
 * finishes at its next onStop or onResume. If that start throws, the dialog is dismissed and the
 * activity finishes at once. Choosing refuse records the time in lastRefuseTime and finishes. The
 * static isIntercepting flag is set once the dialog is shown and cleared in onDestroy.
 */
package com.torlebex.qmapp.amshook.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import androidx.annotation.Nullable;

import unnamed.InterceptedIntentStarter;
import unnamed.TagLogger;

/**
 * 拦截跳转弹窗
 */
public class ShakeInterceptDialogActivity extends Activity {
    public AlertDialog dialog;
    public boolean finishOnResume;
    /**
     * Static and volatile, so other classes can read it without holding an instance. It is true
     * from dialog creation until this activity is destroyed.
     */
    public static volatile boolean isIntercepting;
    /**
     * Wall-clock milliseconds from System.currentTimeMillis(), written only when the user refuses.
     */
    public static volatile long lastRefuseTime;   //最后一次拒绝跳转的时间
    public boolean isQuickIntercept;  // 是否是广告跳转快拦模式
    public String quickAppName;       // 广告跳转快拦模式 app 名称

    public ShakeInterceptDialogActivity() {
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        isQuickIntercept = getIntent().getBooleanExtra("isQuickIntercept", false);
        quickAppName = getIntent().getStringExtra("quickAppName");
        Log.d("AMSProxy", "ShakeInterceptDialogActivity onCreate, isQuickIntercept: "+ isQuickIntercept +
                " quickAppName: "+ quickAppName);
        String log = "ShakeInterceptDialogActivity onCreate, isQuickIntercept: "+ isQuickIntercept +
                " quickAppName: "+ quickAppName;
        TagLogger.tag("AMSProxy").info(log);
        // Cancelable is false and onBackPressed is empty, so only the two buttons close the
        // prompt. The negative button carries the allow choice and the positive button carries
        // refuse.
        AlertDialog shownDialog = (new AlertDialog.Builder(this, AlertDialog.THEME_DEVICE_DEFAULT_LIGHT))
                .setMessage("星空提示：检测到广告商可能自动跳转，是否允许跳转第三方应用？")
                .setCancelable(false)
                .setNegativeButton("允许", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        String info = "ShakeInterceptDialog onClick: 允许";
                        TagLogger.tag("AMSProxy").info(info);
                        setBlocking(false);
                        // This is set before start() is called. If start() brings another app to
                        // the front, the onStop that follows finishes this activity.
                        finishOnResume = true;
                        try {
                            InterceptedIntentStarter.start();
                        } catch (Exception e) {
                            Log.e("AMSProxy", "ShakeInterceptDialog start fail, msg: " + e.getMessage());
                            String eInfo = "ShakeInterceptDialog start fail, msg: " + e.getMessage();
                            TagLogger.tag("AMSProxy").error(eInfo);
                            // If start() fails, no other screen will cover this one, so the
                            // activity is closed here instead of waiting for onStop or onResume.
                            dialog.dismiss();
                            finish();
                        }
                    }
                }).setPositiveButton("不允许", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        String info = "ShakeInterceptDialog onClick: 不允许";
                        TagLogger.tag("AMSProxy").info(info);
                        lastRefuseTime = System.currentTimeMillis();
                        setBlocking(true);
                        dialog.dismiss();
                        finish();
                    }
                }).create();
        shownDialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {
                Log.d("AMSProxy", "ShakeInterceptDialog onShow, isQuickIntercept: "+ isQuickIntercept +
                        " quickAppName: "+quickAppName);
                String info = "ShakeInterceptDialog onShow, isQuickIntercept: "+ isQuickIntercept +
                        " quickAppName: "+quickAppName;
                TagLogger.tag("AMSProxy").info(info);
                onDialogShown();
            }
        });
        shownDialog.show();
        dialog = shownDialog;
        isIntercepting = true;
    }

    public final void setBlocking(boolean block) {

    }

    @Override
    public void onDestroy() {
        // Dismissing a dialog that is still showing before the activity is destroyed keeps its
        // window from outliving the activity.
        if (dialog != null && dialog.isShowing()) {
           dialog.dismiss();
        }
        isIntercepting = false;
        super.onDestroy();
    }

    public final void onDialogShown() {

    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        Log.i("AMSProxy", "ShakeInterceptDialog onNewIntent");
        String info = "ShakeInterceptDialog onNewIntent";
        TagLogger.tag("AMSProxy").info(info);
    }

    @Override
    public void onResume() {
        super.onResume();
        // This covers a return to this activity after allow was chosen but before it was stopped.
        if (this.finishOnResume) {
            this.finish();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onStop() {
        super.onStop();
        if (this.finishOnResume) {
            this.finish();
        }
    }

    /**
     * Back is ignored, so the user must pick one of the two buttons.
     */
    @Override
    public void onBackPressed() {
    }
}
