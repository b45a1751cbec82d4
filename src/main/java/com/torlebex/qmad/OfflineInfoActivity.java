/*
 * Shows a full-screen information panel that slides up from the bottom, with an empty title, no
 * loading view and no data to load. createSuccessView inflates the layout and swaps in night
 * backgrounds and images when night mode is on. The close button, the finish_view area and the
 * back key all go through closeWithAnimation, which finishes the activity with a slide-down
 * transition unless the click comes too soon after the last one. initKMNightShadow creates the
 * helper that setDayNightChangedListener hooks, so the navigation bar colour follows later day and
 * night changes.
 */
package com.torlebex.qmad;

import android.graphics.Color;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.Nullable;
import androidx.core.content.res.ResourcesCompat;

import com.torlebex.qmsdk.app.nightmodel.KMNightShadowHelper;
import com.torlebex.qmsdk.base.ui.BaseProjectActivity;

import unnamed.AppContextHolder;
import unnamed.BookConfigManager;
import unnamed.ClickUtil;
import unnamed.EventObservable;

public class OfflineInfoActivity extends BaseProjectActivity {

    /**
     * Null until initKMNightShadow runs; while it is null, setDayNightChangedListener attaches
     * nothing.
     */
    public KMNightShadowHelper nightShadowHelper;

    @Nullable
    @Override
    public View createSuccessView() {
        View success_view = LayoutInflater.from(this).inflate(R.layout.activity_ad_offline_info, null);
        // Only night mode replaces the resources; in day mode the layout's own background and
        // image are kept.
        if(BookConfigManager.getInstance().isNightMode()){
            success_view.findViewById(R.id.ad_offline_info)
                    .setBackground(ResourcesCompat.getDrawable(OfflineInfoActivity.this.getResources(), R.drawable.qmskin_shape_round_bg_tl_tr_12dp, null));
            ((ImageView)success_view.findViewById(R.id.activity_ad_offline_info))
                    .setImageResource(R.drawable.ad_offline_panel_night);
        }
        success_view.findViewById(R.id.activity_ad_offline_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                closeWithAnimation();
            }
        });
        // Tapping finish_view also closes the panel.
        success_view.findViewById(R.id.finish_view).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                closeWithAnimation();
            }
        });
        return success_view;
    }


    @Override
    public String getTitleBarName() {
        return "";
    }

    @Override
    public boolean isNeedLoadCreateView() {
        return false;
    }

    @Override
    public boolean isActivityLoadingEnable() {
        return false;
    }

    @Override
    public void initData() {
        // Makes the status bar transparent, then configures sliding-back, which must follow
        // super.initSlidingPaneBack so the pane exists.
        setStatusBarColor(OfflineInfoActivity.this.getWindow(), Color.TRANSPARENT);
        initSlidingPaneBack();
    }

    @Override
    public void initSlidingPaneBack() {
        // The superclass sets up mSlidingPaneLayout, so this call must come before the settings
        // below.
        super.initSlidingPaneBack();
        mSlidingPaneLayout.setSwipeMode(4);
        mSlidingPaneLayout.setEdgeTrackingEnabled(4);
        mSlidingPaneLayout.setTranslucentAble(false);
    }

    @Override
    public void inject() {

    }

    @Override
    public void initKMNightShadow() {
        nightShadowHelper = KMNightShadowHelper.create(this, BookConfigManager.getInstance()
                .isNightShadowEnabled(AppContextHolder.getContext()));
    }

    @Override
    public void onLoadData() {

    }

    public final void closeWithAnimation() {
        // If the click is judged too fast, nothing happens and the panel stays open.
        if (!ClickUtil.isFastClick()) {
            finish();
            overridePendingTransition(R.anim.slide_bottom_in_200, R.anim.slide_bottom_out_alpha_300);
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Applies the slide-in transition when the panel opens.
        overridePendingTransition(R.anim.slide_bottom_in_200, R.anim.slide_bottom_out_300);
        // Colours the navigation bar for the current mode and registers the listener. The same
        // block appears in setNavigationBarColor.
        if(isBavBarInterestedToDayNight()){
            this.setNightNavBarColor(EventObservable.getInstance().isNightMode());
            setDayNightChangedListener();
        }
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // The transition is applied again on destroy, after the one already set in
        // closeWithAnimation.
        overridePendingTransition(R.anim.slide_bottom_in_200, R.anim.slide_bottom_out_300);

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is always consumed, returning true even when the fast-click guard keeps the panel
        // open.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            closeWithAnimation();
            return true;
        } else {
            boolean ret = false;
            // Other keys go to the superclass; any exception is printed, and false is returned as
            // not handled.
            try{
                ret = super.onKeyDown(keyCode, event);
            }catch (Exception e){
                e.printStackTrace();
            }
            return ret;
        }
    }

    public void setDayNightChangedListener(){
        if(nightShadowHelper != null) {
            nightShadowHelper.setDayNightListener(new KMNightShadowHelper.OnDayNightChangedListener() {
                @Override
                public void onDayNightChanged(boolean isNight) {
                    setNightNavBarColor(isNight);
                }
            });
        }
    }

    @Override
    public void setNavigationBarColor(){
        if(isBavBarInterestedToDayNight()){
            this.setNightNavBarColor(EventObservable.getInstance().isNightMode());
            setDayNightChangedListener();
        }
    }
}
