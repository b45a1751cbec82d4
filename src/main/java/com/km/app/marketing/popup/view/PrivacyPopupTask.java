/*
 * Shows a privacy notice as a queued popup that closes only when the user accepts it. Both the
 * static show check and execute compare the stored privacy version with the version last agreed
 * to, so the dialog is queued and displayed only while an unaccepted version exists. The submit
 * button in the view from createDialogView calls acceptPrivacy, which closes the dialog and stores
 * the current version as agreed; the presenter is bound to that view and told when the dialog
 * appears.
 */
package com.km.app.marketing.popup.view;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import androidx.fragment.app.FragmentActivity;

import com.dalsavel.reader.app.MainApplication;
import com.torlebex.qmres.dialog.DialogLimitFrameLayout;
import com.torlebex.qmsdk.base.dialog.PopupTaskDialog;
import com.xk.qreader.R;

import unnamed.AppConfigStore;
import unnamed.PackageStoreManager;
import unnamed.PopupManager;
import unnamed.PrivacyPresenter;

public class PrivacyPopupTask extends PopupTaskDialog<Object> {

    public PrivacyPresenter presenter;

    public PrivacyPopupTask(FragmentActivity activity) {
        super(activity);
        presenter = new PrivacyPresenter(activity, this);
    }

    @Override
    public int getPriority() {
        // Ranks between the update task's values: below a forced update at Integer.MAX_VALUE and
        // above an optional one at Integer.MAX_VALUE - 9000.
        return Integer.MAX_VALUE - 1000;
    }

    public static void show(PopupManager manager, FragmentActivity activity) {
        if (null != manager) {
            if (shouldShowPrivacyTips()) {
                manager.enqueue(new PrivacyPopupTask(activity));
            }
        }
    }

    @Override
    public void execute() {
        // Checked again at run time because the agreed version may have changed since enqueueing;
        // with nothing pending, the queue moves on to the next popup.
        if (shouldShowPrivacyTips()) {
            showDialog();
        } else {
            showNextPopup();
        }
    }

    public static boolean shouldShowPrivacyTips() {
        // Example: a privacy version of 3 against an agreed version of 2 gives true; after
        // acceptPrivacy stores 3 as agreed, 3 > 3 gives false.
        return AppConfigStore.getInstance().getPrivacyVer(MainApplication.getContext()) > AppConfigStore.getInstance().getPrivacyAgreeVer(MainApplication.getContext());
    }

    @Override
    public boolean interceptOnKeyBack() {
        // Returning true consumes the back key so it cannot close the notice.
        return true;
    }

    @Override
    public View createDialogView(Activity activity) {
        mDialogView = ((LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.km_ui_dialog_updown_layout, null);
        // consume clicks on the dialog background
        mDialogView.setOnClickListener(v -> {
        });

        mDialogView.findViewById(R.id.submit).setOnClickListener((View v) -> {
            acceptPrivacy();
        });
        //设置弹窗的高度限制
        DialogLimitFrameLayout dialogLimitFl = mDialogView.findViewById(R.id.dialog_limit_fl);
        dialogLimitFl.setMinimumHeight(mContext.getResources().getDimensionPixelOffset(com.dalsavel.mobad.R.dimen.dp_118));
        dialogLimitFl.setMaxHeight(mContext.getResources().getDimensionPixelOffset(com.dalsavel.mobad.R.dimen.dp_330));

        presenter.bindView(mDialogView);
        return mDialogView;
    }

    public void acceptPrivacy() {
        // Calls the parent directly because this class's own no-argument dismissDialog does
        // nothing.
        super.dismissDialog();
        PackageStoreManager.getInstance().getStore(MainApplication.getContext(), "sdk-config").putBoolean("PERMISSION_PRIVACY_TIPS", true);
        // Copying the current version into the agreed version makes shouldShowPrivacyTips false
        // until a higher privacy version is stored.
        int agreeVer = AppConfigStore.getInstance().getPrivacyVer(MainApplication.getContext());
        AppConfigStore.getInstance().setPrivacyAgreeVer(MainApplication.getContext(), agreeVer);
    }

    @Override
    public void showDialog() {
        super.showDialog();
        presenter.onShown();
    }

    @Override
    public void dismissDialog() {
        // the dialog is only closed by accepting the privacy terms
    }

    @Override
    public void dismissDialog(boolean animate) {
        // The animate flag is dropped and the parent always receives false.
        super.dismissDialog(false);
    }
}
