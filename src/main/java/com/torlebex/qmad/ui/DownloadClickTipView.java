/*
 * A FrameLayout that shows a small tip text near its bottom and, at its bottom-right corner,
 * either a static finger image or a looping Lottie finger animation. The choice is made once, at
 * construction, from PerformanceConfig.isLowConfig. Every constructor calls initViews, which adds
 * the tip text first and then one finger view, so after construction only one of fingerImage and
 * lottieView is set. start and cancel from PlaybackControl drive only the Lottie animation, and on
 * the low-config path they do nothing because lottieView stays null. attachTo moves the view into
 * a parent and then updates the tip.
 */
package com.torlebex.qmad.ui;

import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import com.airbnb.lottie.LottieAnimationView;
import com.torlebex.qmad.R;
import com.torlebex.qmres.utils.PerformanceConfig;
import com.torlebex.qmutil.TextUtil;
import com.torlebex.qmutil.devices.KMScreenUtil;

import unnamed.PlaybackControl;

/**
 * 下载广告引导点击按钮状态view
 *
 */
public class DownloadClickTipView extends FrameLayout implements PlaybackControl {
    /**
     * Created before any tip string is supplied, so at construction its text is set from a null
     * tipContent and shows nothing until setBtnContentTip passes a non-empty value.
     */
    public TextView tipText;
    /**
     * Holds the last value given to setBtnContentTip, including empty or null values that the
     * TextView never receives.
     */
    public String tipContent;
    /**
     * Null on low-config devices, which is why every playback method checks it first.
     */
    public LottieAnimationView lottieView;
    public ImageView fingerImage;

    public DownloadClickTipView(@NonNull Context context) {
        super(context);
        initViews();
    }

    public DownloadClickTipView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public DownloadClickTipView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    /**
     * Low-config fallback: the image wraps its content, is anchored bottom-end, and is inset dp_10
     * from the right and bottom edges.
     */
    public final void initFingerImage() {
        fingerImage = new ImageView(getContext());
        fingerImage.setImageResource(R.drawable.ad_loading_slide_finger);
        fingerImage.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        LayoutParams fingerParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        fingerParams.gravity = Gravity.BOTTOM | Gravity.END;
        int margin = KMScreenUtil.getDimensPx(getContext(), R.dimen.dp_10);
        fingerParams.setMargins(0, 0, margin, margin);
        fingerImage.setLayoutParams(fingerParams);
        this.addView(fingerImage);
    }

    /**
     * Loads the JSON animation with its images from the "images/" asset folder and repeats it
     * endlessly from the first frame. It does not play until start() is called.
     */
    public final void initLottieAnimation() {
        //lottie动画手指
        lottieView = new LottieAnimationView(getContext());
        lottieView.setAnimation("ad_loading_slide_finger.json");
        lottieView.setImageAssetsFolder("images/");
        lottieView.setRepeatMode(ValueAnimator.RESTART);
        lottieView.setRepeatCount(ValueAnimator.INFINITE);
        LayoutParams lottieParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        lottieParams.gravity = Gravity.BOTTOM | Gravity.END;
        lottieParams.width = KMScreenUtil.getDimensPx(getContext(), R.dimen.dp_184);
        lottieParams.height = KMScreenUtil.getDimensPx(getContext(), R.dimen.dp_176);
        // Negative end and bottom margins of dp_50 and dp_40 push the 184 by 176 dp view beyond
        // this layout's bottom-right corner.
        lottieParams.setMargins(0, 0,
                -(KMScreenUtil.getDimensPx(getContext(), R.dimen.dp_50)),
                -(KMScreenUtil.getDimensPx(getContext(), R.dimen.dp_40)));
        lottieView.setLayoutParams(lottieParams);
        this.addView(lottieView);
    }

    /**
     * The tip text is 12sp, centered horizontally, and sits dp_35 above the bottom edge, so the
     * finger view overlaps the corner beside it.
     */
    public final void initTipText() {
        tipText = new TextView(getContext());
        tipText.setTextColor(ContextCompat.getColor(getContext(), R.color.color_66ffffff));
        tipText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12f);
        LayoutParams tipParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        tipParams.gravity = Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM;
        tipParams.bottomMargin = KMScreenUtil.getDimensPx(getContext(), R.dimen.dp_35);
        tipText.setLayoutParams(tipParams);
        tipText.setText(tipContent);
        this.addView(tipText);
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (lottieView != null && lottieView.isAnimating()) {
            lottieView.cancelAnimation();
        }
    }

    @Override
    public void cancel() {
        if (lottieView != null && lottieView.isAnimating()) {
            lottieView.cancelAnimation();
        }
    }

    /**
     * pause and resume do nothing, so the animation keeps whatever state start or cancel left it
     * in.
     */
    @Override
    public void pause() {

    }

    @Override
    public void resume() {

    }

    @Override
    public void start() {
        // The isAnimating check means repeated start calls leave a loop that is already running
        // alone.
        if (lottieView != null && !lottieView.isAnimating()) {
            lottieView.playAnimation();
        }
    }

    public final void initViews() {
        initTipText();
        if (PerformanceConfig.isLowConfig) {
            initFingerImage();
        } else {
            initLottieAnimation();
        }
    }

    /**
     * Removing first lets a repeated attach to the same group re-add this view as its last child
     * instead of adding it twice. The tip is updated even when viewGroup is null.
     */
    public void attachTo(ViewGroup viewGroup, String btnContentTip) {
        if (viewGroup != null) {
            viewGroup.removeView(this);
            viewGroup.addView(this);
        }
        setBtnContentTip(btnContentTip);
    }

    public void setBtnContentTip(String btnContentTip) {
        this.tipContent = btnContentTip;
        // Null or empty tips leave the text already shown, but tipContent is still overwritten.
        if (tipText != null && TextUtil.isNotEmpty(btnContentTip)) {
            tipText.setText(btnContentTip);
        }
    }
}
