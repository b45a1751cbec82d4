/*
 * Looping, auto-scrolling banner: a snapping RecyclerView shows items supplied by subclasses, and
 * the adapter repeats the list five times so scrolling can continue past the end. updateData loads
 * items and starts from the second copy. setPlaying and setAutoPlaying start or stop a
 * self-reposting Runnable on a main-thread handler, and touches, window focus and detach pause or
 * resume it. Each time scrolling settles, the current item's statistics code is reported as a show
 * event. Subclasses supply the item layout, view holder creation and binding.
 */
package com.torlebex.qmbook.widget;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.LinearSmoothScroller;
import androidx.recyclerview.widget.PagerSnapHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.torlebex.qmbook.R;
import com.torlebex.qmbook.base.StatisticalEntity;
import com.torlebex.qmsdk.tools.LogCat;
import com.torlebex.qmutil.TextUtil;
import com.torlebex.qmutil.devices.KMScreenUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import unnamed.StatisticsAgent;

/**
 * Auto-playing looped banner built on a RecyclerView.
 */
public abstract class BaseVerticalBanner<T extends StatisticalEntity, VH extends RecyclerView.ViewHolder> extends ConstraintLayout {
    public RecyclerView recyclerView;
    public LinearLayoutManager layoutManager;
    public RecyclerView.Adapter<VH> adapter;
    public final List<T> items = new ArrayList<>();

    /**
     * Main-looper handler, so the scroll task always runs on the UI thread; stopping clears every
     * pending message on it with removeCallbacksAndMessages(null).
     */
    public final Handler handler = new Handler(Looper.getMainLooper());

    public int intervalMillis;
    /**
     * Adapter position of the item on show, not an index into items; it can reach five times the
     * list size and is reduced modulo the size wherever an item is read.
     */
    public int currentPosition;
    public boolean autoPlayEnabled = true;
    /**
     * True while autoScrollTask is scheduled; canAutoPlay refuses to post again while it is set,
     * which keeps a single task chain running.
     */
    public boolean isRunning;
    public int downX;
    public int downY;
    /**
     * Cleared when there are fewer than two items, which makes dispatchTouchEvent skip its drag
     * handling.
     */
    public boolean loopEnabled = true;
    public int orientation = RecyclerView.VERTICAL;
    public int sideMarginPx;
    public int screenWidth;
    public int bannerHeight;
    public int bannerHeightPad;
    public boolean bannerClickable = true;
    public String tag = this.getClass().getSimpleName();

    public BaseVerticalBanner(Context context) {
        super(context);
        initAttrs(context, null);
    }

    public BaseVerticalBanner(Context context, AttributeSet attrs) {
        super(context, attrs);
        initAttrs(context, attrs);
    }

    public BaseVerticalBanner(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initAttrs(context, attrs);

    }

    public String source;

    public void setSource(String source) {
        this.source = source;
    }

    /**
     * set the banner data.
     */
    public void setRvBannerData(List<T> bannerList) {
        updateData(bannerList, true);
    }

    /**
     * 设置自动播放的状态
     */
    public void setRvAutoPlaying(boolean isAutoPlaying) {
        this.autoPlayEnabled = isAutoPlaying;
    }

    public boolean visibleOnScreen = false;

    public void setVisibleOnScreen(boolean visible) {
        this.visibleOnScreen = visible;
    }

    public boolean isVisibleOnScreen() {
        return visibleOnScreen;
    }

    @SuppressLint("CustomViewStyleable")
    public void initAttrs(Context context, AttributeSet attrs) {
        sideMarginPx = KMScreenUtil.getDimensPx(getContext(), R.dimen.dp_24);
        screenWidth = KMScreenUtil.getScreenWidth(getContext());
        bannerHeight = KMScreenUtil.getDimensPx(getContext(), R.dimen.dp_42);
        bannerHeightPad = KMScreenUtil.getDimensPx(getContext(), R.dimen.dp_52);
        if (attrs != null) {
            final TypedArray attribute = context.obtainStyledAttributes(attrs, R.styleable.KMBookStoreBanner);
            // The interval defaults to 3000 ms only when attributes are supplied; the context-only
            // constructor leaves it at 0 until setIndicatorInterval is called.
            intervalMillis = attribute.getInt(R.styleable.KMBookStoreBanner_bsb_interval, 3000);
            autoPlayEnabled = attribute.getBoolean(R.styleable.KMBookStoreBanner_bsb_autoPlaying, true);
            orientation = attribute.getInt(R.styleable.KMBookStoreBanner_bsb_orientation, RecyclerView.VERTICAL);
            attribute.recycle();
        }
        // initView runs last because the layout manager is built from the orientation field as
        // just read from the attributes.
        initView(context);
    }

