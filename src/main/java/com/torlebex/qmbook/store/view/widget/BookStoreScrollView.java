/*
 * Shows a horizontal row of tab labels inside headRootLayout, highlights the selected one and
 * scrolls it toward the middle of the screen. setTabs reuses the existing item layouts when their
 * count matches the list and rebuilds them otherwise, sending each through buildItem, which pads
 * the first and last item differently and then calls styleItem. select and updateSelection restyle
 * every child; styleItem can queue the selected TextView on ScrollHandler, whose message calls
 * smoothScrollToCenter. ItemClickHandler reports clicks with the position read from the item's id,
 * and stop, run on ON_STOP when registered as a lifecycle observer, drops queued scrolls.
 */
package com.torlebex.qmbook.store.view.widget;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;

import com.torlebex.qmbook.R;
import com.torlebex.qmbook.ranking.view.widget.ranking.TitleEntity;
import com.torlebex.qmutil.devices.KMScreenUtil;

import java.lang.ref.SoftReference;
import java.util.List;

public class BookStoreScrollView extends HotTagScrollView implements LifecycleObserver {
    public static final String TYPE_RANK = "TYPE_RANK";               //榜单
    public static final String TYPE_CLASSIFY = "TYPE_CLASSIFY";       //分类

    /**
     * Message code that ScrollHandler.handleMessage acts on; styleItem removes pending messages
     * with this code before queuing a new one, so at most one scroll waits at a time.
     */
    public static final int MSG_SCROLL_TO_SELECTED = -767341149;
    /**
     * In setTabs, a TYPE_RANK list with more than 13 tabs gets extra right padding on its last
     * item; for example 14 tabs qualify, 13 do not.
     */
    public static final int MAX_UNSCROLLED_COUNT = 13;
    /**
     * Used both as the animator duration in smoothScrollToCenter and as the delay before a queued
     * scroll runs.
     */
    public static final int SCROLL_DURATION = 200;

    /**
     * Half the screen width, computed once in init; an item's middle is moved to this x in window
     * coordinates.
     */
    public int screenCenterX;
    /**
     * Only affects padding: rank tabs use the smaller outer padding on the first and last item and
     * may get extraEndPadding.
     */
    public String type = TYPE_CLASSIFY;
    /**
     * Read from the show_type attribute in init; values 1 and 2 replace the colors, background,
     * text size and paddings, and 1 also makes setTabs scroll without delay.
     */
    public int showType;//0为默认展示类型，1、2为其他展示样式

    /**
     * Index of the highlighted tab; setTabs sets it before building items, and ItemClickHandler
     * ignores clicks on this index.
     */
    public int selectedPosition;
    public int selectedTextColor;
    public int normalTextColor;
    public int itemTextSize;
    public int itemPaddingVertical;
    public int itemPaddingHorizontal;
    public int edgePaddingVertical;
    public int edgePaddingHorizontal;
    /**
     * Added only to the right padding of the last item and recomputed on every setTabs call.
     */
    public int extraEndPadding = 0;
    public int itemBackgroundRes = R.drawable.selector_book_store_scroll_btn;
    /**
     * When hasCustomColor is true this one color replaces both the selected and the normal text
     * color.
     */
    public int customColor = Color.WHITE;
    public boolean hasCustomColor = false;
    public int rankPaddingHorizontal;
    public int classifyPaddingHorizontal;
    /**
     * Each child is a LinearLayout whose first child is the label TextView; styleItem and
     * updateSelection cast on that layout. Its tag holds the shared ItemClickHandler.
     */
    public LinearLayout headRootLayout;
    public Typeface selectedTypeface;
    public Typeface normalTypeface;
    public OnItemClickListener clickListener;
    public ScrollHandler scrollHandler;//只处理滚动，在stop时移除
    /**
     * The running scroll animation, kept so a new scroll can cancel it before starting.
     */
    public ObjectAnimator scrollAnimator;

    public interface OnItemClickListener {
        /**
         * on tab item click.
         */
        void onItemClick(int position);
    }

