package com.torlebex.qmres.imageview.scaletypes;

import android.graphics.Matrix;
import android.graphics.Rect;

import com.facebook.drawee.drawable.ScalingUtils;

public class ScaleTypeFocusCropPercent extends ScalingUtils.AbstractScaleType {

    private float percent = 1f;

    public ScaleTypeFocusCropPercent(float percent) {
        this.percent = percent;
    }

    /**
     * Like FOCUS_CROP, the larger factor makes the image cover the parent, shrunk by percent; the
     * focus point (fractions of the child) is kept at the parent centre as far as the image still
     * covers the shrunk area. Parent 200x100, child 100x100, focus (0.5, 0.5), percent 0.5: drawn
     * 100x100 at (50, 0).
     */
    @Override
    public void getTransformImpl(Matrix outTransform, Rect parentRect, int childWidth,
                                 int childHeight, float focusX, float focusY, float scaleX, float scaleY) {
        float scale = Math.max(scaleX, scaleY) * percent;
        float areaWidth = parentRect.width() * percent;
        float areaHeight = parentRect.height() * percent;
        float areaLeft = parentRect.left + (parentRect.width() - areaWidth) * 0.5f;
        float areaTop = parentRect.top + (parentRect.height() - areaHeight) * 0.5f;
        float dx;
        float dy;
        if (scaleY > scaleX) {
            dx = areaWidth * 0.5f - childWidth * scale * focusX;
            dx = Math.max(Math.min(dx, 0), areaWidth - childWidth * scale);
            dx = areaLeft + dx;
            dy = areaTop;
        } else {
            dx = areaLeft;
            dy = areaHeight * 0.5f - childHeight * scale * focusY;
            dy = Math.max(Math.min(dy, 0), areaHeight - childHeight * scale);
            dy = areaTop + dy;
        }
        outTransform.setScale(scale, scale);
        outTransform.postTranslate((int) (dx + 0.5f), (int) (dy + 0.5f));
    }
}
