/*
 * A cover image that reserves a bottom strip as padding and draws a shadow drawable there, with
 * rounded, bordered corners. When PerformanceConfig.isLowConfig is true, the rounding, the shadow
 * bounds and the shadow drawing are all skipped, though the padding stays.
 */
package com.torlebex.qmres.imageview;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import androidx.core.content.ContextCompat;

import com.facebook.drawee.generic.GenericDraweeHierarchyBuilder;
import com.facebook.drawee.generic.RoundingParams;
import com.torlebex.qmres.R;
import com.torlebex.qmres.utils.PerformanceConfig;
import com.torlebex.qmutil.devices.KMScreenUtil;

/**
 * 封面通用控件，底部绘制阴影
 */
public class KMBookShadowImageView extends KMImageView {
    /**
     * Shadow strip height in px: sl_shadowRadius, 6dp by default, but 0 when the view is created
     * without attributes.
     */
    private int shadowRadius;
    private Rect drawRect;
    private Drawable shadowDrawable;

    public KMBookShadowImageView(Context context) {
        super(context);
        initView(context, null);
    }

    public KMBookShadowImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context, attrs);
    }

    public KMBookShadowImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context, attrs);
    }


    private void initView(Context context, AttributeSet attrs) {
        if (attrs != null) {
            // Reuses the KMShadowLayout styleable for its radius attribute.
            TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.KMShadowLayout);
            shadowRadius = (int) a.getDimension(R.styleable.KMShadowLayout_sl_shadowRadius,
                    KMScreenUtil.dpToPx(context, 6.0F));
            a.recycle();
        }
        // Bottom padding keeps the image content out of the strip the shadow covers.
        setPadding(0, 0, 0, shadowRadius);
        shadowDrawable = ContextCompat.getDrawable(context, R.drawable.book_shadow);


    }

    @Override
    public void customGenericDraweeHierarchyBuilder(GenericDraweeHierarchyBuilder builder) {

        if (!PerformanceConfig.isLowConfig) {

            // 6dp corners with a 0.5dp border in color_0a000000.
            RoundingParams roundingParams = new RoundingParams();
            roundingParams.setCornersRadius(KMScreenUtil.dpToPx(getContext(), 6.0F));
            roundingParams.setBorder(ContextCompat.getColor(getContext(), R.color.color_0a000000), KMScreenUtil.dpToPx(getContext(), 0.5f));
            builder.setRoundingParams(roundingParams);


        }

    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    public void onDraw(Canvas canvas) {
        // Drawn after the image so the shadow sits on the padding strip; its bounds come from
        // onSizeChanged.
        super.onDraw(canvas);
        if (PerformanceConfig.isLowConfig) {
            return;
        }
        shadowDrawable.draw(canvas);
    }

    @Override
    public void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (PerformanceConfig.isLowConfig) {
            return;
        }
        // Example: w=300, h=400, shadowRadius=18 gives Rect(0, 382, 300, 400).
        drawRect = new Rect(0, h - shadowRadius, w, h);
        shadowDrawable.setBounds(drawRect);
    }
}
