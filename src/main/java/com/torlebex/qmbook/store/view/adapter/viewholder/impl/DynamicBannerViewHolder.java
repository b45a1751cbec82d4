/*
 * Banner row built on BookStoreBannerViewHolder that uses a DynamicBanner plus a bottom spacer.
 * bindItem lets the superclass bind first, then sets the bottom spacing from the entity. Autoplay
 * is turned on in loadImageOnIdle and off in initViews and recycle.
 */
package com.torlebex.qmbook.store.view.adapter.viewholder.impl;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;

import com.torlebex.qmbook.R;
import com.torlebex.qmbook.store.model.entity.BookStoreMapEntity;
import com.torlebex.qmbook.widget.DynamicBanner;
import com.torlebex.qmutil.devices.KMScreenUtil;

/**
 * 动态banner
 *
 */
public class DynamicBannerViewHolder extends BookStoreBannerViewHolder {

    public DynamicBanner banner2;
    public View bottomSpace;
    public final int bottomSpacing;

    public DynamicBannerViewHolder(View itemView, String from) {
        super(itemView,from);
        // dp_12 in pixels. The banner uses it as its bottom margin when the bottom line is shown.
        bottomSpacing = KMScreenUtil.getDimensPx(context, R.dimen.dp_12);
    }

    @Override
    public void bindItem(BookStoreMapEntity bookStoreMapEntity, Context context, int posInList) {
        super.bindItem(bookStoreMapEntity, context, posInList);
        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) banner2.getLayoutParams();
        // A null entity is treated like one whose bottom line is shown, so the spacer is visible
        // and the margin is bottomSpacing.
        if (bookStoreMapEntity != null && bookStoreMapEntity.isHideBottomLine()) {
            bottomSpace.setVisibility(View.GONE);
            lp.bottomMargin = 0;
        } else {
            bottomSpace.setVisibility(View.VISIBLE);
            lp.bottomMargin = bottomSpacing;
        }

    }


    @Override
    public void loadImageOnIdle() {
        super.loadImageOnIdle();
        setBannerPlaying(true);

    }
    @Override
    public void recycle() {
        super.recycle();
        setBannerPlaying(false);
    }


    @Override
    public void initViews(View itemView) {
        banner2 = itemView.findViewById(R.id.banner);
        bottomSpace = itemView.findViewById(R.id.space_bottom);
        // Playback starts off and is turned on only once loadImageOnIdle runs.
        setBannerPlaying(false);
    }

    @Override
    public DynamicBanner getBanner() {
        return banner2;
    }

    /**
     * Does nothing while banner2 is unset. Otherwise it sets both the auto-playing flag and the
     * playing flag together.
     */
    public final void setBannerPlaying( boolean playing) {
        if (banner2 != null) {
            banner2.setAutoPlaying(playing);
            banner2.setPlaying(playing);
        }
    }
}
