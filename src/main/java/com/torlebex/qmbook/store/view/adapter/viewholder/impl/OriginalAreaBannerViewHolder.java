/*
 * Shows a banner carousel for an item's banners, with auto-play following whether the owning
 * lazy-load fragment is visible to the user. Binding stops playback and hands over the banners
 * with a click handler that routes each banner's jump URL. Playback is re-evaluated on the idle
 * image-load pass, on recycle, and when a BookStoreServiceEvent with code 135174 arrives on the
 * main thread. The holder subscribes to the EventBus on the idle pass and unsubscribes on recycle.
 */
package com.torlebex.qmbook.store.view.adapter.viewholder.impl;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.torlebex.qmbook.R;
import com.torlebex.qmbook.base.BaseBookLazyLoadFragment;
import com.torlebex.qmbook.store.model.entity.BookStoreBannerEntity;
import com.torlebex.qmbook.store.model.entity.BookStoreMapEntity;
import com.torlebex.qmbook.store.view.adapter.viewholder.BookStoreBaseViewHolder;
import com.torlebex.qmbook.widget.OriginalAreaBanner;
import com.torlebex.qmservice.bookstore.event.BookStoreServiceEvent;
import com.torlebex.qmutil.devices.KMScreenUtil;

import org.greenrobot.eventbus.ThreadMode;

import unnamed.BookstoreClickListener;
import unnamed.EventBus;
import unnamed.SubscribeEvent;
import unnamed.UriRouter;

/**
 * 原创首页banner
 *
 */
public class OriginalAreaBannerViewHolder extends BookStoreBaseViewHolder {

    public OriginalAreaBanner banner;
    public final BaseBookLazyLoadFragment lazyFragment;

    public OriginalAreaBannerViewHolder(View itemView, BaseBookLazyLoadFragment lazyFragment) {
        super(itemView);
        // After lookup the banner gets a fixed top margin by casting its existing layout params to
        // MarginLayoutParams, so those params must be of that type.
        banner = itemView.findViewById(R.id.banner);
        ((ViewGroup.MarginLayoutParams) banner.getLayoutParams()).topMargin = KMScreenUtil.getDimensPx(context, R.dimen.dp_20);
        this.lazyFragment = lazyFragment;
    }

    @Override
    public void bindItem(BookStoreMapEntity item, Context context, int position) {
        // Playback is switched off on every bind; only updateAutoPlay switches it back on.
        banner.setAutoPlaying(false);
        banner.setPlaying(false);

        banner.bindBanners(item.getBanners(), new BookstoreClickListener() {
            @Override
            public void onBannerClick(BookStoreBannerEntity entity) {
                UriRouter.getInstance().handUri(banner.getContext(), entity.getJump_url());
            }
        });
    }

    @Override
    public void loadImageOnIdle() {
        super.loadImageOnIdle();
        updateAutoPlay();
        // The registration check lets repeated idle passes run without registering the holder more
        // than once.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    public void recycle() {
        super.recycle();
        updateAutoPlay();
        // Unregistering on recycle stops a recycled holder from reacting to events for a row it no
        // longer shows.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }


    @SubscribeEvent(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(BookStoreServiceEvent msg) {
        if (msg == null) return;
        // Any other event code is ignored.
        if (msg.getCode() == 135174) {
            updateAutoPlay();
        }
    }

    /**
     * 仅在所属页面对用户可见时自动轮播
     */
    public final void updateAutoPlay() {
        if (this.lazyFragment != null && this.banner != null) {
            // Both flags take the same value, so the banner plays only while the fragment reports
            // it is visible to the user.
            boolean autoPlay = this.lazyFragment.isVisibleToUser();
            this.banner.setAutoPlaying(autoPlay);
            this.banner.setPlaying(autoPlay);
        }
    }
}
