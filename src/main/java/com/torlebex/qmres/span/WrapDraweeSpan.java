/*
 * An inline image span that reserves a fixed pixel box in the text and shows a placeholder until
 * an image loaded by Fresco replaces it. The owning text view calls onAttach and onDetach around
 * window attachment; onAttach builds a DraweeHolder once and points its top-level drawable's
 * callback at the view, so image updates arrive as invalidateDrawable calls that owns lets the
 * view recognise. getDrawable, getSize and draw all use the builder's width and height, not the
 * loaded image's size.
 */
package com.torlebex.qmres.span;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.text.style.DynamicDrawableSpan;
import android.view.View;

import androidx.annotation.NonNull;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.drawable.ScalingUtils;
import com.facebook.drawee.generic.GenericDraweeHierarchy;
import com.facebook.drawee.generic.GenericDraweeHierarchyBuilder;
import com.facebook.drawee.view.DraweeHolder;

/**
 * 文字中的网络图片（如等级图标）：按 Builder 给的宽高（像素）占位，挂到 WrapDraweeTextView 上后
 * 用 Fresco 加载图片，加载完成时刷新文字。
 */
public class WrapDraweeSpan extends DynamicDrawableSpan {
    private final String imageUri;
    private final int width;
    private final int height;
    private final Drawable placeholder;
    private DraweeHolder<GenericDraweeHierarchy> draweeHolder;
    private View attachedView;

    private WrapDraweeSpan(Builder builder) {
        // ALIGN_BOTTOM only reaches the superclass; draw is overridden and centres the image
        // itself.
        super(ALIGN_BOTTOM);
        this.imageUri = builder.uri;
        this.width = builder.width;
        this.height = builder.height;
        this.placeholder = builder.placeholder;
        // The placeholder is sized to the span's box so it fills the same space the loaded image
        // will.
        this.placeholder.setBounds(0, 0, width, height);
    }

    public String getImageUri() {
        return imageUri;
    }

    public boolean isAttached() {
        return attachedView != null;
    }

    /**
     * 开始显示：挂到文字视图上并加载图片（Fresco 未初始化时只显示占位）
     */
    public void onAttach(@NonNull View view) {
        attachedView = view;
        // With no URI, or before Fresco is set up, the view is still recorded as attached, but no
        // holder is made and the placeholder keeps being drawn.
        if (TextUtils.isEmpty(imageUri) || !Fresco.hasBeenInitialized()) {
            return;
        }
        // The holder outlives detach, so a later attach reuses the same hierarchy and controller
        // instead of building new ones.
        if (draweeHolder == null) {
            GenericDraweeHierarchy hierarchy = new GenericDraweeHierarchyBuilder(view.getResources())
                    .setFadeDuration(0)
                    .setPlaceholderImage(placeholder)
                    .setActualImageScaleType(ScalingUtils.ScaleType.FIT_CENTER)
                    .build();
            draweeHolder = DraweeHolder.create(hierarchy, view.getContext());
            draweeHolder.setController(Fresco.newDraweeControllerBuilder()
                    .setUri(imageUri)
                    .setAutoPlayAnimations(true)
                    .build());
        }
        Drawable topLevel = draweeHolder.getTopLevelDrawable();
        topLevel.setBounds(0, 0, width, height);
        // The callback lets the image's invalidations reach this view; onDetach clears it again.
        topLevel.setCallback(view);
        draweeHolder.onAttach();
    }

    public void onDetach() {
        if (draweeHolder != null) {
            draweeHolder.onDetach();
            Drawable topLevel = draweeHolder.getTopLevelDrawable();
            if (topLevel != null) {
                topLevel.setCallback(null);
            }
        }
        attachedView = null;
    }

    @Override
    public Drawable getDrawable() {
        if (draweeHolder != null && draweeHolder.getTopLevelDrawable() != null) {
            Drawable topLevel = draweeHolder.getTopLevelDrawable();
            // Bounds are reset on every call, so they stay at the span's box whatever else has
            // changed them.
            topLevel.setBounds(0, 0, width, height);
            return topLevel;
        }
        return placeholder;
    }

    @Override
    public int getSize(@NonNull Paint paint, CharSequence text, int start, int end, Paint.FontMetricsInt fm) {
        if (fm != null) {
            Paint.FontMetricsInt fontMetrics = paint.getFontMetricsInt();
            int fontHeight = fontMetrics.descent - fontMetrics.ascent;
            // The line grows only when the image is taller than the font: height 60 over a 40px
            // font gives extra 20, so ascent moves up 10 and descent down 10; an odd extra puts
            // the spare pixel below.
            int extra = Math.max(0, height - fontHeight);
            fm.ascent = fontMetrics.ascent - extra / 2;
            fm.descent = fontMetrics.descent + (extra - extra / 2);
            fm.top = fm.ascent;
            fm.bottom = fm.descent;
        }
        return width;
    }

    @Override
    public void draw(@NonNull Canvas canvas, CharSequence text, int start, int end, float x, int top, int y,
                     int bottom, @NonNull Paint paint) {
        Drawable drawable = getDrawable();
        Paint.FontMetricsInt fm = paint.getFontMetricsInt();
        // Vertically centred on the text.
        int transY = y + (fm.descent + fm.ascent) / 2 - height / 2;
        canvas.save();
        canvas.translate(x, transY);
        drawable.draw(canvas);
        canvas.restore();
    }

    /**
     * Drawable of this span, for the view's invalidate check
     */
    boolean owns(Drawable drawable) {
        return drawable == placeholder
                || (draweeHolder != null && drawable == draweeHolder.getTopLevelDrawable());
    }

    public static class Builder {
        private final String uri;
        private int width = 100;
        private int height = 100;
        /**
         * Defaults are a 100×100 pixel box and a fully transparent placeholder;
         * setPlaceHolderImage ignores null, so the placeholder is never null when the span's
         * constructor sets its bounds.
         */
        private Drawable placeholder = new ColorDrawable(0x00000000);

        public Builder(String uri) {
            this.uri = uri;
        }

        /**
         * @param width  宽，像素
         * @param height 高，像素
         */
        public Builder setLayout(int width, int height) {
            this.width = width;
            this.height = height;
            return this;
        }

        public Builder setPlaceHolderImage(Drawable placeholder) {
            if (placeholder != null) {
                this.placeholder = placeholder;
            }
            return this;
        }

        public WrapDraweeSpan build() {
            return new WrapDraweeSpan(this);
        }
    }
}
