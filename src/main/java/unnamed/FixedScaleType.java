/*
 * Fresco scale type that scales the child uniformly by the fixed factor times the smaller incoming
 * scale, then aligns it to the parent's bottom-right corner.
 */
package unnamed;

import android.graphics.Matrix;
import android.graphics.Rect;

import com.facebook.drawee.drawable.ScalingUtils;

/**
 * 定制的ScaleType
 */

public class FixedScaleType extends ScalingUtils.AbstractScaleType {
    private float scale;

    public FixedScaleType(float scale) {
        this.scale = scale;
    }

    @Override
    public void getTransformImpl(Matrix outTransform, Rect parentRect, int childWidth, int childHeight, float focusX, float focusY, float scaleX, float scaleY) {
        float innerWidth = childWidth;
        float innerHeight = childHeight;
        float widthScale = scale * scaleX;
        float heightScale = scale * scaleY;
        // Example: scale 0.5, scaleX 2 and scaleY 3 give widthScale 1 and heightScale 1.5, so
        // finalScale is 1; an 80x150 child in a 100x200 parent at the origin then gets dx 20 and
        // dy 50.
        float finalScale = Math.min(widthScale, heightScale);
        float dx = parentRect.left + (parentRect.width() - finalScale * innerWidth);
        float dy = parentRect.top + (parentRect.height() - finalScale * innerHeight);
        outTransform.setScale(finalScale, finalScale);
        outTransform.postTranslate((int) (dx + 0.5f), (int) (dy + 0.5f));
    }
}
