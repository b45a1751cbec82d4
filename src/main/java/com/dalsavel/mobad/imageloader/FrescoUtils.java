/*
 * Static helpers over the Fresco image pipeline. They check the disk cache, decode a resized
 * Bitmap, prefetch an image to the encoded cache, and bind a resized request to a
 * SimpleDraweeView. Every asynchronous helper reports through a listener instead of returning a
 * value. A null or empty URL fails at once, and every failure reaches the listener as an error
 * callback. Fresco must already be initialised, because each method goes through its static
 * pipeline.
 */
package com.dalsavel.mobad.imageloader;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.facebook.cache.common.SimpleCacheKey;
import com.facebook.common.executors.CallerThreadExecutor;
import com.facebook.common.executors.UiThreadImmediateExecutorService;
import com.facebook.common.references.CloseableReference;
import com.facebook.datasource.BaseDataSubscriber;
import com.facebook.datasource.DataSource;
import com.facebook.datasource.DataSubscriber;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.interfaces.DraweeController;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.common.ResizeOptions;
import com.facebook.imagepipeline.datasource.BaseBitmapDataSubscriber;
import com.facebook.imagepipeline.image.CloseableImage;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;
import com.dalsavel.mobad.util.KMAdLogCat;

import java.util.concurrent.Executor;

/**
 * @Dec 图片加载、保存、查询的工具类
 */
public class FrescoUtils {

    private static final String TAG = "FrescoUtils";

    /**
     * Synchronous check against the main disk file cache. The key is a SimpleCacheKey built from
     * the raw URL string. It answers true only for an entry stored under a key equal to that
     * string. Any exception is reported as false.
     */
    public static boolean isCacheInDisk(String url) {
        boolean isInCache = false;
        try {
            isInCache = Fresco.getImagePipelineFactory().getMainFileCache().hasKey(new SimpleCacheKey(url));
        } catch (Exception e) {
            // 查询失败按未缓存处理
        }
        return isInCache;
    }

    /**
     * 查询是否在disk cache
     *
     * @param url
     * @param listener
     * @param isOnUIThread true：回调线程是UI线程，false：回调线程不确定，不一定是UI线程
     */
    public static void isInDiskCache(@NonNull final String url,
                                     final QueryImageListener listener,
                                     final boolean isOnUIThread) {
        // Asynchronous counterpart. The answer arrives through the subscriber below, not as a
        // return value.
        DataSource<Boolean> dataSource = Fresco.getImagePipeline().isInDiskCache(Uri.parse(url));
        DataSubscriber<Boolean> dataSubscriber = new BaseDataSubscriber<Boolean>() {
            @Override
            public void onNewResultImpl(
                    DataSource<Boolean> dataSource) {
                Boolean isIn = dataSource.getResult();
                if (listener != null) {
                    // A null result counts as not cached, so the listener always gets a plain
                    // boolean.
                    listener.onQueryComplete(url, isIn != null && isIn);
                }
            }

            @Override
            public void onFailureImpl(DataSource<Boolean> dataSource) {
                // A failed query is reported as not cached rather than as an error.
                if (listener != null) {
                    listener.onQueryComplete(url, false);
                }
            }
        };
        // UiThreadImmediateExecutorService runs the callback directly when already on the main
        // thread and posts it there otherwise. CallerThreadExecutor runs it on whatever thread
        // delivers the result.
        Executor executor = isOnUIThread ? UiThreadImmediateExecutorService.getInstance() : CallerThreadExecutor
                .getInstance();
        dataSource.subscribe(dataSubscriber, executor);
    }

