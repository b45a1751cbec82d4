/*
 * Wraps a Fresco drawee view with many load entry points, each handing the base class a
 * RequestCustomizer that adjusts resize, postprocessing, bitmap config, cache choice or a
 * low-resolution preview. Loads that need the view's size go through getSize. It either answers at
 * once from layout params or measured size minus padding, or queues a callback and registers the
 * view as a one-shot pre-draw listener. While such a callback is pending, setController calls are
 * queued in the same list, so they run in order at the next pre-draw. A single LoadListener field,
 * set by several overloads, is notified through mControllerListener.
 */
package com.torlebex.qmres.imageview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.PointF;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.facebook.drawee.controller.AbstractDraweeControllerBuilder;
import com.facebook.drawee.controller.BaseControllerListener;
import com.facebook.drawee.controller.ControllerListener;
import com.facebook.drawee.drawable.ScalingUtils;
import com.facebook.drawee.generic.GenericDraweeHierarchy;
import com.facebook.drawee.generic.RoundingParams;
import com.facebook.drawee.interfaces.DraweeController;
import com.facebook.fresco.processor.PartBlurPostProcessor;
import com.facebook.imagepipeline.common.ImageDecodeOptions;
import com.facebook.imagepipeline.common.ImageDecodeOptionsBuilder;
import com.facebook.imagepipeline.common.ResizeOptions;
import com.facebook.imagepipeline.image.ImageInfo;
import com.facebook.imagepipeline.request.BasePostprocessor;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;
import com.torlebex.fresco.QMDraweeView;
import com.torlebex.qmres.R;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import unnamed.ImageFlags;

public class KMImageView extends QMDraweeView implements ViewTreeObserver.OnPreDrawListener {

    /**
     * Callbacks waiting for the next pre-draw pass: pending size lookups from getSize and deferred
     * controllers from setController, run in insertion order by onPreDraw.
     */
    private final List<Runnable> mRunnableOnPreDrawList = new CopyOnWriteArrayList<>();

    /**
     * True from the moment getSize registers the pre-draw listener until onPreDraw runs; it both
     * prevents registering the listener twice and tells setController to defer.
     */
    private volatile boolean mOnPreDraw = false;

    /**
     * Cache choice applied to every request that goes through customBuilders with a request
     * builder; null leaves the builder's own setting.
     */
    public ImageRequest.CacheChoice cacheChoice = ImageRequest.CacheChoice.DEFAULT;

    /**
     * Shared by every overload that takes a listener and never reset by the others, so a listener
     * set once keeps receiving results for later loads made without one.
     */
    private LoadListener loadListener;

    /**
     * Marks only this request for the small-image cache; the cacheChoice field is left unchanged.
     */
    public void setImageUriWithSmallCache(String uri) {
        this.setImageURI(uri, new RequestCustomizer() {
            @Override
            public void customBuilders(@Nullable Uri uri, @NonNull ImageRequestBuilder imageRequestBuilder,
                                       @NonNull AbstractDraweeControllerBuilder abstractDraweeControllerBuilder, @NonNull ImageDecodeOptionsBuilder imageDecodeOptionsBuilder) {
                imageRequestBuilder.setCacheChoice(ImageRequest.CacheChoice.SMALL);
            }
        });
    }

    /**
     * Reports the outcome of a load to loadListener; it is attached only where customBuilders
     * receives a non-null controller builder.
     */
    private ControllerListener<ImageInfo> mControllerListener = new BaseControllerListener<ImageInfo>() {
        @Override
        public void onFailure(String id, Throwable throwable) {
            super.onFailure(id, throwable);
            if (loadListener != null) {
                loadListener.onFailure();
            }
            // On failure the URL stored under the fresco_img_url tag is cleared; success leaves it
            // in place.
            if (getTag(R.id.fresco_img_url) != null) {
                setTag(R.id.fresco_img_url, null);
            }
        }

        @Override
        public void onFinalImageSet(String id, @Nullable ImageInfo imageInfo, @Nullable Animatable animatable) {
            super.onFinalImageSet(id, imageInfo, animatable);
            if (loadListener != null) {
                loadListener.onSuccess();
            }
        }
    };

