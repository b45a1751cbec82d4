/*
 * Screen for uploading the app's logs as feedback. Tapping upload checks for a logged-in user and
 * opens a login dialog when there is none; otherwise it flushes and uploads the logs. The
 * completion callback restyles the button and, on success, shows a log id that the copy button
 * puts on the clipboard. Five taps on the bottom text analyze the local log folder when debug
 * logging is on. The lifecycle overrides wrap their base calls with performance tracing.
 */
package com.torlebex.qmuser.view;

import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSTraceUnit;
import com.torlebex.qmres.dialog.AbstractNormalDialog;
import com.torlebex.qmsdk.tools.LogCat;
import com.torlebex.qmsdk.tools.SetToast;
import com.torlebex.qmuser.R;
import com.torlebex.qmuser.base.BaseUserActivity;
import com.torlebex.qmuser.view.dialog.LogUploadLoginDialog;
import com.torlebex.qmutil.TextUtil;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Predicate;

import java.io.File;

import unnamed.AdManager;
import unnamed.LogBuilder;
import unnamed.LogExporter;
import unnamed.LogUploadCallback;
import unnamed.UserManager;

@NBSInstrumented
public class LogUploadActivity extends BaseUserActivity {

    /**
     * Counts taps on the bottom text from 1 to 5; the tap after the fifth starts again at 1.
     */
    private int mClickTitleTime = 0;
    private TextView mLogButton;
    private LinearLayout mResultLayout;
    /**
     * Id from the last successful upload; null until then, which keeps the copy button inert.
     */
    private String logId;
    private TextView mTVResultId;

    /**
     * Example: taps one to four only raise the counter. The fifth reaches 5 and, with debug
     * logging on and external storage available, flushes buffered logs and then analyzes the
     * qmlog_v1 folder. The sixth resets to 0 and counts as 1.
     */
    private void analysisLogForTest() {
        if (mClickTitleTime == 5) mClickTitleTime = 0;
        if (++mClickTitleTime == 5) {
            if (LogCat.isLogDebug() && getExternalFilesDir(null) != null) {
                LogBuilder.flush();
                LogExporter.analyzeLogs(getExternalFilesDir(null).getAbsolutePath() + File.separator + "qmlog_v1");
            }
        }
    }

    /**
     * An empty user id routes to the login dialog, which uploads after a successful login;
     * otherwise the upload starts at once.
     */
    private void checkUserId() {
        if (TextUtil.isEmpty(UserManager.getInstance().getUserId(this))) {
            showLoginDialog();
        } else {
            uploadLog();
        }
    }

