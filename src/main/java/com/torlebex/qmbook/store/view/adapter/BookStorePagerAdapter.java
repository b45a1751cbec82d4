/*
 * Builds the book store's channel tabs (pick, boy, girl, story) and serves each one as a lazily
 * created tab pager view through a FastViewPagerAdapter, keyed by tab type. initTabs fills the tab
 * list from the recommend-tab config, the user's gender and the story flag, then replaces the
 * pager map with an empty one; getTabPager creates a pager per type on first use and caches it.
 * The constructor registers a page-change listener that records scroll state and current position,
 * applies the fragment theme, reports a slide statistic on a background thread and passes the new
 * tab's strip bar status to the listener. rebuildTabs destroys all page views and view models,
 * rebuilds the tabs and selects the channel that was shown before.
 */
package com.torlebex.qmbook.store.view.adapter;

import android.content.Context;
import android.content.res.Resources;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.ViewPager;

import com.torlebex.qmbook.R;
import com.torlebex.qmbook.store.model.entity.TabEntity;
import com.torlebex.qmbook.store.view.BookStoreFragment;
import com.torlebex.qmbook.store.view.tab.BaseBookStoreTabPager;
import com.torlebex.qmbook.store.view.tab.impl.BookStoreFemaleTab;
import com.torlebex.qmbook.store.view.tab.impl.BookStoreMaleTab;
import com.torlebex.qmbook.store.view.tab.impl.BookStoreRecommendTab;
import com.torlebex.qmbook.store.view.tab.impl.BookStoreStoryTab;
import com.torlebex.qmres.fastviewpager.FastPageView;
import com.torlebex.qmres.fastviewpager.FastViewPagerAdapter;
import com.torlebex.qmutil.HashMapUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import unnamed.BackgroundExecutor;
import unnamed.BookConfigManager;
import unnamed.ColorUtil;
import unnamed.StatisticsAgent;
import unnamed.UserManager;

public class BookStorePagerAdapter extends FastViewPagerAdapter {

    /**
     * The index in this list is the pager position; getType maps a position to its type string.
     */
    public List<TabEntity> tabs;
    public int currentPosition = 0;
    public final ViewPager viewPager;
    public BookStoreFragment fragment;
    public Context context;
    public boolean showStoryTab;
    /**
     * Pagers are keyed by type string, so each type has one pager whatever its position; initTabs
     * replaces this with an empty map.
     */
    public Map<String, BaseBookStoreTabPager<?>> pagers;
    /**
     * Holds -1 until the first scroll state change; trackPageSelected treats a negative value as
     * no drag.
     */
    public int scrollState = -1;

    public interface OnPageSelectedListener {
        void onStripBarChanged(int status, String type);
    }

    public OnPageSelectedListener pageSelectedListener;


    public BookStorePagerAdapter(Context context, @NonNull BookStoreFragment fragment, ViewPager viewPager, boolean showStoryTab) {
        super();
        this.viewPager = viewPager;
        this.context = context;
        this.fragment = fragment;
        this.showStoryTab = showStoryTab;
        this.viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                scrollState = state;
            }

