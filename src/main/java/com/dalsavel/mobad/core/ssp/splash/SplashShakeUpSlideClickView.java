/*
 * Inflates a shake-style click area for the splash with a Lottie animation chosen by style: "5"
 * gives the arc layout and any other value the circle layout. On devices that InitHelper reports
 * as low-config, a static low layout is used and no Lottie view is looked up, so start does
 * nothing there. getShakeLayout exposes the view with id click_view.
 */
package com.dalsavel.mobad.core.ssp.splash;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.airbnb.lottie.LottieAnimationView;
import com.dalsavel.mobad.R;
import com.dalsavel.mobad.core.InitHelper;

public class SplashShakeUpSlideClickView extends FrameLayout implements SplashAnimationStyleInteraction {

    private LottieAnimationView lottieAnimationView;
    /**
     * The attribute-set constructor keeps this default, so instances inflated from XML use the
     * circle layout.
     */
    private String style = "4";
    private View clickView;


    public SplashShakeUpSlideClickView(@NonNull Context context, String style) {
        super(context);
        this.style = style;
        initView(context);
    }


    public SplashShakeUpSlideClickView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }


    private void initView(Context context) {
        View view;
        if (InitHelper.getInstance().isLowConfigDevice()) {
            view = View.inflate(context, R.layout.km_ad_arc_shake_up_click_low, this);
        } else {
            if ("5".equals(style)) {//arc
                view = View.inflate(context, R.layout.km_ad_arc_shake_up_click, this);
            } else {//circle
                view = View.inflate(context, R.layout.km_ad_circle_shake_up_click, this);
            }
            lottieAnimationView = view.findViewById(R.id.lottie_view);
            // Lottie loads the animation's image assets from the images/ folder of the app assets.
            lottieAnimationView.setImageAssetsFolder("images/");
        }
        clickView = view.findViewById(R.id.click_view);
    }

    public View getShakeLayout() {
        return clickView;
    }

    @Override
    public void start() {
        if (InitHelper.getInstance().isLowConfigDevice()) {
            return;
        }
        // Skips the call while the animation is already running, so repeated start calls do not
        // restart it.
        if (lottieAnimationView != null && !lottieAnimationView.isAnimating()) {
            lottieAnimationView.playAnimation();
        }
    }

    @Override
    public void cancel() {
        if (lottieAnimationView != null) {
            lottieAnimationView.cancelAnimation();
            // Resetting progress to 0 leaves the view on its first frame after cancelling.
            lottieAnimationView.setProgress(0f);
        }
    }
}