    public int getLayoutResId() {
        return R.layout.comment_banner_view_layout;
    }

    public final void initView(Context context) {
        LayoutInflater.from(context).inflate(getLayoutResId(), this);
        recyclerView = findViewById(R.id.app_recycler_view);
        // Snapping stops a fling on a single item, so after scrolling settles one item normally
        // fills the view and the first and last visible positions match.
        new PagerSnapHelper().attachToRecyclerView(recyclerView);
        layoutManager = new LinearLayoutManager(context, orientation, false) {
            @Override
            public void smoothScrollToPosition(RecyclerView recyclerView, RecyclerView.State state, int position) {
                RecyclerView.SmoothScroller smoothScroller = new LinearSmoothScroller(recyclerView.getContext()) {

                    @Override
                    public int calculateTimeForScrolling(int dx) {
                        // Short jumps still animate for at least 300 ms, so one-item auto-scrolls
                        // are not abrupt.
                        return Math.max(300, super.calculateTimeForScrolling(dx));
                    }
                };
                smoothScroller.setTargetPosition(position);
                startSmoothScroll(smoothScroller);
            }
        };
        recyclerView.setLayoutManager(layoutManager);
        adapter = new BannerAdapter();
        recyclerView.setAdapter(adapter);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    int first = ((LinearLayoutManager) Objects.requireNonNull(recyclerView.getLayoutManager())).findFirstVisibleItemPosition();
                    int last = ((LinearLayoutManager) recyclerView.getLayoutManager()).findLastVisibleItemPosition();
                    // The position is trusted only when exactly one item is visible; mid-snap
                    // states with two partial items leave currentPosition unchanged.
                    if (first == last) {
                        if (currentPosition != last) {
                            currentPosition = last;
                        }
                    }
                    setShowStatCode(currentPosition);
                }
            }
        });
        recyclerView.setFocusable(false);
        if (isInEditMode()) {
            showEditPreview();
        }
    }


    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        LogCat.i("KMCommentBanner onAttachedToWindow", "");
        setVisibleOnScreen(true);
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        LogCat.i("KMCommentBanner onDetachedFromWindow", "");
        setVisibleOnScreen(false);
        // Stops the scroll task when the view leaves the window, so the handler does not keep
        // reposting for a detached view.
        setPlaying(false);
    }


    @Override
    public void onWindowFocusChanged(boolean hasWindowFocus) {
        super.onWindowFocusChanged(hasWindowFocus);
        handleWindowFocus(hasWindowFocus);
    }

    public void showEditPreview() {

    }

    /**
     * 监听事件的分发，通过触摸事件辨别是否是用户正在滑动Banner
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        //单条数据状态下，也不需要
        if (!loopEnabled) {
            return super.dispatchTouchEvent(ev);
        }
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                //记录按下时坐标
                downX = (int) ev.getX();
                downY = (int) ev.getY();
                getParent().requestDisallowInterceptTouchEvent(true);
                break;
            case MotionEvent.ACTION_MOVE:
                //用户正在移动,true: 说明用户正在滑动Banner
                int currentX = (int) ev.getX();
                int currentY = (int) ev.getY();
                int gapX = currentX - downX;
                int gapY = currentY - downY;
                boolean movingHorizontal = false;
                boolean movingVertical = false;
                // A drag counts along the banner's axis when that axis moves more than half as far
                // as the other. For example, vertical with dy 10 and dx 15 gives 20 > 15, so the
                // parent is blocked from intercepting and auto-play pauses.
                if (orientation == RecyclerView.HORIZONTAL && Math.abs(gapX) * 2 > Math.abs(gapY)) {
                    movingHorizontal = true;
                }
                if (orientation == RecyclerView.VERTICAL && Math.abs(gapY) * 2 > Math.abs(gapX)) {
                    movingVertical = true;
                }

                boolean move = movingHorizontal || movingVertical;
                getParent().requestDisallowInterceptTouchEvent(move);
                if (move) {
                    setPlaying(false);
                }
                break;

            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                //手抬起
                if (!isRunning) {
                    setPlaying(true);
                }
                break;

        }
        return super.dispatchTouchEvent(ev);
    }

    public boolean useSmoothScroll() {
        return true;
    }

    /**
     * 设置 Banner 是否可以点击
     */
    public void setBannerCanClick(boolean canClick) {
        bannerClickable = canClick;
    }

    public boolean isBannerClickable() {
        return bannerClickable;
    }

    /**
     * 平板设备上调整条目高度
     */
    public void setIPadHeight(View view) {
        if (getContext() instanceof Activity) {
            if (KMScreenUtil.isPad((Activity) getContext())) {
                bannerHeight = KMScreenUtil.getDimensPx(getContext(), R.dimen.dp_56);
                bannerHeightPad = KMScreenUtil.getDimensPx(getContext(), R.dimen.dp_66);
                // The cast requires the view to be an item inside a RecyclerView; its height
                // becomes the larger pad value, while the new bannerHeight is stored but not
                // applied here.
                ViewGroup.MarginLayoutParams layoutParams = (RecyclerView.LayoutParams) view.getLayoutParams();
                layoutParams.height = bannerHeightPad;
                view.setLayoutParams(layoutParams);
            }
        }

    }

    public class BannerAdapter extends RecyclerView.Adapter<VH> {

        @NonNull
        @Override
        public VH onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            final View view = LayoutInflater.from(getContext()).inflate(getItemLayoutResource(), parent, false);
            return BaseVerticalBanner.this.createViewHolder(view);
        }

        @Override
        public void onBindViewHolder(@NonNull VH holder, int position) {
            BaseVerticalBanner.this.bindViewHolder(holder, position);
        }

        @Override
        public int getItemCount() {
            //当列表中Item数量小于2时，无限轮播无效
            return items.size() < 2 ? items.size() : items.size() * 5;
        }
    }

    /**
     * create the convert viewholder
     */
    public abstract VH createViewHolder(@NonNull View itemView);

    /**
     * bind data to viewholder, make sure the UI correct.
     */
    public abstract void bindViewHolder(@NonNull VH holder, int position);

    public boolean canAutoPlay(boolean playing) {
        // 小于持有两个对象时，禁止轮播
        return !isRunning && playing && adapter != null && adapter.getItemCount() > 2;
    }

    public synchronized void updateData(List<T> bannerList, boolean playing) {
        // Skips all work when the new list equals the current one, so rebinding the same data
        // neither resets the position nor restarts play.
        if (bannerList != null && items.size() == bannerList.size() && items.equals(bannerList)) {
            return;
        }
        items.clear();
        // A null list just empties the banner and falls into the fewer-than-two branch below.
        if (bannerList != null) {
            items.addAll(bannerList);
        }
        if (items.size() > 1) {
            loopEnabled = true;
            // Starting at items.size() puts the first item of the second copy on screen; for
            // example, 3 items start at position 3, leaving earlier positions to scroll back into.
            currentPosition = items.size();
            adapter.notifyDataSetChanged();
            recyclerView.scrollToPosition(currentPosition);
            setPlaying(playing);
        } else {
            loopEnabled = false;
            currentPosition = 0;
            adapter.notifyDataSetChanged();
            setPlaying(false);
        }
        setShowStatCode(currentPosition);
    }

    private void setShowStatCode(int position) {
        if (position < 0 || items.isEmpty()) {
            return;
        }
        // The index comes from currentPosition rather than the position argument, which only gates
        // negative values; for example, currentPosition 7 with 3 items reports item 1.
        int index = currentPosition % items.size();
        StatisticalEntity entity = items.get(index);
        // Entities already marked exposed are skipped, and the mark is set here; entries without a
        // stat code return before marking, so they are checked again each time.
        if (entity != null && !entity.isExposed()) {
            if (TextUtil.isEmpty(entity.getStat_code())) return;
            entity.setExposed(true);
            // The [action] placeholder in the stat code is replaced with _show to form the event
            // name.
            StatisticsAgent.onEvent(entity.getStat_code().replace("[action]", "_show"), entity.getStat_params());
        }
    }

    /**
     * 获取当前元素
     */
    public @Nullable
    T getCurrentItemData() {
        try {
            // An empty list makes the modulo throw ArithmeticException, which the catch turns into
            // null.
            int pos = currentPosition % items.size();
            return items.get(pos);
        } catch (Exception e) {
            return null;
        }
    }

    public void setAutoPlaying(boolean autoPlaying) {
        // Unlike setPlaying, this removes any pending task before posting, and it ignores
        // autoPlayEnabled.
        if (canAutoPlay(autoPlaying)) {
            handler.removeCallbacks(autoScrollTask);
            handler.postDelayed(autoScrollTask, intervalMillis);
            isRunning = true;
        } else if (isRunning && !autoPlaying) {
            handler.removeCallbacksAndMessages(null);
            isRunning = false;
        }
    }

    public synchronized void setPlaying(boolean playing) {
        // When auto-play is disabled this returns before starting the task; stopping still
        // proceeds.
        if (!autoPlayEnabled && playing) return;
        if (canAutoPlay(playing)) {
            // No removeCallbacks is needed here because canAutoPlay already demands that nothing
            // is running.
            handler.postDelayed(autoScrollTask, intervalMillis);
            isRunning = true;
        } else if (isRunning && !playing) {
            handler.removeCallbacksAndMessages(null);
            isRunning = false;
        }
    }

    public final Runnable autoScrollTask = new Runnable() {
        @Override
        public void run() {
            if (layoutManager != null) {
                // Reading the first visible position resyncs with any manual scroll before
                // advancing.
                currentPosition = layoutManager.findFirstVisibleItemPosition();
            }
            // At the last adapter position the banner jumps to position 0 without animation
            // instead of scrolling past the end; with 15 positions, reaching 14 wraps to 0.
            if (recyclerView.getAdapter() != null && currentPosition + 1 >= recyclerView.getAdapter().getItemCount()) {
                currentPosition = 0;
                recyclerView.scrollToPosition(currentPosition);
            } else if (useSmoothScroll()) {
                recyclerView.smoothScrollToPosition(++currentPosition);
            } else {
                recyclerView.scrollToPosition(++currentPosition);
            }
            LogCat.i(String.format("%1s BannerViewHolder position = %2s Runnable = %3s", tag, currentPosition, hashCode()), "");
            // The task reposts itself, so it keeps running until a stop clears the handler's
            // queue.
            handler.postDelayed(this, intervalMillis);
        }
    };

    /**
     * 处理Window获取焦点
     */
    public boolean resumeOnWindowFocus = false;

    /**
     * On focus loss it records whether play was running before stopping it, and on regaining focus
     * it resumes only in that case, so a banner paused for other reasons stays paused.
     */
    public void handleWindowFocus(boolean hasWindowFocus) {
        LogCat.i(String.format("BaseVerticalBanner -> BannerViewHolder hasWindowFocus = %s visible = %2s", hasWindowFocus, hasWindowFocus && resumeOnWindowFocus), "");
        if (hasWindowFocus) {
            if (resumeOnWindowFocus) setPlaying(true);
        } else {
            resumeOnWindowFocus = isRunning;
            setPlaying(false);
        }
    }


    /**
     * for the convert item view.
     */
    public abstract int getItemLayoutResource();

    public void setIndicatorInterval(int intervalMillis) {
        // Takes effect at the next post of autoScrollTask, since each post reads the field again.
        this.intervalMillis = intervalMillis;
    }

    public void setRecyclerOrientation(int orientation) {
        // Only the field changes; the existing layout manager keeps the orientation it was built
        // with, while the touch logic uses the new value.
        this.orientation = orientation;
    }

    public RecyclerView getRecyclerView() {
        return recyclerView;
    }

}
