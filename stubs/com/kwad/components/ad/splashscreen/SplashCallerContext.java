// Stand-in for the Kuaishou (kwad) ad SDK's splash page state shared by its presenters: the page's
// root view, the ad, the page's visibility, its orientation and the rotate view callbacks; and the
// page's ad click.
package com.kwad.components.ad.splashscreen;

import android.content.Context;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import com.kwad.components.core.click.handler.ClickHandler;
import com.kwad.components.core.download.ApkDownloadHelper;
import com.kwad.sdk.core.report.AdReportHelper;
import com.kwad.sdk.core.report.ReportExtras;
import com.kwad.sdk.core.response.model.AdTemplate;
import com.kwad.sdk.core.visible.PageVisibleHelper;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class SplashCallerContext {
    public final ViewGroup mRootContainer;
    public final AdTemplate mAdTemplate;
    public final PageVisibleHelper visibleHelper;
    /** 0 for a portrait page, 1 for a landscape one. */
    public int orientation;
    public final ApkDownloadHelper mApkDownloadHelper;
    private final List<RotateViewCallback> rotateCallbacks = new CopyOnWriteArrayList<>();

    public SplashCallerContext(ViewGroup rootContainer, AdTemplate adTemplate) {
        this.mRootContainer = rootContainer;
        this.mAdTemplate = adTemplate;
        this.visibleHelper = new PageVisibleHelper(rootContainer);
        this.mApkDownloadHelper = new ApkDownloadHelper(adTemplate);
    }

    public void addRotateCallback(RotateViewCallback callback) {
        if (callback != null && !rotateCallbacks.contains(callback)) {
            rotateCallbacks.add(callback);
        }
    }

    public void removeRotateCallback(RotateViewCallback callback) {
        rotateCallbacks.remove(callback);
    }

    /**
     * Handles a click on the page's ad; when it counts, the click is reported with the extras the
     * filler adds. itemClickType: what was clicked, as the report numbers it; clickType: as
     * ClickHandler numbers it.
     */
    public void performAdClick(Context context, final int itemClickType, int clickType, final ReportExtrasFiller filler) {
        ClickHandler.ClickHandlerParams params = new ClickHandler.ClickHandlerParams(context);
        params.adTemplate = mAdTemplate;
        params.apkDownloadHelper = mApkDownloadHelper;
        params.clickType = clickType;
        params.clickCallback = new ClickHandler.ClickCallback() {
            @Override
            public void onAdClicked() {
                ReportExtras extras = new ReportExtras();
                extras.itemClickType = itemClickType;
                if (filler != null) {
                    filler.fill(extras);
                }
                AdReportHelper.reportAdClick(mAdTemplate, extras, null);
            }
        };
        ClickHandler.handleClick(params);
    }

    public interface ReportExtrasFiller {
        void fill(@NonNull ReportExtras reportExtras);
    }
}
