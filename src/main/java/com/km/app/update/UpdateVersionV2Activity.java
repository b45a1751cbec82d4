/*
 * Presents an app update dialog as an activity that downloads and installs the package described
 * by the AppUpdateResponse in its launch intent. createSuccessView finds and wires the views.
 * inject connects the view model's file-ready and error results. onLoadData reads the response and
 * fills the views, so it relies on findView having run first. Forced updates hide the close and
 * cancel controls and swallow the back key. Both finish and onDestroy subscribe to the Observable
 * cached by UpdateVersionPopupTask, which dismisses that popup task.
 */
package com.km.app.update;

import android.content.Intent;
import android.graphics.ColorMatrix;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;

import com.km.app.marketing.popup.view.UpdateVersionPopupTask;
import com.dalsavel.reader.base.ui.BaseAppActivity;
import com.dalsavel.reader.utils.CommonMethod;
import com.torlebex.qmres.button.KMMainButton;
import com.torlebex.qmres.dialog.DialogLimitFrameLayout;
import com.torlebex.qmres.dialog.KMScrollTextView;
import com.torlebex.qmsdk.tools.SetToast;
import com.torlebex.qmservice.app.entity.AppUpdateResponse;
import com.xk.qreader.R;

import io.reactivex.Observable;

import unnamed.ApkFileChecker;
import unnamed.ApkInstaller;
import unnamed.AppCacheManager;
import unnamed.AppContextHolder;
import unnamed.RouteAnnotation;
import unnamed.SdkConfigRegistry;
import unnamed.SimpleObserver;
import unnamed.StoragePathUtil;
import unnamed.ThemeManager;

@RouteAnnotation(path = "/home-handler", host = "main")
public class UpdateVersionV2Activity extends BaseAppActivity {
    public ImageView closeView;
    public TextView versionText;
    public KMMainButton updateButton;
    public TextView cancelText;
    public KMScrollTextView infoText;
    public TextView titleText;
    public LinearLayout bottomLayout;
    public boolean forceUpdate;
    public UpdateVersionViewModel viewModel;
    public AppUpdateResponse updateResponse;
    public View nightLayer;

    @Override
    public boolean isNeedLoadCreateView() {
        return false;
    }

    public static boolean isForceUpdate(UpdateVersionV2Activity owner) {
        return owner.forceUpdate;
    }

    public static AppUpdateResponse getUpdateResponse(UpdateVersionV2Activity owner) {
        return owner.updateResponse;
    }

    @Override
    public String getTitleBarName() {
        return null;
    }

    @Override
    public boolean needInject() {
        return false;
    }

    @Override
    public View createSuccessView() {
        View rootView = LayoutInflater.from(this).inflate(R.layout.setting_activity_version_update_v2, null);
        findView(rootView);
        initView();
        return rootView;
    }

    public void clickSubmit(View view) {
        // Starts the file check and download; the outcome arrives through the fileReady or
        // errorMessage observers set up in inject.
        viewModel.download(updateResponse.getFilename(), updateResponse.getDownload_url());
        if (forceUpdate) {
            CommonMethod.reportClickEvent("everypages_forceupdate_confirm_click");
        } else {
            CommonMethod.reportClickEvent("everypages_hintupdate_confirm_click");
        }
    }

    public void clickCancel(View view) {
        CommonMethod.reportClickEvent("everypages_hintupdate_later_click");
        // Stores the moment the user put off the update under the later-show key before closing;
        // clickDel writes the same key.
        SdkConfigRegistry.getInstance().getDefault(UpdateVersionV2Activity.this).putLong("KEY_UPDATE_DIALOG_LATER_SHOW", System.currentTimeMillis());
        finish();
    }

    public void clickDel(View view) {
        CommonMethod.reportClickEvent("everypages_hintupdate_close_click");
        SdkConfigRegistry.getInstance().getDefault(UpdateVersionV2Activity.this).putLong("KEY_UPDATE_DIALOG_LATER_SHOW", System.currentTimeMillis());
        finish();
    }

    public final void initView() {

    }

