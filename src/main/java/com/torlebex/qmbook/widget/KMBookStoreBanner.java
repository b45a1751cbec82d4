/*
 * Shows BookStoreBannerEntity items as a looping image carousel in a RecyclerView that snaps one
 * page at a time, advances on its own through a main-thread Handler, and draws a row of
 * indicators. The constructors read styled attributes in initAttributes, which then calls initView
 * to inflate the layout and wire up the layout manager, snap helper, scroll listener and
 * BannerAdapter; bindBanners relies on all of these. When the list holds two or more items the
 * adapter repeats it five times, and currentPosition holds an adapter position that is reduced
 * modulo the list size for the indicators and for show statistics. Attach, detach, window focus
 * and touch events start or stop auto-play through setPlaying and setAutoPlaying, and
 * autoPlayStarted keeps a single pending post. Show and click events go to StatisticsAgent, and
 * taps on items with a jump URL go to the BookstoreClickListener.
 */
package com.torlebex.qmbook.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.PagerSnapHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.torlebex.qmbook.R;
import com.torlebex.qmbook.store.model.entity.BookStoreBannerEntity;
import com.torlebex.qmmodulecore.appinfo.entity.AppThemeEntity;
import com.torlebex.qmres.imageview.KMImageView;
import com.torlebex.qmsdk.tools.LogCat;
import com.torlebex.qmutil.TextUtil;
import com.torlebex.qmutil.devices.KMScreenUtil;

import java.util.ArrayList;
import java.util.List;

import unnamed.StatisticsAgent;
import unnamed.ClickUtil;
import unnamed.ConfigManager;
import unnamed.BookstoreClickListener;

/**
 * Extends ConstraintLayout so the inflated layout's children are placed by constraints, and so
 * initView can cast the indicator row's LayoutParams to ConstraintLayout's.
 */
public class KMBookStoreBanner extends ConstraintLayout {
    /* 透明黑 */
    public static final int TRANSLUCENT_BLACK = 0x14000000;
    /* 透明白 */
    public static final int TRANSLUCENT_WHITE = 0x80FFFFFF;
    /* 默认指示器颜色 */
    public static final int DEFAULT_INDICATOR_COLOR = R.color.panda_green_00c997;

    /**
     * Bound to the main looper, so autoPlayRunnable scrolls the RecyclerView on the UI thread.
     */
    public final Handler handler = new Handler(Looper.getMainLooper());

    /**
     * Advances one page and then re-posts itself, so it keeps running until a stop call clears the
     * handler. It first re-reads the position from the layout manager, because a user swipe may
     * have moved the list.
     */
    public final Runnable autoPlayRunnable = new Runnable() {
        @Override
        public void run() {
            if (layoutManager != null) {
                currentPosition = layoutManager.findFirstVisibleItemPosition();
            }
            // currentPosition is an adapter position, and the list wraps once the next step would
            // pass the last item. With 3 banners there are 15 items: from position 14 the next
            // index is 15, which is not below 15, so the list jumps to 0 without animation.
            if (recyclerView.getAdapter() != null && (currentPosition + 1) >= recyclerView.getAdapter().getItemCount()) {
                currentPosition = 0;
                recyclerView.scrollToPosition(currentPosition);
            } else {
                // isAutoPlayable returns true in this class, so the smooth scroll is taken unless
                // a subclass overrides it to jump without animation.
                if (isAutoPlayable()) {
                    recyclerView.smoothScrollToPosition(++currentPosition);
                } else {
                    recyclerView.scrollToPosition(++currentPosition);
                }
            }
            LogCat.i(String.format("%1s BannerViewHolder position = %2s Runnable = %3s", logTag, currentPosition, hashCode()), "");
            // The indicator row has one view per banner, so updateIndicatorSelection maps this
            // adapter position back to a banner index.
            if (showIndicator) {
                updateIndicatorSelection();
            }
            handler.postDelayed(this, intervalMillis);
        }
    };

    /**
     * Created in initView with the orientation read from attributes; setRecyclerOrientation later
     * changes only the field used for touch handling, not this manager.
     */
    public LinearLayoutManager layoutManager;
    /* 是否显示指示器 */
    public boolean showIndicator;
    /**
     * Holds one image view per banner; bindBanners hides it when there is at most one banner.
     */
    public LinearLayout indicatorContainer;

