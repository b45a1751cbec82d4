/*
 * Draws a small rounded button with an icon and optional text, sized from fixed dp constants. Each
 * constructor calls initPaints, which sets up the paints and loads menuData from the subclass's
 * getMenuData. onMeasure then computes the drawing rectangle and text baseline through
 * layoutBounds, and onDraw paints from that state. When the skin-following feature is on, the
 * button is drawn as an outline; otherwise it is drawn as a filled shape. updateMenuColor re-reads
 * menuData, tints the icon and redraws.
 */
package com.torlebex.qmreader.reader.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.RectF;
import android.os.Build;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.Nullable;

import com.torlebex.qmreader.bridge.BridgeManager;
import com.torlebex.qmreader.reader.ReaderApplicationLike;
import com.torlebex.qmutil.devices.KMScreenUtil;

import unnamed.ReaderMenuConfig;

public abstract class BaseReaderTopButtonView extends View {
    /**
     * These pixel sizes are computed once, when the class loads, from the application context's
     * density.
     */
    public static final int BUTTON_WIDTH = KMScreenUtil.dpToPx(ReaderApplicationLike.getContext(), 46.0F);
    public static final int BUTTON_HEIGHT = KMScreenUtil.dpToPx(ReaderApplicationLike.getContext(), 20.0F);
    public static final int TOP_MARGIN = KMScreenUtil.dpToPx(ReaderApplicationLike.getContext(), 15.0F);
    public static final int CORNER_RADIUS = KMScreenUtil.dpToPx(ReaderApplicationLike.getContext(), 10.0F);
    public static final int STROKE_WIDTH = KMScreenUtil.dpToPx(ReaderApplicationLike.getContext(), 1.0F);

    public int iconPadding = KMScreenUtil.dpToPx(ReaderApplicationLike.getContext(), 8.0F);
    public int textPadding = KMScreenUtil.dpToPx(ReaderApplicationLike.getContext(), 2.0F);
    public float cornerRadius;
    public float textBaseline;

    //绘制矩形的坐标信息
    public RectF bounds;

    public Paint iconPaint;
    public Paint strokePaint;
    public Paint fillPaint;
    public Paint textPaint;

    public ReaderMenuConfig.MenuData menuData;

    /**
     * Read once at construction from the feature bridge. It decides both the draw style in onDraw
     * and the inset of the bounds in onMeasure.
     */
    public boolean menuColorChangeWithSkin;

    public BaseReaderTopButtonView(Context context) {
        super(context);
        initPaints();
    }

    public BaseReaderTopButtonView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initPaints();
    }

    public BaseReaderTopButtonView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initPaints();
    }

    public BaseReaderTopButtonView(Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initPaints();
    }

    public final void initPaints() {
        //API 23 及以下使用软件绘制
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.M) {
            setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        }

        strokePaint = new Paint();
        strokePaint.setStyle(Paint.Style.STROKE);
        strokePaint.setAntiAlias(true);
        strokePaint.setDither(true);
        strokePaint.setStrokeWidth(STROKE_WIDTH);

        fillPaint = new Paint();
        fillPaint.setStyle(Paint.Style.FILL);
        fillPaint.setAntiAlias(true);
        fillPaint.setDither(true);

        textPaint = new Paint();
        textPaint.setStyle(Paint.Style.FILL);
        textPaint.setAntiAlias(true);
        textPaint.setDither(true);
        textPaint.setTextSize(KMScreenUtil.dpToPx(ReaderApplicationLike.getContext(), 10.0F));

        iconPaint = new Paint();

        // getMenuData runs here, during the superclass constructor and before any subclass fields
        // are initialised, so overrides must not rely on those fields.
        menuData = getMenuData();

        menuColorChangeWithSkin = BridgeManager.getFeatureBridge().isMenuColorChangeWithSkin();
    }

    /**
     * right and bottom are added to the fixed button size; they are not used as coordinates.
     * Example: with a 3 px stroke, onMeasure passes left 1.5 and right -3. The rectangle then runs
     * from 1.5 to BUTTON_WIDTH-1.5, so a stroke centred on its edge stays inside the view.
     */
    public void layoutBounds(float left, float top, float right, float bottom) {
        bounds = new RectF(left, top, left + BUTTON_WIDTH + right, top + BUTTON_HEIGHT + bottom);
        // Half the bounds width, used only as the corner radius of the filled style.
        cornerRadius = bounds.width() / 2;

        Paint.FontMetrics fontMetrics = textPaint.getFontMetrics();
        // Shifts the centre down by half the text height, then back up by descent. Example: ascent
        // -10 and descent 3 give an offset of 6.5, so the baseline sits 3.5 px below centerY and
        // the glyphs span centerY-6.5 to centerY+6.5.
        float baselineOffset = (fontMetrics.descent - fontMetrics.ascent) / 2;
        //文字垂直居中时的基线
        textBaseline = bounds.centerY() + baselineOffset - fontMetrics.descent;
    }

    public void updateMenuColor() {
        menuData = getMenuData();
        // SRC_ATOP keeps the icon's alpha and replaces its colour with tintColor. Until this
        // method runs, iconPaint has no filter and the icon draws in its own colours.
        PorterDuffColorFilter tintFilter = new PorterDuffColorFilter(menuData.tintColor, PorterDuff.Mode.SRC_ATOP);
        iconPaint.setColorFilter(tintFilter);
        invalidate();
    }

    public String getContentText() {
        return menuData.text;
    }

    public abstract ReaderMenuConfig.MenuData getMenuData();

    @Override
    public void onDraw(Canvas canvas) {
        if (menuColorChangeWithSkin) {
            //随皮肤变色时绘制描边
            strokePaint.setColor(menuData.strokeColor);
            canvas.drawRoundRect(bounds, CORNER_RADIUS, CORNER_RADIUS, strokePaint);
        } else {
            fillPaint.setColor(menuData.fillColor);
            canvas.drawRoundRect(bounds, cornerRadius, cornerRadius, fillPaint);
        }

        // The icon sits iconPadding from the left edge and is centred vertically in bounds;
        // menuData.icon must be non-null here.
        canvas.drawBitmap(menuData.icon, bounds.left + iconPadding,
                bounds.top + (bounds.height() - menuData.icon.getHeight()) / 2,
                iconPaint);
        if(!TextUtils.isEmpty(getContentText())){
            textPaint.setColor(menuData.textColor);
            // Text starts after the icon plus textPadding, on the baseline computed in
            // layoutBounds.
            canvas.drawText(getContentText(), bounds.left + iconPadding + +menuData.icon.getWidth() + textPadding,
                    textBaseline, textPaint);
        }
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Bounds are recomputed on every measure, and onDraw relies on them having been set here.
        if (menuColorChangeWithSkin) {
            float offset = STROKE_WIDTH / 2f;
            layoutBounds(offset, offset + TOP_MARGIN, -STROKE_WIDTH, -STROKE_WIDTH);
        } else {
            layoutBounds(0, TOP_MARGIN, 0, 0);
        }
        int measuredHeight = getDefaultSize(getSuggestedMinimumHeight(), heightMeasureSpec);
        // Width is always BUTTON_WIDTH whatever the spec; height follows the parent's spec.
        setMeasuredDimension(BUTTON_WIDTH, measuredHeight);
    }
}
