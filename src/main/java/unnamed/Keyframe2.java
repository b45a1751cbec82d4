/*
 * Holds one keyframe of an animated value: start and end values, the frame where it starts and,
 * optionally, the frame where it ends, and either one interpolator or separate x and y
 * interpolators. Progress bounds come from the composition's start frame and duration and are
 * cached on first use, with Float.MIN_VALUE meaning not yet computed. Typed getters unbox the
 * start and end values as float or int and cache them, using UNSET_FLOAT and UNSET_INT as
 * not-yet-cached markers. The single-value constructor builds a keyframe with no composition that
 * spans progress 0 to 1.
 */
package unnamed;

import com.airbnb.lottie.LottieComposition;

import android.graphics.PointF;
import android.view.animation.Interpolator;

import androidx.annotation.FloatRange;
import androidx.annotation.Nullable;

public class Keyframe2<T> {
  /**
   * When null, as with the single-value constructor, the progress bounds are fixed at 0 and 1.
   */
  @Nullable public final LottieComposition composition;

  @Nullable public final T startValue;
  /**
   * endValue and endFrame are not final, so they can be set after construction.
   */
  @Nullable public T endValue;
  public final float startFrame;
  @Nullable public Float endFrame;

  @Nullable public final Interpolator interpolator;
  @Nullable public final Interpolator xInterpolator;
  @Nullable public final Interpolator yInterpolator;

  // Lazily computed progress values; Float.MIN_VALUE means not computed yet.
  public float startProgress = Float.MIN_VALUE;
  public float endProgress = Float.MIN_VALUE;

  // Sentinel values marking a cached start/end value as not computed yet.
  public final static float UNSET_FLOAT = -3987645.8f;
  public final static int UNSET_INT = 784923401;

  public Keyframe2(LottieComposition composition, @Nullable T startValue, @Nullable T endValue,
      @Nullable Interpolator interpolator, float startFrame, @Nullable Float endFrame) {
    this.composition = composition;
    this.startValue = startValue;
    this.endValue = endValue;
    this.interpolator = interpolator;
    this.xInterpolator = null;
    this.yInterpolator = null;
    this.startFrame = startFrame;
    this.endFrame = endFrame;
  }

  public Keyframe2(LottieComposition composition, @Nullable T startValue, @Nullable T endValue,
      @Nullable Interpolator xInterpolator, @Nullable Interpolator yInterpolator, float startFrame,
      @Nullable Float endFrame) {
    this.composition = composition;
    this.startValue = startValue;
    this.endValue = endValue;
    this.interpolator = null;
    this.xInterpolator = xInterpolator;
    this.yInterpolator = yInterpolator;
    this.startFrame = startFrame;
    this.endFrame = endFrame;
  }

  public Keyframe2(LottieComposition composition, @Nullable T startValue, @Nullable T endValue,
      @Nullable Interpolator interpolator, @Nullable Interpolator xInterpolator,
      @Nullable Interpolator yInterpolator, float startFrame, @Nullable Float endFrame) {
    this.composition = composition;
    this.startValue = startValue;
    this.endValue = endValue;
    this.interpolator = interpolator;
    this.xInterpolator = xInterpolator;
    this.yInterpolator = yInterpolator;
    this.startFrame = startFrame;
    this.endFrame = endFrame;
  }

  /**
   * A static keyframe: the same value at both ends and no interpolator, so isStaticInterpolator
   * returns true. With no composition, containsProgress is true for 0 up to, but not including, 1.
   */
  public Keyframe2(T value) {
    this.composition = null;
    this.startValue = value;
    this.endValue = value;
    interpolator = null;
    xInterpolator = null;
    yInterpolator = null;
    startFrame = Float.MIN_VALUE;
    endFrame = Float.MAX_VALUE;
  }

  /**
   * Returns true if {@code progress} is >= the start progress and < the end progress.
   */
  public boolean containsProgress(@FloatRange(from = 0f, to = 1f) float progress) {
    // The end bound is exclusive: with start 0.25 and end 0.5, a progress of 0.5 is not contained.
    return progress >= getStartProgress() && progress < getEndProgress();
  }

  /**
   * Get the progress that this keyframe starts at.
   */
  @FloatRange(from = 0f, to = 1f)
  public float getStartProgress() {
    if (composition == null) {
      return 0f;
    }
    if (startProgress == Float.MIN_VALUE) {
      // Example: a composition start frame of 0, a duration of 100 frames and a startFrame of 25
      // give 0.25.
      startProgress = (startFrame - composition.getStartFrame()) / composition.getDurationFrames();
    }
    return startProgress;
  }

  /**
   * Get the progress that this keyframe ends at.
   */
  @FloatRange(from = 0f, to = 1f)
  public float getEndProgress() {
    if (composition == null) {
      return 1f;
    }


    if (endProgress == Float.MIN_VALUE) {
      if (endFrame == null) {
        // A keyframe with no end frame lasts until the end of the composition.
        endProgress = 1f;
      } else {
        // Example: startFrame 25, endFrame 50 and a duration of 100 frames give 0.25 + 0.25 = 0.5.
        float durationFrames = endFrame - startFrame;
        float durationProgress = durationFrames / composition.getDurationFrames();
        endProgress = getStartProgress() + durationProgress;
      }
    }
    return endProgress;
  }

  public boolean isStaticInterpolator() {
    return interpolator == null && xInterpolator == null && yInterpolator == null;
  }

  public float startValueFloat = UNSET_FLOAT;

  public float getStartValueFloat() {
    if (startValueFloat == UNSET_FLOAT) {
      // Unboxes startValue once. A startValue that is not a Float throws ClassCastException, and a
      // null one throws NullPointerException.
      startValueFloat = (Float) startValue;
    }
    return startValueFloat;
  }

  public float endValueFloat = UNSET_FLOAT;

  public float getEndValueFloat() {
    if (endValueFloat == UNSET_FLOAT) {
      endValueFloat = (Float) endValue;
    }
    return endValueFloat;
  }

  public int startValueInt = UNSET_INT;

  public int getStartValueInt() {
    if (startValueInt == UNSET_INT) {
      // Uses the same caching as the float getters; a stored value equal to UNSET_INT is unboxed
      // again on every call.
      startValueInt = (Integer) startValue;
    }
    return startValueInt;
  }

  public int endValueInt = UNSET_INT;

  public int getEndValueInt() {
    if (endValueInt == UNSET_INT) {
      endValueInt = (Integer) endValue;
    }
    return endValueInt;
  }

  @Override public String toString() {
    return "Keyframe{" + "startValue=" + startValue + ", endValue=" + endValue + ", startFrame=" + startFrame + ", endFrame=" + endFrame + ", interpolator=" + interpolator + '}';
  }

  /**
   * Public and never set inside this class; both are null until assigned from outside.
   */
  public PointF pathCp1 = null;
  public PointF pathCp2 = null;
}