    public final void findView(View view) {
        closeView = view.findViewById(R.id.iv_update_close);
        versionText = view.findViewById(R.id.tv_update_version);
        updateButton = view.findViewById(R.id.kb_update_now);
        cancelText = view.findViewById(R.id.tv_update_cancel);
        infoText = view.findViewById(R.id.tv_update_info);
        titleText = view.findViewById(R.id.tv_update_title);
        DialogLimitFrameLayout dialogLimitFl = view.findViewById(R.id.dialog_limit_fl);
        // Only a minimum height is applied to this frame, taken from a dimension resource.
        dialogLimitFl.setMinimumHeight(getResources().getDimensionPixelOffset(com.dalsavel.mobad.R.dimen.dp_356));
        bottomLayout = view.findViewById(R.id.ll_update_bottom);
        nightLayer = view.findViewById(R.id.view_night_layer);

        view.findViewById(R.id.kb_update_now).setOnClickListener((View v) -> {
            clickSubmit(v);
        });
        view.findViewById(R.id.tv_update_cancel).setOnClickListener((View v) -> {
            clickCancel(v);
        });
        view.findViewById(R.id.iv_update_close).setOnClickListener((View v) -> {
            clickDel(v);
        });

        // In night mode the shade layer over the dialog is made visible.
        if (ThemeManager.getInstance().isNightMode()) {
            ColorMatrix matrix = new ColorMatrix();
            matrix.setScale(0.5f, 0.5f, 0.5f, 1);
            nightLayer.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void inject() {
        this.viewModel = new ViewModelProvider(this).get(UpdateVersionViewModel.class);
        this.viewModel.getFileReady().observe(this, new Observer<Boolean>() {
            @Override
            public void onChanged(@Nullable Boolean fileReady) {
                // False means the file is not ready yet. The user is told it is downloading, and
                // an optional update closes while a forced one stays open.
                if (!fileReady) {
                    SetToast.setToastStrShort(UpdateVersionV2Activity.this, getString(R.string.update_downloading_tip));
                    if (!isForceUpdate(UpdateVersionV2Activity.this)) {
                        finish();
                    }
                    return;
                }
                String fileName = UpdateVersionV2Activity.getUpdateResponse(UpdateVersionV2Activity.this).getFilename();
                // Joins the storage directory and the response's file name, for example "/x" and
                // "a.apk" give "/x/a.apk".
                String fullPath = StoragePathUtil.getStoragePath(AppContextHolder.getAppContext()) + "/" + fileName;
                // Installation starts only when the checker accepts the file at that path;
                // otherwise a package error toast is shown.
                if (ApkFileChecker.isValidApk(UpdateVersionV2Activity.this, fullPath)) {
                    // 安装应用
                    ApkInstaller.install(UpdateVersionV2Activity.this, fullPath);
                } else {
                    SetToast.setToastStrShort(UpdateVersionV2Activity.this, getString(R.string.update_package_error));
                }
            }
        });
        this.viewModel.getErrorMessage().observe(this, new Observer<String>() {
            @Override
            public void onChanged(@Nullable String s) {
                SetToast.setToastStrShort(UpdateVersionV2Activity.this, s);
            }
        });
    }

    @Override
    public void onLoadData() {
        Intent intent = getIntent();
        // Without an intent or its "appUpdateResponse" parcelable there is nothing to show, so the
        // activity closes at once.
        if (intent == null) {
            finish();
            return;
        }
        AppUpdateResponse response = intent.getParcelableExtra("appUpdateResponse");
        this.updateResponse = response;
        if (updateResponse == null) {
            finish();
            return;
        }
        // The constant comes first so a null update type yields false rather than an exception;
        // only the exact text "force" marks a forced update.
        this.forceUpdate = "force".equals(response.getUpdate_type());
        if (forceUpdate) {
            CommonMethod.reportClickEvent("everypages_forceupdate_#_show");
        } else {
            CommonMethod.reportClickEvent("everypages_hintupdate_#_show");
        }
        // With version "2.1" this shows "V2.1"; %1s pads only values shorter than one character.
        versionText.setText(String.format("V%1s", updateResponse.getVersion()));
        infoText.setText(updateResponse.getUpdate_log());

        if (forceUpdate) {
            closeView.setVisibility(View.GONE);  //强制更新不能关闭
            cancelText.setVisibility(View.GONE);
        }
    }

    @Override
    public boolean isBavBarInterestedToDayNight() {
        return false;
    }

    @Override
    public void initKMNightShadow() {
    }

    @Override
    public void finish() {
        super.finish();
        // Runs after the parent finish so the cached popup task is dismissed whenever this screen
        // is closed through finish.
        subscribePendingUpdate();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        setSwipeBackEnable(true);
        // Called again for closings that do not pass through finish. Once the task's dismissDialog
        // has removed the cache entry, the lookup yields null and nothing is subscribed.
        subscribePendingUpdate();
    }

    public final void subscribePendingUpdate() {
        Observable observable = (Observable) AppCacheManager.getCacheFactory().get(UpdateVersionPopupTask.getTaskKey());
        if (null != observable) {
            // Subscribing runs the cached subscribe body, which dismisses the popup task; the
            // emitted value itself is ignored.
            observable.subscribe(new SimpleObserver<Object>() {
                @Override
                public void doOnNext(Object o) {
                }
            });
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        // Set before super.onCreate so that touches outside the window do not finish the activity.
        setFinishOnTouchOutside(false);
        super.onCreate(savedInstanceState);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // A forced update returns true to consume back; an optional one finishes and still
            // passes the key on to the parent.
            if (forceUpdate) {
                //强制更新，拦截返回键
                return true;
            } else {
                finish();
            }
        }
        return super.onKeyDown(keyCode, event);
    }

}
