/*
 * Builds a one-line coupon row in code and fills it from a CouponEntity through bindCoupon.
 */
package com.torlebex.qmuser.closead.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.torlebex.qmuser.closead.model.entity.CouponEntity;

/**
 * 免广告页的优惠券一行：活动标题，以及用券后的价格；没有券时只显示标题（提示无可用优惠券）
 */
public class VipCouponView extends LinearLayout {
    private final TextView titleView;
    private final TextView priceView;

    public VipCouponView(@NonNull Context context) {
        this(context, null);
    }

    public VipCouponView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        titleView = new TextView(context);
        priceView = new TextView(context);
        // A width of 0 with weight 1 lets the title take all the space the price does not use,
        // which keeps the price at the right edge.
        addView(titleView, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        addView(priceView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
    }

    public void bindCoupon(CouponEntity coupon) {
        // A null coupon blanks both texts, so a reused view shows no stale coupon.
        if (coupon == null) {
            titleView.setText("");
            priceView.setText("");
            return;
        }
        titleView.setText(coupon.getActivity_title() == null ? "" : coupon.getActivity_title());
        // Both the coupon number and the final price must be non-empty. For example, coupon_no
        // "A1" with final_price "9.9" shows "券后¥9.9", while a missing number shows the no-coupon
        // text even when a price is present.
        if (TextUtils.isEmpty(coupon.getCoupon_no()) || TextUtils.isEmpty(coupon.getFinal_price())) {
            priceView.setText("暂无可用优惠券");
        } else {
            priceView.setText("券后¥" + coupon.getFinal_price());
        }
    }
}
