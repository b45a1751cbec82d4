/*
 * Compact bottom card for a reward video ad with an icon, title, description and action button.
 * renderViewData copies those fields from the response's ad entity and labels the button by
 * interaction type. Clicks reach the hosting RewardVideoDspActivity through clickAd: the button
 * passes true and the card body passes false. No tap is handled until a render has set the ad
 * entity.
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
 * Description: 底部视频详情展示样式
 */
public class RewardBottomVerticalVideoCardView extends FrameLayout implements View.OnClickListener, IRewardBottomViewRender {

    private Context mContext;
    private View mBottomCardView;
    private ImageView mBannerImageView;
    private TextView mBannerTitle;
    private TextView mBannerDesc;
    private Button mBannerStatusBtn;
    /**
     * Set by renderViewData and non-null afterwards; onClick treats it as the sign that rendering
     * has happened.
     */
    private AdSelfOperateEntity adSelfOperate;
    private AdResponse mAdResponse;

    public RewardBottomVerticalVideoCardView(@NonNull Context context) {
        this(context, null);
    }

    public RewardBottomVerticalVideoCardView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RewardBottomVerticalVideoCardView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.mContext = context;
        initView();
    }

    private void initView() {
        inflate(mContext, R.layout.km_adx_reward_bottom_card_small, this);
        mBannerImageView = findViewById(R.id.ad_icon_iv);
        mBannerTitle = findViewById(R.id.qm_ad_reward_video_banner_title);
        mBannerDesc = findViewById(R.id.qm_ad_reward_video_banner_desc);
        mBannerStatusBtn = findViewById(R.id.km_ad_nor_dialog_submit);
        mBottomCardView = findViewById(R.id.bottom_card_view);
        mBannerStatusBtn.setOnClickListener(this);
        mBottomCardView.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Before the first render the entity is null, so taps are ignored.
        if (adSelfOperate == null) {
            return;
        }
        String type = adSelfOperate.getInteractionType();
        int i = v.getId();
        if (i == R.id.km_ad_nor_dialog_submit) {
            // Both interaction types report the same click with true; the type only decides the
            // button label.
            if ("4".equals(type)) {
                if (getContext() instanceof RewardVideoDspActivity) {
                    ((RewardVideoDspActivity) getContext()).clickAd(v, true);
                }
            } else {
                if (getContext() instanceof RewardVideoDspActivity) {
                    ((RewardVideoDspActivity) getContext()).clickAd(v, true);
                }
            }
        } else if (i == R.id.bottom_card_view) {
            // The card body reports with false, which sets it apart from the button's true.
            if (getContext() instanceof RewardVideoDspActivity) {
                ((RewardVideoDspActivity) getContext()).clickAd(v, false);
            }
        }
    }

    @Override
    public void renderViewData(AdResponse adVideoEntity) {
        mAdResponse = adVideoEntity;
        if (adVideoEntity != null) {
            adSelfOperate = adVideoEntity.getAds();
            if (adSelfOperate == null) {
                adSelfOperate = new AdSelfOperateEntity();
            }

            String type = adSelfOperate.getInteractionType();
            // Interaction type "4" labels the button as an immediate download; any other type,
            // including a missing one, shows the view-details label.
            if ("4".equals(type)) {
                mBannerStatusBtn.setText(getResources().getString(R.string.km_ad_download_now));
            } else {
                mBannerStatusBtn.setText(getResources().getString(R.string.km_ad_check_detail));
            }
            mBannerTitle.setText(adSelfOperate.getTitle());
            mBannerDesc.setText(adSelfOperate.getDescription());
            // Expects the ad to carry an icon, which loads as a 56 dp square.
            String imageUrl = adSelfOperate.getIcon().getImageUrl();
            ImageLoader.getInstance(getContext()).displayImage(imageUrl, mBannerImageView,
                    KMScreenUtil.dpToPx(getContext(), 56),
                    KMScreenUtil.dpToPx(getContext(), 56));
        }
        // A null response on the first render still leaves an empty entity, so onClick stops
        // ignoring taps and treats the missing type as non-download.
        if (adSelfOperate == null) {
            adSelfOperate = new AdSelfOperateEntity();
        }
    }

}
