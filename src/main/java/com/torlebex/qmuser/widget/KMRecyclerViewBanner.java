/*
 * Shows a list of banner items as a paging, endlessly looping carousel with a row of dot
 * indicators along its bottom edge. A RecyclerView with a PagerSnapHelper holds the pages; once
 * there are two or more items, the adapter reports Integer.MAX_VALUE positions and maps each one
 * back to a data index with position % size. A Handler reposts autoScrollTask to advance one page
 * per interval. That playback is started and stopped by data changes, window attach and focus, and
 * touches. currentPosition is shared by the timer, the scroll listener, the dots and click
 * callbacks, and each turns it into a data index the same way.
 */
package com.torlebex.qmuser.widget;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Handler;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.PagerSnapHelper;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SnapHelper;

import com.torlebex.qmres.R;
import com.torlebex.qmres.imageview.KMImageView;
import com.torlebex.qmutil.devices.KMScreenUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * KMRecyclerViewBanner
 * 基于RecyclerView封装的广告轮播控件
 */
public class KMRecyclerViewBanner extends FrameLayout {
    public RecyclerView recyclerView;
    public LinearLayout indicatorContainer;
    public LinearLayoutManager layoutManager;
    public RecyclerView.Adapter adapter;

    /**
     * Only the size and equality of these items are used here; image URLs are fetched from
     * switchListener by data index, from 0 to size - 1.
     */
    public List<Object> bannerData = new ArrayList<>();
    public BannerUrlProvider switchListener;

    /**
     * The data index is always derived as currentPosition % bannerData.size(), so the adapter
     * position can grow without wrapping the data.
     */
    public int currentPosition;//RecyclerView中的当前position
    /**
     * Built with no Looper argument, so it posts to the thread that constructs the view;
     * removeCallbacksAndMessages(null) below clears everything queued on it, not only
     * autoScrollTask.
     */
    public Handler handler = new Handler();
    /**
     * The playing flag makes repeated start calls post the task only once and repeated stop calls
     * do nothing.
     */
    private synchronized void setPlaying(boolean playing) {
        // When autoPlaying is false this method cannot start play, but it can still pause play
        // that is already running.
        if (!autoPlaying && playing) {
            return;
        }
        // Because getItemCount returns the data size below two and Integer.MAX_VALUE otherwise,
        // this count test passes only when there are at least two items.
        if (!this.playing && playing && adapter != null && adapter.getItemCount() > 2) {
            handler.postDelayed(autoScrollTask, interval);
            this.playing = true;
        } else {
            if (this.playing && !playing) {
                //暂停或停止
                handler.removeCallbacksAndMessages(null);
                this.playing = false;
            }
        }
    }

    public boolean autoPlaying = true;
    public int interval;//轮播时间间隔
    public Runnable autoScrollTask = new Runnable() {
        @Override
        public void run() {
            if (layoutManager != null) {
                // Resyncing from the layout manager makes the next step start from the page the
                // user left, even after a manual swipe.
                currentPosition = layoutManager.findFirstVisibleItemPosition();
            }
            // Example: first visible position 3 with three items scrolls to 4, whose data index is
            // 4 % 3 = 1.
            recyclerView.smoothScrollToPosition(++currentPosition);
            if (showIndicator) {
                updateIndicatorSelection();
            }
            //注意：递归调用是在下一个时间间隔的消息队列中，并不是循环
            handler.postDelayed(this, interval);
        }
    };

    /**
     * False when there are fewer than two items; dispatchTouchEvent then skips all its gesture
     * handling.
     */
    public boolean multiple = true;
    //触摸抬起后置为true，滚动停止时重置为false
    public boolean userTouched;

    /**
     * dispatchTouchEvent滑动处理
     */
    public int touchDownX;
    public int touchDownY;

    /**
     * Read by the layout manager when it is built and by the drag-direction test in
     * dispatchTouchEvent.
     */
    public int orientation = RecyclerView.HORIZONTAL;
    public boolean showIndicator;

    public boolean bannerCanClick = true; // 轮播图是否可以点击

