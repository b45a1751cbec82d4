/*
 * Sets up the top-layout reflux card by inflating ksad_reflux_card_top and assigning the
 * base-class view fields. Binding, show reporting and click handling all come from RefluxCardView.
 */
package com.kwad.components.ad.reflux.kwai;

import android.content.Context;

import androidx.annotation.NonNull;

import com.kwad.sdk.R;

public final class RefluxTopCardView extends RefluxCardView {
    public RefluxTopCardView(@NonNull Context context) {
        super(context);
    }

    /**
     * Runs from the base constructor, so the fields must be set here for the download listener to
     * attach.
     */
    @Override
    public final void initViews(@NonNull Context context) {
        inflate(context, R.layout.ksad_reflux_card_top, this);

        super.titleView = findViewById(R.id.ksad_reflux_card_title);
        super.imageView = findViewById(R.id.ksad_reflux_card_img);
        super.logoView = findViewById(R.id.ksad_reflux_card_logo);

        super.appIconView = findViewById(R.id.ksad_reflux_app_icon);
        super.appNameView = findViewById(R.id.ksad_reflux_app_name);
        super.appDescView = findViewById(R.id.ksad_reflux_app_desc);

        super.complianceText = findViewById(R.id.ksad_reflux_card_title_compliance);
        super.downloadView = findViewById(R.id.ksad_reflux_app_download_btn);
    }
}
