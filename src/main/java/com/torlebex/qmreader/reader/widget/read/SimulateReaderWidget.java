/*
 * Draws a page-curl page turn from the geometry and style drawables in pageState, or the page as
 * it is when no turn is running. setAnimationState supplies the state and redraws. dispatchDraw
 * then picks a top-right or bottom-right turn from point B and paints five steps: the content
 * outside the curl, the child views inside the uncurled outline, the fold strip, the curl shadows,
 * and a dimmed mirrored copy of the content on the curled back. drawBackPage builds curlPath,
 * which the later steps clip by, so it must run first. foldPath and pageAPath are scratch paths
 * rebuilt on each use.
 */
package com.torlebex.qmreader.reader.widget.read;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Region;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.util.AttributeSet;

import com.torlebex.newreader.pageprovider.PageWrapper;
import com.torlebex.qmreader.reader.widget.read.PageCurlModel.PageTurnData;
import unnamed.PageBitmap;

public class SimulateReaderWidget extends ReaderWidget {
    /**
     * Canvas rejects Region.Op values other than INTERSECT and DIFFERENCE for apps targeting API
     * 28 or later, so from then on clipOutPath takes the place of the XOR clip.
     */
    public static final boolean USE_CLIP_OUT = Build.VERSION.SDK_INT >= 28; // Pie.
    public final Paint paint = new Paint();
    public Path curlPath = new Path();
    public Path foldPath = new Path();
    public Path pageAPath = new Path();
    /**
     * Nine row-major values for reflectMatrix. drawReflection overwrites only indices 0, 1, 3 and
     * 4, so 2, 5, 6 and 7 stay 0 and 8 stays 1, leaving a linear map with no translation or
     * perspective.
     */
    public float[] colorMatrixValues = {0.0F, 0.0F, 0.0F, 0.0F, 0.0F, 0.0F, 0.0F, 0.0F, 1.0F};
    public Matrix reflectMatrix = new Matrix();

    public Paint dimPaint;
    public ColorMatrixColorFilter dimFilter;
    /**
     * dispatchDraw reads this without a null check whenever animating is true, so callers must
     * pass a non-null state through setAnimationState whenever they pass true.
     */
    public PageTurnData pageState;
    public boolean animating = false;

    public SimulateReaderWidget(Context context) {
        super(context);
        initFilter();
    }

    public SimulateReaderWidget(Context context, AttributeSet attrs) {
        super(context, attrs);
        initFilter();
    }

    public SimulateReaderWidget(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initFilter();
    }

    // 没翻页之前的可见页面
    private Path getPathAFromLowerRight() {
        // The outline runs from the origin down the left edge to F, curves through control D to H,
        // goes via A to I, curves through E to G, then goes to the top-right corner. The
        // bottom-right corner, where a bottom-right turn lifts the page, is left out.
        pageAPath.reset();
        pageAPath.lineTo(0, 0);
        pageAPath.lineTo(0, getHeight());
        pageAPath.lineTo(pageState.geometry.pointF.x, pageState.geometry.pointF.y);
        pageAPath.quadTo(
                pageState.geometry.pointD.x, pageState.geometry.pointD.y,
                pageState.geometry.pointH.x, pageState.geometry.pointH.y);
        pageAPath.lineTo(pageState.geometry.pointA.x, pageState.geometry.pointA.y);
        pageAPath.lineTo(pageState.geometry.pointI.x, pageState.geometry.pointI.y);
        pageAPath.quadTo(
                pageState.geometry.pointE.x, pageState.geometry.pointE.y,
                pageState.geometry.pointG.x, pageState.geometry.pointG.y);
        pageAPath.lineTo(getWidth(), 0);
        pageAPath.close();
        return pageAPath;
    }

