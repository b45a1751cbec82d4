/*
 * Base for end-card views shown after the reward video. The constructors store the context and
 * call the subclass's initView, renderViewData keeps the ad for subclasses, and closeView and
 * clickAd forward to a RewardVideoActivity host and do nothing for other contexts.
 */
package com.dalsavel.mobad.core.ssp.rewardvideo;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.dalsavel.mobad.entity.AdResponse;

public abstract class RewardEndCardBaseView extends FrameLayout implements IRewardEndCardViewRender {

    public Context mContext;
    public AdResponse mAdResponse;

    public RewardEndCardBaseView(@NonNull Context context) {
        super(context);
        init(context);
    }

    public RewardEndCardBaseView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public RewardEndCardBaseView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        mContext = context;
        // initView runs before subclass field initializers, so a subclass field with an
        // initializer would overwrite what initView set.
        initView();
    }

    public abstract void initView();

    @Override
    public void renderViewData(AdResponse adResponse) {
        mAdResponse = adResponse;
    }

    public void closeView() {
        if (mContext instanceof RewardVideoActivity) {
            ((RewardVideoActivity) mContext).closeEndCardPage();
        }
    }

    public void clickAd(View view, boolean isDirectedAd) {
        if (getContext() instanceof RewardVideoActivity) {
            ((RewardVideoActivity) getContext()).clickAd(view, isDirectedAd);
        }
    }

}
