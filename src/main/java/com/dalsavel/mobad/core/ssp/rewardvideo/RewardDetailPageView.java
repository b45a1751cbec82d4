/*
 * Ad detail block with an icon, title, description and submit button. renderViewData fills it from
 * the response's ad entity and colors the title white for landscape or dark otherwise. A null
 * response or a missing ad entity leaves the current content unchanged. Tapping the button reports
 * a click to the hosting RewardVideoDspActivity through clickAd with true.
 */
package com.dalsavel.mobad.core.ssp.rewardvideo;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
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
 * Description: 详情页视图
 */
public class RewardDetailPageView extends FrameLayout implements View.OnClickListener {
    private ImageView mBannerImageView;
    private TextView mBannerTitle;
    private TextView mBannerDesc;
    private Button mBannerStatusBtn;

    public RewardDetailPageView(@NonNull Context context) {
        this(context, null);
    }

    public RewardDetailPageView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);

    }

    public RewardDetailPageView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    private void initView() {
        // Inflates into this view itself, so the lookups below search that layout.
        inflate(getContext(), R.layout.km_adx_reward_detail_view, this);
        mBannerImageView = findViewById(R.id.km_ad_nor_dialog_icon);
        mBannerTitle = findViewById(R.id.km_ad_nor_dialog_title);
        mBannerDesc = findViewById(R.id.km_ad_nor_dialog_desc);
        mBannerStatusBtn = findViewById(R.id.km_ad_nor_dialog_submit);
        // Only the button is registered here, so onClick sees only its id.
        mBannerStatusBtn.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.km_ad_nor_dialog_submit) {
            if (getContext() instanceof RewardVideoDspActivity) {
                ((RewardVideoDspActivity) getContext()).clickAd(v, true);
            }
        }
    }

    /**
     * RewardBottomDetailPageCardView passes false, giving the dark portrait title.
     */
    public void renderViewData(AdResponse adVideoEntity, boolean isLandScape) {
        if (adVideoEntity != null && adVideoEntity.getAds() != null) {
            AdSelfOperateEntity adSelfOperate = adVideoEntity.getAds();
            // Expects the ad to carry an icon, which loads as an 80 dp square.
            String imageUrl = adSelfOperate.getIcon().getImageUrl();
            ImageLoader.getInstance(getContext()).displayImage(imageUrl, mBannerImageView,
                    KMScreenUtil.dpToPx(getContext(), 80),
                    KMScreenUtil.dpToPx(getContext(), 80));
            mBannerTitle.setText(adSelfOperate.getTitle());
            mBannerDesc.setText(adSelfOperate.getDescription());
            // Only the title follows the orientation flag; the description color is left as the
            // layout sets it.
            if (isLandScape) {
                mBannerTitle.setTextColor(getResources().getColor(R.color.white));
            } else {
                mBannerTitle.setTextColor(getResources().getColor(R.color.qm_ad_color_222222));
            }

        }
    }
}
