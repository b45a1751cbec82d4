/*
 * Per-bubble settings, filled in with chained setters that return this; the start and end points
 * are fixed at construction. Defaults are a float cycle of 7500 ms and the ad_bubble_pack
 * background, while the other numbers start at 0 and useLocalRes starts false. The bitmap is set
 * after download, and the view is held only weakly.
 */
package com.dalsavel.mobad.util.animate;

import android.graphics.Bitmap;
import android.graphics.Point;
import android.widget.ImageView;

import com.dalsavel.mobad.R;

import java.lang.ref.WeakReference;

public class BubbleFloatInfo {
    /**
     * Also the centre of the float jitter. The Point object is handed to the animators as their
     * start and end values.
     */
    private final Point end;
    private final Point start;
    private Bitmap bitmap;
    private int bubbleRes = R.drawable.ad_bubble_pack;
    /**
     * Weak, so this info does not keep a view alive; once it is collected, the helper builds a new
     * view.
     */
    private WeakReference<ImageView> bubbleView;
    private int defaultIcon;
    private int delayTime;
    private int emitDuration;
    /**
     * Length in ms of one full float cycle of four swings out from end and back.
     */
    private int floatDuration = 7500;
    private String iconUrl;
    private int innerSize;
    private int outSize;
    /**
     * Pixel offset of the jitter points on each axis from end.
     */
    private int threshold;
    /**
     * When true, the helper shows defaultIcon and skips the download.
     */
    private boolean useLocalRes;

    public BubbleFloatInfo(Point start, Point end) {
        this.start = start;
        this.end = end;
    }

    public BubbleFloatInfo defaultIcon(int defaultIcon) {
        this.defaultIcon = defaultIcon;
        return this;
    }

    public BubbleFloatInfo delayTime(int delayTime) {
        this.delayTime = delayTime;
        return this;
    }

    public BubbleFloatInfo emitDuration(int emitDuration) {
        this.emitDuration = emitDuration;
        return this;
    }

    public BubbleFloatInfo floatDuration(int floatDuration) {
        this.floatDuration = floatDuration;
        return this;
    }

    public Bitmap getBitmap() {
        return bitmap;
    }

    public int getBubbleResource() {
        return bubbleRes;
    }

    public int getDefaultIcon() {
        return defaultIcon;
    }

    public int getDelayTime() {
        return delayTime;
    }

    public int getEmitDuration() {
        return emitDuration;
    }

    public Point getEnd() {
        return end;
    }

    public int getFloatDuration() {
        return floatDuration;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public int getInnerSize() {
        return innerSize;
    }

    public int getOutSize() {
        return outSize;
    }

    public Point getStart() {
        return start;
    }

    public int getThreshold() {
        return threshold;
    }

    /**
     * Null when no view was set or the view has been collected.
     */
    public ImageView getView() {
        if (null != bubbleView) {
            return bubbleView.get();
        }
        return null;
    }

    public BubbleFloatInfo innerSize(int innerSize) {
        this.innerSize = innerSize;
        return this;
    }

    public boolean isUseLocalRes() {
        return useLocalRes;
    }

    public BubbleFloatInfo outSize(int outSize) {
        this.outSize = outSize;
        return this;
    }

    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    public BubbleFloatInfo setBubbleRes(int bubbleRes2) {
        this.bubbleRes = bubbleRes2;
        return this;
    }

    /**
     * A view supplied here gets no click listener from the helper.
     */
    public BubbleFloatInfo setBubbleView(ImageView bubbleImageView) {
        this.bubbleView = new WeakReference<>(bubbleImageView);
        return this;
    }

    public BubbleFloatInfo threshold(int threshold2) {
        this.threshold = threshold2;
        return this;
    }

    @Override
    public String toString() {
        // Shows the bitmap through its default toString and leaves out the view.
        return "BubbleFloatInfo{start=" + start + ", end=" + end + ", threshold=" + threshold + ", delayTime=" + delayTime + ", emitDuration=" + emitDuration + ", iconUrl='" + iconUrl + '\'' + ", defaultIcon=" + defaultIcon + ", bubbleRes=" + bubbleRes + ", bitmap=" + bitmap + ", outSize=" + outSize + ", useLocalRes=" + useLocalRes + ", innerSize=" + innerSize + ", floatDuration=" + floatDuration + '}';
    }

    public BubbleFloatInfo url(String url) {
        this.iconUrl = url;
        return this;
    }

    public BubbleFloatInfo useLocalRes(boolean useLocalRes2) {
        this.useLocalRes = useLocalRes2;
        return this;
    }
}
