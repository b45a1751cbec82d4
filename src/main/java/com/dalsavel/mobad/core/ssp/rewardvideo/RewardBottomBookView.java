/*
 * Bottom banner for a reward video ad that shows either a promoted book or a plain ad.
 * renderViewData keeps the response and its ad entity. It fills the title, description, image and
 * status button from the book when there is one, and otherwise from the ad's own fields. Tapping
 * the status button does one of two things: it adds the book to the shelf through the hosting
 * RewardVideoDspActivity and switches the button to its in-shelf look, or, for a non-book ad, it
 * opens the ad's target URL in a web page.
 */
package com.dalsavel.mobad.core.ssp.rewardvideo;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.dalsavel.mobad.R;
import com.dalsavel.mobad.entity.AdResponse;
import com.dalsavel.mobad.entity.AdSelfOperateEntity;
import com.dalsavel.mobad.imageloader.ImageLoader;
import com.dalsavel.mobad.util.AppManagerUtils;
import com.torlebex.qmutil.devices.KMScreenUtil;

/**
 * Description: 底部书籍view展示样式
 */
public class RewardBottomBookView extends FrameLayout implements View.OnClickListener, IRewardBottomViewRender {

    private Context mContext;

    private RelativeLayout mBannerAdGroup;
    private ImageView mBannerImageView;
    private TextView mBannerTitle;
    private TextView mBannerDesc;
    private TextView mBannerStausText;
    /**
     * Ad entity from the last render; it is non-null after any renderViewData call, falling back
     * to an empty entity.
     */
    private AdSelfOperateEntity adSelfOperate;
    private AdResponse adVideoEntity;

    public RewardBottomBookView(@NonNull Context context) {
        this(context, null);
    }

    public RewardBottomBookView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RewardBottomBookView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.mContext = context;
        initView();
    }

    private void initView() {
        inflate(mContext, R.layout.km_ad_reward_bottom_normal_hor_view, this);
        mBannerAdGroup = findViewById(R.id.qm_reward_video_ad_group);
        mBannerImageView = findViewById(R.id.qm_ad_reward_video_banner_im);
        mBannerTitle = findViewById(R.id.qm_ad_reward_video_banner_title);
        mBannerDesc = findViewById(R.id.qm_ad_reward_video_banner_desc);
        mBannerStausText = findViewById(R.id.qm_ad_reward_video_banner_status);
        // All five banner views share this listener, but onClick acts only when the tapped view is
        // the status text.
        mBannerAdGroup.setOnClickListener(this);
        mBannerImageView.setOnClickListener(this);
        mBannerStausText.setOnClickListener(this);
        mBannerTitle.setOnClickListener(this);
        mBannerDesc.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.qm_ad_reward_video_banner_status) {
            // The book path needs a rendered response and a book; otherwise, for a plain ad or
            // after a null render, the tap opens the target URL.
            if (adVideoEntity != null && adSelfOperate.getBook() != null) {
                // A book already marked "1" makes the tap do nothing.
                if (!"1".equals(adSelfOperate.getBook().getIs_in_shelf())) {
                    // The shelf add is delegated only when the host is RewardVideoDspActivity; the
                    // button changes either way.
                    if(getContext() instanceof RewardVideoDspActivity){
                        ((RewardVideoDspActivity)getContext()).addToBookShelf();
                    }
                    mBannerStausText.setBackground(getResources().getDrawable(R.drawable.km_ad_shape_round_gravy_bg));
                    mBannerStausText.setText("已在书架");
                    Toast.makeText(getContext(), "加入书架成功", Toast.LENGTH_LONG).show();
                    // Marking the local book as in shelf sends later taps to the no-op case above,
                    // so the book is added once.
                    adSelfOperate.getBook().setIs_in_shelf("1");
                }
            }else{
                AppManagerUtils.startWebActivity(getContext(),adSelfOperate.getTargetUrl());
            }
        }
    }

    /**
     * 书籍加入成功后需要刷新状态
     */
    public void refreshStatus(){
        // Applies the same look as the in-shelf branch of renderViewData but leaves the book's
        // in-shelf flag unchanged.
        mBannerStausText.setBackground(getResources().getDrawable(R.drawable.km_ad_shape_round_gravy_bg));
        mBannerStausText.setText("已在书架");
    }

    @Override
    public void renderViewData(AdResponse adVideoEntity) {
        // Stored even when null, which sends later status taps to the web path.
        this.adVideoEntity = adVideoEntity;
        if (adVideoEntity != null) {
            adSelfOperate = adVideoEntity.getAds();
            if(adSelfOperate == null){
                // A response without ads gets an empty entity, so the code below and onClick can
                // read it without null checks.
                adSelfOperate = new AdSelfOperateEntity();
            }
            if (adSelfOperate.getBook() != null) {
                mBannerTitle.setText(adSelfOperate.getBook().getBookName());
                mBannerDesc.setText(adSelfOperate.getBook().getDescription());
                // "1" means in shelf; any other value, including null, shows the add-to-shelf
                // label.
                if ("1".equals(adSelfOperate.getBook().getIs_in_shelf())) {
                    mBannerStausText.setBackground(getResources().getDrawable(R.drawable.km_ad_shape_round_gravy_bg));
                    mBannerStausText.setText("已在书架");
                } else {
                    mBannerStausText.setVisibility(View.VISIBLE);
                    mBannerStausText.setText("加入书架");
                }
                // Book covers load at 42 by 56 dp, while plain ad icons below load at 42 dp
                // square.
                ImageLoader.getInstance(getContext()).displayImage(adSelfOperate.getBook().getBookImageLink(), mBannerImageView, KMScreenUtil.dpToPx(getContext(), 42), KMScreenUtil.dpToPx(getContext(), 56));
            } else {
                if (adSelfOperate.getIcon() != null) {
                    ImageLoader.getInstance(getContext()).displayImage(adSelfOperate.getIcon().getImageUrl(), mBannerImageView,
                            KMScreenUtil.dpToPx(getContext(), 42), KMScreenUtil.dpToPx(getContext(), 42));
                }
                mBannerTitle.setText(adSelfOperate.getTitle());
                mBannerDesc.setText(adSelfOperate.getDescription());
                mBannerStausText.setVisibility(View.VISIBLE);
                mBannerStausText.setText(adSelfOperate.getButtonText());
            }
        }
        // Covers a null response on the first render, so onClick's web path reads the target URL
        // from an empty entity.
        if (adSelfOperate == null) {
            adSelfOperate = new AdSelfOperateEntity();
        }
    }
}
