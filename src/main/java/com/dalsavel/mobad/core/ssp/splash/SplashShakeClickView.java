/*
 * Inflates one of several shake or click layouts into this FrameLayout, chosen by the style
 * string. It exposes the layout's inner click view as the tappable area. start and cancel play or
 * rewind a Lottie animation. On low-config devices, a single low layout is used and no Lottie view
 * is looked up, so start and cancel do nothing. fillBottom reveals the bottom fill view and raises
 * the click view's height to dp_160.
 */
package com.dalsavel.mobad.core.ssp.splash;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.airbnb.lottie.LottieAnimationView;
import com.dalsavel.mobad.R;
import com.dalsavel.mobad.core.InitHelper;

public class SplashShakeClickView extends FrameLayout implements SplashAnimationStyleInteraction {
    private LottieAnimationView lottieAnimationView;
    private View clickView;
    private String style = "4";
    private boolean fillBottom;

    /**
     * The XML constructor keeps the default style "4" and fillBottom false, which selects the
     * circle layout.
     */
    public SplashShakeClickView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context,attrs);
        initView(context);
    }

    public SplashShakeClickView(@NonNull Context context, String style, boolean fillBottom) {
        super(context);
        // Both fields must be set before initView, because it reads them to pick the layout.
        this.style = style;
        this.fillBottom = fillBottom;
        initView(context);
    }

    private void initView(Context context) {
        View view;
        if (InitHelper.getInstance().isLowConfigDevice()) {
            view = View.inflate(context, R.layout.km_ad_arc_shake_up_click_low, this);
        } else {
            // Styles "5" to "8" pick a specific layout; "4", a null style or any other value falls
            // through to the circle layout.
            if ("5".equals(style)) {
                view = View.inflate(context, R.layout.km_ad_arc_shake_up_click, this);
            } else if ("6".equals(style)) {
                view = View.inflate(context, R.layout.km_ad_button_shake_up_click, this);
            } else if ("7".equals(style)) {
                view = View.inflate(context, R.layout.km_ad_bubble_shake_up_click, this);
            } else if ("8".equals(style)) {
                view = View.inflate(context, R.layout.km_ad_bubble_click, this);
            } else {
                view = View.inflate(context, R.layout.km_ad_circle_shake_up_click, this);
            }
            lottieAnimationView = view.findViewById(R.id.lottie_view);
            lottieAnimationView.setImageAssetsFolder("images/");
        }
        clickView = view.findViewById(R.id.click_view);
        if (fillBottom) {
            View bottomFillView = view.findViewById(R.id.bottom_fill_view);
            if (bottomFillView != null) {
                bottomFillView.setVisibility(VISIBLE);
            }
            // With fillBottom, every chosen layout must contain click_view, because its layout
            // params are read and replaced.
            ViewGroup.LayoutParams layoutParams = clickView.getLayoutParams();
            layoutParams.height = (int) getResources().getDimension(R.dimen.dp_160);
            clickView.setLayoutParams(layoutParams);
        }
    }

    public View getClickArea() {
        return clickView;
    }

    @Override
    public void start() {
        if (InitHelper.getInstance().isLowConfigDevice()) {
            return;
        }
        // The isAnimating check keeps repeated start calls from restarting a playing animation.
        if (lottieAnimationView != null && !lottieAnimationView.isAnimating()) {
            lottieAnimationView.playAnimation();
        }
    }

    @Override
    public void cancel() {
        if (lottieAnimationView != null) {
            lottieAnimationView.cancelAnimation();
            // Resetting the progress to 0 rewinds to the first frame, so the next start plays from
            // the beginning.
            lottieAnimationView.setProgress(0f);
        }
    }
}
