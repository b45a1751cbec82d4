/*
 * Provides the shared base for reflux ad cards, whose subclasses supply the layout and assign the
 * view fields in initViews. bind copies a RefluxModel into those views, onFirstVisible reports an
 * ad show, and taps on the card or its download view go through ClickHandler with a click type.
 * The whole flow depends on the model stored by bind, because both reporting and clicks read it.
 */
package com.kwad.components.ad.reflux.kwai;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.kwad.components.ad.reflux.RefluxModel;
import com.kwad.components.ad.widget.DownloadProgressView;
import com.kwad.components.core.click.handler.ClickHandler;
import com.kwad.components.core.report.AdReporter;
import com.kwad.components.core.widget.ComplianceTextView;
import com.kwad.components.core.widget.KsLogoView;
import com.kwad.components.core.widget.listener.AdClickListener;
import com.kwad.sdk.base.kwai.DimenUtils;
import com.kwad.sdk.core.imageloader.KSImageLoader;
import com.kwad.sdk.core.log.Logger;
import com.kwad.sdk.core.report.AdReportHelper;
import com.kwad.sdk.core.report.ReportExtras;
import com.kwad.sdk.core.response.helper.AdInfoUtils;
import com.kwad.sdk.core.response.model.AdInfo;
import com.kwad.sdk.core.response.model.AdTemplate;
import com.kwad.sdk.widget.KSFrameLayout;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

@NBSInstrumented
public abstract class RefluxCardView extends KSFrameLayout implements View.OnClickListener {

    /**
     * Corner radius passed to KSImageLoader.loadAppIcon for the app icon.
     */
    private static int appIconRadius = 8;
    public RefluxModel refluxModel;
    @Nullable
    public AdClickListener adClickListener;

    public KsLogoView logoView;
    @Nullable
    public ComplianceTextView complianceText;
    public TextView titleView;
    public ImageView imageView;
    public TextView appNameView;
    public TextView appDescView;
    @Nullable
    public DownloadProgressView downloadView;
    public ImageView appIconView;

    /**
     * initViews runs inside this constructor, before any subclass field initializers, so subclass
     * fields set there must not have initializers or those would overwrite them. downloadView must
     * be assigned by initViews before the null check, or it never gets the click listener.
     */
    public RefluxCardView(@NonNull Context context) {
        super(context);
        initViews(context);

        if (downloadView != null) {
            downloadView.setOnClickListener(this);
        }
        setOnClickListener(this);
    }

    public abstract void initViews(@NonNull Context context);

    /**
     * A null model changes nothing. Text fields are filled even without a template, while images,
     * logo, compliance text and the download view need one. A null model field leaves the previous
     * text in the view.
     */
    public void bind(RefluxModel model) {
        if (model == null) {
            return;
        }
        refluxModel = model;
        if (titleView != null && model.title != null) {
            titleView.setText(model.title);
        }

        if (appNameView != null && model.appName != null) {
            appNameView.setText(model.appName);
        }

        if (appDescView != null && model.appDesc != null) {
            appDescView.setText(model.appDesc);
        }

        AdTemplate adTemplate = model.getAdTemplate();
        if (adTemplate == null) {
            return;
        }

        if (appIconView != null && model.appIconUrl != null) {
            KSImageLoader.loadAppIcon(appIconView, model.appIconUrl, adTemplate, appIconRadius);
        }

        if (imageView != null && model.imageUrl != null) {
            KSImageLoader.loadImage(imageView, model.imageUrl, adTemplate);
        }

        if (logoView != null) {
            logoView.bindAdTemplate(adTemplate);
        }

        if (complianceText != null) {
            complianceText.setAdTemplate(adTemplate);
        }

        if (downloadView != null) {
            downloadView.bindAdTemplate(adTemplate);
        }
        final AdInfo adInfo = AdInfoUtils.getAdInfo(adTemplate);
        if (downloadView != null) {
            downloadView.setDownloadInfo(adInfo, model.downloadBtnText, model.downloadBtnSubText);
        }
    }

    /**
     * Skips reporting when no model or template is bound yet. The listener's onAdShow fires only
     * when the template is not yet marked as PV-reported, but reportAdShow is called either way.
     */
    @Override
    public final void onFirstVisible(View view) {
        super.onFirstVisible(view);
        Logger.d("BaseRefluxCardView", "onFirstVisible: " + getClass().getSimpleName());
        if (refluxModel == null) {
            return;
        }
        AdTemplate adTemplate = refluxModel.getAdTemplate();
        if (adTemplate == null) {
            return;
        }

        if (!adTemplate.mPvReported) {
            if (adClickListener != null) {
                adClickListener.onAdShow();
            }
        }

        ReportExtras reportExtras = new ReportExtras();
        if (refluxModel != null) {
            reportExtras.setReportSource(refluxModel.reportSource);
        }

        AdReporter.getInstance().reportAdShow(adTemplate, reportExtras);
    }

    /**
     * Builds ClickHandler parameters with forceClick set. On click, the callback first reports the
     * click with the touch coordinates and the model's report source, then notifies the listener.
     */
    private void performClick(int clickType) {
        if (refluxModel == null) {
            return;
        }

        final AdTemplate adTemplate = refluxModel.getAdTemplate();
        ClickHandler.ClickHandlerParams params = new ClickHandler.ClickHandlerParams(DimenUtils.getViewContext(this));
        params.adTemplate = adTemplate;
        params.apkDownloadHelper = refluxModel.mApkDownloadHelper;
        params.clickType = clickType;
        params.forceClick = true;
        params.clickCallback = new ClickHandler.ClickCallback() {
            @Override
            public void onAdClicked() {
                ReportExtras reportExtras = new ReportExtras().setTouchCoords(getTouchCoords());
                if (refluxModel != null) {
                    reportExtras.setReportSource(refluxModel.reportSource);
                }
                AdReportHelper.reportAdClick(adTemplate, reportExtras, null);

                if (adClickListener != null) {
                    adClickListener.onAdClicked();
                }
            }
        };
        ClickHandler.handleClick(params);
    }


    /**
     * The download view uses click type 1 and the card itself uses 3. Clicks from any other view
     * are ignored.
     */
    @Override
    public void onClick(View v) {
        if (v.equals(downloadView)) {
            performClick(1);
            return;
        }

        if (v.equals(this)) {
            performClick(3);
            return;
        }

    }


    public void setAdClickListener(AdClickListener adClickListener) {
        this.adClickListener = adClickListener;
    }
}
