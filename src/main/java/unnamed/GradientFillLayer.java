/*
 * Draws a shape with a linear or radial gradient shader, on top of drawing done by the superclass,
 * which receives the model's cap, join, miter limit, opacity and dash settings. The constructor
 * creates three animations from the model, used for the gradient stops, start point and end point,
 * and attaches each to this layer and to the layer object. On each draw, a gradient is looked up
 * in a per-type cache under the key from computeCacheKey, built only on a miss, set on the paint
 * with the parent matrix, and then the superclass draws. A value callback for one property can
 * override the gradient colors.
 */
package unnamed;

import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.graphics.RadialGradient;
import android.graphics.RectF;
import android.graphics.Shader;

import androidx.annotation.Nullable;
import androidx.collection.LongSparseArray;

/**
 *  设置颜色渐变
 */
public class GradientFillLayer extends BaseLayer2 {
    public static final int CACHE_DIVISOR = 32;
    public final String layerName;
    public final boolean hidden;
    public final cf0 gradientType;

    /**
     * Gradients already built, keyed by computeCacheKey; the shown code only adds entries, so they
     * stay for the layer's lifetime.
     */
    public final LongSparseArray<LinearGradient> linearGradientCache = new LongSparseArray<>();
    public final LongSparseArray<RadialGradient> radialGradientCache = new LongSparseArray<>();
    public final RectF gradientBounds = new RectF();

    public final bc<te0, te0> stopsAnimation;
    public final bc<PointF, PointF> startPointAnimation;
    public final bc<PointF, PointF> endPointAnimation;
    @Nullable
    public ValueCallbackAnimation colorAnimation;
    /**
     * Number of cache steps: the composition duration divided by 32, truncated. For example, a
     * duration of 3200 gives 100, so an f() value of 0.5 becomes step 50; a duration under 32
     * gives 0, which makes every key 17 and leaves a single cached gradient per type.
     */
    public final int cacheScale;

    public GradientFillLayer(AnimationDrawable2 lottieDrawable, cc layer,
                             StrokeModel fill) {
        super(lottieDrawable,
                layer,
                fill.getLineCapType().toPaintCap(),
                fill.getLineJoinType().toPaintJoin(),
                fill.getMiterLimit(),
                fill.getOpacity(),
                fill.getOffset(),
                fill.getDashPattern(),
                fill.getOffsetOverride());
        layerName = fill.getName();
        gradientType = fill.getModifier();
        hidden = fill.isHidden();
 
        cacheScale = (int) (lottieDrawable.getComposition().getDuration() / 32.0F);
 
        stopsAnimation = fill.getColor().createAnimation();
        stopsAnimation.a(this);
        layer.i(stopsAnimation);
 
        startPointAnimation = fill.getWidth().createAnimation();
        startPointAnimation.a(this);
        layer.i(startPointAnimation);
 
        endPointAnimation = fill.getDashOffset().createAnimation();
        endPointAnimation.a(this);
        layer.i(endPointAnimation);
    }

    @Override
    public <T> void addValueCallback(T property, @Nullable ValueCallback2<T> callback) {
        super.addValueCallback(property, callback);
        // Only property j01.F is handled here: the previous color animation is removed from the
        // layer first, and a null callback clears the override, so resolveColors returns the
        // model's own colors.
        if (property == j01.F) {
            if (colorAnimation != null) {
                layer.C(colorAnimation);
            }
            if (callback == null) {
                colorAnimation = null;
            } else {
                colorAnimation = new ValueCallbackAnimation<>(callback);
                colorAnimation.a(this);
                layer.i(colorAnimation);
            }
        }
    }

    @Override
    public void draw(Canvas canvas, Matrix parentMatrix, int parentAlpha) {
        if (hidden) {
            return;
        }
 
        getBounds(gradientBounds, parentMatrix, false);
 
        Shader shader;
        // Any gradient type other than LINEAR is drawn as radial.
        if (gradientType == cf0.LINEAR) {
            shader = getLinearGradient();
        } else {
            shader = getRadialGradient();
        }
        // Cached gradients are built in layer coordinates and shared across draws, so the current
        // transform is applied through the shader's local matrix instead of being baked into the
        // points.
        shader.setLocalMatrix(parentMatrix);
        paint.setShader(shader);
        super.draw(canvas, parentMatrix, parentAlpha);
    }

