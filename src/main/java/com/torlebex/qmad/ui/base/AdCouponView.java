/*
 * Coupon card whose layout variant is picked once at construction from an XML attribute.
 * bindCoupon then makes the card visible and fills in the amount, a description chosen by the
 * use-condition code, and the validity range.
 */
package com.torlebex.qmad.ui.base;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.torlebex.qmad.R;

/**
 * 优惠劵样式
 *
 */

public class AdCouponView extends FrameLayout {
    public TextView amountText;
    public TextView descText;
    public TextView timeText;
    public TextView actText;

    /**
     * 0 selects ad_coupon_info and any other value selects the _sp layout. The test is only
     * against 0, so any non-zero value, not only STYLE_SP, picks the alternate layout.
     */
    public int layoutStyle;
    public static final int STYLE_SP = 1;

    public AdCouponView(@NonNull Context context) {
        super(context);
        initView(context, null, 0);
    }

    public AdCouponView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView(context, attrs, 0);
    }

    public AdCouponView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context, attrs, defStyleAttr);
    }

    public final void initView(Context context, AttributeSet attrs, int defStyleAttr) {
        // Only the XML constructors pass attributes, so a card created in code always uses style
        // 0. The attribute is read from the AdPrivacyInfoView styleable.
        if (attrs != null) {
            TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.AdPrivacyInfoView);
            layoutStyle = typedArray.getInt(R.styleable.AdPrivacyInfoView_customer_layout_style, 0);
            typedArray.recycle();
        }
        View view = null;
        if (layoutStyle == 0) {
            view = LayoutInflater.from(getContext()).inflate(R.layout.ad_coupon_info, this, true);
        } else {
            view = LayoutInflater.from(getContext()).inflate(R.layout.ad_coupon_info_sp, this, true);
        }
        // The views are looked up on the inflated root, which is this view because attachToRoot is
        // true.
        amountText = (TextView) view.findViewById(R.id.ad_live_money);
        descText = (TextView) view.findViewById(R.id.ad_live_money_desc);
        timeText = (TextView) view.findViewById(R.id.ad_live_time);
        actText = (TextView) view.findViewById(R.id.ad_live_act);
    }

    public void bindCoupon(String amount, String useCond, String beginTime, String endTime) {
        setVisibility(VISIBLE);
        amountText.setText("¥ " + amount);
        // Only the code "26" gives the threshold-discount text. Any other value, including null,
        // gives the no-threshold text. For example, bindCoupon("10","26","a","b") shows "¥ 10",
        // the threshold text and "有效期:a~b".
        if ("26".equals(useCond)) {
            descText.setText("满减优惠券");
        } else {
            descText.setText("无门槛优惠券");
        }
        timeText.setText("有效期:" + beginTime + "~" + endTime);
    }
}
