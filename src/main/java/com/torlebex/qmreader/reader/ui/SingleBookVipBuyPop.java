package com.torlebex.qmreader.reader.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.torlebex.qmreader.R;
import com.torlebex.qmres.imageview.KMImageView;
import com.torlebex.qmutil.TextUtil;
import com.torlebex.qmutil.devices.KMScreenUtil;

/**
 * Bottom pop of the single-book purchase: the book's cover, the offer, a "look" button that leads
 * to the purchase and a close button. The two buttons report to the listener set with
 * setClickListener.
 */
public class SingleBookVipBuyPop extends LinearLayout {
    public KMImageView iconView;
    public View closeView;
    public View lookView;
    public int iconWidth;
    public int iconHeight;

    public SingleBookVipBuyPop(@NonNull Context context) {
        this(context, null);
    }

    public SingleBookVipBuyPop(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SingleBookVipBuyPop(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        int padding = KMScreenUtil.dpToPx(context, 16);
        setPadding(padding, padding, padding, padding);
        setBackgroundColor(0xFFFFFFFF);
        LayoutInflater.from(context).inflate(R.layout.reader_single_book_vip_pop, this);
        iconView = findViewById(R.id.single_vip_icon);
        closeView = findViewById(R.id.single_vip_close);
        lookView = findViewById(R.id.single_vip_look);
        iconWidth = KMScreenUtil.dpToPx(context, 36);
        iconHeight = KMScreenUtil.dpToPx(context, 48);
    }

    public void setClickListener(OnClickListener listener) {
        closeView.setOnClickListener(listener);
        lookView.setOnClickListener(listener);
    }

    /**
     * Shows the book's cover; an empty link leaves the icon as it is.
     */
    public void setIconUri(String uri) {
        if (TextUtil.isNotEmpty(uri)) {
            iconView.setImageURI(uri, iconWidth, iconHeight);
        }
    }
}