            @Override
            public void onPageSelected(int position) {
                fragment.applyTheme();
                currentPosition = position;
                trackPageSelected(position);
                String type = getType(position);
                if (pageSelectedListener != null) {
                    // The strip bar status comes from the pager for the new position, which
                    // getTabPager creates if it does not exist yet.
                    pageSelectedListener.onStripBarChanged(getTabPager(position).getStripBarStatus(), type);
                }
                ColorUtil.setTabType(type);
            }
        });
        // Tabs are built after the listener is attached; with a null context they stay unset and
        // getCount reports 0.
        initTabs(context);
    }

    public final void trackPageSelected(int position) {
        try {
            // a tab click marks the pager with "click_tab", so only swipes count as user drags
            boolean userDrag = true;
            Object object = viewPager.getTag();
            if (object instanceof String && "click_tab".equals(object)) {
                userDrag = false;
            }
            // A selection made before any scroll state change has been seen is not counted as a
            // drag.
            if (scrollState < 0) {
                userDrag = false;
            }

            if (isValidPosition(position)) {
                BackgroundExecutor.execute(new SlideStatRunnable(tabs.get(position).getTabType(), userDrag));
            }
            // The tag is cleared after every selection, so a "click_tab" marker applies to only
            // one selection.
            viewPager.setTag(null);
        } catch (Exception e) {

        }
    }

    public final boolean isValidPosition(int position) {
        return position >= 0 && tabs != null && tabs.size() > position;
    }

    public void refreshRecommend() {
        if (pagers != null && pagers.size() > 0) {
            for (Map.Entry<String, BaseBookStoreTabPager<?>> entry : pagers.entrySet()) {
                if (entry == null) {
                    continue;
                }
                BaseBookStoreTabPager<?> value = entry.getValue();
                // Pagers are keyed by type and only "pick" yields a recommend pager, so at most
                // one entry matches and the loop stops there.
                if (value instanceof BookStoreRecommendTab) {
                    ((BookStoreRecommendTab) value).onReset();
                    ((BookStoreRecommendTab) value).onRefresh();
                    break;
                }
            }
        }
    }

    public void rebuildTabs(Context context) {
        // The type is read before teardown so the same channel can be selected again once the tab
        // list is rebuilt.
        String type = getCurrentType();
        if (pageViewMap != null && pageViewMap.size() > 0) {
            for (Map.Entry<String, FastPageView> entry : pageViewMap.entrySet()) {
                FastPageView value = entry.getValue();
                if (value != null) {
                    value.destroy();
                    // The pager keeps the views of destroyed pages (destroyItem finds them no more
                    // in the cleared map): they leave it with their pages.
                    if (viewPager != null) {
                        viewPager.removeView(value);
                    }
                    try {
                        if (value instanceof BaseBookStoreTabPager) {
                            ((BaseBookStoreTabPager<?>) value).resetPager();
                        }
                    } catch (Exception e) {

                    }
                }
            }
            // Clearing the fragment's view model store drops all its view models, so ones obtained
            // after the rebuild are new.
            fragment.getViewModelStore().clear();
            pageViewMap.clear();
        }
        initTabs(context);
        notifyDataSetChanged();
        // Selection goes by type, not index: if a gender change moves girl from index 1 to 2, girl
        // stays selected.
        selectTab(type);
    }

    public void showCurrentTab() {
        getTabPager(currentPosition).scrollToTop();
    }

    public void loadLazyCurrentTab() {
        // The current tab's tag, its type, is passed to haveLazyData; exposure is reported only
        // when that returns true.
        if (getTabPager(currentPosition).haveLazyData(getItemTag(currentPosition))) {
            getTabPager(currentPosition).reportExposure();
        }
    }

    public void onRecommendTabActive() {
        if (viewPager == null) {
            return;
        }
        // Uses the pager's current item, not currentPosition, which changes only when a
        // page-selected callback arrives.
        BaseBookStoreTabPager<?> currentTab = getItem(viewPager.getCurrentItem());
        if (currentTab instanceof BookStoreRecommendTab) {
            ((BookStoreRecommendTab) currentTab).refreshIfVisible();
        }
    }

    public void refreshRecommendDelayed(long delay) {
        if (pagers != null && pagers.size() > 0) {
            for (Map.Entry<String, BaseBookStoreTabPager<?>> entry : pagers.entrySet()) {
                if (entry == null) {
                    continue;
                }
                BaseBookStoreTabPager<?> value = entry.getValue();
                if (value instanceof BookStoreRecommendTab) {
                    // The delay is set on the pager before it is scrolled to the top and
                    // refreshed.
                    value.setDelayTime(delay);
                    ((BookStoreRecommendTab) value).scrollToTopAndRefresh();
                    break;
                }
            }
        }
    }

    @Override
    public int getCount() {
        return tabs == null ? 0 : tabs.size();
    }

    @Override
    public int getItemPosition(@NonNull Object object) {
        // POSITION_NONE makes the ViewPager drop and recreate every page on notifyDataSetChanged,
        // which rebuildTabs relies on after clearing the page views.
        return POSITION_NONE;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return tabs != null && tabs.size() > position ? tabs.get(position).getTitle() : "";
    }

    @NonNull
    @Override
    public String getItemTag(int position) {
        // The tag is the tab type, unique per tab and unchanged when tabs are reordered.
        return getType(position);
    }

    public String getType(int position) {
        // An out-of-range position falls back to "girl", and createTab also builds a female tab
        // for any unknown type.
        return position >= 0 && position < tabs.size() ? tabs.get(position).getTabType() : "girl";
    }

    @Override
    public boolean itemDestroy() {
        return false;
    }

    public void initTabs(Context context) {
        if (context == null) {
            return;
        }
        String gender = UserManager.getInstance().getGender();
        // The list is cleared in place rather than replaced, so a list obtained earlier from
        // getTabs shows the new tabs.
        if (tabs != null) {
            tabs.clear();
        } else {
            tabs = new ArrayList<>();
        }
        boolean isShowRecommend = BookConfigManager.getInstance().isShowRecommendTab();
        Resources resources = context.getResources();
        if (resources == null) {
            return;
        }

        if (isShowRecommend) {
            tabs.add(new TabEntity(resources.getString(R.string.tab_recommend), "pick"));
        }
        // Gender "1" puts boy before girl; any other value, null included, puts girl first. With
        // recommend shown, gender "1" and the story flag set, the order is pick, boy, girl, story.
        if ("1".equals(gender)) {
            tabs.add(new TabEntity(resources.getString(R.string.tab_boy), "boy"));
            tabs.add(new TabEntity(resources.getString(R.string.tab_girl), "girl"));
        } else {
            tabs.add(new TabEntity(resources.getString(R.string.tab_girl), "girl"));
            tabs.add(new TabEntity(resources.getString(R.string.tab_boy), "boy"));
        }
        if (showStoryTab) {
            TabEntity tabEntity = new TabEntity(resources.getString(R.string.tab_story), "story", true);
            tabEntity.setIcons(new int[]{R.drawable.book_img_story_tab_unselected, R.drawable.book_img_story_tab, R.drawable.book_img_story_tab_red});
            tabs.add(tabEntity);
        }

        // A new empty map on each call means every type gets a new pager the next time it is
        // requested.
        pagers = new HashMap<>(HashMapUtils.getCapacity(tabs.size()));

        if (viewPager != null && tabs.size() > 0) {
            // Posting delays creating the first tab's pager until the ViewPager's posted task
            // runs, after the current call returns.
            viewPager.post(new Runnable() {
                @Override
                public void run() {
                    getTabPager(0);
                }
            });
        }
    }

    public void selectTab(String type) {
        if (TextUtils.isEmpty(type)) {
            return;
        }
        if (viewPager == null || tabs == null || tabs.size() <= 0) {
            return;
        }
        for (int i = 0; i < tabs.size(); i++) {
            if (type.equals(tabs.get(i).getTabType())) {
                // When the index is not below the number of pagers created so far, the page is
                // instantiated before the pager switches to it.
                if (i >= pagers.size()) {
                    instantiateItem(viewPager, i);
                }
                viewPager.setCurrentItem(i);
                return;

            }
        }
    }

    public final BaseBookStoreTabPager<?> createTab(String type) {
        if ("pick".equals(type)) {
            return new BookStoreRecommendTab(context, fragment, type);
        } else if ("boy".equals(type)) {
            return new BookStoreMaleTab(context, fragment, type);
        } else if ("girl".equals(type)) {
            return new BookStoreFemaleTab(context, fragment, type);
        } else if ("story".equals(type)) {
            return new BookStoreStoryTab(context, fragment, type);
        } else {
            return new BookStoreFemaleTab(context, fragment, type);
        }
    }

    public String getCurrentType() {
        return getType(currentPosition);
    }

    public void trackTabOpen(int position) {
        String type = getType(position);
        // Types other than these four report no open event.
        switch (type) {
            case "pick":
                StatisticsAgent.trackEvent("bs-sel_#_#_open");
                break;
            case "boy":
                StatisticsAgent.trackEvent("bs-male_#_#_open");
                break;
            case "girl":
                StatisticsAgent.trackEvent("bs-female_#_#_open");
                break;
            case "story":
                StatisticsAgent.trackEvent("bs-shortstory_#_#_open");
                break;
        }
    }

    public final BaseBookStoreTabPager<?> getTabPager(int position) {
        String type = getType(position);
        if (this.pagers == null || !this.pagers.containsKey(type)) {
            BaseBookStoreTabPager<?> pager = createTab(type);
            if (this.pagers == null) {
                int tabSize;
                if (tabs == null) {
                    // With no tab list yet, capacity follows the same config and story flag
                    // initTabs uses: recommend and story both on give 4, both off give 2.
                    boolean isShowRecommend = BookConfigManager.getInstance().isShowRecommendTab();
                    if (isShowRecommend) {
                        tabSize = showStoryTab ? 4 : 3;
                    } else {
                        tabSize = showStoryTab ? 3 : 2;
                    }
                } else {
                    tabSize = tabs.size();
                }
                this.pagers = new HashMap<>(HashMapUtils.getCapacity(tabSize));
            }

            // Stored under its type, so later calls for any position of that type return this same
            // instance.
            this.pagers.put(type, pager);

            return pager;
        }
        return this.pagers.get(type);
    }

    public void setOnPageSelectedListener(OnPageSelectedListener pageSelectedListener) {
        this.pageSelectedListener = pageSelectedListener;
    }

    @NonNull
    @Override
    public BaseBookStoreTabPager<?> getItem(int position) {
        return getTabPager(position);
    }

    public List<TabEntity> getTabs() {
        return tabs;
    }

    public void onFirstTabShown() {
        // Only position 0 is checked; initTabs puts the recommend tab first whenever the config
        // shows it.
        BaseBookStoreTabPager<?> currentTab = getItem(0);
        if (currentTab instanceof BookStoreRecommendTab) {
            ((BookStoreRecommendTab) currentTab).requestRecommendData();
        }
    }

    public boolean isRecommendTab(int position) {
        return getItem(position) instanceof BookStoreRecommendTab;
    }

    public static class SlideStatRunnable implements Runnable {
        public final String type;
        public final boolean userDrag;

        /**
         * @param type     频道
         * @param userDrag 是否用户拖动切换
         */
        public SlideStatRunnable(String type, boolean userDrag) {
            this.type = type;
            this.userDrag = userDrag;
        }

        @Override
        public void run() {
            //用户拖动切换
            if (userDrag) {
                String statCode;
                switch (type) {
                    case "boy":
                        statCode = "bs-male_#_#_slideto";
                        break;
                    case "girl":
                        statCode = "bs-female_#_#_slideto";
                        break;
                    case "story":
                        statCode = "bs-story_#_#_slideto";
                        break;
                    default:
                        statCode = "bs-sel_#_#_slideto";
                        break;
                }
                StatisticsAgent.reportEvent(statCode);
            }
        }
    }

}
