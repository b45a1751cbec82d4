/*
 * Two-option toggle that slides a highlight TextView between a left label and a right label,
 * tracking the active side in currentSwitch as "1" (left) or "0" (right). The attribute
 * constructor inflates the layout, applies texts, colors and root margins from XML, wires click
 * handlers to toggleSwitch, and posts measureViews so label widths and the right-side offset are
 * read after the first layout. switchTo is the entry point for changes: it either snaps through
 * applySwitchState or runs a 200 ms AnimatorSet that moves the slider and, when label widths
 * differ, resizes it. The animating flag drops new switches until the current one finishes, and
 * the ChangeListener receives the new value.
 */
package com.torlebex.qmbook.comment.custom;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import com.torlebex.qmbook.R;
import com.torlebex.qmutil.TextUtil;
import com.torlebex.qmutil.devices.KMScreenUtil;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

import unnamed.BookConfigManager;

/**
 * 书评切换热门还是最新组件
 */
public class BookCommentHotSwitch extends FrameLayout {
    public TextView slider;//滑块
    public TextView leftTextView;//左边文字
    public TextView rightTextView;//右边文字
    public View rootLayout;//根布局

    //左右文字宽度
    public int leftTextWidth;
    public int rightTextWidth;

    public int selectedTextColor;//选中文字颜色
    public int normalTextColor;//默认文字颜色

    /**
     * Horizontal slider offset for the right side: half of the width left after marginStartAndEnd.
     * For example, width 400 with 20 px margins on each side and no padding gives (400 - 40) / 2 =
     * 180. centerOffset holds the same value and stays 0 until the size is known.
     */
    public int centerX;
    public int centerOffset;
    public static final long ANIMATION_DURATION = 200;
    public ValueAnimator widthAnimator;
    public ValueAnimator switchAnimator;

    /**
     * Sum of both root margins and this view's horizontal padding, computed once in the
     * constructor and reused by onSizeChanged and measureViews.
     */
    public int marginStartAndEnd;
    /**
     * When true, switchTo also animates the slider width; measureViews sets it whenever the two
     * label widths differ or custom texts were applied.
     */
    public boolean widthChanged = true;

    public String leftText = "最热";
    public String rightText = "最新";
    /**
     * Only switchTo and the switch animator's end and cancel callbacks change this, so during an
     * animation it still holds the old side.
     */
    public String currentSwitch = SwitchType.LEFT_VALUE;

    public int rootLeftMargin = 0;//根布局距离最左侧距离
    public int rootRightMargin = 0;//根布局距离最右侧距离
    public int leftTranslation = 0;//滑块最左侧移动位移
    /**
     * Set by switchTo before any change and cleared by applySwitchState or the switch animator's
     * end or cancel callback; while true, switchTo ignores requests.
     */
    public boolean animating = false;//是否在动画中
    public boolean hasCustomText = false;//是否已经自定义文字
    public ChangeListener changeListener;

    @Retention(RetentionPolicy.SOURCE)
    public @interface SwitchType {
        String LEFT_VALUE = "1"; //左边index
        String RIGHT_VALUE = "0"; //右边index
    }

    public BookCommentHotSwitch(@NonNull Context context) {
        super(context);
    }

    public BookCommentHotSwitch(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        // Used for both root margins when the attributes are absent.
        int defaultMarginValue = KMScreenUtil.getDimensPx(context, R.dimen.dp_20);

        TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.BookCommentHotSwitch);
        // A missing attribute leaves the field null, and getLeftText and getRightText then fall
        // back to the built-in labels.
        leftText = array.getString(R.styleable.BookCommentHotSwitch_left_switch_text);
        rightText = array.getString(R.styleable.BookCommentHotSwitch_right_switch_text);
        selectedTextColor = array.getColor(R.styleable.BookCommentHotSwitch_switch_selected_text_color, getResources().getColor(R.color.book_author));
        normalTextColor = array.getColor(R.styleable.BookCommentHotSwitch_switch_normal_text_color, getResources().getColor(R.color.book_title));
        rootLeftMargin = array.getDimensionPixelOffset(R.styleable.BookCommentHotSwitch_root_left_margin, defaultMarginValue);
        rootRightMargin = array.getDimensionPixelOffset(R.styleable.BookCommentHotSwitch_root_right_margin, defaultMarginValue);
        array.recycle();

