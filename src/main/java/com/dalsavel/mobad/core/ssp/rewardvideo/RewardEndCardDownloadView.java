/*
 * Shows a download-style end card made of a RewardPrivacyView and a RewardDownloadView with a
 * close button. renderViewData passes the same response to both children, privacy first, and the
 * download view receives true as an extra argument. A tap on the download container reports an ad
 * click through RewardVideoDspActivity.clickAd(view, false), and close calls closeEndCardPage,
 * each only when hosted by that activity.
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

@NBSInstrumented
public class RewardEndCardDownloadView extends FrameLayout implements View.OnClickListener  , IRewardEndCardViewRender{

    /**
     * Kept from the constructor so initView can inflate with it.
     */
    private Context mContext;

    private ImageView mEndCardClose;
    private RewardPrivacyView privacyView;
    private RewardDownloadView downloadView;


    public RewardEndCardDownloadView(@NonNull Context context) {
        this(context, null);
    }

    public RewardEndCardDownloadView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RewardEndCardDownloadView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        mContext = context;
        initView();
    }

    private void initView() {
        // Attaches the download layout to this view so the ids below resolve among its children.
        inflate(mContext, R.layout.km_adx_reward_endcard_download, this);
        privacyView = findViewById(R.id.reward_privacy_view);
        downloadView = findViewById(R.id.app_download_view);
        // Only the download container and the close button are given this listener; taps on the
        // privacy view are handled by its own onClick.
        findViewById(R.id.qm_ad_reward_video_endcard_download).setOnClickListener(this);
        mEndCardClose = findViewById(R.id.qm_ad_reward_video_endcard_close);
        mEndCardClose.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        NBSActionInstrumentation.onClickEventEnter(view, this);
        // The enter and exit instrumentation calls surround every click, so each one is reported
        // even when no id matches.
        if (view.getId() == R.id.qm_ad_reward_video_endcard_close) {
            if (getContext() instanceof RewardVideoDspActivity) {
                ((RewardVideoDspActivity) getContext()).closeEndCardPage();
            }
        } else if (view.getId() == R.id.qm_ad_reward_video_endcard_download){
            // Casting getContext only works when the activity is the direct context; otherwise the
            // click is dropped.
            if (getContext() instanceof RewardVideoDspActivity) {
                ((RewardVideoDspActivity) getContext()).clickAd(view, false);
            }
        }
        NBSActionInstrumentation.onClickEventExit();
    }

    @Override
    public void renderViewData(AdResponse response) {
        // Both children read the same response object. A null response reaches them unchanged, so
        // their own null handling applies.
        privacyView.renderViewData(response);
        downloadView.renderViewData(response, true);
    }
}
