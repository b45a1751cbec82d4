/*
 * Holds the home screen's shared state: lazily created LiveData for the current tab, tab switches,
 * tab red dots, bubble text and refresh requests, plus a per-tab show counter. recordTabShow moves
 * currentIndex and counts a show only when the tab changes. The count getters read that map for
 * tabs 0, 1 and 4. The later methods are aliases that return the same objects and values, so
 * observers under either name see the same data.
 */
package com.dalsavel.reader.home.viewmodel;

import androidx.lifecycle.MutableLiveData;

import com.torlebex.qmsdk.base.entity.Pair;
import com.torlebex.qmsdk.base.repository.KMBaseViewModel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 首页用到的共享LiveData
 */
public class HomeMainViewModel extends KMBaseViewModel {

    /**
     * 当前的currentIndex
     */
    public int currentIndex = -1;
    /**
     * 首页tab变化的数据
     */
    public MutableLiveData<Integer> homeIndexLiveData;
    /**
     * Like every LiveData field here, it is public and null until its getter runs, so go through
     * the getter; getSwitchTabLiveData returns this same object.
     */
    public MutableLiveData<Integer> tabIndexLiveData;
    /**
     * 底部tab红点数据
     */
    public MutableLiveData<List<Pair<Integer, Boolean>>> tabRedPointLiveData;
    public MutableLiveData<String> messageLiveData;
    public MutableLiveData<String> welfareBubbleLiveData;
    /**
     * 通知刷新小红点
     */
    public MutableLiveData<Boolean> refreshLiveData;

    public MutableLiveData<Integer> unreadCountLiveData;
    /**
     * 每个界面展示的次数
     */
    public HashMap<Integer, Integer> tabShowCounts;
    /**
     * Only changed through setDailyFirstOpen; nothing in this class computes it.
     */
    public boolean dailyFirstOpen;


    public MutableLiveData<String> getWelfareBubbleLiveData() {
        if (welfareBubbleLiveData == null) {
            welfareBubbleLiveData = new MutableLiveData<>();
        }
        return welfareBubbleLiveData;
    }

    public MutableLiveData<Integer> getUnreadCountLiveData() {
        if (unreadCountLiveData == null) {
            unreadCountLiveData = new MutableLiveData<>();
        }
        return unreadCountLiveData;
    }

    public MutableLiveData<Integer> getTabIndexLiveData() {
        if (tabIndexLiveData == null) {
            tabIndexLiveData = new MutableLiveData<>();
        }
        return tabIndexLiveData;
    }

    public MutableLiveData<List<Pair<Integer, Boolean>>> getTabRedPointLiveData() {
        if (tabRedPointLiveData == null) {
            tabRedPointLiveData = new MutableLiveData<>();
        }
        return tabRedPointLiveData;
    }

    public MutableLiveData<String> getMessageLiveData() {
        if (messageLiveData == null) {
            messageLiveData = new MutableLiveData<>();
        }
        return messageLiveData;
    }

    public MutableLiveData<Boolean> getRefreshLiveData() {
        if (refreshLiveData == null) {
            refreshLiveData = new MutableLiveData<>();
        }
        return refreshLiveData;
    }

    public HashMap<Integer, Integer> getTabShowCounts() {
        if (tabShowCounts == null) {
            tabShowCounts = new HashMap<>();
        }
        return tabShowCounts;
    }


    public MutableLiveData<Integer> getHomeIndexLiveData() {
        if (homeIndexLiveData == null) {
            homeIndexLiveData = new MutableLiveData<>();
        }
        return homeIndexLiveData;
    }

    /**
     * 隐藏位置-1和4的红点，没有时添加位置-1的隐藏项
     */
    public void resetTabRedPoints() {
        // Edits the current list in place and sets it again so observers are notified. For
        // example, [(4,true)] becomes [(4,false)], and [(2,true)] gains (-1,false). When there is
        // no value yet, an empty list is set.
        List<Pair<Integer, Boolean>> tabsRedPoint = getTabRedPointLiveData().getValue();
        if (tabsRedPoint == null) {
            tabsRedPoint = new ArrayList<>(4);
        } else {
            Pair<Integer, Boolean> hasEmptyBubble = null;
            for (Pair<Integer, Boolean> pair : tabsRedPoint) {
                if (pair.first == -1 || pair.first == 4) {
                    pair.second = false;
                    hasEmptyBubble = pair;
                }
            }
            if (hasEmptyBubble == null) {
                tabsRedPoint.add(new Pair<>(-1, false));
            }
        }
        getTabRedPointLiveData().setValue(tabsRedPoint);
    }

    /**
     * 隐藏指定位置的底部红点
     */
    public void setTabRedPoints(List<Integer> tabIndex) {
        // Replaces the value with one hidden entry per index, dropping the previous list.
        List<Pair<Integer, Boolean>> tabsRedPoint = new ArrayList<>(tabIndex.size());
        for (int index : tabIndex) {
            tabsRedPoint.add(new Pair<>(index, false));
        }
        getTabRedPointLiveData().setValue(tabsRedPoint);
    }

