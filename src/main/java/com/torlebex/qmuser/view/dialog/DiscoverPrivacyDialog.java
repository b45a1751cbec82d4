/*
 * Shows a confirmation dialog for a discover entry and fills an app card from the bound
 * DiscoverEntity. createDialogView inflates the layout, caches each view and attaches the click
 * handlers. initView runs once data is bound as mData and sets the icon, name, developer, version
 * and button labels. The privacy and permission rows open URLs from mData. Download, cancel and
 * the close icon each report a statistics event and close through dismissDialog; download and
 * cancel first forward the click to the listeners set by the caller. Calls to cancel() and
 * dismiss() through DialogInterface do nothing, so dismissDialog is the only path that closes it.
 */
package com.torlebex.qmuser.view.dialog;

import android.app.Activity;
import android.content.DialogInterface;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.torlebex.qmres.dialog.AbstractCustomDialog;
import com.torlebex.qmres.imageview.KMImageView;
import com.torlebex.qmres.roundDrawable.RoundButton;
import com.torlebex.qmuser.R;
import com.torlebex.qmuser.model.entity.DiscoverEntity;
import com.torlebex.qmutil.TextUtil;

import unnamed.LoginNavigator;
import unnamed.StatisticsEventTracker;

/**
 * 广告下载弹窗
 */
public class DiscoverPrivacyDialog extends AbstractCustomDialog<DiscoverEntity> implements DialogInterface {

    private KMImageView mAppIcon;
    private TextView mAppName;
    private TextView mAppVersion;
    private TextView mAdCompany;
    private RelativeLayout mPrivacyView;
    private RelativeLayout mPermissionView;
    private View mDialogShade;
    private TextView mCancel;
    private RelativeLayout mClose;
    private RoundButton mDownload;

    /**
     * These can be set directly or through the setters, and each is optional. When one is null,
     * its button still tracks its event and closes the dialog.
     */
    public OnButtonClickListener mCancelButtonListener;
    public OnButtonClickListener mSureButtonListener;

    public DiscoverPrivacyDialog(Activity context) {
        super(context);
    }

    /**
     * Empty, so a caller holding this as a DialogInterface cannot close the dialog through it.
     */
    @Override
    public void cancel() {}

    @Override
    public void dismiss() {}

    @Override
    public View createDialogView(Activity activity) {
        // Inflated without a parent, stored in the inherited mDialogView and returned.
        mDialogView = activity.getLayoutInflater().inflate(R.layout.mine_discover_privacy_dialog, null);
        mAppIcon = mDialogView.findViewById(R.id.ad_app_icon);
        mAppName = mDialogView.findViewById(R.id.ad_app_name);
        mAdCompany = mDialogView.findViewById(R.id.ad_corporation);
        mPrivacyView = mDialogView.findViewById(R.id.view_ad_privacy);
        mDialogShade = mDialogView.findViewById(R.id.view_dialog_shade);
        mDownload = mDialogView.findViewById(R.id.ad_download_now);
        mCancel = mDialogView.findViewById(R.id.cancel_download);
        mClose = mDialogView.findViewById(R.id.download_close);
        mAppVersion = mDialogView.findViewById(R.id.ad_app_version);
        mPermissionView = mDialogView.findViewById(R.id.view_ad_permission);
        // Handlers are attached before any data is bound, so each one reads mData when clicked
        // rather than when created.
        initOnClickListener();
        return mDialogView;
    }

