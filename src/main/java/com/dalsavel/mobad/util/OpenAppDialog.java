/*
 * Offers to open an app after an install. tryShowOpenAppDialog checks three enablement gates and,
 * if all pass, calls show on the main-thread handler after OPEN_APP_DIALOG_TIME milliseconds. show
 * fetches the app icon when one is set, then showOpenAppDialog launches a delegate activity that
 * hosts a non-cancelable AlertDialog. The cancel button reports a close event and finishes the
 * activity; the open button starts the app by package name, reports an open event and finishes the
 * activity.
 */
package com.dalsavel.mobad.util;

import com.torlebex.qmutil.TextUtil;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import com.dalsavel.mobad.R;
import com.dalsavel.mobad.activity.QMDelegateActivity;
import com.dalsavel.mobad.ads.ChainData;
import com.dalsavel.mobad.ads.KMAdSdk;
import com.dalsavel.mobad.core.AdContextManager;
import com.dalsavel.mobad.core.InitHelper;
import com.dalsavel.video.videoplayer.utils.CommonUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * 拉起App对话框
 *
 */
public class OpenAppDialog {
    /**
     * Delay in milliseconds before the dialog is attempted; 7000 is seven seconds.
     */
    public static final int OPEN_APP_DIALOG_TIME = 7000;

    /**
     * Reads the INSTALL_AUTO_SWITCH extra parameter and is true only when it parses to 1. A
     * missing map or key gives false, while a present value that is not an integer makes
     * Integer.parseInt throw NumberFormatException.
     */
    public static boolean isInstallAutoSwitch(){
        Map<String,String> extraParams = InitHelper.getInstance().getExtraParams();
        if (extraParams != null && extraParams.containsKey("INSTALL_AUTO_SWITCH")){
            return Integer.parseInt(extraParams.get("INSTALL_AUTO_SWITCH")) == 1;
        }
        return false;
    }
    /**
     * Downloads the icon through CommonUtil and shows the dialog from the fetch callback, wrapping
     * the bitmap as a drawable based on the application context's resources. If the fetch fails,
     * the dialog is still shown, just without an icon.
     */
    private static void loadAppIcon(final ChainData chainData){
        CommonUtil.fetchImageFromUrl(chainData.getAppIcon(), AdContextManager.getContext(), 0, 0,
                new CommonUtil.OnFetchImageListener() {
                    @Override
                    public void onSuccess(Bitmap bitmap) {
                        if (bitmap != null) {
                            showOpenAppDialog(new BitmapDrawable(AdContextManager.getContext().getResources(), bitmap), chainData);
                        }
                    }

                    @Override
                    public void onFailed() {
                        showOpenAppDialog(null, chainData);
                    }
                });
    }

    /**
     * Sends an aggregate event tagged with the ad's tag, unit, partner and experiment group
     * identifiers, using lower-case keys, to AdEventUtil.onAggregateEvent.
     */
    private static void reportWLBEvent(String eventName,ChainData chainData){
        HashMap<String, String> extraMap = new HashMap<>();
        extraMap.put("tagid", chainData.getTagId());
        extraMap.put("adunitid", chainData.getAdUnitId());
        extraMap.put("partnerid", chainData.getPartnerId());
        extraMap.put("partnercode", chainData.getPartnerCode());
        extraMap.put("abtestgroupid", chainData.getAbTestGroupId());
        extraMap.put("canarygroupid", chainData.getCanaryGroupId());
        extraMap.put("policyid", chainData.getPolicyId());
        extraMap.put("flowgroupid", chainData.getFlowGroupId());
        AdEventUtil.onAggregateEvent(eventName, extraMap);
    }

    /**
     * An empty or null icon URL skips the network fetch and shows the icon-less dialog at once.
     */
    public static void show(final ChainData chainData){
        if (TextUtil.isNotEmpty(chainData.getAppIcon())){
            loadAppIcon(chainData);
        }else {
            showOpenAppDialog(null, chainData);
        }
    }

    /**
     * The dialog lives inside QMDelegateActivity so it has an activity window to attach to. The
     * theme is applied in onPreCreate, before the activity is created. mDialog belongs to this
     * single callback object, so it is shared across that activity's onResume calls.
     */
    private static void showOpenAppDialog(final Drawable iconDrawable, final ChainData chainData){
        QMDelegateActivity.launch(new QMDelegateActivity.LaunchActivityCallback() {
            private AlertDialog mDialog;
            @Override
            public void onPreCreate(QMDelegateActivity activity) {
                activity.setTheme(R.style.Theme_Dialog_Privacy);
            }

            @Override
            public void onResume(final QMDelegateActivity activity) {
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // onResume can run again while the dialog is still up, for example when
                        // the user returns to the activity. This check stops a second dialog from
                        // being stacked on top.
                        if (mDialog != null && mDialog.isShowing()) {
                            return;
                        }
                        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(activity);
                        // The title resource depends on whether an icon was loaded.
                        if (iconDrawable != null){
                            dialogBuilder.setIcon(iconDrawable).setTitle(activity.getString(R.string.app_install_title_with_icon));
                        }else {
                            dialogBuilder.setTitle(activity.getString(R.string.app_install_title_no_icon));
                        }
                        // The app name is inserted into the message template. setCancelable(false)
                        // means only the two buttons can dismiss the dialog.
                        dialogBuilder.setMessage(String.format(activity.getString(R.string.app_install_message_text), chainData.getAppName()))
                                .setCancelable(false)
                                .setNegativeButton(activity.getString(R.string.app_install_cancel), new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        reportWLBEvent("adpoll_#_#_wakeupclclose",chainData);
                                        activity.finish();
                                    }
                                })
                                .setPositiveButton(activity.getString(R.string.app_install_open), new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        // The app is only started when a package name is present;
                                        // the open event and finish happen only in that branch.
                                        if (TextUtil.isNotEmpty(chainData.getPackageName())){
                                            AppManagerUtils.startApp(activity,chainData.getPackageName(), null);
                                            reportWLBEvent("adpoll_#_#_wakeupclopen",chainData);
                                            activity.finish();
                                        }
                                    }
                                });
                        mDialog = dialogBuilder.create();
                        mDialog.show();
                    }
                });
            }
        });
    }
    /**
     * All three gates must be true: the install is within its time window, the INSTALL_AUTO_SWITCH
     * parameter is 1, and package launch is enabled in InitHelper. The Runnable keeps chainData
     * until it runs after OPEN_APP_DIALOG_TIME.
     */
    public static void tryShowOpenAppDialog(final ChainData chainData){
        if (AdUtils.isInstallNotOverTime() && isInstallAutoSwitch() && InitHelper.getInstance().isPackageLaunchEnable()) {
            KMAdSdk.getMainThreadHandler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    show(chainData);
                }
            }, OPEN_APP_DIALOG_TIME);
        }
    }
}