    private Path getPathAFromTopRight() {
        // Mirror of the bottom-right outline for a top-right turn: it leaves the top-right corner
        // out and closes through the bottom-right and bottom-left corners.
        pageAPath.reset();
        pageAPath.lineTo(0, 0);
        pageAPath.lineTo(pageState.geometry.pointF.x, pageState.geometry.pointF.y);
        pageAPath.quadTo(
                pageState.geometry.pointD.x, pageState.geometry.pointD.y,
                pageState.geometry.pointH.x, pageState.geometry.pointH.y);
        pageAPath.lineTo(pageState.geometry.pointA.x, pageState.geometry.pointA.y);
        pageAPath.lineTo(pageState.geometry.pointI.x, pageState.geometry.pointI.y);
        pageAPath.quadTo(
                pageState.geometry.pointE.x, pageState.geometry.pointE.y,
                pageState.geometry.pointG.x, pageState.geometry.pointG.y);
        pageAPath.lineTo(getWidth(), getHeight());
        pageAPath.lineTo(0, getHeight());
        pageAPath.close();
        return pageAPath;
    }

    private void initFilter() {
        dimPaint = new Paint();
        ColorMatrix dimMatrix = new ColorMatrix(); // Dims and brightens the colours and lowers the alpha.

        // Each colour channel becomes 0.55 times itself plus 80, so 255 maps to 220.25 and 0 to
        // 80. Alpha becomes 0.2 times itself, so 255 maps to 51.
        dimMatrix.set(new float[]{
                0.55f, 0, 0, 0, 80.0f,
                0, 0.55f, 0, 0, 80.0f,
                0, 0, 0.55f, 0, 80.0f,
                0, 0, 0, 0.2f, 0
        });
        dimFilter = new ColorMatrixColorFilter(dimMatrix);
    }

    public void setAnimationState(boolean animation, PageTurnData state) {
        animating = animation;
        pageState = state;
        invalidate();
    }

    @Override
    public void dispatchDraw(Canvas canvas) {
        // Refreshes the inherited layoutBounds to the view's current size on every draw.
        layoutBounds.set(0, 0, getWidth(), getHeight());
        // 非翻页  正常绘制
        if (!animating) {
            // The page bitmap or background goes first, so child views drawn by super.dispatchDraw
            // land on top of it.
            drawContent(canvas);
            super.dispatchDraw(canvas);
            return;
        }

        // 从右上角翻页  反之从右下角翻页
        if (pageState.geometry.pointB.x == getWidth() && pageState.geometry.pointB.y == 0) {
            // This order matters: drawBackPage must run before the three shadow and reflection
            // steps because they clip with the curlPath it builds, and each later layer paints
            // over the earlier ones.
            drawBackPage(canvas);
            drawClippedPage(canvas, getPathAFromTopRight());
            drawFoldBackground(canvas);
            drawCurlShadow(canvas);
            drawReflection(canvas);
        } else if (pageState.geometry.pointB.x == getWidth() && pageState.geometry.pointB.y == getHeight()) {
            drawBackPage(canvas);
            drawClippedPage(canvas, getPathAFromLowerRight());
            drawFoldBackground(canvas);
            drawCurlShadow(canvas);
            drawReflection(canvas);
        }
    }

    /**
     * The background, drawBackground and onDraw are emptied out, so everything this view shows
     * comes from dispatchDraw.
     */
    @Override
    public void setBackground(Drawable background) {
    }

    @Override
    public void drawBackground(Canvas canvas) {
    }

    @Override
    public void onDraw(Canvas canvas) {
    }

    @Override
    public void reset() {
        super.reset();
        // Clearing pageState together with animating keeps dispatchDraw on its plain branch until
        // setAnimationState is called again.
        animating = false;
        pageState = null;
    }

    @Override
    public void drawContent(Canvas canvas) {
        // A page other than a loaded text page shows only the background, its views drawn over
        // it. A loaded page without a usable bitmap also shows loading text, because a recycled
        // bitmap cannot be drawn.
        if (pageWrapper != null && pageWrapper.isContentPage() && pageWrapper.isLoaded()) {
            PageBitmap pageBitmap = pageWrapper.getPageBitmap();
            //是bitmap数据，且没被回收时
            if (pageBitmap != null && pageBitmap.isValid() && pageBitmap.getBitmap() != null && !pageBitmap.getBitmap().isRecycled()) {
                canvas.drawBitmap(pageBitmap.getBitmap(), 0, 0, null);
            } else {
                drawBackgroundBitmap(canvas);
                drawLoadingText(canvas);
            }
        } else {
            drawBackgroundBitmap(canvas);
        }
    }