    public BookStoreScrollView(Context context) {
        super(context);
        init(context, null);
    }

    public BookStoreScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public BookStoreScrollView(Context context, AttributeSet attrs,
                               int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }


    /**
     * Example: screenCenterX 540, width 200, item left at x 600 gives offset 600 - (540 - 100) =
     * 160, so scrollX grows by 160 and the item's middle lands at 540. Needs a measured view,
     * since it reads getMeasuredWidth.
     */
    public final void smoothScrollToCenter(View view) {

        int viewWidth = view.getMeasuredWidth();
        int[] location = new int[2];
        view.getLocationInWindow(location);

        int offset = location[0] - (screenCenterX - viewWidth / 2);
        int startX = getScrollX();
        int endX = getScrollX() + offset;

        // Only one animator may drive scrollX, otherwise two animations would fight; startX was
        // already read from the current position.
        if (scrollAnimator != null) {
            scrollAnimator.cancel();
            scrollAnimator = null;
        }
        // ObjectAnimator calls setScrollX on this view for each frame between startX and endX.
        scrollAnimator = ObjectAnimator.ofInt(this, "scrollX", startX, endX);
        scrollAnimator.setDuration(SCROLL_DURATION);
        scrollAnimator.start();
    }

    /**
     * 构建单个标签Item。
     *
     * @param itemLayout        承载一个Item的ViewGroup。
     * @param viewForContent    用于展示文本的View。
     * @param content           用于展示的文字。
     * @param position          当前view对应的位置。
     * @param allTabViewCount   最大长度。
     */
    public final LinearLayout buildItem(@NonNull LinearLayout itemLayout,
                                   @NonNull TextView viewForContent,
                                   String content,
                                   int position,
                                   int allTabViewCount,
                                   boolean hasModify) {
        LinearLayout.LayoutParams itemLayoutParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        // This padding goes only on the outer side of the first and last item.
        int endPadding = TYPE_RANK.equals(type) ? rankPaddingHorizontal : classifyPaddingHorizontal;
        viewForContent.setLayoutParams(itemLayoutParams);
        viewForContent.setText(content);
        // hasModify is true only for a freshly created item; then the id, layout params, child and
        // padding are set, while a reused item only gets new text and style.
        if (hasModify) {
            LinearLayout.LayoutParams containerParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT);
            // ItemClickHandler reads this id back as the tab index.
            itemLayout.setId(position);
            itemLayout.setLayoutParams(containerParams);
            itemLayout.addView(viewForContent, itemLayoutParams);
            // With a single tab, position 0 is also the last, but this branch wins, so only the
            // left side gets endPadding and extraEndPadding is not added.
            if (position == 0) {
                itemLayout.setPadding(endPadding, edgePaddingVertical, edgePaddingHorizontal, edgePaddingVertical);
            } else if (position == allTabViewCount - 1) {
                itemLayout.setPadding(edgePaddingHorizontal, edgePaddingVertical, endPadding + extraEndPadding, edgePaddingVertical);
            } else {
                itemLayout.setPadding(edgePaddingHorizontal, edgePaddingVertical, edgePaddingHorizontal, edgePaddingVertical);
            }
        }
        // Passes the field, which setTabs has already updated, not a parameter.
        styleItem(selectedPosition, position, itemLayout, hasModify);
        return itemLayout;
    }

    /**
     * 为tab根据选定与否选择合适的样式。
     * 更新颜色、背景、文字大小。
     *
     * @param selectedPosition 选定的tab
     * @param position         当前tab的位置
     */
    public final void styleItem(int selectedPosition, int position,
                           @NonNull LinearLayout itemLayout, boolean hasModify) {

        TextView viewForContent;
        // Assumes the label TextView is the first child, as buildItem adds it.
        viewForContent = (TextView) itemLayout.getChildAt(0);
        viewForContent.setPadding(itemPaddingHorizontal, itemPaddingVertical, itemPaddingHorizontal, itemPaddingVertical);
        // itemTextSize already holds pixels from getDimensPx, so the unit must be PX rather than
        // SP.
        viewForContent.setTextSize(TypedValue.COMPLEX_UNIT_PX, itemTextSize);
        boolean showSelected = position == selectedPosition;
        if (showSelected) {
            viewForContent.setSelected(true);
            viewForContent.setTypeface(selectedTypeface);
            viewForContent.setTextColor(hasCustomColor ? customColor : selectedTextColor);
            if (hasModify) {
                // scrollHandler is recreated here if stop() has set it to null. Only the
                // newest selection stays queued; it is centred after SCROLL_DURATION (200 ms).
                if (scrollHandler == null) {
                    scrollHandler = new ScrollHandler(this);
                }
                scrollHandler.removeMessages(MSG_SCROLL_TO_SELECTED);
                // The message carries the TextView itself, which ScrollHandler passes to
                // smoothScrollToCenter.
                Message message = scrollHandler.obtainMessage(MSG_SCROLL_TO_SELECTED, viewForContent);
                scrollHandler.sendMessageDelayed(message, SCROLL_DURATION);
            }
        } else {
            viewForContent.setSelected(false);
            viewForContent.setTypeface(normalTypeface);
            viewForContent.setTextColor(hasCustomColor ? customColor : normalTextColor);
        }
        // Applied on every call, so a value from setSubViewBgColor shows on the next restyle.
        viewForContent.setBackgroundResource(itemBackgroundRes);
    }

    public final void init(Context context, AttributeSet attrs) {

        // Fixed at construction; later size changes do not update it.
        screenCenterX = KMScreenUtil.getScreenWidth(context) / 2;
        // Inflates into this view, so headRootLayout can only be looked up afterwards.
        LayoutInflater.from(context).inflate(R.layout.book_store_scroll_view_layout, this);
        selectedTextColor = ContextCompat.getColor(context, R.color.white);
        headRootLayout = (LinearLayout) findViewById(R.id.fine_books_head_root_layout);
        normalTextColor = ContextCompat.getColor(context, R.color.color_666666);
        itemTextSize = KMScreenUtil.getDimensPx(getContext(), R.dimen.sp_14);
        itemPaddingVertical = KMScreenUtil.getDimensPx(context, R.dimen.dp_4);
        edgePaddingHorizontal = KMScreenUtil.getDimensPx(context, R.dimen.dp_5);
        edgePaddingVertical = KMScreenUtil.getDimensPx(context, R.dimen.dp_9);
        itemPaddingHorizontal = KMScreenUtil.getDimensPx(context, R.dimen.dp_12);
        rankPaddingHorizontal = KMScreenUtil.getDimensPx(context, R.dimen.dp_14);
        classifyPaddingHorizontal = KMScreenUtil.getDimensPx(context, R.dimen.dp_20);
        // Views built in code pass null attrs, so showType stays 0 and the defaults above stay in
        // place.
        if (attrs != null) {
            TypedArray a = context.obtainStyledAttributes(attrs, com.torlebex.qmres.R.styleable.BookStoreScrollView);
            showType = a.getInt(com.torlebex.qmres.R.styleable.BookStoreScrollView_show_type, 0);
            // Types 1 and 2 set the same values and differ only in the background drawable.
            if (showType == 1) {
                normalTextColor = ContextCompat.getColor(context, R.color.color_999999);
                itemBackgroundRes = R.drawable.selector_book_store_scroll_btn2;
                selectedTextColor = ContextCompat.getColor(context, R.color.panda_green_00c997);
                itemTextSize = KMScreenUtil.getDimensPx(getContext(), R.dimen.sp_12);
                edgePaddingHorizontal = KMScreenUtil.getDimensPx(context, R.dimen.dp_4);
                itemPaddingVertical = KMScreenUtil.getDimensPx(context, R.dimen.dp_5);
            } else if (showType == 2) {
                normalTextColor = ContextCompat.getColor(context, R.color.color_999999);
                itemBackgroundRes = R.drawable.selector_book_store_scroll_btn3;
                selectedTextColor = ContextCompat.getColor(context, R.color.panda_green_00c997);
                itemTextSize = KMScreenUtil.getDimensPx(getContext(), R.dimen.sp_12);
                edgePaddingHorizontal = KMScreenUtil.getDimensPx(context, R.dimen.dp_4);
                itemPaddingVertical = KMScreenUtil.getDimensPx(context, R.dimen.dp_5);
            }
            // The TypedArray must be recycled once the attribute is read.
            a.recycle();
        }
        selectedTypeface = Typeface.defaultFromStyle(Typeface.BOLD);
        normalTypeface = Typeface.defaultFromStyle(Typeface.NORMAL);
        // Handler's no-argument constructor binds this handler to the looper of the thread that
        // constructs the view.
        scrollHandler = new ScrollHandler(this);
        setHorizontalScrollBarEnabled(false);
    }

    /**
     * 设置新的标签内容。
     *
     * @param tabItems   新的标签列表。
     * @param curPageIdx 当前选择的Tab。
     */
    public <T extends TitleEntity> void setTabs(@NonNull List<T> tabItems,
                                                int curPageIdx) {
        // Without the inflated container there is nothing to fill.
        if (headRootLayout == null) {
            return;
        }
        boolean rebuid = false;
        int childCount = headRootLayout.getChildCount();
        // Example: 5 children and 5 items reuse every item and only refresh text and style; 5
        // children and 6 items clear the container and rebuild all.
        if (childCount <= 0 || childCount != tabItems.size()) {
            headRootLayout.removeAllViews();
            rebuid = true;
        }
        // Set before the loop so buildItem and styleItem highlight the right item.
        selectedPosition = curPageIdx;
        int tabCount = tabItems.size();
        ItemClickHandler itemClickHandler;
        // The handler lives in the container's tag, so repeated calls share one instance.
        if (headRootLayout.getTag() instanceof ItemClickHandler) {
            itemClickHandler = (ItemClickHandler) headRootLayout.getTag();
        } else {
            itemClickHandler = new ItemClickHandler();
            headRootLayout.setTag(itemClickHandler);
        }
        if (TYPE_RANK.equals(type) && tabCount > MAX_UNSCROLLED_COUNT) {
            extraEndPadding = KMScreenUtil.getDimensPx(getContext(), R.dimen.dp_40);
        } else {
            extraEndPadding = 0;
        }
        View viewToScrollTo = null;
        for (int i = 0; i < tabCount; i++) {
            TitleEntity entity = tabItems.get(i);
            // A null entry adds no child, yet the following items still use their list index for
            // id and padding.
            if (entity == null) {
                continue;
            }
            LinearLayout itemLayout = null;
            TextView viewForContent = null;
            // 仅对当前Item生效，不影响后续Item
            boolean rebuildItem = rebuid;
            if (!rebuid) {
                // A child of the wrong type, or a missing child, throws here; it is removed and
                // this item is built anew.
                try {
                    itemLayout = (LinearLayout) headRootLayout.getChildAt(i);
                    viewForContent = (TextView) itemLayout.getChildAt(0);
                } catch (Exception e) {
                    headRootLayout.removeViewAt(i);
                    rebuildItem = true;
                }
            }
            if (viewForContent == null) {
                viewForContent = new TextView(headRootLayout.getContext());
            }
            if (itemLayout == null) {
                itemLayout = new LinearLayout(headRootLayout.getContext());
            }
            itemLayout = buildItem(itemLayout, viewForContent, entity.getTitle(), i, tabCount, rebuildItem);
            // Set every time, also on reused items.
            itemLayout.setOnClickListener(itemClickHandler);
            if (selectedPosition == i) {
                viewToScrollTo = itemLayout;
            }
            // Only new items are added; reused ones are already in the container.
            if (rebuildItem) {
                headRootLayout.addView(itemLayout);
            }
        }

        // The anonymous Runnable needs a variable that is not reassigned.
        View finalViewToScrollTo = viewToScrollTo;
        if (finalViewToScrollTo != null) {
            // The delay gives layout time to measure the item; this scroll uses the same offset
            // formula as smoothScrollToCenter but goes through smoothScrollBy.
            postDelayed(new Runnable() {
                @Override
                public void run() {
                    int viewWidth = finalViewToScrollTo.getMeasuredWidth();
                    int[] location = new int[2];
                    finalViewToScrollTo.getLocationInWindow(location);

                    int offset = location[0] - (screenCenterX - viewWidth / 2);

                    smoothScrollBy(offset, 0);
                }
            }, showType == 1 ? 0 : 500);
        }
    }

    /**
     * Passes hasModify true, so styleItem also queues a scroll to the new selection.
     */
    public void select(int selectedPosition) {
        updateSelection(selectedPosition, true);
    }

    /**
     * update the selected.
     *
     * @param selectedPosition set tab position.
     */
    public void updateSelection(int selectedPosition, boolean hasModify) {
        // Ignores calls before any tabs exist or with an index at or past the child count.
        if (headRootLayout == null || headRootLayout.getChildCount() <= 0 || selectedPosition >= headRootLayout.getChildCount()) {
            return;
        }
        this.selectedPosition = selectedPosition;

        // With hasModify false only colors, typeface and background change and no scroll is
        // queued.
        for (int i = 0; i < headRootLayout.getChildCount(); i++) {
            LinearLayout itemLayout = (LinearLayout) headRootLayout.getChildAt(i);
            styleItem(selectedPosition, i, itemLayout, hasModify);
        }
    }

    /**
     * set tab on item click listener.
     *
     * @param onItemClickListener click listener.
     */
    public void setClickListener(OnItemClickListener onItemClickListener) {
        clickListener = onItemClickListener;
    }


    /**
     * Sets the flag permanently; later styleItem calls use this color for every tab.
     */
    public void setCustomColor(int color) {
        hasCustomColor = true;
        customColor = color;
    }

    /**
     * Expects a drawable resource id; it is passed to setBackgroundResource on the next styleItem
     * call.
     */
    public void setSubViewBgColor(int bgResId) {
        itemBackgroundRes = bgResId;
    }

    /**
     * Takes effect on the next setTabs, which recomputes padding from it.
     */
    public void setType(String type) {
        this.type = type;
    }


    @OnLifecycleEvent(Lifecycle.Event.ON_STOP)
    public void stop() {
        // Dropping all messages keeps a queued scroll from running after ON_STOP; styleItem
        // creates a new handler when it needs one.
        if (scrollHandler != null) {
            scrollHandler.removeCallbacksAndMessages(null);
            scrollHandler = null;
        }
    }

    /**
     * An inner class so it can read selectedPosition and clickListener from the view.
     */
    public class ItemClickHandler implements OnClickListener {

        @Override
        public void onClick(View v) {
            if (v == null) {
                return;
            }
            int position = v.getId();
            // The view does not move its own highlight on click; the listener side must call
            // select, updateSelection or setTabs for that.
            if (position == selectedPosition) {
                return;
            }
            if (clickListener != null) {
                clickListener.onItemClick(position);
            }

        }
    }

    /**
     * Holds the view only through a SoftReference, so queued messages do not keep it strongly
     * reachable.
     */
    public static class ScrollHandler extends Handler {
        public @NonNull
        final SoftReference<BookStoreScrollView> viewRef;

        public ScrollHandler(@NonNull BookStoreScrollView view) {
            viewRef = new SoftReference<>(view);
        }

        @Override
        public void handleMessage(@NonNull Message msg) {
            if (MSG_SCROLL_TO_SELECTED == msg.what) {
                BookStoreScrollView view = viewRef.get();
                // Returns when the view has been cleared or the message carries no View.
                if (view == null || !(msg.obj instanceof View)) {
                    return;
                }
                view.smoothScrollToCenter((View) msg.obj);
            }
        }
    }

}
