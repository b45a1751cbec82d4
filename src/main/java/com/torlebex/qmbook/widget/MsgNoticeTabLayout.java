package com.torlebex.qmbook.widget;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.torlebex.qmuser.notification.view.MsgNoticeTabItemView;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * A row of equal-width tabs over a ViewPager, one per page, named by the adapter's page titles,
 * each with an unread badge. Tapping a tab turns the pager to it; the selected tab takes the
 * selected colour and size and is bold. A tab's unread count is cleared when the pager turns to it.
 */
public class MsgNoticeTabLayout extends LinearLayout {
    public final List<MsgNoticeTabItemView> tabViews = new ArrayList<>();
    public ViewPager viewPager;
    public ItemClickCallback itemClickCallback;
    public int currentTab;
    /**
     * Sizes in sp; 0 keeps the tab's own size.
     */
    public float normalTextSize;
    public float selectedTextSize;
    public int normalTextColor = 0xFF666666;
    public int selectedTextColor = 0xFF222222;
    /**
     * Unread counts by tab position, as set before or after the tabs exist.
     */
    public int[] unReadCounts = new int[0];
    /**
     * Positions of the tabs that show a red point (a dot in place of the count) until cleared.
     */
    public final Set<Integer> redPoints = new HashSet<>();

    public MsgNoticeTabLayout(@NonNull Context context) {
        super(context);
        init();
    }

    public MsgNoticeTabLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
    }

    /**
     * @param normalSize   size in sp of the tabs not selected
     * @param selectedSize size in sp of the selected tab
     */
    public void setTabTextSize(float normalSize, float selectedSize) {
        this.normalTextSize = normalSize;
        this.selectedTextSize = selectedSize;
        updateTabs();
    }

    public void setTabTextColor(int normalColor, int selectedColor) {
        this.normalTextColor = normalColor;
        this.selectedTextColor = selectedColor;
        updateTabs();
    }

    /**
     * The unread counts of the tabs in order (system, reply, like on the message page).
     */
    public void setTabUnReadCount(int... counts) {
        this.unReadCounts = counts == null ? new int[0] : counts.clone();
        updateTabs();
    }

    public void setTabRedPoint(int position) {
        redPoints.add(position);
        updateTabs();
    }

    public void clearRedPoint(int position) {
        redPoints.remove(position);
        updateTabs();
    }

    public void setOnItemClickCallBack(ItemClickCallback callback) {
        this.itemClickCallback = callback;
    }

    /**
     * Builds one tab per page of the pager's adapter and follows the pager's page changes.
     */
    public void setViewPager(ViewPager pager) {
        this.viewPager = pager;
        removeAllViews();
        tabViews.clear();
        if (pager == null || pager.getAdapter() == null) {
            return;
        }
        PagerAdapter adapter = pager.getAdapter();
        for (int i = 0; i < adapter.getCount(); i++) {
            final int position = i;
            MsgNoticeTabItemView tab = new MsgNoticeTabItemView(getContext());
            CharSequence title = adapter.getPageTitle(i);
            tab.setTabName(title == null ? "" : title.toString());
            tab.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    setCurrentTab(position);
                    if (itemClickCallback != null) {
                        itemClickCallback.onItemClickCallBack(position);
                    }
                }
            });
            addView(tab, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));
            tabViews.add(tab);
        }
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                if (position >= 0 && position < unReadCounts.length) {
                    unReadCounts[position] = 0;
                }
                selectTab(position);
            }
        });
        selectTab(pager.getCurrentItem());
    }

    /**
     * Turns the pager to the tab; the tab is selected when the page is.
     */
    public void setCurrentTab(int position) {
        if (viewPager != null) {
            viewPager.setCurrentItem(position);
        }
        selectTab(position);
    }

    public int getCurrentTab() {
        return currentTab;
    }

    public final void selectTab(int position) {
        currentTab = position;
        updateTabs();
    }

    public final void updateTabs() {
        for (int i = 0; i < tabViews.size(); i++) {
            MsgNoticeTabItemView tab = tabViews.get(i);
            boolean selected = i == currentTab;
            tab.setTextColor(selected ? selectedTextColor : normalTextColor);
            tab.setTextSize(selected ? selectedTextSize : normalTextSize);
            tab.setBold(selected);
            tab.setUnReadNum(i < unReadCounts.length ? String.valueOf(unReadCounts[i]) : "0");
            if (redPoints.contains(i) && tab.unreadNumView != null) {
                tab.unreadNumView.setVisibility(View.VISIBLE);
                tab.unreadNumView.setTextColor(Color.RED);
                tab.unreadNumView.setText("\u25CF");
            }
        }
    }

    public interface ItemClickCallback {
        void onItemClickCallBack(int position);
    }
}
