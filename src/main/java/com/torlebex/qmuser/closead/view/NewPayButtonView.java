/*
 * Shows a pay price and, when the original price is higher, a savings line beneath it, plus a
 * loading indicator that is toggled separately. Prices arrive as text. Both the discount check and
 * the savings amount are worked out by parsing that text as floats, and any text that fails to
 * parse simply hides the savings line.
 */
package com.torlebex.qmuser.closead.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.torlebex.qmuser.R;
import com.torlebex.qmutil.TextUtil;

/**
 * 关闭广告金额及按钮组合
 */
public class NewPayButtonView extends FrameLayout {
    public ProgressBar loadingBar;
    public TextView priceView;
    public TextView subPriceView;

    public NewPayButtonView(@NonNull Context context) {
        super(context);
        initView(context);
    }

    public NewPayButtonView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public NewPayButtonView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    public void bindViews(View view){
        loadingBar = view.findViewById(R.id.pay_loading);
        priceView = view.findViewById(R.id.tv_price);
        subPriceView = view.findViewById(R.id.tv_sub_price);
    }

    /**
     * Returns original minus paid, formatted to two decimals in the device's default locale; for
     * example "30" and "25.5" give "4.50". Any parse failure, including null input, yields an
     * empty string.
     */
    @SuppressLint("DefaultLocale")
    public final String calculateDiscount(String originalPrics,String payPrice){
        try{
            float money = Float.parseFloat(originalPrics) - Float.parseFloat(payPrice);
            return String.format("%.2f",money);
        }catch (Exception e){
            return "";
        }
    }

    /**
     * True only when both strings parse and the original is strictly greater. Equal prices or
     * unparsable text give false.
     */
    public final boolean isDiscounted(String payPrice,String originalPrice){
        boolean res = false;
        try {
            float finalPrice = Float.parseFloat(payPrice);
            float origin = Float.parseFloat(originalPrice);
            res = origin > finalPrice;
        }catch (Exception e){
            //do nothing
        }
        return res;
    }

    public void initView(Context context){
        View view  = LayoutInflater.from(context).inflate(R.layout.new_pay_button_view,this,true);
        bindViews(view);
    }

    /**
     * 设置文本及tip
     */
    public void setPrices(@NonNull String priceText,String originPriceText){
        priceView.setText(priceText);
        // The savings line needs a non-empty original, an actual discount and a formattable
        // difference. For example, price "25" with original "30" shows "(已省5.00元)". Otherwise the
        // line is hidden, so a value from an earlier call does not stay visible.
        if(TextUtil.isNotEmpty(originPriceText) && isDiscounted(priceText,originPriceText)
        && TextUtil.isNotEmpty(calculateDiscount(originPriceText,priceText))){
            subPriceView.setText(TextUtil.appendStrings("(已省",calculateDiscount(originPriceText,priceText),"元)"));
            subPriceView.setVisibility(VISIBLE);
        }else{
            subPriceView.setVisibility(GONE);
        }
    }

    /**
     * 设置loading状态
     */
    public void setLoading(boolean loading){
        loadingBar.setVisibility(loading ? VISIBLE : GONE);
    }
}
