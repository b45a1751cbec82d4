/*
 * Hosts the reader's page views as a ViewGroup and hands layout, measuring, scrolling, drawing
 * order and layout params to a ReaderLayoutManager. Page views come from the inner Recycler, which
 * reuses cached holders or asks the DataAdapter for new ones. setAdapter, setLayoutManager and
 * requestRefreshLayout record a reason in layoutState and request layout. onLayout then runs
 * layoutChildren with the recycler and that state, and finishLayout resets it to idle. Touches
 * pass through a gesture detector, the selection gesture handler and registered item touch
 * listeners, and page events fan out through a PageChangeDispatcher.
 */
package com.torlebex.qmreader.reader.widget.read;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Interpolator;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.Px;
import androidx.core.view.GestureDetectorCompat;

import java.util.ArrayList;

import org.geometerplus.zlibrary.ui.android.util.ZLAndroidColorUtil;

import unnamed.DataAdapter;
import unnamed.ReaderBackgroundDrawable;
import unnamed.ReaderClickListener;
import unnamed.ReaderSettings;
import unnamed.OnItemTouchListener;
import unnamed.SelectionGestureHandler;
import com.torlebex.newreader.selection.SelectionHelper;
import unnamed.UnderlineHelper;
import unnamed.BackgroundBitmapCache;

/**
 * 阅读器 container ViewGroup
 */
public class ReaderView extends ViewGroup {
    public static final int SCROLL_STATE_IDLE = 0;
    public static final int SCROLL_STATE_DRAGGING = 1;
    public static final int SCROLL_STATE_SETTLING = 2;
    /**
     * Integer.MIN_VALUE marks "no page"; dispatchPageSelected never stores it in currentPosition.
     */
    public static final int NO_POSITION = Integer.MIN_VALUE;
    /**
     * Null until setLayoutManager runs; onLayout and onTouchEvent bail out while it is null, but
     * the scroll checks, drawing order and layout param overrides call it directly.
     */
    public ReaderLayoutManager layoutManager;
    /**
     * Replaced by the new manager's getScroller() on every setLayoutManager call; setScrollState
     * calls it without a null check.
     */
    public PageTouchScroller animationProvider;
    /**
     * Shared with the layout manager through setRecycler and emptied whenever the layout manager
     * changes.
     */
    public final Recycler recycler = new Recycler();
    /**
     * Read by the layout manager during layoutChildren and reset to idle by finishLayout after
     * every layout pass.
     */
    public LayoutState layoutState = new LayoutState();
    public final ArrayList<OnItemTouchListener> itemTouchListeners = new ArrayList<>();
    /**
     * Serves the gesture detector as both gesture and double-tap listener, and also receives
     * up/cancel notices and events the detector does not handle.
     */
    public SelectionGestureHandler touchHandler = new SelectionGestureHandler(this);
    public SelectionHelper selectionHelper = new SelectionHelper(this);
    public UnderlineHelper underlineHelper = new UnderlineHelper(this);
    public GestureDetectorCompat gestureDetector;
    public DataAdapter adapter;
    public ReaderBackgroundDrawable backgroundDrawable;
    /**
     * When true, updateBackground paints the cached bitmap behind the pages; when false it clears
     * the view background while children exist.
     */
    public boolean drawBackground = false;
    public int bottomOverlap;
    public PageChangeDispatcher pageChangeDispatcher;
    public int scrollState;
    /**
     * The last position reported as newly selected; used to tell a real page change from a repeat.
     */
    public int currentPosition = NO_POSITION;
    public ReaderClickListener readerClickListener;
    public boolean windowFocus = true;
    /**
     * Set when the layout manager is swapped and cleared by the next ACTION_DOWN, so the remainder
     * of an earlier gesture is ignored.
     */
    public boolean touchBlocked = false;
    /**
     * Off while an ad laid over the page takes the touches; menuEnable off while a tap must not
     * open the reader menu.
     */
    private boolean scrollEnable = true, menuEnable = true;
    /**
     * All three constructors finish in initView, so the dispatcher, background and gesture
     * detector exist before any other call.
     */
    public ReaderView(Context context) {
        super(context);
        initView();
    }

