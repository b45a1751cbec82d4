/*
 * Pager over pages of emoticon sets. On each page change it works out which set the new page
 * belongs to, then tells the indicator listener either the move inside the same set or the set and
 * page that were entered. It keeps the last selected page index, reset to 0 when an adapter is
 * set, so each change can be compared with the one before.
 */
package com.torlebex.qmres.emoticons.widget;

import android.content.Context;
import android.util.AttributeSet;

import androidx.viewpager.widget.ViewPager;

import com.torlebex.qmres.emoticons.adapter.PageSetAdapter;
import com.torlebex.qmres.emoticons.data.PageSetEntity;

/**
 * 表情面板：按页翻看各组表情；翻页时告诉监听者当前是哪一组、组内第几页。
 */
public class EmoticonsFuncView extends ViewPager {

    public interface OnEmoticonsPageViewListener {
        /**
         * 翻到了另一组表情
         */
        void emoticonSetChanged(PageSetEntity pageSetEntity);

        /**
         * 在同一组内从 oldPosition 页翻到 newPosition 页
         */
        void playBy(int oldPosition, int newPosition, PageSetEntity pageSetEntity);

        /**
         * 进入一组表情时位于组内第 position 页
         */
        void playTo(int position, PageSetEntity pageSetEntity);
    }

    private PageSetAdapter pageSetAdapter;
    private OnEmoticonsPageViewListener indicatorListener;
    /**
     * Page selected before the current change; onPageSelected runs checkPageChange before updating
     * it, which is what lets the old set be found.
     */
    private int currentPagePosition;

    public EmoticonsFuncView(Context context) {
        this(context, null);
    }

    public EmoticonsFuncView(Context context, AttributeSet attrs) {
        super(context, attrs);
        addOnPageChangeListener(new SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                checkPageChange(position);
                currentPagePosition = position;
            }
        });
    }

    public void setAdapter(PageSetAdapter adapter) {
        super.setAdapter(adapter);
        this.pageSetAdapter = adapter;
        currentPagePosition = 0;
    }

    public void setOnIndicatorListener(OnEmoticonsPageViewListener listener) {
        this.indicatorListener = listener;
    }

    /**
     * 跳到该组表情的第一页
     */
    public void setCurrentPageSet(PageSetEntity pageSetEntity) {
        if (pageSetAdapter == null || pageSetEntity == null) {
            return;
        }
        int start = pageSetAdapter.getPageSetStartPosition(pageSetEntity);
        // A negative start, for a set the adapter does not place, leaves the page as it is.
        if (start >= 0) {
            setCurrentItem(start);
        }
    }

    private void checkPageChange(int position) {
        if (pageSetAdapter == null || indicatorListener == null) {
            return;
        }
        PageSetEntity newSet = pageSetAdapter.getPageSetAt(position);
        if (newSet == null) {
            return;
        }
        PageSetEntity oldSet = pageSetAdapter.getPageSetAt(currentPagePosition);
        int start = pageSetAdapter.getPageSetStartPosition(newSet);
        // Positions are made relative to the set's first page: with the set starting at page 5,
        // going from page 6 to 7 calls playBy(1, 2, set). The sets are compared by reference.
        if (oldSet == newSet) {
            indicatorListener.playBy(currentPagePosition - start, position - start, newSet);
        } else {
            indicatorListener.playTo(position - start, newSet);
            indicatorListener.emoticonSetChanged(newSet);
        }
    }
}