    public KMImageView(Context context) {
        super(context);
    }

    public KMImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public KMImageView(Context context, GenericDraweeHierarchy hierarchy) {
        super(context, hierarchy);
    }

    public KMImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public KMImageView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    public void setBlurImageURI(String path, int width, int height, int radius) {
        // Builds a partial-blur postprocessor with the given radius and delegates to the
        // postprocessor overload.
        setBlurImageURI(path, width, height, new PartBlurPostProcessor(getContext(), radius));
    }

    public void setBlurImageURI(String path, int width, int height, BasePostprocessor pProcessor) {
        this.setImageURI(path, new RequestCustomizer() {
            @Override
            public void customBuilders(@Nullable Uri uri, @NonNull ImageRequestBuilder imageRequestBuilder,
                                       @NonNull AbstractDraweeControllerBuilder abstractDraweeControllerBuilder,
                                       @NonNull ImageDecodeOptionsBuilder imageDecodeOptionsBuilder) {
                // Width and height become resize hints for decoding, and the postprocessor then
                // runs on the decoded bitmap.
                imageRequestBuilder.setResizeOptions(ResizeOptions.forDimensions(width, height)).setPostprocessor(pProcessor);
            }
        });
    }

    public void setBlurImageURI(Uri uri, int width, int height, BasePostprocessor pProcessor) {
        this.setImageURI(uri, new RequestCustomizer() {
            @Override
            public void customBuilders(@Nullable Uri uri, @NonNull ImageRequestBuilder imageRequestBuilder,
                                       @NonNull AbstractDraweeControllerBuilder abstractDraweeControllerBuilder,
                                       @NonNull ImageDecodeOptionsBuilder imageDecodeOptionsBuilder) {
                imageRequestBuilder.setResizeOptions(ResizeOptions.forDimensions(width, height)).setPostprocessor(pProcessor);
            }
        });
    }

    /**
     * Loads a drawable resource decoded toward the given size instead of its full resolution.
     */
    public void setImageResource(int resId, int width, int height) {
        super.setImageResource(resId, new RequestCustomizer() {
            @Override
            public void customBuilders(@Nullable Uri uri, @NonNull ImageRequestBuilder imageRequestBuilder,
                                       @NonNull AbstractDraweeControllerBuilder abstractDraweeControllerBuilder,
                                       @NonNull ImageDecodeOptionsBuilder imageDecodeOptionsBuilder) {
                imageRequestBuilder.setResizeOptions(ResizeOptions.forDimensions(width, height));
            }
        });

    }

    public void setImageUri(String url, String lowResUrl) {
        // Null strings become null URIs rather than being parsed.
        Uri uri = url != null ? Uri.parse(url) : null;
        final Uri lowResUri = lowResUrl != null ? Uri.parse(lowResUrl) : null;
        super.setImageURI(uri, new RequestCustomizer() {
            @Override
            public void customBuilders(@Nullable Uri uri, @NonNull ImageRequestBuilder imageRequestBuilder, @NonNull AbstractDraweeControllerBuilder abstractDraweeControllerBuilder,
                                       @NonNull ImageDecodeOptionsBuilder imageDecodeOptionsBuilder) {
                // Without a low-res URL the controller builder is left untouched, so only the main
                // image loads.
                if (lowResUri == null) {
                    return;
                }
                ImageRequestBuilder lowRequestBuilder = ImageRequestBuilder.newBuilderWithSource(lowResUri);
                ImageDecodeOptionsBuilder lowImageDecodeOptionsBuilder = buildImageDecodeOptionsBuilder(lowResUri);
                // Runs this view's own customization on the preview request, passing a null
                // controller builder so that only RGB_565 decoding and the cache choice are
                // applied and the listener is not attached a second time.
                KMImageView.this.customBuilders(uri, lowRequestBuilder, null, lowImageDecodeOptionsBuilder);
                // The preview request carries decode options built after that customization, and
                // the controller shows it until the main image arrives.
                abstractDraweeControllerBuilder.setLowResImageRequest(lowRequestBuilder.setImageDecodeOptions(lowImageDecodeOptionsBuilder.build()).build());
            }
        });
    }

