/*
 * Scales the child by the larger of the two axis ratios (parent size over child size), as
 * center-crop does, then multiplies that by percent and centers the result in the parent.
 */
package com.torlebex.qmres.imageview.scaletypes;

import android.graphics.Matrix;
import android.graphics.Rect;

import com.facebook.drawee.drawable.ScalingUtils;

public class ScaleTypeCenterCropPercent extends ScalingUtils.AbstractScaleType {
    private float percent = 1f;

    public ScaleTypeCenterCropPercent(float percent) {
        this.percent = percent;
    }

    @Override
    public void getTransformImpl(Matrix outTransform, Rect parentRect, int childWidth,
                                 int childHeight, float focusX, float focusY, float scaleX, float scaleY) {
        float scale;
        float dx;
        float dy;
        // In this branch the scaled height fills the parent, so after shrinking it is height times
        // percent and the gap is split evenly. Example: parent 200x100, child 100x100, percent 0.5
        // takes the else branch: scale 2, drawn 100x100, dx 50, dy 0.
        if (scaleY > scaleX) {
            scale = scaleY;
            dx = parentRect.left + 0.5f * (parentRect.width() - childWidth * scale * this.percent);
            dy = parentRect.top + 0.5f * parentRect.height() * (1.0f - this.percent);
        } else {
            scale = scaleX;
            dx = parentRect.left + 0.5f * parentRect.width() * (1.0f - this.percent);
            dy = parentRect.top + 0.5f * (parentRect.height() - childHeight * scale * this.percent);
        }

        outTransform.setScale(scale * this.percent, scale * this.percent);
        // Adding 0.5 before the int cast rounds non-negative offsets to the nearest pixel.
        outTransform.postTranslate((int) (dx + 0.5f), (int) (dy + 0.5f));
    }
}
