/*
 * A horizontal banner that shows one page at a time, using a RecyclerView with a pager snap
 * helper, and draws a row of dot indicators below it. setDataSize records the real item count,
 * rebuilds the dots and jumps to position dataSize*100. From there the list can move far in either
 * direction, and currentPosition % dataSize picks the dot to highlight. A Handler task advances
 * one page every autoScrollInterval milliseconds. setPlaying starts and stops that task, and is
 * driven by attach and detach, window focus and touch. Touch dispatch decides between a horizontal
 * swipe and the enclosing refresh gesture, so setMineFragmentSwipeLayout must be called before any
 * touch arrives.
 */
package com.torlebex.qmuser.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.annotation.ColorInt;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.core.content.ContextCompat;
import androidx.core.view.ViewCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.PagerSnapHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.torlebex.qmres.swipe.BaseSwipeRefreshLayoutV2;
import com.torlebex.qmuser.R;
import com.torlebex.qmutil.devices.KMScreenUtil;

/**
 * 自定义Banner带下标
 */
public class MineCustomBanner extends FrameLayout {
    public RecyclerView recyclerView;
    public LinearLayoutManager layoutManager;
    public LinearLayout indicatorLayout;
    public int indicatorSize;
    public int indicatorMargin;
    public int selectedColor;
    public int unselectedColor;
    public Drawable selectedDrawable;
    public Drawable unselectedDrawable;
    public RecyclerView.Adapter adapter;
    public int dataSize;
    public boolean playing;
    public int downX;
    public int downY;
    public BaseSwipeRefreshLayoutV2 swipeLayout;
    public int autoScrollInterval;
    public int currentPosition;//不做角标 滚动的时候索引为加上指定数 防止首尾切换动画。
    public Handler handler = new Handler();

    /**
     * Each run smooth-scrolls one page ahead and then posts itself again. It keeps repeating until
     * setPlaying(false) clears the handler.
     */
    public final Runnable autoScrollTask = new Runnable() {
        @Override
        public void run() {
            recyclerView.smoothScrollToPosition(++currentPosition);
            // With zero or one item the dots are either absent or hidden. This guard also keeps
            // updateIndicators from taking a modulo by zero.
            if (dataSize > 1) {
                updateIndicators();
            }
            handler.postDelayed(this, autoScrollInterval);
        }
    };


    public MineCustomBanner(@NonNull Context context) {
        super(context);
        initView(context);
    }

    public MineCustomBanner(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);

