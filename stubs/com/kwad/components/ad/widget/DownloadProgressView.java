// Stand-in for the Kuaishou (kwad) ad SDK's download button of an app ad: a plain TextView showing
// the button text.
package com.kwad.components.ad.widget;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.TextView;

import com.kwad.sdk.core.response.model.AdInfo;
import com.kwad.sdk.core.response.model.AdTemplate;

public class DownloadProgressView extends TextView {
    private AdTemplate adTemplate;

    public DownloadProgressView(Context context) {
        super(context);
    }

    public DownloadProgressView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void bindAdTemplate(AdTemplate adTemplate) {
        this.adTemplate = adTemplate;
    }

    /** Shows btnText; without it subText, and without both the ad's own action text. */
    public void setDownloadInfo(AdInfo adInfo, String btnText, String subText) {
        if (!TextUtils.isEmpty(btnText)) {
            setText(btnText);
        } else if (!TextUtils.isEmpty(subText)) {
            setText(subText);
        } else if (adInfo != null && adInfo.adBaseInfo != null) {
            setText(adInfo.adBaseInfo.adActionDescription);
        }
    }
}
