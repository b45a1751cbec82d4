/*
 * Builds the third close-ad pager page. It inflates its layout into this ConstraintLayout and
 * wires two buttons: one returns the host activity to its first page, and the other opens a web
 * page whose URL comes from the app config store. Both handlers ignore rapid repeat taps through
 * FastClickChecker.
 */
package com.torlebex.qmuser.closead.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.torlebex.qmuser.R;

import unnamed.AppConfigStore;
import unnamed.FastClickChecker;
import unnamed.LoginNavigator;

/**
 * @Description  去广告右侧页面
 */
public class CloseAdRightView extends ConstraintLayout {
    public CloseAdActivity activity;
    public CloseAdRightView(@NonNull Context context) {
        super(context);
        // The activity is set only when the context is a CloseAdActivity; with any other context
        // it stays null and dismissAd does nothing.
        if (context instanceof CloseAdActivity) {
            activity = (CloseAdActivity) context;
        }
        initView();
    }

    public final void initView() {
        LayoutInflater.from(getContext()).inflate(R.layout.cell_close_ad_right,this);
        findViewById(R.id.tv_i_know).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (FastClickChecker.isFastClick()) {
                    return;
                }
                dismissAd();
            }
        });
        findViewById(R.id.tv_check_info).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (FastClickChecker.isFastClick()) {
                    return;
                }
                String rightInfo = AppConfigStore.getInstance().getRightInfoUrl();
                LoginNavigator.openWebPage(getContext(),rightInfo);
            }
        });
    }
    
    public final void dismissAd() {
        if (activity!=null){
            // Index 0 is the position CloseAdAdapter uses for the home page.
            activity.switchPage(0, false);
        }
    }
}