    /**
     * Replaced on every bindBanners call, even when the list is unchanged, and called only for
     * banners whose jump URL is not empty.
     */
    public BookstoreClickListener clickListener;

    public boolean isBannerCanClick() {
        return bannerCanClick;
    }

    /**
     * When false, taps still send click statistics but skip clickListener.
     */
    public boolean bannerCanClick = true;

    /* 当前是否可见 */
    public boolean visibleOnScreen = false;

    public boolean isVisibleOnScreen() {
        return visibleOnScreen;
    }

    /**
     * True while auto-play is scheduled. canStartAutoPlay refuses to post while it is set, so
     * repeated start calls don't stack extra runnables.
     */
    public boolean autoPlayStarted;
    /* banner组件处于window上的可见性 */
    public boolean windowFocusVisible = false;
    /* 轮播间隔时长 */
    public int intervalMillis;

    /*当前选中的位置*/
    public int currentPosition;

    /**
     * dispatchTouchEvent uses this to decide which drag axis belongs to the banner.
     */
    public int orientation = RecyclerView.HORIZONTAL;
    /*  列表中的横向或纵向触摸点 */
    public int touchDownX, touchDownY;
    public RecyclerView recyclerView;
    /**
     * A BannerAdapter created in initView; canStartAutoPlay reads its item count.
     */
    public RecyclerView.Adapter<RecyclerView.ViewHolder> adapter;

    public String logTag = getClass().getSimpleName();

    /**
     * Filled only through bindBanners, or with three empty entities in the layout editor. The
     * adapter, the indicators and the show statistics all index it with a position taken modulo
     * its size.
     */
    public final List<BookStoreBannerEntity> bannerList = new ArrayList<>();
    /**
     * False when at most one banner is bound, which makes dispatchTouchEvent leave touches to the
     * default path.
     */
    public boolean hasMultipleItems = true;

    /**
     * Set only when attributes are given; a ColorDrawable attribute is turned into a rounded bar
     * of that color.
     */
    public Drawable selectedDrawable, unselectedDrawable;

    /**
     * indicatorSize read from attributes defaults to 0, which is below indicatorSizeThreshold, so
     * the indicators then use minIndicatorSize as a minimum instead of a forced square size.
     */
    public int indicatorSize, indicatorSpace, indicatorMargin;

    /*最小指示器的size*/
    public int minIndicatorSize;
    /*达到最小值的指示器的大小*/
    public int indicatorSizeThreshold;
    /*指示器的宽高圆角*/
    public int indicatorWidth, indicatorHeight, cornerRadius;
    /*指示器的向左向右偏移的百分比*/
    public float horizontalBias;
    /* 所在页面来源 */
    public int bannerFrom;

    /*圆角半径*/
    public int roundRadius;

    /**
     * RecyclerView 滚到控制，图片滚动控制
     */
    public boolean rvAutoPlaying = true;

    /*需要换色*/
    public boolean needChangeOverlayColor = false;

    /**
     * Without attributes no styled values are read, so intervalMillis, indicatorSize, bannerFrom
     * and the indicator drawables keep their defaults of 0 or null, showIndicator stays false and
     * horizontalBias stays 0.
     */
    public KMBookStoreBanner(Context context) {
        super(context);
        initAttributes(context, null);
    }

    public KMBookStoreBanner(Context context, AttributeSet attrs) {
        super(context, attrs);
        initAttributes(context, attrs);
    }

    public KMBookStoreBanner(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initAttributes(context, attrs);
    }

    /**
     * Sends a show event once per entity: the entity's counted flag stops repeats when the same
     * banner comes round again, whether by auto-play, by a swipe or in a later copy of the
     * repeated list.
     */
    private void setShowStatCode(int position) {
        if (position < 0 || bannerList.isEmpty()) {
            return;
        }
        // The argument only gates the call; the banner comes from currentPosition reduced to a
        // list index. With 3 banners and currentPosition 7, index 1 is reported.
        position = (currentPosition) % bannerList.size();
        BookStoreBannerEntity entity = bannerList.get(position);
        if (entity == null || entity.isCounted()) {
            return;
        }
        if (TextUtil.isEmpty(entity.getStat_code())) {
            return;
        }
        entity.setCounted(true);
        // The stat code carries an [action] placeholder, filled with _show here and with _click in
        // the adapter.
        StatisticsAgent.onEvent(entity.getStat_code().replace("[action]", "_show"),
                entity.getStat_params());
    }

