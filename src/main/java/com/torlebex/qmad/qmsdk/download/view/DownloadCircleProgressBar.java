/*
 * Draws a circular download indicator: a rounded translucent backdrop, a full ring, a clockwise
 * progress arc starting at the top, and a start or pause bitmap in the middle. Every constructor
 * builds the paints through initPaints. The arc bounds and the clamped radius are worked out on
 * the first draw by initOval. Callers set radius, downloading and progress through setters, and
 * onDraw reads them on each frame.
 */
package com.torlebex.qmad.qmsdk.download.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.Nullable;

import com.torlebex.qmad.R;

public class DownloadCircleProgressBar extends View {

    public Paint fillPaint;
    public Paint ringPaint;
    public Paint progressPaint;

    /**
     * Ring radius in pixels. A value of 0 means fit the view.
     */
    public float radius;
    public float strokeWidth;

    /**
     * Percentage, 0 to 100, turned into the arc's sweep.
     */
    public int progress = 0;
    public int viewWidth;
    public int viewHeight;
    public int cornerRadius;

    /**
     * Arc bounds. Null until the first draw, then fixed, along with viewWidth, viewHeight and
     * radius.
     */
    public RectF oval;

    public boolean downloading;
    public Bitmap pauseIcon;
    public Bitmap downloadIcon;

    /**
     * Reused on every draw to map the icon bitmap into the centre square.
     */
    public final RectF iconSrcRect = new RectF();
    public final RectF iconDstRect = new RectF();
    public final Matrix iconMatrix = new Matrix();


    public DownloadCircleProgressBar(final Context context) {
        super(context);
        initPaints();
    }

    public DownloadCircleProgressBar(final Context context, @Nullable final AttributeSet attrs) {
        super(context, attrs);
        initPaints();
    }

    public DownloadCircleProgressBar(final Context context, @Nullable final AttributeSet attrs, final int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initPaints();
    }

    public DownloadCircleProgressBar(final Context context, @Nullable final AttributeSet attrs, final int defStyleAttr, final int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initPaints();
    }

    /**
     * Decoded on first use, then cached for the view's lifetime.
     */
    private Bitmap getDownloadIcon() {
        if (downloadIcon == null) {
            downloadIcon = BitmapFactory.decodeResource(getResources(), R.drawable.app_manager_start_download);

        }
        return downloadIcon;
    }

    private Bitmap getIcon() {
        // While downloading the icon offers pause, otherwise it offers start.
        return downloading ? getPauseIcon() : getDownloadIcon();
    }
    
    private Bitmap getPauseIcon() {
        if (pauseIcon == null) {
            pauseIcon = BitmapFactory.decodeResource(getResources(), R.drawable.app_manager_pause_download);
        }
        return pauseIcon;
    }

    public final void initPaints() {
        // The ring and the arc share this stroke width, which initOval also subtracts when fitting
        // the radius.
        strokeWidth = getResources().getDimensionPixelSize(R.dimen.dp_2);
        cornerRadius = getResources().getDimensionPixelSize(R.dimen.dp_8);
        fillPaint = new Paint();
        fillPaint.setColor(getResources().getColor(R.color.color_40000000));
        fillPaint.setAntiAlias(true);
        fillPaint.setStyle(Paint.Style.FILL);

        ringPaint = new Paint();
        ringPaint.setColor(getResources().getColor(R.color.color_80ffffff));
        ringPaint.setAntiAlias(true);
        ringPaint.setStyle(Paint.Style.STROKE);
        ringPaint.setStrokeWidth(strokeWidth);

        progressPaint = new Paint();
        progressPaint.setColor(Color.WHITE);
        progressPaint.setAntiAlias(true);
        progressPaint.setStyle(Paint.Style.STROKE);
        progressPaint.setStrokeWidth(strokeWidth);
    }

    public final void initOval() {
        // Only the first call does anything. Width, height, radius and the arc bounds stay as they
        // were at the first draw.
        if (oval == null) {
            viewWidth = getWidth();
            viewHeight = getHeight();
            // Largest radius whose stroke stays inside the view. For example, a 40x44 view with a
            // 4px stroke gives (40-4)/2 = 18. A radius of 0, or one above 18, becomes 18, while a
            // radius of 10 stays 10.
            int max = (int) ((Math.min(viewWidth, viewHeight) - strokeWidth) / 2);
            if (radius > max || radius == 0) {
                radius = max;
            }
            oval = new RectF();
            // This value is the diameter. Radius 10 gives 20, and in a 40x44 view the oval becomes
            // (10, 12, 30, 32), centred like the ring.
            int actualRadius = (int) (radius * 2);
            int paddingLeft = (viewWidth - actualRadius) / 2;
            int paddingTop = (viewHeight - actualRadius) / 2;
            oval.set(paddingLeft, paddingTop, paddingLeft + actualRadius, paddingTop + actualRadius);
        }
    }

    @Override
    public void onDraw(final Canvas canvas) {
        initOval();
        canvas.drawRoundRect(0, 0, viewWidth, viewHeight, cornerRadius, cornerRadius, fillPaint);
        float maxValue = 100f;
        // Sweep in degrees, so progress 25 gives 90. The arc starts at -90, the top, and runs
        // clockwise.
        float angle = progress / maxValue * 360;

        canvas.drawCircle(viewWidth / 2.0f, viewHeight / 2.0f, radius, ringPaint);
        canvas.drawArc(oval, -90, angle, false, progressPaint);
        Bitmap iconBitmap = getIcon();
        if (iconBitmap != null) {
            iconSrcRect.set(0, 0, iconBitmap.getWidth(), iconBitmap.getHeight());
            // The icon box is a square of side radius centred in the view. CENTER scaling keeps
            // the bitmap's aspect ratio inside it.
            iconDstRect.set(viewWidth / 2.0f - radius / 2.0f, viewHeight / 2.0f - radius / 2.0f,
                    viewWidth / 2.0f + radius / 2.0f, viewHeight / 2.0f + radius / 2.0f);
            iconMatrix.setRectToRect(iconSrcRect, iconDstRect, Matrix.ScaleToFit.CENTER);
            canvas.drawBitmap(iconBitmap, iconMatrix, null);
        }
        // Requests another frame straight away, so the view redraws continuously. This is how
        // setter changes reach the screen without their own invalidate calls.
        invalidate();
    }

    public void setRadius(final int radius) {
        this.radius = radius;
    }

    public void setDownloading(final boolean downloading) {
        this.downloading = downloading;
    }


    public void setProgress(final int progress) {
       this.progress = progress;
    }
}
