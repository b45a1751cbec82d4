/*
 * Holds the outcome of AdFilterManager.filter. The filter field is the final decision, while
 * filterWord, white and keyword record whether the net word tree matched, whether the whitelist
 * exempted it, and which word matched.
 */
package com.torlebex.qmad.qmsdk.filter;

public class FilterResult {
    private boolean filter;
    private boolean filterWord; // 过滤的关键字
    private boolean white; // 白名单
    /**
     * Null unless the net word tree found a match.
     */
    private String keyword;

    public boolean isFilter() {
        return filter;
    }

    public void setFilter(boolean filter) {
        this.filter = filter;
    }

    public boolean isFilterWord() {
        return filterWord;
    }

    public void setFilterWord(boolean filterWord) {
        this.filterWord = filterWord;
    }

    public boolean isWhite() {
        return white;
    }

    public void setWhite(boolean white) {
        this.white = white;
    }

    public String getKeyword() {
        return keyword;
    }

    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }
}
