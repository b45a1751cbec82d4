/*
 * Adapts a KsNativeAd from the kwad SDK to the BaseNativeAd interface. Most getters read straight
 * from the SDK object, while a few map SDK codes onto the values 1 and 2 or fill in a default
 * text. registerViewForInteraction passes SDK click and show events to the base class and sends
 * download prompts through the DownloadListener set by setDownloadConfirmListener.
 * setVideoListener connects SDK video events to the QMVideoListener. The image list is built on
 * first request and then cached for the life of the object.
 */
package com.torlebex.qmad.qmsdk.adapter.ks;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import com.kwad.sdk.api.KsAdVideoPlayConfig;
import com.kwad.sdk.api.KsImage;
import com.kwad.sdk.api.KsNativeAd;
import com.torlebex.qmad.R;
import com.torlebex.qmad.model.entity.PrivacyInfoEntity;
import com.torlebex.qmad.qmsdk.ad.BaseNativeAd;
import com.torlebex.qmad.qmsdk.ad.DownloadListener;
import com.torlebex.qmad.qmsdk.ad.QMNativeAdListener;
import com.torlebex.qmad.qmsdk.ad.QMVideoListener;
import com.torlebex.qmad.qmsdk.error.QMAdError;
import com.torlebex.qmad.qmsdk.slot.QMAdBaseSlot;
import com.torlebex.qmad.ui.base.QMImage;
import com.torlebex.qmad.utils.AdUtil;
import com.torlebex.qmsdk.tools.SetToast;
import com.torlebex.qmutil.TextUtil;

import java.util.ArrayList;
import java.util.List;

import com.kwad.sdk.api.KsAppDownloadListener;
import unnamed.AppContextHolder;
import unnamed.SourceType;

/**
 * 快手-原生广告
 *
 */
public class KSNativeAd extends BaseNativeAd {

    /**
     * Slot the ad was loaded for; its activity is used to confirm a download once the
     * DownloadListener allows it.
     */
    public QMAdBaseSlot slot;

    private KsNativeAd ksNativeAd;
    public DownloadListener downloadListener;
    public QMVideoListener qmVideoListener;
    /**
     * Volatile so that getImgList's double-checked locking publishes a fully built list to other
     * threads.
     */
    public volatile List<QMImage> imageList;

    public KSNativeAd(QMAdBaseSlot slot, KsNativeAd ksNativeAd) {
        this.slot = slot;
        this.ksNativeAd = ksNativeAd;
    }

    @Override
    public void destroy() {
        super.destroy();
        // Only the listeners are cleared; ksNativeAd stays set, so the getters keep reading the
        // SDK object after destroy.
        this.qmNativeAdListener = null;
        this.qmVideoListener = null;
    }

    @Override
    public String getActionButtonString() {
        return this.ksNativeAd.getActionDescription();
    }

    @Override
    public String getAdSource() {
        return this.ksNativeAd.getAdSource();
    }

    @Override
    public String getAppName() {
        return this.ksNativeAd.getAppName();
    }

    @Override
    public String getButtonText() {
        // Falls back to the ad_check_detail string when the SDK text is null or empty, so the
        // button is never blank.
        String actionDescription = ksNativeAd.getActionDescription();
        if (TextUtils.isEmpty(actionDescription)) {
            actionDescription = AppContextHolder.getContext().getString(R.string.ad_check_detail);
        }
        return actionDescription;
    }

    @Override
    public PrivacyInfoEntity getComplianceInfo() {
        return AdUtil.getInstance().getKsComplianceInfo(this.ksNativeAd);
    }

    @Override
    public String getCooperation() {
        return this.ksNativeAd.getCorporationName();
    }

    @Override
    public String getDesc() {
        return this.ksNativeAd.getAdDescription();
    }

    @Override
    public int getECPM() {
        return this.ksNativeAd.getECPM();
    }

    @Override
    public String getECPMLevel() {
        return String.valueOf(this.ksNativeAd.getECPM());
    }

    @Override
    public String getIconUrl() {
        return this.ksNativeAd.getAppIconUrl();
    }

    @Override
    public int getImageHeight() {
        // A size is reported only for SDK material type 1 that has a cover image; any other case
        // returns 0. getImageWidth and getImgUrl apply the same test, with null in place of 0.
        if (this.ksNativeAd.getMaterialType() == 1 && this.ksNativeAd.getVideoCoverImage() != null) {
            return this.ksNativeAd.getVideoCoverImage().getHeight();
        }
        return 0;
    }

    @Override
    public int getImageWidth() {
        if (this.ksNativeAd.getMaterialType() == 1 && this.ksNativeAd.getVideoCoverImage() != null) {
            return this.ksNativeAd.getVideoCoverImage().getWidth();
        }
        return 0;
    }

    @Override
    public List<QMImage> getImgList() {
        // The first check skips locking once the list exists; the second, inside the lock, stops
        // two threads from both building it.
        if (this.imageList == null) {
            synchronized (this) {
                if (this.imageList == null) {
                    List<QMImage> list = new ArrayList<QMImage>();
                    // If TextUtil.isNotEmpty does not accept the SDK list, the cached result is an
                    // empty list rather than null, and it is never rebuilt.
                    if (TextUtil.isNotEmpty(this.ksNativeAd.getImageList())) {
                        for (KsImage img : this.ksNativeAd.getImageList()) {
                            QMImage qmImage = new QMImage(img.getImageUrl());
                            qmImage.setImageWidth(img.getWidth());
                            qmImage.setImageHeight(img.getHeight());
                            list.add(qmImage);
                        }
                    }
                    this.imageList = list;
                }
            }
        }
        return this.imageList;
    }

