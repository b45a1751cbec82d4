/*
 * Supplies a two-page pager of friend lists, with one page per list, each built lazily and cached
 * on first request. Page titles pair a fixed label with a count string that updateTitleNum formats
 * and stores. The data-ready listener is handed to each page when it is built, so
 * setOnDataReadyListener should come before the pager first asks for items.
 */
package com.torlebex.qmuser.view.adapter;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.AbsoluteSizeSpan;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.torlebex.qmres.fastviewpager.FastPageView;
import com.torlebex.qmres.fastviewpager.FastViewPagerAdapter;

import unnamed.LevelAlertPreference;
import unnamed.UserSessionUtil;

public class FriendListAdapter extends FastViewPagerAdapter {
    private FriendListView fansPagerView;
    private FriendListView followPagerView;
    private final Context mContext;
    private String uid;
    private String authorId;
    /**
     * Empty until updateTitleNum runs, so early titles show the label alone.
     */
    private String fansCount = "";
    private String followsCount = "";
    private String commonFansCount;
    private boolean isFromFans;


    public FriendListAdapter(Context context, String uid, String authorId, String commonFansCount, boolean isFromFans) {
        this.mContext = context;
        this.uid = uid;
        this.authorId = authorId;
        this.commonFansCount = commonFansCount;
        this.isFromFans = isFromFans;
    }

    /**
     * @param title 标题文字
     * @param num   数量
     */
    public CharSequence appendTitle(String title, String num) {

        // With a three-character title and num "12" the text is five characters long and the span
        // covers offsets 3 to 5; with an empty num the span is empty.
        SpannableStringBuilder style = new SpannableStringBuilder(title);
        style.append(num);
        // the number after the three-character title prefix is shown at 15dip
        int start = 3, end = style.toString().length();
        style.setSpan(new AbsoluteSizeSpan(15, true),
                start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        return style;
    }


    @Override
    @NonNull
    public FastPageView getItem(int position) {
        // Position 0 builds a view with list type 1 and isFromFans as given; position 1 uses type
        // 2 and the inverted flag.
        switch (position) {
            case 0:
                if (fansPagerView == null) {
                    fansPagerView = new FriendListView(mContext, 1, uid, authorId, commonFansCount, isFromFans);
                    // The listener is captured here only once, so a later setOnDataReadyListener
                    // call does not reach a page already built.
                    fansPagerView.setDataReadyListener(dataReadyListener);
                }
                return fansPagerView;
            case 1:
                if (followPagerView == null) {
                    followPagerView = new FriendListView(mContext, 2, uid, authorId, commonFansCount, !isFromFans);
                    followPagerView.setDataReadyListener(dataReadyListener);
                }
                return followPagerView;
            default:
                break;
        }
        // Any other position falls through to an empty page that is not stored in a field.
        return FastPageView.emptyView(mContext);
    }

    private boolean isYourSelf() {
        String selfId = UserSessionUtil.getCurrentUserId();
        if (selfId.equals(uid)) {
            return true;
        } else {
            return false;
        }
    }


    @Override
    public int getCount() {
        return 2;
    }


    @Nullable
    @Override
    public CharSequence getPageTitle(int position) {

        switch (position) {
            case 0:
                return appendTitle("\u7c89\u4e1d ", fansCount);
            case 1:
                return appendTitle("\u5173\u6ce8 ", followsCount);
            default:
                break;

        }
        return "";
    }


    @Override
    @NonNull
    public String getItemTag(int position) {
        // Tags are "0" and "1", matching the two cached pages.
        return String.valueOf(position);
    }

    @Override
    public boolean itemDestroy() {
        return false;
    }

    /**
     * Only the stored strings change, so the pager must fetch titles again to show the new counts.
     */
    public void updateTitleNum(String fansCount, String followsCount) {
        this.fansCount = LevelAlertPreference.formatCount(fansCount);
        this.followsCount = LevelAlertPreference.formatCount(followsCount);

    }

    private OnDataReadyListener dataReadyListener;

    public void setOnDataReadyListener(OnDataReadyListener dataReadyListener) {
        this.dataReadyListener = dataReadyListener;
    }

    public interface OnDataReadyListener {
        void onDataReady(String fansNum, String followReady);
    }
}