    public void setShowIndicator(boolean showIndicator) {
        this.showIndicator = showIndicator;
    }

    public boolean isAutoPlayable() {
        return true;
    }

    /**
     * 数据绑定
     *
     * @param bookStoreBannerEntityList
     */
    synchronized public void bindBanners(List<? extends BookStoreBannerEntity> bookStoreBannerEntityList, BookstoreClickListener bookstoreClickListener) {
        // Set before the equality check, so a new listener takes effect even when the banners are
        // unchanged.
        clickListener = bookstoreClickListener;
        // An equal list skips the rebuild, so the scroll position and the auto-play state stay as
        // they are.
        if (bookStoreBannerEntityList != null && bannerList.size() == bookStoreBannerEntityList.size() && bannerList.equals(bookStoreBannerEntityList)) {
            return;
        }
        // A null list clears the banners and falls through to the single-item branch.
        bannerList.clear();
        if (bookStoreBannerEntityList != null) {
            bannerList.addAll(bookStoreBannerEntityList);
        }

        if (bannerList.size() > 1) {
            hasMultipleItems = true;
            indicatorContainer.setVisibility(VISIBLE);
            // Starting at the first item of the second copy leaves a full copy before it, so the
            // user can swipe backwards at once. The indicators show index 0, because the size
            // modulo itself is 0.
            currentPosition = bannerList.size();
            adapter.notifyDataSetChanged();
            recyclerView.scrollToPosition(currentPosition);
            // Before attachment, onAttachedToWindow starts play instead. setPlaying does nothing
            // if play is already scheduled, so a running timer keeps its schedule.
            if (isAttachedToWindow()) {
                setPlaying(true);
            }
        } else {
            hasMultipleItems = false;
            currentPosition = 0;
            adapter.notifyDataSetChanged();
            indicatorContainer.setVisibility(INVISIBLE);
            // With one banner or none the item count is at most 1, so canStartAutoPlay would
            // refuse to start anyway; when rvAutoPlaying is set, this call stops a loop left over
            // from an earlier, longer list.
            setPlaying(false);
        }
        // currentPosition is 0 or the list size here, and both map to the first banner.
        setShowStatCode(currentPosition);

        if (showIndicator) {
            // Rebuilt after the list changes so the number of indicators matches the banner count,
            // with the first one selected.
            buildIndicators();
        }
    }

    /**
     * 更新指示器选中状态
     */
    public final void updateIndicatorSelection() {
        // Each child is taken to be an AppCompatImageView added by buildIndicators. The one whose
        // index equals currentPosition modulo the banner count is selected: position 8 with 3
        // banners selects index 2.
        if (indicatorContainer != null && indicatorContainer.getChildCount() > 0) {
            for (int i = 0; i < indicatorContainer.getChildCount(); i++) {
                AppCompatImageView imageView = (AppCompatImageView) indicatorContainer.getChildAt(i);
                imageView.setImageDrawable(i == currentPosition % bannerList.size() ? selectedDrawable : unselectedDrawable);
            }
        }
    }


    /**
     * Claims drags along the carousel's axis from the parent, pauses auto-play while dragging and
     * resumes it on release.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (!hasMultipleItems) {
            return super.dispatchTouchEvent(ev);
        }
        int action = ev.getAction();
        int moveX, moveY, disX, disY;
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                touchDownX = (int) ev.getX();
                touchDownY = (int) ev.getY();
                // Blocks the parent from intercepting until the first move shows which way the
                // finger is going.
                getParent().requestDisallowInterceptTouchEvent(true);
                break;

            case MotionEvent.ACTION_MOVE:
                moveX = (int) ev.getX();
                moveY = (int) ev.getY();
                disX = moveX - touchDownX;
                disY = moveY - touchDownY;
                boolean disallowIntercept = false;
                // A drag belongs to the banner when its distance along the axis is more than half
                // the cross-axis distance. Horizontal example: dx 30 and dy 50 give 60 > 50, so
                // the banner keeps the drag; dx 20 and dy 50 give 40 < 50, so the parent may take
                // it.
                if (orientation == RecyclerView.HORIZONTAL && Math.abs(disX) * 2 > Math.abs(disY)) {
                    disallowIntercept = true;
                }

                if (orientation == RecyclerView.VERTICAL && Math.abs(disY) * 2 > Math.abs(disX)) {
                    disallowIntercept = true;
                }
                // Passing false hands a cross-axis drag back to the parent.
                getParent().requestDisallowInterceptTouchEvent(disallowIntercept);

                if (disallowIntercept) {
                    // Pausing keeps autoPlayRunnable from scrolling the list under the user's
                    // finger.
                    setPlaying(false);
                }

                break;

            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                // Restarting posts a fresh delay, so the next automatic step comes a full interval
                // after release.
                if (!autoPlayStarted) {
                    setPlaying(true);
                }
                break;
        }

        return super.dispatchTouchEvent(ev);
    }

    /**
     * 获取子布局ID
     *
     * @return
     */
    public int getItemLayoutResource() {
        // bannerFrom defaults to 1 when read from attributes but stays 0 without attributes, and 0
        // selects the second layout.
        if (bannerFrom == 1) {
            return R.layout.bookstore_ad_banner_view;
        }
        return R.layout.bookfriend_ad_banner_view;
    }

