/*
 * Builds an ad block sized to its own bounds. The height of its rect picks one of three styles.
 * For a small or large style, a bundled asset image is decoded into an image child 600 wide by the
 * style's height, and a reminder label child is laid over the image's vertical span. Below the
 * smallest height no children are created and the block draws nothing of its own.
 */
package com.torlebex.qmreader.reader.draw;

import android.graphics.Bitmap;
import android.graphics.Paint;
import android.graphics.RectF;

import androidx.annotation.IntDef;

import com.networkbench.agent.impl.instrumentation.NBSBitmapFactoryInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

import java.io.IOException;
import java.io.InputStream;

import unnamed.AppContext;
import unnamed.GroupDrawLayout;
import unnamed.ImageLayout;
import unnamed.LabelLayout;
import unnamed.PaintHolder;

@NBSInstrumented
public class AdDrawLayout extends GroupDrawLayout {

    public static final String TAG = "AdDrawLayout";

    public static final int MIN_TOTAL_HEIGHT_UNUSED = 15;
    public static final int MAX_IMAGE_WIDTH = 600; //本地图片宽度
    public static final int SMALL_AD_HEIGHT = 150; //小广告图高度
    public static final int LARGE_AD_HEIGHT = 450; //大广告图高度

    public static final int STYLE_NONE = 0;
    public static final int STYLE_SMALL = 1;
    public static final int STYLE_LARGE = 2;

    @IntDef({STYLE_NONE, STYLE_SMALL, STYLE_LARGE})
    public @interface AdDrawStyle {
    }

    public ImageLayout adBanner;
    public ImageLayout adImage;
    public LabelLayout reminderLabel;

    /**
     * Set only by computeDrawStyle, to 150 or 450; it stays 0 when the style is none.
     */
    public int adHeight;
    public int unusedIndex;

    public AdDrawLayout(int left, int top, int right, int bottom) {
        super(left, top, right, bottom);
        initViews();
    }

    public final void initViews() {
        // Too short even for the small image, so adImage and reminderLabel stay null;
        // setReminderPaint and callers of getAdImage have to allow for that.
        if (computeDrawStyle() == STYLE_NONE) {
            return;
        }

        adImage = new ImageLayout(left, top, right, bottom);
        Bitmap bitmap = null;
        // A failed asset read is only logged; the image child is still sized and added, just with
        // no bitmap.
        try (InputStream in = AppContext.getContext().getAssets().open("common_use.png")) {
            bitmap = NBSBitmapFactoryInstrumentation.decodeStream(in);
            adImage.setBitmap(bitmap);
        } catch (IOException e) {
            e.printStackTrace();
        }
        adImage.setImageSize(MAX_IMAGE_WIDTH, adHeight);

        // The label takes its top and bottom from the image rect read after sizing, and the full
        // left-to-right width of the block.
        RectF rectF = adImage.getRect();
        int imageTop = (int) rectF.top;
        int imageBottom = (int) rectF.bottom;
        reminderLabel = new LabelLayout(left, imageTop, right, imageBottom);
        reminderLabel.setText("广告是为了发展");
        reminderLabel.setLabelPaint(PaintHolder.initialReminderPaint);

        addChild(adImage);
        addChild(reminderLabel);
    }

    public void setReminderPaint(Paint reminderPaint) {
        if (reminderLabel != null) {
            reminderLabel.setLabelPaint(reminderPaint);
        }
    }

    @AdDrawStyle
    public int computeDrawStyle() {
        // Example: a rect 300 tall is at least 150 and below 450, so the style is small and
        // adHeight becomes 150; 450 or more gives large, and 149 gives none.
        RectF rectF = getRect();
        float sX = rectF.left;
        int sY = (int) rectF.top;
        int totalHeight = (int) rectF.bottom - sY;
        int style;
        if (totalHeight < SMALL_AD_HEIGHT) {
            style = STYLE_NONE;
        } else if (totalHeight < LARGE_AD_HEIGHT) {
            style = STYLE_SMALL;
            adHeight = SMALL_AD_HEIGHT;
        } else {
            style = STYLE_LARGE;
            adHeight = LARGE_AD_HEIGHT; //可以容纳大广告图
        }
        return style;
    }

    public ImageLayout getAdImage() {
        return adImage;
    }

    public void resetReminderColor() {
        setReminderPaint(PaintHolder.reminderPaint);
    }
}
