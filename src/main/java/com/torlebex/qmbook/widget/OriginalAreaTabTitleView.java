/*
 * Draws a two-option tab bar whose indicator slides between two anchor views in 250 ms. setTitles
 * fills two parallel label sets, applies the starting side without animation, and posts a task
 * that measures the anchor centers once layout has run. Clicks call switchTab, which swaps the
 * visible label set and underline and then starts animateIndicator. Two reused animators move the
 * indicator's translationX through one shared update listener, and a shared end listener commits
 * isLeftSelected and clears isAnimating. isAnimating and isLeftSelected together decide whether a
 * click is accepted.
 */
package com.torlebex.qmbook.widget;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.torlebex.qmbook.R;

import java.util.ArrayList;

/*
* 自定义的全区原创榜tab栏
* */
public class OriginalAreaTabTitleView extends FrameLayout {
    /**
     * During an animated switch this still holds the old side. The animation listener writes the
     * new side only when the run ends or is cancelled.
     */
    public boolean isLeftSelected = true;      //当前是否选择左边的标签
    /**
     * Nothing in this class assigns it after construction, so the left resting position is 0
     * unless a caller sets it.
     */
    public int indicatorStartX = 0;            //标签左侧指示器的X轴起始位置
    /**
     * Set true in animateIndicator and reset in onAnimationEnd or onAnimationCancel. While it is
     * true, both click listeners do nothing.
     */
    public boolean isAnimating = false;        //指示器是否处于动画中
    public View indicatorView;                 //指示器
    public TextView leftTitleTv;               //左侧标签（左侧选中时显示）
    public TextView rightTitleTv;              //右侧标签（左侧选中时显示）
    public TextView leftTv;                  //左侧标签（右侧选中时显示）
    public TextView rightTv;                  //右侧标签（右侧选中时显示）
    public View baseView;                    //左侧基准View，以此为参照物确定指示器X轴起始坐标
    public View baseView2;                     //右侧基准View，以此为参照物确定指示器X轴结束坐标
    public View leftLine;                    //左侧底部线条
    public View rightLine;                    //右侧底部线条
    public TabSelectListener tabListener;      //Tab选中事件监听者
    /**
     * These are the midpoints of baseView and baseView2, taken from getLeft and getRight by the
     * task that setTitles posts.
     */
    public int leftCenter, rightCenter;        //左侧、右侧中点坐标
    /**
     * This is rightCenter minus leftCenter, and it is the right resting translationX of the
     * indicator. It stays 0 until the posted task runs.
     */
    public int indicatorTravel;                //指示器移动距离
    public IndicatorAnimListener animListener; //动画监听器
    public ValueAnimator rtlAnimator;          //RTL动画对象(右->左)
    public ValueAnimator ltrAnimator;          //LTR动画对象(左->右)
    public IndicatorUpdateListener updateListener; // 变化监听器

    public OriginalAreaTabTitleView(@NonNull Context context) {
        super(context);
        initView(context);
    }

    public OriginalAreaTabTitleView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public OriginalAreaTabTitleView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    public IndicatorAnimListener getAnimListener() {
        if (animListener == null) {
            animListener = new IndicatorAnimListener();
        }
        return animListener;
    }

