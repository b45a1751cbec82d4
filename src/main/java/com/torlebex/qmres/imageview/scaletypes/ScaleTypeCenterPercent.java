/*
 * Computes the same transform as ScaleTypeFitCenterPercent: fit the child inside the parent by the
 * smaller ratio, shrink by percent, and center it.
 */
package com.torlebex.qmres.imageview.scaletypes;

import android.graphics.Matrix;
import android.graphics.Rect;

import com.facebook.drawee.drawable.ScalingUtils;

public class ScaleTypeCenterPercent extends ScalingUtils.AbstractScaleType {
    private float percent = 1f;

    public ScaleTypeCenterPercent(float percent) {
        this.percent = percent;
    }

    public void getTransformImpl(
            Matrix outTransform,
            Rect parentRect,
            int childWidth,
            int childHeight,
            float focusX,
            float focusY,
            float scaleX,
            float scaleY) {
        // Example: parent 200x100, child 100x100, percent 0.5 gives min(1.0, 0.5) = 0.5, a 50x50
        // image at offset 75,25.
        float scale =
                Math.min(scaleX * percent, scaleY * percent);
        float dx = parentRect.left + (parentRect.width() - childWidth * scale) *0.5f ;
        float dy = parentRect.top + (parentRect.height() - childHeight * scale) *0.5f;
        outTransform.setScale(scale, scale);
        outTransform.postTranslate((int) (dx + 0.5f), (int) (dy + 0.5f));
    }
}
