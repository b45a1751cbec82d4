// Stand-in for the Kuaishou (kwad) ad SDK's compliance line of an app ad: a plain TextView showing
// the app's name and its developer.
package com.kwad.components.core.widget;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.TextView;

import com.kwad.sdk.core.response.helper.AdInfoUtils;
import com.kwad.sdk.core.response.model.AdInfo;
import com.kwad.sdk.core.response.model.AdTemplate;

public class ComplianceTextView extends TextView {
    public ComplianceTextView(Context context) {
        super(context);
    }

    public ComplianceTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setAdTemplate(AdTemplate adTemplate) {
        AdInfo.AdBaseInfo base = AdInfoUtils.getAdInfo(adTemplate).adBaseInfo;
        StringBuilder text = new StringBuilder();
        if (base != null) {
            if (!TextUtils.isEmpty(base.appName)) {
                text.append(base.appName);
            }
            if (!TextUtils.isEmpty(base.corporationName)) {
                if (text.length() > 0) {
                    text.append(" | ");
                }
                text.append(base.corporationName);
            }
        }
        setText(text);
    }
}
