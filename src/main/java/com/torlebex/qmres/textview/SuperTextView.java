package com.torlebex.qmres.textview;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

import com.torlebex.qmres.R;

/**
 * A text view drawn on a rounded shape: solid colour, corner radius and stroke from its
 * attributes (stv_*), the solid colour changeable at run time. The shape is used once
 * setUseShape is called or a shape attribute is given; a gradient orientation of -1 (the
 * default) keeps the solid colour.
 */
public class SuperTextView extends AppCompatTextView {

    public final GradientDrawable shape = new GradientDrawable();
    public int solidColor;
    public int gradientOrientation = -1;
    public boolean useShape;

    public SuperTextView(Context context) {
        this(context, null);
    }

    public SuperTextView(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.textViewStyle);
    }

    public SuperTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        shape.setShape(GradientDrawable.RECTANGLE);
        if (attrs != null) {
            TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.SuperTextView);
            if (array.hasValue(R.styleable.SuperTextView_stv_solid)) {
                solidColor = array.getColor(R.styleable.SuperTextView_stv_solid, 0);
                shape.setColor(solidColor);
                useShape = true;
            }
            if (array.hasValue(R.styleable.SuperTextView_stv_corner)) {
                shape.setCornerRadius(array.getDimension(R.styleable.SuperTextView_stv_corner, 0));
                useShape = true;
            }
            if (array.hasValue(R.styleable.SuperTextView_stv_stroke_width)) {
                shape.setStroke(array.getDimensionPixelSize(R.styleable.SuperTextView_stv_stroke_width, 0),
                        array.getColor(R.styleable.SuperTextView_stv_stroke_color, 0));
                useShape = true;
            }
            array.recycle();
        }
        if (useShape) {
            setBackground(shape);
        }
    }

    public SuperTextView setUseShape() {
        useShape = true;
        setBackground(shape);
        return this;
    }

    public SuperTextView setShapeSolidColor(int color) {
        solidColor = color;
        shape.setColor(color);
        invalidate();
        return this;
    }

    /**
     * -1 keeps the solid colour; otherwise the GradientDrawable.Orientation of that ordinal.
     */
    public SuperTextView setShapeGradientOrientation(int orientation) {
        gradientOrientation = orientation;
        if (orientation >= 0 && orientation < GradientDrawable.Orientation.values().length) {
            shape.setOrientation(GradientDrawable.Orientation.values()[orientation]);
        } else {
            shape.setColor(solidColor);
        }
        invalidate();
        return this;
    }
}
