/*
 * Lets the user pick WeChat or Alipay by tapping one of two rows, which shows a check mark on the
 * chosen row. The choice is kept as the string "wxpay" or "alipay", and getSelectedPayType returns
 * it. WeChat is the selection right after construction. setOnlyWxPay can hide the Alipay row and
 * force the WeChat choice.
 */
package com.torlebex.qmuser.closead.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.torlebex.qmuser.R;

import unnamed.ClickUtil;

/**
 * 关闭广告选择支付方式组合
 */
public class PayTypeSelectView extends ConstraintLayout {

    private View wechatCheck;
    private View aliCheck;
    public ConstraintLayout aliPayLayout;

    /**
     * Starts false. Writing it directly bypasses the view and selection updates that setOnlyWxPay
     * performs.
     */
    public boolean onlyWxPay;

    private String selectedPayType;

    public PayTypeSelectView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public String getSelectedPayType(){
        return selectedPayType;
    }

    public void init(Context context){
        View view  = LayoutInflater.from(context).inflate(R.layout.pay_type_select_view,this,true);
        bindViews(view);
    }

    public final void bindViews(View view){
        wechatCheck = view.findViewById(R.id.iv_wechat_check);
        aliCheck = view.findViewById(R.id.iv_ali_check);
        aliPayLayout = view.findViewById(R.id.cl_ali_pay);
        View  wechatPayLayout = view.findViewById(R.id.cl_wechat_pay);
        wechatPayLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if(ClickUtil.isFastClick()){
                    return;
                }
                // Tapping the row that is already selected does nothing; the same holds for the
                // Alipay row below.
                if("wxpay".equals(selectedPayType)){
                    return;
                }
                wechatCheck.setVisibility(VISIBLE);
                aliCheck.setVisibility(GONE);
                selectedPayType = "wxpay";
            }
        });

        view.findViewById(R.id.cl_ali_pay).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if(ClickUtil.isFastClick()){
                    return;
                }
                if("alipay".equals(selectedPayType)){
                    return;
                }
                wechatCheck.setVisibility(GONE);
                aliCheck.setVisibility(VISIBLE);
                selectedPayType = "alipay";
            }
        });
        // Set after the listeners are attached. Every later change comes through the two row
        // clicks or setOnlyWxPay.
        selectedPayType = "wxpay";
    }

    /**
     * 设置是否只能使用微信支付
     */
    public void setOnlyWxPay(boolean onlyWxPay){
        // XOR makes the call act only when the value actually changes, so repeated calls with the
        // same value leave the current choice alone. In both directions the check mark returns to
        // WeChat. Turning the restriction off keeps selectedPayType as "wxpay", since the Alipay
        // row was hidden while it was on.
        if(onlyWxPay ^ this.onlyWxPay){
            this.onlyWxPay = onlyWxPay;
            wechatCheck.setVisibility(VISIBLE);
            aliCheck.setVisibility(GONE);
            if(this.onlyWxPay){
                selectedPayType = "wxpay";
                aliPayLayout.setVisibility(GONE);
            }else{
                aliPayLayout.setVisibility(VISIBLE);
            }
        }
    }
}
