/*
 * Shows an ad download dialog from an activity started outside any activity, through the two
 * static show methods. Those methods pack the dialog fields into intent extras, and onResume reads
 * the extras back to build either a normal dialog or a privacy dialog; any other type finishes the
 * activity at once. Listeners cannot travel in an intent, so showPrivacyDialog leaves them in
 * static fields for buildPriDialog and the click callbacks to read. A click comes back through
 * okClick or cancelClick, which pass it once to the stored listener and close the activity.
 */
package com.dalsavel.mobad.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.dalsavel.mobad.ads.KMAppDownloadListener;
import com.dalsavel.mobad.core.AdContextManager;
import com.dalsavel.mobad.core.widget.dialog.IDialogClickListener;
import com.dalsavel.mobad.core.widget.dialog.KmAdNormalDialog;
import com.dalsavel.mobad.core.widget.dialog.KmAdPrivacyDialog;
import com.dalsavel.mobad.util.AppManagerUtils;
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSTraceUnit;

/**
 * 广告委托Activity,由application context启动,用于弹出普通/隐私下载dialog并回调点击事件
 */
@NBSInstrumented
public class QMDelegateActivity extends Activity implements IDialogClickListener {
    /**
     * Values of the dialog_type extra. resumeData handles only 1 and 2 and finishes on anything
     * else, including 3 and the default 0 when the extra is missing.
     */
    private static final int DIALOG_TYPE_NORMAL = 1;
    private static final int DIALOG_TYPE_PRIVACY = 2;
    private static final int DIALOG_TYPE_OHTER = 3;

    /**
     * The show methods write these extra keys and the build methods read them. A key that was
     * never put reads back as null from getStringExtra.
     */
    private static final String DIALOG_TYPE = "dialog_type";
    private static final String APP_DOWNLOAD_URL = "app_download_url";
    private static final String APP_PKG_NAME = "app_package_name";
    private static final String DIALOG_ICON_URL = "dialog_icon_url";
    //common
    private static final String DIALOG_TITLE = "dialog_title";
    private static final String DIALOG_DESCRIPTION = "dialog_description";
    private static final String DIALOG_OK = "dialog_ok";
    private static final String DIALOG_CANCEL = "dialog_cancel";

    //privacy dialog attr
    private static final String DIALOG_VERSION = "dialog_version";
    private static final String DIALOG_PER_URL = "dialog_per_url";
    private static final String DIALOG_PRI_URL = "dialog_pri_url";
    private static final String DIALOG_AUTHOR = "dialog_author";
    /**
     * Holds the imgURl argument of showPrivacyDialog, which buildPriDialog passes to
     * setLayoutType.
     */
    private static final String DIALOG_DOWNLOAD_LAYOUT_TYPE = "dialog_download_layout_type";

    public NBSTraceUnit _nbs_trace;
    private Intent mIntent;
    /**
     * showPrivacyDialog sets both listeners before starting the activity, and each later call
     * overwrites them. buildPriDialog passes appDownloadListener to the privacy dialog. okClick
     * and cancelClick call dialogClickListener once and then clear it, and showNoramlDialog does
     * not touch either field.
     */
    public static KMAppDownloadListener appDownloadListener;
    public static IDialogClickListener dialogClickListener;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        NBSTraceEngine.startTracing(this.getClass().getName());
        super.onCreate(savedInstanceState);
        int version = Build.VERSION.SDK_INT;
        if (getWindow() != null) {
            getWindow().setNavigationBarColor(Color.WHITE);
            getWindow().setStatusBarColor(Color.TRANSPARENT);
        }

