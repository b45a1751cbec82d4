// Stand-in for the Kuaishou (kwad) ad SDK's ad mark: a plain container with one TextView naming the
// ad's source.
package com.kwad.components.core.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.kwad.sdk.core.response.helper.AdInfoUtils;
import com.kwad.sdk.core.response.model.AdInfo;
import com.kwad.sdk.core.response.model.AdTemplate;

public class KsLogoView extends FrameLayout {
    private final TextView sourceView;

    public KsLogoView(Context context) {
        this(context, null);
    }

    public KsLogoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        sourceView = new TextView(context);
        addView(sourceView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
    }

    public void bindAdTemplate(AdTemplate adTemplate) {
        AdInfo.AdBaseInfo base = AdInfoUtils.getAdInfo(adTemplate).adBaseInfo;
        sourceView.setText(base != null ? base.adSourceDescription : null);
    }
}