    public void customBuilders(Uri uri, ImageRequestBuilder imageRequestBuilder, AbstractDraweeControllerBuilder abstractDraweeControllerBuilder, ImageDecodeOptionsBuilder imageDecodeOptionsBuilder) {
        if (imageDecodeOptionsBuilder != null) {
            imageDecodeOptionsBuilder.setBitmapConfig(Bitmap.Config.RGB_565);
        }
        if (imageRequestBuilder != null) {
            if (uri != null && uri.getPath() != null && uri.toString().startsWith("res://")) {
                imageRequestBuilder.disableDiskCache();
            }
            //设置缓存来源策略
            if (cacheChoice != null) {
                imageRequestBuilder.setCacheChoice(cacheChoice);
            }
        }
        if (abstractDraweeControllerBuilder != null && mControllerListener != null) {
            abstractDraweeControllerBuilder.setControllerListener(mControllerListener);
        }
    }

    /**
     * One-shot handler: it clears the flag and unregisters itself before running anything. A
     * callback that calls getSize or setController again therefore starts a fresh cycle instead of
     * joining the batch being run.
     */
    @Override
    public boolean onPreDraw() {
        mOnPreDraw = false;
        getViewTreeObserver().removeOnPreDrawListener(this);
        // Copies and then clears the list, so the callbacks run outside it and anything they
        // enqueue waits for the following pre-draw.
        List<Runnable> runnables = new ArrayList<>(mRunnableOnPreDrawList);
        mRunnableOnPreDrawList.clear();
        for (Runnable runnable : runnables) {
            runnable.run();
        }

        // Returning true lets the current frame draw.
        return true;
    }

    /**
     * While a size lookup is pending, the controller is queued behind it, so it is applied after
     * that pending load at the next pre-draw rather than before it; otherwise it is set
     * immediately.
     */
    @Override
    public void setController(@Nullable final DraweeController draweeController) {
        if (mOnPreDraw) {
            mRunnableOnPreDrawList.add(new Runnable() {
                @Override
                public void run() {
                    KMImageView.super.setController(draweeController);
                }
            });
            return;
        }

        super.setController(draweeController);
    }

    public void setFailureImage(@Nullable Drawable drawable) {
        getHierarchy().setFailureImage(drawable);
    }

    /**
     * Stores the listener, then loads through the base single-string overload.
     */
    public void setImageURI(String url, LoadListener loadListener) {
        this.loadListener = loadListener;
        setImageURI(url);
    }

    /**
     * Issues the load with the resolved size as resize hints; the supplied decode options,
     * possibly null, are handed back through newImageDecodeOptions.
     */
    private void realSetImageURI(
            @Nullable Uri mImageUri,
            int width,
            int height,
            @Nullable ImageDecodeOptions imageDecodeOptions) {
        super.setImageURI(mImageUri, new RequestCustomizer() {
            @Override
            public void customBuilders(Uri uri, ImageRequestBuilder imageRequestBuilder, AbstractDraweeControllerBuilder abstractDraweeControllerBuilder,
                                       ImageDecodeOptionsBuilder imageDecodeOptionsBuilder) {
                imageRequestBuilder.setResizeOptions(ResizeOptions.forDimensions(width, height));
            }

            @Override
            public ImageDecodeOptions newImageDecodeOptions() {
                return imageDecodeOptions;
            }
        });
    }

    /**
     * Same as the overload above, with a postprocessor added to the request.
     */
    private void realSetImageURI(
            @Nullable Uri mImageUri,
            int width,
            int height,
            @Nullable ImageDecodeOptions imageDecodeOptions, @Nullable BasePostprocessor pProcessor){
        super.setImageURI(mImageUri, new RequestCustomizer() {
            @Override
            public void customBuilders(Uri uri, ImageRequestBuilder imageRequestBuilder, AbstractDraweeControllerBuilder abstractDraweeControllerBuilder,
                                       ImageDecodeOptionsBuilder imageDecodeOptionsBuilder) {
                imageRequestBuilder.setResizeOptions(ResizeOptions.forDimensions(width, height)).setPostprocessor(pProcessor);
            }

            @Override
            public ImageDecodeOptions newImageDecodeOptions() {
                return imageDecodeOptions;
            }
        });
    }

