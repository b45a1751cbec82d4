/*
 * Shows an app download dialog with title, developer, version, icon and an optional description,
 * plus links to a privacy policy and a permission list. layoutType "1" selects the bottom layout,
 * shows the description and widens the window to the screen width after showing; any other value
 * selects the centered layout and hides the description. Values come from the setters or from
 * Builder and are read when onCreate builds the views on first show; an empty value keeps the
 * layout default. Confirm notifies the listener, starts the download with the registered download
 * listener when the URL starts with "http", and closes the dialog. Cancel and the close area
 * notify the listener and close it. The two links open pages without closing the dialog.
 */
package com.dalsavel.mobad.core.widget.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.StyleRes;

import com.dalsavel.mobad.R;
import com.dalsavel.mobad.activity.QMADWebViewActivity;
import com.dalsavel.mobad.ads.KMAppDownloadListener;
import com.dalsavel.mobad.download.AppDownloadManagerImpl;
import com.dalsavel.mobad.imageloader.ImageLoader;
import com.dalsavel.mobad.util.AppManagerUtils;
import com.dalsavel.mobad.util.KMAdLogCat;
import com.torlebex.qmutil.devices.KMScreenUtil;
import com.torlebex.qmutil.TextUtil;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

/**
 * @Description 隐私弹框
 */
@NBSInstrumented
public class KmAdPrivacyDialog extends Dialog implements View.OnClickListener {
    private String authorString;
    private String cancelString;
    private String okString;
    private String titleString;
    private ImageView iconImage;
    private TextView submitText;
    private TextView priText;
    private TextView perText;
    private TextView cancelText;
    private TextView titleTextView;
    private TextView authorTextView;
    private TextView versionText;
    private TextView descriptionTextView;
    private RelativeLayout closeRelative;

    /**
     * Set only by the Activity constructor. show() needs it non-null and alive, and the
     * permission-list branch uses it as the launch context.
     */
    private Activity mContext;
    private IDialogClickListener dialogClickListener;
    //版本号
    private String version;
    //应用包名
    private String pkgname;
    //应用名称
    private String filename;
    //隐私政策地址
    private String priurl;
    //权限列表地址
    private String perurl;
    //icon地址
    private String iconurl;
    //下载链接
    private String downUrl;
    //注册下载监听器
    private KMAppDownloadListener appDownloadListener;

    /**
     * Read in onCreate to choose the layout and in show() to widen the window, so it must be set
     * before the first show. Only the exact string "1" selects the bottom style; null or any other
     * value gives the centered one.
     */
    private String layoutType;

    //应用描述文案
    private String descriptionString;

    public KmAdPrivacyDialog(@NonNull Activity context) {
        this(context, R.style.Theme_Dialog_Privacy);
        this.mContext = context;
    }

    public KmAdPrivacyDialog(@NonNull Context context, @StyleRes int themeResId) {
        super(context, themeResId);
    }

    public void setAuthorString(String author) {
        authorString = author;
    }

    public void setCancelString(String cancel) {
        cancelString = cancel;
    }

    public void setDescriptionString(String description) {
        this.descriptionString = description;
    }

    public void setDialogClickListener(IDialogClickListener dialogClickListener) {
        this.dialogClickListener = dialogClickListener;
    }

    public void setFilename(String filename) {
        this.filename = filename;
    }

    public void setIconImage(String ico) {
        iconurl = ico;
    }

    public void setKMDownloadListener(KMAppDownloadListener appDownloadListener) {
        this.appDownloadListener = appDownloadListener;
    }

    public void setLayoutType(String layoutType) {
        this.layoutType = layoutType;
    }

    public void setOkString(String ok) {
        okString = ok;
    }

    public void setPerString(String per) {
        perurl = per;
    }

    public void setPkgname(String pkgname) {
        this.pkgname = pkgname;
    }

    public void setPriString(String pri) {
        priurl = pri;
    }

    public void setTitleString(String title) {
        titleString = title;
    }

    public void setVersionText(String version) {
        this.version = version;
    }

    public void setmDownloadUrl(String downUrl) {
        this.downUrl = downUrl;
    }