        //加载布局
        LayoutInflater.from(context).inflate(R.layout.book_comment_hot_switch_layout, this);
        //初始化控件
        slider = findViewById(R.id.tv_book_swicth);
        leftTextView = findViewById(R.id.tv_switch_left);
        rightTextView = findViewById(R.id.tv_switch_right);
        leftTextView.setText(getLeftText());
        rightTextView.setText(getRightText());

        // Same mapping applySwitchState uses for the left side: left takes normalTextColor, right
        // takes selectedTextColor.
        leftTextView.setTextColor(normalTextColor);
        rightTextView.setTextColor(selectedTextColor);

        View leftView = findViewById(R.id.left_view);//标题左边
        View rightView = findViewById(R.id.right_view);//标题右边

        rootLayout = findViewById(R.id.switch_root_layout);
        FrameLayout.MarginLayoutParams layoutParams = (MarginLayoutParams) rootLayout.getLayoutParams();
        layoutParams.setMarginStart(rootLeftMargin);
        layoutParams.setMarginEnd(rootRightMargin);

        // Read after the margins are set, so it reflects the XML margins and the padding at
        // construction time.
        marginStartAndEnd = getMarginStartAndEnd();
        leftTranslation = 0;
        //全布局点击层切换热门最新
        setOnClickListener(view -> {
            // A tap on the view as a whole flips the side, while the left and right hit areas
            // below only switch toward their own side and ignore taps on the side already active.
            toggleSwitch();
        });
        //左侧点击
        leftView.setOnClickListener(v -> {
            if (SwitchType.LEFT_VALUE.equals(currentSwitch)) {
                return;
            }
            toggleSwitch();
        });

        //右侧点击
        rightView.setOnClickListener(v -> {
            if (SwitchType.RIGHT_VALUE.equals(currentSwitch)) {
                return;
            }
            toggleSwitch();
        });

