/*
 * Holds the current search keyword with its author and tag flags, and keeps two per-tab flags:
 * whether a request succeeded and whether it returned results. Both tab maps are created lazily on
 * the first write, so readers treat an absent map, an absent key and a stored false alike. Setters
 * return the entity for chaining, and reset clears the word, both flags and both maps in one call.
 */
package com.torlebex.qmbook.search.model.entity;

import com.torlebex.qmsdk.base.entity.INetEntity;
import com.torlebex.qmutil.TextUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * 包裹搜索词，记录请求后状态，并可标记是否为作者、标签词，方便UI与逻辑处理
 */
public class SearchWordEntity implements INetEntity {
    // 当前输入关键字
    private String word;
    // 搜索词是否为作者
    private boolean isAuthor;
    // 搜索词是否为标签
    private boolean isTag;
    // 各tab是否有结果
    private Map<String, Boolean> resultMap;
    // 各tab是否请求成功
    private Map<String, Boolean> requestStateMap;
    /**
     * 获取当前 sourceTab 是否请求成功
     */
    public boolean getRequestState(String sourceTab) {
        // containsKey is checked first so that get never unboxes a missing value; a tab never
        // recorded reads as false.
        if (!TextUtil.isEmpty(requestStateMap) && requestStateMap.containsKey(sourceTab)) {
            return requestStateMap.get(sourceTab);
        }
        return false;
    }

    /**
     * 获取当前 sourceTab 是否有结果
     */
    public boolean getResult(String sourceTab) {
        // Same rule as getRequestState: an unrecorded tab counts as having no results.
        if (!TextUtil.isEmpty(resultMap) && resultMap.containsKey(sourceTab)) {
            return resultMap.get(sourceTab);
        }
        return false;
    }

    public String getWord() {
        return word;
    }

    public boolean isAuthor() {
        return isAuthor;
    }

    public boolean isTag() {
        return isTag;
    }

    public boolean isValid() {
        return TextUtil.isNotEmpty(word);
    }

    public void reset() {
        word = null;
        isAuthor = false;
        isTag = false;
        resetState();
        resetResult();
    }

    /**
     * 重置 state 结果
     */
    public void resetResult() {
        // Clears in place so a later setResult reuses the map; a null map means nothing was
        // recorded yet.
        if (resultMap != null) {
            resultMap.clear();
        }
    }

    /**
     * 重置 state 状态
     */
    public SearchWordEntity resetState() {
        if (requestStateMap != null) {
            requestStateMap.clear();
        }
        // Returns this so it can sit mid-chain; resetResult returns nothing and so has to end a
        // chain, as in startSearch.
        return this;
    }

    public SearchWordEntity setAuthor(boolean author) {
        isAuthor = author;
        return this;
    }

    /**
     * 设置当前 sourceTab 是否请求成功
     * @param isSuccess 结果: 是否请求成功
     * @param sourceTab 当前请求tab
     */
    public void setRequestState(String sourceTab, boolean isSuccess) {
        // An empty tab key is ignored, so nothing is ever stored under a null or empty key.
        if (TextUtil.isEmpty(sourceTab)) {
            return;
        }
        if (requestStateMap == null) {
            // Created on the first write, with an initial capacity of 3.
            requestStateMap = new HashMap<>(3);
        }
        requestStateMap.put(sourceTab, isSuccess);
    }

    /**
     * 设置当前 sourceTab 是否有结果
     *
     * @param isHaveResult 结果: 是否有请求结果
     * @param sourceTab    当前请求Tab
     */
    public void setResult(String sourceTab, boolean isHaveResult) {
        if (TextUtil.isEmpty(sourceTab)) {
            return;
        }
        if (resultMap == null) {
            resultMap = new HashMap<>(3);
        }
        resultMap.put(sourceTab, isHaveResult);
    }

    public SearchWordEntity setTag(boolean tag) {
        isTag = tag;
        return this;
    }

    public SearchWordEntity setWord(String word) {
        this.word = word;
        return this;
    }
}
