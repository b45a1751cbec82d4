/*
 * Two stacked pay buttons share one paying flag. A tap passes through startPaying, which sets the
 * flag and shows that button's spinner before the listener is called. Until resetLoading clears
 * the flag and both spinners, a tap on either button only shows a toast. The price is set once and
 * shown on both buttons.
 */
package com.torlebex.qmuser.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.torlebex.qmsdk.tools.SetToast;

/**
 * 去支付按钮：主按钮（微信支付）与次按钮（支付宝支付）。点击的按钮转入加载中，直到调用方
 * reset；加载中再点击只提示“正在支付中”。setOnlyAli(true) 时只留支付宝按钮。
 */
public class PayButtonView extends LinearLayout {
    private final PayItem primary;
    private final PayItem secondary;
    private OnPayButtonClickListener listener;
    /**
     * The loading button is disabled and takes no taps, so this flag is what stops a tap on the
     * other button during a payment.
     */
    private boolean paying;
    /**
     * Never null, because setPriceText maps null to empty, and PayItem.setPrice shows an empty
     * price as the bare name.
     */
    private String priceText = "";

    public interface OnPayButtonClickListener {

        /**
         * 点击主按钮（微信支付）
         */
        default void onPrimaryPayClick() {
            // By default the primary tap routes to onWechatPay, so a listener may override either
            // method; one that overrides onPrimaryPayClick skips onWechatPay unless it calls it.
            onWechatPay();
        }

        /**
         * 点击次按钮（支付宝支付）
         */
        default void onSecondaryPayClick() {
            onAliPay();
        }

        default void onWechatPay() {
        }

        default void onAliPay() {
        }
    }

    public PayButtonView(@NonNull Context context) {
        this(context, null);
    }

    public PayButtonView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        primary = new PayItem(context, "微信支付");
        secondary = new PayItem(context, "支付宝支付");
        addView(primary, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        addView(secondary, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        primary.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // startPaying runs before the listener check, so the flag and spinner are set even
                // with no listener; with the flag already set the listener is not called.
                if (startPaying(primary) && listener != null) {
                    listener.onPrimaryPayClick();
                }
            }
        });
        secondary.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (startPaying(secondary) && listener != null) {
                    listener.onSecondaryPayClick();
                }
            }
        });
    }

    /**
     * Returns false and toasts while a payment runs; otherwise claims the flag and puts only the
     * tapped button into loading.
     */
    private boolean startPaying(PayItem item) {
        if (paying) {
            SetToast.setToastStrShort(getContext(), "正在支付中..");
            return false;
        }
        paying = true;
        item.setLoading(true);
        return true;
    }

    public void setPayButtonOnClickListener(OnPayButtonClickListener listener) {
        this.listener = listener;
    }

    /**
     * 两个按钮上显示的价格
     */
    public void setPrice(String price) {
        setPriceText(price);
    }

    public void setPriceText(String price) {
        // Example: "6.00" shows "微信支付 ¥6.00" and "支付宝支付 ¥6.00"; null or "" shows only the two
        // names.
        priceText = price == null ? "" : price;
        primary.setPrice(priceText);
        secondary.setPrice(priceText);
    }

    public String getPriceText() {
        return priceText;
    }

    /**
     * 只允许支付宝支付时隐藏微信按钮
     */
    public void setOnlyAli(boolean onlyAli) {
        // Only the primary button is hidden; the secondary stays visible either way.
        primary.setVisibility(onlyAli ? GONE : VISIBLE);
    }

    /**
     * 支付结束（成功、失败或取消）后恢复两个按钮
     */
    public void resetLoading() {
        // Both buttons are reset because either one may be the one loading.
        paying = false;
        primary.setLoading(false);
        secondary.setLoading(false);
    }

    public void resetState() {
        resetLoading();
    }

    public void reset() {
        resetLoading();
    }

    public boolean isPaying() {
        return paying;
    }

    /**
     * 一个支付按钮：名称与价格，加载中时换成转圈
     */
    private static final class PayItem extends FrameLayout {
        private final TextView textView;
        private final ProgressBar progressBar;
        private final String name;

        PayItem(Context context, String name) {
            super(context);
            this.name = name;
            textView = new TextView(context);
            textView.setGravity(Gravity.CENTER);
            textView.setText(name);
            // 12dp of padding in pixels, e.g. 36 at density 3; the cast drops any fraction.
            int padding = (int) (12 * context.getResources().getDisplayMetrics().density);
            textView.setPadding(padding, padding, padding, padding);
            addView(textView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
            progressBar = new ProgressBar(context);
            progressBar.setVisibility(GONE);
            addView(progressBar, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        }

        void setPrice(String price) {
            textView.setText(price.isEmpty() ? name : name + " ¥" + price);
        }

        void setLoading(boolean loading) {
            textView.setVisibility(loading ? INVISIBLE : VISIBLE);
            progressBar.setVisibility(loading ? VISIBLE : GONE);
            // A disabled item takes no taps while its spinner shows.
            setEnabled(!loading);
        }
    }
}
