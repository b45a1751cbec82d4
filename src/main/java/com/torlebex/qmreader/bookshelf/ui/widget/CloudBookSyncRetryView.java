/*
 * Shows the retry state after a cloud bookshelf sync fails and starts a new sync when the user
 * taps anywhere on the view. Construction inflates the layout into this view and binds the icon
 * and texts. A tap disables clicks, shows the retrying text, spins the icon and calls
 * CloudBookRecordHelper's push-and-pull. The result callbacks then run on the main thread, stop
 * the spin, restore the failure text and re-enable clicks. setVisibility also rewrites the status
 * text.
 */
package com.torlebex.qmreader.bookshelf.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewPropertyAnimator;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.torlebex.qmreader.bookshelf.model.cloud.CloudBookRecordHelper;
import com.torlebex.qmreader2.R;

import io.reactivex.android.schedulers.AndroidSchedulers;

import unnamed.ClickEventReporter;
import unnamed.SimpleObserver;
import unnamed.FastClickChecker;

/**
 * 云书架同步失败后的重试视图
 */
public class CloudBookSyncRetryView extends ConstraintLayout {

    //翻转角度
    private static final float ROTATION_OFF_SET = 360F;
    //翻转滑动时间，单位ms
    private static final float ROTATION_DURATION = 1500F;

    public ImageView retryIcon;
    public TextView retryButton;
    public TextView statusText;

    /**
     * Holds the running icon spin and is null when idle. Each tap cancels any earlier spin before
     * starting a new one.
     */
    public ViewPropertyAnimator retryAnimator;

    public Context context;

    public CloudBookSyncRetryView(@NonNull Context context) {
        super(context);
        init(context);
    }

    public CloudBookSyncRetryView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public CloudBookSyncRetryView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }


    public final void init(Context context) {
        this.context = context;
        LayoutInflater layoutInflater = LayoutInflater.from(this.context);
        View view = layoutInflater.inflate(R.layout.cloud_sync_retry_view, this);
        bindViews(view);
    }

    public final void bindViews(final View parent) {
        retryIcon = parent.findViewById(R.id.iv_retry_icon);
        statusText = parent.findViewById(R.id.tvRetryStatus);
        retryButton = parent.findViewById(R.id.btn_retry);
        // The listener is set on the whole view rather than on retryButton, so tapping anywhere in
        // the area triggers a retry.
        this.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                // Taps that FastClickChecker flags are ignored, but the instrumentation exit still
                // runs so that enter and exit stay paired.
                if (FastClickChecker.isFastClick()) {
                    NBSActionInstrumentation.onClickEventExit();
                    return;
                }
                // Clicks stay disabled until a callback arrives, which keeps a second retry from
                // starting while one is in flight.
                CloudBookSyncRetryView.this.setClickable(false);
                //UI相关修改
                statusText.setText(context.getString(R.string.reader_cloud_retrying));
                if (retryAnimator != null) {
                    retryAnimator.cancel();
                    retryAnimator = null;
                }
                // The rotation is relative to the current angle, so an icon left at 360 degrees
                // turns on to 720 instead of snapping back. The float duration is cast to 1500 ms.
                retryAnimator = retryIcon.animate().rotation(retryIcon.getRotation() + ROTATION_OFF_SET).setDuration((long) ROTATION_DURATION);
                retryAnimator.start();
                // Results are moved to the main thread because both callbacks update views.
                CloudBookRecordHelper.getInstance().retryPushAndPull(false).observeOn(AndroidSchedulers.mainThread()).subscribe(new SimpleObserver<Boolean>() {
                    @Override
                    public void onError(@NonNull Throwable e) {
                        super.onError(e);
                        CloudBookSyncRetryView.this.setClickable(true);
                        statusText.setText(context.getString(R.string.reader_cloud_fail_retry));
                        retryAnimator.cancel();
                        retryAnimator = null;
                    }

                    @Override
                    public void doOnNext(Boolean aBoolean) {
                        statusText.setText(context.getString(R.string.reader_cloud_fail_retry));
                        retryAnimator.cancel();
                        retryAnimator = null;
                        CloudBookSyncRetryView.this.setClickable(true);
                    }
                });
                //埋点 重试按钮点击
                ClickEventReporter.reportClick("shelf_sync_retry_click");
                NBSActionInstrumentation.onClickEventExit();
            }
        });
    }

    @Override
    public void setVisibility(int visibility) {
        super.setVisibility(visibility);
        // Showing the view resets the text to the failure prompt. INVISIBLE or GONE sets the
        // retrying text instead.
        if (visibility == VISIBLE) {
            statusText.setText(context.getString(R.string.reader_cloud_fail_retry));
        } else {
            statusText.setText(context.getString(R.string.reader_cloud_retrying));
        }
    }
}