    /**
     * 获取布局ID，可由子类重写。
     *
     * @return
     */
    public int getLayoutResId() {
        // Inflated in initView, which expects this layout to contain app_recycler_view and
        // book_banner_linear_view.
        return R.layout.book_store_banner_view_layout;
    }

    public RecyclerView getRecyclerView() {
        return recyclerView;
    }

    @Override
    public void onAttachedToWindow() {
        // Marks the banner visible and starts play; with fewer than two banners canStartAutoPlay
        // keeps it stopped.
        super.onAttachedToWindow();
        LogCat.i("KMBookStoreBanner onAttachedToWindow", "");
        setVisibleOnScreen(true);
        setPlaying(true);
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        LogCat.i("KMBookStoreBanner onDetachedFromWindow", "");
        setVisibleOnScreen(false);
        // setAutoPlaying ignores rvAutoPlaying, so a running loop stops on detach even when
        // rvAutoPlaying is false.
        setAutoPlaying(false);
    }

    /**
     * On losing focus, the current play state is saved in windowFocusVisible before play stops; on
     * regaining focus, play resumes only if it was running then. Gaining focus while play was
     * stopped leaves it stopped.
     */
    @Override
    public void onWindowFocusChanged(boolean hasWindowFocus) {
        super.onWindowFocusChanged(hasWindowFocus);
        LogCat.i(String.format("BannerViewHolder hasWindowFocus = %s visible = %2s", hasWindowFocus, hasWindowFocus && windowFocusVisible), "");
        if (hasWindowFocus && windowFocusVisible) {
            setPlaying(true);
        } else if (!hasWindowFocus) {
            windowFocusVisible = autoPlayStarted;
            setPlaying(false);
        }
    }

    /**
     * 设置是否开始自动滚动
     *
     * @param start
     */
    public void setAutoPlaying(boolean start) {
        // Unlike setPlaying, this ignores rvAutoPlaying and removes any pending autoPlayRunnable
        // before posting, so it never leaves two posts queued.
        if (canStartAutoPlay(start)) {
            handler.removeCallbacks(autoPlayRunnable);
            handler.postDelayed(autoPlayRunnable, intervalMillis);
            autoPlayStarted = true;
        } else if (autoPlayStarted && !start) {
            // Clears every callback and message on this view's handler, not just autoPlayRunnable.
            handler.removeCallbacksAndMessages(null);
            autoPlayStarted = false;
        }
    }

    public void setBannerCanClick(boolean bannerCanClick) {
        this.bannerCanClick = bannerCanClick;
    }

    /**
     * 设置轮播间隔时长
     *
     * @param intervalMillis
     */
    public void setIndicatorInterval(int intervalMillis) {
        // Takes effect at the next post; a run already queued keeps the delay it was posted with.
        this.intervalMillis = intervalMillis;
    }

    /**
     * 设置是否需要换肤
     *
     * @param needChangeOverlayColor
     */
    public void setNeedChangeOverlayColor(boolean needChangeOverlayColor) {
        // Read when each view holder is created, so holders made before a change keep their old
        // overlay color.
        this.needChangeOverlayColor = needChangeOverlayColor;
    }

    /**
     * Binding, attachment, focus and touch all start and stop play here, and nothing happens while
     * rvAutoPlaying is false. It posts without removing an earlier post and relies on
     * autoPlayStarted to avoid stacking runs.
     */
    synchronized public void setPlaying(boolean start) {
        if (rvAutoPlaying) {
            if (canStartAutoPlay(start)) {
                handler.postDelayed(autoPlayRunnable, intervalMillis);
                autoPlayStarted = true;
            } else if (autoPlayStarted && !start) {
                handler.removeCallbacksAndMessages(null);
                autoPlayStarted = false;
            }
        }
    }

