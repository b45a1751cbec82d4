/*
 * Provides the interstitial ad container view. It inflates the interstitial layout into itself,
 * sets a fixed view id and caches the back button and notch-margin views for subclasses.
 * obtainInstance reuses a pooled view when the pool has one and binds the ad cache entity to it.
 * The lifecycle and ad hooks are empty here and are meant to be overridden.
 */
package com.torlebex.qmad.ui;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.torlebex.qmad.R;
import com.torlebex.qmad.model.entity.AdCacheViewEntity;

import unnamed.AdViewManager;

/**
 * 插屏广告基类
 */
public class AdInterstitialContainerViewGroup extends BaseAdContainerView {

    public final String logTag = "AdInterstitialContainerViewGroup";
    public View bangMarginView; // 刘海屏适配

    public static ViewGroup obtainInstance(Activity activity, AdCacheViewEntity adCacheViewEntity) {
        // Asks the pool for type 8; on a miss a new view is built for the activity, and in both
        // cases the entity is set before returning.
        AdInterstitialContainerViewGroup viewGroup = (AdInterstitialContainerViewGroup) AdViewManager.getInstance().getPool().getView(activity, 8);
        if (viewGroup == null) {
            viewGroup = new AdInterstitialContainerViewGroup(activity);
        }
        viewGroup.setAdCacheViewEntity(adCacheViewEntity);
        return viewGroup;
    }

    /**
     * Each constructor calls initView, so an overriding initView runs before the subclass's own
     * field initializers and constructor body.
     */
    public AdInterstitialContainerViewGroup(@NonNull Context context) {
        super(context);
        initView();
    }

    //返回按钮
    public TextView backTextView;
    public ImageView backIconView;
    public ViewGroup backContainer;

    @Override
    public void initView() {
        // Passing this as the root attaches the layout to this view, so content is this container
        // and the lookups below search its children.
        View content = LayoutInflater.from(getContext()).inflate(R.layout.reader_ad_insert_interstitial_content, this);
        this.setId(R.id.reader_ad_viewgroup_container);
        bangMarginView = content.findViewById(R.id.view_margin_screen_bang);
        backContainer = content.findViewById(R.id.fl_back);
        backTextView = content.findViewById(R.id.tv_back);
        backIconView = content.findViewById(R.id.iv_back);
    }

    public AdInterstitialContainerViewGroup(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public AdInterstitialContainerViewGroup(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    @Override
    public void onResume() {

    }

    @Override
    public void onPause() {

    }

    @Override
    public void onAdShown() {

    }

    @Override
    public void onAdClosed() {

    }
}
