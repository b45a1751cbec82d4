/*
 * Shows a floating image with a close control. bindFloat hides the whole view when the image URL
 * or the jump URL is empty, or when either child is missing. Otherwise it shows the view and keeps
 * the close control hidden until the image loads. A successful load reveals the control and, in
 * mustRead mode, reports one show event. Clicking close hides the view and reports a close event.
 * Here the jump URL is only checked for emptiness; clicks on the image come through
 * setViewClickListener.
 */
package com.torlebex.qmbook.ranking.view.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.torlebex.qmbook.R;
import com.torlebex.qmres.imageview.KMImageView;
import com.torlebex.qmutil.TextUtil;
import com.torlebex.qmutil.devices.KMScreenUtil;

import unnamed.StatisticsAgent;

/**
 * desc   : 年度榜单的悬浮视图
 */
public class YearRankFloatView extends LinearLayout {
    public KMImageView imageView;
    public View closeView;
    /**
     * This flag survives later bindFloat calls, so the show event is reported at most once per
     * view instance.
     */
    public boolean exposed = false;
    public int imageSize;

    public YearRankFloatView(@NonNull Context context) {
        super(context);
        initView(context);
    }

    public YearRankFloatView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public YearRankFloatView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    public final void initView(@NonNull Context context) {
        LayoutInflater.from(context).inflate(R.layout.year_rank_float_view, this);
        setOrientation(VERTICAL);
        closeView = findViewById(R.id.fl_close);
        imageView = findViewById(R.id.year_rank_img);
        // The image is requested as a square of this many pixels.
        imageSize = KMScreenUtil.getDimensPx(context, R.dimen.dp_70);
    }

    public void bindFloat(String img, String jumpUrl, boolean mustRead) {
        if (TextUtil.isEmpty(img) || TextUtil.isEmpty(jumpUrl) || imageView == null || closeView == null) {
            this.setVisibility(GONE);
            return;
        }
        // INVISIBLE keeps the close control's layout space while the image loads.
        closeView.setVisibility(INVISIBLE);
        this.setVisibility(VISIBLE);
        // On failure nothing happens, so the view stays visible without a close control.
        imageView.setImageURI(img, imageSize, imageSize, new KMImageView.LoadListener() {
            @Override
            public void onSuccess() {
                closeView.setVisibility(VISIBLE);
                // 曝光事件只上报一次
                if (mustRead && !exposed) {
                    exposed = true;
                    StatisticsAgent.onEvent("mustread_float_#_show");
                }
            }

            @Override
            public void onFailure() {
            }
        });
        // Each bind replaces the previous close listener.
        closeView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                YearRankFloatView.this.setVisibility(GONE);
                StatisticsAgent.onEvent("mustread_float_close_click");
            }
        });
    }

    public void setViewClickListener(View.OnClickListener listener) {
        // A null listener is ignored, so an existing listener is not cleared.
        if (imageView != null && listener != null) {
            imageView.setOnClickListener(listener);
        }
    }
}