    @Override public String getName() {
        return layerName;
    }

    /**
     * Without a color override, the model's array is returned as it is. With one, the override
     * colors are copied into the given array when the lengths match, which changes the caller's
     * array; otherwise they go into a new array of the override's length, so three model colors
     * and two override colors give a new two-element array.
     */
    public final int[] resolveColors(int[] colors) {
        if (colorAnimation != null) {
            Integer[] animationColors = (Integer[]) colorAnimation.h();
            if (colors.length == animationColors.length) {
                for (int i = 0; i < colors.length; i++) {
                    colors[i] = animationColors[i];
                }
            } else {
                colors = new int[animationColors.length];
                for (int i = 0; i < animationColors.length; i++) {
                    colors[i] = animationColors[i];
                }
            }
        }
        return colors;
    }

    /**
     * Each animation's f() value is scaled by cacheScale and rounded, and every nonzero step
     * multiplies the hash by 31 times that step; zero steps are skipped so they don't zero the
     * key. Example with cacheScale 100 and values 0.5, 0.2 and 0: 17*31*50 = 26350, then
     * 26350*31*20 = 16337000.
     */
    public final int computeCacheKey() {
        int startPointProgress = Math.round(startPointAnimation.f() * cacheScale);
        int endPointProgress = Math.round(endPointAnimation.f() * cacheScale);
        int stopsProgress = Math.round(stopsAnimation.f() * cacheScale);
        int hash = 17;
        if (startPointProgress != 0) {
            hash = hash * 31 * startPointProgress;
        }
        if (endPointProgress != 0) {
            hash = hash * 31 * endPointProgress;
        }
        if (stopsProgress != 0) {
            hash = hash * 31 * stopsProgress;
        }
        return hash;
    }

    /**
     * On a miss, the gradient runs from the start point to the end point with the stop colors and
     * positions, extends its end colors beyond both ends (CLAMP), and is stored under the key.
     */
    public final LinearGradient getLinearGradient() {
        int cacheKey = computeCacheKey();
        LinearGradient gradient = linearGradientCache.get(cacheKey);
        if (gradient != null) {
            return gradient;
        }
 
        PointF startPoint = startPointAnimation.h();
        PointF endPoint = endPointAnimation.h();
        te0 gradientColor = stopsAnimation.h();
        int[] colors = resolveColors(gradientColor.a());
        float[] positions = gradientColor.b();
        gradient =
                new LinearGradient(
                        startPoint.x,
                        startPoint.y,
                        endPoint.x,
                        endPoint.y,
                        colors,
                        positions,
                        Shader.TileMode.CLAMP);
 
        linearGradientCache.put(cacheKey, gradient);
        return gradient;
    }

    public final RadialGradient getRadialGradient() {
        int cacheKey = computeCacheKey();
        RadialGradient gradient = radialGradientCache.get(cacheKey);
        if (gradient != null) {
            return gradient;
        }
 
        PointF startPoint = startPointAnimation.h();
        PointF endPoint = endPointAnimation.h();
        te0 gradientColor = stopsAnimation.h();
        int[] colors = resolveColors(gradientColor.a());
        float[] positions = gradientColor.b();
        float x0 = startPoint.x;
        float y0 = startPoint.y;
        float x1 = endPoint.x;
        float y1 = endPoint.y;
        // The radial gradient is centered on the start point, with a radius equal to the distance
        // to the end point; for example, a start of (0,0) and an end of (30,40) give a radius of
        // 50.
        float r = (float) Math.hypot(x1 - x0, y1 - y0);
 
        gradient = new RadialGradient(x0, y0, r, colors, positions, Shader.TileMode.CLAMP);
 
        radialGradientCache.put(cacheKey, gradient);
        return gradient;
    }
}
