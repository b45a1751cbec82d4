/*
 * Keeps a horizontally scrolling row of page titles, built from an adapter, in step with a pager.
 * onPageSelected selects one title, deselects the rest and scrolls the row to that title.
 * onPageScrolled passes leave and enter fractions to the titles and records the position and
 * offset that TitleRow uses to draw its line. rebuild replaces every title whenever a different
 * adapter is set and then reapplies the current page. A tap goes to the adapter first and then to
 * the listener.
 */
package com.torlebex.qmbook.tab.indicators;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * A row of titles that follows a pager: the selected page's title is selected and fully entered,
 * the others deselected and left, while a drag moves the percentages and the line under the
 * titles between two of them. The row scrolls to keep the selected title in view. A tapped
 * title selects its page through the listener the pager binding sets.
 */
public class CommonNavigator extends FrameLayout {

    /**
     * Selects a page when its title is tapped.
     */
    public interface OnTitleClickListener {
        void onTitleClick(int index);
    }

    /**
     * titles holds the title views in the order they were added to titleRow. scrollPosition and
     * scrollOffset are the last values given to onPageScrolled and place the line.
     */
    public CommonNavigatorAdapter adapter;
    public final HorizontalScrollView scrollView;
    public final TitleRow titleRow;
    public final List<CommonPagerTitleView> titles = new ArrayList<>();
    public OnTitleClickListener titleClickListener;
    public int currentIndex;
    public int scrollPosition;
    public float scrollOffset;

    public CommonNavigator(Context context) {
        super(context);
        scrollView = new HorizontalScrollView(context);
        scrollView.setHorizontalScrollBarEnabled(false);
        scrollView.setOverScrollMode(OVER_SCROLL_NEVER);
        titleRow = new TitleRow(context);
        titleRow.setOrientation(LinearLayout.HORIZONTAL);
        titleRow.setGravity(Gravity.CENTER_VERTICAL);
        scrollView.addView(titleRow, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.MATCH_PARENT));
        addView(scrollView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
    }

    public void setAdapter(CommonNavigatorAdapter adapter) {
        // Setting the same adapter again does nothing and keeps the titles as they are.
        if (this.adapter == adapter) {
            return;
        }
        // The navigator leaves the old adapter's navigators list and joins the new one's. With
        // null it only leaves the list, and rebuild then clears the row.
        if (this.adapter != null) {
            this.adapter.navigators.remove(this);
        }
        this.adapter = adapter;
        if (adapter != null) {
            adapter.navigators.add(this);
        }
        rebuild();
    }

    public CommonNavigatorAdapter getAdapter() {
        return adapter;
    }

    public void setOnTitleClickListener(OnTitleClickListener listener) {
        this.titleClickListener = listener;
    }

