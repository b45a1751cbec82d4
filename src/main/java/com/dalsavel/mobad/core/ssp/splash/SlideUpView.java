/*
 * An animated hint for the slide-up click style. A finger image rises 70dp while a background
 * bitmap, drawn over the children, is revealed from its bottom edge in step with the finger. Each
 * run lasts 600ms with an accelerate-decelerate curve. When a run ends, the finger hides after
 * 100ms and the run restarts after 1s, looping until cancel removes the pending posts.
 */
package com.dalsavel.mobad.core.ssp.splash;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.dalsavel.mobad.R;
import com.torlebex.qmutil.devices.KMScreenUtil;

public class SlideUpView extends FrameLayout implements SplashAnimationStyleInteraction {
    private ImageView slideBg;
    private ImageView finger;
    /**
     * srcRect selects which bitmap rows are drawn and descRect sets where they land. descRect
     * starts empty, so nothing is overlaid before the first frame.
     */
    private Rect srcRect;
    private Rect descRect;
    private Context mContext;
    private ObjectAnimator animator;
    private Bitmap bitmap;
    private int intrinsicHeight;
    private Handler mHandler;

    public SlideUpView(@NonNull Context context) {
        this(context, null);
    }

    public SlideUpView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SlideUpView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext = context;
        initView();
    }

    private void initView() {
        mHandler = new Handler(Looper.getMainLooper());
        inflate(mContext, R.layout.km_splash_slide_up, this);
        slideBg = (ImageView) findViewById(R.id.slide_bg);
        finger = (ImageView) findViewById(R.id.finger_iv);
        // Assumes the background drawable is a bitmap. Its natural size sets the full source
        // rectangle.
        BitmapDrawable drawable = (BitmapDrawable) slideBg.getDrawable();
        intrinsicHeight = drawable.getIntrinsicHeight();
        int intrinsicWidth = drawable.getIntrinsicWidth();
        bitmap = drawable.getBitmap();
        srcRect = new Rect(0, 0, intrinsicWidth, intrinsicHeight);
        descRect = new Rect();
        // A single target value makes the finger move from its current offset, normally 0, to 70dp
        // above it.
        animator = ObjectAnimator.ofFloat(finger, "translationY", -KMScreenUtil.dpToPx(getContext(), 70));
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float fraction = animation.getAnimatedFraction();
                // absValue is how far the finger has risen, and the drawn height is absValue plus
                // offset. For example, with a 300px image and 210px rise, fraction 0.5 gives
                // absValue 105 and offset 97, so rows 98 to 300 are drawn. At fraction 1 all 300
                // rows show, and at 0 none do. Source and destination heights match, so only the
                // width is stretched.
                int absValue = Math.abs((int) (float) animation.getAnimatedValue());
                descRect.left = slideBg.getLeft();
                // part of the background revealed so far
                int offset = (int) ((intrinsicHeight - absValue) * fraction);
                srcRect.top = intrinsicHeight - absValue - offset;
                descRect.top = slideBg.getBottom() - absValue - offset;
                descRect.right = slideBg.getRight();
                descRect.bottom = slideBg.getBottom();
                postInvalidate();
            }
        });

        animator.addListener(new Animator.AnimatorListener() {

            @Override
            public void onAnimationStart(Animator animation) {
                finger.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // Shortly after a run, the finger hides and the destination collapses to zero
                // height.
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        finger.setVisibility(View.GONE);
                        descRect.top = slideBg.getBottom();
                    }
                },100);

                // Restarting from the end callback is what makes the hint loop.
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        animator.start();
                    }
                },1000);
            }

            @Override
            public void onAnimationCancel(Animator animation) {
            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        animator.setDuration(600);
        animator.setInterpolator(new AccelerateDecelerateInterpolator());
    }

    @Override
    public void start() {
        animator.start();
    }

    @Override
    public void cancel() {
        // Listeners are removed before cancel because cancelling fires onAnimationEnd, which would
        // otherwise post another restart.
        mHandler.removeCallbacksAndMessages(null);
        animator.removeAllListeners();
        animator.cancel();
    }

    @Override
    public void dispatchDraw(Canvas canvas) {
        // The bitmap is drawn after the children so it sits on top of them.
        super.dispatchDraw(canvas);
        canvas.drawBitmap(bitmap, srcRect, descRect, null);
    }
}
