/*
 * Shows an image under a centered crop frame and lets the user move it with one finger and zoom it
 * with two. fitImage places the frame and scales the image to cover it whenever the view size, the
 * bitmap or the frame size changes. onTouchEvent then edits the shared matrix, which getCropBitmap
 * reuses to draw the framed area into an output bitmap. saveBitmapToFile writes that bitmap on a
 * background thread and posts the outcome to the main thread; the saving flag drops calls made
 * while a write is pending.
 */
package com.torlebex.qmuser.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.appcompat.widget.AppCompatImageView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

/**
 * 裁剪头像的视图：图片可拖动、双指缩放，中间是裁剪框（圆形或矩形，focusWidth × focusHeight 像素），
 * 框外加暗色遮罩。saveBitmapToFile 把框内的部分缩放到输出尺寸、存成 JPEG 文件，结果经
 * OnBitmapSaveCompleteListener 回到主线程。
 */
public class CropImageView extends AppCompatImageView {

    public enum Style {
        RECTANGLE, CIRCLE
    }

    public interface OnBitmapSaveCompleteListener {
        void onBitmapSaveSuccess(File file);

        void onBitmapSaveError(File file);
    }

    /**
     * Maps the bitmap into view coordinates: fitImage resets it, touches add to it, and
     * getCropBitmap copies it.
     */
    private final Matrix matrix = new Matrix();
    private final Paint maskPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF focusRect = new RectF();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private Style focusStyle = Style.CIRCLE;
    /**
     * The frame size in view pixels; the output size of a save is given separately.
     */
    private int focusWidth = 250;
    private int focusHeight = 250;
    private OnBitmapSaveCompleteListener listener;
    private float lastX;
    private float lastY;
    private float lastSpan;
    /**
     * True from the start of a background write until its result is posted back.
     */
    private boolean saving;

    public CropImageView(Context context) {
        this(context, null);
    }

