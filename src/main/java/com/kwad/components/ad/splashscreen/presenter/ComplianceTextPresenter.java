/*
 * Shows the compliance text view and gives it the page's ad template; onCreate must run before
 * onBind, because the view is found there and onBind dereferences it.
 */
package com.kwad.components.ad.splashscreen.presenter;

import android.view.View;

import com.kwad.components.core.widget.ComplianceTextView;
import com.kwad.sdk.R;

public final class ComplianceTextPresenter extends SplashPresenter {
    private ComplianceTextView complianceView;

    @Override
    public final void onBind() {
        super.onBind();
        this.complianceView.setVisibility(View.VISIBLE);
        this.complianceView.setAdTemplate(this.splashPage.mAdTemplate);
    }

    @Override
    public final void onCreate() {
        super.onCreate();
        this.complianceView = (ComplianceTextView) findViewById(R.id.ksad_compliance_view);
    }
}