    /**
     * Runs for whichever layout onCreate inflated, so every id looked up here must exist in both
     * the bottom and the centered layout.
     */
    private void findView() {
        titleTextView = this.findViewById(R.id.km_ad_nor_dialog_title);
        descriptionTextView = this.findViewById(R.id.km_ad_nor_dialog_desc);
        authorTextView = this.findViewById(R.id.km_ad_nor_dialog_author);
        submitText = this.findViewById(R.id.km_ad_nor_dialog_submit);
        cancelText = this.findViewById(R.id.km_ad_nor_dialog_cancel);
        versionText = this.findViewById(R.id.km_ad_nor_dialog_version);
        priText = this.findViewById(R.id.km_ad_nor_dialog_privacy);
        perText = this.findViewById(R.id.km_ad_nor_dialog_per_list);
        iconImage = this.findViewById(R.id.km_ad_nor_dialog_icon);
        closeRelative = this.findViewById(R.id.km_ad_download_close);

        if (!TextUtils.isEmpty(titleString)) {
            titleTextView.setText(titleString);
        }
        if (!TextUtils.isEmpty(authorString)) {
            // "%1s" is a string with a minimum width of one, so a non-empty author appears
            // unchanged after the fixed developer label. The version below follows the same
            // pattern.
            authorTextView.setText(String.format("开发者：%1s", authorString));
        }
        if (!TextUtils.isEmpty(okString)) {
            submitText.setText(okString);
        }
        if (!TextUtils.isEmpty(cancelString)) {
            cancelText.setText(cancelString);
        }
        if (!TextUtils.isEmpty(version)) {
            versionText.setText(String.format("版本号：%1s", version));
        }
        TextUtils.isEmpty(priurl);
        TextUtils.isEmpty(perurl);
        if (!TextUtils.isEmpty(iconurl)) {
            // The icon is requested at 56 dp square converted to pixels, for example 168 px on a
            // screen with density 3.
            ImageLoader.getInstance(getContext())
                    .displayImage(iconurl,
                            iconImage,
                            KMScreenUtil.dpToPx(getContext(), 56),
                            KMScreenUtil.dpToPx(getContext(), 56));
        }

        //底部布局时显示应用描述
        if (TextUtils.equals("1", layoutType)) {
            // An empty description hides the text view instead of showing the placeholder. In the
            // centered layout it is hidden whatever was set.
            if (TextUtil.isNotEmpty(descriptionString)) {
                descriptionTextView.setVisibility(View.VISIBLE);
                descriptionTextView.setText(descriptionString);
            } else {
                descriptionTextView.setVisibility(View.GONE);
            }
        } else {
            descriptionTextView.setVisibility(View.GONE);
        }
        submitText.setOnClickListener(this);
        cancelText.setOnClickListener(this);

        // The two links and the close area share this one handler and are told apart by view id in
        // onClick.
        priText.setOnClickListener(this);
        perText.setOnClickListener(this);
        closeRelative.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        NBSActionInstrumentation.onClickEventEnter(v, this);
        int i = v.getId();
        if (i == R.id.km_ad_nor_dialog_submit) {
            if (null != dialogClickListener) {
                dialogClickListener.okClick();
            }
            // A URL starting with "https" also passes this prefix test. An empty or null URL skips
            // the download but still dismisses. The registered download listener is handed to the
            // download manager together with the URL, icon, name and package.
            if (!TextUtils.isEmpty(downUrl) && downUrl.startsWith("http")) {
                KMAdLogCat.e("非http开头的下载链接");
                AppDownloadManagerImpl.getInstance(getContext())
                        .startDownload(downUrl, iconurl, filename, pkgname, appDownloadListener);
            }
            dismiss();
        } else if (i == R.id.km_ad_nor_dialog_cancel || i == R.id.km_ad_download_close) {
            if (null != dialogClickListener) {
                dialogClickListener.cancelClick();
            }
            dismiss();
        } else if (i == R.id.km_ad_nor_dialog_privacy) {
            // The privacy URL is passed as given, null or empty included. A failing launch is only
            // logged, and in both link branches the dialog stays open.
            try {
                AppManagerUtils.startActivity(getContext(),
                        new Intent(getContext(), QMADWebViewActivity.class).putExtra("url", priurl));
            } catch (Exception e) {
                KMAdLogCat.e(e.toString());
            }
        } else if (i == R.id.km_ad_nor_dialog_per_list) {
            try {
                if (TextUtils.isEmpty(perurl) || (!perurl.startsWith("http") && !perurl.startsWith("https"))) {
                    AppManagerUtils.startAdPermissionListActivity(mContext,
                            TextUtils.isEmpty(perurl) ? "" : perurl.replace("\n", "<br/>"));
                } else {
                    AppManagerUtils.startActivity(getContext(),
                            new Intent(getContext(), QMADWebViewActivity.class).putExtra("url", perurl));
                }
            } catch (Exception e) {
                KMAdLogCat.e(e.toString());
            }
        }
        NBSActionInstrumentation.onClickEventExit();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // onCreate runs once, on the first show. A layoutType changed later no longer switches the
        // layout, though show() still reads the new value for the width.
        if (TextUtils.equals("1", layoutType)) {
            setContentView(R.layout.km_ad_dialog_privacy_bottom);
        } else {
            setContentView(R.layout.km_ad_dialog_privacy_center);
        }
        findView();
        // Back presses and outside touches are ignored; only confirm, cancel and the close area
        // dismiss the dialog.
        setCancelable(false);
    }

