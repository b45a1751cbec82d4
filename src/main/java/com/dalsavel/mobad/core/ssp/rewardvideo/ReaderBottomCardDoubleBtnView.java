/*
 * Reward-video bottom card with an icon, a title, a description and two buttons. initView inflates
 * the layout, binds the views and wires the detail button. renderViewData then fills the text and
 * icon from the ad and calls setAdClickLimit, which decides whether clicks come from the submit
 * button alone or from the whole card root.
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
import com.dalsavel.mobad.entity.AdResponse;
import com.dalsavel.mobad.entity.AdSelfOperateEntity;
import com.dalsavel.mobad.imageloader.FrescoUtils;
import com.dalsavel.mobad.util.AdUtils;
import com.torlebex.qmutil.devices.KMScreenUtil;

public class ReaderBottomCardDoubleBtnView extends RewardBottomBaseView {

    public View mRootView;
    private SimpleDraweeView ivImg;
    private TextView tvTitle;
    private TextView tvDesc;
    private TextView tvBtnText;


    /**
     * Second button; it always calls clickAd with direct download set to false, whatever the click
     * limit is.
     */
    private TextView btnDetail;

    public ReaderBottomCardDoubleBtnView(@NonNull Context context) {
        super(context);
    }

    public ReaderBottomCardDoubleBtnView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public ReaderBottomCardDoubleBtnView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Needs mAdResponse to be set; otherwise it returns without attaching any click listener. The
     * direct-download flag is computed once and captured by the listener. When the click limit
     * allows only the button, the root is made non-clickable and only submitBtn gets a listener;
     * otherwise the root gets it.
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

    @Override
    public void initView() {
        inflate(mContext, R.layout.km_adx_reward_bottom_double_btn, this);
        ivImg = findViewById(R.id.km_ad_nor_dialog_icon);
        tvTitle = findViewById(R.id.km_ad_nor_dialog_title);
        tvDesc = findViewById(R.id.km_ad_nor_dialog_desc);
        submitBtn = findViewById(R.id.km_ad_nor_dialog_submit);
        llBtnContainer = findViewById(R.id.ll_btn_container);
        tvBtnText = findViewById(R.id.tv_btn_text);
        mRootView = findViewById(R.id.bottom_card_view);
        submitBtn = findViewById(R.id.km_ad_nor_dialog_submit);

        btnDetail = findViewById(R.id.btn_detail);
        btnDetail.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                clickAd(v, false);
            }
        });
    }

    @Override
    public void renderViewData(AdResponse adResponse) {
        super.renderViewData(adResponse);
        if (adResponse == null || adResponse.getAds() == null) {
            return;
        }
        AdSelfOperateEntity adSelfOperateEntity = adResponse.getAds();
        int type = adSelfOperateEntity.getInteractionType();
        // Interact type 3 selects the shake wording, and interaction type 4 selects the download
        // wording, which gives four possible texts. For example, interact type 3 with type 4 shows
        // km_ad_shake_download_now, while interact type 1 with type 2 shows km_ad_check_detail.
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
        // The icon is requested as a 56dp square, and no image is requested when the URL is empty.
        int edge = KMScreenUtil.dpToPx(getContext(), 56);
        if (!TextUtils.isEmpty(imgUrl)) {
            FrescoUtils.setImageUri(ivImg, Uri.parse(imgUrl), edge, edge);
        }
        //设置点击区域限制
        setAdClickLimit(mRootView);
    }
}
