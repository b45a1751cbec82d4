// Stand-in for the Kuaishou (kwad) ad SDK's native (feed) ad. The stand-in network never fills a
// load, so no object of this type is ever handed out.
package com.kwad.sdk.api;

import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

public interface KsNativeAd {

    String getActionDescription();

    String getAdSource();

    String getAppName();

    String getCorporationName();

    String getAdDescription();

    int getECPM();

    String getAppIconUrl();

    int getMaterialType();

    KsImage getVideoCoverImage();

    List<KsImage> getImageList();

    int getInteractionType();

    View getVideoView(Context context, KsAdVideoPlayConfig config);

    String getVideoUrl();

    void registerViewForInteraction(ViewGroup rootView, List<View> clickViews, AdInteractionListener listener);

    void setDownloadListener(KsAppDownloadListener listener);

    void setVideoPlayListener(VideoPlayListener listener);

    interface AdInteractionListener {
        void onAdClicked(View view, KsNativeAd ad);

        void onAdShow(KsNativeAd ad);

        void onDownloadTipsDialogDismiss();

        void onDownloadTipsDialogShow();

        boolean handleDownloadDialog(DialogInterface.OnClickListener onClickListener);
    }

    interface VideoPlayListener {
        void onVideoPlayComplete();

        void onVideoPlayError(int what, int extra);

        void onVideoPlayPause();

        void onVideoPlayReady();

        void onVideoPlayResume();

        void onVideoPlayStart();
    }
}
