/*
 * Builds the Path for an animated ellipse and caches it until a value changes. The constructor
 * turns the shape's position and size into keyframe animations, adds them to the layer and listens
 * to both. Any update calls invalidatePath, which clears the cache and asks the drawable to
 * redraw. getPath rebuilds the outline only when the cache is clear, then applies the trim items
 * that setContents collected beforehand.
 */
package unnamed;

import android.graphics.Path;
import android.graphics.PointF;

import androidx.annotation.Nullable;

import java.util.List;

/**
 * 椭圆
 */
public class EllipseContent
    implements PathProvider, BaseKeyframeAnimation.AnimationValueListener, ContentComponent {

  /**
   * The standard cubic Bézier factor for a quarter circle, about 4/3·(√2−1). Each control point
   * sits this fraction of the half size away from its axis point.
   */
  public static final float KAPPA = 0.55228f;
  public final Path path = new Path();
  public final String contentName;
  public final AnimationDrawable2 lottieDrawable;
  public final BaseKeyframeAnimation<?, PointF> positionAnimation;
  public final BaseKeyframeAnimation<?, PointF> sizeAnimation;
  //椭圆数据实体
  public final EllipseShapeData ellipseShape;

  //缓存成功
  public boolean pathCached;
  /**
   * Holds only the SIMULTANEOUSLY merge-mode items that setContents found before this shape.
   */
  public ContentGroup trimPathHelper = new ContentGroup();

  public EllipseContent(AnimationDrawable2 lottieDrawable, BaseLayer layer,
                        EllipseShapeData ellipseShape) {
    contentName = ellipseShape.getName();
    this.lottieDrawable = lottieDrawable;

    positionAnimation = ellipseShape.getPosition().createAnimation();
    sizeAnimation = ellipseShape.getSize().createAnimation();
    this.ellipseShape = ellipseShape;

    layer.addAnimation(positionAnimation);
    layer.addAnimation(sizeAnimation);

    positionAnimation.addUpdateListener(this);
    sizeAnimation.addUpdateListener(this);
  }

  /**
   * 根据 ShapeMergeTypes SIMULTANEOUSLY 类型判断是否修整path
   */
  @Override
  public void setContents(List<Content> contentsBefore, List<Content> contentsAfter) {
    // Only the earlier contents are scanned; contentsAfter is ignored. Each matching item is
    // parented to this ellipse so its changes can reach it.
    for (int i = 0; i < contentsBefore.size(); i++) {
      Content content = contentsBefore.get(i);
      if (content instanceof ContentItem) {
        ContentItem contentItem = (ContentItem) content;
        if (contentItem.getMergeMode() == ShapeMergeTypes.MergeMode.SIMULTANEOUSLY) {
          trimPathHelper.addContent(contentItem);
          contentItem.setParent(this);
        }
      }
    }
  }

  public final void invalidatePath() {
    pathCached = false;
    lottieDrawable.invalidateSelf();
  }

  @Override
  public <T> void addValueCallback(T property, @Nullable ValueCallback2<T> callback) {
    // Other properties are ignored, and the callback is cast unchecked to the PointF type.
    if (property == LottieProperty.ELLIPSE_POSITION) {
      positionAnimation.setValueCallback((ValueCallback2<PointF>) callback);
    } else if (property == LottieProperty.ELLIPSE_SIZE) {
      sizeAnimation.setValueCallback((ValueCallback2<PointF>) callback);
    }
  }

  /**
   * 根据圈形逆向和正向顺序画圆弧
   */
  @Override
  public Path getPath() {
    if (pathCached) {
      return path;
    }

    path.reset();

    // A hidden shape caches an empty path, so it draws nothing until a value change clears the
    // cache.
    if (ellipseShape.isHidden()) {
      pathCached = true;
      return path;
    }

    // For example, a size of 100×60 gives half sizes 50 and 30 and control offsets of about 27.61
    // and 16.57.
    PointF size = sizeAnimation.getValue();
    float halfSizeW = size.x / 2f;
    float halfSizeH = size.y / 2f;
    float controlPointWOffset = KAPPA * halfSizeW;
    float controlPointHOffset = KAPPA * halfSizeH;
    path.reset();
    // Both branches start at the top point (0, -halfH). The normal order reaches the right side
    // first and the reversed order the left, so the two outlines wind in opposite directions.
    if (ellipseShape.isReversed()) {
      path.moveTo(0, -halfSizeH);
      path.cubicTo(-controlPointWOffset, -halfSizeH, -halfSizeW, -controlPointHOffset, -halfSizeW,
          0);
      path.cubicTo(-halfSizeW, controlPointHOffset, -controlPointWOffset, halfSizeH, 0, halfSizeH);
      path.cubicTo(controlPointWOffset, halfSizeH, halfSizeW, controlPointHOffset, halfSizeW, 0);
      path.cubicTo(halfSizeW, -controlPointHOffset, controlPointWOffset, -halfSizeH, 0, -halfSizeH);
    } else {
      path.moveTo(0, -halfSizeH);
      path.cubicTo(controlPointWOffset, -halfSizeH, halfSizeW, -controlPointHOffset, halfSizeW, 0);
      path.cubicTo(halfSizeW, controlPointHOffset, controlPointWOffset, halfSizeH, 0, halfSizeH);
      path.cubicTo(-controlPointWOffset, halfSizeH, -halfSizeW, controlPointHOffset, -halfSizeW, 0);
      path.cubicTo(-halfSizeW, -controlPointHOffset, -controlPointWOffset, -halfSizeH, 0, -halfSizeH);
    }

    // The outline is built around the origin and then shifted so its center lands on the animated
    // position.
    PointF position = positionAnimation.getValue();
    path.offset(position.x, position.y);

    path.close();

    // Trimming runs after the offset and close, and the trimmed path is what gets cached.
    trimPathHelper.applyContents(path);
    pathCached = true;
    return path;
  }

  @Override
  public void onValueChanged() {
    invalidatePath();
  }

  @Override
  public void resolveKeyPath(
      KeyPath keyPath, int depth, List<KeyPath> accumulator, KeyPath currentPartialKeyPath) {
    KeyPathUtils.resolveKeyPath(keyPath, depth, accumulator, currentPartialKeyPath, this);
  }

  @Override
  public String getName() {
    return contentName;
  }
}