    /**
     * Requests ARGB_8888 decoding for this load, keeping alpha at 4 bytes per pixel.
     */
    public void setImageURIHighQuality(String uriStr) {
        super.setImageURI(uriStr, new RequestCustomizer() {
            @Override
            public void customBuilders(@Nullable Uri uri, @NonNull ImageRequestBuilder imageRequestBuilder,
                                       @NonNull AbstractDraweeControllerBuilder abstractDraweeControllerBuilder,
                                       @NonNull ImageDecodeOptionsBuilder imageDecodeOptionsBuilder) {
                imageDecodeOptionsBuilder.setBitmapConfig(Bitmap.Config.ARGB_8888);
            }
        });
    }

    /**
     * An existing RoundingParams is switched to circle mode in place, keeping its other settings;
     * a new circular one is created only when none exists.
     */
    public void setRoundAsCircle() {
        RoundingParams roundingParams = getHierarchy().getRoundingParams();

        if (roundingParams != null) {
            roundingParams.setRoundAsCircle(true);
        } else {
            roundingParams = RoundingParams.asCircle();
        }

        getHierarchy().setRoundingParams(roundingParams);
    }

    public void setRoundingParams(RoundingParams roundingParams) {
        getHierarchy().setRoundingParams(roundingParams);
    }

    /**
     * Radii follow RoundingParams.setCornersRadii order: top-left, top-right, bottom-right,
     * bottom-left. The overlay color is applied in both branches, and the params are passed back
     * to the hierarchy.
     */
    public void setRoundingParams(int overlayColor,
                                  int radius1,
                                  int radius2,
                                  int radius3,
                                  int radius4){
        RoundingParams roundingParams = getHierarchy().getRoundingParams();

        if (roundingParams != null) {
            roundingParams.setCornersRadii(radius1,
                    radius2,
                    radius3,
                    radius4);
        } else {
            roundingParams = RoundingParams.fromCornersRadii(radius1,
                    radius2,
                    radius3,
                    radius4);
        }
        roundingParams.setOverlayColor(overlayColor);
        getHierarchy().setRoundingParams(roundingParams);
    }

    /**
     * Prefers the layout-param size over the measured size, each minus padding. For example, a
     * width of 300 with padding 20 gives 280. MATCH_PARENT (-1) or WRAP_CONTENT (-2) go negative,
     * so a measured width of 500 then gives 480. If both are zero or below, the result is 0.
     */
    private int getTargetDimen(int viewSize, int paramsSize, int padding) {
        int adjustedParamsSize = paramsSize - padding;
        if (adjustedParamsSize > 0) {
            return adjustedParamsSize;
        }

        int adjustedViewSize = viewSize - padding;
        if (adjustedViewSize > 0) {
            return adjustedViewSize;
        }

        return 0;
    }

    /**
     * Stores the listener, then loads with resize hints and the given postprocessor.
     */
    public void setBlurImageURI(String url, int width, int height, LoadListener loadListener, BasePostprocessor postprocessor) {
        this.loadListener = loadListener;
        setBlurImageURI(url,width,height,postprocessor);
    }

    /**
     * ARGB_8888 decoding combined with a fixed resize target.
     */
    public void setImageURIHighQuality(String uriStr, int width, int height) {
        super.setImageURI(uriStr, new RequestCustomizer() {
            @Override
            public void customBuilders(@Nullable Uri uri, @NonNull ImageRequestBuilder imageRequestBuilder,
                                       @NonNull AbstractDraweeControllerBuilder abstractDraweeControllerBuilder,
                                       @NonNull ImageDecodeOptionsBuilder imageDecodeOptionsBuilder) {
                imageDecodeOptionsBuilder.setBitmapConfig(Bitmap.Config.ARGB_8888);
                imageRequestBuilder.setResizeOptions(ResizeOptions.forDimensions(width, height));
            }
        });
    }

    public ImageFlags getXmlConfig() {
        return xmlConfig;
    }

