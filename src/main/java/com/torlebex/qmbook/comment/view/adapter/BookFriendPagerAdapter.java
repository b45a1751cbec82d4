/*
 * Two-page adapter for the book-friend square: page 0 is a BookFriendFollowView, and every other
 * position is a BookFriendPagerView for the tab type with sort VALUE_0. Each page is built the
 * first time it is requested and kept after that, and itemDestroy returns false. The getters
 * therefore return the same views, or null before the page has been requested.
 */
package com.torlebex.qmbook.comment.view.adapter;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.torlebex.qmbook.R;
import com.torlebex.qmres.fastviewpager.FastPageView;
import com.torlebex.qmres.fastviewpager.FastViewPagerAdapter;

/**
 * The book-friend square's two pages: 0 the follow tab, 1 the book-list topics of the tab type.
 */
public class BookFriendPagerAdapter extends FastViewPagerAdapter {

    private final Context context;

    private final String tabType;

    private BookFriendFollowView followView;

    private BookFriendPagerView pagerView;

    public BookFriendPagerAdapter(Context context, String tabType) {
        this.context = context;
        this.tabType = tabType;
    }

    @Override
    public boolean itemDestroy() {
        return false;
    }

    @Override
    public int getCount() {
        return 2;
    }

    @NonNull
    @Override
    public FastPageView getItem(int position) {
        // Any position other than 0 gets the list page.
        if (position == 0) {
            if (followView == null) {
                followView = new BookFriendFollowView(context);
            }
            return followView;
        }
        if (pagerView == null) {
            pagerView = new BookFriendPagerView(context, BookFriendPagerView.SortType.VALUE_0, tabType);
        }
        return pagerView;
    }

    @Nullable
    @Override
    public CharSequence getPageTitle(int position) {
        return context.getString(position == 0 ? R.string.comment_follow : R.string.book_friend_tab_book_list);
    }

    @NonNull
    @Override
    public String getItemTag(int position) {
        // Tags are the position as text: "0" and "1".
        return String.valueOf(position);
    }

    /**
     * Null until getItem(0) has run.
     */
    public BookFriendFollowView getFollowView() {
        return followView;
    }

    public BookFriendPagerView getPagerView() {
        return pagerView;
    }
}
