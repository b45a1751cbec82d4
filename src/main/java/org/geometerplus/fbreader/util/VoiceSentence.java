/*
 * Holds one sentence prepared for speech: its text, length, start and end text positions, chapter
 * title data and the screen rectangles it covers. addAllRectFs takes the sentence's rectangles in
 * order and merges them into one box per line, which getLineRectFCoordinates returns. equals and
 * hashCode compare the text, length, position pair and raw rectangles, but not the chapter title
 * fields or the merged line boxes.
 */
package org.geometerplus.fbreader.util;

import android.graphics.RectF;
import android.util.Pair;

import java.util.ArrayList;
import java.util.List;

import org.geometerplus.zlibrary.text.view.ZLTextPosition;

public class VoiceSentence {
	/**
	 * 句子内容
	 */
    private String sentence;
    private String chapterTitle;
    /**
	 * 句子长度
	 */
    private int length;
    
    private boolean isChapterTitle = false;
	/**
	 * 句子开始和结束的位置
	 */
    private Pair<ZLTextPosition, ZLTextPosition> positionPair;
    /**
     * Merged per-line boxes derived from coordinates; they are rebuilt on each addAllRectFs call.
     */
    private List<RectF> lineRectFs = new ArrayList<RectF>();

	/**
	 * The raw rectangles as passed to addAllRectFs, in order.
	 */
	private List<RectF> coordinates = new ArrayList<RectF>();

    public VoiceSentence() {
    }

    /**
     * Copies another sentence, whose position pair must not be null. The pair is rebuilt but
     * shares its two position objects, and both rectangle lists share the same RectF instances as
     * the source.
     */
    public VoiceSentence(VoiceSentence sentence) {
        this.sentence = sentence.sentence;
        this.length = sentence.length;
        this.positionPair = new Pair<ZLTextPosition, ZLTextPosition>(sentence.positionPair.first, sentence.positionPair.second);
        this.coordinates.addAll(sentence.coordinates);
        this.lineRectFs.addAll(sentence.lineRectFs);
        isChapterTitle = sentence.isChapterTitle();
        this.chapterTitle = sentence.getChapterTitle();
    }

    // 按行（top 相同）合并矩形，得到每一行的区域
    public void addAllRectFs(List<RectF> rectFs) {
        coordinates.clear();
        coordinates.addAll(rectFs);
        lineRectFs.clear();
        int size = rectFs.size();
        RectF start = null;
        RectF end = null;
        for (int i = 0; i < size; i++) {
            RectF rectF = rectFs.get(i);
            if (start != null) {
                // A change of top starts a new line, so rectangles of one line must be adjacent:
                // tops 10, 10, 30 give two boxes, one from the first rectangle's left and top to
                // the second's right and bottom, and one for the third. Tops 10, 30, 10 give three
                // boxes.
                if (start.top != rectF.top) {
                    lineRectFs.add(new RectF(start.left, start.top, end.right, end.bottom));
                    start = rectF;
                }
            } else {
                start = rectF;
            }
            end = rectF;
        }
        // This closes the last line, which the loop never closes; empty input leaves both start
        // and end null and adds no box.
        if (start != null && end != null) {
            lineRectFs.add(new RectF(start.left, start.top, end.right, end.bottom));
        }
    }

    @Override
	public boolean equals(Object obj) {
        if (this == obj)
            return true;

        if (obj == null || getClass() != obj.getClass())
            return false;

        VoiceSentence o = (VoiceSentence) obj;
        if (length != o.length)
            return false;

        if (!sentence.equals(o.sentence))
            return false;

        if (!positionPair.equals(o.positionPair))
            return false;

        return coordinates.equals(o.coordinates);
    }

    public String getChapterTitle() {
		return chapterTitle;
	}

	public List<RectF> getCoordinates() {
        return coordinates;
    }

    public int getLength() {
        return length;
    }

    public List<RectF> getLineRectFCoordinates() {
    	return lineRectFs;
    }
    
    public Pair<ZLTextPosition, ZLTextPosition> getPositionPair() {
		return positionPair;
	}

	public String getSentence() {
        return sentence;
    }

    @Override
	public int hashCode() {
        int result = sentence.hashCode();
        result = 31 * result + length;
        result = 31 * result + positionPair.hashCode();
        result = 31 * result + coordinates.hashCode();
        return result;
    }

    public boolean isChapterTitle() {
		return isChapterTitle;
	}

    public void setChapterTitle(String chapterTitle) {
		this.chapterTitle = chapterTitle;
	}

	/**
	 * Sets the title flag, not the title text held by the String overload.
	 */
	public void setChapterTitle(boolean isChapterTitle) {
		this.isChapterTitle = isChapterTitle;
	}
	
    public void setLength(int length) {
        this.length = length;
    }

    public void setPositionPair(Pair<ZLTextPosition, ZLTextPosition> positionPair) {
        this.positionPair = positionPair;
    }

    public void setSentence(String sentence) {
        this.sentence = sentence;
    }
}
