/*
 * Draws an own-ADX ad answer as one image. show reports loaded first. If the answer has no first
 * image, it reports an error and stops. Otherwise it adds a full-size centre-cropped ImageView,
 * loads the image at the slot's size, wires a tap to open the target page and report a click, then
 * reports rendered and shown. Pause, resume and video position do nothing.
 */
package unnamed;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.dalsavel.mobad.ads.AdError;
import com.dalsavel.mobad.ads.KMAdSlot;
import com.dalsavel.mobad.entity.AdResponse;
import com.dalsavel.mobad.entity.AdSelfOperateEntity;
import com.dalsavel.mobad.entity.bean.KMImage;
import com.dalsavel.mobad.imageloader.ImageLoader;
import com.dalsavel.mobad.util.AppManagerUtils;

import java.util.List;

/**
 * Draws an ad of the own ADX (its answer, for the slot it was asked for) as its image, filling the
 * container; a tap opens the ad's page. An answer without an image is an error.
 */
public class AdResponseRenderer implements AdRenderer {

    /**
     * The error of an answer with nothing to draw.
     */
    public static final int ERROR_NO_MATERIAL = 40001;

    private final AdResponse adResponse;

    private final KMAdSlot slot;

    public AdResponseRenderer(AdResponse adResponse, KMAdSlot slot) {
        this.adResponse = adResponse;
        this.slot = slot;
    }

    @Override
    public void show(ViewGroup container, final AdInteractionListener listener) {
        // onAdLoaded fires before the material check, so a listener sees loaded followed by an
        // error when the answer has no image.
        listener.onAdLoaded();
        final AdSelfOperateEntity ad = adResponse == null ? null : adResponse.getAds();
        List<KMImage> images = ad == null ? null : ad.getImages();
        // A null answer, null ad entity, empty image list or null first entry all end here, before
        // anything is added to the container.
        if (images == null || images.isEmpty() || images.get(0) == null) {
            listener.onAdError(new AdError(ERROR_NO_MATERIAL, "no image to show"));
            return;
        }
        ImageView imageView = new ImageView(container.getContext());
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        container.addView(imageView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        // A positive accepted size from the slot wins; otherwise the container's size is used,
        // which is 0 before layout. Example: accepted width 0 and container 1080 wide gives 1080.
        int width = slot != null && slot.getImgAcceptedWidth() > 0 ? slot.getImgAcceptedWidth() : container.getWidth();
        int height = slot != null && slot.getImgAcceptedHeight() > 0 ? slot.getImgAcceptedHeight() : container.getHeight();
        ImageLoader.getInstance(container.getContext()).displayImage(images.get(0).getImageUrl(), imageView, width, height);
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A null or empty target url skips only opening the page; the click is still
                // reported.
                if (ad.getTargetUrl() != null && !ad.getTargetUrl().isEmpty()) {
                    AppManagerUtils.startWebActivity(view.getContext(), ad.getTargetUrl());
                }
                listener.onAdClicked(view, "click", "");
            }
        });
        listener.onAdRendered(imageView);
        listener.onAdShow();
    }

    /**
     * An image has nothing to pause.
     */
    @Override
    public void onPause() {
    }

    @Override
    public void onResume() {
    }

    @Override
    public long getVideoPosition() {
        return 0;
    }
}