    public ReaderView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public ReaderView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    /**
     * 平滑滚动指定的距离。
     *
     * @param interpolator 滚动使用的插值器,可为null
     * @param duration     动画持续时间,毫秒为单位
     */
    public void smoothScrollWithInterpolator(@Px int dx, @Px int dy, @Nullable Interpolator interpolator, int duration, boolean intercept) {
        ReaderLayoutManager layoutManager = getLayoutManager();
        if (layoutManager != null) {
            // Does nothing without a layout manager; how a null interpolator or a duration of -1
            // is handled is up to the layout manager.
            layoutManager.smoothScrollBy(dx, dy, interpolator, duration, intercept);
        }
    }

    public void flingWithDirection(int velocityX, int velocityY, int landscapeRotation) {
        ReaderLayoutManager layoutManager = getLayoutManager();
        if (layoutManager == null) {
            return;
        }
        layoutManager.flingTo(velocityX, velocityY, landscapeRotation);
    }

    /**
     * 停止页面翻页动画
     */
    public void stopScrollAnimation() {
        PageTouchScroller animationProvider = getAnimationProvider();
        if (animationProvider != null) {
            animationProvider.stopScroll();
        }
    }

    /**
     * 触摸屏幕抬起
     */
    public void notifyTouchUp(boolean initiative) {
        if (pageChangeDispatcher != null) {
            pageChangeDispatcher.touchUp(initiative);
        }
    }

    /**
     * 从屏幕中移除当前子view,并加入缓存.
     */
    public void detachAndRecycleChild(int index, @NonNull Recycler recycler) {
        // The child is detached rather than removed, and its holder then goes through
        // recycleViewHolder, so the adapter is told before the holder is cached.
        View child = getChildAt(index);
        detachViewFromParent(child);
        recycleViewHolder(recycler, viewHolderOf(child));
    }

    /**
     * 分发广告页滑动事件
     */
    public void dispatchAdPageScrolled(int position, float positionOffsetPixels) {
        if (pageChangeDispatcher != null) {
            pageChangeDispatcher.onAdPageScrolled(position, positionOffsetPixels);
        }
    }

    @Override
    public void draw(Canvas c) {
        // Runs before every draw so that a new bitmap in BackgroundBitmapCache is picked up
        // without an explicit call.
        updateBackground();
        super.draw(c);
    }

    public final boolean dispatchItemTouch(MotionEvent ev) {
        // Every listener sees every event, and the method always returns true, so onTouchEvent
        // consumes the gesture once it reaches this point.
        final int count = itemTouchListeners.size();
        for (int i = 0; i < count; i++) {
            OnItemTouchListener listener = itemTouchListeners.get(i);
            listener.onTouchEvent(this, ev);
        }
        return true;
    }

    public final boolean interceptItemTouch(MotionEvent ev) {
        int action = ev.getAction();
        int listenerCount = itemTouchListeners.size();

        for (int i = 0; i < listenerCount; i++) {
            OnItemTouchListener itemTouchListener = itemTouchListeners.get(i);
            // The first listener that asks to intercept stops the loop. For ACTION_CANCEL the
            // listener is still called first, but the result is ignored, so every listener sees
            // the cancel and nothing is intercepted.
            if (itemTouchListener.onInterceptTouchEvent(this, ev) && action != MotionEvent.ACTION_CANCEL) {
                return true;
            }
        }
        return false;
    }

    public void dispatchPageScrolled(int position, int positionOffsetPixels) {
        if (pageChangeDispatcher != null) {
            pageChangeDispatcher.onPageScrolled(this, position, positionOffsetPixels);
        }
    }