    /**
     * Draws the current page.
     *
     * @param canvas canvas
     */
    public final void drawClippedPage(Canvas canvas, Path path) {
        canvas.save();
        // The clip confines the child views to the given outline. restore drops it so the curl
        // steps that follow can draw over the whole view.
        canvas.clipPath(path);
        super.dispatchDraw(canvas);
        canvas.restore();
    }

    /**
     * Draws the page content outside the curl area.
     *
     * @param canvas canvas
     */
    public final void drawBackPage(Canvas canvas) {
        // curlPath outlines the curled region F, D, H, A, I, E, G, B and stays set after this
        // call. drawFoldBackground, drawCurlShadow and drawReflection all clip with it.
        curlPath.reset();
        curlPath.moveTo(pageState.geometry.pointF.x, pageState.geometry.pointF.y);
        curlPath.quadTo(
                pageState.geometry.pointD.x, pageState.geometry.pointD.y,
                pageState.geometry.pointH.x, pageState.geometry.pointH.y);
        curlPath.lineTo(pageState.geometry.pointA.x, pageState.geometry.pointA.y);
        curlPath.lineTo(pageState.geometry.pointI.x, pageState.geometry.pointI.y);

        curlPath.quadTo(
                pageState.geometry.pointE.x, pageState.geometry.pointE.y,
                pageState.geometry.pointG.x, pageState.geometry.pointG.y);

        curlPath.lineTo(pageState.geometry.pointB.x, pageState.geometry.pointB.y);
        curlPath.close();

        canvas.save();

        // Both branches take curlPath out of the clip before drawContent paints.
        if (USE_CLIP_OUT) {
            canvas.clipOutPath(curlPath);
        } else {
            canvas.clipPath(curlPath, Region.Op.XOR);
        }

        drawContent(canvas);
        canvas.restore();
    }