    private void initOnClickListener() {
        // Being clickable lets the shade consume taps so they do not reach views behind it. It has
        // no listener, so tapping it does not close the dialog.
        mDialogShade.setClickable(true);
        mPrivacyView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                // Without bound data there is no URL or statistics params, so the click is
                // ignored. The instrumentation exit must still run on this early return to pair
                // with the enter call.
                if (mData == null) {
                    NBSActionInstrumentation.onClickEventExit();
                    return;
                }
                // An empty URL skips navigation, but the click event below is still recorded.
                if (TextUtil.isNotEmpty(mData.getPrivacy_policy_url())) {
                    LoginNavigator.openUrl(mContext, mData.getPrivacy_policy_url());
                }
                StatisticsEventTracker.trackClickWithString("my_confirmwin_privacyandright_click", mData.getStat_params());
                NBSActionInstrumentation.onClickEventExit();
            }
        });
        mPermissionView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                if (mData == null) {
                    NBSActionInstrumentation.onClickEventExit();
                    return;
                }
                // Unlike the privacy row, this row records no statistics event.
                if (TextUtil.isNotEmpty(mData.getUser_permission_url())) {
                    LoginNavigator.openUrl(mContext, mData.getUser_permission_url());
                }
                NBSActionInstrumentation.onClickEventExit();
            }
        });
        ((Button) mDownload).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                NBSActionInstrumentation.onClickEventEnter(view, this);
                // The caller's listener runs before the event is tracked and before the dialog
                // closes.
                if (mSureButtonListener != null) {
                    mSureButtonListener.onClick(view);
                }
                StatisticsEventTracker.trackClickWithString("my_confirmwin_download_click", mData.getStat_params());
                dismissDialog();
                NBSActionInstrumentation.onClickEventExit();
            }
        });
        mCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                NBSActionInstrumentation.onClickEventEnter(view, this);
                if (mCancelButtonListener != null) {
                    mCancelButtonListener.onClick(view);
                }
                StatisticsEventTracker.trackClickWithString("my_confirmwin_close_click", mData.getStat_params());
                dismissDialog();
                NBSActionInstrumentation.onClickEventExit();
            }
        });

        // The close icon behaves like cancel and reports the same event name, but it does not
        // notify mCancelButtonListener.
        mClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                StatisticsEventTracker.trackClickWithString("my_confirmwin_close_click", mData.getStat_params());
                dismissDialog();
                NBSActionInstrumentation.onClickEventExit();
            }
        });
    }

    @Override
    public void initView() {
        super.initView();
        // The dp_58 dimension is converted to pixels and used as both the width and the height of
        // the requested image.
        int iconSize = mContext.getResources().getDimensionPixelSize(R.dimen.dp_58);
        if (TextUtil.isNotEmpty(mData.getIcon_url())) {
            mAppIcon.setImageURI(mData.getIcon_url(), iconSize, iconSize);
        } else {
            // With no icon URL the icon view is removed from layout rather than left blank.
            mAppIcon.setVisibility(View.GONE);
        }
        // getDiscover_name is passed as the fallback argument to TextUtil.replaceNullString for
        // the app name.
        mAppName.setText(TextUtil.replaceNullString(mData.getApp_name(), mData.getDiscover_name()));
        mAdCompany.setText(String.format("开发者：%1s", mData.getDeveloper()));
        ((Button) mDownload).setText("1".equals(mData.getShow_privacy_type()) ? "立即下载" : "查看详情");
        mCancel.setText("1".equals(mData.getShow_privacy_type()) ? "放弃下载" : "取消");
        // When the version is empty, the text view keeps whatever text the layout gave it.
        if (TextUtil.isNotEmpty(mData.getApp_version())) {
            mAppVersion.setText(String.format("版本：%s", mData.getApp_version()));
        }
    }

    @Override
    public View setAnimatedView(View view) {
        // Returns the inner content container rather than the whole inflated root as the view to
        // animate.
        return view.findViewById(R.id.qmres_dialog_limit_layout);
    }

    public interface OnButtonClickListener {
        void onClick(View view);
    }

    public void setCancelButtonListener(OnButtonClickListener cancelButtonListener) {
        this.mCancelButtonListener = cancelButtonListener;
    }

    public void setSureButtonListener(OnButtonClickListener cancelButtonListener) {
        this.mSureButtonListener = cancelButtonListener;
    }
}