        //左右文字宽度
        measureViews();
    }

    public String getLeftText() {
        // Null or empty falls back to the default label.
        return TextUtil.isEmpty(leftText) ? "最热" : leftText;
    }

    public int getMarginStartAndEnd() {
        return rootLeftMargin + rootRightMargin + getPaddingLeft() + getPaddingRight();
    }

    public String getRightText() {
        return TextUtil.isEmpty(rightText) ? "最新" : rightText;
    }

    /**
     * Always animates and notifies; the call is dropped while an animation is running.
     */
    public final void toggleSwitch() {
        if (SwitchType.LEFT_VALUE.equals(currentSwitch)) {
            switchTo(SwitchType.RIGHT_VALUE, true, true);
        } else {
            switchTo(SwitchType.LEFT_VALUE, true, true);
        }
    }

    @Override
    public void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Recomputed on each resize; a slider already on the right is not moved here, only on the
        // next applySwitchState or measureViews.
        centerX = (w - marginStartAndEnd) / 2;
        centerOffset = centerX;
    }

    /**
     * Snaps slider position, label colors and slider width to switchType without animation,
     * optionally notifies with currentSwitch rather than switchType (so callers set currentSwitch
     * first), and clears animating.
     */
    public final void applySwitchState(final String switchType, boolean notify) {
        if (SwitchType.LEFT_VALUE.equals(switchType)) {
            slider.setTranslationX(leftTranslation);
            leftTextView.setTextColor(normalTextColor);
            rightTextView.setTextColor(selectedTextColor);
        } else {
            // centerOffset is 0 before the first size pass; posting defers the move until after
            // layout, when onSizeChanged or measureViews has filled it in.
            if (centerOffset == 0) {
                post(new Runnable() {
                    @Override
                    public void run() {
                        slider.setTranslationX(centerOffset);
                    }
                });
            } else {
                slider.setTranslationX(centerOffset);
            }
            rightTextView.setTextColor(normalTextColor);
            leftTextView.setTextColor(selectedTextColor);
        }
        // Both widths stay 0 until the runnable posted by measureViews has run.
        slider.getLayoutParams().width = SwitchType.LEFT_VALUE.equals(switchType) ? leftTextWidth : rightTextWidth;
        slider.requestLayout();

        if (changeListener != null && notify) {
            changeListener.changed(currentSwitch);
        }
        animating = false;
    }

    /**
     * 宽度渐变器
     */
    public final ValueAnimator createWidthAnimator(int startWidth, int endWidth) {
        // One animator is reused: its update listener is added only on first creation, and later
        // calls just replace the start and end widths.
        if (widthAnimator == null) {
            widthAnimator = new ValueAnimator();
            widthAnimator.setIntValues(startWidth, endWidth);
            widthAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    int sliderWidth = (int) animation.getAnimatedValue();
                    slider.getLayoutParams().width = sliderWidth;
                    slider.requestLayout();
                }
            });
        } else {
            widthAnimator.setIntValues(startWidth, endWidth);
        }
        return widthAnimator;
    }

    /**
     * 按钮渐变器
     *
     * @param startOffset 开始位置
     * @param endOffset   滑块结束位置
     * @param endWidth    下一个宽度
     * @param leftColor   左边文字颜色
     * @param rightColor  右边文字颜色
     * @param nextIndex   下一个是哪个item
     * @param notify      是否通知点击事件的发生
     */
    public final ValueAnimator createSwitchAnimator(final int startOffset, int endOffset, final int endWidth, final int leftColor, final int rightColor, final String nextIndex, final boolean notify) {
        // The animator is reused, so earlier listeners are removed first; otherwise callbacks
        // capturing an older nextIndex and notify flag would also fire.
        if (switchAnimator == null) {
            switchAnimator = new ValueAnimator();
        } else {
            switchAnimator.removeAllListeners();
            switchAnimator.removeAllUpdateListeners();
        }

        switchAnimator.setIntValues(startOffset, endOffset);
        switchAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                Integer value = (Integer) animation.getAnimatedValue();
                float animatedValue = (float) value;
                slider.setTranslationX(animatedValue);

            }
        });

        switchAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                // Colors flip when the animation starts, while currentSwitch, the listener call
                // and the final width wait for the end.
                leftTextView.setTextColor(leftColor);
                rightTextView.setTextColor(rightColor);
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                currentSwitch = nextIndex;
                animating = false;
                if (changeListener != null && notify) {
                    changeListener.changed(currentSwitch);
                }

                // The target width is set even when no width animator ran, so the slider always
                // ends matching the target label.
                slider.getLayoutParams().width = endWidth;
                slider.requestLayout();
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                currentSwitch = nextIndex;
                slider.setTranslationX(leftTranslation);
                animating = false;
                if (changeListener != null && notify) {
                    changeListener.changed(currentSwitch);
                }

                slider.getLayoutParams().width = endWidth;
                slider.requestLayout();
            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        return switchAnimator;
    }

    /**
     * 测量左右文字宽度并定位滑块
     */
    public final void measureViews() {
        // Measured widths are only valid after a layout pass, so the work is posted to the view's
        // message queue instead of running inline.
        post(new Runnable() {
            @Override
            public void run() {
                leftTextWidth = leftTextView.getMeasuredWidth();
                rightTextWidth = rightTextView.getMeasuredWidth();
                // For example, labels of 60 and 60 px with no custom text give false, so switches
                // only slide; 60 and 72 give true.
                widthChanged = leftTextWidth != rightTextWidth || hasCustomText;

                int width = getMeasuredWidth();
                int w = width - marginStartAndEnd;
                centerX = w / 2;
                centerOffset = centerX;

                // Places the slider for whichever side is current, so a side chosen before
                // measurement is shown correctly.
                if (SwitchType.RIGHT_VALUE.equals(currentSwitch)) {
                    slider.getLayoutParams().width = rightTextWidth;
                    slider.setTranslationX(centerOffset);
                } else {
                    slider.getLayoutParams().width = leftTextWidth;
                    slider.setTranslationX(leftTranslation);
                }
                slider.requestLayout();
            }
        });
    }

    /**
     * Replaces any earlier listener; null stops notifications.
     */
    public void setChangGenderOnListener(ChangeListener changGenderOnListener) {
        this.changeListener = changGenderOnListener;
    }

    public interface ChangeListener {
        void changed(String nextIndex);
    }

    public void selectLeft() {
        // Jumps without animation or callback; if an animation is running, nothing happens.
        switchTo(SwitchType.LEFT_VALUE, false, false);
    }

    /**
     * 应用夜间主题
     */
    public void applyNightTheme() {
        // Only acts in night mode; otherwise the current colors stay as they are.
        if (BookConfigManager.getInstance().isNightMode()) {
            selectedTextColor = ContextCompat.getColor(getContext(), R.color.color_ffffff);
            normalTextColor = ContextCompat.getColor(getContext(), R.color.color_eaeaea);

            // Repaints the labels at once with the new colors, using the same side-to-color
            // mapping as applySwitchState.
            boolean leftSelected = SwitchType.LEFT_VALUE.equals(currentSwitch);
            leftTextView.setTextColor(leftSelected ? normalTextColor : selectedTextColor);
            rightTextView.setTextColor(leftSelected ? selectedTextColor : normalTextColor);
        }
    }

    public void setSwitchTexts(String leftText, String rightText) {
        if (leftTextView != null) {
            // The parameters are replaced, not the fields, so empty input shows the XML or default
            // label and the leftText and rightText fields keep their values.
            leftText = TextUtils.isEmpty(leftText) ? getLeftText() : leftText;
            leftTextView.setText(leftText);
        }

        if (rightTextView != null) {
            rightText = TextUtils.isEmpty(rightText) ? getRightText() : rightText;
            rightTextView.setText(rightText);
        }
        // Forces widthChanged on the next measurement so later switches animate the width, since
        // new texts can change label widths.
        this.hasCustomText = true;
        measureViews();
    }

    /**
     * @param nextIndex     下一步切换的类型
     * @param hasAnimation  是否有动画
     * @param hasNotifyCall 是否回调点击事件
     */
    public void switchTo(final String nextIndex, boolean hasAnimation, final boolean hasNotifyCall) {
        if (animating) {
            //防抖
            return;
        }

        // Same side requested: re-applies the state and notifies if asked, without animating.
        if (currentSwitch.equals(nextIndex)) {
            applySwitchState(nextIndex, hasNotifyCall);
            return;
        }

        // Set before branching so any call arriving during the animation is dropped.
        animating = true;
        //如果没有动效
        if (!hasAnimation) {
            currentSwitch = nextIndex;
            applySwitchState(nextIndex, hasNotifyCall);
            return;
        }

        ValueAnimator switchAnimator;
        ValueAnimator widthAnimator = null;
        int leftColor;
        int rightColor;

        //设置过度属性
        int startOffset;
        int endOffset;
        int endWidth;

        // Left target: slide from centerOffset back to leftTranslation and resize from the right
        // label's width to the left's; the else branch mirrors this.
        if (SwitchType.LEFT_VALUE.equals(nextIndex)) {//右边切到左边
            startOffset = centerOffset;
            endOffset = leftTranslation;
            endWidth = leftTextWidth;

            if (widthChanged) {
                widthAnimator = createWidthAnimator(rightTextWidth, leftTextWidth);
            }

            leftColor = normalTextColor;
            rightColor = selectedTextColor;
        } else {//左边切到右边
            startOffset = leftTranslation;
            endOffset = centerOffset;
            endWidth = rightTextWidth;

            if (widthChanged) {
                widthAnimator = createWidthAnimator(leftTextWidth, rightTextWidth);
            }

            leftColor = selectedTextColor;
            rightColor = normalTextColor;
        }

        switchAnimator = createSwitchAnimator(startOffset, endOffset, endWidth, leftColor, rightColor, nextIndex, hasNotifyCall);
        // A new set each time; the 200 ms duration applies to both child animators, which start
        // together.
        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.setDuration(ANIMATION_DURATION);
        animatorSet.cancel();
        if (widthAnimator != null) {
            animatorSet.play(switchAnimator).with(widthAnimator);
        } else {
            animatorSet.play(switchAnimator);
        }

        animatorSet.start();
    }
}
