package com.torlebex.qmres.imageview.scaletypes;

import android.graphics.Matrix;
import android.graphics.Rect;

import com.facebook.drawee.drawable.ScalingUtils;

public class ScaleTypeFitXYPercent extends ScalingUtils.AbstractScaleType {

    private float percent = 1f;

    public ScaleTypeFitXYPercent(float percent) {
        this.percent = percent;
    }

    /**
     * Like FIT_XY, each axis is stretched to the parent, then both are shrunk by percent and the
     * result centred. Parent 200x100, child 50x50, percent 0.5: drawn 100x50 at (50, 25).
     */
    @Override
    public void getTransformImpl(Matrix outTransform, Rect parentRect, int childWidth,
                                 int childHeight, float focusX, float focusY, float scaleX, float scaleY) {
        float sx = scaleX * percent;
        float sy = scaleY * percent;
        float dx = parentRect.left + (parentRect.width() - childWidth * sx) * 0.5f;
        float dy = parentRect.top + (parentRect.height() - childHeight * sy) * 0.5f;
        outTransform.setScale(sx, sy);
        outTransform.postTranslate((int) (dx + 0.5f), (int) (dy + 0.5f));
    }
}
