/*
 * Shows an image in a crop view and, once the user confirms, returns the cropped file's path to
 * the caller. initViews reads every setting from the ImagePickerOptions instance: output size,
 * rectangle flag, focus style and size, and the source Uri. It then decodes and rotates the image;
 * any failure there shows a toast, sets RESULT_CANCELED and finishes. Pressing OK saves through
 * CropImageView, and its success callback opens a confirmation dialog whose right button sets
 * RESULT_OK with the path under "extra_result_item". The cancel button and the back key both go
 * through backPressed.
 */
package com.torlebex.qmuser.view;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSBitmapFactoryInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSTraceUnit;
import com.torlebex.qmres.dialog.AbstractNormalDialog;
import com.torlebex.qmsdk.tools.SetToast;
import com.torlebex.qmuser.R;
import com.torlebex.qmuser.base.BaseUserActivity;
import com.torlebex.qmuser.view.dialog.RightsModifyConfirmDialog;
import com.torlebex.qmuser.widget.CropImageView;
import com.torlebex.qmuser.widget.ImagePickerOptions;
import com.torlebex.qmutil.BitmapUtil;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.InputStream;

import unnamed.AppContextHolder;
import unnamed.ClickGuard;
import unnamed.StatisticsEventTracker;
import unnamed.StatusBarUtil;

/**
 * 设置头像
 */
@NBSInstrumented
public class AvatarCropActivity extends BaseUserActivity implements CropImageView.OnBitmapSaveCompleteListener {
    public NBSTraceUnit _nbs_trace;
    private CropImageView mCropImageView;//裁剪view
    private TextView mBtnCancel;//取消按钮
    private TextView mBtnOk;//确定按钮
    /**
     * Read from the picker options in initViews and passed, with mOutputX and mOutputY, to every
     * save request.
     */
    private boolean mIsSaveRectangle;
    private int mOutputX, mOutputY;
    /**
     * The decoded source image, kept only so onDestroy can recycle it. It is null if decoding
     * failed.
     */
    private Bitmap mBitmap;
    private Uri imagePath;
    private ImagePickerOptions imageConfig;//图片裁剪配置类

    @Override
    public String getTitleBarName() {
        return null;
    }

    @Override
    public void inject() {

    }

    @Override
    public View createSuccessView() {
        View rootView = LayoutInflater.from(this).inflate(R.layout.activity_image_crop, null);
        initViews(rootView);
        return rootView;
    }

    @Override
    public boolean isActivityTitleBarEnable() {
        return false;
    }

    @Override
    public boolean isSlidingPaneBackEnable() {
        return false;
    }

