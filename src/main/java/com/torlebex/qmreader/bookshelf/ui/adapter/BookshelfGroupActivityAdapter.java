/*
 * Pages BookShelfGroupFragment tabs in a ViewPager and routes edit-mode commands to the current
 * tab. Fragments and their titles are kept in two parallel lists filled by addFragment, and the
 * pager reads both by index. The caller must keep currentPosition in step with the visible page
 * through setCurrentPosition. Nearly every method looks up fragments.get(currentPosition) and
 * forwards to it: selection, deletion, saving or choosing a group, moving books, reloading and
 * counting items.
 */
package com.torlebex.qmreader.bookshelf.ui.adapter;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.torlebex.qmreader.bookinfo.entity.KMBookGroup;
import com.torlebex.qmreader.bookshelf.model.EditAdapter;
import com.torlebex.qmreader.bookshelf.ui.BookShelfGroupFragment;
import com.torlebex.qmservice.reader.entity.CommonBook;

import java.util.ArrayList;
import java.util.List;

public class BookshelfGroupActivityAdapter extends FragmentPagerAdapter implements EditAdapter<Void> {

    public final List<BookShelfGroupFragment> fragments = new ArrayList<>();
    public final List<String> fragmentTitles = new ArrayList<>();
    /**
     * Index of the tab that receives forwarded calls; it starts at 0. Only hasSelection checks it
     * against the list, so an out-of-range value or an empty list makes the other forwarding
     * methods throw IndexOutOfBoundsException.
     */
    public int currentPosition;

    public BookshelfGroupActivityAdapter(FragmentManager fm) {
        super(fm);
        currentPosition = 0;
    }

    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        return fragments.size();
    }

    public void setCurrentPosition(int position) {
        currentPosition = position;
    }

    @Nullable
    @Override
    public CharSequence getPageTitle(int position) {
        return fragmentTitles.get(position);
    }

    public String getHistoryKey() {
        // Tab 0 maps to the browsing-history key; every other index, including values past the
        // end, maps to the shelf-history key.
        if (currentPosition == 0) {
            return "browsinghistory";
        } else {
            return "shelfhistory";
        }
    }

    @Override
    public void setInEditMode(boolean isInEditMode) {
        fragments.get(currentPosition).setInEditMode(isInEditMode);
    }

    @Override
    public void addSelect() {
    }

    @Override
    public Void getSelect() {
        // The selection type is Void, so this always yields null; the current tab's picks are
        // exposed by getSelectedBook and getSelectedGroups.
        return null;
    }

    @Override
    public void selectAll() {
        fragments.get(currentPosition).selectAll();
    }

    @Override
    public void unSelectAll() {
        fragments.get(currentPosition).unSelectAll();
    }

    @Override
    public void deleteSelect() {
        fragments.get(currentPosition).deleteSelect();
    }

    public void addGroup(KMBookGroup group, boolean isCreate) {
        fragments.get(currentPosition).saveGroup(group, isCreate);
    }

    public void moveToGroup(KMBookGroup group) {
        fragments.get(currentPosition).setCurrentGroup(group);
    }

    public void finishEdit() {
        fragments.get(currentPosition).moveSelectedBooks();
    }

    public void refreshCurrent() {
        fragments.get(currentPosition).reloadGroupBooks();
    }

    public CommonBook getSelectedBook() {
        return fragments.get(currentPosition).getFirstSelectedBook();
    }

    public boolean hasSelection() {
        boolean hasSelection = false;
        // The bounds and null checks make this the one query that returns false instead of
        // throwing when tabs are missing or the index is past the end.
        if (fragments.size() > currentPosition) {
            BookShelfGroupFragment tabsFragment = fragments.get(currentPosition);
            if (tabsFragment != null) {
                hasSelection = tabsFragment.hasBooks();
            }
        }
        return hasSelection;
    }

    public void setActionListener(final GroupActionListener actionListener) {
        // Only fragments already added receive the listener, so call this after every addFragment.
        for (BookShelfGroupFragment fragment : fragments) {
            fragment.setGroupListener(actionListener);
        }
    }

    public List<KMBookGroup> getSelectedGroups() {
        return fragments.get(currentPosition).getGroupList();
    }

    public interface GroupActionListener {

        void onEditStart();

        void onEditEnd();

        void onSelectChanged(boolean isSelected);

        void onItemOpen();

    }

    public void addFragment(BookShelfGroupFragment bookShelfGroupFragment, String title) {
        fragments.add(bookShelfGroupFragment);
        fragmentTitles.add(title);
    }

    @Override
    public int getItemCount() {
        return fragments.get(currentPosition).getItemCount();
    }
}
