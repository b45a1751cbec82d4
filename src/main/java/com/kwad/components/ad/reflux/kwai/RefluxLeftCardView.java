/*
 * Adds a blurred background behind a left-layout reflux card. It inflates ksad_reflux_card_left
 * and fills the base-class view fields, and blurView in addition. bind runs the shared binding,
 * then loads the model's main image a second time into blurView, decoding and blurring it in place
 * of the loader's normal decode.
 */
package com.kwad.components.ad.reflux.kwai;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.widget.ImageView;

import androidx.annotation.NonNull;

import com.kwad.components.ad.reflux.RefluxModel;
import com.kwad.sdk.R;
import com.kwad.sdk.core.imageloader.KSImageLoader;
import com.kwad.sdk.core.imageloader.core.DisplayImageOptionsCompat;
import com.kwad.sdk.core.imageloader.core.decode.DecodedResult;
import com.kwad.sdk.core.imageloader.core.listener.SimpleImageLoadingListener;
import com.kwad.sdk.core.imageloader.utils.BlurUtils;

import java.io.InputStream;

public final class RefluxLeftCardView extends RefluxCardView {

    // 背景图
    private ImageView blurView;

    public RefluxLeftCardView(@NonNull Context context) {
        super(context);
    }

    /**
     * Called from the base constructor, so blurView is assigned before this class's own
     * constructor body runs.
     */
    @Override
    public final void initViews(@NonNull Context context) {
        inflate(context, R.layout.ksad_reflux_card_left, this);

        super.titleView = findViewById(R.id.ksad_reflux_card_title);
        super.imageView = findViewById(R.id.ksad_reflux_card_img);
        super.logoView = findViewById(R.id.ksad_reflux_card_logo);

        super.appIconView = findViewById(R.id.ksad_reflux_app_icon);
        super.appNameView = findViewById(R.id.ksad_reflux_app_name);
        super.appDescView = findViewById(R.id.ksad_reflux_app_desc);

        super.complianceText = findViewById(R.id.ksad_reflux_card_title_compliance);
        super.downloadView = findViewById(R.id.ksad_reflux_app_download_btn);

        blurView = findViewById(R.id.ksad_reflux_card_blur);
    }

    /**
     * The blur step needs both a model and a template, matching the base bind, which skips image
     * loading without a template.
     */
    @Override
    public final void bind(RefluxModel model) {
        super.bind(model);

        if (model == null || model.getAdTemplate() == null) {
            return;
        }

        if (blurView != null) {
            // Reuses the main imageUrl, so the background is a blurred copy of the card image. The
            // options also carry blur radius 50.
            KSImageLoader.loadImage(blurView, model.imageUrl,
                    model.getAdTemplate(),
                    new DisplayImageOptionsCompat.Builder().setBlurRadius(50).build(),
                    new SimpleImageLoadingListener() {
                        @Override
                        public final boolean onDecode(String imageUri, InputStream imageStream, DecodedResult result) {
                            Bitmap b = BitmapFactory.decodeStream(imageStream);
                            b = BlurUtils.stackBlur(b, 50, false);
                            result.mBitmap = b;
                            return true;
                        }
                    });
        }
    }

}
