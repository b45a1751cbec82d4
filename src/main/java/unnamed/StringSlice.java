/*
 * Holds one spoken sentence for read-aloud: its text, its start and end word cursors in the book,
 * its chapter, and its start and end times in milliseconds on the chapter's timeline.
 */
package unnamed;

import org.geometerplus.zlibrary.text.view.ZLTextWordCursor;

/**
 * 朗读的一句文本：句子的文字、起止游标、所属章节以及在章节时间轴上的起止时间（毫秒）
 */
public class StringSlice {
    private final String text;
    private final ZLTextWordCursor startCursor;
    private final ZLTextWordCursor endCursor;
    private String chapterId;
    /**
     * -1 marks a time not yet set; getCount and getIndex return it unchanged.
     */
    private int startTime = -1;
    private int endTime = -1;

    public StringSlice(String text, ZLTextWordCursor startCursor, ZLTextWordCursor endCursor) {
        this.text = text;
        this.startCursor = startCursor;
        this.endCursor = endCursor;
    }

    public String getText() {
        return text;
    }

    public ZLTextWordCursor getStartCursor() {
        return startCursor;
    }

    public ZLTextWordCursor getEndCursor() {
        return endCursor;
    }

    public String getChapterId() {
        return chapterId;
    }

    public void setChapterId(String chapterId) {
        this.chapterId = chapterId;
    }

    public void setStartTime(int startTime) {
        this.startTime = startTime;
    }

    public void setEndTime(int endTime) {
        this.endTime = endTime;
    }

    /**
     * 句子在章节时间轴上的结束时间，进度条的缓冲位置
     */
    public int getIndex() {
        // Returns the end time, not a position index: a sentence from 1200 to 3400 ms gives 3400.
        return endTime;
    }

    /**
     * 句子在章节时间轴上的开始时间，进度条的当前位置
     */
    public int getCount() {
        // Returns the start time, not a count: the same sentence gives 1200.
        return startTime;
    }

    @Override
    public String toString() {
        return "StringSlice{" +
                "text='" + text + '\'' +
                ", chapterId='" + chapterId + '\'' +
                ", startTime=" + startTime +
                ", endTime=" + endTime +
                '}';
    }
}
