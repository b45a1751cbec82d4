/*
 * Fits the child inside the parent by the smaller ratio, shrinks it by percent, and anchors it at
 * the parent's top-left corner.
 */
package com.torlebex.qmres.imageview.scaletypes;

import android.graphics.Matrix;
import android.graphics.Rect;

import com.facebook.drawee.drawable.ScalingUtils;

public class ScaleTypeFitStartPercent extends ScalingUtils.AbstractScaleType {

    private float percent = 1f;

    public ScaleTypeFitStartPercent(float percent) {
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
                Math.min(scaleX * percent, scaleY *  percent);
        // There is no centering, so leftover space stays to the right and below. Parent 200x100,
        // child 100x100, percent 0.8 gives scale 0.8, an 80x80 image at the parent's left and top.
        float dx = parentRect.left ;
        float dy = parentRect.top ;
        outTransform.setScale(scale, scale);
        outTransform.postTranslate((int) (dx + 0.5f), (int) (dy + 0.5f));
    }
}
