/*
 * Accumulates link exposure counts for four reading scenes: chapter end, in-chapter change,
 * in-chapter show and page flips. Each setter adds its argument to the running total rather than
 * replacing it. The matching reset method sets that total back to zero.
 */
package com.torlebex.qmad.entity;

/**
 * 各种场景下链接曝光统计
 *
 */
public class WordLinkShowCountBean {
    /**
     * 章末次数
     */
    private int totalChapterEndCount;
    /**
     * 章节内变化次数
     */
    private int totalInChapterChangeCount;
    /**
     * 章节内显示次数
     */
    private int totalInChapterShowCount;
    /**
     * 翻上下页次数
     */
    private int totalUpDownCount;

    /**
     * 章末次数不为1时清零
     */
    public void resetTotalChapterEndCount() {
        if (totalChapterEndCount != 1) {
            totalChapterEndCount = 0;
        }
    }

    public int getTotalChapterChange() {
        return totalInChapterChangeCount;
    }

    public int getTotalChapterEndCount() {
        return totalChapterEndCount;
    }

    public int getTotalInChapterShowCount() {
        return totalInChapterShowCount;
    }

    public int getTotalUpDownCount() {
        return totalUpDownCount;
    }

    public void resetTotalChapterChange() {
        totalInChapterChangeCount = 0;
    }


    public void resetTotalInChapterShowCount() {
        totalInChapterShowCount = 0;
    }

    public void resetTotalUpDownCount() {
        totalUpDownCount = 0;
    }


    /**
     * Despite the name, this adds to the total: starting from 0, two calls with 1 give 2, and a
     * negative argument lowers the count.
     */
    public void setTotalChapterChange(int totalInChapterChangeCount) {
        this.totalInChapterChangeCount += totalInChapterChangeCount;
    }


    /**
     * Adds to the chapter-end total. resetTotalChapterEndCount keeps only a total of exactly 1, so
     * adding 1 afterwards gives 2, whereas a total of 3 would have dropped to 0.
     */
    public void setTotalChapterEndCount(int totalChapterEndCount) {
        this.totalChapterEndCount += totalChapterEndCount;
    }

    public void setTotalInChapterShowCount(int totalInChapterShowCount) {
        this.totalInChapterShowCount += totalInChapterShowCount;
    }

    public void setTotalUpDownCount(int totalUpDownCount) {
        this.totalUpDownCount += totalUpDownCount;
    }
}
