/*
 * Hosts several ad item views in a flow layout and passes shared behaviour down to them. Each
 * constructor inflates the layout into this view and attaches a FlowLayoutManager. setupData sets
 * up one shared SwipeClickPolicy, binds read status for the flow layout and response, then hands
 * the policy to every item view. Play, stop and selection reach the items through forEachItem.
 * releaseResources empties the flow layout and resets the policy. onAdBound does nothing here.
 */
package com.torlebex.qmad.ui.viewstyle;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.util.Consumer;

import com.torlebex.qmad.R;
import com.torlebex.qmad.base.ExpressBaseAdView;
import com.torlebex.qmad.ui.viewstyle.insertcombination.InsertCombinationFlowLayout;
import com.torlebex.qmad.ui.viewstyle.insertcombination.InsertPageAdItemView;
import com.torlebex.qmad.ui.viewstyle.insertcombination.ReadStatusHolder;

import unnamed.FlowLayoutManager;
import unnamed.SwipeClickPolicy;

/**
 * 插页组合广告
 *
 */
public class InsertPageCombinationAdView extends ExpressBaseAdView {
    public static final String TAG = "InsertMultipleAd";

    //视图相关
    public ImageView reportView;
    public ImageView watchRewardVideoView;
    public ImageView directCloseView;
    public View adRegion;
    public InsertCombinationFlowLayout flowLayout;
    public FlowLayoutManager layoutManager;
    public boolean selected;

    /**
     * Cleared in releaseResources.
     */
    public boolean rendered;

    //swipe valid logic
    public SwipeClickPolicy swipeClickHelper = new SwipeClickPolicy();

    public InsertPageCombinationAdView(@NonNull Context context) {
        super(context);
        initViews();
    }

    public InsertPageCombinationAdView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public InsertPageCombinationAdView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    @Override
    public void setupViews() {
    }

    @Override
    public int getLayoutRes() {
        return R.layout.qmad_insert_multi_ad_layout;
    }

    @Override
    public void setupData() {
        // When qmAd is null, the fixed type "3" is passed instead of the ad's click-swipe type.
        swipeClickHelper.setup(adEntity, qmAd == null ? "3" : qmAd.getClickSwipeType());
        ReadStatusHolder.bind(getContext(), flowLayout, adResponse, adEntity);
        // This runs after ReadStatusHolder.bind, and only children present in flowLayout at this
        // moment receive the policy.
        forEachItem(new Consumer<InsertPageAdItemView>() {
            @Override
            public void accept(InsertPageAdItemView itemView) {
                itemView.setSwipeClickHelper(swipeClickHelper);
            }
        });

    }

    @Override
    public void releaseResources() {
        super.releaseResources();
        reportView.setOnClickListener(null);
        // Removing the items also means later forEachItem calls find nothing until new items are
        // added.
        flowLayout.removeAllViews();
        rendered = false;
        swipeClickHelper.reset();
    }

    @Override
    public void playVideo() {
        forEachItem(new Consumer<InsertPageAdItemView>() {
            @Override
            public void accept(InsertPageAdItemView itemView) {
                itemView.playVideo();
            }
        });
    }

    @Override
    public void stopVideo() {
        forEachItem(new Consumer<InsertPageAdItemView>() {
            @Override
            public void accept(InsertPageAdItemView itemView) {
                itemView.stopVideo();
            }
        });
    }

    @Override
    public void onAdBound() {}

    public void initViews() {
        // Inflating with this view as parent attaches the layout, so the findViewById calls below
        // search it.
        LayoutInflater.from(getContext()).inflate(getLayoutRes(), this);
        reportView = findViewById(R.id.ad_report);
        watchRewardVideoView = findViewById(R.id.ad_watch_reward_video);
        directCloseView = findViewById(R.id.ad_direct_close);
        adRegion = findViewById(R.id.ad_region);
        flowLayout = findViewById(R.id.qmad_flow_layout_ads);
        layoutManager = new FlowLayoutManager(1);
        flowLayout.setLayoutManager(layoutManager);
    }

    public void forEachItem(Consumer<InsertPageAdItemView> consumer) {
        // Children that are not InsertPageAdItemView are skipped.
        for (int n = 0; n < flowLayout.getChildCount(); n++) {
            View v = flowLayout.getChildAt(n);
            if (v instanceof InsertPageAdItemView) {
                consumer.accept(((InsertPageAdItemView) v));
            }
        }
    }

    @Override
    public void setSelected(boolean isSelected) {
        this.selected = isSelected;
        // With no SDK ad, only the flag is stored and the items are not updated.
        if (qmAd == null) {
            return;
        }
        //重置曝光时间为系统级时间
        if (isSelected) {
            // Selecting restarts the exposure timer at the current wall-clock time, while
            // deselecting leaves it unchanged.
            exposureStartTime = System.currentTimeMillis();
        }
        forEachItem(new Consumer<InsertPageAdItemView>() {
            @Override
            public void accept(InsertPageAdItemView itemView) {
                itemView.setSelected(isSelected);
            }
        });
    }

}
