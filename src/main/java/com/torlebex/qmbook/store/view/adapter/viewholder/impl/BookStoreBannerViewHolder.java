/*
 * Shows the book store's banner carousel and starts or stops its playback when an in-line event
 * names which banner type is active. The holder subscribes to the event bus in loadImageOnIdle and
 * unsubscribes in recycle, so it hears events only between those two calls. Each event's payload
 * type is compared with the bannerType given at construction.
 */
package com.torlebex.qmbook.store.view.adapter.viewholder.impl;

import android.content.Context;
import android.graphics.PointF;
import android.view.View;

import com.torlebex.qmbook.R;
import com.torlebex.qmbook.store.model.entity.BookStoreMapEntity;
import com.torlebex.qmbook.store.view.adapter.viewholder.BookStoreBaseViewHolder;
import com.torlebex.qmbook.utils.BookStoreInLineEvent;
import com.torlebex.qmbook.widget.KMBookStoreBanner;
import com.torlebex.qmmodulecore.appinfo.entity.AppThemeEntity;
import com.torlebex.qmres.imageview.KMImageView;
import com.torlebex.qmsdk.tools.LogCat;
import com.torlebex.qmutil.TextUtil;

import org.greenrobot.eventbus.ThreadMode;

import unnamed.EventBus;
import unnamed.SubscribeEvent;
import unnamed.ConfigManager;

public class BookStoreBannerViewHolder extends BookStoreBaseViewHolder {
    public KMBookStoreBanner banner;
    public View rootLayout;
    public KMImageView bgImageView;
    /**
     * Stays at its default unless the constructor receives a non-empty type; notifyTabChanged
     * compares it with each event's payload.
     */
    public String bannerType = "";

    public BookStoreBannerViewHolder(View itemView, String bannerType) {
        super(itemView);

        initViews(itemView);

        if(TextUtil.isNotEmpty(bannerType)){
            this.bannerType = bannerType;
        }
    }

    @Override
    public void bindItem(BookStoreMapEntity originEntity, Context context, final int position) {
        final KMBookStoreBanner banner = getBanner();
        if (banner != null) {
            // A null entity hides the banner rather than clearing its content.
            if (originEntity != null) {
                banner.bindBanners(originEntity.getBanners(), bookstoreClickListener);
                banner.setVisibility(View.VISIBLE);
            } else {
                banner.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void loadImageOnIdle() {
        super.loadImageOnIdle();
        // The isRegistered check keeps repeated idle loads from registering the holder twice.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    public void recycle() {
        super.recycle();
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    @SubscribeEvent(threadMode = ThreadMode.MAIN)
    public void notifyTabChanged(BookStoreInLineEvent msg) {
        final KMBookStoreBanner banner = getBanner();
        // Only events of this type that carry a BannerTypeTag are handled, and all others are
        // ignored. The matching banner starts playing and a banner of any other type stops, in
        // both cases only while it is on screen, so off-screen banners are left as they are.
        // Example: a holder built with type A plays on an event naming A and stops on one naming
        // B.
        if (banner != null && msg.getEventType() == 131073) {
            if (msg.getPayload() instanceof BannerTypeTag) {

                BannerTypeTag payload = (BannerTypeTag) msg.getPayload();

                if (bannerType.equals(payload.getType())) {
                    if (banner.isVisibleOnScreen()) {
                        banner.setPlaying(true);
                        LogCat.i(String.format("BannerViewHolder type %1s visible", bannerType), "");
                    }
                } else {
                    if (banner.isVisibleOnScreen()) {
                        banner.setPlaying(false);
                        LogCat.i(String.format("BannerViewHolder type %1s gone", bannerType), "");
                    }
                }
            }
        }
    }

    public KMBookStoreBanner getBanner() {
        return banner;
    }

    public void initViews(View itemView) {
        banner = itemView.findViewById(R.id.bookcase_banner);
        bgImageView = itemView.findViewById(R.id.bg_view);

        banner.setNeedChangeOverlayColor(true);

        rootLayout = itemView.findViewById(R.id.banner_root_layout);

        AppThemeEntity appThemeEntity = ConfigManager.getInstance().getThemeConfig();

        // A remote theme sets the root background color and shows the theme's banner background
        // image, anchored at its top-left corner by the (0,0) focus point.
        if (appThemeEntity.isRemoteTheme()) {
            rootLayout.setBackgroundColor(appThemeEntity.getBgColor());
            bgImageView.setVisibility(View.VISIBLE);
            bgImageView.setImageURIHighQuality(appThemeEntity.getBanner_bg_url());
            bgImageView.setActualImageFocusPoint(new PointF(0, 0));
        }
    }


    /**
     * Payload for the banner events. Its type is matched against bannerType with equals, so a null
     * type never matches and is treated as another type.
     */
    public static class BannerTypeTag {
        public String type;


        public BannerTypeTag(String type) {
            this.type = type;
        }

        public String getType() {
            return type;
        }
    }
}
