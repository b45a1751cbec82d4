/*
 * Draws a layer as one rectangle of the model's width and height in a fixed color. drawLayer
 * scales the color's own alpha by the layer opacity percentage and the parent alpha, maps the
 * corners through the parent matrix and fills the resulting quadrilateral. getBounds maps the same
 * rectangle through boundsMatrix. A COLOR_FILTER value callback sets or clears an animation whose
 * value is applied to the paint at draw time.
 */
package unnamed;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;

import androidx.annotation.Nullable;

/**
 * Layer that fills its bounds with a single solid color.
 */
public class SolidColorLayerContent extends BaseLayer {
  public final RectF rect = new RectF();
  public final Paint paint = new AlphaPaint();
  /**
   * Four corners as x,y pairs, reused on every draw.
   */
  public final float[] points = new float[8];
  public final Path path = new Path();
  public final SolidLayerModel layerModel;

  public @Nullable BaseKeyframeAnimation<ColorFilter, ColorFilter> colorFilterAnimation;

  public SolidColorLayerContent(AnimationDrawable2 drawable, SolidLayerModel layerModel) {
    super(drawable, layerModel);
    this.layerModel = layerModel;
    paint.setAlpha(0);
    paint.setStyle(Paint.Style.FILL);
    paint.setColor(layerModel.getColor());
  }

  @Override
  public void getBounds(RectF outBounds, Matrix parentMatrix, boolean applyParents) {
    super.getBounds(outBounds, parentMatrix, applyParents);
    rect.set(0, 0, layerModel.getWidth(), layerModel.getHeight());
    boundsMatrix.mapRect(rect);
    outBounds.set(rect);
  }

  @Override
  public <T> void addValueCallback(T property, @Nullable ValueCallback2<T> callback) {
    super.addValueCallback(property, callback);
    if (property == PropertyKeys.COLOR_FILTER) {
      if (callback == null) {
        colorFilterAnimation = null;
      } else {
        colorFilterAnimation = new ValueCallbackAnimation<>(callback);
      }
    }
  }

  @Override
  public void drawLayer(Canvas canvas, Matrix parentMatrix, int parentAlpha) {
    int alpha = Color.alpha(layerModel.getColor());
    if (alpha == 0) {
      // Ignore fully transparent color layers.
      return;
    }
    // A missing opacity counts as 100. Example: color alpha 128, opacity 50 and parent alpha 255
    // give 128/255*50/100*1*255 = 64.
    alpha = (int) ((alpha / 255f * (transform.getOpacity() == null ? 100 : transform.getOpacity().getValue()) / 100f) * (parentAlpha / 255f) * 255);
    paint.setAlpha(alpha);
    if (colorFilterAnimation != null) {
      paint.setColorFilter(colorFilterAnimation.getValue());
    }
    if (alpha > 0) {
      points[0] = 0;
      points[1] = 0;
      points[2] = layerModel.getWidth();
      points[3] = 0;
      points[4] = layerModel.getWidth();
      points[5] = layerModel.getHeight();
      points[6] = 0;
      points[7] = layerModel.getHeight();

      // Mapping the corners keeps rotation and skew, which mapRect would widen into an
      // axis-aligned box.
      parentMatrix.mapPoints(points);
      path.reset();
      path.moveTo(points[0], points[1]);
      path.lineTo(points[2], points[3]);
      path.lineTo(points[4], points[5]);
      path.lineTo(points[6], points[7]);
      path.lineTo(points[0], points[1]);
      path.close();
      canvas.drawPath(path, paint);
    }
  }
}