    /**
     * 初始化View
     *
     * @param context 上下文
     */
    public final void initView(@NonNull Context context) {
        LayoutInflater.from(context).inflate(R.layout.book_store_tab_title_layout, this);
        // Both label pairs share these listeners, so whichever pair is visible behaves the same. A
        // click is ignored when it targets the side already selected, comes during an animation,
        // or arrives before a listener is set.
        OnClickListener leftClickListener = new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!isAnimating && !isLeftSelected && tabListener != null) {
                    switchTab(true, false);
                    // switchTab runs first, so the labels have already changed when the listener
                    // hears 0 for left or 1 for right.
                    tabListener.onTabSelected(0);
                }
            }
        };
        OnClickListener rightClickListener = new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!isAnimating && isLeftSelected && tabListener != null) {
                    switchTab(false, false);
                    tabListener.onTabSelected(1);
                }
            }
        };
        leftTitleTv = findViewById(R.id.tv_left_title);
        rightTitleTv = findViewById(R.id.tv_right_title);
        baseView = findViewById(R.id.base_view);
        leftLine = findViewById(R.id.line);
        leftTitleTv.setOnClickListener(leftClickListener);
        rightTitleTv.setOnClickListener(rightClickListener);
        leftTv = findViewById(R.id.tv_left);
        rightTv = findViewById(R.id.tv_right);
        baseView2 = findViewById(R.id.base_view2);
        rightLine = findViewById(R.id.line2);
        leftTv.setOnClickListener(leftClickListener);
        rightTv.setOnClickListener(rightClickListener);
        indicatorView = findViewById(R.id.indicator_view);
    }

    /**
     * 设置标签集合
     *
     * @param left_title 左侧标签名
     * @param right_title 右侧标签名
     * @param currentPosition 当前选中位置 0-> left   1->right
     * @param tabListener 标签点击监听事件
     */
    public void setTitles(String left_title, String right_title, int currentPosition,
                             TabSelectListener tabListener) {
        // Empty or null titles leave the bar unchanged, including the previous listener and
        // selection.
        if (TextUtils.isEmpty(left_title) || TextUtils.isEmpty(right_title)) {
            return;
        }
        // Any position at or below 0 selects left and anything above selects right. For example,
        // -1 gives left and 2 gives right.
        isLeftSelected =  currentPosition <= 0;
        this.tabListener =  tabListener;
        leftTitleTv.setText(left_title);
        rightTitleTv.setText(right_title);
        leftTv.setText(left_title);
        rightTv.setText(right_title);
        // The starting side is applied without animation, so isAnimating stays false and the
        // indicator keeps its current translationX.
        switchTab(isLeftSelected, true);
        // 布局完成后计算两侧基准View的中点及指示器移动距离
        post(new Runnable() {
            @Override
            public void run() {
                // Example: a baseView from 20 to 60 gives leftCenter 40, and a baseView2 from 200
                // to 240 gives rightCenter 220, so indicatorTravel is 180.
                leftCenter  = (baseView.getLeft() + baseView.getRight()) / 2;
                rightCenter = (baseView2.getLeft() + baseView2.getRight()) / 2;
                indicatorTravel = rightCenter - leftCenter;
            }
        });
    }

    /**
     * 切换Tab
     * @param toLeft 是否向左切换
     * @param ignoreAnimation 是否跳过动画
     */
    public final void switchTab(boolean toLeft, boolean ignoreAnimation) {
        // Left shows the title pair and left underline and hides the alternate pair and right
        // underline, and right does the opposite. INVISIBLE keeps the hidden views' space, so the
        // layout does not shift.
        if (toLeft) {
            leftTitleTv.setVisibility(VISIBLE);
            rightTitleTv.setVisibility(VISIBLE);
            leftLine.setVisibility(VISIBLE);
            leftTv.setVisibility(INVISIBLE);
            rightTv.setVisibility(INVISIBLE);
            rightLine.setVisibility(INVISIBLE);
        }
        else {
            leftTitleTv.setVisibility(INVISIBLE);
            rightTitleTv.setVisibility(INVISIBLE);
            leftLine.setVisibility(INVISIBLE);
            leftTv.setVisibility(VISIBLE);
            rightTv.setVisibility(VISIBLE);
            rightLine.setVisibility(VISIBLE);
        }
        //非首次设置时执行指示器动画
        if (!ignoreAnimation) {
            animateIndicator(toLeft);
        }
    }

    /**
     * 切换标签的动画
     *
     * @param toLeft 是否向左切换
     */
    public final void animateIndicator(boolean toLeft) {
        //获取动画对象
        ValueAnimator valueAnimator;
        int translateX;
        // Moving left animates from indicatorTravel back to indicatorStartX and records
        // indicatorStartX as the target. Moving right goes from indicatorStartX to
        // indicatorTravel.
        if (toLeft) {
            valueAnimator = getRTLAnimator();
            translateX = indicatorStartX;
        }
        else {
            translateX = indicatorTravel;
            valueAnimator = getLTRAnimator();
        }
        //清除原有监听器，注册新的监听器
        ArrayList<Animator.AnimatorListener> listeners = valueAnimator.getListeners();
        // Each animator is reused, so the returned listener list is cleared before the shared end
        // listener is added again.
        if (listeners != null) {
            listeners.clear();
        }
        //标记动画进行中
        isAnimating = true;
        //设置动画结束或取消时的目标状态
        IndicatorAnimListener animListener = getAnimListener();
        // The target is stored before start so that a cancel can place the indicator there.
        animListener.setPendingState(translateX, toLeft);
        valueAnimator.addListener(animListener);
        valueAnimator.removeAllUpdateListeners();
        valueAnimator.addUpdateListener(getUpdateListener());
        valueAnimator.setDuration(250);
        valueAnimator.start();
    }

    /**
     * 获取RTL动画对象（指示器左移）
     *
     * @return ValueAnimator对象
     */
    private ValueAnimator getRTLAnimator() {
        // Created once; the start and end values are refreshed from indicatorTravel at every switch.
        if (rtlAnimator == null) {
            rtlAnimator = ValueAnimator.ofFloat(indicatorTravel, indicatorStartX);
        }
        rtlAnimator.setFloatValues(indicatorTravel, indicatorStartX);
        return rtlAnimator;
    }

    /**
     * 获取LTR动画对象（指示器右移）
     *
     * @return ValueAnimator对象
     */
    private ValueAnimator getLTRAnimator() {
        // setFloatValues runs on every call because indicatorTravel is known only after layout,
        // and the animator may have been built earlier with 0.
        if (ltrAnimator == null) {
            ltrAnimator = ValueAnimator.ofFloat(indicatorStartX, indicatorTravel);
        }
        ltrAnimator.setFloatValues(indicatorStartX, indicatorTravel);
        return ltrAnimator;
    }

    private IndicatorUpdateListener getUpdateListener() {
        if (updateListener == null) {
            updateListener = new IndicatorUpdateListener();
        }
        return updateListener;
    }

    /**
     * 指示器动画监听器
     */
    public class IndicatorAnimListener implements Animator.AnimatorListener {
        //待处理动画位移
        public float pendingTranslateX;
        //待处理状态是否为左标签选中
        public boolean pendingIsLeft;

        /**
         * 设置待处理状态
         *
         * @param x X
         * @param isLeftSelected 是否左标签选中
         */
        public void setPendingState(float x, boolean isLeftSelected) {
            pendingIsLeft = isLeftSelected;
            pendingTranslateX = x;
        }

        @Override
        public void onAnimationStart(Animator animation) {
        }

        @Override
        public void onAnimationEnd(Animator animation) {
            // Commits the side that the switch aimed at. At this point translationX already holds
            // the last animated value.
            isLeftSelected = pendingIsLeft;
            isAnimating = false;
        }

        @Override
        public void onAnimationCancel(Animator animation) {
            // A cancelled run may stop partway, so the indicator is placed at the stored target
            // before the flag is cleared.
            isLeftSelected  = pendingIsLeft;
            if (indicatorView != null) {
                indicatorView.setTranslationX(pendingTranslateX);
            }
            isAnimating = false;
        }

        @Override
        public void onAnimationRepeat(Animator animation) {
        }
    }

    /*
    * 指示器动画更新监听器
    * */
    public class IndicatorUpdateListener implements ValueAnimator.AnimatorUpdateListener {
        @Override
        public void onAnimationUpdate(ValueAnimator animation) {
            if (indicatorView != null && animation != null) {
                // The cast to float holds because both animators are built with ofFloat.
                float translateX =  (float) animation.getAnimatedValue();
                indicatorView.setTranslationX(translateX);
            }
        }
    }

    public interface TabSelectListener {
        void onTabSelected(int position);
    }
}