    public CropImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The MATRIX scale type is what lets setImageMatrix place the image.
        setScaleType(ScaleType.MATRIX);
        maskPaint.setColor(0xAA000000);
        borderPaint.setColor(Color.WHITE);
        borderPaint.setStyle(Paint.Style.STROKE);
        // The frame outline is two density-independent pixels wide.
        borderPaint.setStrokeWidth(2 * context.getResources().getDisplayMetrics().density);
    }

    public void setOnBitmapSaveCompleteListener(OnBitmapSaveCompleteListener listener) {
        this.listener = listener;
    }

    public void setFocusStyle(Style focusStyle) {
        this.focusStyle = focusStyle == null ? Style.CIRCLE : focusStyle;
        invalidate();
    }

    public void setFocusWidth(int focusWidth) {
        // Changing either side of the frame refits the image, which drops any pan or zoom the user
        // made.
        this.focusWidth = focusWidth;
        fitImage();
    }

    public void setFocusHeight(int focusHeight) {
        this.focusHeight = focusHeight;
        fitImage();
    }

    @Override
    public void setImageBitmap(Bitmap bm) {
        super.setImageBitmap(bm);
        fitImage();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        fitImage();
    }

    /**
     * 框居中；图片按比例缩放到正好盖住整个框，并居中
     */
    private void fitImage() {
        int width = getWidth();
        int height = getHeight();
        Drawable drawable = getDrawable();
        // Before layout there is no size to center on; onSizeChanged calls this method again once
        // there is.
        if (width == 0 || height == 0) {
            return;
        }
        float left = (width - focusWidth) / 2f;
        float top = (height - focusHeight) / 2f;
        focusRect.set(left, top, left + focusWidth, top + focusHeight);
        if (drawable == null || drawable.getIntrinsicWidth() <= 0 || drawable.getIntrinsicHeight() <= 0) {
            invalidate();
            return;
        }
        // Taking the larger ratio makes both sides at least as big as the frame: a 500×1000 image
        // in a 250×250 frame takes max(0.5, 0.25) = 0.5 and becomes 250×500.
        float scale = Math.max((float) focusWidth / drawable.getIntrinsicWidth(),
                (float) focusHeight / drawable.getIntrinsicHeight());
        matrix.reset();
        matrix.postScale(scale, scale);
        // Centers the scaled image in the view. In a 1080×1920 view, the 250×500 image above goes
        // to (415, 710), which also centers it on the frame at (415, 835).
        matrix.postTranslate((width - drawable.getIntrinsicWidth() * scale) / 2f,
                (height - drawable.getIntrinsicHeight() * scale) / 2f);
        setImageMatrix(matrix);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            // Returning true on the first touch keeps the rest of the gesture coming to this view.
            case MotionEvent.ACTION_DOWN:
                lastX = event.getX();
                lastY = event.getY();
                return true;
            case MotionEvent.ACTION_POINTER_DOWN:
                // Records the finger distance that the pinch is measured from.
                lastSpan = span(event);
                return true;
            case MotionEvent.ACTION_MOVE:
                if (event.getPointerCount() >= 2) {
                    float span = span(event);
                    if (lastSpan > 0 && span > 0) {
                        // The scale follows the change in finger distance, so 200 to 300 pixels
                        // gives 1.5. It is centered on the frame, so the framed part stays in
                        // place.
                        float factor = span / lastSpan;
                        matrix.postScale(factor, factor, focusRect.centerX(), focusRect.centerY());
                    }
                    lastSpan = span;
                } else {
                    // One finger pans the image by its movement since the last event.
                    matrix.postTranslate(event.getX() - lastX, event.getY() - lastY);
                    lastX = event.getX();
                    lastY = event.getY();
                }
                setImageMatrix(matrix);
                return true;
            case MotionEvent.ACTION_POINTER_UP:
                // Zeroing the span makes the next pinch start from a fresh measurement. Moving the
                // last point to a finger that is still down keeps the image from jumping when
                // panning goes on.
                lastSpan = 0;
                // If the lifted pointer is at index 0, index 1 holds a finger that is still down;
                // otherwise index 0 does.
                int remaining = event.getActionIndex() == 0 ? 1 : 0;
                lastX = event.getX(remaining);
                lastY = event.getY(remaining);
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }

    /**
     * The distance between the first two pointers; it is only called when at least two are down.
     */
    private static float span(MotionEvent event) {
        float dx = event.getX(0) - event.getX(1);
        float dy = event.getY(0) - event.getY(1);
        return (float) Math.sqrt(dx * dx + dy * dy);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (focusRect.isEmpty()) {
            return;
        }
        Path mask = new Path();
        mask.addRect(0, 0, getWidth(), getHeight(), Path.Direction.CW);
        Path focus = new Path();
        if (focusStyle == Style.CIRCLE) {
            focus.addCircle(focusRect.centerX(), focusRect.centerY(),
                    Math.min(focusRect.width(), focusRect.height()) / 2f, Path.Direction.CW);
        } else {
            focus.addRect(focusRect, Path.Direction.CW);
        }
        // Cutting the frame shape out of a full-view rectangle leaves the dim mask everywhere
        // except inside the frame, and the frame outline is drawn on top.
        mask.op(focus, Path.Op.DIFFERENCE);
        canvas.drawPath(mask, maskPaint);
        canvas.drawPath(focus, borderPaint);
    }

    /**
     * 框内的图片，缩放到 outputX × outputY；圆形框且 isSaveRectangle 为 false 时框外透明
     */
    public Bitmap getCropBitmap(int outputX, int outputY, boolean isSaveRectangle) {
        Drawable drawable = getDrawable();
        // Returns null until a bitmap is shown and fitImage has set the frame.
        if (!(drawable instanceof BitmapDrawable) || focusRect.isEmpty()) {
            return null;
        }
        Bitmap source = ((BitmapDrawable) drawable).getBitmap();
        Bitmap output = Bitmap.createBitmap(outputX, outputY, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(output);
        // Starts from the on-screen placement, moves the frame's corner to the origin, then scales
        // the frame to the output size; a 250-pixel frame saved at 500 pixels scales by 2.
        Matrix toOutput = new Matrix(matrix);
        toOutput.postTranslate(-focusRect.left, -focusRect.top);
        toOutput.postScale(outputX / focusRect.width(), outputY / focusRect.height());
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
        if (focusStyle == Style.CIRCLE && !isSaveRectangle) {
            Path circle = new Path();
            circle.addOval(new RectF(0, 0, outputX, outputY), Path.Direction.CW);
            canvas.clipPath(circle);
        }
        canvas.drawBitmap(source, toOutput, paint);
        return output;
    }

    /**
     * 在后台线程把裁剪结果写进 folder 下的新文件；结果经监听器回到主线程
     */
    public void saveBitmapToFile(final File folder, final int outputX, final int outputY, final boolean isSaveRectangle) {
        // A call made while a write is pending is dropped and gets no callback.
        if (saving) {
            return;
        }
        final Bitmap cropped = getCropBitmap(outputX, outputY, isSaveRectangle);
        // The file name comes from the current time in milliseconds.
        final File file = new File(folder, "IMG_" + System.currentTimeMillis() + ".jpg");
        // A missing crop is reported as an error at once, on the calling thread, and nothing is
        // written.
        if (cropped == null) {
            notifyResult(false, file);
            return;
        }
        saving = true;
        new Thread(new Runnable() {
            @Override
            public void run() {
                boolean success = false;
                // A folder that neither exists nor can be created leaves success false, and so
                // does a failed write or compress.
                if (folder.exists() || folder.mkdirs()) {
                    try (OutputStream out = new FileOutputStream(file)) {
                        success = cropped.compress(Bitmap.CompressFormat.JPEG, 90, out);
                    } catch (Exception e) {
                        success = false;
                    }
                }
                final boolean result = success;
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // saving is cleared on the main thread, in the same step as the callback.
                        saving = false;
                        notifyResult(result, file);
                    }
                });
            }
        }, "crop-save").start();
    }

    /**
     * Without a listener the outcome is dropped; on error, the file passed in may not exist.
     */
    private void notifyResult(boolean success, File file) {
        if (listener == null) {
            return;
        }
        if (success) {
            listener.onBitmapSaveSuccess(file);
        } else {
            listener.onBitmapSaveError(file);
        }
    }
}