    private void findView(View rootView) {
        mResultLayout = rootView.findViewById(R.id.ll_result);
        mTVResultId = rootView.findViewById(R.id.tv_log_id);
        mLogButton = rootView.findViewById(R.id.btn_upload);

        mLogButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                checkUserId();
                NBSActionInstrumentation.onClickEventExit();
            }
        });
        View logId = rootView.findViewById(R.id.tv_copy);
        logId.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                if (!TextUtils.isEmpty(LogUploadActivity.this.logId)) {
                    TextUtil.setTextToClipboard(LogUploadActivity.this, LogUploadActivity.this.logId);
                    SetToast.setToastStrLong(LogUploadActivity.this, "复制成功");
                }
                NBSActionInstrumentation.onClickEventExit();
            }
        });

        rootView.findViewById(R.id.tv_bottom).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                analysisLogForTest();
                NBSActionInstrumentation.onClickEventExit();
            }
        });
    }

    private void showLoginDialog() {
        // The dialog is fetched back from the helper after being shown; if that returns null, no
        // listener is attached and its buttons do nothing here.
        getDialogHelper().addAndShowDialog(LogUploadLoginDialog.class);
        LogUploadLoginDialog logUploadLoginDialog = getDialogHelper().getDialog(LogUploadLoginDialog.class);
        if (logUploadLoginDialog != null) {
            logUploadLoginDialog.setOnClickListener(new AbstractNormalDialog.OnClickListener() {
                @Override
                public void onLeftClick(View view) {
                }

                @Override
                public void onRightClick(View view) {
                    // Starts the login flow and uploads only when it emits true; false results are
                    // filtered out and errors are swallowed without feedback.
                    Disposable disposable = AdManager.getAccountManager().getUserCallWithStart("login", LogUploadActivity.this)
                        .subscribeOn(AndroidSchedulers.mainThread())
                        .filter(new Predicate<Boolean>() {
                            @Override
                            public boolean test(Boolean aBoolean) throws Exception {
                                return aBoolean;
                            }
                        })
                        .subscribe(new Consumer<Boolean>() {
                            @Override
                            public void accept(Boolean aBoolean) throws Exception {
                                if (aBoolean) {
                                    uploadLog();
                                }
                            }
                        }, new Consumer<Throwable>() {
                            @Override
                            public void accept(Throwable throwable) throws Exception {
                            }
                        });
                    addSubscription(disposable);
                }
            });
        }
    }

    /**
     * On success id is the returned path; on failure it carries an error message. View changes go
     * through runOnUiThread so they run on the main thread whichever thread delivers the callback.
     */
    private void upload(final String id, boolean success) {
        if (success) {
            if (!TextUtils.isEmpty(id)) {
                // Drops the last character, so a six-character id yields its first five; a null or
                // empty id leaves logId unchanged.
                logId = id.substring(0, id.length() - 1);
            }
            this.runOnUiThread(
                    new Runnable() {
                        @Override
                        public void run() {
                            // Success disables the button and restyles it as finished, with full
                            // alpha replacing the 0.4 set while uploading.
                            mLogButton.setClickable(false);
                            SetToast.setToastStrLong(LogUploadActivity.this, "上传成功，感谢您的反馈");
                            mLogButton.setText("上传成功");
                            mLogButton.setTextColor(Color.parseColor("#bbbbbb"));
                            mLogButton.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
                            mLogButton.setAlpha(1f);
                            mLogButton.setBackgroundResource(R.drawable.shape_round_f5f5f5);

                            // The result row appears only when an id came back.
                            if (!TextUtils.isEmpty(id)) {
                                mTVResultId.setText(LogUploadActivity.this.logId);
                                mResultLayout.setVisibility(View.VISIBLE);
                            }
                        }
                    }
            );
        } else {
            this.runOnUiThread(
                    new Runnable() {
                        @Override
                        public void run() {
                            mLogButton.setText("点击上传");
                            // The daily-limit message disables the button and leaves it dimmed at
                            // 0.4; any other failure restores full alpha so the user can try
                            // again.
                            if ("超过每日上报次数上限".equals(id)) {
                                mLogButton.setClickable(false);
                                SetToast.setToastStrLong(LogUploadActivity.this, "今日反馈次数已达上限，请明日再来");
                            } else {
                                mLogButton.setAlpha(1f);
                                SetToast.setToastStrLong(LogUploadActivity.this, "系统错误，请稍候再试");
                            }
                        }
                    }
            );
        }
    }

    private void uploadLog() {
        // Flushing first writes buffered entries out so the upload includes them.
        LogBuilder.flush();

        mLogButton.setAlpha(0.4f);
        mLogButton.setText("上传中...");

        LogBuilder.uploadLogs(new LogUploadCallback() {

            @Override
            public void onSuccess(String path) {

            }

            @Override
            public void onAllComplete(boolean uploadRet, String path) {
                upload(path, uploadRet);
            }
        });
    }

    public NBSTraceUnit _nbs_trace;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Tracing starts before super.onCreate so the base setup is timed too.
        NBSTraceEngine.startTracing(this.getClass().getName());
        super.onCreate(savedInstanceState);
        NBSAppInstrumentation.activityCreateEndIns();
    }

    @Override
    public View createSuccessView() {
        // Inflated without a parent, then wired by findView before being returned.
        View v = LayoutInflater.from(this).inflate(R.layout.setting_activity_log_upload, null);
        findView(v);
        initView();
        return v;
    }

    @Override
    public String getTitleBarName() {
        // Besides returning the title, this turns off the title bar's custom typeface support.
        getTitleBarView().setSupportTextTypeFace(false);
        return getString(R.string.setting_log_upload);
    }

    @Override
    public void onLoadData() {
    }

    private void initView() {
    }


    @Override
    public boolean isActivityLoadingEnable() {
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
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onRestart() {
        // Each lifecycle override brackets its super call with begin and end instrumentation
        // calls; onStart and onStop also report to the application state monitor.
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
}