    /**
     * Any Throwable from the base draw is caught and dropped rather than propagating out of the
     * draw pass.
     */
    @Override
    public void onDraw(Canvas canvas) {
        try {
            super.onDraw(canvas);
        } catch (Throwable e) {
        }
    }

    public void setActualImageFocusPoint(PointF pointF) {
        getHierarchy().setActualImageFocusPoint(pointF);
    }

    public void setImageResourceHighQuality(int resId) {
        super.setImageResource(resId, new RequestCustomizer() {
            @Override
            public void customBuilders(@Nullable Uri uri, @NonNull ImageRequestBuilder imageRequestBuilder,
                                       @NonNull AbstractDraweeControllerBuilder abstractDraweeControllerBuilder,
                                       @NonNull ImageDecodeOptionsBuilder imageDecodeOptionsBuilder) {
                imageDecodeOptionsBuilder.setBitmapConfig(Bitmap.Config.ARGB_8888);
            }
        });
    }

    /**
     * Receives the target width and height; these can be 0 when the size is still unknown at
     * pre-draw.
     */
    public interface SizeReadyCallback {

        void onSizeReady(int width, int height);
    }

    /**
     * Called from mControllerListener: onFailure when a load fails, onSuccess when the final image
     * is set.
     */
    public interface LoadListener {

        void onFailure();

        void onSuccess();
    }

    public void setScaleType(ScalingUtils.ScaleType scaleType) {
        getHierarchy().setActualImageScaleType(scaleType);
    }

    /**
     * Changes the cache choice for all later loads of this view, not just the next one, and
     * returns the view for chaining.
     */
    @Deprecated
    public KMImageView setSmallCache() {
        cacheChoice = ImageRequest.CacheChoice.SMALL;
        return this;
    }

    public void setImageURI(String url, LoadListener loadListener, boolean small) {
        this.loadListener = loadListener;
        setImageURI(url, small);
    }

