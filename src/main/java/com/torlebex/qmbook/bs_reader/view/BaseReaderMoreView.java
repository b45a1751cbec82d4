/*
 * Base view for one entry in the reader's "more" panel, which inflates its own layout and keeps
 * the icon and title views found in it. Subclasses supply the day and night icon resources.
 * bindContent sets the title and picks the icon and text color for the current mode. Clicks pass a
 * fast-click check before reaching the listener.
 */
package com.torlebex.qmbook.bs_reader.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;

import com.torlebex.qmbook.R;

import unnamed.ClickUtil;
import unnamed.VipHelper;

public abstract class BaseReaderMoreView extends ConstraintLayout {
    /**
     * 点击监听
     */
    public VipHelper.ClickListener listener;
    /**
     * 图标
     */
    public final ImageView iconView;
    /**
     * 文字标题
     */
    public final TextView titleView;
    /**
     * 文字颜色
     */
    public final int normalColor;
    public final int nightColor;

    public BaseReaderMoreView(@NonNull Context context) {
        super(context);
        // With a root and attachToRoot true, inflate returns this layout itself, so the lookups
        // below search inside this view.
        View inflate = LayoutInflater.from(context)
                .inflate(R.layout.reader_more_item_layout, this, true);
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // A click that ClickUtil reports as too fast after the last one is dropped.
                if (ClickUtil.isFastClick()) {
                    return;
                }
                // The listener may be set after construction, through setListener or the public
                // field; until then clicks do nothing.
                if (listener != null) {
                    listener.onClick();
                }
            }
        });
        iconView = inflate.findViewById(R.id.iv_img);
        titleView = inflate.findViewById(R.id.tv_title);
        // Both colors are resolved once here, so bindContent only has to apply them.
        normalColor = ContextCompat.getColor(getContext(), R.color.color_666666);
        nightColor = ContextCompat.getColor(getContext(), R.color.color_ffffff);
    }

    /**
     * @return 白天模式图标样式
     */
    public abstract int getNormalRes();

    /**
     * @return 夜间模式图标样式
     */
    public abstract int getNightRes();


    /**
     * @param isNight 是否夜间模式
     * @param title   标题
     */
    public void bindContent(boolean isNight, String title) {
        // Binding is skipped entirely if either view was not found in the inflated layout.
        if (iconView != null && titleView != null) {
            titleView.setText(title);
            // The icon and text color are switched together, so they never mix day and night
            // styles.
            if (isNight) {
                iconView.setImageResource(getNightRes());
                titleView.setTextColor(nightColor);
            } else {
                iconView.setImageResource(getNormalRes());
                titleView.setTextColor(normalColor);
            }
        }
    }

    public void setListener(VipHelper.ClickListener listener) {
        this.listener = listener;
    }
}
