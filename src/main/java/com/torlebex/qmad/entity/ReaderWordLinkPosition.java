/*
 * Gson-filled result that holds an int display_interval and a list of WordLinkPositionItem
 * entries.
 */
package com.torlebex.qmad.entity;

import com.google.gson.annotations.SerializedName;
import com.torlebex.qmsdk.base.entity.INetEntity;

import java.util.ArrayList;
import java.util.List;

/**
 * 阅读器位置接口返回实体
 */
public class ReaderWordLinkPosition implements INetEntity {
    @SerializedName("display_interval")
    private int displayInterval;//展示间隔
    @SerializedName("position_list")
    private List<WordLinkPositionItem> positionList; //位置列表


    /**
     * Returns a new empty ArrayList when position_list was absent, so callers can iterate without
     * a null check. Adding to that fallback list does not change this object.
     */
    public List<WordLinkPositionItem> getPositionList() {
        return null != positionList ? positionList : new ArrayList<WordLinkPositionItem>();
    }

    public int getDisplayInterval() {
        return displayInterval;
    }
}
