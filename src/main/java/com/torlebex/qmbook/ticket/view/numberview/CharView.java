/*
 * Shows one character and animates changes to it. setText sets the character directly and posts a
 * measurement of hideView; once that height is positive, flips are enabled. setNumber and
 * clearNumber write the new value into topText and numberText, then startFlipAnimation scrolls
 * animLayout by that height while topText fades in and centerText fades out. When the flip ends or
 * is cancelled, scrollBack returns animLayout to scroll 0, and the listener hides animLayout,
 * shows numberText and copies the current value into centerText so the next flip starts from it.
 * Both animators are created lazily and reused until cancelAnimations drops them.
 */
package com.torlebex.qmbook.ticket.view.numberview;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.torlebex.qmbook.R;

/**
 * 单字符数字自定义view
 */
public class CharView extends LinearLayout {
    /**
     * 数字位置的布局
     */
    public View numberLayout;
    /**
     * 上滑效果的布局区域
     */
    public View animLayout;
    /**
     * 上滑数字的控件
     */
    public TextView topText;
    /**
     * 上滑数字的控件
     */
    public TextView centerText;
    /**
     * 数字控件
     */
    public TextView numberText;
    /**
     * 当前数字
     */
    public String currentNumber;
    /**
     * 上滑效果所用的隐藏view
     */
    public View hideView;
    /**
     * 上滑效果所用的隐藏view的高度
     */
    public int hideHeight;
    /**
     * 上滑动画
     */
    public ObjectAnimator hideAnimator;

    /**
     * 上滑数字还原的动画
     */
    public ObjectAnimator scrollBackAnimator;

    /**
     * All three constructors finish with initViews, so the child views are bound before any setter
     * can run.
     */
    public CharView(Context context) {
        super(context);
        initViews(context);
    }

