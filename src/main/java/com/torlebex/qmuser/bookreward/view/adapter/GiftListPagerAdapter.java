/*
 * Pages gifts for a ViewPager, building one GiftListView per page from at most eight gifts and
 * stamping each gift with its page index. Built pages are kept in a map by position and re-added
 * to the container when requested again. destroyItem only detaches a view, so the cached view
 * survives. The page count is fixed from the list size at construction.
 */
package com.torlebex.qmuser.bookreward.view.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewpager.widget.PagerAdapter;

import com.torlebex.qmuser.bookreward.model.entity.GiftInfoEntity;
import com.torlebex.qmuser.bookreward.view.GiftListView;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class GiftListPagerAdapter extends PagerAdapter {

    public View currentView;
    @NonNull
    public final List<List<GiftInfoEntity>> giftPages;
    /**
     * Also divides the extra height in the item resize, so changing it changes both page size and
     * row height.
     */
    public static final int PAGE_SIZE = 8;
    /**
     * Taken once, so later changes to giftPages do not change getCount.
     */
    public final int pageCount;
    public final String from;
    /**
     * Created lazily by getPageViews; entries are added or replaced but never removed.
     */
    public Map<Integer, GiftListView> pageViews;
    public final Context context;
    public final RewardAdapterView parentAdapterView;
    public final RewardAdapterView.RewardActionListener callback;

    public GiftListPagerAdapter(@NonNull Context context,
                                @NonNull final RewardAdapterView rewardAdapterView,
                                @NonNull final String from,
                                @NonNull List<List<GiftInfoEntity>> giftPages,
                                @NonNull final RewardAdapterView.RewardActionListener callback) {
        this.parentAdapterView = rewardAdapterView;
        this.pageCount = giftPages.size();
        this.from = from;
        this.context = context;
        this.callback = callback;
        this.giftPages = giftPages;
    }

    /**
     * Refreshes every cached page except the one at position; pages not yet built are not touched.
     */
    public void pauseOtherPages(int position) {
        Set<Map.Entry<Integer, GiftListView>> entrySet = getPageViews().entrySet();
        for (Map.Entry<Integer, GiftListView> entry : entrySet) {
            if (position != entry.getKey()) {
                GiftListView value = entry.getValue();
                if (value != null) {
                    value.refresh();
                }
            }
        }
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        final List<GiftInfoEntity> pageEntity;
        // A cached view is reused only when the map holds more entries than position and has this
        // key; otherwise a new page view is built and replaces the entry.
        if (getPageViews().size() > position && getPageViews().containsKey(position)) {
            GiftListView listView = getPageViews().get(position);
            if (listView != null) {
                if (listView.getParent() == null) {
                    container.addView(listView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                }
                return listView;
            }
        }
        // With no pages, or an empty or null page, the container itself is returned as the page
        // object.
        if (giftPages.size() <= 0) {
            return container;
        }
        List<GiftInfoEntity> pagers = giftPages.get(position);
        if(pagers != null && pagers.size() > 0){
            // Gifts past the eighth are left off the page; subList is a view of the caller's list,
            // not a copy.
            if (pagers.size() > PAGE_SIZE) {
                pageEntity = pagers.subList(0, PAGE_SIZE);
            } else {
                pageEntity = pagers;
            }
            // The stamped index is what makes postItemUpdate resize only first-page rows.
            for (GiftInfoEntity infoEntity : pageEntity) {
                //根据当前页设置所在页
                infoEntity.setCurrentPageIndex(position);
            }
            GiftListView pageView = new GiftListView(context, parentAdapterView, from, pageEntity, callback);
            getPageViews().put(position, pageView);
            container.addView(pageView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            return pageView;
        }else{
            return container;
        }
    }

    @NonNull
    public final Map<Integer, GiftListView> getPageViews() {
        if (pageViews == null) {
            pageViews = new HashMap<>();
        }
        return pageViews;
    }


    @Override
    public void setPrimaryItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        super.setPrimaryItem(container, position, object);
        // The object can be the container itself when a page had no gifts.
        this.currentView = (View) object;
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object o) {
        return view == o;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, @NonNull Object object) {
        // The view stays in pageViews, so instantiateItem can re-add it instead of rebuilding it.
        container.removeView((View) object);
    }

    @Override
    public int getCount() {
        return pageCount;
    }

    @Nullable
    @Override
    public CharSequence getPageTitle(int position) {
        return "";
    }

    /**
     * Null until page 0 has been instantiated.
     */
    public GiftListView getFirstPage() {
        return getPageViews().get(0);
    }

    public interface PageHideListener {
        void onPageHidden();
    }

}
