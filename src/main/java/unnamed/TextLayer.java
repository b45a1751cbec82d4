/*
 * Renders an animated text document onto a canvas in one of two modes, chosen by
 * fontProvider.useTextGlyphs(): drawing the composition's vector glyph paths, or drawing strings
 * with a platform typeface. The constructor creates keyframe animations for the document and for
 * the optional text properties and registers the layer as their listener; addValueCallback can
 * later install callback-driven overrides. On each frame, draw resolves color, opacity and stroke
 * width, checking the override first, then the property animation, then the document value. It
 * then splits the text into lines and places each line with alignment and vertical centering. The
 * paints, matrix, glyph path cache and cluster string cache are shared fields that every draw
 * reuses and mutates.
 */
package unnamed;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.Typeface;

import androidx.annotation.Nullable;
import androidx.collection.LongSparseArray;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Draws a text layer, either from the composition's glyph paths or with a typeface.
 */
public class TextLayer extends BaseLayer {
  /**
   * Composition that supplies the font table, the glyph characters and the overall bounds.
   */
  public final AnimationComposition glyphSource;
  /**
   * Same drawable passed to the superclass; it selects the drawing mode and supplies typefaces and
   * the optional text delegate.
   */
  public final AnimationDrawable2 fontProvider;
  /**
   * Yields the TextDocument for the current frame: text, size, colors, tracking, line height and
   * justification.
   */
  public final ObjectKeyframeInterpolator documentState;

  /**
   * Reused when building character clusters.
   */
  public final StringBuilder stringBuilder = new StringBuilder(2);
  public final RectF bounds = new RectF();
  /**
   * Scratch matrix, rebuilt from parentMatrix for every glyph path in drawGlyph.
   */
  public final Matrix matrix = new Matrix();