    /**
     * @param position 当前选中的位置
     */
    public void dispatchPageSelected(int position) {
        if (pageChangeDispatcher != null) {
            // Example: currentPosition 3 and position 4 stores 4 and reports selected true; a
            // second call with 4, or a call with NO_POSITION, reports false and leaves
            // currentPosition as it is. Without a dispatcher nothing is stored.
            if (currentPosition != position && position != NO_POSITION) {
                currentPosition = position;
                pageChangeDispatcher.onPageSelected(position, true);
            } else {
                pageChangeDispatcher.onPageSelected(position, false);
            }
        }
    }

    public void dispatchScrollStateChanged(int state) {
        ReaderLayoutManager layoutManager = getLayoutManager();
        // The layout manager hears about the state change before the page change listeners do.
        if (layoutManager != null) {
            layoutManager.onScrollStateChanged(state);
        }
        if (pageChangeDispatcher != null) {
            pageChangeDispatcher.onPageScrollStateChanged(state);
        }
    }

    /**
     * 通知滚动结束
     */
    public void dispatchScrollToFinish() {
        if (pageChangeDispatcher != null) {
            pageChangeDispatcher.scrollToFinish();
        }
    }

    /**
     * 更新阅读器背景图
     */
    public final void updateBackground() {
        // A bitmap background is only used once pages are laid out; with no children, the theme
        // color is used instead.
        if (getChildCount() > 0) {
            if (drawBackground) {
                if (backgroundDrawable == null) {
                    backgroundDrawable = new ReaderBackgroundDrawable(getResources(), BackgroundBitmapCache.getBackgroundBitmap());
                    setBackground(backgroundDrawable);
                } else if (BackgroundBitmapCache.getBackgroundBitmap() != ((BitmapDrawable) backgroundDrawable).getBitmap()) {
                    backgroundDrawable = new ReaderBackgroundDrawable(getResources(), BackgroundBitmapCache.getBackgroundBitmap());
                    setBackground(backgroundDrawable);
                }
                backgroundDrawable.setTag("ReaderView");
            } else {
                // Dropping the reference lets the next call with drawBackground on build a fresh
                // drawable.
                backgroundDrawable = null;
                setBackground(null);
            }
        } else {
            applyThemeBackground();
        }
    }

    /**
     * 获得当前显示的视图
     *
     * @return view   没有布局管理器时返回null
     */
    public View getCurrentView() {
        ReaderLayoutManager layoutManager = getLayoutManager();
        if (layoutManager != null) {
            return layoutManager.findVisibleView();
        }
        return null;
    }

