/*
 * Shows a two-button confirmation dialog for an ad download, filled through the setters or through
 * Builder, which copies its values into a new dialog. The texts are read once, when onCreate
 * inflates the layout on first show; an empty text leaves the layout's own text in place. Confirm
 * tells the listener, starts a download through the shared download manager when the URL starts
 * with "http", and closes the dialog. Cancel tells the listener and closes it. show() does nothing
 * unless the owning activity is still alive.
 */
package com.dalsavel.mobad.core.widget.dialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.StyleRes;

import com.dalsavel.mobad.R;
import com.dalsavel.mobad.download.AppDownloadManagerImpl;
import com.dalsavel.mobad.util.KMAdLogCat;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

/**
 * @Description 整合SDK的通用dialog视图 ， 可自定义确定取消按钮
 */
@NBSInstrumented
public class KmAdNormalDialog extends AlertDialog implements View.OnClickListener {
    /**
     * These public fields mirror the setters. The texts are applied only in findView, so changing
     * them after the dialog was first created does not change the screen.
     */
    public String appIconurl;
    public String cancelString;
    public String descString;
    public String mDownloadUrl;
    public String okString;
    public TextView cancel;
    public TextView descTextView;
    public TextView submit;
    public TextView titleTextView;
    public String titleString;
    public Activity mContext;
    private IDialogClickListener dialogClickListener;
    //应用包名
    public String pkgname;
    //应用名称
    public String filename;

    /**
     * Only this constructor stores the activity. With the two-argument constructor mContext stays
     * null, and show() never displays the dialog.
     */
    public KmAdNormalDialog(@NonNull Activity context) {
        this(context, R.style.Theme_Dialog_Privacy);
        this.mContext = context;
    }

    public KmAdNormalDialog(@NonNull Context context, @StyleRes int themeResId) {
        super(context, themeResId);
    }

    public void setAppIconurl(String appIconurl) {
        this.appIconurl = appIconurl;
    }

    public void setCancelString(String cancel) {
        cancelString = cancel;
    }

    public void setDescString(String desc) {
        descString = desc;
    }

    public void setDialogClickListener(IDialogClickListener dialogClickListener) {
        this.dialogClickListener = dialogClickListener;
    }

    public void setFilename(String filename) {
        this.filename = filename;
    }

    public void setOkString(String ok) {
        okString = ok;
    }

    public void setPkgname(String pkgname) {
        this.pkgname = pkgname;
    }

    public void setTitleString(String title) {
        titleString = title;
    }

    public void setmDownloadUrl(String mDownloadUrl) {
        this.mDownloadUrl = mDownloadUrl;
    }

    /**
     * Must run after setContentView, because the ids are looked up in the dialog's content.
     * Non-empty strings replace the layout's defaults; empty or null ones keep them.
     */
    private void findView() {
        titleTextView = this.findViewById(R.id.km_ad_nor_dialog_title);
        descTextView = this.findViewById(R.id.km_ad_nor_dialog_desc);
        submit = this.findViewById(R.id.km_ad_nor_dialog_submit);
        cancel = this.findViewById(R.id.km_ad_nor_dialog_cancel);

        if (!TextUtils.isEmpty(titleString)) {
            titleTextView.setText(titleString);
        }
        if (!TextUtils.isEmpty(descString)) {
            descTextView.setText(descString);
        }
        if (!TextUtils.isEmpty(okString)) {
            submit.setText(okString);
        }
        if (!TextUtils.isEmpty(cancelString)) {
            cancel.setText(cancelString);
        }
        submit.setOnClickListener(this);
        cancel.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // The enter and exit calls bracket the whole handler, so each branch falls through to the
        // exit call instead of returning early.
        NBSActionInstrumentation.onClickEventEnter(v, this);
        int i = v.getId();
        if (i == R.id.km_ad_nor_dialog_submit) {
            if (null != dialogClickListener) {
                // The listener runs before any download and before dismissal, and a null listener
                // is skipped.
                dialogClickListener.okClick();
            }
            if (!TextUtils.isEmpty(mDownloadUrl) && mDownloadUrl.startsWith("http")) {
                KMAdLogCat.e("非http开头的下载链接");
                AppDownloadManagerImpl.getInstance(getContext())
                        .startDownload(mDownloadUrl, appIconurl, filename, pkgname, null);
            }
            dismiss();
        } else if (i == R.id.km_ad_nor_dialog_cancel) {
            if (null != dialogClickListener) {
                dialogClickListener.cancelClick();
            }
            dismiss();
        }
        NBSActionInstrumentation.onClickEventExit();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Window dialogWindow = getWindow();
        if (dialogWindow != null) {
            // The transparent window background leaves only the inflated layout's own background
            // visible.
            dialogWindow.setBackgroundDrawableResource(android.R.color.transparent);
        }
        setContentView(R.layout.km_ad_dialog_normal);
        findView();
        // Because the dialog is not cancelable, back presses and outside touches do not dismiss
        // it; only the two buttons close it.
        setCancelable(false);
    }

