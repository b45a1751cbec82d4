/*
 * Supplies one ClassifyFragment per tab to a ViewPager. Each fragment is keyed by the type string
 * at the same position in types, titles come from tabTitles, and the page count is the length of
 * tabTitles. Fragments are cached in fragmentMap and reused. selectTab and refreshCurrentPage find
 * pages through the same position-to-type mapping.
 */
package com.torlebex.qmbook.classify.view.adapter;

import android.content.Context;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.torlebex.qmbook.classify.view.ClassifyFragment;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * 描述：书城分类内PagerAdapter。
 */

public class BookStoreClassifyPagerAdapter extends FragmentPagerAdapter {
    public final ViewPager viewPager;
    public String source;
    public ArrayList<String> types;
    public Map<String, ClassifyFragment> fragmentMap;
    public String[] tabTitles;

    /**
     * 构造方法
     */
    public BookStoreClassifyPagerAdapter(final Context context, FragmentManager fm, ViewPager viewPager, String source, ArrayList<String> types, String[] tabTitles) {
        super(fm);
        this.viewPager = viewPager;
        this.source = source;
        this.types = types;
        this.tabTitles = tabTitles;
    }

    /**
     * Left empty and does not call super, so FragmentPagerAdapter never detaches a page's fragment
     * when it leaves the offscreen range.
     */
    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
    }

    @Override
    public int getCount() {
        return tabTitles == null ? 0 : tabTitles.length;
    }

    @Override
    public Fragment getItem(int position) {

        String type = getType(position);
        // Reuses the cached fragment only when the map holds more entries than the position and
        // also contains the type. Example: for position 2 with a two-entry map, a new fragment is
        // created and replaces the cached one for that type.
        if (getFragmentMap().size() > position && getFragmentMap().containsKey(type)) {
            return getFragmentMap().get(type);
        }
        ClassifyFragment classifyFragment = ClassifyFragment.newInstance(type, source);
        getFragmentMap().put(type, classifyFragment);
        return classifyFragment;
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

    public String getType(int position) {
        if (getTypes().size() > position) {
            return getTypes().get(position);
        }
        // Positions beyond the types list fall back to type "2", so all such positions share one
        // map key.
        return "2";
    }


    public final ArrayList<String> getTypes() {
        // A null list is replaced lazily with an empty one, so callers never see null.
        if (types == null) {
            types = new ArrayList<>();
        }
        return types;
    }

    public Map<String, ClassifyFragment> getFragmentMap() {
        if (fragmentMap == null) {
            fragmentMap = new HashMap<>();
        }
        return fragmentMap;
    }

    public void refreshCurrentPage() {
        if (viewPager != null) {
            // The cached fragment for the current type is used, so no unattached fragment is
            // created here and the map keeps the shown one.
            ClassifyFragment currentFragment = getFragmentMap().get(getType(viewPager.getCurrentItem()));
            if (currentFragment != null) {
                currentFragment.onPageSelected();
            }
        }
    }

    /**
     * Selects the first position whose type equals typeId; an unknown id leaves the pager
     * unchanged.
     */
    public void selectTab(String typeId) {
        if (getTypes().contains(typeId)) {
            for (int i = 0, size = getTypes().size(); i < size; i++) {
                if (getTypes().get(i) != null && getTypes().get(i).equals(typeId)) {
                    viewPager.setCurrentItem(i);
                    return;
                }
            }
        }
    }

}