        initView(context);
    }

    /**
     * Acts only when the state changes. Starting requires an adapter with more than 2 items;
     * otherwise playing stays false and a later call can try again. Stopping removes every pending
     * message on the handler (a null token), which includes the auto-scroll task.
     */
    private synchronized void setPlaying(boolean playing) {
        if (!this.playing && playing) {
            if (adapter != null && adapter.getItemCount() > 2) {
                handler.postDelayed(autoScrollTask, autoScrollInterval);
                this.playing = true;
            }
        } else if (this.playing && !playing) {
            handler.removeCallbacksAndMessages(null);
            this.playing = false;
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // ACTION_DOWN disables refresh and blocks parent interception until the move direction is
        // known.
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downX = (int) event.getX();
                downY = (int) event.getY();
                swipeLayout.setEnabled(false);
                getParent().requestDisallowInterceptTouchEvent(true);
                break;
            case MotionEvent.ACTION_MOVE:
                int x = (int) event.getX();
                int y = (int) event.getY();
                int dx = x - downX;
                int dy = y - downY;
                // The move counts as horizontal when |dx|*2 >= |dy|. For example, dx=10 and dy=15
                // gives 20 >= 15, so it is horizontal. dx=5 and dy=15 gives 10 < 15, so refresh is
                // re-enabled and the parent may take the gesture.
                boolean disallowIntercept = Math
                        .abs(dx) * 2 >= Math.abs(dy);
                swipeLayout.setEnabled(!disallowIntercept);
                getParent().requestDisallowInterceptTouchEvent(disallowIntercept);
                if (disallowIntercept) {
                    //当横向滑动时，停止banner的自动滚动播放
                    setPlaying(false);
                }
                return super.dispatchTouchEvent(event);
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // When the finger lifts or the gesture is cancelled, refresh is enabled again and
                // auto-play resumes.
                swipeLayout.setEnabled(true);
                if (!playing) {
                    setPlaying(true);
                }
                break;
        }
        return super.dispatchTouchEvent(event);
    }

    public final void initView(Context context) {
        // The auto-scroll period is 5000 ms.
        autoScrollInterval = 5000;
        indicatorMargin = KMScreenUtil.getDimensPx(context, R.dimen.dp_2);
        // The dot diameter is twice the dp_2 margin. indicatorSize must be set before the two
        // drawables below are created, because createIndicatorDrawable reads it.
        indicatorSize = indicatorMargin + indicatorMargin;
        selectedColor = ContextCompat.getColor(context, R.color.panda_green_00c997);
        unselectedColor = ContextCompat.getColor(context, R.color.color_80cccccc);
        selectedDrawable = createIndicatorDrawable(selectedColor);
        unselectedDrawable = createIndicatorDrawable(unselectedColor);
        LayoutInflater.from(context).inflate(R.layout.mine_custom_banner_layout, this);
        recyclerView = findViewById(R.id.app_recycler_view);
        new PagerSnapHelper().attachToRecyclerView(recyclerView);//设置一次一滚动一页
        layoutManager = new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setFocusable(false);
        //注册滚动监听，实现角标更新
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                if (newState != RecyclerView.SCROLL_STATE_IDLE) {
                    return;
                }
                /**
                 * 获取第一个可见的item
                 */
                int first = layoutManager.findFirstVisibleItemPosition();
                /**
                 * 获取最后一个可见的item
                 */
                int last = layoutManager.findLastVisibleItemPosition();
                // When scrolling stops and a single page fills the view, currentPosition follows
                // the snapped page. A manual swipe therefore moves the dots, and the next auto
                // step continues from that page.
                if (first == last && currentPosition != last) {
                    currentPosition = last;
                    updateIndicators();
                }
            }
        });

        indicatorLayout = findViewById(R.id.book_banner_linear_view);
    }

    /**
     * Adds one dot per real item, with dot 0 selected. This matches the start position from
     * setDataSize, since dataSize*100 % dataSize is 0.
     */
    public final void initIndicators() {
        indicatorLayout.removeAllViews();
        for (int i = 0; i < dataSize; i++) {
            AppCompatImageView indicatorView = new AppCompatImageView(getContext());
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            layoutParams.leftMargin = indicatorMargin;
            layoutParams.rightMargin = indicatorMargin;
            indicatorView.setImageDrawable(i == 0 ? selectedDrawable : unselectedDrawable);
            indicatorLayout.addView(indicatorView, layoutParams);
        }
    }

    public final GradientDrawable createIndicatorDrawable(@ColorInt int color) {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setSize(indicatorSize, indicatorSize);
        // A corner radius at least half the size rounds the square into a circle.
        drawable.setCornerRadius(indicatorSize);
        drawable.setColor(color);
        return drawable;
    }

    /**
     * The dot at currentPosition % dataSize is selected and all others are unselected. For
     * example, dataSize 3 and currentPosition 301 select dot 1.
     */
    public final void updateIndicators() {
        if (indicatorLayout != null && indicatorLayout.getChildCount() > 0) {
            for (int i = 0; i < indicatorLayout.getChildCount(); i++) {
                ((AppCompatImageView) indicatorLayout.getChildAt(i)).setImageDrawable(i == currentPosition % dataSize
                        ? selectedDrawable : unselectedDrawable);
            }
        }
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        setPlaying(true);
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        setPlaying(false);
    }

    /**
     * Losing window focus pauses auto-play; regaining it resumes.
     */
    @Override
    public void onWindowFocusChanged(boolean hasWindowFocus) {
        super.onWindowFocusChanged(hasWindowFocus);
        if (hasWindowFocus) {
            setPlaying(true);
        } else {
            setPlaying(false);
        }
    }

    /**
     * The adapter is kept so setPlaying can check its item count.
     */
    public void setAdapter(RecyclerView.Adapter adapter) {
        this.adapter = adapter;
        this.recyclerView.setAdapter(adapter);
    }

    /**
     * Example: dataSize 5 hides nothing, builds 5 dots and jumps to position 500, which selects
     * dot 0. Play starts here only when the view is attached; otherwise onAttachedToWindow starts
     * it later.
     */
    public void setDataSize(int dataSize) {
        this.dataSize = dataSize;
        if (dataSize <= 1) {
            indicatorLayout.setVisibility(GONE);
        } else {
            indicatorLayout.setVisibility(VISIBLE);
            initIndicators();
        }
        currentPosition = dataSize * 100;//无缝滚动加多值做索引
        recyclerView.scrollToPosition(currentPosition);
        if (ViewCompat.isAttachedToWindow(this)) {
            setPlaying(true);
        }
    }

    /**
     * Needed before the first touch, because dispatchTouchEvent calls setEnabled on this layout
     * without a null check.
     */
    public void setMineFragmentSwipeLayout(BaseSwipeRefreshLayoutV2 swipeLayout) {
        this.swipeLayout = swipeLayout;
    }
}