    /**
     * A parse failure is printed and the load continues with a null uri.
     */
    public void setImageURI(String uriStr, boolean small) {
        Uri uri = null;
        if (uriStr != null) {
            try {
                uri = Uri.parse(uriStr);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        setImageURI(uri, small);
    }

    public void setImageURI(@Nullable Uri uri, boolean asSmallResolution) {
        setImageURI(uri, asSmallResolution, null);
    }

    public void setImageURI(@Nullable Uri uri, @Nullable ImageDecodeOptions imageDecodeOptions) {
        setImageURI(uri, false, imageDecodeOptions);
    }

    /**
     * Full-resolution loads wait for a known view size before the request is issued;
     * small-resolution loads go out immediately with 0 x 0 as the resize target.
     */
    public void setImageURI(@Nullable final Uri uri, final boolean asSmallResolution, @Nullable final ImageDecodeOptions imageDecodeOptions) {
        if (!asSmallResolution) {
            getSize(new SizeReadyCallback() {
                @Override
                public void onSizeReady(int width, int height) {
                    realSetImageURI(uri, width, height, imageDecodeOptions);
                }
            });
        } else {
            realSetImageURI(uri, 0, 0, imageDecodeOptions);
        }
    }

    /**
     * Blur load with caller-supplied decode options; no size lookup is done, so width and height
     * are used as given.
     */
    public void setBlurImageURI(Uri uri, int width, int height, ImageDecodeOptions imageDecodeOptions, BasePostprocessor pProcessor) {
        super.setImageURI(uri, new RequestCustomizer() {
            @Override
            public void customBuilders(Uri uri, ImageRequestBuilder imageRequestBuilder, AbstractDraweeControllerBuilder abstractDraweeControllerBuilder, ImageDecodeOptionsBuilder imageDecodeOptionsBuilder) {
                imageRequestBuilder.setResizeOptions(ResizeOptions.forDimensions(width, height)).setPostprocessor(pProcessor);
            }

            @Nullable
            @Override
            public ImageDecodeOptions newImageDecodeOptions() {
                return imageDecodeOptions;
            }
        });
    }

    /**
     * Fixed-size loads skip getSize and are issued right away.
     */
    public void setImageURI(String uriStr, int width, int height) {
        super.setImageURI(uriStr, new RequestCustomizer() {
            @Override
            public void customBuilders(Uri uri, ImageRequestBuilder imageRequestBuilder, AbstractDraweeControllerBuilder abstractDraweeControllerBuilder, ImageDecodeOptionsBuilder imageDecodeOptionsBuilder) {
                imageRequestBuilder.setResizeOptions(ResizeOptions.forDimensions(width, height));
            }
        });
    }

    public void setImageURI(String uriStr, int width, int height, LoadListener loadListener) {
        this.loadListener = loadListener;
        setImageURI(uriStr, width, height);
    }

    public void setImageURI(Uri uri, int width, int height) {
        super.setImageURI(uri, new RequestCustomizer() {
            @Override
            public void customBuilders(Uri uri, ImageRequestBuilder imageRequestBuilder, AbstractDraweeControllerBuilder abstractDraweeControllerBuilder, ImageDecodeOptionsBuilder imageDecodeOptionsBuilder) {
                imageRequestBuilder.setResizeOptions(ResizeOptions.forDimensions(width, height));
            }
        });
    }

    public void setImageURI(Uri uri, int width, int height, ImageDecodeOptions imageDecodeOptions) {
        super.setImageURI(uri, new RequestCustomizer() {
            @Override
            public void customBuilders(Uri uri, ImageRequestBuilder imageRequestBuilder, AbstractDraweeControllerBuilder abstractDraweeControllerBuilder,
                                       ImageDecodeOptionsBuilder imageDecodeOptionsBuilder) {
                imageRequestBuilder.setResizeOptions(ResizeOptions.forDimensions(width, height));
            }

            @Override
            public ImageDecodeOptions newImageDecodeOptions() {
                return imageDecodeOptions;
            }
        });
    }

    /**
     * Exposes the base class's decode-option builder for this uri as finished options.
     */
    public ImageDecodeOptions buildImageDecodeOptions(Uri uri) {
        return super.buildImageDecodeOptionsBuilder(uri).build();
    }

    /**
     * Loads a fixed address through the base string path; what appears afterwards depends on how
     * that load resolves and on the hierarchy's configured images.
     */
    public void showPlaceholder() {
        super.setImageURI("https://error");
    }

    /**
     * Answers synchronously when both target dimensions are positive. Otherwise the callback is
     * queued and the view registers as a pre-draw listener only if not already registered, so
     * several calls before a frame share one registration and run in call order.
     */
    private void getSize(@NonNull SizeReadyCallback cb) {
        int currentWidth = getTargetWidth();
        int currentHeight = getTargetHeight();

        if (currentWidth > 0 && currentHeight > 0) {
            cb.onSizeReady(currentWidth, currentHeight);
            return;
        }

        // size is not known yet, retry once the view is about to be drawn
        Runnable mRunnable = new Runnable() {
            @Override
            public void run() {
                int width = getTargetWidth();
                int height = getTargetHeight();
                // Size is read again at pre-draw time and passed on even if it is still 0.
                cb.onSizeReady(width, height);
            }
        };
        mRunnableOnPreDrawList.add(mRunnable);

        if (!mOnPreDraw) {
            mOnPreDraw = true;
            getViewTreeObserver().addOnPreDrawListener(this);
        }

    }

    private int getTargetHeight() {
        // Target height from layout params, measured height and vertical padding; missing
        // LayoutParams count as 0, so the measured height decides.
        int verticalPadding = getPaddingTop() + getPaddingBottom();
        final ViewGroup.LayoutParams layoutParams = getLayoutParams();
        int layoutParamSize = layoutParams != null ? layoutParams.height : 0;
        int viewSize = getHeight();
        return getTargetDimen(viewSize, layoutParamSize, verticalPadding);
    }

    private int getTargetWidth() {
        // Width counterpart of getTargetHeight, using left and right padding.
        int horizontalPadding = getPaddingLeft() + getPaddingRight();
        final ViewGroup.LayoutParams layoutParams = getLayoutParams();
        int layoutParamSize = layoutParams != null ? layoutParams.width : 0;
        int viewSize = getWidth();
        return getTargetDimen(viewSize, layoutParamSize, horizontalPadding);
    }

}