    /**
     * Zero unless set from attributes; createIndicators applies it only when it is at least 4dp.
     */
    public int indicatorSize; // 指示器大小
    public int indicatorSpace; // 指示器间间距
    public static final int UNSELECTED_COLOR = 0x50FFFFFF;  // 未选中时的color
    public static final int SELECTED_COLOR = 0xFFFF9744;    // 选中时的color
    public Drawable selectedIndicator;
    public Drawable unselectedIndicator;
    /**
     * Used as both side length and corner radius, which rounds the square into a dot.
     */
    public static final int INDICATOR_SIZE_DP = 6; // 指示器大小默认6dp

    public static final int TYPE_IMAGE = 0;
    public static final int TYPE_IMAGE_ALT = 1;
    public static final int TYPE_TWO_CARD = 2;
    public static final int TYPE_THREE_CARD = 3;
    /**
     * Chooses the page layout in onCreateViewHolder; TYPE_IMAGE and TYPE_IMAGE_ALT share the same
     * code-built image view.
     */
    public int bannerType;

    /**
     * Each constructor ends in initView; with no attributes only the interval and default dot
     * drawables are set.
     */
    public KMRecyclerViewBanner(Context context) {
        super(context);
        initView(context, null);
    }

    public KMRecyclerViewBanner(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context, attrs);
    }

    public KMRecyclerViewBanner(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context, attrs);
    }
    public final int dp2px(int dp) {
        // Uses the system display metrics and truncates: at density 2.75, 6dp gives 16.5, stored
        // as 16.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, Resources.getSystem().getDisplayMetrics());
    }

    public final GradientDrawable createIndicatorDrawable(int color) {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setSize(dp2px(INDICATOR_SIZE_DP), dp2px(INDICATOR_SIZE_DP));
        drawable.setCornerRadius(dp2px(INDICATOR_SIZE_DP));
        drawable.setColor(color);
        return drawable;
    }

    public final void initView(Context context, AttributeSet attrs) {
        int margin = dp2px(8);
        int indicatorPosition = Gravity.CENTER;
        if (attrs != null) {
            // The TypedArray must be recycled once read, which happens after the gravity switch.
            TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.KMRecyclerViewBanner);

            //设置属性值TypedArray
            interval = ta.getInt(R.styleable.KMRecyclerViewBanner_rvb_interval, 5000);
            showIndicator = ta.getBoolean(R.styleable.KMRecyclerViewBanner_rvb_showIndicator, true);
            autoPlaying = ta.getBoolean(R.styleable.KMRecyclerViewBanner_rvb_autoPlaying, true);
            final Drawable selectedIndicator = ta.getDrawable(R.styleable.KMRecyclerViewBanner_rvb_indicatorSelectedSrc);
            final Drawable unselectedIndicator = ta.getDrawable(R.styleable.KMRecyclerViewBanner_rvb_indicatorUnselectedSrc);
            // A missing drawable falls back to the default color, a plain color becomes a dot of
            // that color, and any other drawable is used unchanged.
            if (selectedIndicator == null) {
                this.selectedIndicator = createIndicatorDrawable(SELECTED_COLOR);
            } else if (selectedIndicator instanceof  ColorDrawable) {
                this.selectedIndicator = createIndicatorDrawable(((ColorDrawable) selectedIndicator).getColor());
            } else {
                this.selectedIndicator = selectedIndicator;
            }
            if (unselectedIndicator == null) {
                this.unselectedIndicator = createIndicatorDrawable(UNSELECTED_COLOR);
            } else if (unselectedIndicator instanceof ColorDrawable) {
                this.unselectedIndicator = createIndicatorDrawable(((ColorDrawable) unselectedIndicator).getColor());
            } else {
                this.unselectedIndicator = unselectedIndicator;
            }
            orientation = ta.getInt(R.styleable.KMRecyclerViewBanner_rvb_orientation, RecyclerView.HORIZONTAL);
            indicatorSize = ta.getDimensionPixelSize(R.styleable.KMRecyclerViewBanner_rvb_indicatorSize, 0);
            indicatorSpace = ta.getDimensionPixelSize(R.styleable.KMRecyclerViewBanner_rvb_indicatorSpace, dp2px(4));
            bannerType = ta.getInt(R.styleable.KMRecyclerViewBanner_rvb_bannerType, TYPE_IMAGE);

            margin = ta.getDimensionPixelSize(R.styleable.KMRecyclerViewBanner_rvb_indicatorMargin, dp2px(8));
            // 0 maps to start, 1 to center and 2 to end; any other value keeps the CENTER set
            // above.
            int indicatorGravity = ta.getInt(R.styleable.KMRecyclerViewBanner_rvb_indicatorGravity, 1);

            switch (indicatorGravity) {
                case 0:
                    indicatorPosition = Gravity.START;
                    break;
                case 1:
                    indicatorPosition = Gravity.CENTER;
                    break;
                case 2:
                    indicatorPosition = Gravity.END;
                    break;
            }
            ta.recycle();
        } else {
            // showIndicator and indicatorSpace keep their field defaults of false and 0 here, so a
            // banner built in code gets no dots until setShowIndicator(true) is called before data
            // is set.
            interval = 5000;
            selectedIndicator = createIndicatorDrawable(SELECTED_COLOR);
            unselectedIndicator = createIndicatorDrawable(UNSELECTED_COLOR);
        }
        recyclerView = new RecyclerView(context);
        indicatorContainer = new LinearLayout(context);

        // Makes every fling settle on exactly one page, so at rest one item fills the view.
        SnapHelper snapHelper = new PagerSnapHelper();
        snapHelper.attachToRecyclerView(recyclerView);

        // The layout manager takes orientation here. setRecyclerOrientation after construction
        // updates both the layout manager and the direction used by the touch test.
        layoutManager = new LinearLayoutManager(context, orientation, false);
        recyclerView.setLayoutManager(layoutManager);
        adapter = new BannerAdapter();
        recyclerView.setAdapter(adapter);
        // Keeps currentPosition and the dots in step with scrolls the user finished by hand.
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    int findFirstVisibleItemPosition = ((LinearLayoutManager) recyclerView.getLayoutManager()).findFirstVisibleItemPosition();
                    int findLastVisibleItemPosition = ((LinearLayoutManager) recyclerView.getLayoutManager()).findLastVisibleItemPosition();
                    //如果静止状态下两个id是同一个，表示真正滚动完成了
                    if (findFirstVisibleItemPosition == findLastVisibleItemPosition) {
                        if (currentPosition != findLastVisibleItemPosition) {
                            currentPosition = findLastVisibleItemPosition;
                            if (showIndicator) {
                                updateIndicatorSelection();
                                userTouched = false;
                            }
                        }
                    }
                }
            }
        });

        //初始化Indicator容器
        indicatorContainer.setOrientation(LinearLayout.HORIZONTAL);
        indicatorContainer.setGravity(Gravity.CENTER);
        LayoutParams rvLayoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        LayoutParams containerLayoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        // Pins the dot row to the bottom, aligned horizontally as chosen above, with 4dp extra
        // space below it.
        containerLayoutParams.gravity = Gravity.BOTTOM | indicatorPosition;
        containerLayoutParams.setMargins(margin, margin, margin, margin + KMScreenUtil.dpToPx(getContext(), 4));
        recyclerView.setFocusable(false);
        addView(recyclerView, rvLayoutParams);
        addView(indicatorContainer, containerLayoutParams);
        // The layout preview gets three placeholder items so its dot row can be drawn without real
        // data.
        if (isInEditMode()) {
            for (int i = 0; i < 3; i++) {
                bannerData.add("");
            }
            createIndicators();
        }
    }
    public boolean playing;

    /**
     * Unlike setPlaying, this ignores the autoPlaying flag; removing the task first keeps two
     * copies of it from being queued.
     */
    public void setAutoPlaying(boolean isAutoPlaying) {
        if (!playing && isAutoPlaying && adapter != null && adapter.getItemCount() > 2) {
            handler.removeCallbacks(autoScrollTask);
            handler.postDelayed(autoScrollTask, interval);
            playing = true;
        } else {
            if (playing && !isAutoPlaying) {
                //暂停或停止
                handler.removeCallbacksAndMessages(null);
                playing = false;
            }
        }
    }

    public void setRvAutoPlaying(boolean isAutoPlaying) {
        // Only changes the flag read by setPlaying; a scroll that is already queued keeps running.
        autoPlaying = isAutoPlaying;
    }

    public void setShowIndicator(boolean showIndicator) {
        this.showIndicator = showIndicator;
    }

    /**
     * 设置轮播图的数据
     */
    public synchronized void setRvBannerData(List data) {
        // An equal list of the same size returns early, so pages and dots are not rebuilt for
        // unchanged data.
        if (bannerData != null && data != null && bannerData.size() == data.size()) {
            if (bannerData.equals(data)) {
                return;
            }
        }
        bannerData.clear();
        if (data != null) {
            bannerData.addAll(data);
        }

        if (bannerData.size() > 1) {
            multiple = true;
            indicatorContainer.setVisibility(VISIBLE);
            // Starting at an adapter position equal to the size maps to data index 0 and leaves
            // pages before it, so swiping backward works at once; three items start at position 3.
            currentPosition = bannerData.size();
            adapter.notifyDataSetChanged();
            recyclerView.scrollToPosition(currentPosition);
            // When detached, playback is left to onAttachedToWindow.
            if (isAttachedToWindow()) {
                setPlaying(true);
            }
        } else {
            // With zero or one item the list is not looped and the dots are hidden.
            multiple = false;
            currentPosition = 0;
            adapter.notifyDataSetChanged();
            indicatorContainer.setVisibility(GONE);
            setPlaying(false);
        }

        // Dots are rebuilt only when enabled, so a later setShowIndicator(true) alone does not
        // create them.
        if (showIndicator) {
            createIndicators();
        }
    }

    /**
     * 根据dataList更新小圆点个数
     */
    public final void createIndicators() {
        // Each call replaces every dot, and the first is marked selected to match the start
        // position set in setRvBannerData.
        indicatorContainer.removeAllViews();
        for (int i = 0; i < bannerData.size(); i++) {
            AppCompatImageView imageView = new AppCompatImageView(getContext());
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            // Each dot takes half the spacing on both sides, so neighbours end up indicatorSpace
            // apart.
            params.leftMargin = indicatorSpace / 2;
            params.rightMargin = indicatorSpace / 2;
            // Sizes below 4dp leave the dot at its drawable's own size, with a 2dp minimum.
            if (indicatorSize >= dp2px(4)) {
                params.height = params.width = indicatorSize;
            } else {
                imageView.setMinimumWidth(dp2px(2));
                imageView.setMinimumHeight(dp2px(2));
            }
            imageView.setImageDrawable(i == 0 ? selectedIndicator : unselectedIndicator);
            indicatorContainer.addView(imageView, params);
        }
    }

    /**
     * 更新指示器的选中状态
     */
    public final void updateIndicatorSelection() {
        // With no dots there is nothing to update, and returning here also keeps the modulo below
        // from dividing by a zero size.
        if (indicatorContainer == null || indicatorContainer.getChildCount() <= 0) {
            return;
        }
        for (int i = 0; i < indicatorContainer.getChildCount(); i++) {
            AppCompatImageView imageView = (AppCompatImageView) indicatorContainer.getChildAt(i);
            // Example: currentPosition 7 with three items selects dot 7 % 3 = 1.
            imageView.setImageDrawable(i == currentPosition % bannerData.size() ? selectedIndicator : unselectedIndicator);
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (!multiple) {
            return super.dispatchTouchEvent(ev);
        }
        // Movement is measured from the ACTION_DOWN point to decide whether the parent may take
        // over the gesture.
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                touchDownX = (int) ev.getX();
                touchDownY = (int) ev.getY();
                //按下的时候父布局不要干预(但你按住不动，还是会传递到父布局的),不能设置false,因为在ACTION_UP的时候会无效
                getParent().requestDisallowInterceptTouchEvent(true);
                break;
            case MotionEvent.ACTION_MOVE:
                int touchMoveX = (int) ev.getX();//当前手指移动的坐标值
                int touchMoveY = (int) ev.getY();
                int disX = touchMoveX - touchDownX;
                int disY = touchMoveY - touchDownY;
                //事件分发机制：
                //这个大前提一旦我们决定对某个事件进行了干预的请求(requestDisallowInterceptTouchEvent(true)),如突然将它拦截（或者强制不拦截），之后的事件还是会被继续分发过来的
                //当你请求干预的时候，在当前层 dispatchTouchEvent 之前的，不能阻拦
                //1,如果沿轮播方向滑动了，那么今后的动作事件我们就变为由自己来处理，不要让父容器拦截了，
                //2,否则今后的事件就交由父容器处理，去拦截吧
                boolean intercept = false;
                // A drag counts as along the carousel axis when that axis moves more than half as
                // far as the cross axis: horizontally, dx 30 and dy 40 give 60 > 40.
                if (orientation == RecyclerView.HORIZONTAL && Math.abs(disX) * 2 > Math.abs(disY)) {
                    intercept = true;
                }
                if (orientation == RecyclerView.VERTICAL && Math.abs(disY) * 2 > Math.abs(disX)) {
                    intercept = true;
                }
                getParent().requestDisallowInterceptTouchEvent(intercept);
                if (intercept) {
                    // Playback stops during the drag so the timer does not scroll against the
                    // finger.
                    setPlaying(false);
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Lifting or cancelling restarts playback only if it had stopped, which setPlaying
                // still blocks when autoPlaying is false.
                if (!playing) {
                    userTouched = true;
                    setPlaying(true);
                }
                break;
        }
        return super.dispatchTouchEvent(ev);
    }

    public class BannerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        @Override
        public int getItemCount() {
            // Two or more items report Integer.MAX_VALUE so the list never runs out of pages in
            // either direction; fewer items are shown one to one.
            if (bannerData == null) {
                return 0;
            } else {
                return bannerData.size() < 2 ? bannerData.size() : Integer.MAX_VALUE;
            }
        }

        @Override
        public void onBindViewHolder(@NonNull final RecyclerView.ViewHolder holder, final int position) {
            // The image types find the view by the id set in onCreateViewHolder; the card types
            // use the image held by BannerViewHolder.
            if (bannerType == TYPE_IMAGE || bannerType == TYPE_IMAGE_ALT) {
                final KMImageView imageView = holder.itemView.findViewById(R.id.rvb_banner_image_view_id);
                if (switchListener != null) {
                    // No URL is loaded while no provider is set; the view keeps whatever it showed
                    // before.
                    imageView.setImageURI(switchListener.getPostionUrl(position % bannerData.size()));
                }
            } else if (holder instanceof BannerViewHolder) {
                if (switchListener != null) {
                    ((BannerViewHolder) holder).imageView.setImageURI(switchListener.getPostionUrl(position % bannerData.size()));
                }
            }
        }

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            // The parent width is passed to the three-card holder to size its image before layout.
            int width = 0;
            if (parent != null) {
                width = parent.getWidth();
            }
            if (bannerType == TYPE_TWO_CARD) {
                View itemView = LayoutInflater.from(getContext()).inflate(R.layout.km_ui_ad_banner_view_two, parent, false);
                return new BannerViewHolder(itemView, width);
            } else if (bannerType == TYPE_THREE_CARD) {
                View itemView = LayoutInflater.from(getContext()).inflate(R.layout.km_ui_ad_banner_view_three, parent, false);
                return new BannerViewHolder(itemView, width);
            }
            // Image types are built in code filling the page, with the id that onBindViewHolder
            // looks up.
            KMImageView view = new KMImageView(parent.getContext());
            view.setPlaceholderImage(R.drawable.banner_placeholder);
            view.setLayoutParams(new RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, RecyclerView.LayoutParams.MATCH_PARENT));
            view.setId(R.id.rvb_banner_image_view_id);
            view.setScaleType(ImageView.ScaleType.CENTER_CROP);
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (isBannerCanClick() && onBannerClickListener != null) {
                        // The reported index comes from currentPosition, the page the banner
                        // tracks as current, not from this view's own adapter position.
                        onBannerClickListener.onClick(currentPosition % bannerData.size());
                    }
                }
            });
            return new RecyclerView.ViewHolder(view) {
            };
        }

        /**
         * 适配 banner_two 和 banner_three 样式
         */
        public class BannerViewHolder extends RecyclerView.ViewHolder {
            public KMImageView imageView;
            public FrameLayout mainView;

            /**
             * For the three-card layout the image is given a fixed size: its width is the parent
             * width minus 28dp, or the banner's own width when the parent reports 0, and its
             * height is 130dp.
             */
            public BannerViewHolder(@NonNull View itemView, final int width) {
                super(itemView);
                mainView = itemView.findViewById(R.id.km_ui_banner_main_view);
                imageView = itemView.findViewById(R.id.km_ui_banner_image_view);
                if (bannerType == TYPE_THREE_CARD) {
                    ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                            ViewGroup.LayoutParams.WRAP_CONTENT);
                    mainView.setLayoutParams(layoutParams);

                    int totalWidth = getWidth();
                    if (width > 0) {
                        totalWidth = width;
                    }
                    FrameLayout.LayoutParams layoutParams1 = new FrameLayout.LayoutParams(
                            totalWidth - KMScreenUtil.dpToPx(getContext(), 28),
                            KMScreenUtil.dpToPx(getContext(), 130));
                    // If setting the centered params throws, they are applied again centered only
                    // horizontally.
                    try {
                        layoutParams1.gravity = Gravity.CENTER;
                        imageView.setLayoutParams(layoutParams1);
                    } catch (Exception e) {
                        layoutParams1.gravity = Gravity.CENTER_HORIZONTAL;
                        imageView.setLayoutParams(layoutParams1);
                    }
                }
                super.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (isBannerCanClick() && onBannerClickListener != null){
                            onBannerClickListener.onClick(currentPosition % bannerData.size());
                        }
                    }
                });
            }
        }
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Playback follows visibility: started when attached or focused, stopped when detached or
        // unfocused.
        setPlaying(true);
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        setPlaying(false);
    }

    @Override
    public void onWindowFocusChanged(boolean hasWindowFocus) {
        super.onWindowFocusChanged(hasWindowFocus);
        if (hasWindowFocus) {
            setPlaying(true);
        } else {
            setPlaying(false);
        }
    }

    public RecyclerView getRecyclerView() {
        return recyclerView;
    }

    public boolean isBannerCanClick() {
        return bannerCanClick;
    }

    public void setBannerCanClick(boolean bannerCanClick) {
        this.bannerCanClick = bannerCanClick;
    }

    /**
     * 设置自动轮播的时间间隔
     *
     * @param millisecond 毫秒
     */
    public void setIndicatorInterval(int millisecond) {
        // The new value applies from the next post, because a task already queued keeps its
        // earlier delay.
        this.interval = millisecond;
    }

    public OnBannerClickListener onBannerClickListener;

    public void setOnRvBannerClickListener(OnBannerClickListener onRvBannerClickListener) {
        this.onBannerClickListener = onRvBannerClickListener;
    }

    public void setOnSwitchRvBannerListener(BannerUrlProvider switchListener) {
        this.switchListener = switchListener;
    }

    /**
     * 设置Banner轮播图方式，横向或纵向
     */
    public void setRecyclerOrientation(int orientation) {
        this.orientation = orientation;
        layoutManager.setOrientation(orientation);
    }

    /**
     * 轮播图点击事件回调接口<br>
     */
    public interface OnBannerClickListener {
        /**
         * 当轮播图被点击的时候回调
         *
         * @param position 点击的index
         */
        void onClick(int position);
    }

    /**
     * 轮播图image url提供接口
     */
    public interface BannerUrlProvider {
        /**
         * 获取item中轮播图url
         *
         * @param position 需要获取的index
         * @return 对应条目的url
         */
        String getPostionUrl(int position);
    }
}
