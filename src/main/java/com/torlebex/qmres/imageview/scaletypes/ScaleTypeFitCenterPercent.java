/*
 * Fits the child inside the parent by the smaller axis ratio, multiplies that by percent, and
 * centers the smaller image. This variant is used for placeholder and failure images whose scale
 * type is unset.
 */
package com.torlebex.qmres.imageview.scaletypes;

import android.graphics.Matrix;
import android.graphics.Rect;

import com.facebook.drawee.drawable.ScalingUtils;

public class ScaleTypeFitCenterPercent extends ScalingUtils.AbstractScaleType {

    private float percent = 1f;

    public ScaleTypeFitCenterPercent(float percent) {
        this.percent = percent;
    }

    @Override//FIT_CENTER
    public void getTransformImpl(
            Matrix outTransform,
            Rect parentRect,
            int childWidth,
            int childHeight,
            float focusX,
            float focusY,
            float scaleX,
            float scaleY) {
        // Example: parent 100x100, child 200x100, percent 0.5 gives min(0.25, 0.5) = 0.25, a 50x25
        // image with dx 25 and dy 37.5, rounded to 38.
        float scale =
                Math.min(scaleX * percent, scaleY * percent);
        float dx = parentRect.left + (parentRect.width() - childWidth * scale) *0.5f ;
        float dy = parentRect.top + (parentRect.height() - childHeight * scale) *0.5f;
        outTransform.setScale(scale, scale);
        outTransform.postTranslate((int) (dx + 0.5f), (int) (dy + 0.5f));
    }
}
