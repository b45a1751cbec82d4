/*
 * Shows an end card that embeds a RewardDetailPageView with a close button on top. renderViewData
 * hands the whole response to that child with true as its second argument. A tap on the webview
 * container reports an ad click through RewardVideoDspActivity.clickAd(view, false), and close
 * calls closeEndCardPage. Both only happen when the view's context is that activity.
 */
package com.dalsavel.mobad.core.ssp.rewardvideo;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.dalsavel.mobad.R;
import com.dalsavel.mobad.entity.AdResponse;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

/**
 * 描述：H5EndCard样式View
 */
@NBSInstrumented
public class RewardEndCardDetailPageView extends FrameLayout implements View.OnClickListener, IRewardEndCardViewRender {

    /**
     * Kept from the constructor for inflation in initView.
     */
    private Context mContext;

    private ImageView mEndCardClose;
    private RewardDetailPageView rewardDetailView;


    public RewardEndCardDetailPageView(@NonNull Context context) {
        this(context, null);
    }

    public RewardEndCardDetailPageView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RewardEndCardDetailPageView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        mContext = context;
        initView();
    }

    private void initView() {
        // The layout is attached to this view, and it must contain the close, webview and
        // reward_detail_view ids looked up below.
        inflate(mContext, R.layout.km_adx_reward_endcard_webview, this);
        mEndCardClose = findViewById(R.id.qm_ad_reward_video_endcard_close);
        findViewById(R.id.qm_ad_reward_video_endcard_webview).setOnClickListener(this);
        // The cast assumes the layout declares a RewardDetailPageView under this id.
        rewardDetailView = (RewardDetailPageView) findViewById(R.id.reward_detail_view);
        mEndCardClose.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        NBSActionInstrumentation.onClickEventEnter(view, this);
        // Instrumentation enter and exit bracket each click, whether it matches one of the two ids
        // or not.
        if (view.getId() == R.id.qm_ad_reward_video_endcard_close) {
            if (getContext() instanceof RewardVideoDspActivity) {
                ((RewardVideoDspActivity) getContext()).closeEndCardPage();
            }
        } else if (view.getId() == R.id.qm_ad_reward_video_endcard_webview) {
            // The clicked container view is passed on, so the activity receives the view that was
            // tapped.
            if (getContext() instanceof RewardVideoDspActivity) {
                ((RewardVideoDspActivity) getContext()).clickAd(view, false);
            }
        }
        NBSActionInstrumentation.onClickEventExit();
    }

    @Override
    public void renderViewData(AdResponse response) {
        // All rendering is delegated to the child; this view keeps no copy of the response.
        rewardDetailView.renderViewData(response, true);
    }
}