        // On API level 26 the orientation follows the activity behind this one; on every other
        // level it is locked to portrait.
        if (version == 26) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_BEHIND);
        } else {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        mIntent = this.getIntent();
        NBSAppInstrumentation.activityCreateEndIns();
    }


    @Override
    public void onDestroy() {
        try {
            // Dismisses any dialog still showing before the activity goes. A Throwable is caught
            // here so that super.onDestroy always runs.
            if (mNormalAlertDialog != null && mNormalAlertDialog.isShowing()) {
                mNormalAlertDialog.dismiss();
            }

            if (mKmAdPrivacyDialog != null && mKmAdPrivacyDialog.isShowing()) {
                mKmAdPrivacyDialog.dismiss();
            }
        } catch (Throwable t) {

        }

        super.onDestroy();
        // Passing 0, 0 removes the exit animation, and okClick and cancelClick do the same after
        // finish.
        overridePendingTransition(0, 0);
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        try {
            // resumeData reads getIntent(), so setIntent is what lets the next onResume show the
            // dialog described by the new intent.
            setIntent(intent);
            mIntent = intent;
        } catch (Throwable t) {

        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        NBSAppInstrumentation.activityResumeBeginIns(getClass().getName());
        super.onResume();
        // The dialog is built on every resume, not only on create. The build methods return early
        // while their dialog is already showing, so resuming twice does not stack two dialogs.
        resumeData();
        NBSAppInstrumentation.activityResumeEndIns();
    }

    /**
     * Finishes the activity when there is no intent, when the type is unknown, or when building
     * the dialog throws any exception.
     */
    private void resumeData() {
        try {
            Intent intent = this.getIntent();
            if (intent != null) {
                int dialogType = intent.getIntExtra(DIALOG_TYPE, 0);
                switch (dialogType) {
                    case DIALOG_TYPE_NORMAL:
                        buildNormalDialog(intent);
                        break;
                    case DIALOG_TYPE_PRIVACY:
                        buildPriDialog(intent);
                        break;
                    default:
                        finish();
                        break;
                }
            } else {
                finish();
            }
        } catch (Exception e) {
            finish();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }


    public static void showPrivacyDialog(String downurl, String title, String desc, String author,
                                         String iconurl, String version, String perurl, String priurl, String pkgname,
                                         String imgURl,
                                         KMAppDownloadListener pappDownloadListener,
                                         IDialogClickListener newdialogClickListener) {
        // The listeners are stored before the start so that buildPriDialog finds them when the
        // activity resumes. They stay stored even if the context below is null and nothing is
        // started.
        appDownloadListener = pappDownloadListener;
        dialogClickListener = newdialogClickListener;
        Intent intent = new Intent(AdContextManager.getContext(), QMDelegateActivity.class);
        // The intent is started from the application context rather than from an activity, so
        // Android requires it to open a new task.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra(DIALOG_TYPE, DIALOG_TYPE_PRIVACY);
        intent.putExtra(APP_PKG_NAME, pkgname);
        intent.putExtra(APP_DOWNLOAD_URL, downurl);
        intent.putExtra(DIALOG_TITLE, title);
        intent.putExtra(DIALOG_DESCRIPTION, desc);
        intent.putExtra(DIALOG_ICON_URL, iconurl);
        intent.putExtra(DIALOG_VERSION, version);
        intent.putExtra(DIALOG_AUTHOR, author);
        intent.putExtra(DIALOG_PER_URL, perurl);
        intent.putExtra(DIALOG_PRI_URL, priurl);
        intent.putExtra(DIALOG_DOWNLOAD_LAYOUT_TYPE, imgURl);
        if (AdContextManager.getContext() != null) {
            AppManagerUtils.startActivity(AdContextManager.getContext(), intent);
        }
    }

    /**
     * Builds the same kind of intent as showPrivacyDialog, but with only the five fields the
     * normal dialog reads and without storing any listener.
     */
    public static void showNoramlDialog(String downurl, String title, String desc, String iconurl, String pkgname) {
        Intent intent = new Intent(AdContextManager.getContext(), QMDelegateActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra(DIALOG_TYPE, DIALOG_TYPE_NORMAL);
        intent.putExtra(APP_PKG_NAME, pkgname);
        intent.putExtra(APP_DOWNLOAD_URL, downurl);
        intent.putExtra(DIALOG_ICON_URL, iconurl);
        intent.putExtra(DIALOG_TITLE, title);
        intent.putExtra(DIALOG_DESCRIPTION, desc);
        if (AdContextManager.getContext() != null) {
            AppManagerUtils.startActivity(AdContextManager.getContext(), intent);
        }
    }

    @Override
    public void cancelClick() {
        // The listener is called at most once and then cleared, so a repeated click does not call
        // it again; the activity finishes either way.
        if (dialogClickListener != null) {
            dialogClickListener.cancelClick();
            dialogClickListener = null;
        }
        finish();
        overridePendingTransition(0, 0);
    }

    @Override
    public void okClick() {
        if (dialogClickListener != null) {
            dialogClickListener.okClick();
            dialogClickListener = null;
        }
        finish();
        overridePendingTransition(0, 0);
    }

    @Override
    public void onStart() {
        NBSApplicationStateMonitor.getInstance().activityStarted(getClass().getName());
        super.onStart();
        NBSAppInstrumentation.activityStartEndIns();
    }

    @Override
    public void onRestart() {
        NBSAppInstrumentation.activityRestartBeginIns(getClass().getName());
        super.onRestart();
        NBSAppInstrumentation.activityRestartEndIns();
    }

    @Override
    public void onStop() {
        NBSApplicationStateMonitor.getInstance().activityStopped(getClass().getName());
        super.onStop();
    }

    private AlertDialog mNormalAlertDialog;
    private KmAdPrivacyDialog mKmAdPrivacyDialog;

    private void buildNormalDialog(Intent intent) {
        // Keeps a repeated onResume from building a second dialog over the one already showing.
        if (mNormalAlertDialog != null && mNormalAlertDialog.isShowing()) {
            return;
        }
        String downurl    = intent.getStringExtra(APP_DOWNLOAD_URL);
        String title      = intent.getStringExtra(DIALOG_TITLE);
        String desc       = intent.getStringExtra(DIALOG_DESCRIPTION);
        String iconurl    = intent.getStringExtra(DIALOG_ICON_URL);
        String cancelStr  = intent.getStringExtra(DIALOG_CANCEL);
        String okStr      = intent.getStringExtra(DIALOG_OK);
        String pkgname    = intent.getStringExtra(APP_PKG_NAME);
        KmAdNormalDialog.Builder builder = new KmAdNormalDialog.Builder();
        AlertDialog dialog               = builder.setmContext(this)
            .setmDownloadUrl( downurl )
            .setTitle( title )
            .setDesc( desc )
            .setAppIconurl( iconurl )
            .setCancel( cancelStr )
            .setOk( okStr )
            .setPkgname( pkgname )
            .setDialogClickListener( this )
            .build();
        // Kept in a field so that the guard above and onDestroy can check it and dismiss it.
        mNormalAlertDialog = dialog;
        dialog.show();
    }

    private void buildPriDialog(Intent intent) {
        if (mKmAdPrivacyDialog != null && mKmAdPrivacyDialog.isShowing()) {
            return;
        }

        String downurl    = intent.getStringExtra(APP_DOWNLOAD_URL);
        String title      = intent.getStringExtra(DIALOG_TITLE);
        String desc       = intent.getStringExtra(DIALOG_DESCRIPTION);
        String author     = intent.getStringExtra(DIALOG_AUTHOR);
        String cancelStr  = intent.getStringExtra(DIALOG_CANCEL);
        String okStr      = intent.getStringExtra(DIALOG_OK);
        String iconurl    = intent.getStringExtra(DIALOG_ICON_URL);
        String version    = intent.getStringExtra(DIALOG_VERSION);
        String perurl     = intent.getStringExtra(DIALOG_PER_URL);
        String priurl     = intent.getStringExtra(DIALOG_PRI_URL);
        String imgURl     = intent.getStringExtra(DIALOG_DOWNLOAD_LAYOUT_TYPE);
        String pkgname    = intent.getStringExtra(APP_PKG_NAME);
        KmAdPrivacyDialog.Builder priDialogBuilder = new KmAdPrivacyDialog.Builder();
        // appDownloadListener is read from the static field set by showPrivacyDialog, and the
        // dialog is kept so that the guard above and onDestroy can find it.
        mKmAdPrivacyDialog = priDialogBuilder
                .setmContext(this)
                .setDownUrl(downurl)
                .setTitle(title)
                .setDescriptionString(desc)
                .setAuthorString(author)
                .setCancel(cancelStr)
                .setOk(okStr)
                .setIconurl(iconurl)
                .setVersion(version)
                .setPerurl(perurl)
                .setPriurl(priurl)
                .setPkgname(pkgname)
                .setLayoutType(imgURl)
                .setDialogClickListener(this)
                .setAppDownloadListener(appDownloadListener)
                .build();
        mKmAdPrivacyDialog.show();
    }


}
