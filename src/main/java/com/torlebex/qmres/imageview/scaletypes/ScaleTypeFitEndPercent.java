/*
 * Fits the child inside the parent by the smaller ratio, shrinks it by percent, and places it in
 * the parent's bottom-right corner.
 */
package com.torlebex.qmres.imageview.scaletypes;

import android.graphics.Matrix;
import android.graphics.Rect;

import com.facebook.drawee.drawable.ScalingUtils;

public class ScaleTypeFitEndPercent extends ScalingUtils.AbstractScaleType {
    private float percent = 1f;

    public ScaleTypeFitEndPercent(float percent) {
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
        // All leftover width and height come before the image. Parent 200x100, child 100x100,
        // percent 0.5: scale 0.5, a 50x50 image at dx 150, dy 50.
        float dx = parentRect.left + (parentRect.width() - childWidth * scale);
        float dy = parentRect.top + (parentRect.height() - childHeight * scale);
        outTransform.setScale(scale, scale);
        outTransform.postTranslate((int) (dx + 0.5f), (int) (dy + 0.5f));
    }
}
