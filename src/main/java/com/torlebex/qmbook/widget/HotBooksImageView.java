/*
 * Inflates a layout with three image views and sizes them to show book covers in one of three
 * shapes. Every constructor calls init, which looks up the three views and caches a content width,
 * a corner radius and a white rounding color. bindImages reads those cached values to choose a
 * size for the given type and load the URLs. Type "1" places up to three small covers side by
 * side; type "2" and any other value show only the left image and hide the other two.
 */
package com.torlebex.qmbook.widget;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;

import com.torlebex.qmbook.R;
import com.torlebex.qmres.imageview.KMImageView;
import com.torlebex.qmutil.TextUtil;
import com.torlebex.qmutil.devices.KMScreenUtil;

import java.util.List;

/**
 * 不同的热书动态的封面
 *
 */
public class HotBooksImageView extends ConstraintLayout {
    public KMImageView leftImage;
    public KMImageView centerImage;
    public KMImageView rightImage;
    /**
     * 封面的类型 1 三封面, 2 横封面,其他的都是单封面
     */
    public static final String TYPE_ONE = "1";
    public static final String TYPE_TWO = "2";
    public static final String TYPE_THREE = "3";

    public int contentWidth;
    public int roundingColor;
    public int roundingRadius;

    public HotBooksImageView(Context context) {
        super(context);
        init(context);
    }

    public HotBooksImageView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public HotBooksImageView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }
    /**
     * 展示 图书的封面
     */
    public void bindImages(List<String> imageList, String imageType) {
        // Returns without changes when TextUtil reports the list empty, or when init skipped
        // inflation because of a null context and the views are still null.
        if (TextUtil.isEmpty(imageList) || leftImage == null || centerImage == null || rightImage == null) {
            return;
        }
        int width;
        int height;
        boolean isTwoBook;
        if (TYPE_ONE.equals(imageType)) {
            isTwoBook = true;
            // Three covers share contentWidth minus two 4dp gaps: with contentWidth 1000 px and a
            // 12 px gap, width is (1000-24)/3 = 325 and height is 325*35/52 = 218 after integer
            // division.
            width = (contentWidth - 2 * KMScreenUtil.getDimensPx(getContext(), R.dimen.dp_4)) / 3;
            height = width * 35 / 52;
            // Here the radius goes only in the first and last corner arguments, with 0 in the
            // middle two; the other types pass the radius for all four.
            leftImage.setRoundingParams(roundingColor, roundingRadius, 0, 0, roundingRadius);
        } else if (TYPE_TWO.equals(imageType)) {
            isTwoBook = false;
            width = contentWidth;
            // A 16:9 banner, so contentWidth 1000 gives height 562.
            height = width * 9 / 16;
            leftImage.setRoundingParams(roundingColor, roundingRadius, roundingRadius, roundingRadius, roundingRadius);
        } else {
            isTwoBook = false;
            width = contentWidth;
            leftImage.setRoundingParams(roundingColor, roundingRadius, roundingRadius, roundingRadius, roundingRadius);
            // Any other type, including null, gives a square single cover.
            height = width;
        }
        int coverCount = imageList.size();
        ViewGroup.LayoutParams leftImageLayoutParams = leftImage.getLayoutParams();
        // The layout params are changed in place; the requestLayout at the end makes them take
        // effect.
        leftImageLayoutParams.width = width;
        leftImageLayoutParams.height = height;
        // The first URL is always loaded; the earlier empty check is what keeps get(0) in range.
        leftImage.setImageURI(imageList.get(0), width, height);
        if (isTwoBook) {
           if (coverCount > 1) {
               centerImage.setImageURI(imageList.get(1), width, height);
               ViewGroup.LayoutParams centerImageLayoutParams = centerImage.getLayoutParams();
               centerImageLayoutParams.width = width;
               centerImageLayoutParams.height = height;
               centerImage.setVisibility(View.VISIBLE);
           } else {
               // INVISIBLE rather than GONE, so an empty slot still takes layout space.
               centerImage.setVisibility(View.INVISIBLE);
           }
           if (coverCount > 2) {
               rightImage.setImageURI(imageList.get(2), width, height);
               ViewGroup.LayoutParams rightImageLayoutParams = rightImage.getLayoutParams();
               rightImageLayoutParams.width = width;
               rightImageLayoutParams.height = height;
               rightImage.setVisibility(View.VISIBLE);
           } else {
               rightImage.setVisibility(View.INVISIBLE);
           }
        } else {
            // GONE drops both extra slots from layout for single-image types.
            centerImage.setVisibility(View.GONE);
            rightImage.setVisibility(View.GONE);
        }
        requestLayout();
    }
    public final void init(Context context) {
        if (context == null) {
            // A null context returns before inflation, which leaves bindImages a no-op.
            return;
        }
        LayoutInflater.from(context).inflate(R.layout.hot_books_image_layout, this);
        leftImage = findViewById(R.id.left_image);
        centerImage = findViewById(R.id.center_image);
        rightImage = findViewById(R.id.right_image);
        // Uses the window width when the context is an Activity, otherwise the screen width, minus
        // 40dp; e.g. 1080 - 120 = 960 px. This class computes the value once and never recomputes
        // it.
        this.contentWidth = (context instanceof Activity ? KMScreenUtil.getPhoneWindowWidthPx((Activity) context) : KMScreenUtil.getScreenWidth(context)) - KMScreenUtil.getDimensPx(context, R.dimen.dp_40);
        this.roundingRadius = KMScreenUtil.getDimensPx(context, R.dimen.dp_2);
        this.roundingColor = ContextCompat.getColor(context, R.color.white);
    }
}
