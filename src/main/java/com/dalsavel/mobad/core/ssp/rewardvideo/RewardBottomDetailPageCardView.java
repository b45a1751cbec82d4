/*
 * Bottom card that wraps a RewardDetailPageView showing an ad's icon, title and description.
 * Rendering is delegated to that inner view in portrait mode, so the title gets the dark color. A
 * tap on the card body reports a click to the hosting RewardVideoDspActivity with false. The inner
 * view's own button reports with true.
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
 * Description: 底部详情页展示样式
 */
public class RewardBottomDetailPageCardView extends FrameLayout implements View.OnClickListener, IRewardBottomViewRender {

    private Context mContext;
    private View bottomCardView;
    private RewardDetailPageView deatailView;

    public RewardBottomDetailPageCardView(@NonNull Context context) {
        this(context, null);
    }

    public RewardBottomDetailPageCardView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RewardBottomDetailPageCardView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.mContext = context;
        initView();
    }

    private void initView() {
        inflate(mContext, R.layout.km_adx_reward_bottom_card_webview, this);
        deatailView = findViewById(R.id.detail_page_view);
        bottomCardView = findViewById(R.id.bottom_card_view);
        // Only the card container is wired here; the inner detail view handles its own button.
        bottomCardView.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (getContext() instanceof RewardVideoDspActivity) {
            ((RewardVideoDspActivity) getContext()).clickAd(v, false);
        }
    }

    @Override
    public void renderViewData(AdResponse adVideoEntity) {
        deatailView.renderViewData(adVideoEntity, false);
    }
}
