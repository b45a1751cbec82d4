/*
 * Shows one wallpaper image as a rounded card with a loading spinner, both inflated from a layout
 * into this ConstraintLayout. Every constructor calls init, which skips inflation in edit mode, so
 * there imageView and progressBar stay null. setImageURI loads a non-empty URL and hides the
 * spinner either way, while setLoading shows or hides it directly. wallPaper only holds the item
 * for callers; the view does not read it.
 */
package com.torlebex.qmreader.reader.ui;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ProgressBar;

import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.torlebex.qmreader.R;
import com.torlebex.qmreader.bridge.BridgeManager;
import com.torlebex.qmreader.reader.config.WallPaper;
import com.torlebex.qmres.imageview.KMImageView;
import com.torlebex.qmutil.devices.KMScreenUtil;

/**
 * @description vip壁纸布局
 */
public class VipWallPaperView extends ConstraintLayout {

    public WallPaper wallPaper;

    //壁纸图片
    public KMImageView imageView;
    //加载框
    public ProgressBar progressBar;

    public int cornerRadius;

    public VipWallPaperView(Context context) {
        super(context);
        init(context);
    }

    public final void init(Context context) {
        // In the layout editor the view stays empty and no child is bound.
        if (isInEditMode()) {
            return;
        }
        cornerRadius = KMScreenUtil.getDimensPx(context, R.dimen.dp_17);
        View itemView = LayoutInflater.from(context).inflate(R.layout.reader_vip_wallpaper_layout, this);
        bindViews(itemView);
    }

    public final void bindViews(View itemView) {
        progressBar = itemView.findViewById(R.id.wallpaper_vip_progress);
        imageView = itemView.findViewById(R.id.wallpaper_vip_img);
        updateRounding();
    }

    public void updateRounding() {
        // padding holds a color, the night or day variant chosen by dark mode at call time, and is
        // passed with the same radius for all four corners; a later call picks up a changed mode.
        int padding = BridgeManager.getAppUserBridge().isDarkMode()
                ? getContext().getResources().getColor(R.color.reader_menu_pop_bg_color_night)
                : getContext().getResources().getColor(R.color.reader_menu_pop_bg_color);
        imageView.setRoundingParams(padding, cornerRadius, cornerRadius, cornerRadius, cornerRadius);
    }

    public void setImageURI(String url) {
        if (!TextUtils.isEmpty(url)) {
            imageView.setImageURI(url);
        }
        // The spinner is hidden even when the URL is empty and nothing loads.
        progressBar.setVisibility(View.GONE);
    }

    public VipWallPaperView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public VipWallPaperView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    public WallPaper getWallPaper() {
        return wallPaper;
    }

    public void setWallPaper(WallPaper wallPaper) {
        this.wallPaper = wallPaper;
    }

    public void setLoading(boolean loading) {
        progressBar.setVisibility(loading ? View.VISIBLE : View.GONE);
    }
}