    public void hideTabRedPoint() {
        List<Pair<Integer, Boolean>> tabsRedPoint = new ArrayList<>(4);
        // Hides only tab 2 and drops the previous list.
        tabsRedPoint.add(new Pair<>(2, false));
        getTabRedPointLiveData().setValue(tabsRedPoint);
    }

    public void postEmptyTabRedPoints() {
        List<Pair<Integer, Boolean>> tabsRedPoint = new ArrayList<>(4);
        tabsRedPoint.add(new Pair<>(-1, false));
        // Unlike the setValue calls above, postValue may be called from any thread; the value is
        // delivered later on the main thread.
        getTabRedPointLiveData().postValue(tabsRedPoint);
    }

    public void recordTabShow(int tabIndex) {
        // Reporting the same tab again is not counted: the sequence 0, 1, 1, 0 gives {0:2, 1:1}
        // and leaves currentIndex at 0.
        if (currentIndex != tabIndex) {
            currentIndex = tabIndex;
            if (getTabShowCounts().containsKey(tabIndex)) {
                int count = 0;
                // Unboxing a null stored value throws; the catch leaves count at 0, so the entry
                // becomes 1.
                try {
                    count = getTabShowCounts().get(tabIndex);
                } catch (Exception e) {

                }
                getTabShowCounts().put(tabIndex, count + 1);
            } else {
                getTabShowCounts().put(tabIndex, 1);
            }
        }
    }

    public int getFirstTabShowCount() {
        int count = 0;
        try {
            // get returns null for a tab never shown, and unboxing that null throws; the catch
            // turns it into 0. The getters for tabs 1 and 4 work the same way.
            count = getTabShowCounts().get(0);
        } catch (Exception e) {

        }
        return count;
    }

    public int getSecondTabShowCount() {
        int count = 0;
        try {
            count = getTabShowCounts().get(1);
        } catch (Exception e) {

        }
        return count;
    }

    /**
     * Stays -1 until recordTabShow first runs.
     */
    public int getCurrentIndex() {
        return currentIndex;
    }

    public int getMineTabShowCount() {
        int count = 0;
        try {
            count = getTabShowCounts().get(4);
        } catch (Exception e) {

        }
        return count;
    }

    public void clearMessage() {
        // Posts null rather than an empty string, and may be called off the main thread.
        getMessageLiveData().postValue(null);
    }

    public boolean isDailyFirstOpen() {
        return dailyFirstOpen;
    }

    public void setDailyFirstOpen(boolean dailyFirstOpen) {
        this.dailyFirstOpen = dailyFirstOpen;
    }

    /**
     * The tab now shown; counted as a show when it changes (recordTabShow).
     */
    public void setCurrentTab(int tabIndex) {
        recordTabShow(tabIndex);
    }

    public int getCurrentTab() {
        return getCurrentIndex();
    }

    /**
     * A tab to switch the pager to.
     */
    public MutableLiveData<Integer> getSwitchTabLiveData() {
        return getTabIndexLiveData();
    }

    /**
     * Same object as getHomeIndexLiveData, so observers under either name share one stream.
     */
    public MutableLiveData<Integer> getCurrentTabLiveData() {
        return getHomeIndexLiveData();
    }

    public MutableLiveData<List<Pair<Integer, Boolean>>> getRedPointLiveData() {
        return getTabRedPointLiveData();
    }

    public MutableLiveData<String> getTaskBubbleLiveData() {
        return getWelfareBubbleLiveData();
    }

    public MutableLiveData<String> getBookStoreTabLiveData() {
        return getMessageLiveData();
    }

    public MutableLiveData<Boolean> getRequestRedPointLiveData() {
        return getRefreshLiveData();
    }

    /**
     * Returns the daily-first-open flag; nothing here links it to any tab.
     */
    public boolean isFirstOpenBookstore() {
        return isDailyFirstOpen();
    }

    public void setFirstOpenBookstore(boolean firstOpen) {
        setDailyFirstOpen(firstOpen);
    }

    /**
     * The bookstore count is tab 1's show count, while the mine and bookshelf counts below read
     * tabs 4 and 0.
     */
    public int getBookstoreOpenCount() {
        return getSecondTabShowCount();
    }

    public int getMineTabCount() {
        return getMineTabShowCount();
    }

    public int getBookShelfCount() {
        return getFirstTabShowCount();
    }

    public MutableLiveData<Integer> splashImageHeightLiveData;
    public MutableLiveData<Integer> hideEyeLiveData;

    /**
     * The height of the splash image the home's splash eye continues from.
     */
    public MutableLiveData<Integer> getSplashImageHeightLiveData() {
        if (splashImageHeightLiveData == null) {
            splashImageHeightLiveData = new MutableLiveData<>();
        }
        return splashImageHeightLiveData;
    }

    public MutableLiveData<Integer> getHideEyeLiveData() {
        if (hideEyeLiveData == null) {
            hideEyeLiveData = new MutableLiveData<>();
        }
        return hideEyeLiveData;
    }
}
