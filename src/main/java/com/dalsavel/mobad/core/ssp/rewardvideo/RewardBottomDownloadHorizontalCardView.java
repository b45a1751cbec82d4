/*
 * Bottom card for app download ads, built from a RewardDownloadView and a RewardPrivacyView in one
 * inflated layout. renderViewData passes the same response to both, with the download view in
 * portrait mode. A tap on the card body is reported to the hosting RewardVideoDspActivity as
 * clickAd with false. The download button inside reports its own clicks with true.
 */
package com.dalsavel.mobad.core.ssp.rewardvideo;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.dalsavel.mobad.R;
import com.dalsavel.mobad.entity.AdResponse;

/**
 * Description: 底部横向app下载展示样式
 */
public class RewardBottomDownloadHorizontalCardView extends FrameLayout implements View.OnClickListener, IRewardBottomViewRender {

    private Context mContext;
    private View bottomCardView;
    private RewardDownloadView downloadView;
    private RewardPrivacyView privacyView;

    public RewardBottomDownloadHorizontalCardView(@NonNull Context context) {
        this(context, null);
    }

    public RewardBottomDownloadHorizontalCardView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RewardBottomDownloadHorizontalCardView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.mContext = context;
        initView();
    }

    private void initView() {
        inflate(mContext, R.layout.km_adx_reward_bottom_card_download, this);
        privacyView = findViewById(R.id.reward_privacy_view);
        downloadView = findViewById(R.id.app_download_view);
        bottomCardView = findViewById(R.id.bottom_card_view);
        bottomCardView.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        int i = v.getId();
        // Only the card container is registered with this listener, so this check matches every
        // click that arrives.
        if (i == R.id.bottom_card_view) {
            if (getContext() instanceof RewardVideoDspActivity) {
                ((RewardVideoDspActivity) getContext()).clickAd(v, false);
            }
        }
    }

    @Override
    public void renderViewData(AdResponse adVideoEntity) {
        // False selects the dark title color used for portrait layouts.
        downloadView.renderViewData(adVideoEntity, false);
        privacyView.renderViewData(adVideoEntity);
    }

}