  /**
   * In typeface mode this paint's text size and typeface also serve to measure each cluster's
   * advance in drawSpacedText.
   */
  public final Paint fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG) {{
    setStyle(Style.FILL);
  }};
  /**
   * In typeface mode it copies typeface and text size from fillPaint, so measuring a line with it
   * matches measuring with fillPaint.
   */
  public final Paint strokePaint = new Paint(Paint.ANTI_ALIAS_FLAG) {{
    setStyle(Style.STROKE);
  }};

  /**
   * Filled lazily by getGlyphPaths and never cleared in this class, so each Glyph's paths are
   * built once for the layer's lifetime.
   */
  public final Map<Glyph, List<GlyphPath>> glyphPathCache = new HashMap<>();
  /**
   * Keyed by the rolling code-point hash from getCharCluster. Different clusters can share a key,
   * so getCharCluster verifies every hit.
   */
  public final LongSparseArray<String> stringCache = new LongSparseArray<>();

  /**
   * The Fallback fields come from the layer's text properties in the constructor. The Animation
   * fields come from addValueCallback, and draw prefers them whenever they are set.
   */
  @Nullable public BaseKeyframeAnimation<Integer, Integer> fillColorFallback;
  @Nullable public BaseKeyframeAnimation<Integer, Integer> fillColorAnimation;
  @Nullable public BaseKeyframeAnimation<Integer, Integer> strokeColorFallback;
  @Nullable public BaseKeyframeAnimation<Integer, Integer> strokeColorAnimation;
  @Nullable public BaseKeyframeAnimation<Float, Float> strokeWidthFallback;
  @Nullable public BaseKeyframeAnimation<Float, Float> strokeWidthAnimation;
  @Nullable public BaseKeyframeAnimation<Float, Float> trackingFallback;
  @Nullable public BaseKeyframeAnimation<Float, Float> trackingAnimation;
  /**
   * Size precedence in both drawing modes: textSizeAnimation, then textScaleAnimation, then the
   * document's size.
   */
  @Nullable public BaseKeyframeAnimation<Float, Float> textSizeAnimation;
  @Nullable public BaseKeyframeAnimation<Float, Float> textScaleAnimation;

  public TextLayer(AnimationDrawable2 drawable, SolidLayerModel solidLayerModel) {
    super(drawable, solidLayerModel);
    fontProvider = drawable;
    glyphSource = solidLayerModel.getComposition();
    // Registered as an animation and as an update source so that a document change notifies this
    // layer.
    documentState = solidLayerModel.getText().createAnimation();
    documentState.addUpdateListener(this);

    addAnimation(documentState);

    // Each optional property gets an animation only when the properties object and that specific
    // property are both present; otherwise its fallback field stays null.
    AnimatableTextProperties textAnim = solidLayerModel.getTextProperties();
    if (textAnim != null && textAnim.fillColor != null) {
      fillColorFallback = textAnim.fillColor.createAnimation();
      fillColorFallback.addUpdateListener(this);
      addAnimation(fillColorFallback);
    }
    if (textAnim != null && textAnim.strokeColor != null) {
      strokeColorFallback = textAnim.strokeColor.createAnimation();
      strokeColorFallback.addUpdateListener(this);
      addAnimation(strokeColorFallback);
    }
    if (textAnim != null && textAnim.strokeWidth != null) {
      strokeWidthFallback = textAnim.strokeWidth.createAnimation();
      strokeWidthFallback.addUpdateListener(this);
      addAnimation(strokeWidthFallback);
    }

    if (textAnim != null && textAnim.tracking != null) {
      trackingFallback = textAnim.tracking.createAnimation();
      trackingFallback.addUpdateListener(this);
      addAnimation(trackingFallback);
    }
  }

  /**
   * Returns the code point at {@code start} together with the marks and symbols that follow it.
   */
  public final String getCharCluster(String text, int start) {
      // Starts from the first code point and extends the cluster while the following code points
      // pass isMarkCodePoint, folding each into the hash as hash*31+codePoint. Example: 'e' (101)
      // followed by U+0301 (769, a non-spacing mark) gives 101*31+769 = 3900, and end = start+2.
      // Overflow only wraps the int, which is harmless because the value is just a cache key.
      int compositeHash = text.codePointAt(start);
      int end = start + Character.charCount(compositeHash);
      while (end < text.length()) {
          int codePoint = text.codePointAt(end);
          if (!isMarkCodePoint(codePoint)) {
              break;
          }
          end += Character.charCount(codePoint);
          compositeHash = compositeHash * 31 + codePoint;
      }

      // A cached string is returned only if its length and its characters at start match, because
      // two different clusters can hash to the same key.
      String cached = stringCache.get(compositeHash);
      if (cached != null && cached.length() == end - start && text.startsWith(cached, start)) {
          return cached;
      }

      // The builder is shared across calls, so it is cleared before each use.
      stringBuilder.setLength(0);
      int i;
      for (int j = start; j < end; j += Character.charCount(i)) {
          i = text.codePointAt(j);
          stringBuilder.appendCodePoint(i);
      }

      String charCluster = stringBuilder.toString();
      // Overwrites any string stored under the same hash, so colliding clusters evict each other
      // instead of growing the cache.
      stringCache.put(compositeHash, charCluster);
      return charCluster;
  }

  @Override
  public void getBounds(RectF outBounds, Matrix parentMatrix, boolean applyParents) {
    // The superclass call still runs, but its result in outBounds is replaced by the
    // composition-wide size anchored at the origin, independent of parentMatrix and applyParents.
    super.getBounds(outBounds, parentMatrix, applyParents);
    final float documentWidth = glyphSource.getBounds().width();
    final float documentHeight = glyphSource.getBounds().height();
    outBounds.set(0, 0, documentWidth, documentHeight);
  }

  @Override
  public void draw(Canvas canvas, Matrix parentMatrix, int parentAlpha) {
    // Every translation made while laying out lines and characters happens between this save and
    // the matching restore.
    canvas.save();

    if (!fontProvider.useTextGlyphs()) {
      // Only typeface mode concatenates the parent matrix onto the canvas. Glyph mode instead
      // folds parentMatrix into each path in drawGlyph, so concatenating here as well would apply
      // it twice.
      canvas.concat(parentMatrix);
    }

    TextDocument documentData = documentState.getValue();
    Font font = glyphSource.getFonts().get(documentData.fontName);

    if (font == null) {
      // The document's font is not in the composition.
      canvas.restore();
      return;
    }

    // Set default size and color
    if (fillColorAnimation != null) {
      fillPaint.setColor(fillColorAnimation.getValue());
    } else if (fillColorFallback != null) {
      fillPaint.setColor(fillColorFallback.getValue());
    } else {
      fillPaint.setColor(documentData.color);
    }

    if (strokeColorAnimation != null) {
      strokePaint.setColor(strokeColorAnimation.getValue());
    } else  if (strokeColorFallback != null) {
      strokePaint.setColor(strokeColorFallback.getValue());
    } else {
      strokePaint.setColor(documentData.strokeColor);
    }

    // Opacity runs 0 to 100 and is scaled to a 0 to 255 alpha with integer math: 50 gives
    // 50*255/100 = 127. A missing opacity animation counts as 100, which gives 255.
    int opacity =
        (transform.getOpacity() == null
        ? 100
            : transform.getOpacity().getValue()) * 255 / 100;
    fillPaint.setAlpha(opacity);
    strokePaint.setAlpha(opacity);

    if (strokeWidthAnimation != null) {
      // Override and property stroke widths are used as given. Only the document's width is scaled
      // by density and the parent scale: width 2, dpScale 3 and parentScale 0.5 give 3.
      strokePaint.setStrokeWidth(strokeWidthAnimation.getValue());
    } else if (strokeWidthFallback != null) {
      strokePaint.setStrokeWidth(strokeWidthFallback.getValue());
    } else {
      float parentScale = PathUtils.getScale(parentMatrix);
      strokePaint.setStrokeWidth(documentData.strokeWidth * PathUtils.dpScale() * parentScale);
    }

    if (fontProvider.useTextGlyphs()) {
      drawVerticalText(documentData, parentMatrix, font, canvas);
    } else {
      drawHorizontalText(documentData, font, parentMatrix, canvas);
    }
    canvas.restore();
  }

  /**
   * Replaces the animation for a fill color, stroke color, stroke width, tracking or text size
   * property with one driven by the callback, or removes it when the callback is null.
   */
  @Override
  public <T> void addValueCallback(T property, @Nullable ValueCallback2<T> callback) {
    // Properties are compared by reference, so only the exact LottieProperty constants are
    // recognized. Each branch first removes the previous override so at most one override per
    // property stays registered. A null callback clears the override, letting the fallback or
    // document value apply again.
    super.addValueCallback(property, callback);
    if (property == LottieProperty.COLOR) {
      if (fillColorAnimation != null) {
        removeAnimation(fillColorAnimation);
      }
      if (callback == null) {
        fillColorAnimation = null;
      } else {
        fillColorAnimation = new ValueCallbackAnimation<>(callback);
        fillColorAnimation.addUpdateListener(this);
        addAnimation(fillColorAnimation);
      }
    } else if (property == LottieProperty.STROKE_COLOR) {
      if (strokeColorAnimation != null) {
        removeAnimation(strokeColorAnimation);
      }
      if (callback == null) {
        strokeColorAnimation = null;
      } else {
        strokeColorAnimation = new ValueCallbackAnimation<>(callback);
        strokeColorAnimation.addUpdateListener(this);
        addAnimation(strokeColorAnimation);
      }
    } else if (property == LottieProperty.STROKE_WIDTH) {
      if (strokeWidthAnimation != null) {
        removeAnimation(strokeWidthAnimation);
      }
      if (callback == null) {
        strokeWidthAnimation = null;
      } else {
        strokeWidthAnimation = new ValueCallbackAnimation<>(callback);
        strokeWidthAnimation.addUpdateListener(this);
        addAnimation(strokeWidthAnimation);
      }
    } else if (property == LottieProperty.TRACKING) {
      if (trackingAnimation != null) {
        removeAnimation(trackingAnimation);
      }

      if (callback == null) {
        trackingAnimation = null;
      } else {
        trackingAnimation = new ValueCallbackAnimation<>(callback);
        trackingAnimation.addUpdateListener(this);
        addAnimation(trackingAnimation);
      }
    } else if (property == LottieProperty.TEXT_SIZE) {
      if (textSizeAnimation != null) {
        removeAnimation(textSizeAnimation);
      }

      if (callback == null) {
        textSizeAnimation = null;
      } else {
        textSizeAnimation = new ValueCallbackAnimation<>(callback);
        textSizeAnimation.addUpdateListener(this);
        addAnimation(textSizeAnimation);
      }
    }
  }

  /**
   * Draws the cached paths of one glyph.
   */
  public final void drawGlyph(Glyph glyph, Matrix parentMatrix, float fontScale, TextDocument documentData, Canvas canvas) {
    // Pre-operations act on path coordinates first, so each point is scaled by fontScale, then
    // shifted up by the density-scaled baseline shift, then mapped by parentMatrix.
    List<GlyphPath> paths = getGlyphPaths(glyph);
    for (int i = 0; i < paths.size(); i++) {
      Path path = paths.get(i).getPath();
      path.computeBounds(bounds, false);

      matrix.set(parentMatrix);
      matrix.preTranslate(0, -documentData.baselineShift * PathUtils.dpScale());
      matrix.preScale(fontScale, fontScale);

      // Transforms the path returned by getPath in place.
      path.transform(matrix);

      // When strokeOverFill is set, the fill is drawn first so the stroke lands on top; otherwise
      // the fill covers the stroke.
      if (documentData.strokeOverFill) {
        drawPathIfVisible(path, fillPaint, canvas);
        drawPathIfVisible(path, strokePaint, canvas);
      } else {
        drawPathIfVisible(path, strokePaint, canvas);
        drawPathIfVisible(path, fillPaint, canvas);
      }
    }
  }

  /**
   * Determines and applies the correct alignment for a line of text.
   */
  public final void applyAlignment(TextDocument.Justification justification, Canvas canvas, float lineWidth) {
    // Text is drawn starting at x=0, so right alignment shifts left by the full width and
    // centering by half. Example: lineWidth 80 gives -80 or -40. Left or any other value leaves
    // the canvas unchanged.
    switch (justification) {
      case RIGHT_ALIGN:
        canvas.translate(-lineWidth, 0);
        break;
      case CENTER:
        canvas.translate(-lineWidth / 2f, 0);
        break;
    }
  }

  public final void drawTextRun(String text, Paint paint, Canvas canvas) {
    // Skips fully transparent paints and zero-width strokes; Android renders a zero stroke width
    // as a one-pixel hairline.
    if (paint.getColor() == Color.TRANSPARENT) {
      return;
    }
    if (paint.getStyle() == Paint.Style.STROKE && paint.getStrokeWidth() == 0) {
      return;
    }
    // Draws at the origin; callers position each run by translating the canvas beforehand.
    canvas.drawText(text, 0, text.length(), 0, 0, paint);
  }

  public final void drawTextFill(String text, TextDocument documentData, Canvas canvas) {
    if (documentData.strokeOverFill) {
      drawTextRun(text, fillPaint, canvas);
      drawTextRun(text, strokePaint, canvas);
    } else {
      drawTextRun(text, strokePaint, canvas);
      drawTextRun(text, fillPaint, canvas);
    }
  }

  public final void drawSpacedText(String text, TextDocument documentData, Canvas canvas, float tracking) {
    for (int i = 0; i < text.length();) {
      // Advances by the cluster's char length, so surrogate pairs and trailing marks are consumed
      // together with their base character.
      String charCluster = getCharCluster(text, i);
      i += charCluster.length();
      drawTextFill(charCluster, documentData, canvas);
      float charWidth = fillPaint.measureText(charCluster);
      // The translation accumulates on the canvas, so the next cluster starts after this one's
      // measured width plus tracking; the caller's save and restore undo the total.
      canvas.translate(charWidth + tracking, 0);
    }
  }

  /**
   * Only draw path if visible by the paint
   */
  public final void drawPathIfVisible(Path path, Paint paint, Canvas canvas) {
    // Applies the same visibility filter as drawTextRun, but to glyph paths.
    if (paint.getColor() == Color.TRANSPARENT) {
      return;
    }
    if (paint.getStyle() == Paint.Style.STROKE && paint.getStrokeWidth() == 0) {
      return;
    }
    canvas.drawPath(path, paint);
  }

  public final void drawCharacters(String line, TextDocument documentData, Matrix parentMatrix, Font font, Canvas canvas, float parentScale, float textScale) {
    // Iterates UTF-16 chars one by one, not clusters or code points, because glyphs are looked up
    // per char.
    for (int i = 0; i < line.length(); i++) {
      char c = line.charAt(i);

      int key = Glyph.keyFor(c, font.getFamily(), font.getStyle());
      Glyph character = glyphSource.getCharacters().get(key);
      // A char with no glyph is skipped without advancing, which matches how measureStringWidth
      // ignores it.
      if (character == null) {
        // The composition has no glyph for this character.
        continue;
      }

      drawGlyph(character, parentMatrix, textScale, documentData, canvas);
      float charWidth = (float) character.getWidth() * textScale * PathUtils.dpScale() * parentScale;
      // Document tracking is divided by 10 and then increased by the override or fallback value.
      // Example: tracking 50 gives 5; adding an animated 2 gives 7; with parentScale 2 the canvas
      // moves 14 beyond the character width.
      float tracking = documentData.tracking / 10f;
      if (trackingAnimation != null) {
        tracking += trackingAnimation.getValue();
      } else if (trackingFallback != null) {
        tracking += trackingFallback.getValue();
      }
      canvas.translate(charWidth + tracking * parentScale, 0);
    }
  }

  public final void drawVerticalText(TextDocument documentData, Matrix parentMatrix, Font font, Canvas canvas) {
    float fontScaleFactor;
    if (textSizeAnimation != null) {
      fontScaleFactor = textSizeAnimation.getValue();
    } else if (textScaleAnimation != null) {
      fontScaleFactor = textScaleAnimation.getValue();
    } else {
      fontScaleFactor = documentData.size;
    }

    // Sizes are percentages of the glyph design size: a size of 50 gives a textScale of 0.5.
    float textScale = fontScaleFactor / 100f;

    float parentScale = PathUtils.getScale(parentMatrix);
    String text = documentData.text;
    float lineHeight = documentData.lineHeight * PathUtils.dpScale();

    // Split by any splitters
    List<String> textLines = splitLines(text);
    int lineCount = textLines.size();
    for (int i = 0; i < lineCount; i++) {
      String line = textLines.get(i);
      // The width excludes tracking, because measureStringWidth sums only glyph widths.
      float lineWidth = measureStringWidth(line, font, textScale, parentScale);
      canvas.save();
      applyAlignment(documentData.justification, canvas, lineWidth);
      // Centers the block of lines vertically around y=0. Example: 3 lines with a lineHeight of 20
      // sit at -20, 0 and 20.
      canvas.translate(0f, ((float) i * lineHeight - lineHeight * (float) (lineCount - 1) / 2f));
      drawCharacters(line, documentData, parentMatrix, font, canvas, parentScale, textScale);
      canvas.restore();
    }
  }

  public final void drawHorizontalText(TextDocument documentData, Font font, Matrix parentMatrix, Canvas canvas) {
    float parentScale = PathUtils.getScale(parentMatrix);
    Typeface typeface = fontProvider.getTypeface(font.getFamily(), font.getStyle());
    // Without a typeface nothing is drawn; draw still restores the canvas afterwards.
    if (typeface == null) {
      // No typeface is available for this font.
      return;
    }
    String text = documentData.text;
    TextTransformer textDelegate = fontProvider.getTextDelegate();
    if (textDelegate != null) {
      // The delegate can replace the text before it is split and measured.
      text = textDelegate.transform(text);
    }

    fillPaint.setTypeface(typeface);
    float fontScaleFactor;
    if (textSizeAnimation != null) {
      fontScaleFactor = textSizeAnimation.getValue();
    } else if (textScaleAnimation != null) {
      fontScaleFactor = textScaleAnimation.getValue();
    } else {
      fontScaleFactor = documentData.size;
    }
    fillPaint.setTextSize(fontScaleFactor * PathUtils.dpScale());
    strokePaint.setTypeface(fillPaint.getTypeface());
    strokePaint.setTextSize(fillPaint.getTextSize());
    float lineHeight = documentData.lineHeight * PathUtils.dpScale();
    float tracking = documentData.tracking / 10f;
    if (trackingAnimation != null) {
      tracking += trackingAnimation.getValue();
    } else if (trackingFallback != null) {
      tracking += trackingFallback.getValue();
    }
    // Tracking is converted to pixels and then scaled by size/100. Example: tracking 100 gives 10,
    // dpScale 2 gives 20 px, and size 50 gives 10 px between clusters.
    float trackingPx = tracking * PathUtils.dpScale();

    float trackingPxScaled = trackingPx * fontScaleFactor / 100f;

    List<String> textLines = splitLines(text);
    int lineCount = textLines.size();

    for (int i = 0; i < lineCount; i++) {
      String textLine = textLines.get(i);
      float lineWidth = strokePaint.measureText(textLine);
      // Tracking is added between characters, so a line gets one fewer gap than its char count.
      lineWidth += (textLine.length() - 1) * trackingPxScaled;
      canvas.save();
      applyAlignment(documentData.justification, canvas, lineWidth);
      canvas.translate(0f, ((float) i * lineHeight - lineHeight * (float) (lineCount - 1) / 2f));
      drawSpacedText(textLine, documentData, canvas, trackingPxScaled);
      canvas.restore();
    }
  }

  public final List<GlyphPath> getGlyphPaths(Glyph glyph) {
    // Returns the cached list when present. Glyph serves as the HashMap key, so this lookup
    // depends on Glyph's equals and hashCode.
    if (glyphPathCache.containsKey(glyph)) {
      return glyphPathCache.get(glyph);
    }
    List<GlyphShape> shapes = glyph.getShapes();
    int shapesSize = shapes.size();
    List<GlyphPath> paths = new ArrayList<>(shapesSize);
    for (int s = 0; s < shapesSize; s++) {
      GlyphShape sd = shapes.get(s);
      // Each GlyphPath receives the drawable and this layer along with its shape.
      paths.add(new GlyphPath(fontProvider, this, sd));
    }
    glyphPathCache.put(glyph, paths);
    return paths;
  }

  public final float measureStringWidth(String text, Font font, float textScale, float parentScale) {
    float width = 0;
    for (int i = 0; i < text.length(); i++) {
      char c = text.charAt(i);

      int key = Glyph.keyFor(c, font.getFamily(), font.getStyle());
      Glyph character = glyphSource.getCharacters().get(key);
      if (character != null) {
        // Sums scaled widths of the glyphs found; missing glyphs add nothing, matching how
        // drawCharacters skips them.
        width = (float) (width + character.getWidth() * textScale * PathUtils.dpScale() * parentScale);
      }
    }
    return width;
  }

  public final List<String> splitLines(String text) {
    // Normalizes CRLF first and then lone LF to CR, so each kind of line break becomes a single
    // separator. The patterns contain no regex metacharacters, so replaceAll matches them
    // literally.
    String converted = text.replaceAll("\r\n", "\r")
        .replaceAll("\n", "\r");

    // String.split drops trailing empty strings, so "a\n" yields ["a"] while "a\n\nb" yields ["a",
    // "", "b"]; empty text yields one empty line.
    return Arrays.asList(converted.split("\r"));
  }

  public final boolean isMarkCodePoint(int codePoint) {
    // Format, modifier-symbol, non-spacing-mark, other-symbol (which includes most emoji) and
    // surrogate code points attach to the preceding character. SURROGATE matches when codePointAt
    // meets an unpaired surrogate.
    return Character.getType(codePoint) == Character.FORMAT ||
        Character.getType(codePoint) == Character.MODIFIER_SYMBOL ||
        Character.getType(codePoint) == Character.NON_SPACING_MARK ||
        Character.getType(codePoint) ==
            Character.OTHER_SYMBOL ||
        Character.getType(codePoint) == Character.SURROGATE;
  }
}
