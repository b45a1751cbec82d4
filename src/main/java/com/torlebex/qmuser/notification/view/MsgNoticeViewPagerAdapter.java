/*
 * Supplies the pager with one page per entry of TITLES. Each page view is built from the stored
 * context the first time its position is asked for, then the same instance is returned on later
 * calls. getCount and getItemTag both read TITLES, so a new page needs both a title and a case in
 * getItem.
 */
package com.torlebex.qmuser.notification.view;

import android.content.Context;

import androidx.annotation.NonNull;

import com.torlebex.qmres.fastviewpager.FastPageView;
import com.torlebex.qmres.fastviewpager.FastViewPagerAdapter;

/**
 * The three pages of the message centre, in the order of MsgNoticeActivity's tabs: notices
 * (system messages), replies and likes. Each page is made once and kept.
 */
public class MsgNoticeViewPagerAdapter extends FastViewPagerAdapter {
    /**
     * The index is the page position: 0 is the system page, 1 the replies page and 2 the likes
     * page.
     */
    private static final String[] TITLES = {"通知", "回复", "赞"};
    private final Context context;
    private MsgNoticeSystemView systemView;
    private MsgNoticeReplyOrZanView replyView;
    private MsgNoticeReplyOrZanView zanView;

    public MsgNoticeViewPagerAdapter(Context context) {
        this.context = context;
    }

    @Override
    public boolean itemDestroy() {
        return false;
    }

    @NonNull
    @Override
    public FastPageView getItem(int position) {
        switch (position) {
            case 0:
                if (systemView == null) {
                    systemView = new MsgNoticeSystemView(context);
                }
                return systemView;
            case 1:
                if (replyView == null) {
                    replyView = new MsgNoticeReplyOrZanView(context, MsgNoticeReplyOrZanView.TYPE_REPLY);
                }
                return replyView;
            // Any position other than 0 or 1, including an out-of-range one, gets the likes page.
            default:
                if (zanView == null) {
                    zanView = new MsgNoticeReplyOrZanView(context, MsgNoticeReplyOrZanView.TYPE_ZAN);
                }
                return zanView;
        }
    }

    @NonNull
    @Override
    public String getItemTag(int position) {
        // The position must lie in 0 to 2, or the array lookup throws.
        return TITLES[position];
    }

    @Override
    public int getCount() {
        return TITLES.length;
    }
}