    /**
     * 设置 Recycler 的分列 vertical or horizontal
     *
     * @param orientation
     */
    public void setRecyclerOrientation(int orientation) {
        // Changes only the axis that dispatchTouchEvent compares drags against; the layout manager
        // keeps the orientation it was built with.
        this.orientation = orientation;
    }

    public void setRvAutoPlaying(boolean rvAutoPlaying) {
        this.rvAutoPlaying = rvAutoPlaying;
    }

    public void setVisibleOnScreen(boolean onScreen) {
        this.visibleOnScreen = onScreen;
    }

    /**
     * getItemCount returns 0 or 1 for fewer than two banners and at least 10 otherwise, so a count
     * above 2 means at least two banners. With 1 banner the count is 1 and play is refused; with 2
     * it is 10 and play may start.
     */
    public boolean canStartAutoPlay(boolean start) {
        return !autoPlayStarted && start && adapter != null && adapter.getItemCount() > 2;
    }

    /**
     * 创建指示器
     */
    public final void buildIndicators() {
        // Starts from an empty row so that repeated binds don't add extra indicators.
        indicatorContainer.removeAllViews();
        for (int i = 0; i < bannerList.size(); i++) {
            AppCompatImageView imageView = new AppCompatImageView(getContext());
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            // Half the gap on each side puts a full indicatorSpace between neighbouring
            // indicators.
            layoutParams.leftMargin = indicatorSpace / 2;
            layoutParams.rightMargin = indicatorSpace / 2;
            /*未定义尺寸的情况，使用默认尺寸，指定宽高则强行指定*/
            if (indicatorSize < indicatorSizeThreshold) {
                // With wrap_content the view takes the drawable's intrinsic size from
                // createIndicatorDrawable, with minIndicatorSize as a floor.
                imageView.setMinimumWidth(minIndicatorSize);
                imageView.setMinimumHeight(minIndicatorSize);
            } else {
                // A size at or above the threshold forces a square indicator of indicatorSize.
                layoutParams.height = indicatorSize;
                layoutParams.width = indicatorSize;
            }

            // Selecting the first one matches a fresh bind, where currentPosition is 0 or the
            // banner count, and both give index 0.
            imageView.setImageDrawable(i == 0 ? selectedDrawable : unselectedDrawable);

            indicatorContainer.addView(imageView, layoutParams);
        }
    }

    /**
     * Builds a rounded bar whose intrinsic size is indicatorWidth by indicatorHeight, with a 1px
     * TRANSLUCENT_BLACK outline, so it must run after initAttributes has set those sizes.
     */
    public final GradientDrawable createIndicatorDrawable(int color) {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setSize(indicatorWidth, indicatorHeight);
        drawable.setCornerRadius(cornerRadius);
        drawable.setColor(color);

        drawable.setStroke(1, TRANSLUCENT_BLACK);
        return drawable;
    }