    @Override
    public String getImgUrl() {
        if (this.ksNativeAd.getMaterialType() == 1 && this.ksNativeAd.getVideoCoverImage() != null) {
            return this.ksNativeAd.getVideoCoverImage().getImageUrl();
        }
        return null;
    }

    @Override
    public int getInteractionType() {
        // SDK value 1 is kept and every other value becomes 2, so an SDK value of 3 is reported as
        // 2. getMaterialType uses the same mapping.
        if (this.ksNativeAd.getInteractionType() == 1) {
            return 1;
        }
        return 2;
    }

    @Override
    public int getMaterialType() {
        if (this.ksNativeAd.getMaterialType() == 1) {
            return 1;
        }
        return 2;
    }

    @Override
    public Object getOriginAd() {
        return this.ksNativeAd;
    }

    @Override
    public SourceType getPlatform() {
        return SourceType.KS;
    }

    @Override
    public String getTitle() {
        return this.ksNativeAd.getAppName();
    }

    @Override
    public View getVideoView(Context context) {
        // The SDK video view is built with sound off and dataFlowAutoStart disabled.
        KsAdVideoPlayConfig config = new KsAdVideoPlayConfig.Builder()
                .videoSoundEnable(false)
                .dataFlowAutoStart(false)
                .build();
        return ksNativeAd.getVideoView(context, config);
    }

    @Override
    public String getVideoUrl() {
        return this.ksNativeAd.getVideoUrl();
    }

    @Override
    public void onPause() {
    }

    @Override
    public void registerViewForInteraction(ViewGroup rootView,
                                           List<View> clickViewList,
                                           List<View> creativeViewList,
                                           QMNativeAdListener qmNativeAdListener) {
        // The base class is given the views and listener first, and only then does the SDK start
        // reporting clicks and shows into onAdClick and onADExposed.
        super.registerViewForInteraction(rootView, clickViewList, creativeViewList, qmNativeAdListener);
        this.ksNativeAd.registerViewForInteraction(rootView, clickViewList, new KsNativeAd.AdInteractionListener() {
            @Override
            public void onAdClicked(View view, KsNativeAd ksNativeAd) {
                KSNativeAd.this.onAdClick(view);
            }

            @Override
            public void onAdShow(KsNativeAd ksNativeAd) {
                KSNativeAd.this.onADExposed();
            }

            @Override
            public void onDownloadTipsDialogDismiss() {
            }

            @Override
            public void onDownloadTipsDialogShow() {
            }

            @Override
            public boolean handleDownloadDialog(DialogInterface.OnClickListener onClickListener) {
                if (downloadListener != null) {
                    downloadListener.handleDownload(new Runnable() {
                        @Override
                        public void run() {
                            // Confirmation is given by calling the SDK's click listener with a new
                            // Dialog and BUTTON_POSITIVE. With no activity on the slot, nothing is
                            // called and the download is not confirmed.
                            if (slot.getActivity() != null) {
                                onClickListener.onClick(new Dialog(slot.getActivity()), DialogInterface.BUTTON_POSITIVE);
                            }
                        }
                    });
                    return true;
                }
                return false;
            }
        });
    }

    @Override
    public void resume() {
    }

    @Override
    public void setDownloadConfirmListener(DownloadListener downloadListener) {
        // Besides storing the listener for handleDownloadDialog, this installs an SDK download
        // listener that shows a short toast when a download starts.
        this.downloadListener = downloadListener;
        super.setDownloadConfirmListener(downloadListener);
        ksNativeAd.setDownloadListener(new KsAppDownloadListener() {
            @Override
            public void onDownloadStarted() {
                SetToast.setToastStrShort(AppContextHolder.getContext(), AppContextHolder.getContext().getString(R.string.ad_start_download));
            }
        });
    }

    @Override
    public void setVideoListener(@NonNull QMVideoListener videoListener) {
        this.qmVideoListener = videoListener;
        // Each callback reads qmVideoListener when the event arrives, so after destroy clears the
        // field, later video events are dropped.
        this.ksNativeAd.setVideoPlayListener(new KsNativeAd.VideoPlayListener() {
            @Override
            public void onVideoPlayComplete() {
                if (qmVideoListener != null) {
                    qmVideoListener.onVideoCompleted();
                }
            }

            @Override
            public void onVideoPlayError(int i, int i1) {
                if (qmVideoListener != null) {
                    // Only the first SDK error code is kept, and the message is always empty; the
                    // second code is discarded.
                    qmVideoListener.onVideoError(new QMAdError(i, ""));
                }
            }

            @Override
            public void onVideoPlayPause() {
            }

            @Override
            public void onVideoPlayReady() {
            }

            @Override
            public void onVideoPlayResume() {
            }

            @Override
            public void onVideoPlayStart() {
                if (qmVideoListener != null) {
                    qmVideoListener.onVideoStart();
                }
            }
        });
    }
}
