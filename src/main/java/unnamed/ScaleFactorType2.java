/*
 * Fresco scale type that fits the child the way fit-center does, scales that fit by scaleFactor
 * and centers the result in the parent rectangle.
 */
package unnamed;

import android.graphics.Matrix;
import android.graphics.Rect;

import com.facebook.drawee.drawable.ScalingUtils;

public class ScaleFactorType2 extends ScalingUtils.AbstractScaleType {

    public float scaleFactor;

    public ScaleFactorType2(float scaleFactor) {
        this.scaleFactor = scaleFactor;
    }

    @Override
    public void getTransformImpl(Matrix outTransform, Rect parentRect, int childWidth, int childHeight,
                                    float focusX, float focusY, float scaleX, float scaleY) {
        // Taking the smaller axis scale keeps the aspect ratio. With scaleX 2, scaleY 1.5 and
        // factor 0.8 the scale is min(1.6, 1.2) = 1.2.
        float scaleCoeff = Math.min(scaleX * scaleFactor, scaleY * scaleFactor);
        float dx = parentRect.left + 0.5f * (parentRect.width() - childWidth * scaleCoeff);
        float dy = parentRect.top + 0.5f * (parentRect.height() - childHeight * scaleCoeff);
        outTransform.setScale(scaleCoeff, scaleCoeff);
        // Adding 0.5 before the int cast rounds positive offsets to whole pixels. In a 100-wide
        // parent at left 0, a 50-wide child at scale 1.2 is 60 wide and gets dx = 20.
        outTransform.postTranslate((int)(dx + 0.5f), (int)(dy + 0.5f));

    }
}
