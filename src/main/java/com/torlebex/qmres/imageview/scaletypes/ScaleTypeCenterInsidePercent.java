/*
 * Fits the child inside the parent, shrinks it by percent, never enlarges it past its natural
 * size, and centers it.
 */
package com.torlebex.qmres.imageview.scaletypes;

import android.graphics.Matrix;
import android.graphics.Rect;

import com.facebook.drawee.drawable.ScalingUtils;

public class ScaleTypeCenterInsidePercent extends ScalingUtils.AbstractScaleType {
    private float percent = 1f;

    public ScaleTypeCenterInsidePercent(float percent) {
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
        // The cap of 1.0 stops growth: parent 100x100, child 50x50, percent 0.8 gives 1.6, capped
        // to 1, so the child draws at 50x50 with offset 25,25.
        float scale =
                Math.min(Math.min(scaleX * percent, scaleY * percent), 1.0f);
        float dx = parentRect.left + (parentRect.width() - childWidth * scale) *0.5f ;
        float dy = parentRect.top + (parentRect.height() - childHeight * scale) *0.5f;
        outTransform.setScale(scale, scale);
        outTransform.postTranslate((int) (dx + 0.5f), (int) (dy + 0.5f));
    }
}
