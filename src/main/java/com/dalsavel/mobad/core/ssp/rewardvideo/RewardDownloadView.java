/*
 * App download block with an icon, title, description and submit button, laid out like the detail
 * block but without a button field. renderViewData loads the icon, picks a white title for
 * landscape or a dark one otherwise, then sets the texts. With no response or no ad entity it does
 * nothing. The submit button reports a click to the hosting RewardVideoDspActivity through clickAd
 * with true.
 */
package com.dalsavel.mobad.core.ssp.rewardvideo;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.dalsavel.mobad.R;
import com.dalsavel.mobad.entity.AdResponse;
import com.dalsavel.mobad.entity.AdSelfOperateEntity;
import com.dalsavel.mobad.imageloader.ImageLoader;
import com.torlebex.qmutil.devices.KMScreenUtil;

/**
 * Description: app下载视图
 */
public class RewardDownloadView extends FrameLayout implements View.OnClickListener {

    private ImageView mBannerImageView;
    private TextView mBannerTitle;
    private TextView mBannerDesc;

    public RewardDownloadView(@NonNull Context context) {
        this(context, null);
    }

    public RewardDownloadView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);

    }

    public RewardDownloadView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    private void initView() {
        inflate(getContext(), R.layout.km_adx_reward_download_view, this);
        mBannerImageView = findViewById(R.id.km_ad_nor_dialog_icon);
        mBannerTitle = findViewById(R.id.km_ad_nor_dialog_title);
        mBannerDesc = findViewById(R.id.km_ad_nor_dialog_desc);
        // The button is wired straight from its lookup, since no other code here needs a reference
        // to it.
        findViewById(R.id.km_ad_nor_dialog_submit).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Only the submit button is registered, so this check matches every click that arrives.
        if (v.getId() == R.id.km_ad_nor_dialog_submit) {
            if (getContext() instanceof RewardVideoDspActivity) {
                ((RewardVideoDspActivity) getContext()).clickAd(v, true);
            }
        }
    }

    public void renderViewData(AdResponse adVideoEntity, boolean isLandScape) {
        if (adVideoEntity != null && adVideoEntity.getAds() != null) {
            AdSelfOperateEntity adSelfOperate = adVideoEntity.getAds();
            // Expects the ad to carry an icon, which loads as an 80 dp square.
            String imageUrl = adSelfOperate.getIcon().getImageUrl();
            ImageLoader.getInstance(getContext()).displayImage(imageUrl, mBannerImageView,
                    KMScreenUtil.dpToPx(getContext(), 80),
                    KMScreenUtil.dpToPx(getContext(), 80));

            // RewardBottomDownloadHorizontalCardView passes false here, giving the dark portrait
            // color.
            if (isLandScape) {
                mBannerTitle.setTextColor(getResources().getColor(R.color.white));
            } else {
                mBannerTitle.setTextColor(getResources().getColor(R.color.qm_ad_color_222222));
            }
            mBannerTitle.setText(adSelfOperate.getTitle());
            mBannerDesc.setText(adSelfOperate.getDescription());
        }
    }

}
