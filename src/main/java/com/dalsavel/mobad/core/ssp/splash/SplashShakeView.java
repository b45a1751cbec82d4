/*
 * Shows a shake icon that rocks back and forth while started. An ObjectAnimator built once at
 * inflation rotates the icon through 0, 10, -10 and 0 degrees every 600 ms and repeats without end
 * until cancel. getShakeLayout returns the shake_layout container.
 */
package com.dalsavel.mobad.core.ssp.splash;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.dalsavel.mobad.R;

public class SplashShakeView extends FrameLayout implements SplashAnimationStyleInteraction {
    private ImageView shakeView;
    private Context mContext;
    private ObjectAnimator objectAnimator;
    private RelativeLayout shakeLayout;

    public SplashShakeView(@NonNull Context context) {
        this(context,null);
    }

    public SplashShakeView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SplashShakeView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext = context;
        initView();
    }

    private void initView() {
        View.inflate(mContext, R.layout.km_splash_shake,this);
        shakeView = findViewById(R.id.shake_iv);
        shakeLayout = findViewById(R.id.shake_layout);
        objectAnimator = ObjectAnimator.ofFloat(shakeView, "rotation", 0f, 10f, -10f, 0f);
        objectAnimator.setDuration(600);
        objectAnimator.setRepeatCount(ObjectAnimator.INFINITE);;
    }

    public View getShakeLayout() {
        return shakeLayout;
    }

    @Override
    public void start() {
        // The pivot sits at the right edge, halfway down, so the icon swings around that point.
        // Sizes are read at start, so before layout they are 0 and the pivot falls at the top-left
        // corner.
        shakeView.setPivotX(shakeView.getWidth());
        shakeView.setPivotY(shakeView.getHeight() /2);
        objectAnimator.start();
    }

    @Override
    public void cancel() {
        // Stops the animator at its current angle; the rotation is not reset here.
        objectAnimator.cancel();
    }
}