    /**
     * @param context      Bitmap回调时必传，否则无法成功回调
     * @param url          期望Bitmap图片的url地址
     * @param width        期望的Bitmap的宽度
     * @param height       期望的Bitmap的高度
     * @param loadListener 加载结果回调
     */
    public static void loadImage(Context context, String url, int width, int height,
                                 final LoadListener<Bitmap> loadListener) {
        // A null or empty URL never reaches the pipeline. The listener gets an error right away.
        if (TextUtils.isEmpty(url)) {
            if (loadListener != null) {
                loadListener.onLoadError(new Exception("url is empty"));
            }
            return;
        }
        // ResizeOptions makes the decoder downsample toward width x height instead of decoding at
        // full size.
        ImageRequestBuilder imageRequestBuilder =
                ImageRequestBuilder.newBuilderWithSource(Uri.parse(url))
                        .setResizeOptions(ResizeOptions.forDimensions(width, height));
        // 当指定了context，执行fetchDecodedImage(ImageRequest imageRequest, T callerContext)拉取到内存中
        DataSource<CloseableReference<CloseableImage>> dataSource = Fresco.getImagePipeline()
                .fetchDecodedImage(imageRequestBuilder.build(), context);
        // With CallerThreadExecutor, these callbacks run on the pipeline's thread, not the UI
        // thread. The Bitmap handed to onNewResultImpl is only guaranteed valid inside that call,
        // which is why a copy is passed on.
        dataSource.subscribe(new BaseBitmapDataSubscriber() {
            @Override
            public void onFailureImpl(DataSource<CloseableReference<CloseableImage>> dataSource) {
                if (KMAdLogCat.isDebugModle()) {
                    KMAdLogCat.d(TAG, "onFailureImpl: " + dataSource.getFailureCause());
                }
                if (loadListener != null) {
                    Throwable throwable = dataSource.getFailureCause();
                    // The pipeline's failure cause is wrapped so that the listener always receives
                    // an Exception.
                    Exception exception = new Exception(throwable);
                    loadListener.onLoadError(exception);
                }
            }

            @Override
            public void onNewResultImpl(@Nullable Bitmap bitmap) {
                if (KMAdLogCat.isDebugModle()) {
                    KMAdLogCat.d(TAG, "onNewResultImpl: " + url);
                }
                if (loadListener != null) {
                    Bitmap copy = null;
                    if (bitmap != null) {
                        try {
                            // 复制一份Bitmap再回调
                            copy = bitmap.copy(bitmap.getConfig(), true);
                        } catch (Exception e) {
                            if (KMAdLogCat.isDebugModle()) {
                                KMAdLogCat.d(TAG, "copy bitmap error");
                            }
                        }
                    }

                    // The copy is null when the pipeline gave no bitmap or copying threw. In that
                    // case onLoadSuccess is called with null, not onLoadError.
                    loadListener.onLoadSuccess(copy);
                }
            }
        }, CallerThreadExecutor.getInstance());
    }

    /**
     * 保存图片
     *
     * @param context
     * @param url
     */
    public static void saveImageFromUrl(Context context, String url) {
        // Same as the three-argument form, with no listener to notify.
        saveImageFromUrl(context, url, null);
    }

    /**
     * 保存图片
     *
     * @param context
     * @param url
     */
    public static void saveImageFromUrl(Context context, String url,
                                        final LoadListener loadListener) {
        if (TextUtils.isEmpty(url)) {
            if (loadListener != null) {
                loadListener.onLoadError(new Exception("url is empty"));
            }
            return;
        }
        try {
            // 将图片预取到编码缓存中
            ImageRequest request = ImageRequestBuilder.newBuilderWithSource(Uri.parse(url))
                    .setProgressiveRenderingEnabled(true)
                    .build();
            // Fetches the image into the encoded (undecoded) cache without decoding it into
            // memory. Progressive rendering only affects later progressive JPEG display.
            final DataSource<Void> dataSource = Fresco.getImagePipeline().prefetchToEncodedCache(
                    request, context);
            dataSource.subscribe(new BaseDataSubscriber<Void>() {
                @Override
                public void onFailureImpl(DataSource<Void> source) {
                    // The data source is closed on both paths before the listener runs. The error
                    // path passes a null exception.
                    dataSource.close();
                    if (loadListener != null) {
                        loadListener.onLoadError(null);
                    }
                }

                @Override
                public void onNewResultImpl(DataSource<Void> source) {
                    dataSource.close();
                    if (loadListener != null) {
                        loadListener.onLoadSuccess(null);

                    }
                }
            }, UiThreadImmediateExecutorService.getInstance());
        } catch (Exception e) {
            // An exception while building or submitting the request is reported as an error with
            // null, just like a pipeline failure.
            if (loadListener != null) {
                loadListener.onLoadError(null);
            }
        }
    }

    /**
     * 设置simpleView资源
     */
    public static void setImageUri(SimpleDraweeView image, Uri uri, int width, int height) {
        // A null view does nothing.
        if (image == null) {
            return;
        }
        ImageRequest request = ImageRequestBuilder
                .newBuilderWithSource(uri)
                .setResizeOptions(ResizeOptions.forDimensions(width, height))
                .build();
        // Passing the view's current controller lets Fresco reuse it instead of allocating a new
        // one for each call.
        DraweeController controller =
                Fresco.newDraweeControllerBuilder()
                        .setOldController(image.getController())
                        .setImageRequest(request)
                        .build();
        image.setController(controller);
    }
}
