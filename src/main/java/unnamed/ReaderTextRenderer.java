/*
 * Draws laid-out reader pages onto Android canvases and supplies the page geometry, colors, image
 * scaling and decoded bitmaps that drawing needs. The constructor configures six Paint objects
 * once from the font options, and each drawing method uses a fixed one of them, so color and size
 * setters change later output rather than past output. drawTextArea does the main work: it walks a
 * line's paragraph elements in step with the page's element areas, applies style changes as it
 * meets them and hands words, images, video placeholders, extension elements and spaces to the
 * smaller draw methods. It also records paragraph-end rectangles into the page's highlights.
 * redrawPage paints the wallpaper background into the buffer set by setCanvas, and reset releases
 * that buffer, so setCanvas must come before the next redrawPage.
 */
package unnamed;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.CornerPathEffect;
import android.graphics.EmbossMaskFilter;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;

import com.networkbench.agent.impl.instrumentation.NBSBitmapFactoryInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.torlebex.qmreader.reader.ReaderApplicationLike;
import com.torlebex.qmutil.devices.KMScreenUtil;

import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.List;
import java.util.Vector;

import org.geometerplus.fbreader.fbreader.options.FontOptions;
import org.geometerplus.fbreader.fbreader.options.ImageOptions;
import org.geometerplus.zlibrary.core.image.ZLImageData;
import org.geometerplus.zlibrary.core.library.ZLibrary;
import org.geometerplus.zlibrary.core.options.ZLBooleanOption;
import org.geometerplus.zlibrary.core.util.ZLColor;
import org.geometerplus.zlibrary.core.view.ZLPaintContext;
import org.geometerplus.zlibrary.text.model.ZLTextMetrics;
import org.geometerplus.zlibrary.text.view.ExtensionElement;
import org.geometerplus.zlibrary.text.view.ZLTextElement;
import org.geometerplus.zlibrary.text.view.ZLTextElementArea;
import org.geometerplus.zlibrary.text.view.ZLTextHyperlink;
import org.geometerplus.zlibrary.text.view.ZLTextImageElement;
import org.geometerplus.zlibrary.text.view.ZLTextParagraphCursor;
import org.geometerplus.zlibrary.text.view.ZLTextStyle;
import org.geometerplus.zlibrary.text.view.ZLTextVideoElement;
import org.geometerplus.zlibrary.text.view.ZLTextWord;
import org.geometerplus.zlibrary.text.view.ZLTextWordCursor;
import org.geometerplus.zlibrary.text.view.style.ZLTextBaseStyle;
import org.geometerplus.zlibrary.ui.android.image.ZLAndroidImageData;
import org.geometerplus.zlibrary.ui.android.util.ZLAndroidColorUtil;

@NBSInstrumented
public class ReaderTextRenderer extends PaintContext {
    /**
     * When set, drawTextArea outlines every word area and every paragraph-end space rectangle with
     * highlightPaint.
     */
    public boolean debugMode;
    /**
     * Scratch array reused by drawWord for a word fragment plus a trailing hyphen; it grows when a
     * fragment does not fit and never shrinks.
     */
    public char[] hyphenBuffer;
    /**
     * Stroke paint for lines and outlines; setStrokeColor and setLineWidth change it, and drawLine
     * toggles its anti-aliasing.
     */
    public Paint linePaint;
    /**
     * Fill paint for rectangles, polygons, circles, images and the overlap strip; drawImage
     * changes its transfer mode only for the duration of one bitmap.
     */
    public Paint fillPaint;
    public Paint embossPaint;
    /**
     * Stroke paint used only by drawHighlightRect for debug outlines.
     */
    public Paint highlightPaint;
    /**
     * Returned by getTextPaint and used by drawTextLines; text drawn through
     * drawTextWithSoftHyphens uses the inherited textPaint instead.
     */
    public Paint labelPaint;
    /**
     * Fake-bold paint used only by measureTextLines; setBoldTextColor and setBoldTextSize adjust
     * it.
     */
    public Paint boldTextPaint;
    /**
     * Last style passed to applyStyle; getCurrentStyle fills it with the base style on first use.
     */
    public ZLTextStyle currentStyle;
    /**
     * Built once on first use by getTextMetrics; nothing here clears it, so it keeps the base font
     * size read at that moment.
     */
    public ZLTextMetrics textMetrics;
    /**
     * Starts as 1 by 1 until setSizeAndOverlap supplies the real view size.
     */
    public ZLPaintContext.Size viewSize;
    public PageCanvas canvasBuffer;
    /**
     * Height in pixels of the strip at the bottom of the page that redrawPage fills with a flat
     * color instead of wallpaper; zero means no strip.
     */
    public int bottomOverlap;
    /**
     * Reused by every redrawPage call for the wallpaper area, so no Rect is allocated per redraw.
     */
    public final Rect bodyRect = new Rect();
    /**
     * Only set when bottomOverlap is positive; otherwise it keeps its last value and is not drawn.
     */
    public final Rect overlapRect = new Rect();

