/*
 * Supplies a two-tab pager for one book's interaction lists. It creates an InteractPagerView for
 * each tab on first request and then keeps reusing it. Tab strings become the view tags, page
 * titles come from string resources, and item tags are the positions as text.
 */
package com.torlebex.qmbook.comment.view.adapter;

import android.content.Context;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.torlebex.qmbook.R;
import com.torlebex.qmres.fastviewpager.FastPageView;
import com.torlebex.qmres.fastviewpager.FastViewPagerAdapter;

public class BookInteractPagerAdapter extends FastViewPagerAdapter {

    private final Context context;

    private String bookId;

    private final String[] tabs;

    private InteractPagerView monthPagerView;

    private InteractPagerView totalPagerView;

    private View placeholderView;

    public BookInteractPagerAdapter(Context context, @NonNull String bookId, @NonNull String[] tabs) {
        this.context = context;
        this.bookId = bookId;
        this.tabs = tabs;
    }

    @Override
    public boolean itemDestroy() {
        return false;
    }

    @Override
    public int getCount() {
        return tabs.length;
    }

    @NonNull
    @Override
    public FastPageView getItem(int position) {
        // tabs[position] is read before the switch, so position must be below tabs.length.
        // Positions above 1 get an empty page and no title.
        String tag = tabs[position];
        switch (position) {
            case 0:
                if (monthPagerView == null) {
                    monthPagerView = new InteractPagerView(context, bookId, tag);
                }
                return monthPagerView;
            case 1:
                if (totalPagerView == null) {
                    totalPagerView = new InteractPagerView(context, bookId, tag);
                }
                return totalPagerView;
            default:
                return FastPageView.emptyView(context);
        }
    }

    @Nullable
    @Override
    public CharSequence getPageTitle(int position) {
        switch (position) {
            case 0:
                return context.getString(R.string.book_interact_month_list);
            case 1:
                return context.getString(R.string.book_interact_total_list);
            default:
                return "";
        }
    }

    @NonNull
    @Override
    public String getItemTag(int position) {
        // Position 1 gives the tag "1", which is separate from the tab string passed to the view.
        return String.valueOf(position);
    }

    /**
     * Returns null until getItem has first been called for position 0; getMonthView is an alias
     * for it.
     */
    public InteractPagerView getMonthPagerView() {
        return monthPagerView;
    }

    /**
     * Returns null until position 1 is requested; getTotalView is an alias for it.
     */
    public InteractPagerView getTotalPagerView() {
        return totalPagerView;
    }

    public InteractPagerView getMonthView() {
        return getMonthPagerView();
    }

    public InteractPagerView getTotalView() {
        return getTotalPagerView();
    }
}