    @Override
    public void offsetTopAndBottom(int offset) {
        super.offsetTopAndBottom(offset);

        // Children are repainted only when the new top is at or below the parent's origin.
        // Example: an offset that leaves the top at -20 skips the repaint; one that leaves it at 0
        // repaints.
        final boolean needsInvalidate = getTop() >= 0;
        if (needsInvalidate) {
            invalidateChildren();
        }
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Both the page scroller and the layout manager's own scroller are stopped, so no
        // animation keeps running after the view leaves the window.
        stopScrollAnimation();
        backgroundDrawable = null;
        ReaderLayoutManager layoutManager = getLayoutManager();
        if (layoutManager != null) {
            layoutManager.stopScrollerAnimation();
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // The selection handler learns whether the gesture ended on every intercept pass, before
        // any listener can take the event.
        touchHandler.onActionUpOrCancel(ev.getAction() == MotionEvent.ACTION_UP || ev.getAction() == MotionEvent.ACTION_CANCEL);
        if (interceptItemTouch(ev)) {
            return true;
        }
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public void onLayout(boolean changed, int left, int top, int right, int bottom) {
        // Nothing is laid out until both an adapter and a layout manager are set.
        if (adapter == null) {
            return;
        }
        if (layoutManager == null) {
            return;
        }
        if (adapter != null) {
            // The adapter gets the current size on every layout pass, not only when the size
            // changes.
            adapter.onSizeChanged(getWidth(), getHeight());
        }
        // A geometry change during an idle pass is promoted to refresh (1); a pending refresh or
        // adapter-changed state is kept as it is.
        if (changed && layoutState.getState() == 0) {
            layoutState.setState(1);
        }
        layoutManager.layoutChildren(recycler, layoutState);
        // Must follow layoutChildren, since it resets the state that the pass consumed.
        finishLayout();
    }

    @Override
    public void onMeasure(int widthSpec, int heightSpec) {
        super.onMeasure(widthSpec, heightSpec);
        if (layoutManager != null) {
            // Forwarded after super so the layout manager sees the same specs the view was
            // measured with.
            layoutManager.updateMeasureSpec(widthSpec, heightSpec);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (layoutManager == null) {
            return false;
        }

        // 切换布局管理器后忽略触摸事件,直到下一次按下
        if (touchBlocked && event.getAction() == MotionEvent.ACTION_DOWN) {
            touchBlocked = false;
        }
        // Returning false here leaves the event unconsumed, so with scrolling off neither the
        // gestures nor the listeners see it.
        if (touchBlocked || !scrollEnable) {
            return false;
        }

        // The gesture detector goes first; the selection handler only gets events it did not
        // handle, and item listeners get every event afterwards.
        boolean handleGestureEvent = gestureDetector.onTouchEvent(event);
        if (!handleGestureEvent) {
            touchHandler.onUnhandledTouchEvent(event);
        }
        return dispatchItemTouch(event);
    }

    public void setScrollEnable(boolean enable) {
        scrollEnable = enable;
    }

    public void setMenuEnable(boolean enable) {
        menuEnable = enable;
    }

    public boolean isMenuEnable() {
        return menuEnable;
    }

    public final void initView() {
        // The dispatcher must exist before addOnPageChangeListener is called. touchHandler is
        // already set by its field initializer, which runs before this constructor body.
        pageChangeDispatcher = new PageChangeDispatcher();
        // Lets getChildDrawingOrder, and so the layout manager, decide which page is drawn on top.
        setChildrenDrawingOrderEnabled(true);
        applyThemeBackground();
        gestureDetector = new GestureDetectorCompat(this.getContext(), touchHandler);
        gestureDetector.setOnDoubleTapListener(touchHandler);
    }

    public void requestRefreshLayout() {
        // Marks the next pass as a refresh so the layout manager rebuilds pages instead of only
        // repositioning them.
        layoutState.setState(LayoutState.STATE_REFRESH);
        requestLayout();
    }

    @Override
    public void requestDisallowInterceptTouchEvent(boolean disallowIntercept) {
        // 通知所有已注册到 ReaderView 的 OnItemTouchListener
        final int count = itemTouchListeners.size();
        // Every item listener hears the request before it travels up to the parent views.
        for (int i = 0; i < count; i++) {
            final OnItemTouchListener listener = itemTouchListeners.get(i);
            listener.onRequestDisallowInterceptTouchEvent(disallowIntercept);
        }
        // 交给父类继续处理
        super.requestDisallowInterceptTouchEvent(disallowIntercept);
    }

    public void offsetChildrenLeftRight(int px) {
        int count = getChildCount();
        for (int i = 0; i < count; i++) {
            getChildAt(i).offsetLeftAndRight(px);
        }
    }

    public void setAdapter(DataAdapter adapter) {
        // Setting the same adapter again does nothing; replacing an existing one first forces the
        // idle scroll state, which stops the page animation.
        if (adapter != this.adapter) {
            if (this.adapter != null) {
                setScrollState(SCROLL_STATE_IDLE);
            }
            this.adapter = adapter;
            onAdapterChanged();
        }
    }

    public void setDrawBackground(boolean visible) {
        // Turning the background off only drops the drawable; the view background is cleared by
        // the next updateBackground, which runs on every draw.
        if (!visible) {
            drawBackground = false;
            backgroundDrawable = null;
        } else {
            drawBackground = true;
            updateBackground();
        }
    }

    public void setLayoutManager(ReaderLayoutManager layoutManager) {
        // Passing the manager already in use is a no-op; any other value is dereferenced below, so
        // it must not be null.
        if (this.layoutManager == layoutManager) {
            return;
        }
        // 切换后忽略触摸事件,直到下一次按下
        touchBlocked = true;
        // The old manager is idled and detached before the switch, so it stops animating and no
        // longer points at this view.
        if (this.layoutManager != null) {
            setScrollState(SCROLL_STATE_IDLE);
            this.layoutManager.attachToReaderView(null);
        }
        // 清空缓存
        recycler.clear();
        this.layoutManager = layoutManager;
        // 初始化滚动动画
        animationProvider = layoutManager.getScroller();
        // 初始化回调，ReaderView对象赋值
        this.layoutManager.attachToReaderView(this);
        // 把Recycler引用赋值
        this.layoutManager.setRecycler(recycler);
        // Marks the next pass as adapter-changed so the new manager builds all pages from scratch.
        onAdapterChanged();
    }

    public void setScrollState(int state) {
        // Setting the same state again sends no notice.
        if (state == scrollState) {
            return;
        }
        // Moving to DRAGGING or IDLE halts any running page animation, while SETTLING lets it run.
        if (state != SCROLL_STATE_SETTLING) {
            getAnimationProvider().stopScroll();
        }
        scrollState = state;
        dispatchScrollStateChanged(state);
    }

    /**
     * 设置界面竖向偏移量
     *
     * @param pixelsPerRow 竖向偏移量
     */
    public void offsetChildrenTopBottom(@Px int pixelsPerRow) {
        int count = getChildCount();
        for (int i = 0; i < count; i++) {
            getChildAt(i).offsetTopAndBottom(pixelsPerRow);
        }
    }

    public final void finishLayout() {
        // resetPageProgress must see the state this layout ran with, before it is reset to idle for
        // the next pass.
        layoutManager.resetPageProgress(layoutState);
        layoutState.setState(LayoutState.STATE_IDLE);
        // Runs after the pass so the background follows the new child count: a bitmap once pages
        // exist, otherwise the theme color.
        updateBackground();
    }

    public final void recycleViewHolder(Recycler recycler, PageViewHolder viewHolder) {
        // The adapter is always told about the holder, but it is only cached when a recycler is
        // given.
        adapter.onViewRecycled(viewHolder);
        if (null != recycler) {
            recycler.putViewHolder(viewHolder);
        }
    }

    /**
     * 刷新所有子视图
     */
    public void invalidateChildren() {
        int childCount = getChildCount();
        for (int i = 0; i < childCount; i++) {
            View child = getChildAt(i);
            child.invalidate();
        }
    }

    /**
     * 重绘所有页面，选区与划线随之刷新
     */
    public void refreshAll() {
        // Selection and underline drawing live in the page views, so repainting the children
        // refreshes them too.
        invalidateChildren();
    }

    public void onAdapterChanged() {
        // Any adapter or manager change forces a full rebuild on the next layout pass.
        layoutState.setState(LayoutState.STATE_ADAPTER_CHANGED);
        requestLayout();
    }

    public void onLayoutInvalidated() {
        ReaderLayoutManager layoutManager = getLayoutManager();
        if (null != layoutManager) {
            // Only asks the layout manager to reset; nothing happens without one.
            layoutManager.onReset();
        }
    }

    public final void applyThemeBackground() {
        // If reading the setting throws, -1 is used, which as an ARGB int is opaque white.
        int color = -1;
        try {
            color = ZLAndroidColorUtil.rgb(ReaderSettings.getBackgroundColor());
        } catch (Exception e) {
            e.printStackTrace();
        }
        this.setBackgroundColor(color);
    }

    public static DataAdapter adapterOf(ReaderView readerView) {
        return readerView.adapter;
    }

    public static ReaderLayoutManager layoutManagerOf(ReaderView readerView) {
        return readerView.layoutManager;
    }

    public static PageViewHolder viewHolderOf(View child) {
        if (null == child) {
            return null;
        }
        // The cast requires every child to carry ReaderViewParams, as getView ensures; a null
        // child gives a null holder.
        return ((ReaderViewParams) child.getLayoutParams()).getViewHolder();
    }

    public void smoothScrollBy(@Px int dx, @Px int dy) {
        // Scrolls with interception on.
        smoothScrollByIntercept(dx, dy, true);
    }

    public void smoothScrollByIntercept(@Px int dx, @Px int dy, boolean intercept) {
        // A null interpolator and a duration of -1 leave both choices to the layout manager.
        smoothScrollWithInterpolator(dx, dy, null, -1, intercept);
    }

    public void addOnItemTouchListener(@NonNull OnItemTouchListener listener) {
        itemTouchListeners.add(listener);
    }

    public void addOnPageChangeListener(PageChangeListener listener) {
        pageChangeDispatcher.addOnPageChangeListener(listener);
    }

    @Override
    public boolean addViewInLayout(View child, int index, ViewGroup.LayoutParams params) {
        return super.addViewInLayout(child, index, params);
    }

    @Override
    public void attachViewToParent(View child, int index, ViewGroup.LayoutParams params) {
        super.attachViewToParent(child, index, params);
    }

    @Override
    public boolean canScrollHorizontally(int direction) {
        // Horizontal checks map to canScrollForward and vertical checks to canScrollBackward in
        // the layout manager; both need a layout manager to be set.
        return layoutManager.canScrollForward(direction);
    }

    @Override
    public boolean canScrollVertically(int direction) {
        return layoutManager.canScrollBackward(direction);
    }

    @Override
    public boolean checkLayoutParams(ViewGroup.LayoutParams p) {
        return layoutManager.checkLayoutParams(p);
    }

    public DataAdapter getAdapter() {
        return adapter;
    }

    /**
     * 获取翻页动画提供者
     *
     * @return scroller
     */
    public PageTouchScroller getAnimationProvider() {
        return animationProvider;
    }

    public int getBottomOverlap() {
        return bottomOverlap;
    }

    @Override
    public int getChildDrawingOrder(int childCount, int i) {
        return layoutManager.getChildDrawingOrder(childCount, i);
    }

    public int getCurrentPosition() {
        return currentPosition;
    }

    /**
     * 获取ReaderView预设的布局管理器
     */
    public ReaderLayoutManager getLayoutManager() {
        return layoutManager;
    }

    public ReaderClickListener getReaderOnClickListener() {
        return readerClickListener;
    }

    public Recycler getRecycler() {
        return recycler;
    }

    public int getScrollState() {
        return scrollState;
    }

    public SelectionHelper getSelectionHelper() {
        return selectionHelper;
    }

    public UnderlineHelper getUnderLineHelper() {
        return underlineHelper;
    }

    public boolean getWindowFocus() {
        return windowFocus;
    }

    @Override
    public ReaderViewParams generateDefaultLayoutParams() {
        return layoutManager.generateDefaultLayoutParams();
    }

    @Override
    public ReaderViewParams generateLayoutParams(AttributeSet attrs) {
        return layoutManager.generateLayoutParams(attrs);
    }

    @Override
    public ReaderViewParams generateLayoutParams(ViewGroup.LayoutParams p) {
        return layoutManager.toReaderLayoutParams(p);
    }

    public void removeOnItemTouchListener(@NonNull OnItemTouchListener listener) {
        itemTouchListeners.remove(listener);
    }

    public void removeOnPageChangeListener(PageChangeListener listener) {
        pageChangeDispatcher.removeOnPageChangeListener(listener);
    }

    public void setBottomOverlap(int bottomOverlap) {
        this.bottomOverlap = bottomOverlap;
    }

    public void setReaderViewClickListener(ReaderClickListener l) {
        this.readerClickListener = l;
    }

    public void setWindowFocus(boolean windowFocus) {
        this.windowFocus = windowFocus;
    }

    public interface PageChangeListener {

        void onAdPageScrolled(int position, float positionOffsetPixels);

        void onPageScrollStateChanged(int state);

        void onPageScrolled(ReaderView readerView, int position, int positionOffsetPixels);

        void onPageSelected(int position, boolean selected);

        /**
         * 滚动结束
         */
        void scrollToFinish();

        /**
         * 触摸屏幕抬起
         */
        void touchUp(boolean initiative);
    }

    /**
     * Records why the next layout pass runs: 0 for idle, 1 for refresh, 2 for adapter changed. It
     * is set before requestLayout and reset in finishLayout.
     */
    public static class LayoutState {

        public static final int STATE_IDLE = 0;
        public static final int STATE_REFRESH = 1;
        public static final int STATE_ADAPTER_CHANGED = 2;
        public int state = STATE_IDLE;

        public int getState() {
            return state;
        }

        public void setState(int state) {
            this.state = state;
        }
    }

    /**
     * Inner class, so it can reach this view's adapter and layout manager. It holds a last-in,
     * first-out stack of up to maxCachedViews detached holders.
     */
    public final class Recycler {

        public final ArrayList<PageViewHolder> cachedViews = new ArrayList<PageViewHolder>();
        public PageViewHolder currentHolder;
        public int maxCachedViews = 5;

        public Recycler() {
        }

        public void clear() {
            cachedViews.clear();
            currentHolder = null;
        }

        public PageViewHolder obtainViewHolder(int position) {
            // Returns null with no layout manager, because new holders need its createPageWidget.
            if (layoutManagerOf(ReaderView.this) == null) {
                return null;
            }

            int scrapCount = cachedViews.size();
            if (scrapCount > 0) {
                // Takes the most recently cached holder from the end of the list, so no elements
                // shift.
                return cachedViews.remove(scrapCount - 1);
            }

            if (adapterOf(ReaderView.this) != null) {
                // Only builds a new holder when the cache is empty; returns null without an
                // adapter.
                return adapterOf(ReaderView.this).createViewHolder(ReaderView.this, layoutManagerOf(ReaderView.this).createPageWidget());
            }

            return null;
        }

        /**
         * 获取指定位置的子视图,优先复用缓存的ViewHolder,否则由适配器创建。
         *
         * @param offset 子元素相对于适配器数据集的位置。
         * @return 表示在指定位置显示数据的视图,数据为空时返回null。
         */
        public View getView(int offset) {
            Object item = adapterOf(ReaderView.this).getItem(offset);
            // An empty slot returns null before any holder is taken from the cache.
            if (item == null) {
                return null;
            }
            // 获取缓存的或新建的ViewHolder
            PageViewHolder holder = obtainViewHolder(offset);
            adapterOf(ReaderView.this).bindViewHolder(offset, holder, item);

            // Layout params are normalized: missing ones get defaults, and ones the layout manager
            // rejects are converted. Storing the holder in them lets viewHolderOf find it later.
            ViewGroup.LayoutParams lp = holder.itemView.getLayoutParams();
            ReaderViewParams slp;
            if (lp == null) {
                slp = generateDefaultLayoutParams();
                holder.itemView.setLayoutParams(slp);
            } else if (!checkLayoutParams(lp)) {
                slp = generateLayoutParams(lp);
                holder.itemView.setLayoutParams(slp);
            } else {
                slp = (ReaderViewParams) lp;
            }
            slp.setViewHolder(holder);
            return holder.itemView;
        }

        public void putViewHolder(PageViewHolder holder) {
            // Example: with the default limit of 5, caches holding 0 to 4 holders accept one more;
            // at 5 the holder is dropped. Flag value 32 is added to every holder that is cached.
            if (cachedViews.size() < maxCachedViews) {
                holder.addFlags(32);
                cachedViews.add(holder);
            }
        }
    }
}