    /**
     * A single space that drawTextArea draws repeatedly to fill horizontal and non-breaking space
     * areas.
     */
    public static final char[] SPACE_CHARS = new char[]{' '};

    /**
     * Option values are read once here, so later changes to anti-aliasing, dithering or subpixel
     * settings do not reach these paints. The label text size is 11 dp converted to pixels for the
     * current screen density.
     */
    public ReaderTextRenderer() {
        debugMode = ReaderApplicationLike.isDebug();
        hyphenBuffer = new char[20];
        linePaint = new Paint();
        fillPaint = new Paint();
        embossPaint = new Paint();
        highlightPaint = new Paint();
        labelPaint = new Paint();
        boldTextPaint = new Paint();
        viewSize = new ZLPaintContext.Size(1, 1);
        FontOptions options = ReaderOptionsProvider.getFontOptions();
        ZLBooleanOption antiAliasOption = options.getAntiAliasOption();
        ZLBooleanOption ditheringOption = options.getDitheringOption();
        ZLBooleanOption subpixelOption = options.getSubpixelOption();
        linePaint.setStyle(Paint.Style.STROKE);
        fillPaint.setAntiAlias(antiAliasOption.getValue());
        embossPaint.setAntiAlias(true);
        embossPaint.setDither(true);
        embossPaint.setStrokeWidth(4.0F);
        embossPaint.setStyle(Paint.Style.STROKE);
        embossPaint.setPathEffect(new CornerPathEffect(5.0F));
        embossPaint.setMaskFilter(new EmbossMaskFilter(new float[]{1.0F, 1.0F, 1.0F}, 0.4F, 6.0F, 3.5F));
        highlightPaint.setStyle(Paint.Style.STROKE);
        highlightPaint.setColor(-65536);
        highlightPaint.setStrokeWidth(2.0F);
        labelPaint.setLinearText(false);
        labelPaint.setColor(Color.rgb(127, 127, 127));
        labelPaint.setAntiAlias(antiAliasOption.getValue());
        float size = KMScreenUtil.dpToPx(ReaderApplicationLike.getContext(), 11.0F);
        labelPaint.setTextSize(size);
        labelPaint.setDither(ditheringOption.getValue());
        labelPaint.setSubpixelText(subpixelOption.getValue());
        boldTextPaint.setLinearText(false);
        boldTextPaint.setAntiAlias(antiAliasOption.getValue());
        boldTextPaint.setTextSize(50.0F);
        boldTextPaint.setFakeBoldText(true);
        boldTextPaint.setDither(ditheringOption.getValue());
        boldTextPaint.setSubpixelText(subpixelOption.getValue());
    }

    /**
     * The path starts at the last vertex and then lines through every vertex in order, so the
     * final segment ends back at the start and closes the outline. xs and ys must have the same
     * length and at least one point.
     */
    public void drawFilledPolygon(Canvas canvas, int[] xs, int[] ys) {
        Path path = new Path();
        int last = xs.length - 1;
        path.moveTo(xs[last], ys[last]);

        for (int i = 0; i <= last; ++i) {
            path.lineTo(xs[i], ys[i]);
        }

        canvas.drawPath(path, this.fillPaint);
    }

    public PageCanvas getCanvas() {
        return this.canvasBuffer;
    }

    public void setCanvas(PageCanvas canvas) {
        this.canvasBuffer = canvas;
    }

    public Paint getTextPaint() {
        return this.labelPaint;
    }

    public ZLPaintContext.Size getViewSize() {
        return this.viewSize;
    }

    /**
     * Subtracts the four margins from the page size; a 1080 by 1920 page with left and right
     * margins of 40 and top and bottom insets of 60 gives 1000 by 1800.
     */
    public ZLPaintContext.Size getPageSize(TextPage page) {
        return new ZLPaintContext.Size((page.getWidth() - this.getLeftMargin() - this.getRightMargin()), (page.getHeight() - this.getTopMargin() - this.getBottomMargin()));
    }

