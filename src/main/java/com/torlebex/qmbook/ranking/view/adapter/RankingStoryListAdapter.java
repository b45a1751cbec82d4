/*
 * Supplies the ranking list pages for a fast view pager. Each page is built on its first request
 * and cached by position, so later requests return the same view. `updateCategories` must run
 * before any page is requested, because it sets the page count, the shared category list, the
 * initial category id and type, and the selected position, then tells the pager to refresh. Only
 * the page at the selected position gets the initial category id and type, and only the first time
 * it is built; every other page gets just the category list.
 */
package com.torlebex.qmbook.ranking.view.adapter;

import android.content.Context;

import androidx.annotation.NonNull;

import com.torlebex.qmbook.ranking.model.entity.RankingResponse;
import com.torlebex.qmbook.ranking.view.BookStoryRankingListview;
import com.torlebex.qmres.fastviewpager.FastPageView;
import com.torlebex.qmres.fastviewpager.FastViewPagerAdapter;

import java.util.HashMap;
import java.util.List;

public class RankingStoryListAdapter extends FastViewPagerAdapter {

    private Context context;

    /**
     * Stays 0 until `updateCategories` runs, so the pager shows no pages before then.
     */
    private int count = 0;

    /**
     * Page cache keyed by position. `updateCategories` does not clear it, so a page already built
     * keeps the arguments it was created with.
     */
    private HashMap<Integer, BookStoryRankingListview> listViews;
    private List<RankingResponse.CategoryEntity> categories;

    private String categoryId = "";

    private String categoryType = "";

    /**
     * Cleared once the selected page is built. After that, no page receives the initial category,
     * even if a later `updateCategories` changes `selectedPosition`.
     */
    private boolean firstLoad = true;

    private int selectedPosition;

    public RankingStoryListAdapter(Context context) {
        this.context = context;
        listViews = new HashMap<>();
    }


    @Override
    public int getCount() {
        return count;
    }

    @NonNull
    @Override
    public FastPageView getItem(int position) {
        return getPageView(position);
    }

    @Override
    public boolean itemDestroy() {
        return false;
    }


    @NonNull
    @Override
    public String getItemTag(int position) {
        // The tag is the position as a decimal string, for example position 3 gives "3".
        return String.valueOf(position);
    }


    private FastPageView getPageView(int pos) {
        if (listViews.containsKey(pos)) {
            return listViews.get(pos);
        }
        BookStoryRankingListview rankingListview;
        // Only the first creation of the selected page receives the initial category
        if (firstLoad && pos == selectedPosition) {
            rankingListview = new BookStoryRankingListview(context, pos, categories, categoryId, categoryType);
            firstLoad = false;
        } else {
            rankingListview = new BookStoryRankingListview(context, pos, categories);
        }
        listViews.put(pos, rankingListview);
        return rankingListview;
    }

    public void updateCategories(int tabCount, List<RankingResponse.CategoryEntity> categories, String categoryId, String categoryType, int pos) {
        this.count = tabCount;
        this.categories = categories;
        this.categoryId = categoryId;
        this.categoryType = categoryType;
        this.selectedPosition = pos;
        // Makes the pager read the new `count` and ask for pages again.
        notifyDataSetChanged();
    }


}
