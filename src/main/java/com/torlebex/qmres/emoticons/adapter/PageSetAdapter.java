/*
 * Feeds a ViewPager from a list of PageSetEntity groups whose prebuilt page views are laid end to
 * end into one flat position range. A flat position is mapped to its set by walking cumulative
 * page counts, and then to the view's index inside that set by subtracting the set's first
 * position. The page count is recomputed from the sets on each call, and pages are the views
 * themselves rather than separate key objects.
 */
package com.torlebex.qmres.emoticons.adapter;

import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;

import com.torlebex.qmres.emoticons.data.PageSetEntity;

import java.util.ArrayList;

/**
 * 表情面板的分页数据：各组表情的页依次排开。
 */
public class PageSetAdapter extends PagerAdapter {
    private final ArrayList<PageSetEntity> pageSetEntityList = new ArrayList<>();

    public ArrayList<PageSetEntity> getPageSetEntityList() {
        return pageSetEntityList;
    }

    public void add(PageSetEntity pageSetEntity) {
        if (pageSetEntity != null) {
            pageSetEntityList.add(pageSetEntity);
        }
    }

    /**
     * The position of the set's first page; -1 for a set not in this adapter.
     */
    public int getPageSetStartPosition(PageSetEntity pageSetEntity) {
        int position = 0;
        for (PageSetEntity entity : pageSetEntityList) {
            // Compares by identity, so an equal-looking but different PageSetEntity is not found.
            if (entity == pageSetEntity) {
                return position;
            }
            position += entity.getPageCount();
        }
        return -1;
    }

    /**
     * The set the page at position belongs to; null past the last page.
     */
    public PageSetEntity getPageSetAt(int position) {
        int start = 0;
        for (PageSetEntity entity : pageSetEntityList) {
            // For example, with sets of 3 and 2 pages, position 4 fails 4 < 3, moves start to 3,
            // and passes 4 < 5, so it returns the second set.
            if (position < start + entity.getPageCount()) {
                return entity;
            }
            start += entity.getPageCount();
        }
        return null;
    }

    private View getPageView(int position) {
        PageSetEntity entity = getPageSetAt(position);
        if (entity == null) {
            return null;
        }
        // Continuing that example, the second set starts at 3, so position 4 maps to index 1 of
        // its page views.
        return entity.getPageViews().get(position - getPageSetStartPosition(entity));
    }

    @Override
    public int getCount() {
        int count = 0;
        for (PageSetEntity entity : pageSetEntityList) {
            count += entity.getPageCount();
        }
        return count;
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        View view = getPageView(position);
        // Page views are built once and kept in their sets, so a view may still be attached to an
        // earlier container. It is detached first, because adding a view that already has a parent
        // throws an IllegalStateException.
        if (view.getParent() instanceof ViewGroup) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
        container.addView(view);
        return view;
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        container.removeView((View) object);
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        // instantiateItem returns the page view itself, so identity is the match.
        return view == object;
    }
}