    /**
     * Margins are read from the settings on every call, so a settings change takes effect on the
     * next layout or draw.
     */
    public int getLeftMargin() {
        return ReaderSettings.getPageMarginLeft();
    }

    public int getRightMargin() {
        return ReaderSettings.getPageMarginRight();
    }

    public int getTopMargin() {
        return ReaderSettings.getTopInset();
    }

    public int getBottomMargin() {
        return ReaderSettings.getBottomInset();
    }

    public ImageOptions.ImageFitting getImageFitting() {
        return ReaderOptionsProvider.getImageOptions().FitToScreen.getValue();
    }

    public Paint getBoldTextPaint() {
        return this.boldTextPaint;
    }

    /**
     * Returns NONE when background matching is off. Otherwise theme types 0, 1, 2 and 4 darken
     * images toward the background and every other type lightens them; drawImage turns these into
     * DARKEN and LIGHTEN blend modes.
     */
    public ZLPaintContext.ColorAdjustingMode getColorAdjustingMode() {
        if ((ReaderOptionsProvider.getImageOptions()).MatchBackground.getValue()) {
            int backGroundType = ThemeManager.getInstance().getThemeType();
            return (backGroundType == 0 || backGroundType == 1 || backGroundType == 2 || backGroundType == 4) ? ZLPaintContext.ColorAdjustingMode.DARKEN_TO_BACKGROUND : ZLPaintContext.ColorAdjustingMode.LIGHTEN_TO_BACKGROUND;
        } else {
            return ZLPaintContext.ColorAdjustingMode.NONE;
        }
    }

    @Override
    public Bitmap decodeStream(InputStream inputStream) {
        if (inputStream != null) {
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            BufferedOutputStream bufferedOutputStream = new BufferedOutputStream(baos, 1024);
            byte[] data = new byte[1024];
            int current;
            try {
                while ((current = inputStream.read(data)) != -1) {
                    bufferedOutputStream.write(data, 0, current);
                }
                // The buffered stream can still hold up to 1024 bytes, so without this flush
                // toByteArray could miss the tail of the image.
                bufferedOutputStream.flush();
                byte[] imgByte = baos.toByteArray();
                return NBSBitmapFactoryInstrumentation.decodeByteArray(imgByte, 0, imgByte.length);
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                try {
                    bufferedOutputStream.close();
                    baos.close();
                    inputStream.close();
                } catch (Exception e2) {
                    e2.printStackTrace();
                }

            }
        }
        return null;

    }

    /**
     * With the covers setting only cover images are fitted to the maximum size and other images
     * scale by an integer coefficient; with the all setting every image is fitted; any other
     * setting scales every image by an integer coefficient.
     */
    public final ZLPaintContext.ScalingType getImageScaling(ZLTextImageElement element) {
        switch (getImageFitting()) {
            case covers:
                return element.IsCover ? ZLPaintContext.ScalingType.FitMaximum : ZLPaintContext.ScalingType.IntegerCoefficient;
            case all:
                return ZLPaintContext.ScalingType.FitMaximum;
            default:
                return ZLPaintContext.ScalingType.IntegerCoefficient;
        }
    }

    /**
     * Hyperlink types 1 and 2 honor the visited flag, types 3 and 4 always use the link color, and
     * any other type falls back to the theme's text color. Colors come from the theme current at
     * the time of the call.
     */
    public ZLColor getHyperlinkColor(ZLTextHyperlink hyperlink, boolean visited) {
        ColorProfile colorProfle = ReaderConfigManager.getInstance().getThemeConfig().getCurrentTheme();
        ZLColor hyperlinkColor;
        switch (hyperlink.Type) {
            case 1:
            case 2:
                return visited ? colorProfle.getVisitedLinkColor() : colorProfle.getLinkColor();
            case 3:
                hyperlinkColor = colorProfle.getLinkColor();
                return hyperlinkColor;
            case 4:
                hyperlinkColor = colorProfle.getLinkColor();
                return hyperlinkColor;
            default:
                return colorProfle.getTextColor();
        }
    }

    /**
     * The first call applies the base style, which also sets the font through applyFont, so
     * callers get a style and a matching font.
     */
    public final ZLTextStyle getCurrentStyle() {
        if (this.currentStyle == null) {
            this.applyBaseStyle();
        }

        return this.currentStyle;
    }