    /**
     * Builds the titles again from the adapter and shows the current page's selected.
     */
    public void rebuild() {
        titleRow.removeAllViews();
        titles.clear();
        if (adapter == null) {
            return;
        }
        int count = adapter.getCount();
        for (int i = 0; i < count; i++) {
            CommonPagerTitleView title = adapter.getTitleView(getContext(), i);
            if (title == null) {
                continue;
            }
            final int index = i;
            title.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The adapter is read from the field at tap time and is handled before the
                    // listener; index is the adapter position.
                    adapter.onTitleClick(index);
                    if (titleClickListener != null) {
                        titleClickListener.onTitleClick(index);
                    }
                }
            });
            titles.add(title);
            titleRow.addView(title, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT));
        }
        // The current index is kept when it still fits and is clamped to the last title otherwise:
        // 5 with three titles becomes 2, and with no titles it becomes 0.
        if (currentIndex >= titles.size()) {
            currentIndex = Math.max(0, titles.size() - 1);
        }
        // Selecting and then scrolling at offset 0 leaves the current title selected and fully
        // entered, with the line under it.
        onPageSelected(currentIndex);
        onPageScrolled(currentIndex, 0f, 0);
    }

    public void onPageSelected(int position) {
        currentIndex = position;
        int count = titles.size();
        for (int i = 0; i < count; i++) {
            if (i == position) {
                titles.get(i).onSelected(i, count);
            } else {
                titles.get(i).onDeselected(i, count);
            }
        }
        scrollToTitle(position);
    }

    /**
     * While the pager moves from position towards position + 1 by offset, the title of
     * position leaves and the next one enters by that much; the others stay left.
     */
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        scrollPosition = position;
        scrollOffset = positionOffset;
        int count = titles.size();
        for (int i = 0; i < count; i++) {
            CommonPagerTitleView title = titles.get(i);
            // With position 2 and offset 0.25, title 2 leaves by 0.25 and enters by 0.75, title 3
            // leaves by 0.75 and enters by 0.25, and every other title leaves by 1.
            if (i == position) {
                title.onLeave(i, count, positionOffset, true);
                title.onEnter(i, count, 1f - positionOffset, true);
            } else if (i == position + 1) {
                title.onLeave(i, count, 1f - positionOffset, true);
                title.onEnter(i, count, positionOffset, true);
            } else {
                title.onLeave(i, count, 1f, true);
            }
        }
        titleRow.invalidate();
    }

    public void onPageScrollStateChanged(int state) {
    }

    public final void scrollToTitle(final int position) {
        // The work is posted, so the bounds check and the title's position are read when the
        // runnable runs, not at the call; an index that no longer fits is dropped.
        post(new Runnable() {
            @Override
            public void run() {
                if (position < 0 || position >= titles.size()) {
                    return;
                }
                View title = titles.get(position);
                // This centers the title: left 300, width 100 and a 400-wide scroll view give 300
                // + 50 - 200 = 150. A title near the start gives a negative target, which is held
                // at 0.
                int target = title.getLeft() + title.getWidth() / 2 - scrollView.getWidth() / 2;
                scrollView.smoothScrollTo(Math.max(0, target), 0);
            }
        });
    }

    /**
     * The title row; it draws the adapter's line under the selected title.
     */
    public class TitleRow extends LinearLayout {

        public final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        public final RectF rect = new RectF();

        public TitleRow(Context context) {
            super(context);
            setWillNotDraw(false);
        }

        @Override
        public void dispatchDraw(Canvas canvas) {
            // The line is drawn after the children, so it lies over the titles.
            super.dispatchDraw(canvas);
            int color = adapter != null ? adapter.getIndicatorColor() : 0;
            // No line is drawn when the color is 0, when there is no adapter or no titles, or when
            // the recorded position is outside the titles.
            if (color == 0 || titles.isEmpty() || scrollPosition < 0 || scrollPosition >= titles.size()) {
                return;
            }
            CommonPagerTitleView from = titles.get(scrollPosition);
            // At the last title there is no next one, so the line stays under it.
            CommonPagerTitleView to = scrollPosition + 1 < titles.size() ? titles.get(scrollPosition + 1) : from;
            float fromCenter = (from.getContentLeft() + from.getContentRight()) / 2f;
            float toCenter = (to.getContentLeft() + to.getContentRight()) / 2f;
            // The center moves between the two content midpoints by the offset: midpoints 100 and
            // 200 at offset 0.25 give 125.
            float center = fromCenter + (toCenter - fromCenter) * scrollOffset;
            float density = getResources().getDisplayMetrics().density;
            // The line is 16 dp wide and 3 dp high, with its bottom 2 dp above the row's bottom
            // and its ends rounded by half its height. At density 3 that is 48 by 9 px, sitting 6
            // px up.
            float halfWidth = 8 * density;
            float height = 3 * density;
            float bottom = getHeight() - 2 * density;
            rect.set(center - halfWidth, bottom - height, center + halfWidth, bottom);
            paint.setColor(color);
            canvas.drawRoundRect(rect, height / 2, height / 2, paint);
        }
    }
}