    /**
     * Draws the shadow along the curl.
     *
     * @param canvas
     */
    public final void drawCurlShadow(Canvas canvas) {
        double angleRadian;
        // The y term is reversed for the top-right style, which mirrors the angle vertically
        // between the two corners.
        if (pageState.geometry.style.equals("STYLE_TOP_RIGHT")) {
            angleRadian = Math.atan2(pageState.geometry.pointD.y - pageState.geometry.pointA.y, pageState.geometry.pointA.x - pageState.geometry.pointD.x);
        } else {
            angleRadian = Math.atan2(pageState.geometry.pointA.y - pageState.geometry.pointD.y, pageState.geometry.pointA.x - pageState.geometry.pointD.x);
        }
        double shadowWidth = 35.35;

        // The offset direction is π/4 minus that angle. For example, with A level with D the angle
        // is 0, so both offsets are cos(π/4)·35.35 ≈ 25.0.
        angleRadian = Math.PI / 4 - angleRadian;

        double shadowOffsetX = Math.cos(angleRadian) * shadowWidth;
        double shadowOffsetY = Math.sin(angleRadian) * shadowWidth;

        float bottomShadowX, bottomShadowY;
        // The x offset is always added. The y offset is added for top-right and subtracted
        // otherwise, following the mirrored angle.
        if ("STYLE_TOP_RIGHT".equals(pageState.geometry.style)) {
            bottomShadowX = (float) (pageState.geometry.pointA.x + shadowOffsetX);
            bottomShadowY = (float) (pageState.geometry.pointA.y + shadowOffsetY);
        } else {
            bottomShadowX = (float) (pageState.geometry.pointA.x + shadowOffsetX);
            bottomShadowY = (float) (pageState.geometry.pointA.y - shadowOffsetY);
        }

        // This quadrilateral runs from the offset point through A, D and F, along the D side of
        // the curl.
        foldPath.reset();
        foldPath.moveTo(bottomShadowX, bottomShadowY);
        foldPath.lineTo(pageState.geometry.pointA.x, pageState.geometry.pointA.y);
        foldPath.lineTo(pageState.geometry.pointD.x, pageState.geometry.pointD.y);
        foldPath.lineTo(pageState.geometry.pointF.x, pageState.geometry.pointF.y);
        foldPath.close();

        // Clipping outside curlPath and inside foldPath keeps this first shadow on the flat page
        // next to the curl.
        canvas.save();

        if (USE_CLIP_OUT) {
            canvas.clipOutPath(curlPath);
        } else {
            canvas.clipPath(curlPath, Region.Op.XOR);
        }

        canvas.clipPath(foldPath);

        int minX, maxX;
        GradientDrawable gradientDrawable;
        // The band is 26 px wide at D: D.x-1 to D.x+25 for top-right, D.x-25 to D.x+1 otherwise.
        // It rises foldWidth above D.y and is then rotated about D so that it points from D toward
        // A.
        if (pageState.geometry.style.equals("STYLE_TOP_RIGHT")) {
            minX = (int) (pageState.geometry.pointD.x - 1);
            maxX = (int) pageState.geometry.pointD.x + 25;
            gradientDrawable = pageState.style.shadowUp;
        } else {
            minX = (int) (pageState.geometry.pointD.x - 25);
            maxX = (int) pageState.geometry.pointD.x + 1;
            gradientDrawable = pageState.style.shadowDown;
        }
        float angle = (float) Math.toDegrees(Math.atan2(pageState.geometry.pointA.x - pageState.geometry.pointD.x,
                pageState.geometry.pointD.y - pageState.geometry.pointA.y));
        canvas.rotate(angle, pageState.geometry.pointD.x, pageState.geometry.pointD.y);

        gradientDrawable.setBounds(minX, (int) (pageState.geometry.pointD.y - pageState.geometry.foldWidth), maxX,
                (int) pageState.geometry.pointD.y);

        gradientDrawable.draw(canvas);
        canvas.restore();

        // The second shadow uses the same offset point, but along the E side through A, E and G.
        foldPath.reset();
        foldPath.moveTo(bottomShadowX, bottomShadowY);
        foldPath.lineTo(pageState.geometry.pointA.x, pageState.geometry.pointA.y);
        foldPath.lineTo(pageState.geometry.pointE.x, pageState.geometry.pointE.y);
        foldPath.lineTo(pageState.geometry.pointG.x, pageState.geometry.pointG.y);
        foldPath.close();

        canvas.save();

        if (USE_CLIP_OUT) {
            canvas.clipOutPath(curlPath);
        } else {
            canvas.clipPath(curlPath, Region.Op.XOR);
        }

        canvas.clipPath(foldPath);

        if (pageState.geometry.style.equals("STYLE_TOP_RIGHT")) {
            // Here minX and maxX hold a y range, 26 px across E.y. After the rotation about E the
            // band lies along the A-to-E direction, so its thickness is vertical before rotating.
            minX = (int) (pageState.geometry.pointE.y - 1);
            maxX = (int) (pageState.geometry.pointE.y + 25);
            gradientDrawable = pageState.style.foldEdgeUp;
        } else {
            minX = (int) (pageState.geometry.pointE.y - 25);
            maxX = (int) (pageState.geometry.pointE.y + 1);
            gradientDrawable = pageState.style.foldEdgeDown;
        }
        angle = (float) Math.toDegrees(
                Math.atan2(pageState.geometry.pointE.y - pageState.geometry.pointA.y,
                        pageState.geometry.pointE.x - pageState.geometry.pointA.x));
        canvas.rotate(angle, pageState.geometry.pointE.x, pageState.geometry.pointE.y);

        // This is E's distance from the origin, or from (0, height) when E.y is negative. For
        // example, E at (300, -40) with height 800 gives hypot(300, -840) ≈ 892.
        int distToEdge = (int) Math.hypot(pageState.geometry.pointE.x,
                pageState.geometry.pointE.y < 0 ? pageState.geometry.pointE.y - getHeight() : pageState.geometry.pointE.y);

        // If that distance exceeds foldWidth, the band runs from E.x-25 to E.x+foldWidth, both
        // shifted left by distToEdge. Otherwise it spans the foldWidth just left of E.x.
        if (distToEdge > pageState.geometry.foldWidth) {
            gradientDrawable.setBounds((int) (pageState.geometry.pointE.x - 25) - distToEdge, minX,
                    (int) ((pageState.geometry.pointE.x + pageState.geometry.foldWidth)) - distToEdge, maxX);
        } else {
            gradientDrawable.setBounds((int) (pageState.geometry.pointE.x - pageState.geometry.foldWidth), minX,
                    (int) pageState.geometry.pointE.x, maxX);
        }
        gradientDrawable.draw(canvas);
        canvas.restore();
    }

