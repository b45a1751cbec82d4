/*
 * Downloads an image through the Fresco pipeline and reports the result to a DownloadCallback.
 * download is loadImage with no resizing; loadImage builds the image request, subscribes to the
 * decoded-image DataSource, and turns the delivered bitmap into a drawable, or reports failure
 * with its cause. DownloadCallback routes onSuccess and onFailure to onLoaded and onFailed by
 * default.
 */
package unnamed;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.facebook.common.executors.UiThreadImmediateExecutorService;
import com.facebook.common.references.CloseableReference;
import com.facebook.datasource.DataSource;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.imagepipeline.common.ResizeOptions;
import com.facebook.imagepipeline.datasource.BaseBitmapDataSubscriber;
import com.facebook.imagepipeline.image.CloseableImage;
import com.facebook.imagepipeline.request.ImageRequestBuilder;

/**
 * 用 Fresco 下载并解码网络图片，结果在主线程回调（成功时为 BitmapDrawable，持有位图的副本）。
 */
public class ImageDownloader {

    /**
     * 下载结果。onLoaded/onFailed 是部分调用方给 onSuccess/onFailure 起的名字，覆写其中一组即可。
     */
    public abstract static class DownloadCallback {

        /**
         * Overriding onSuccess without calling super means onLoaded is not reached for that
         * subclass.
         */
        public void onSuccess(@NonNull Uri uri, @NonNull Drawable drawable) {
            onLoaded(uri, drawable);
        }

        public void onFailure(Uri uri, @Nullable Throwable cause) {
            onFailed(uri, cause);
        }

        public void onLoaded(@NonNull Uri uri, @NonNull Drawable drawable) {
            // Reached only through the default onSuccess.
        }

        public void onFailed(Uri uri, @Nullable Throwable cause) {
            // Reached only through the default onFailure.
        }
    }

    private ImageDownloader() {
    }

    /**
     * 按原尺寸下载
     */
    public static void download(Context context, String url, DownloadCallback callback) {
        // Width and height of 0 skip the resize in loadImage, so the image decodes at its full
        // size.
        loadImage(context, url, 0, 0, callback);
    }

    /**
     * 下载并缩放到不超过 width×height（都大于 0 时）
     */
    public static void loadImage(Context context, String url, int width, int height, final DownloadCallback callback) {
        // A null or empty url fails at once, on the caller's thread, with Uri.EMPTY as the uri and
        // no pipeline request.
        if (TextUtils.isEmpty(url)) {
            callback.onFailure(Uri.EMPTY, new IllegalArgumentException("empty image url"));
            return;
        }
        final Uri uri = Uri.parse(url);
        ImageRequestBuilder builder = ImageRequestBuilder.newBuilderWithSource(uri);
        // Resizing applies only when both sides are positive; e.g. 300 by 0 decodes at full size.
        if (width > 0 && height > 0) {
            builder.setResizeOptions(new ResizeOptions(width, height));
        }
        // The application context keeps the request from holding an Activity until the download
        // ends; it also supplies the resources for the drawable.
        final Context appContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        DataSource<CloseableReference<CloseableImage>> dataSource =
                Fresco.getImagePipeline().fetchDecodedImage(builder.build(), appContext);
        // UiThreadImmediateExecutorService runs the subscriber's callbacks on the main thread, at
        // once when the result already arrives there.
        dataSource.subscribe(new BaseBitmapDataSubscriber() {
            @Override
            protected void onNewResultImpl(@Nullable Bitmap bitmap) {
                if (bitmap == null || bitmap.isRecycled()) {
                    callback.onFailure(uri, new IllegalStateException("no bitmap decoded"));
                    return;
                }
                // The pipeline releases its bitmap after this call, so the callback gets a copy.
                Bitmap copy = bitmap.copy(bitmap.getConfig() != null ? bitmap.getConfig() : Bitmap.Config.ARGB_8888, false);
                callback.onSuccess(uri, new BitmapDrawable(appContext.getResources(), copy));
            }

            @Override
            protected void onFailureImpl(@NonNull DataSource<CloseableReference<CloseableImage>> source) {
                // The cause comes from the DataSource and may be null, which is why onFailure's
                // cause is marked Nullable.
                callback.onFailure(uri, source.getFailureCause());
            }
        }, UiThreadImmediateExecutorService.getInstance());
    }
}
