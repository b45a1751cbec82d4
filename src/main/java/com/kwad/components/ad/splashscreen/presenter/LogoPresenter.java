/*
 * Places and shows the ad logo view inside the splash root container. For orientation 0 on screens
 * taller than 16:9, it sets 12dp left and top margins on the logo. Its visibility then follows
 * logoPosition from the first ad info, and it is left unchanged when the list is empty or the
 * splash info is null.
 */
package com.kwad.components.ad.splashscreen.presenter;

import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.kwad.components.core.widget.KsLogoView;
import com.kwad.sdk.R;
import com.kwad.sdk.base.kwai.DimenUtils;
import com.kwad.sdk.core.response.model.AdInfo;

public final class LogoPresenter extends SplashPresenter {
    private KsLogoView logoView;

    @Override
    public final void onBind() {
        super.onBind();
        KsLogoView ksLogoView = (KsLogoView) ((FrameLayout) this.splashPage.mRootContainer).findViewById(R.id.ksad_splash_logo_container);
        this.logoView = ksLogoView;
        if (this.splashPage.orientation == 0) {
            DisplayMetrics displayMetrics = ksLogoView.getContext().getResources().getDisplayMetrics();
            // screen taller than 16:9
            if (((double) displayMetrics.heightPixels) / ((double) displayMetrics.widthPixels) > 1.7777777910232544d) {
                ViewGroup.LayoutParams layoutParams = ksLogoView.getLayoutParams();
                // The margins are written only when the existing params support them, and they are
                // changed in place.
                if (layoutParams instanceof ViewGroup.MarginLayoutParams) {
                    ViewGroup.MarginLayoutParams marginLayoutParams = (ViewGroup.MarginLayoutParams) layoutParams;
                    marginLayoutParams.leftMargin = DimenUtils.dip2px(ksLogoView.getContext(), 12.0f);
                    marginLayoutParams.topMargin = DimenUtils.dip2px(ksLogoView.getContext(), 12.0f);
                }
            }
        }
        if (!this.splashPage.mAdTemplate.adInfoList.isEmpty()) {
            AdInfo.AdSplashInfo adSplashInfo = this.splashPage.mAdTemplate.adInfoList.get(0).adSplashInfo;
            if (adSplashInfo == null) {
                return;
            }
            // Any nonzero position shows and binds the logo; 0 hides it with GONE, so it takes no
            // layout space.
            if (adSplashInfo.logoPosition != 0) {
                this.logoView.setVisibility(View.VISIBLE);
                this.logoView.bindAdTemplate(this.splashPage.mAdTemplate);
                return;
            }
            this.logoView.setVisibility(View.GONE);
        }
    }

    @Override
    public final void onCreate() {
        super.onCreate();
    }
}
