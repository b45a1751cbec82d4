/*
 * Supplies the ranking pages of a ViewPager, one BaseRankingFragment per tab, and keeps each
 * fragment it creates in a map so every page is built once. The page count comes from the tab
 * titles, while each page's type comes from the types list and falls back to "girl" past its end.
 * The source value chooses between OriginalRankingFragment and RankingFragment, and the category
 * id and type given to the constructor reach only the first fragment created. Page changes, tab
 * selection by type and scroll-to-top requests all go through getItem, so they reuse the cached
 * fragment for that position.
 */
package com.torlebex.qmbook.ranking.view.adapter;

import android.content.Context;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.torlebex.qmbook.originalarea.view.OriginalRankingFragment;
import com.torlebex.qmbook.ranking.view.BaseRankingFragment;
import com.torlebex.qmbook.ranking.view.RankingFragment;
import com.torlebex.qmutil.TextUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * 榜单页面适配器
 */
public class RankingPagerAdapter extends FragmentPagerAdapter {
    /**
     * True until the first fragment is created; after that every new fragment receives "0" for
     * both category id and type.
     */
    public boolean isFirstLoad = true;
    @NonNull
    public final ViewPager viewPager;
    @Nullable
    public ArrayList<String> types;
    @Nullable
    public final String[] tabTitles;
    public final String channelType;
    public Map<String, BaseRankingFragment> fragmentCache;
    public final String source;
    /**
     * 分类类型
     */
    public String categoryType;

    /**
     * 分类id
     */
    public String categoryId;

    public RankingPagerAdapter(FragmentManager fm,
                               @NonNull ViewPager viewPager,
                               String statisticsType,
                               String classifySource,
                               @Nullable ArrayList<String> types,
                               @Nullable String[] tabTitle,
                               String categoryId,
                               String categoryType) {
        super(fm);
        this.channelType = statisticsType;
        this.viewPager = viewPager;
        this.source = classifySource;
        this.types = types;
        this.tabTitles = tabTitle;

        this.categoryId = categoryId;
        this.categoryType = categoryType;
    }

    /**
     * Left empty, so pages scrolled away are not detached by the base adapter and their fragments
     * stay in the cache.
     */
    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
    }

    @NonNull
    @Override
    public BaseRankingFragment getItem(int position) {
        String type = getType(position);
        // e.g. with types ["a","b"], position 1 uses key "b", while position 3 uses "girl#3".
        String cacheKey = getTypeList().size() > position ? type : type + "#" + position;
        BaseRankingFragment fragment;
        // The cache is keyed by type; positions falling back to "girl" are keyed by position too,
        // so each of them gets its own fragment.
        if (getFragmentMap().containsKey(cacheKey)) {
            fragment = getFragmentMap().get(cacheKey);
            if (null != fragment) {
                return fragment;
            }
        }

        // The category fields are overwritten, not restored. Only the first fragment created, at
        // whatever position, gets the constructor values; from the second one on, both are "0".
        if (!isFirstLoad) {
            categoryId = "0";
            categoryType = "0";
        }
        isFirstLoad = false;
        if (isOriginalRanking()) {
            fragment = OriginalRankingFragment.newInstance(type, channelType);
        } else {
            fragment = RankingFragment.newInstance(type, channelType, source, categoryId, categoryType);
        }
        getFragmentMap().put(cacheKey, fragment);
        return fragment;
    }

    @Override
    public int getCount() {
        // The count follows the titles array, which may be longer than the types list; those extra
        // pages get the "girl" type.
        return tabTitles == null ? 0 : tabTitles.length;
    }

    @Override
    public long getItemId(int position) {
        return super.getItemId(position);
    }

    @Override
    public CharSequence getPageTitle(int position) {
        if (tabTitles != null && tabTitles.length > position) {
            return tabTitles[position];
        }
        return "";
    }


    /**
     * 获取type
     *
     * @param index 位置
     * @return 类型
     */
    public String getType(int index) {
        return getTypeList().size() > index ? getTypeList().get(index) : "girl";
    }

    /**
     * Until this is called, swiping or setCurrentItem does not refresh the newly selected page's
     * fragment.
     */
    public void registerPageListener(final Context context) {
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                selectFragment(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    public final void selectFragment(int position) {
         // Goes through getItem, so it may create and cache the fragment if it was not built yet.
         getItem(position).refreshIfVisible();
    }

    /**
     * Lazily replaces a null types list with an empty one, so callers always get a non-null list.
     */
    @NonNull
    public final ArrayList<String> getTypeList() {
        if (types == null) {
            types = new ArrayList<>();
        }

        return types;
    }

    public Map<String, BaseRankingFragment> getFragmentMap() {
        if (fragmentCache == null) {
            fragmentCache = new HashMap<String, BaseRankingFragment>();
        }
        return fragmentCache;
    }

    public void selectFragmentAt(int index) {
        BaseRankingFragment fragment = getItem(index);
        if (fragment != null) {
            fragment.refreshIfVisible();
        }
    }

    /**
     * Original rankings are chosen purely by the source string being "3".
     */
    public final boolean isOriginalRanking() {
        return "3".equals(source);
    }

    public void refreshCurrentFragment() {
        if (viewPager != null) {
            // Uses the fragment for the current page, creating it if needed, and asks it to scroll
            // to the top.
            BaseRankingFragment fragment = getItem(viewPager.getCurrentItem());
            if (fragment != null) {
                fragment.scrollToTop();
            }
        }
    }

    /**
     * Moves the pager to the first position whose type equals the given one; an empty or unknown
     * type leaves the page unchanged. A real page change fires onPageSelected once
     * registerPageListener has run.
     */
    public void selectTab(String type) {
        ArrayList<String> typeList = getTypeList();
        if (TextUtil.isNotEmpty(type) && typeList.contains(type)) {
            for (int i = 0, size = typeList.size(); i < size; i++) {
                if (type.equals(typeList.get(i))) {
                    viewPager.setCurrentItem(i);
                    return;
                }
            }
        }
    }
}
