// Stand-in for the Baidu mobile ads (mobads) SDK's native (feed) ad. The stand-in network never
// fills a load, so no object of this type is ever handed out.
package com.baidu.mobads.sdk.api;

import android.view.View;

import java.util.List;

public interface NativeResponse {

    String getTitle();

    String getDesc();

    String getIconUrl();

    String getImageUrl();

    List<String> getMultiPicUrls();

    int getMainPicWidth();

    int getMainPicHeight();

    String getVideoUrl();

    String getBrandName();

    String getPublisher();

    String getActButtonString();

    String getECPMLevel();

    /** 2 marks an app download ad. */
    int getAdActionType();

    MaterialType getMaterialType();

    void registerViewForInteraction(View container, List<View> clickViews, List<View> creativeViews,
                                    AdInteractionListener listener);

    /** Opens the ad network's page behind its logo. */
    void unionLogoClick();

    enum MaterialType {
        NORMAL, VIDEO, HTML
    }

    interface AdInteractionListener {
        void onAdClick();

        void onAdUnionClick();

        void onADExposed();

        void onADExposureFailed(int reason);

        void onADStatusChanged();
    }
}