    /**
     * Built from the display DPI and the base style's font size, or 0 when there is no base style.
     * The two constant arguments of 100 are passed unchanged.
     */
    public final ZLTextMetrics getTextMetrics() {
        if (this.textMetrics == null) {
            ZLTextBaseStyle baseStyle = ReaderConfigManager.getInstance().getStyleCollection().getBaseStyle();
            int fontSizeInPixel = baseStyle != null ? baseStyle.getFontSize() : 0;
            this.textMetrics = new ZLTextMetrics(ZLibrary.Instance().getDisplayDPI(), 100, 100, fontSizeInPixel);
        }

        return this.textMetrics;
    }

    /**
     * A null color is ignored; otherwise the line paint and the emboss paint get the same opaque
     * color.
     */
    public void setStrokeColor(ZLColor color) {
        if (color != null) {
            this.linePaint.setColor(ZLAndroidColorUtil.rgb(color));
            this.embossPaint.setColor(ZLAndroidColorUtil.rgb(color));
        }

    }

    /**
     * Called before redrawPage so that the overlap height used to split the page is current.
     */
    public void setSizeAndOverlap(ZLPaintContext.Size size, int textLineOverlap) {
        this.viewSize = size;
        this.bottomOverlap = textLineOverlap;
    }

    /**
     * A null style is ignored. The font is reapplied on every call, even for the style already
     * current, so font state always matches the given style.
     */
    public final void applyStyle(ZLTextStyle style) {
        if (style != null) {
            if (this.currentStyle != style) {
                this.currentStyle = style;
            }

            this.applyFont(style.getFontEntries(), style.getFontSize(this.getTextMetrics()), style.isBold(), style.isItalic(), style.isUnderline(), style.isStrikeThrough());
        }
    }

    public final void applyBaseStyle() {
        this.applyStyle(ReaderConfigManager.getInstance().getStyleCollection().getBaseStyle());
    }

    /**
     * Releases the page buffer and clears the overlap; setCanvas must supply a new buffer before
     * redrawPage is called again.
     */
    public void reset() {
        if (this.canvasBuffer != null) {
            this.canvasBuffer.release();
        }

        this.canvasBuffer = null;
        this.bottomOverlap = 0;
    }

    /**
     * Splits the page into a wallpaper body and an optional bottom strip. With h = 1920 and
     * bottomOverlap = 60, the body covers y 0 to 1860 and the strip covers y 1860 to 1920.
     */
    public void redrawPage(int w, int h) {
        Bitmap wallpaper = BitmapManager.getWallpaperBitmap();
        if (this.bottomOverlap > 0) {
            this.bodyRect.set(0, 0, w, h - this.bottomOverlap);
            this.overlapRect.set(0, h - this.bottomOverlap, w, h);
        } else {
            this.bodyRect.set(0, 0, w, h);
        }

        // Clears the buffer to transparent first so nothing from the previous page shows through
        // transparent parts of the wallpaper.
        this.canvasBuffer.drawColor(0, PorterDuff.Mode.CLEAR);
        BitmapManager.drawBitmapSafely(this.canvasBuffer, wallpaper, null, this.bodyRect, null);
        if (this.bottomOverlap > 0) {
            // The strip is filled with the wallpaper's average corner color so it blends with the
            // wallpaper above it.
            this.fillPaint.setColor(ZLAndroidColorUtil.rgb(BitmapManager.averageCornerColor(wallpaper)));
            this.canvasBuffer.drawRect(this.overlapRect, this.fillPaint);
        }

    }

    /**
     * Lines are spaced at 1.5 times the label text size; with a size of 30, lines are drawn at
     * startY, startY + 45 and startY + 90. Nothing is drawn when lines or canvas is null.
     */
    public void drawTextLines(Canvas canvas, int startX, int startY, Vector<String> lines) {
        if (lines != null && canvas != null) {
            int y = startY;

            for (String s : lines) {
                this.drawTextLine(canvas, s, startX, y, this.labelPaint);
                y = (int) (y + (this.labelPaint.getTextSize() + this.labelPaint.getTextSize() / 2.0F));
            }

        }
    }

