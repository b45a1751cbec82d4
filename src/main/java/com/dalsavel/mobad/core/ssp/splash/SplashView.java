/*
 * Hosts the splash ad screen. It inflates one layout into itself and keeps references to the video
 * container, image, skip countdown, logo and source label so callers can fill them. It also
 * manages one click prompt: addClickStyleView picks the prompt class from a style code, makes it
 * the only child of the click container and starts its animation shortly after. cancelAnimation
 * stops the prompt added last, getShakeLayout exposes the shake area for the shake classes only,
 * and setClickStyleViewPosition sets the container's bottom margin.
 */
package com.dalsavel.mobad.core.ssp.splash;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.dalsavel.mobad.R;
import com.dalsavel.mobad.core.InitHelper;
import com.torlebex.qmutil.devices.KMScreenUtil;
import unnamed.StatusBarUtil;

/**
 * 开屏布局
 */

public class SplashView extends FrameLayout {
    private View splashView;
    private FrameLayout viewContainer;
    private FrameLayout clickStyleContainer;
    private View clickStyleBg;
    private ImageView imageView;
    private SplashCountDownTimerView skipView;

    private ImageView kmLogoView;
    private TextView sourceFromTv;
    private Context mContext;
    private ViewGroup animationStyleView;//点击图标

    public SplashView(@NonNull Context context) {
        this(context, null, 0);
    }

    public SplashView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SplashView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext = context;
        initView();
    }

    private void initView() {
        // attachToRoot is true, so the layout is added under this FrameLayout, the returned view
        // is this view itself, and every lookup below searches its subtree.
        splashView = LayoutInflater.from(getContext()).inflate(R.layout.km_splash_view, this, true);
        viewContainer = (FrameLayout) splashView.findViewById(R.id.km_splash_video_container);
        clickStyleContainer = (FrameLayout) splashView.findViewById(R.id.click_style_container);
        imageView = (ImageView) splashView.findViewById(R.id.km_splash_ad_image);
        skipView = (SplashCountDownTimerView) splashView.findViewById(R.id.km_splash_skip_btn);
        clickStyleBg = splashView.findViewById(R.id.click_style_bg);
        sourceFromTv = (TextView) splashView.findViewById(R.id.tv_source_from);
        kmLogoView = (ImageView) splashView.findViewById(R.id.iv_torlebex_logo);
        int statusBarHeight = StatusBarUtil.getStatusBarHeight(getContext());

        // The skip button's existing params are changed in place inside the constructor, before
        // any layout pass, so the button sits below the status bar.
        MarginLayoutParams MarginLayoutParams = (MarginLayoutParams) skipView.getLayoutParams();
        MarginLayoutParams.topMargin = statusBarHeight;
    }

    /**
     * 添加点击图标
     */
    public void addClickStyleView(String animationStyle, String btnDesc) {
        // Style codes are matched as strings. "3" gives SplashShakeView, "2" gives SlideUpView,
        // and "4" and "5" both give SplashShakeUpSlideClickView with the code passed on. Anything
        // else, null included, gives ComplianceClickView and hides the click background. Example:
        // style "7" with an empty btnDesc gives the compliance view with its default text.
        if ("3".equals(animationStyle)) {
            animationStyleView = new SplashShakeView(mContext);
        } else if ("2".equals(animationStyle)) {
            animationStyleView = new SlideUpView(mContext);
        } else if ("4".equals(animationStyle)) {
            animationStyleView = new SplashShakeUpSlideClickView(mContext, animationStyle);
        } else if ("5".equals(animationStyle)) {
            // 样式与animationStyle=4 相同
            animationStyleView = new SplashShakeUpSlideClickView(mContext, animationStyle);
        } else {
            animationStyleView = new ComplianceClickView(mContext);
            clickStyleBg.setVisibility(GONE);
            if (!TextUtils.isEmpty(btnDesc)) {
                ((ComplianceClickView) animationStyleView).setButtonDescription(btnDesc);
            }
        }
        LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        animationStyleView.setLayoutParams(params);
        // Clearing first keeps at most one prompt in the container when this is called again, and
        // the field then points only to the new prompt.
        clickStyleContainer.removeAllViews();
        clickStyleContainer.addView(animationStyleView);

        // 延迟100毫秒执行动画
        animationStyleView.postDelayed(new Runnable() {
            @Override
            public void run() {
                ((SplashAnimationStyleInteraction) animationStyleView).start();
            }
        }, 100);
    }

    /**
     * 销毁图标动画
     */
    public void cancelAnimation() {
        // The field is null until addClickStyleView has run, so an earlier call does nothing.
        if (animationStyleView != null) {
            ((SplashAnimationStyleInteraction) animationStyleView).cancel();
        }
    }

    /**
     * 获取摇一摇布局
     */
    public View getShakeLayout() {
        // Returns null for the slide-up and compliance prompts and before any prompt was added, so
        // callers must check the result.
        if (animationStyleView instanceof SplashShakeView) {
            return ((SplashShakeView) animationStyleView).getShakeLayout();
        } else if (animationStyleView instanceof SplashShakeUpSlideClickView) {
            return ((SplashShakeUpSlideClickView) animationStyleView).getShakeLayout();
        } else {
            return null;
        }
    }

    /**
     * 设置点击图标位置
     */
    public void setClickStyleViewPosition(String animationStyle, String width) {
        LayoutParams layoutParams = (LayoutParams) clickStyleContainer.getLayoutParams();
        // The first matching check wins: width "5" gives 0, width "4" on a low-config device gives
        // 0, style "0" gives 30 dp, and anything else gives 40 dp. Example: width "4", style "0"
        // on a normal device gives dpToPx(30).
        if ("5".equals(width)) {
            layoutParams.bottomMargin = (int) 0;
        } else if ("4".equals(width) && InitHelper.getInstance().isLowConfigDevice()) {
            layoutParams.bottomMargin = (int) 0;
        } else if ("0".equals(animationStyle)) {
            layoutParams.bottomMargin = KMScreenUtil.dpToPx(mContext, 30);
        } else {
            layoutParams.bottomMargin = KMScreenUtil.dpToPx(mContext, 40);
        }
        clickStyleContainer.setLayoutParams(layoutParams);
    }

    public ViewGroup getClickStyleContainer() {
        return clickStyleContainer;
    }

    public SplashCountDownTimerView getCountDownTimerView() {
        return skipView;
    }

    public ImageView getImageView() {
        return imageView;
    }

    public ImageView getKmLogoView() {
        return kmLogoView;
    }

    public TextView getSourceFromView() {
        return sourceFromTv;
    }

    public ViewGroup getViewContainer() {
        return viewContainer;
    }
}
