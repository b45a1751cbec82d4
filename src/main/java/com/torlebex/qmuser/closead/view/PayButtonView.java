/*
 * Offers two payment buttons, Alipay and WeChat, that show the same price and report taps to an
 * OnPayClickListener. Before the matching payment SDK is launched, the caller invokes startAliPay
 * or startWechatPay. That call marks the button selected, swaps its icon for a spinner and sets
 * the shared paying flag, and while the flag is set a second start only shows a toast. resetState
 * clears the selection, the spinners and the flag, so the caller must invoke it when a payment
 * ends before another payment can start.
 */
package com.torlebex.qmuser.closead.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.torlebex.qmsdk.tools.SetToast;
import com.torlebex.qmuser.R;

import unnamed.ClickUtil;

/**
 * 关闭广告支付按钮组合
 */
public class PayButtonView extends FrameLayout {
    public TextView aliMoneyView;
    public TextView wechatMoneyView;
    public ImageView aliIcon;
    public ImageView wechatIcon;
    public ProgressBar aliLoading;
    public ProgressBar wechatLoading;
    public LinearLayout aliPayLayout;
    public LinearLayout wechatPayLayout;

    private OnPayClickListener payClickListener;

    /**
     * Guard shared by both start methods. It is public, so outside code can read or clear it
     * directly.
     */
    public boolean paying = false;

    public PayButtonView(@NonNull Context context) {
        super(context);
        init(context);
    }

    public PayButtonView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public PayButtonView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    public void bindViews(View view){
        aliPayLayout = view.findViewById(R.id.ll_ali_pay);
        wechatPayLayout = view.findViewById(R.id.ll_wechat_pay);
        aliMoneyView = view.findViewById(R.id.tv_money_ali);
        wechatMoneyView = view.findViewById(R.id.tv_money_wechat);
        aliIcon = view.findViewById(R.id.icon_ali);
        wechatIcon = view.findViewById(R.id.icon_wechat);
        aliLoading = view.findViewById(R.id.ali_pay_sdk_loading);
        wechatLoading = view.findViewById(R.id.wechat_pay_sdk_loading);
    }

    /**
     * Views must be bound before the listeners are attached, because setClickListeners
     * dereferences the layout fields.
     */
    public void init(Context context){
        LayoutInflater inflater = LayoutInflater.from(context);
        View view = inflater.inflate(R.layout.common_pay_button_view,this,true);
        bindViews(view);
        setClickListeners(context);
    }

    /**
     * Each tap is dropped when ClickUtil.isFastClick() returns true or no listener is set. Taps
     * only report intent; they do not change the button state themselves.
     */
    public void setClickListeners(Context context){
        aliPayLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if(ClickUtil.isFastClick()){
                    return;
                }
                if(payClickListener == null){
                    return;
                }
                payClickListener.onAliPayClick();
            }
        });

        wechatPayLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if(ClickUtil.isFastClick()){
                    return;
                }
                if(payClickListener == null){
                    return;
                }
                payClickListener.onWechatPayClick();
            }
        });
    }

    /**
     * 位于拉起对应sdk之前的状态
     */
    public void resetState(){
        aliPayLayout.setSelected(false);
        wechatPayLayout.setSelected(false);
        aliIcon.setVisibility(VISIBLE);
        wechatIcon.setVisibility(VISIBLE);
        aliLoading.setVisibility(GONE);
        wechatLoading.setVisibility(GONE);
        paying = false;
    }

    /**
     * 拉起支付宝sdk之前调用，改变支付宝相关视图状态
     */
    public void startAliPay(){
        // A second start while a payment is running leaves the running button as it is and only
        // shows a toast.
        if(paying){
            SetToast.setToastStrShort(getContext(),"正在支付中..");
            return;
        }
        // Clearing first ensures that at most one button shows as selected with a spinner. It also
        // resets paying, which is why the flag is set again right after.
        resetState();
        paying = true;
        aliPayLayout.setSelected(true);
        aliIcon.setVisibility(GONE);
        aliLoading.setVisibility(VISIBLE);
    }

    /**
     * 拉起微信之前调用,改变微信布局相关状态
     */
    public void startWechatPay(){
        if(paying){
            SetToast.setToastStrShort(getContext(),"正在支付中..");
            return;
        }
        resetState();
        paying = true;
        wechatPayLayout.setSelected(true);
        wechatIcon.setVisibility(GONE);
        wechatLoading.setVisibility(VISIBLE);
    }

    /**
     * 设置对应文字价格
     */
    public void setPrice(@NonNull String price){
        // Both buttons are made visible again here even if they were hidden earlier, and both
        // always carry the same price text.
        wechatPayLayout.setVisibility(View.VISIBLE);
        aliPayLayout.setVisibility(View.VISIBLE);
        wechatMoneyView.setText(price);
        aliMoneyView.setText(price);
    }

    /**
     * 设置拉起支付回调
     */
    public void setPayButtonOnClickListener(OnPayClickListener listener){
        payClickListener = listener;
    }

    public interface OnPayClickListener{
        void onAliPayClick();
        void onWechatPayClick();
    }

}
