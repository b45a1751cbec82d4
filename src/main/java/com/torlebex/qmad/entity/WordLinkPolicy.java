package com.torlebex.qmad.entity;

import com.google.gson.annotations.SerializedName;

/**
 * The reader's text link ads' policy: the link of each place in the reader (in a chapter, at its
 * end, on the forced stay page, while scrolling), how many times a day the coins come (first and
 * again), and the free time a link gives (hidden text).
 */
public class WordLinkPolicy {

    @SerializedName("reader_chapter")
    private ReaderWordLinkPosition readerChapter;

    @SerializedName("reader_chapter_end")
    private ReaderWordLinkPosition readerChapterEnd;

    @SerializedName("reader_force_stay")
    private ReaderWordLinkPosition readerForceStay;

    @SerializedName("reader_scroll")
    private ReaderWordLinkPosition readerScroll;

    @SerializedName("coin_times_at_first")
    private int coinTimesAtFirst;

    @SerializedName("coin_times_extra")
    private int coinTimesExtra;

    @SerializedName("no_ad_time")
    private String noAdTime;

    public ReaderWordLinkPosition getReaderChapter() {
        return readerChapter;
    }

    public ReaderWordLinkPosition getReaderChapterEnd() {
        return readerChapterEnd;
    }

    public ReaderWordLinkPosition getReaderForceStay() {
        return readerForceStay;
    }

    public ReaderWordLinkPosition getReaderScroll() {
        return readerScroll;
    }

    public int getCoinTimesAtFirst() {
        return coinTimesAtFirst;
    }

    public int getCoinTimesExtra() {
        return coinTimesExtra;
    }

    public String getNoAdTime() {
        return noAdTime;
    }
}