    @Override
    public void show() {
        // Returns before super.show() when the activity is gone or mContext is null, which also
        // skips the width change below.
        if (null == mContext || mContext.isFinishing() || mContext.isDestroyed()) {
            return;
        }
        super.show();
        // Runs after super.show(), so it changes the window that was just created. The bottom
        // layout then spans the screen width in pixels, for example 1080 on a display 1080 pixels
        // wide.
        if (TextUtils.equals("1", layoutType)) {
            if (null == getWindow()) {
                return;
            }
            WindowManager.LayoutParams attributes = getWindow().getAttributes();
            attributes.width = KMScreenUtil.getScreenWidth(mContext);
            getWindow().setAttributes(attributes);
        }
    }

    /**
     * Collects every value through chained setters, layoutType included. Each build call makes a
     * new dialog from the values held at that moment.
     */
    public static class Builder {
        public String authorString;
        public String cancelString;
        public String okString;
        public String titleString;
        public Activity mContext;
        //版本号
        public String version;
        //应用包名
        public String pkgname;
        //应用名称
        public String filename;
        //隐私政策地址
        public String priurl;
        //权限列表地址
        public String perurl;
        //iconurl
        public String iconurl;
        //下载链接
        public String downUrl;

        public IDialogClickListener dialogClickListener;

        public String descriptionString;

        public KMAppDownloadListener appDownloadListener;

        public String layoutType;

        public KmAdPrivacyDialog.Builder setAppDownloadListener(KMAppDownloadListener appDownloadListener) {
            this.appDownloadListener = appDownloadListener;
            return this;
        }

        public KmAdPrivacyDialog.Builder setAuthorString(String author) {
            this.authorString = author;
            return this;
        }

        public KmAdPrivacyDialog.Builder setCancel(String cancel) {
            this.cancelString = cancel;
            return this;
        }

        public KmAdPrivacyDialog.Builder setDescriptionString(String description) {
            descriptionString = description;
            return this;
        }

        public KmAdPrivacyDialog.Builder setDialogClickListener(IDialogClickListener dialogClickListener) {
            this.dialogClickListener = dialogClickListener;
            return this;
        }

        public KmAdPrivacyDialog.Builder setDownUrl(String downurl) {
            this.downUrl = downurl;
            return this;
        }

        public KmAdPrivacyDialog.Builder setFilename(String filename) {
            this.filename = filename;
            return this;
        }

        public KmAdPrivacyDialog.Builder setIconurl(String iconurl) {
            this.iconurl = iconurl;
            return this;
        }

        public KmAdPrivacyDialog.Builder setLayoutType(String layoutType) {
            this.layoutType = layoutType;
            return this;
        }

        public KmAdPrivacyDialog.Builder setOk(String ok) {
            this.okString = ok;
            return this;
        }

        public KmAdPrivacyDialog.Builder setPerurl(String perurl) {
            this.perurl = perurl;
            return this;
        }

        public KmAdPrivacyDialog.Builder setPkgname(String pkgname) {
            this.pkgname = pkgname;
            return this;
        }

        public KmAdPrivacyDialog.Builder setPriurl(String priurl) {
            this.priurl = priurl;
            return this;
        }

        public KmAdPrivacyDialog.Builder setTitle(String title) {
            this.titleString = title;
            return this;
        }

        public KmAdPrivacyDialog.Builder setVersion(String version) {
            this.version = version;
            return this;
        }

        public KmAdPrivacyDialog.Builder setmContext(Activity context) {
            this.mContext = context;
            return this;
        }

        public KmAdPrivacyDialog build() {

            // The Activity constructor is used so the dialog gets the privacy theme and keeps the
            // activity that show() and the permission-list branch need.
            KmAdPrivacyDialog kmAdPrivacyDialog = new KmAdPrivacyDialog(mContext);
            kmAdPrivacyDialog.setCancelString(cancelString);
            kmAdPrivacyDialog.setAuthorString(authorString);
            kmAdPrivacyDialog.setDescriptionString(descriptionString);
            kmAdPrivacyDialog.setOkString(okString);
            kmAdPrivacyDialog.setTitleString(titleString);
            kmAdPrivacyDialog.setmDownloadUrl(downUrl);
            kmAdPrivacyDialog.setIconImage(iconurl);
            kmAdPrivacyDialog.setVersionText(version);
            kmAdPrivacyDialog.setPriString(priurl);
            kmAdPrivacyDialog.setPkgname(pkgname);
            kmAdPrivacyDialog.setFilename(filename);
            kmAdPrivacyDialog.setPerString(perurl);
            kmAdPrivacyDialog.setKMDownloadListener(appDownloadListener);
            kmAdPrivacyDialog.setDialogClickListener(dialogClickListener);
            kmAdPrivacyDialog.setLayoutType(layoutType);
            return kmAdPrivacyDialog;
        }

    }
}