    /**
     * Draws the shadow strip on the back of the fold.
     *
     * @param canvas
     */
    public final void drawFoldBackground(Canvas canvas) {
        foldPath.reset();
        // The outline runs from F through J, K and G to corner B.
        foldPath.moveTo(pageState.geometry.pointF.x, pageState.geometry.pointF.y);
        foldPath.lineTo(pageState.geometry.pointJ.x, pageState.geometry.pointJ.y);
        foldPath.lineTo(pageState.geometry.pointK.x, pageState.geometry.pointK.y);
        foldPath.lineTo(pageState.geometry.pointG.x, pageState.geometry.pointG.y);
        foldPath.lineTo(pageState.geometry.pointB.x, pageState.geometry.pointB.y);
        foldPath.close();

        // The strip is a quarter of the A-to-B distance wide. With A and B 400 apart it covers F.x
        // to F.x+100 for top-right, or F.x-100 to F.x otherwise, and runs twice foldWidth down
        // from F.y.
        float distance = (float) Math.hypot(pageState.geometry.pointA.x - pageState.geometry.pointB.x,
                pageState.geometry.pointA.y - pageState.geometry.pointB.y);

        int minX, maxX;
        GradientDrawable gradientDrawable;
        if (pageState.geometry.style.equals("STYLE_TOP_RIGHT")) {
            minX = (int) (pageState.geometry.pointF.x);
            maxX = (int) (pageState.geometry.pointF.x + distance / 4.0f);
            gradientDrawable = pageState.style.foldStripUp;
        } else {
            minX = (int) (pageState.geometry.pointF.x - distance / 4.0f);
            maxX = (int) pageState.geometry.pointF.x;
            gradientDrawable = pageState.style.foldStripDown;
        }
        gradientDrawable.setBounds(minX, (int) pageState.geometry.pointF.y, maxX,
                (int) (pageState.geometry.pointF.y + pageState.geometry.foldWidth * 2));

        // Intersecting curlPath with foldPath limits the strip to their overlap. Rotating by
        // geometry.rotation about F turns the axis-aligned bounds to follow the fold.
        canvas.save();
        canvas.clipPath(curlPath);
        canvas.clipPath(foldPath, Region.Op.INTERSECT);
        canvas.rotate(pageState.geometry.rotation, pageState.geometry.pointF.x, pageState.geometry.pointF.y);
        gradientDrawable.draw(canvas);
        canvas.restore();
    }