    public CharView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
    }

    public CharView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews(context);
    }

    /**
     * 更新数字
     */
    public void setNumber(char number) {
        // Does nothing until the layout has been inflated and the text views found.
        if (topText != null && numberText != null) {
            String numberStr = String.valueOf(number);
            // Setting the same character again does nothing, so an unchanged digit in a refresh
            // does not replay the flip.
            if (numberStr.equals(currentNumber)) {
                return;
            }

            currentNumber = numberStr;
            // Only topText and numberText get the new value here; centerText keeps the old value
            // during the flip and is updated by the end listener.
            topText.setText(currentNumber);
            numberText.setText(currentNumber);

            startFlipAnimation();
        }
    }

    public String getCurrentNumber() {
        return currentNumber;
    }

    /**
     * 清除数字
     */
    public void clearNumber() {
        if (topText != null && numberText != null) {
            // Uses an empty string, not null, so any later setNumber differs, because
            // String.valueOf of a char always has length 1, and it flips.
            currentNumber = "";
            topText.setText(currentNumber);
            numberText.setText(currentNumber);

            startFlipAnimation();
        }
    }

    public final void initViews(Context context) {
        // Inflates into this view itself, so the ids below are looked up among the inflated
        // children.
        LayoutInflater.from(context).inflate(R.layout.char_layout, this);

        numberLayout = findViewById(R.id.number_layout);
        topText = findViewById(R.id.top_char);
        centerText = findViewById(R.id.center_char);
        animLayout = findViewById(R.id.anim_layout);
        numberText = findViewById(R.id.number_tv);
        hideView = findViewById(R.id.hide_view);
    }

    /**
     * Cancelling hideAnimator runs its cancel listener, which calls scrollBack and may create and
     * start scrollBackAnimator; the second block then cancels and clears that animator too.
     */
    public void cancelAnimations() {
        if (hideAnimator != null) {
            hideAnimator.cancel();
            hideAnimator = null;
        }

        if (scrollBackAnimator != null) {
            scrollBackAnimator.cancel();
            scrollBackAnimator = null;
        }
    }

    /**
     * 滚回默认状态
     */
    public final void scrollBack() {
        // Does nothing until hideHeight has been measured as positive.
        if (animLayout != null && hideHeight > 0) {
            if (scrollBackAnimator == null) {
                scrollBackAnimator = ObjectAnimator.ofInt(animLayout, "scrollY", 0);
            }
            // Scrolls from wherever animLayout stopped back to 0 in 50 ms. The animator is
            // reused, so only its values change between calls.
            scrollBackAnimator.setIntValues(animLayout.getScrollY(), 0);
            scrollBackAnimator.setDuration(50);
            scrollBackAnimator.start();
        }
    }

    /**
     * 播放数字替换的动画效果
     */
    public final void startFlipAnimation() {
        // hideHeight is set only by the measurement posted from setText, so a view that never went
        // through setText, or whose hideView measured zero, changes text without animating.
        if (animLayout != null && hideHeight > 0) {
            if (hideAnimator == null) {
                hideAnimator = ObjectAnimator.ofInt(animLayout, "scrollY", 0);
                hideAnimator.removeAllListeners();
                hideAnimator.addListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationCancel(Animator animator) {
                        scrollBack();
                        updateViewState(true);
                    }

                    @Override
                    public void onAnimationStart(Animator animator, boolean isReverse) {
                        // Either start overload puts the view into the flipping state: animLayout
                        // is visible with the old value in centerText, and numberText is hidden.
                        updateViewState(false);
                    }

                    @Override
                    public void onAnimationStart(Animator animator) {
                        updateViewState(false);
                    }

                    @Override
                    public void onAnimationEnd(Animator animator) {
                        // Ending and cancelling share this cleanup, so an interrupted flip still
                        // leaves numberText showing the latest value.
                        scrollBack();
                        updateViewState(true);
                    }

                    /**
                     * 更新动画开始结束后的view状态
                     */
                    private void updateViewState(boolean isEnd) {
                        if (topText == null || centerText == null || numberText == null) {
                            return;
                        }

                        if (isEnd) {
                            topText.setAlpha(1.0f);
                            animLayout.setVisibility(View.INVISIBLE);
                            centerText.setAlpha(0.0f);
                            // Copies the new value into centerText so it becomes the outgoing text
                            // of the next flip.
                            centerText.setText(getCurrentNumber());
                            numberText.setVisibility(View.VISIBLE);
                        } else {
                            topText.setAlpha(0.1f);
                            animLayout.setVisibility(View.VISIBLE);
                            centerText.setAlpha(1.0f);
                            numberText.setVisibility(View.INVISIBLE);
                        }
                    }
                });

                hideAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                    @Override
                    public void onAnimationUpdate(ValueAnimator value) {
                        // The fraction runs from 0 to 1 over the 500 ms, so at 0.25 topText has
                        // alpha 0.25 and centerText 0.75; this replaces the 0.1 alpha set at
                        // start.
                        float ratio = value.getAnimatedFraction();

                        if (topText != null) {
                            topText.setAlpha(ratio);
                        }

                        if (centerText != null) {
                            centerText.setAlpha(1.0f - ratio);
                        }
                    }
                });
            }
            // Cancelling first settles any flip still running through the cancel listener, so a
            // new value restarts the scroll from 0.
            hideAnimator.cancel();
            // With hideHeight 40, scrollY runs from 0 to -40 over 500 ms, and scrollBack then
            // returns it to 0 in 50 ms.
            hideAnimator.setIntValues(0, -hideHeight);
            hideAnimator.setDuration(500);
            hideAnimator.start();
        }
    }

    public void setText(char number) {
        if (numberText == null || centerText == null) {
            return;
        }

        // Posted so the height is read after layout has measured hideView; until it runs,
        // hideHeight keeps its previous value, which is 0 for a fresh view.
        post(new Runnable() {
            @Override
            public void run() {
                hideHeight = hideView.getMeasuredHeight();
            }
        });

        currentNumber = String.valueOf(number);
        // Shows the value at once without a flip; centerText is set to match so a later flip fades
        // out from this value.
        numberText.setVisibility(View.VISIBLE);
        numberText.setText(currentNumber);
        centerText.setText(currentNumber);
    }
}
