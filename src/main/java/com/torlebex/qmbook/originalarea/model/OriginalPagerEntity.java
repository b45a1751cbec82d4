package com.torlebex.qmbook.originalarea.model;

import com.torlebex.qmservice.bookstore.entity.IntentBookCategory;

import java.util.List;

/**
 * The original area's tabs, each a list page, and the tab the page opens on.
 */
public class OriginalPagerEntity {

    private final List<IntentBookCategory> intentList;
    private final int firstIndex;

    public OriginalPagerEntity(List<IntentBookCategory> intentList, int firstIndex) {
        this.intentList = intentList;
        this.firstIndex = firstIndex;
    }

    public List<IntentBookCategory> getIntentList() {
        return intentList;
    }

    public int getFirstIndex() {
        return firstIndex;
    }
}
