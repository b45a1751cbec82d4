/*
 * Loads an image into a Fresco-backed view and then resizes the view so its width keeps the loaded
 * image's aspect ratio at the view's current layout height. The String overload records a load
 * listener. The Uri overload builds an ImageRequest, attaches a controller listener that resizes
 * the view and reports success or failure, and installs the controller. The listener field is
 * shared state that the callbacks read only when a load finishes, so a newer call replaces the
 * listener that an earlier in-flight load will notify.
 */
package com.torlebex.qmreader.reader.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Animatable;
import android.net.Uri;
import android.os.Build;
import android.util.AttributeSet;
import android.view.ViewGroup;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.backends.pipeline.PipelineDraweeControllerBuilder;
import com.facebook.drawee.controller.BaseControllerListener;
import com.facebook.imagepipeline.common.ImageDecodeOptions;
import com.facebook.imagepipeline.image.ImageInfo;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;
import com.torlebex.qmres.imageview.KMImageView;

import javax.annotation.Nullable;

public class WrapKMImageView extends KMImageView {
    /**
     * Read by the controller callbacks when a load ends, not when it starts; null means nobody is
     * notified.
     */
    public KMImageView.LoadListener loadListener;

    public WrapKMImageView(Context context) {
        super(context);
    }

    public WrapKMImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public WrapKMImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public void setImageURI(String uriString, KMImageView.LoadListener loadListener) {
        // Stored before delegating so the callbacks built in the Uri overload can report to this
        // listener.
        this.loadListener = loadListener;
        super.setImageURI(uriString, loadListener);
    }

    /**
     * Used only when the caller passes no decode options; the uri argument does not affect the
     * result.
     */
    public final ImageDecodeOptions buildDecodeOptions(Uri uri) {
        // Below API 26 decode with the lighter RGB_565 config
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            return ImageDecodeOptions.newBuilder()
                    .setBitmapConfig(Bitmap.Config.RGB_565)
                    .build();
        } else {
            return ImageDecodeOptions.defaults();
        }
    }

    @Override
    public void setImageURI(final Uri uri, ImageDecodeOptions decodeOptions) {
        ImageRequest request = null;
        if (uri != null) {
            // A uri without a path returns early, so the current controller stays and no listener
            // is called.
            if (uri.getPath() == null) {
                return;
            }
            // Caller-supplied options win; otherwise the API-dependent defaults from
            // buildDecodeOptions apply.
            if (decodeOptions == null) {
                request = ImageRequestBuilder.newBuilderWithSource(uri)
                        .setImageDecodeOptions(buildDecodeOptions(uri))
                        .build();
            } else {
                request = ImageRequestBuilder.newBuilderWithSource(uri)
                        .setImageDecodeOptions(decodeOptions)
                        .build();
            }
        }

        // A null uri skips request building and still goes on with a null request.
        try {
            PipelineDraweeControllerBuilder builder = Fresco.newDraweeControllerBuilder()
                    .setImageRequest(request)
                    .setControllerListener(new BaseControllerListener<ImageInfo>() {
                        @Override
                        public void onFinalImageSet(
                                String id,
                                @Nullable ImageInfo imageInfo,
                                @Nullable Animatable anim) {
                            int width = imageInfo.getWidth();
                            int height = imageInfo.getHeight();

                            // Keep the image's aspect ratio at the current height
                            ViewGroup.LayoutParams lp = getLayoutParams();
                            // Multiplying before dividing keeps integer precision, e.g. layout
                            // height 600 with a 400x300 image gives 600*400/300 = 800, and a
                            // 401-wide image gives 240600/300 = 802.
                            int newWidth = lp.height * width / height;
                            lp.width = newWidth;

                            // The params object is changed in place, so it has to be set again for
                            // the new width to take effect.
                            setLayoutParams(lp);
                            if (loadListener != null) {
                                loadListener.onSuccess();
                            }
                        }

                        @Override
                        public void onFailure(String id, Throwable throwable) {
                            // Calls the base listener first, then notifies the caller's listener.
                            super.onFailure(id, throwable);
                            if (loadListener != null) {
                                loadListener.onFailure();
                            }
                        }
                    })
                    .setOldController(getController())
                    .setAutoPlayAnimations(true);

            setController(builder.build());

        } catch (Throwable e) {
            if (loadListener != null) {
                loadListener.onFailure();
            }
        }
    }
}
