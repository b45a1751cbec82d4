/*
 * Builds a bottom ad from two equal-width item views, each showing one ad from the same response
 * package. bindData stores the package and entity, then runs setupData, setupViews and onAdBound
 * in that order. setupData inflates the layout and creates the two children only once, and it
 * wires the two close buttons. setupViews then hands each child a one-ad package, and onAdBound
 * marks the whole view visible. setupViews reads the children out of adContainer, so it cannot run
 * before the first setupData.
 */
package com.torlebex.qmad.ui.viewstyle.bottomcombination;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.torlebex.qmad.R;
import com.torlebex.qmad.base.ExpressBaseAdView;
import com.torlebex.qmad.qmsdk.model.AdEntity;
import com.torlebex.qmutil.TextUtil;

import java.util.ArrayList;
import java.util.List;

import unnamed.AdManager;
import unnamed.AdResponseList;
import unnamed.AdResponsePackage;
import unnamed.AdResponseWrapper2;
import com.torlebex.qmad.utils.AdUtil;
import unnamed.ClickUtil;

public class BottomCombinationAdView extends ExpressBaseAdView {

    public View              rootView;
    public boolean           inflated = false;
    public ImageView         nativeCloseView;
    public ImageView         directCloseView;
    public LinearLayout      adContainer;

    public BottomCombinationAdView(@NonNull Context context) {
        super(context);
    }

    public BottomCombinationAdView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public BottomCombinationAdView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }


    @Override
    public void bindData(@NonNull AdResponsePackage responsePackage, AdEntity adEntity) {
        // The fields must be set before setupData and setupViews run, because the click listeners
        // and the child binding read adResponse and adEntity.
        adResponse = responsePackage;
        this.adEntity = adEntity;
        setupData();
        setupViews();
        onAdBound();
    }

    @Override
    public void setupViews() {
        // If there is no package or its list is empty, the children stay unbound.
        if (adResponse == null || TextUtil.isEmpty(adResponse.getAdList())) {
            return;
        }

        List<AdResponseWrapper2> responseList = adResponse.getAdList();
        // This view needs at least two ads. With one ad nothing is bound, and any ads after the
        // second are ignored.
        if (responseList.size() < 2) {
            return;
        }

        // Only the first video or live item may play. For example, [video, video] gives true then
        // false, and [image, live] gives false then true.
        boolean hasUsedVideoSlot = false;
        for (int i = 0; i < 2; i++) {
            // The cast expects the factory to have produced BottomSingleItemAdView instances in
            // createChildView.
            BottomSingleItemAdView itemAdView = (BottomSingleItemAdView) adContainer.getChildAt(i);

            AdResponseWrapper2 adItem = responseList.get(i);
            List<AdResponseWrapper2> singleItemList = new ArrayList<>();
            singleItemList.add(adItem);

            boolean enablePlayVideo = (adItem.isVideo() || adItem.isLive()) && !hasUsedVideoSlot;
            if (enablePlayVideo) {
                hasUsedVideoSlot = true;
            }

            AdResponseList wrapAdResponse = new AdResponseList(singleItemList);
            // Each child gets its own one-item list. i == 0 flags the left child, which is the
            // only one that reports render statistics.
            itemAdView.bindItem(wrapAdResponse, adEntity, enablePlayVideo, i == 0);
        }
    }


    @Override
    public int getLayoutRes() {
        return R.layout.layout_bottom_combination_ad;
    }

    @Override
    public void setupData() {
        // The guard stops a repeated bindData from inflating the layout again and adding two more
        // children. The listeners below are still set on every call, each replacing the previous
        // one.
        if (!inflated) {
            inflated = true;
            // With attachToRoot set to true, inflate returns this view itself, so rootView is this
            // container.
            rootView = LayoutInflater.from(context).inflate(getLayoutRes(), this, true);
            initViews();

            for (int i = 0; i < 2; i++) {
                // 实例化两条 广告view
                ExpressBaseAdView view = createChildView();
                adContainer.addView(view);
            }
        }
        nativeCloseView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Rapid repeat taps are dropped.
                if (ClickUtil.isFastClick()) {
                    return;
                }
                // adResponse is read when the click happens, so the most recently bound package is
                // used.
                AdUtil.handleAdClick(context, true, true, true, false,adResponse.getResponseData());
            }
        });

        //设置直接关闭按钮点击事件
        directCloseView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (adEntity != null) {
                    // A close click is reported only once an entity has been bound.
                    AdManager.getInstance().getFactory().reportCloseClick(adEntity.getAdUnitId(),adEntity.getScene());
                }
            }
        });
    }

    @Override
    public void onAdBound() {
        onAdVisible();
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        releaseResources();
    }

    @Override
    public void playVideo() {

    }

    @Override
    public void stopVideo() {

    }

    /**
     * This needs rootView, so it can only run after inflation in setupData.
     */
    public final void initViews() {
        adContainer = rootView.findViewById(R.id.ll_ad_container);
        nativeCloseView = rootView.findViewById(R.id.iv_ad_native_close);
        directCloseView = rootView.findViewById(R.id.iv_ad_direct_close);
    }

    public final ExpressBaseAdView createChildView() {
        ExpressBaseAdView view = (ExpressBaseAdView) AdManager.getInstance().getFactory().getView(getContext(), 25);
        // A width of 0 with weight 1 makes the two children split the row evenly.
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(0,
                ViewGroup.LayoutParams.MATCH_PARENT);
        layoutParams.weight = 1;
        view.setLayoutParams(layoutParams);
        return view;
    }

}