    /**
     * Everything is inside one try because a failed Uri lookup, stream open or decode leaves
     * nothing to crop. Every such failure ends the activity instead of showing an empty crop view.
     */
    private void initViews(View rootView) {
        try {
            imageConfig = ImagePickerOptions.getInstance();
            mBtnCancel = (TextView) rootView.findViewById(R.id.btn_cancel);
            mBtnCancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    NBSActionInstrumentation.onClickEventEnter(view, this);
                    backPressed();
                    NBSActionInstrumentation.onClickEventExit();
                }
            });
            mBtnOk = (TextView) rootView.findViewById(R.id.btn_ok);
            mBtnOk.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    NBSActionInstrumentation.onClickEventEnter(view, this);
                    // The fast-click guard keeps a double tap from starting two saves into the
                    // cache folder.
                    if (!ClickGuard.isFastClick()) {
                        mCropImageView.saveBitmapToFile(imageConfig.getCropCacheFolder(AvatarCropActivity.this),
                                mOutputX, mOutputY, mIsSaveRectangle);
                    }
                    NBSActionInstrumentation.onClickEventExit();
                }
            });
            mCropImageView = rootView.findViewById(R.id.cv_crop_image);
            mCropImageView.setOnBitmapSaveCompleteListener(this);
            mOutputX = imageConfig.getOutputX();
            mOutputY = imageConfig.getOutputY();
            mIsSaveRectangle = imageConfig.isSaveRectangle();
            mCropImageView.setFocusStyle(imageConfig.getCropStyle());
            mCropImageView.setFocusWidth(imageConfig.getFocusWidth());
            mCropImageView.setFocusHeight(imageConfig.getFocusHeight());
            imagePath = imageConfig.getImageUri();

            // The decode options come from the picker options, so any sampling they set is applied
            // before the bitmap is loaded.
            BitmapFactory.Options bitmapOptions = imageConfig.createDecodeOptions();
            InputStream imageStream = getContentResolver().openInputStream(imagePath);
            // The finally block closes the stream even when decoding throws, before the outer
            // catch handles the error.
            try {
                mBitmap = NBSBitmapFactoryInstrumentation.decodeStream(imageStream, null, bitmapOptions);
            } finally {
                if (imageStream != null) {
                    imageStream.close();
                }
            }
            // A null decode result raises no error: the crop view simply stays empty and the
            // activity stays open.
            if (mBitmap != null) {
                // The stored orientation of the Uri gives the angle, so the crop frame lines up
                // with the upright picture.
                mCropImageView.setImageBitmap(BitmapUtil.rotatingImageView(mBitmap, BitmapUtil.getBitmapDegree(this, imagePath)));
            }
        } catch (Throwable e) {
            if (e instanceof FileNotFoundException)
                SetToast.setToastStrShort(AppContextHolder.getContext(), "该图片路径暂不支持");
            else SetToast.setToastStrShort(AppContextHolder.getContext(), "图片解析错误");
            setResult(RESULT_CANCELED);
            finish();
            e.printStackTrace();
        }
    }

    /**
     * 返回键/取消按钮
     */
    public synchronized void backPressed() {
        if (ClickGuard.isFastClick()) {
            return;
        }
        if (this.getDialogHelper().isDialogShow()) {
            this.getDialogHelper().dismissAllDialog();
            return;
        }
        setResult(RESULT_CANCELED);
        finish();
    }

    @Override
    public void onBitmapSaveSuccess(final File file) {
        // The dialog is added before it is fetched. If the helper returns null, the saved file is
        // never returned and the user stays on the crop screen.
        mDialogHelper.addDialog(RightsModifyConfirmDialog.class);
        final RightsModifyConfirmDialog dialog = mDialogHelper.getDialog(RightsModifyConfirmDialog.class);
        if (dialog != null) {
            dialog.setArguments("MODIFY_CUSTOM_AVATAR", imageConfig.getDialogUpdateDesc());
            dialog.showDialog();
            dialog.setOnClickListener(new AbstractNormalDialog.OnClickListener() {
                @Override
                public void onLeftClick(View view) {
                    // "Later" only closes the dialog, so the user can adjust the crop and press OK
                    // again, which saves a new file.
                    dialog.dismissDialog();
                    StatisticsEventTracker.trackClick("head_avatarconfirm_later_click");
                }

                @Override
                public void onRightClick(View view) {
                    dialog.dismissDialog();
                    StatisticsEventTracker.trackClick("head_avatarconfirm_confirm_click");
                    Intent intent = new Intent();
                    intent.putExtra("extra_result_item", file.getAbsolutePath());
                    setResult(RESULT_OK, intent);
                    finish();
                }
            });
        }
    }

    @Override
    public void onBitmapSaveError(File file) {
        // On a save error the activity stays open so the user can press OK again.
        SetToast.setToastStrShort(AppContextHolder.getContext(), "裁剪失败，请重试");
    }

    @Override
    public void onLoadData() {
        StatusBarUtil.setLightStatusBar(this, false);
        // There is no data to load, so the status bar style is set and the load status is reported
        // at once.
        notifyLoadStatus(2);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Removing the listener stops the crop view from holding on to this activity after it is
        // destroyed.
        mCropImageView.setOnBitmapSaveCompleteListener(null);
        // Only the decoded source is recycled here; the isRecycled check stops it from being
        // recycled twice.
        if (mBitmap != null && !mBitmap.isRecycled()) {
            mBitmap.recycle();
            mBitmap = null;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is handled by backPressed and consumed by returning true, so the default back
        // handling never finishes the activity directly.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            backPressed();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        NBSTraceEngine.startTracing(this.getClass().getName());
        super.onCreate(savedInstanceState);
        NBSAppInstrumentation.activityCreateEndIns();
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

    @Override
    public void onStop() {
        NBSApplicationStateMonitor.getInstance().activityStopped(this.getClass().getName());
        super.onStop();
    }

    @Override
    public void onRestart() {
        NBSAppInstrumentation.activityRestartBeginIns(this.getClass().getName());
        super.onRestart();
        NBSAppInstrumentation.activityRestartEndIns();
    }
}
