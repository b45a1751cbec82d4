/*
 * Fits the child inside the parent by the smaller ratio, shrinks it by percent, then pins it to
 * the parent's left and bottom edges.
 */
package com.torlebex.qmres.imageview.scaletypes;

import android.graphics.Matrix;
import android.graphics.Rect;

import com.facebook.drawee.drawable.ScalingUtils;

public class ScaleTypeFitBottomStartPercent extends ScalingUtils.AbstractScaleType {

    private float percent = 1f;

    public ScaleTypeFitBottomStartPercent(float percent) {
        this.percent = percent;
    }

    @Override
    public void getTransformImpl(
            Matrix outTransform,
            Rect parentRect,
            int childWidth,
            int childHeight,
            float focusX,
            float focusY,
            float scaleX,
            float scaleY) {
        float scale =
                Math.min(scaleX * percent, scaleY * percent);
        float dx = parentRect.left;
        // All leftover height goes above the image. Parent 100x200, child 100x100, percent 0.5
        // gives scale 0.5, a 50x50 image at the left with dy equal to top plus 150.
        float dy = parentRect.top + (parentRect.height() - childHeight * scale);
        outTransform.setScale(scale, scale);
        outTransform.postTranslate((int) (dx + 0.5f), (int) (dy + 0.5f));
    }
}
