/*
 * Draws a pill-shaped menu button: a stroked rounded rectangle, a themed icon on the left and a
 * short label after it. initPaints runs from every constructor; it builds the paints, loads the
 * theme and reads the auto-read flag from the app cache. onMeasure calls layoutBounds, which fills
 * bounds, cornerRadius and textBaselineY, and onDraw uses those values. So the view must be
 * measured before it draws, or bounds is still null. updateTheme and setAutoReadMode change the
 * look after creation.
 */
package com.torlebex.qmreader.reader.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.RectF;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.Nullable;

import com.torlebex.qmreader.reader.ReaderApplicationLike;
import com.torlebex.qmutil.devices.KMScreenUtil;

import unnamed.CacheManager;
import unnamed.MenuThemeProvider;

/**
 * 菜单按钮
 */
public class MenuView extends View {
    /**
     * Pixel sizes are computed once, when the class loads, from the application context rather
     * than from the view's own context.
     */
    public static final int MENU_WIDTH = KMScreenUtil.dpToPx(ReaderApplicationLike.getContext(), 50);
    public static final int MENU_HEIGHT = KMScreenUtil.dpToPx(ReaderApplicationLike.getContext(), 20);
    public static final int MENU_TOP_MARGIN = KMScreenUtil.dpToPx(ReaderApplicationLike.getContext(), 14);
    public static final int MENU_STROKE_WIDTH = KMScreenUtil.dpToPx(ReaderApplicationLike.getContext(), 1);

    public Paint strokePaint;
    public Paint fillPaint;

    public Paint textPaint;
    public Paint iconPaint;

    public int iconPadding = KMScreenUtil.dpToPx(ReaderApplicationLike.getContext(), 9);

    public int textGap = KMScreenUtil.dpToPx(ReaderApplicationLike.getContext(), 5);

    /**
     * 圆角矩形边界
     */
    public RectF bounds;
    /**
     * 圆角的半径
     */
    public float cornerRadius;

    /**
     * 菜单主题
     */
    public MenuThemeProvider.MenuTheme themeColors;
    /**
     * Y coordinate of the label baseline, set by layoutBounds so the label is centred vertically
     * in bounds.
     */
    public float textBaselineY;
    /**
     * Chooses the label text: true shows "设置", false shows "菜单".
     */
    public boolean autoReadMode;

    public MenuView(Context context) {
        super(context);
        initPaints();
    }

    public MenuView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initPaints();
    }

    public MenuView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initPaints();
    }

    public final void initPaints() {
        // At SDK M and below, the view draws on a software layer.
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.M) {
            setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        }

        strokePaint = new Paint();
        strokePaint.setStyle(Paint.Style.STROKE);
        strokePaint.setAntiAlias(true);
        strokePaint.setDither(true);
        strokePaint.setStrokeWidth(KMScreenUtil.dpToPx(ReaderApplicationLike.getContext(), 1));

        fillPaint = new Paint();
        fillPaint.setStyle(Paint.Style.FILL);
        fillPaint.setAntiAlias(true);
        fillPaint.setDither(true);

        textPaint = new Paint();
        textPaint.setStyle(Paint.Style.FILL);
        textPaint.setAntiAlias(true);
        textPaint.setDither(true);
        textPaint.setTextSize(KMScreenUtil.dpToPx(ReaderApplicationLike.getContext(), 11));

        iconPaint = new Paint();
        themeColors = MenuThemeProvider.getTheme();

        Object autoReadModeObj = CacheManager.getInstance().getCache(ReaderApplicationLike.getContext()).get("AUTO_READ_MODE");

        // A missing value or any non-Boolean value in the cache counts as false.
        autoReadMode = autoReadModeObj instanceof Boolean ? (Boolean) autoReadModeObj : false;
    }

    public void layoutBounds(int left, int top, int right, int bottom) {
        // With onMeasure's arguments (S, top margin, S, 0), the width is MENU_WIDTH + S and the
        // height is MENU_HEIGHT, starting top margin down.
        bounds = new RectF(left, top, left + MENU_WIDTH + right, top + MENU_HEIGHT + bottom);
        cornerRadius = bounds.width() / 2;

        Paint.FontMetrics fm = textPaint.getFontMetrics();
        // Centres the glyph box from ascent to descent. For example, with ascent -10 and descent 3
        // the baseline is centerY + 3.5, so the text spans centerY ± 6.5.
        textBaselineY = bounds.centerY() + (fm.descent - fm.ascent) / 2f - fm.descent;
    }

    public void updateTheme() {
        themeColors = MenuThemeProvider.getTheme();

        // SRC_ATOP tints only the icon's opaque pixels with filterColor. Until this method runs,
        // iconPaint has no filter.
        PorterDuffColorFilter colorFilter = new PorterDuffColorFilter(themeColors.filterColor, PorterDuff.Mode.SRC_ATOP);
        iconPaint.setColorFilter(colorFilter);
        invalidate();
    }

    @Override
    public void onDraw(Canvas canvas) {
        strokePaint.setColor(themeColors.strokeColor);
        canvas.drawRoundRect(bounds, cornerRadius, cornerRadius, strokePaint);

        Bitmap bitmap = themeColors.iconBitmap;

        // The icon sits iconPadding from the left edge and is centred vertically using the
        // bitmap's height.
        canvas.drawBitmap(bitmap, bounds.left + iconPadding, bounds.top + (bounds.height() - themeColors.iconBitmap.getHeight()) / 2f, iconPaint);

        textPaint.setColor(themeColors.textColor);

        if (autoReadMode) {
            // The label starts after the icon's width plus textGap.
            canvas.drawText("设置", bounds.left + iconPadding + themeColors.iconBitmap.getWidth() + textGap, textBaselineY, textPaint);
        } else {
            canvas.drawText("菜单", bounds.left + iconPadding + themeColors.iconBitmap.getWidth() + textGap, textBaselineY, textPaint);
        }
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

        layoutBounds(MENU_STROKE_WIDTH, MENU_TOP_MARGIN, MENU_STROKE_WIDTH, 0);

        // The width is the bounds width plus a stroke on each side: 51dp + 2dp, about 53dp. The
        // height comes from the measure spec.
        setMeasuredDimension((int) (bounds.width()) + 2 * MENU_STROKE_WIDTH, getDefaultSize(getSuggestedMinimumHeight(), heightMeasureSpec));

    }

    public void setAutoReadMode(boolean autoReadMode) {
        this.autoReadMode = autoReadMode;
        // requestLayout re-measures the view and invalidate redraws it with the new label.
        requestLayout();
        invalidate();
    }
}