    /**
     * 初始化属性
     *
     * @param context
     * @param attrs
     */
    public final void initAttributes(Context context, AttributeSet attrs) {
        // Set before the attributes are read: indicators default to dp_12 by dp_2 bars with dp_2
        // corners, and an indicatorSize below dp_4 counts as undefined.
        minIndicatorSize = KMScreenUtil.getDimensPx(context, R.dimen.dp_2);
        indicatorSizeThreshold = KMScreenUtil.getDimensPx(context, R.dimen.dp_4);
        indicatorHeight = minIndicatorSize;
        indicatorWidth = KMScreenUtil.getDimensPx(context, R.dimen.dp_12);

        cornerRadius = minIndicatorSize;
        if (attrs != null) {
            TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.KMBookStoreBanner);
            // The interval defaults to 5000 ms, and showIndicator and auto-play both default to
            // on.
            intervalMillis = typedArray.getInt(R.styleable.KMBookStoreBanner_bsb_interval, 5000);
            showIndicator = typedArray.getBoolean(R.styleable.KMBookStoreBanner_bsb_showIndicator, true);
            rvAutoPlaying = typedArray.getBoolean(R.styleable.KMBookStoreBanner_bsb_autoPlaying, true);

            Drawable selectedIndicator = typedArray.getDrawable(R.styleable.KMBookStoreBanner_bsb_indicatorSelectedSrc);
            Drawable unSelectIndicator = typedArray.getDrawable(R.styleable.KMBookStoreBanner_bsb_indicatorUnselectedSrc);

            // A missing attribute uses the default color, a plain color becomes a rounded bar in
            // that color, and any other drawable is used as given.
            if (selectedIndicator == null) {
                selectedDrawable = createIndicatorDrawable(ContextCompat.getColor(context, DEFAULT_INDICATOR_COLOR));
            } else if (selectedIndicator instanceof ColorDrawable) {
                int color = ((ColorDrawable) selectedIndicator).getColor();
                selectedDrawable = createIndicatorDrawable(color);
            } else {
                selectedDrawable = selectedIndicator;
            }

            if (unSelectIndicator == null) {
                unselectedDrawable = createIndicatorDrawable(TRANSLUCENT_WHITE);
            } else if (unSelectIndicator instanceof ColorDrawable) {
                int color = ((ColorDrawable) unSelectIndicator).getColor();
                unselectedDrawable = createIndicatorDrawable(color);
            } else {
                unselectedDrawable = unSelectIndicator;
            }

            orientation = typedArray.getInt(R.styleable.KMBookStoreBanner_bsb_orientation, RecyclerView.HORIZONTAL);
            indicatorSize = typedArray.getDimensionPixelSize(R.styleable.KMBookStoreBanner_bsb_indicatorSize, 0);
            indicatorSpace = typedArray.getDimensionPixelSize(R.styleable.KMBookStoreBanner_bsb_indicatorSpace,
                    KMScreenUtil.getDimensPx(context, R.dimen.dp_4));
            indicatorMargin = typedArray.getDimensionPixelSize(R.styleable.KMBookStoreBanner_bsb_indicatorMargin,
                    KMScreenUtil.getDimensPx(context, R.dimen.dp_20));
            // Gravity 0 places the indicator row at the left (bias 0), 2 places it at the right
            // (bias 1), and any other value centres it.
            int indicatorGravity = typedArray.getInt(R.styleable.KMBookStoreBanner_bsb_indicatorGravity, 1);
            bannerFrom = typedArray.getInt(R.styleable.KMBookStoreBanner_bsb_bannerFrom, 1);
            horizontalBias = 0.5f;/*居中显示*/
            if (indicatorGravity == 0) {
                horizontalBias = 0f;
            } else if (indicatorGravity == 2) {
                horizontalBias = 1f;
            }

            typedArray.recycle();
        }

        roundRadius = KMScreenUtil.getDimensPx(context, R.dimen.dp_12);