    /**
     * Draws the reflection of the ghost page.
     *
     * @param canvas
     */
    public final void drawReflection(Canvas canvas) {
        // The (int) cast truncates the sum before integer division by 2. For example, F.x 100.6
        // and D.x 200 give 300/2 = 150, so the distance is 50.
        float yDist = Math.abs((int) (pageState.geometry.pointF.x + pageState.geometry.pointD.x) / 2 - pageState.geometry.pointD.x);
        float xDist = Math.abs((int) (pageState.geometry.pointG.y + pageState.geometry.pointE.y) / 2 - pageState.geometry.pointE.y);
        // The smaller of the two distances sets the width of the reflection gradient.
        float foldWidth = Math.min(yDist, xDist);

        foldPath.reset();
        foldPath.moveTo(pageState.geometry.pointK.x, pageState.geometry.pointK.y);
        foldPath.lineTo(pageState.geometry.pointJ.x, pageState.geometry.pointJ.y);
        foldPath.lineTo(pageState.geometry.pointH.x, pageState.geometry.pointH.y);
        foldPath.lineTo(pageState.geometry.pointA.x, pageState.geometry.pointA.y);
        foldPath.lineTo(pageState.geometry.pointI.x, pageState.geometry.pointI.y);
        foldPath.close();

        int minX, maxX;
        GradientDrawable gradientDrawable;
        if (pageState.geometry.style.equals("STYLE_TOP_RIGHT")) {
            minX = (int) (pageState.geometry.pointF.x - 1);
            maxX = (int) (pageState.geometry.pointF.x + foldWidth + 1);
            gradientDrawable = pageState.style.reflectionUp;
        } else {
            minX = (int) (pageState.geometry.pointF.x - foldWidth - 1);
            maxX = (int) (pageState.geometry.pointF.x + 1);
            gradientDrawable = pageState.style.reflectionDown;
        }

        canvas.save();
        canvas.clipPath(curlPath);
        canvas.clipPath(foldPath, Region.Op.INTERSECT);

        // (cos, sin) is the unit direction built from the D-to-B horizontal and B-to-E vertical
        // gaps. For example, equal gaps give about 0.707 for both.
        float dx = pageState.geometry.pointB.x - pageState.geometry.pointD.x;
        float dy = pageState.geometry.pointE.y - pageState.geometry.pointB.y;
        float dist = (float) Math.hypot(dx, dy);
        float cos = dx / dist;
        float sin = dy / dist;

        // Reflection about the fold line, applied around point D.
        colorMatrixValues[0] = 1 - sin * 2 * sin;
        // With cos = sin ≈ 0.707, indices 0 and 4 become 0 and indices 1 and 3 become 1. The map
        // then swaps x and y, mirroring across the 45° diagonal.
        float doubleCos = cos * 2;
        colorMatrixValues[1] = sin * doubleCos;
        colorMatrixValues[3] = colorMatrixValues[1];
        colorMatrixValues[4] = 1 - doubleCos * cos;

        reflectMatrix.reset();
        reflectMatrix.setValues(colorMatrixValues);
        // preTranslate moves D to the origin before the reflection and postTranslate moves it
        // back, so the mirror line passes through D.
        reflectMatrix.preTranslate(-pageState.geometry.pointD.x, -pageState.geometry.pointD.y);
        reflectMatrix.postTranslate(pageState.geometry.pointD.x, pageState.geometry.pointD.y);

        dimPaint.setColorFilter(dimFilter);

        // Fills the clipped back area with the page colour first, so parts the mirrored layer
        // leaves transparent show that colour.
        canvas.drawColor(pageState.style.backgroundColor);

        // The layer routes the mirrored drawContent through dimPaint, so dimFilter applies when
        // the layer is composited at the following restore. setMatrix replaces the canvas matrix
        // outright rather than adding to it, and the restore brings the previous matrix back.
        canvas.saveLayer(null, dimPaint);
        canvas.setMatrix(reflectMatrix);
        drawContent(canvas);
        canvas.restore();
        // After the layer is popped, the rotation about F works within the clip saved before the
        // layer.
        canvas.rotate(pageState.geometry.rotation, pageState.geometry.pointF.x, pageState.geometry.pointF.y);

        // Width comes from the local foldWidth above, height from twice geometry.foldWidth.
        gradientDrawable.setBounds(minX, (int) pageState.geometry.pointF.y, maxX,
                (int) (pageState.geometry.pointF.y + pageState.geometry.foldWidth * 2));
        gradientDrawable.draw(canvas);

        // Pairs with the save taken before the clipping, dropping the clip and the rotation
        // together.
        canvas.restore();
    }
}
