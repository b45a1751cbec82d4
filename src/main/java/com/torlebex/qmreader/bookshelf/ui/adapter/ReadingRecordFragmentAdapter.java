/*
 * Pages reading-record fragments in a ViewPager and forwards the shared edit actions (select,
 * delete, edit mode, item count) to the fragment at currentPosition. addFragment keeps fragments
 * and fragmentTitles index-aligned, so getItem and getPageTitle read the same position. The host
 * must keep currentPosition in step with the visible page through setCurrentPosition, because
 * nothing here tracks page changes. setEditListener reaches only fragments already added, so pages
 * should be added before the listener is set.
 */
package com.torlebex.qmreader.bookshelf.ui.adapter;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.torlebex.qmreader.bookshelf.model.EditAdapter;
import com.torlebex.qmreader.bookshelf.ui.ReadingRecordFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * 阅读记录 Fragment pageAdapter
 */
public class ReadingRecordFragmentAdapter extends FragmentPagerAdapter implements EditAdapter<Void>  {

    public final List<ReadingRecordFragment> fragments = new ArrayList<>();
    public final List<String> fragmentTitles = new ArrayList<>();
    /**
     * Index of the page that the edit calls act on. The delegating methods do not range-check it,
     * so an out-of-range value makes them throw IndexOutOfBoundsException.
     */
    public int currentPosition = 0;

    public ReadingRecordFragmentAdapter(FragmentManager fm) {
        super(fm);
    }

    @Override
    public void addSelect() {
        fragments.get(currentPosition).addSelect();
    }

    @Override
    public void deleteSelect() {
        fragments.get(currentPosition).deleteSelect();
    }

    @Override
    public int getItemCount() {
        return fragments.get(currentPosition).getItemCount();
    }


    public void addFragment(ReadingRecordFragment fragment, String fragmentTitle) {
        fragments.add(fragment);
        fragmentTitles.add(fragmentTitle);
    }

    /** 当前页 Fragment 是否有数据 */
    public boolean hasSelectedItems() {
        // The size guard makes this return false instead of throwing when no page exists at
        // currentPosition, for example before any fragment is added.
        if (fragments.size() > currentPosition) {
            ReadingRecordFragment readingRecordFragment = fragments.get(currentPosition);
            if (readingRecordFragment != null) {
                return readingRecordFragment.hasData();
            }
        }
        return false;
    }

    /**
     * 注册通用编辑监听事件
     * @param editListener
     */
    public void setEditListener(EditListener editListener) {
        // Only fragments already in the list get the listener; pages added afterwards do not.
        for (ReadingRecordFragment fragment : fragments) {
            fragment.setListener(editListener);
        }
    }

    /**
     * 选择全部
     */
    @Override
    public void selectAll() {
        fragments.get(currentPosition).selectAll();
    }

    @Override
    public @Nullable Void getSelect() {
        // Selection state lives in the page fragments, so this adapter always reports null.
        return null;
    }

    @Override
    public void setInEditMode(boolean inEditMode) {
        fragments.get(currentPosition).setInEditMode(inEditMode);
    }

    /**
     * 全不选
     */
    @Override
    public void unSelectAll() {
        fragments.get(currentPosition).unSelectAll();
    }


    public interface EditListener {
        /**
         * 编辑模式发生改变
         *
         * @param isEditMode true当前变为编辑模式
         */
        void onEditModeChanged(boolean isEditMode);

        void onDeleteClick();

        void onNoneSelected();

        void onAllSelected();

    }

    @Override
    public int getCount() {
        return fragments.size();
    }

    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    @Override
    public @Nullable CharSequence getPageTitle(int position) {
        return fragmentTitles.get(position);
    }

    public int getCurrentPosition() {
        return currentPosition;
    }

    public String getRecordType(){
        // Page 0 maps to the browsing-history record type. Every other position, including any
        // page added later, maps to the shelf-history type.
        return 0 == currentPosition ?"browsinghistory":"shelfhistory";
    }

    public void setCurrentPosition(int position) {
        currentPosition = position;
    }
}
