/*
 * Holds the state of an opened book: the book, its chapter list, the chapter now shown, the
 * position to open at, and flags for the last chapter, a blacklisted book and a removed chapter.
 * It is filled and read through setters and getters. StatisticsTimingManager reads the current
 * chapter from it to decide whether timing runs and which ids to report.
 */
package com.torlebex.story.reader.model;

import com.torlebex.qmreader.bookinfo.entity.CommonChapter;
import com.torlebex.qmservice.reader.entity.CommonBook;

import java.util.ArrayList;
import java.util.List;

import org.geometerplus.zlibrary.text.view.ZLTextFixedPosition;

public class StoryBookInfo {

    //书籍信息
    private CommonBook book;

    //章节目录
    private List<CommonChapter> chapterList;

    //当前打开章节目录
    private CommonChapter commonChapter;

    //当前打开的位置
    public ZLTextFixedPosition openPosition;

    //是否是最后一章
    private boolean isOver;

    //是否是黑名单书籍
    private boolean isInBlack;

    //打开章节是否已移除
    private boolean isRemoved;

    /**
     * Creates an empty list the first time it is read while unset, so this getter never returns
     * null. A null passed to setChapterList is replaced with a new list on the next read.
     */
    public List<CommonChapter> getChapterList() {
        if(chapterList == null){
            chapterList = new ArrayList<>();
        }

        return chapterList;
    }

    public CommonBook getCommonBook() {
        return book;
    }

    public CommonChapter getCommonChapter() {
        return commonChapter;
    }

    public ZLTextFixedPosition getOpenPosition() {
        return openPosition;
    }

    public boolean isInBlack() {
        return isInBlack;
    }

    public boolean isOver() {
        return isOver;
    }

    public boolean isRemoved() {
        return isRemoved;
    }

    public void setChapterList(List<CommonChapter> chapterList) {
        this.chapterList = chapterList;
    }

    public void setCommonBook(CommonBook commonBook) {
        this.book = commonBook;
    }

    public void setCommonChapter(CommonChapter commonChapter) {
        this.commonChapter = commonChapter;
    }

    public void setInBlack(boolean aInBlack) {
        this.isInBlack = aInBlack;
    }

    public void setOpenPosition(ZLTextFixedPosition openPosition) {
        this.openPosition = openPosition;
    }


    public void setOver(boolean over) {
        isOver = over;
    }

    public void setRemoved(boolean removed) {
        isRemoved = removed;
    }

    /**
     * Prints only the chapter name, not the whole chapter or the book, and prints null when no
     * chapter is set.
     */
    @Override
    public String toString() {
        return "StoryBookInfo{" +
                "commonChapter=" + (commonChapter != null ? commonChapter.getChapterName() : null) +
                ", isOver=" + isOver +
                ", isInBlack=" + isInBlack +
                ", isRemoved=" + isRemoved +
                ", openPosition=" + openPosition +
                '}';
    }
}
