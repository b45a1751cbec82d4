/*
 * One group of emoticon pages shown behind a single toolbar icon, holding the already-built page
 * views in order. The page count is simply the number of views added, and each instance gets its
 * own random identifier.
 */
package com.torlebex.qmres.emoticons.data;

import android.view.View;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

/**
 * 一组表情（一个工具栏按钮对应的一组），由若干页组成；每页是一个已建好的视图（如表情网格）。
 */
public class PageSetEntity {
    /**
     * Generated per instance, so two sets with the same name and icon still have different
     * identifiers.
     */
    private final String uuid = UUID.randomUUID().toString();
    private final String iconUri;
    private final String setName;
    private final List<View> pageViews = new ArrayList<>();

    public PageSetEntity(String setName, String iconUri) {
        this.setName = setName;
        this.iconUri = iconUri;
    }

    /**
     * Returns this so several pages can be added in one chained expression.
     */
    public PageSetEntity addPageView(View pageView) {
        pageViews.add(pageView);
        return this;
    }

    public String getUuid() {
        return uuid;
    }

    public String getIconUri() {
        return iconUri;
    }

    public String getSetName() {
        return setName;
    }

    /**
     * Returns the live list, so changes made through it change getPageCount as well.
     */
    public List<View> getPageViews() {
        return pageViews;
    }

    public int getPageCount() {
        return pageViews.size();
    }
}