    @Override
    public void show() {
        // Showing on a finishing or destroyed activity can fail with a window token error. The
        // call is dropped silently in those cases, and also when mContext is null.
        if (null != mContext && !mContext.isFinishing() && !mContext.isDestroyed()) {
            super.show();
        }
    }

    /**
     * Collects values through chained setters. Each build call makes a new dialog from the values
     * held at that moment.
     */
    public static class Builder {
        public String appIconurl;
        public String cancelString;
        public String descString;
        public String mDownloadUrl;
        public String okString;
        public String titleString;
        public Activity mContext;
        //应用包名
        public String pkgname;
        //应用名称
        public String filename;

        public IDialogClickListener dialogClickListener;

        public KmAdNormalDialog.Builder setAppIconurl(String appIconurl) {
            this.appIconurl = appIconurl;
            return this;
        }

        public KmAdNormalDialog.Builder setCancel(String cancel) {
            this.cancelString = cancel;
            return this;
        }

        public KmAdNormalDialog.Builder setDesc(String desc) {
            this.descString = desc;
            return this;
        }

        public KmAdNormalDialog.Builder setDialogClickListener(IDialogClickListener dialogClickListener) {
            this.dialogClickListener = dialogClickListener;
            return this;
        }

        public KmAdNormalDialog.Builder setFilename(String filename) {
            this.filename = filename;
            return this;
        }

        public KmAdNormalDialog.Builder setOk(String ok) {
            this.okString = ok;
            return this;
        }

        public KmAdNormalDialog.Builder setPkgname(String pkgname) {
            this.pkgname = pkgname;
            return this;
        }

        public KmAdNormalDialog.Builder setTitle(String title) {
            this.titleString = title;
            return this;
        }

        public KmAdNormalDialog.Builder setmContext(Activity context) {
            this.mContext = context;
            return this;
        }

        public KmAdNormalDialog.Builder setmDownloadUrl(String downloadUrl) {
            this.mDownloadUrl = downloadUrl;
            return this;
        }

        public KmAdNormalDialog build() {
            // The Activity constructor is used so the dialog gets the privacy theme and keeps the
            // activity that show() checks.
            KmAdNormalDialog kmAdNormalDialog = new KmAdNormalDialog(mContext);
            kmAdNormalDialog.setCancelString(cancelString);
            kmAdNormalDialog.setDescString(descString);
            kmAdNormalDialog.setOkString(okString);
            kmAdNormalDialog.setAppIconurl(appIconurl);
            kmAdNormalDialog.setmDownloadUrl(mDownloadUrl);
            kmAdNormalDialog.setPkgname(pkgname);
            kmAdNormalDialog.setFilename(filename);
            kmAdNormalDialog.setTitleString(titleString);
            kmAdNormalDialog.setDialogClickListener(dialogClickListener);
            return kmAdNormalDialog;
        }

    }
}