    /**
     * y is the image's bottom edge, so the bitmap is drawn at y minus its height and sits on the
     * line's baseline. The bitmap is fetched at maxSize with the given scaling.
     */
    public void drawImage(Canvas canvas, int x, int y, ZLImageData imageData, ZLPaintContext.Size maxSize, ZLPaintContext.ScalingType scaling, ZLPaintContext.ColorAdjustingMode adjustingMode) {
        Bitmap b = ((ZLAndroidImageData) imageData).getBitmap(maxSize, scaling);
        // A missing or recycled bitmap is skipped, because drawing a recycled bitmap throws.
        if (b != null && !b.isRecycled()) {
            switch (adjustingMode) {
                case LIGHTEN_TO_BACKGROUND:
                    this.fillPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.LIGHTEN));
                    break;
                case DARKEN_TO_BACKGROUND:
                    this.fillPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DARKEN));
                    break;
                default:
                    break;
            }

            canvas.drawBitmap(b, x, y - b.getHeight(), this.fillPaint);
            // The blend mode is cleared so later fills and images with mode NONE are not blended
            // with the page.
            this.fillPaint.setXfermode(null);
        }
    }

    /**
     * Anti-aliasing is turned off for a crisp one-pixel line, and the end points are drawn
     * separately so both ends are covered. The paint is always left with anti-aliasing on
     * afterwards.
     */
    public void drawLine(Canvas canvas, int x0, int y0, int x1, int y1) {
        Paint p = this.linePaint;
        p.setAntiAlias(false);
        canvas.drawLine(x0, y0, x1, y1, p);
        canvas.drawPoint(x0, y0, p);
        canvas.drawPoint(x1, y1, p);
        p.setAntiAlias(true);
    }

    public void drawEmbossedPath(Canvas canvas, int[] xs, int[] ys) {
        int last = xs.length - 1;
        int x1 = (xs[0] + xs[last]) / 2;
        int y1 = (ys[0] + ys[last]) / 2;
        boolean invX;
        int x2;
        int y2;
        // the path starts and ends 5px to either side of the midpoint between the first and last points
        if (xs[0] != xs[last]) {
            // With xs[0] = 100 and xs[last] = 20 the midpoint x is 60 and invX is true, so the
            // path starts at x 55 and ends at x 65.
            invX = xs[0] > xs[last];
            x2 = invX ? x1 - 5 : x1 + 5;
            x1 = invX ? x1 + 5 : x1 - 5;
            y2 = y1;
        } else {
            // When the first and last x match, the 5-pixel gap is opened vertically instead, in
            // the same way.
            invX = ys[0] > ys[last];
            x2 = x1;
            y2 = invX ? y1 - 5 : y1 + 5;
            y1 = invX ? y1 + 5 : y1 - 5;
        }

        Path path = new Path();
        path.moveTo(x2, y2);

        for (int i = 0; i <= last; ++i) {
            path.lineTo(xs[i], ys[i]);
        }

        path.lineTo(x1, y1);
        canvas.drawPath(path, this.embossPaint);
    }

    /**
     * Builds the same closed outline as drawFilledPolygon but strokes it with linePaint instead of
     * filling it.
     */
    public void drawStrokedPath(Canvas canvas, int[] xs, int[] ys) {
        Path path = new Path();
        int last = xs.length - 1;
        path.moveTo(xs[last], ys[last]);

        for (int i = 0; i <= last; ++i) {
            path.lineTo(xs[i], ys[i]);
        }

        canvas.drawPath(path, this.linePaint);
    }

    /**
     * Scans the range for a soft hyphen first, so the common case draws straight from the caller's
     * array without a copy. For the five characters c, o, soft hyphen, o, p, four characters
     * "coop" are drawn.
     */
    public void drawTextWithSoftHyphens(Canvas canvas, int x, int y, char[] string, int offset, int length) {
        boolean hasSoftHyphen = false;

        int index;
        for (index = offset; index < offset + length; ++index) {
            if (string[index] == '\u00ad') {
                hasSoftHyphen = true;
                break;
            }
        }

        if (!hasSoftHyphen) {
            canvas.drawText(string, offset, length, x, y, this.textPaint);
        } else {
            // Sized to the full range because removing soft hyphens can only shorten it; index
            // ends as the count of kept characters.
            char[] stringWithoutSoftHyphens = new char[length];
            index = 0;

            for (int i = offset; i < offset + length; ++i) {
                char ch = string[i];
                if (ch != '\u00ad') {
                    stringWithoutSoftHyphens[index++] = ch;
                }
            }

            canvas.drawText(stringWithoutSoftHyphens, 0, index, x, y, this.textPaint);
        }

    }

    /**
     * Draws one line of a page: elements from startElementIndex up to, but not including,
     * endElementIndex, followed by the partial end word. areaStartIndex and areaEndIndex bound
     * this line's slice of the page's areas, and baselineY_offset shifts every y coordinate.
     * Nothing is drawn when areaEndIndex is past the end of the area list.
     */
    public void drawTextArea(Canvas canvas, TextPage textArea, PageLine paragraphInfo, int areaStartIndex, int areaEndIndex, int baselineY_offset) {
        ZLTextParagraphCursor paragraphCursor = paragraphInfo.paragraphCursor;
        int wordIndex = paragraphInfo.endElementIndex;
        int wordCharIndex = paragraphInfo.startCharIndex;
        List<ZLTextElementArea> areas = textArea.getElementMap().areas();
        if (areaEndIndex <= areas.size()) {
            ZLTextWordCursor cursor = new ZLTextWordCursor(paragraphCursor);
            cursor.moveTo(wordIndex, paragraphInfo.endCharIndex);
            // On a line that ends its paragraph, and either starts a paragraph or has its end
            // cursor on a paragraph boundary, the last area's bounds and an optional rectangle for
            // the space after the paragraph are recorded in the page's highlights.
            if ((paragraphInfo.isParagraphStart() || TextCursorUtils.isParagraphBoundary(cursor)) && paragraphInfo.endsParagraph() && areaEndIndex > 0) {
                ZLTextElementArea last = areas.get(areaEndIndex - 1);
                Rect lastRect = new Rect();
                lastRect.left = last.XStart;
                lastRect.top = last.YStart + baselineY_offset;
                lastRect.right = last.XEnd;
                lastRect.bottom = last.YEnd + baselineY_offset;
                // Pulls the right edge back inside the right margin when the last area reaches
                // past it.
                if (lastRect.right + this.getRightMargin() > textArea.getWidth()) {
                    lastRect.right = textArea.getWidth() - this.getRightMargin() - 1;
                }

                Rect spaceRect = null;
                if (paragraphInfo.getParagraphEndSpace() > 0) {
                    // The space starts half this line's vertical spacing below the text, plus half
                    // of the next line's spacing when that line opens a paragraph without ending
                    // it. Spacings of 20 and 16 give an offset of 10 + 8 = 18.
                    int part = paragraphInfo.getVerticalSpacing() / 2;
                    int afterParaIndex;
                    PageLine afterPara;
                    if (!paragraphInfo.isParagraphStart()) {
                        afterParaIndex = textArea.getLines().indexOf(paragraphInfo) + 1;
                        if (afterParaIndex < textArea.getLines().size()) {
                            afterPara = textArea.getLines().get(afterParaIndex);
                            if (afterPara.isParagraphStart() && !afterPara.endsParagraph()) {
                                part += afterPara.getVerticalSpacing() / 2;
                            }
                        }
                    }

                    spaceRect = new Rect();
                    spaceRect.left = this.getLeftMargin();
                    // Top and bottom both start at the middle area's bottom plus the offsets, and
                    // bottom then grows by the paragraph-end space. With a middle-area bottom of
                    // 500, an offset of 0, part of 18 and an end space of 30, the rectangle spans
                    // y 518 to 548.
                    spaceRect.bottom = spaceRect.top = areas.get((areaStartIndex + areaEndIndex) / 2).getYEnd() + baselineY_offset + part;
                    spaceRect.right = textArea.getWidth() - this.getRightMargin() - 1;
                    spaceRect.bottom += paragraphInfo.getParagraphEndSpace();
                    if (this.debugMode) {
                        this.drawHighlightRect(canvas, spaceRect);
                    }
                }

                textArea.getHighlights().add(new ParagraphRect(last.getParagraphIndex(), lastRect, spaceRect));
            }

            // Only the first element starts at startCharIndex; the loop update resets
            // wordCharIndex to 0 for later elements. An element that does not match the current
            // area is stepped over without using up an area.
            for (int elementIndex = paragraphInfo.startElementIndex; elementIndex != wordIndex && areaStartIndex < areaEndIndex; ++elementIndex, wordCharIndex = 0) {
                ZLTextElement element = paragraphCursor.getElement(elementIndex);
                ZLTextElementArea area = areas.get(areaStartIndex);
                if (element == area.Element) {
                    ++areaStartIndex;
                    if (area.ChangeStyle) {
                        // Styles take effect in layout order, so each area marked with a style
                        // change resets the font before its own element is drawn.
                        this.applyStyle(area.Style);
                    }

                    int x = area.XStart;
                    // The baseline is the area's bottom minus its descent, moved by the line
                    // offset.
                    int y = area.YEnd - area.Descent + baselineY_offset;
                    if (element instanceof ZLTextWord) {
                        Rect rect = null;
                        if (this.debugMode) {
                            rect = new Rect(area.XStart, area.YStart + baselineY_offset, area.XEnd, area.YEnd + baselineY_offset);
                            this.drawHighlightRect(canvas, rect);
                        }

                        // A length of -1 draws the word from wordCharIndex to its end.
                        this.drawWord(canvas, area.XStart, y, (ZLTextWord) element, wordCharIndex, -1, false, this.getHyperlinkColor(this.getCurrentStyle().Hyperlink, false));
                    } else if (element instanceof ZLTextImageElement) {
                        ZLTextImageElement imageElement = (ZLTextImageElement) element;
                        this.drawImage(canvas, x, y, imageElement.ImageData, this.getPageSize(textArea), this.getImageScaling(imageElement), this.getColorAdjustingMode());
                    } else if (element instanceof ZLTextVideoElement) {
                        // Video elements are drawn as a gray box inset 10 pixels inside the area,
                        // outlined in the no-link color, with a lighter triangle in the middle.
                        this.setStrokeColor(this.getHyperlinkColor(ZLTextHyperlink.NO_LINK, false));
                        this.setFillColor(new ZLColor(127, 127, 127), 255);
                        int left = area.XStart + 10;
                        int right = area.XEnd - 10;
                        int top = area.YStart + 10 + baselineY_offset;
                        int bottom = area.YEnd - 10 + baselineY_offset;
                        this.fillRect(canvas, left, top, right, bottom);
                        this.drawLine(canvas, left, top, left, bottom);
                        this.drawLine(canvas, left, bottom, right, bottom);
                        this.drawLine(canvas, right, bottom, right, top);
                        this.drawLine(canvas, right, top, left, top);
                        // For a 160 by 120 box, dw = 70, ww = 100, dh = 40, hh = 80 and half = 60,
                        // so the triangle points are at (left+70, top+40), (left+70, top+80) and
                        // (left+100, top+60).
                        int w = right - left;
                        int h = bottom - top;
                        int dw = w * 7 / 16;
                        int ww = w * 10 / 16;
                        int dh = h * 2 / 6;
                        int hh = h * 4 / 6;
                        int half = h / 2;
                        this.setFillColor(new ZLColor(196, 196, 196), 255);
                        // play triangle
                        this.drawFilledPolygon(canvas, new int[]{left + dw, left + dw, left + ww}, new int[]{top + dh, top + hh, top + half});
                    } else if (element instanceof ExtensionElement) {
                        ((ExtensionElement) element).draw(canvas, this, area);
                    } else if (element == ZLTextElement.HSpace || element == ZLTextElement.NBSpace) {
                        // Fills the area with repeated spaces; an area 25 pixels wide with a space
                        // width of 10 draws spaces at dx 0, 10 and 20.
                        int spaceWidth = this.getSpaceWidth();

                        for (int dx = 0; dx < area.XEnd - area.XStart; dx += spaceWidth) {
                            this.drawTextWithSoftHyphens(canvas, x + dx, y, SPACE_CHARS, 0, 1);
                        }
                    }
                }
            }

            // An area left after the loop belongs to the end element, which may be a word cut at
            // endCharIndex.
            if (areaStartIndex != areaEndIndex) {
                ZLTextElementArea area = areas.get(areaStartIndex);
                if (area.ChangeStyle) {
                    this.applyStyle(area.Style);
                }

                // When the line starts and ends in the same element, the start offset is
                // startCharIndex; otherwise the end word is drawn from 0. With startCharIndex 3
                // and endCharIndex 8 in one element, characters 3 to 7 are drawn.
                int hyphenWidth = paragraphInfo.startElementIndex == paragraphInfo.endElementIndex ? paragraphInfo.startCharIndex : 0;
                int endWordCharIndex = paragraphInfo.endCharIndex - hyphenWidth;
                ZLTextElement e = paragraphCursor.getElement(paragraphInfo.endElementIndex);
                // Only a word is drawn here, with a hyphen appended when the area asks for one.
                if (e != null && e instanceof ZLTextWord) {
                    ZLTextWord word = (ZLTextWord) paragraphCursor.getElement(paragraphInfo.endElementIndex);
                    this.drawWord(canvas, area.XStart, area.YEnd - area.Descent + baselineY_offset, word, hyphenWidth, endWordCharIndex, area.AddHyphenationSign, this.getHyperlinkColor(this.getCurrentStyle().Hyperlink, false));
                }
            }

        }
    }

    /**
     * Draws the lines with the bold paint and returns their total height. The first line counts
     * one text size and every later line counts 1.5 sizes, so three lines at size 50 give 50 + 75
     * + 75 = 200. It returns 0 for a null canvas or empty lines.
     */
    public int measureTextLines(Canvas canvas, int startX, int startY, Vector<String> lines) {
        int totalHeight = 0;
        if (lines != null && lines.size() > 0 && canvas != null) {
            for (int i = 0; i < lines.size(); ++i) {
                this.drawTextLine(canvas, lines.get(i), startX, startY, this.boldTextPaint);
                startY = (int) (startY + (this.boldTextPaint.getTextSize() + this.boldTextPaint.getTextSize() / 2.0F));
                totalHeight = (int) (totalHeight + (i == 0 ? this.boldTextPaint.getTextSize() : this.boldTextPaint.getTextSize() + this.boldTextPaint.getTextSize() / 2.0F));
            }
        }

        return totalHeight;
    }

    /**
     * start == 0 with length == -1 draws the whole word straight from its data. Any other case
     * draws a fragment, where -1 means up to the word's end.
     */
    public final void drawWord(Canvas canvas, int x, int y, ZLTextWord word, int start, int length, boolean addHyphenationSign, ZLColor color) {
        if (start == 0 && length == -1) {
            this.drawString(canvas, x, y, word.Data, word.Offset, word.Length, color);
        } else {
            int len = length == -1 ? word.Length - start : length;
            if (!addHyphenationSign) {
                this.drawString(canvas, x, y, word.Data, word.Offset + start, len, color);
            } else {
                char[] data = this.hyphenBuffer;
                // A fragment of 6 characters with a hyphen needs 7 slots; the default 20-character
                // buffer holds it, and a longer fragment replaces the buffer.
                int hyphenLength = len + 1;
                if (hyphenLength > data.length) {
                    data = new char[hyphenLength];
                    this.hyphenBuffer = data;
                }

                System.arraycopy(word.Data, word.Offset + start, data, 0, len);
                data[len] = '-';
                this.drawString(canvas, x, y, data, 0, hyphenLength, color);
            }
        }

    }

    /**
     * Sets the inherited text paint's color and then draws with soft hyphens removed.
     */
    public final void drawString(Canvas canvas, int x, int y, char[] string, int offset, int length, ZLColor color) {
        this.setPaintColor(color);
        this.drawTextWithSoftHyphens(canvas, x, y, string, offset, length);
    }

    public void drawCircle(Canvas canvas, int x, int y, int radius) {
        canvas.drawCircle(x, y, radius, this.fillPaint);
    }

    /**
     * Swaps reversed corners, and adds 1 to the right and bottom so both edges are included.
     * fillRect(10, 0, 5, 4) fills x 5 to 11 and y 0 to 5.
     */
    public void fillRect(Canvas canvas, int left, int top, int right, int bottom) {
        int l = left;
        int r = right;
        int t = top;
        int b = bottom;
        if (right < left) {
            l = right;
            r = left;
        }

        if (bottom < top) {
            t = bottom;
            b = top;
        }

        canvas.drawRect(l, t, r + 1, b + 1, this.fillPaint);
    }

    @Override
    public void setFillColor(ZLColor color, int alpha) {
        if (color != null) {
            int rgba = ZLAndroidColorUtil.rgba(color, alpha);
            this.fillPaint.setColor(rgba);
        }

    }

    @Override
    public void setTextColor(ZLColor color) {
        int rgb = ZLAndroidColorUtil.rgb(color);
        this.labelPaint.setColor(rgb);
    }

    @Override
    public void setTextSize(int size) {
        this.labelPaint.setTextSize(size);
    }

    @Override
    public void setLineWidth(int width) {
        this.linePaint.setStrokeWidth(width);
    }

    @Override
    public void setPaintColor(ZLColor color) {
        if (color != null) {
            this.textPaint.setColor(ZLAndroidColorUtil.rgb(color));
        }

    }

    public void setBoldTextColor(ZLColor color) {
        int rgb = ZLAndroidColorUtil.rgb(color);
        this.boldTextPaint.setColor(rgb);
    }

    public void setBoldTextSize(int size) {
        this.boldTextPaint.setTextSize(size);
    }

    /**
     * Outlines the rectangle with highlightPaint's stroke, without filling it.
     */
    public void drawHighlightRect(Canvas canvas, Rect r) {
        canvas.drawRect(r, this.highlightPaint);
    }

    /**
     * A null canvas, text or paint skips drawing instead of throwing.
     */
    public final void drawTextLine(Canvas canvas, String text, float x, float baselineY, Paint paint) {
        if (canvas != null && text != null && paint != null) {
            canvas.drawText(text, x, baselineY, paint);
        }

    }
}
