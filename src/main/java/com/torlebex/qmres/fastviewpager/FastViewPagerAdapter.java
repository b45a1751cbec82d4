/*
 * A PagerAdapter whose pages are FastPageView instances, cached by the tag of their position.
 * instantiateItem reuses a cached page or builds one with getItem and attaches it; the page object
 * itself is the item key. setPrimaryItem flips visibility hints so that only the primary page
 * loads. destroyItem either removes and destroys a page or keeps it cached and calls recycle, as
 * itemDestroy() chooses.
 */
package com.torlebex.qmres.fastviewpager;

import android.os.Parcelable;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewpager.widget.PagerAdapter;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public abstract class FastViewPagerAdapter extends PagerAdapter {

    //对象回收缓冲池
    public Map<String, FastPageView> pageViewMap;
    /**
     * Page and tag last made primary; setPrimaryItem compares against this page.
     */
    private FastPageView currentView = null;
    private String currentTag = null;


    private void addViewByTag(@NonNull String tag, FastPageView viewCache) {
        if (pageViewMap == null) {
            // Built on first insert with getInitCapacity(); ConcurrentHashMap rejects null keys
            // and values, so getItemTag must not return null.
            this.pageViewMap = new ConcurrentHashMap<>(getInitCapacity());
        }
        pageViewMap.put(tag, viewCache);
    }


    @Override
    public void startUpdate(@NonNull ViewGroup container) {
        super.startUpdate(container);
    }


    @Override
    public void finishUpdate(@NonNull ViewGroup container) {

    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        if (pageViewMap == null) {
            return;
        }
        String itemTag = getItemTag(position);
        FastPageView fastPageView = pageViewMap.get(itemTag);
        if (fastPageView != null) {
            // When false, the page stays attached and in the map, so the next instantiateItem for
            // this tag reuses it.
            if (itemDestroy()) {
                container.removeView(fastPageView);
                fastPageView.destroy();
                pageViewMap.remove(itemTag);
            } else {
                fastPageView.recycle();
            }
        }
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        return object == view;
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        String currentTag = getItemTag(position);
        // These locals shadow the fields; this.currentView is the primary page.
        FastPageView currentView = findViewByTag(currentTag);
        if (currentView != null) {
            if (currentView != this.currentView) {
                // A reused page that is not primary is marked hidden, which may call its stopLoad.
                currentView.setUserVisibleHint(currentTag, false);
            }
        } else {
            currentView = getItem(position);
            addViewByTag(currentTag, currentView);
            if (currentView.getParent() == null) {
                container.addView(currentView);
            } else {
                if (currentView.getParent() != container) {
                    container.indexOfChild(currentView);
                }
            }

        }
        // Returning the view itself makes the identity check in isViewFromObject match.
        return currentView;
    }

    public abstract boolean itemDestroy();//false 表示不会销毁object

    public abstract @NonNull
    FastPageView getItem(int position);

    public abstract @NonNull
    String getItemTag(int position);

    /**
     * Subclasses override this to size the map for their page count.
     */
    public int getInitCapacity() {
        return 4;
    }

    @Nullable
    @Override
    public CharSequence getPageTitle(int position) {
        return getItemTag(position);
    }

    @Nullable
    public FastPageView findViewByTag(String tag) {
        // Null when no page has been cached yet or the tag is unknown.
        return pageViewMap != null && pageViewMap.containsKey(tag) ? pageViewMap.get(tag) : null;
    }

    /**
     * Visibility changes only when the primary page changes. The old page is hidden before the new
     * one is shown, and each call uses that page's own tag. A failed cast or any other
     * exception is ignored.
     */
    @Override
    public void setPrimaryItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        try {
            FastPageView fastPageView = (FastPageView) object;
            String title = getItemTag(position);
            if (fastPageView != currentView) {
                if (currentView != null) {
                    currentView.setUserVisibleHint(currentTag, false);
                }
                fastPageView.setUserVisibleHint(title, true);
                currentView = fastPageView;
                currentTag = title;
            }
        } catch (Exception ig) {

        }

    }

    @Override
    public void restoreState(Parcelable state, ClassLoader loader) {
    }

    @Nullable
    @Override
    public Parcelable saveState() {
        return null;
    }


}
