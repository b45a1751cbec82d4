/*
 * Reward-video bottom card with an icon, a title, a description and a button, shown with a
 * slide-and-fade animation that starts when the view is built. initView inflates the
 * half-transparent layout, sets the card root's alpha to 0 and calls showAnimator. renderViewData
 * then fills the text and icon from the ad and calls setAdClickLimit to choose the clickable area.
 * cancelAnim, which onDetachedFromWindow also calls, stops both the base animations and the show
 * animation.
 */
package com.dalsavel.mobad.core.ssp.rewardvideo;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.facebook.drawee.view.SimpleDraweeView;
import com.dalsavel.mobad.R;
import com.dalsavel.mobad.anim.IAnimate;
import com.dalsavel.mobad.anim.RewardCardTranslateAlphaAnim;
import com.dalsavel.mobad.entity.AdResponse;
import com.dalsavel.mobad.entity.AdSelfOperateEntity;
import com.dalsavel.mobad.imageloader.FrescoUtils;
import com.dalsavel.mobad.util.AdUtils;
import com.torlebex.qmutil.devices.KMScreenUtil;

public class ReaderBottomCardHalfTransparentView extends RewardBottomBaseView {

    public View mRootView;
    private SimpleDraweeView ivImg;
    private TextView tvTitle;
    private TextView tvDesc;
    private TextView tvBtnText;


    /**
     * Built by the first showAnimator call and reused, keeping that first distance; cancelAnim
     * stops it if it exists.
     */
    private IAnimate showAnim;

    public ReaderBottomCardHalfTransparentView(@NonNull Context context) {
        super(context);
    }

    public ReaderBottomCardHalfTransparentView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public ReaderBottomCardHalfTransparentView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Returns without attaching any listener when mAdResponse is not yet set. The direct-download
     * flag is read once and captured by the listener. With a button-only click limit, the root is
     * made non-clickable and only submitBtn responds; otherwise the whole root responds.
     */
    private void setAdClickLimit(View rootView) {
        if (rootView == null || mAdResponse == null) {
            return;
        }
        final boolean isDirceDownload = AdUtils.isDirectedDownloadAd(mAdResponse);
        int clickLimit = mAdResponse.getAds().getAdClickLimit();
        if (AdUtils.isOnlyBtnClick(clickLimit)) {
            rootView.setClickable(false);
            submitBtn.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {clickAd(view, isDirceDownload);
                }
            });
        } else {
            rootView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    clickAd(view, isDirceDownload);
                }
            });
        }
    }

    /**
     * 显示动画
     */
    private void showAnimator() {
        int realScreenHeight = KMScreenUtil.getRealScreenHeight(mContext);
        int[] locationOnScreen = new int[2];
        mRootView.getLocationOnScreen(locationOnScreen);

        // The distance runs from the card root's on-screen top down to the bottom of the real
        // screen. For example, a 2340px screen with the top at 1800 gives 540.
        int dis = realScreenHeight - locationOnScreen[1];
        if (showAnim == null) {
            showAnim = new RewardCardTranslateAlphaAnim(mRootView, dis);
        }
        showAnim.startAnim();
    }

    @Override
    public void cancelAnim() {
        super.cancelAnim();
        if (showAnim != null) {
            showAnim.cancelAnim();
        }
    }

    @Override
    public void initView() {
        inflate(mContext, R.layout.km_adx_reward_bottom_card_half_transparent, this);
        ivImg = findViewById(R.id.km_ad_nor_dialog_icon);
        tvTitle = findViewById(R.id.km_ad_nor_dialog_title);
        tvDesc = findViewById(R.id.km_ad_nor_dialog_desc);
        submitBtn = findViewById(R.id.km_ad_nor_dialog_submit);
        llBtnContainer = findViewById(R.id.ll_btn_container);
        tvBtnText = findViewById(R.id.tv_btn_text);
        mRootView = findViewById(R.id.bottom_card_view);
        // Starts transparent so the card appears only through the fade-in.
        mRootView.setAlpha(0f);
        submitBtn = findViewById(R.id.km_ad_nor_dialog_submit);

        showAnimator();
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Cancels the animations when the view leaves its window.
        cancelAnim();
    }

    @Override
    public void renderViewData(AdResponse adResponse) {
        super.renderViewData(adResponse);
        if (adResponse == null || adResponse.getAds() == null) {
            return;
        }
        AdSelfOperateEntity adSelfOperateEntity = adResponse.getAds();
        int type = adSelfOperateEntity.getInteractionType();
        // Interact type 3 selects the shake strings, and interaction type 4 selects the download
        // wording. For example, 3 with type 2 shows km_ad_shake_check_detail, and 1 with type 4
        // shows km_ad_download_now.
        if (adResponse.getInteractType() == 3) {
            if (4 == type) {
                tvBtnText.setText(getResources().getString(R.string.km_ad_shake_download_now));
            } else {
                tvBtnText.setText(getResources().getString(R.string.km_ad_shake_check_detail));
            }
        } else {
            if (4 == type) {
                tvBtnText.setText(getResources().getString(R.string.km_ad_download_now));
            } else {
                tvBtnText.setText(getResources().getString(R.string.km_ad_check_detail));
            }
        }
        tvTitle.setText(adSelfOperateEntity.getTitle());
        tvDesc.setText(adSelfOperateEntity.getDescription());
        String imgUrl = adSelfOperateEntity.getIcon().getImageUrl();
        // The icon is loaded at a 56dp square, and no request is made when the URL is empty.
        int edge = KMScreenUtil.dpToPx(getContext(), 56);
        if (!TextUtils.isEmpty(imgUrl)) {
            FrescoUtils.setImageUri(ivImg, Uri.parse(imgUrl), edge, edge);
        }
        //设置点击区域限制
        setAdClickLimit(mRootView);
    }
}
