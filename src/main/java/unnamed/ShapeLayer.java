/*
 * Content that can report its bounds under a transform and draw itself with a parent matrix and an
 * alpha.
 */
package unnamed;

import com.airbnb.lottie.animation.content.Content;

import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.RectF;

public interface ShapeLayer extends Content {
    void transformBounds(RectF outBounds, Matrix transform, boolean applyParents);

    void drawContent(Canvas canvas, Matrix parentMatrix, int alpha);
}