        // Must come after the attribute reads, because initView builds the layout manager from
        // orientation and applies horizontalBias to the indicator row.
        initView(context);
    }

    /**
     * Runs once from initAttributes; every later method relies on the recyclerView, adapter and
     * indicatorContainer set here.
     */
    public final void initView(Context context) {
        LayoutInflater.from(context).inflate(getLayoutResId(), this);
        recyclerView = (RecyclerView) findViewById(R.id.app_recycler_view);
        // With nested scrolling off, the banner's scrolling is not passed on to a nested-scrolling
        // parent.
        recyclerView.setNestedScrollingEnabled(false);
        indicatorContainer = (LinearLayout) findViewById(R.id.book_banner_linear_view);
        /*滚动之后自动将滚动项居中*/
        PagerSnapHelper snapHelper = new PagerSnapHelper();
        snapHelper.attachToRecyclerView(recyclerView);

        // Reverse layout is off, so position 0 is the first item along the chosen axis.
        layoutManager = new LinearLayoutManager(context, orientation, false);
        recyclerView.setLayoutManager(layoutManager);

        adapter = new BannerAdapter();
        recyclerView.setAdapter(adapter);

        // Resyncs currentPosition after swipes and snaps, so auto-play and the indicators continue
        // from where the list stopped.
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    int firstVisiblePosition = layoutManager.findFirstVisibleItemPosition();
                    int lastVisiblePosition = layoutManager.findLastVisibleItemPosition();
                    // Updates only once the snap has settled on a single item, when the first and
                    // last visible positions are equal, and skips the update if that item is
                    // already current.
                    if (firstVisiblePosition == lastVisiblePosition && currentPosition != lastVisiblePosition) {
                        currentPosition = lastVisiblePosition;
                        if (showIndicator) {
                            updateIndicatorSelection();
                        }
                    }
                    // Runs on every idle state; the counted flag in setShowStatCode limits each
                    // banner to one show event.
                    setShowStatCode(currentPosition);
                }
            }
        });

        indicatorContainer.setOrientation(LinearLayout.HORIZONTAL);
        indicatorContainer.setGravity(Gravity.CENTER);
        // The cast resolves to ConstraintLayout.LayoutParams, so the indicator row must be a
        // direct child of this view; the bias is set on the existing params object.
        LayoutParams layoutParams = (LayoutParams) indicatorContainer.getLayoutParams();
        layoutParams.horizontalBias = horizontalBias;

        recyclerView.setFocusable(false);
        // In the layout editor, three empty entities give the preview three indicators without
        // going through bindBanners.
        if (isInEditMode()) {
            for (int i = 0; i < 3; i++) {
                BookStoreBannerEntity bookStoreBanner = new BookStoreBannerEntity();
                bannerList.add(bookStoreBanner);
            }

            buildIndicators();
        }
    }


    /**
     * Shows bannerList repeated five times when it has two or more items, so from the starting
     * position set in bindBanners there is room to swipe either way.
     */
    public class BannerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        public class BannerViewHolder extends RecyclerView.ViewHolder {
            public final KMImageView imageView;

            /**
             * The overlay color is chosen once per holder from the theme config: the remote
             * theme's background color when needChangeOverlayColor is set and the theme is remote,
             * otherwise a fixed color resource.
             */
            public BannerViewHolder(View itemView) {
                super(itemView);
                imageView = itemView.findViewById(R.id.banner_image_view);
                AppThemeEntity appThemeEntity = ConfigManager.getInstance().getThemeConfig();
                if (needChangeOverlayColor && appThemeEntity.isRemoteTheme()) {
                    imageView.setRoundingParams(appThemeEntity.getBgColor(), roundRadius, roundRadius, roundRadius, roundRadius);
                } else {
                    imageView.setRoundingParams(ContextCompat.getColor(getContext(), R.color.color_f5f5f5), roundRadius, roundRadius, roundRadius, roundRadius);
                }
            }
        }

        @Override
        public int getItemCount() {
            // Fewer than two banners are shown as they are; otherwise there are five copies, so 3
            // banners give 15 items.
            return bannerList.size() < 2 ? bannerList.size() : 5 * bannerList.size();
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            // Taking the position modulo the banner count maps each copy back to its banner: with
            // 3 banners, positions 1, 4 and 13 all show banner 1.
            BookStoreBannerEntity bannerEntity = bannerList.get(position % bannerList.size());
            BannerViewHolder bannerViewHolder = (BannerViewHolder) holder;
            bannerViewHolder.imageView.setImageURI(TextUtil.replaceNullString(bannerEntity.getImage_link(), ""));
            // A new listener on each bind captures this position's entity, so a recycled view
            // never opens the banner it showed before.
            bannerViewHolder.imageView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Taps filtered out as too fast send neither statistics nor a click.
                    if (ClickUtil.isFastClick()) {
                        return;
                    }
                    /*处理埋点*/
                    if (TextUtil.isNotEmpty(bannerEntity.getStat_code())) {
                        // Statistics are sent before the clickability check, so they are recorded
                        // even when bannerCanClick is false or the jump URL is empty.
                        StatisticsAgent.onEvent(bannerEntity.getStat_code().replace("[action]", "_click"),
                                bannerEntity.getStat_params());
                    }
                    if (TextUtil.isNotEmpty(bannerEntity.getBannersStatisticalCodeNew())) {
                        StatisticsAgent.onEventNew(bannerEntity.getBannersStatisticalCodeNew()
                                .replace("[action]", "_click"));
                    }

                    if (isBannerCanClick() && !TextUtil.isEmpty(bannerEntity.getJump_url())
                            && clickListener != null) {
                        clickListener.onBannerClick(bannerEntity);
                    }
                }
            });
        }


        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            // Uses this view's context and the layout chosen by bannerFrom; attachToRoot is false
            // because RecyclerView adds the item view itself.
            View itemView = LayoutInflater.from(KMBookStoreBanner.this.getContext())
                    .inflate(getItemLayoutResource(), parent, false);
            return new BannerViewHolder(itemView);
        }
    }
}
