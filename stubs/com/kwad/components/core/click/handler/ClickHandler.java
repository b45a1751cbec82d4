// Stand-in for the Kuaishou (kwad) ad SDK's click handler: a click that counts (forced, or allowed
// for the ad and not a repeat) tells the click callback and opens the ad's landing page, when the ad
// has one.
package com.kwad.components.core.click.handler;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.kwad.components.core.click.kwai.ClickGuard;
import com.kwad.components.core.download.ApkDownloadHelper;
import com.kwad.sdk.core.log.Logger;
import com.kwad.sdk.core.response.helper.AdInfoUtils;
import com.kwad.sdk.core.response.helper.AdTemplateUtils;
import com.kwad.sdk.core.response.model.AdInfo;
import com.kwad.sdk.core.response.model.AdTemplate;

public final class ClickHandler {
    private static final String TAG = "ClickHandler";

    private ClickHandler() {
    }

    public static void handleClick(ClickHandlerParams params) {
        if (!params.forceClick && (ClickGuard.isBlocked() || !AdTemplateUtils.isClickAllowed(params.adTemplate))) {
            return;
        }
        ClickGuard.recordClick();
        if (params.clickCallback != null) {
            params.clickCallback.onAdClicked();
        }
        AdInfo.AdBaseInfo base = AdInfoUtils.getAdInfo(params.adTemplate).adBaseInfo;
        if (params.context == null || base == null || TextUtils.isEmpty(base.clickUrl)) {
            return;
        }
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(base.clickUrl));
        if (!(params.context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        try {
            params.context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Logger.d(TAG, "no app opens " + base.clickUrl);
        }
    }

    public static class ClickHandlerParams {
        public final Context context;
        public AdTemplate adTemplate;
        public ApkDownloadHelper apkDownloadHelper;
        /** Which part of the ad was clicked, as the caller numbers it. */
        public int clickType;
        /** true: the click counts even if it would be blocked. */
        public boolean forceClick;
        public ClickCallback clickCallback;

        public ClickHandlerParams(Context context) {
            this.context = context;
        }
    }

    public interface ClickCallback {
        void onAdClicked();
    }
}
