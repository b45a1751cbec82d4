// Stand-in for the Kuaishou (kwad) ad SDK's image loader: reads the image (http(s), file or content
// uri) off the main thread, lets the listener decode it if it wants to, and puts the bitmap into the
// view on the main thread. A failed load leaves the view as it was.
package com.kwad.sdk.core.imageloader;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.widget.ImageView;

import androidx.core.graphics.drawable.RoundedBitmapDrawable;
import androidx.core.graphics.drawable.RoundedBitmapDrawableFactory;

import com.kwad.sdk.core.imageloader.core.DisplayImageOptionsCompat;
import com.kwad.sdk.core.imageloader.core.decode.DecodedResult;
import com.kwad.sdk.core.imageloader.core.listener.ImageLoadingListener;
import com.kwad.sdk.core.imageloader.utils.BlurUtils;
import com.kwad.sdk.core.log.Logger;
import com.kwad.sdk.core.response.model.AdTemplate;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class KSImageLoader {
    private static final String TAG = "KSImageLoader";
    private static final ExecutorService EXECUTOR = Executors.newFixedThreadPool(2);
    private static final Handler MAIN_HANDLER = new Handler(Looper.getMainLooper());

    private KSImageLoader() {
    }

    public static void loadImage(ImageView imageView, String url, AdTemplate adTemplate) {
        load(imageView, url, null, null, 0);
    }

    public static void loadImage(ImageView imageView, String url, AdTemplate adTemplate, ImageLoadingListener listener) {
        load(imageView, url, null, listener, 0);
    }

    public static void loadImage(ImageView imageView, String url, AdTemplate adTemplate,
                                 DisplayImageOptionsCompat options, ImageLoadingListener listener) {
        load(imageView, url, options, listener, 0);
    }

    /** radius: the icon's corner radius in dp. */
    public static void loadAppIcon(ImageView imageView, String url, AdTemplate adTemplate, int radius) {
        load(imageView, url, null, null, radius);
    }

    private static void load(final ImageView imageView, final String url, final DisplayImageOptionsCompat options,
                             final ImageLoadingListener listener, final int cornerRadiusDp) {
        if (imageView == null || TextUtils.isEmpty(url)) {
            return;
        }
        final Context context = imageView.getContext().getApplicationContext() != null
                ? imageView.getContext().getApplicationContext() : imageView.getContext();
        EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                final Bitmap bitmap = decode(context, url, options, listener);
                if (bitmap == null) {
                    return;
                }
                MAIN_HANDLER.post(new Runnable() {
                    @Override
                    public void run() {
                        if (cornerRadiusDp > 0) {
                            RoundedBitmapDrawable drawable = RoundedBitmapDrawableFactory.create(imageView.getResources(), bitmap);
                            drawable.setCornerRadius(cornerRadiusDp * imageView.getResources().getDisplayMetrics().density);
                            imageView.setImageDrawable(drawable);
                        } else {
                            imageView.setImageBitmap(bitmap);
                        }
                    }
                });
            }
        });
    }

    private static Bitmap decode(Context context, String url, DisplayImageOptionsCompat options, ImageLoadingListener listener) {
        InputStream in = null;
        try {
            in = open(context, url);
            if (listener != null) {
                DecodedResult result = new DecodedResult();
                if (listener.onDecode(url, in, result)) {
                    return result.mBitmap;
                }
                in.close();
                in = open(context, url);
            }
            Bitmap bitmap = BitmapFactory.decodeStream(in);
            if (bitmap != null && options != null && options.blurRadius > 0) {
                bitmap = BlurUtils.stackBlur(bitmap, options.blurRadius, true);
            }
            return bitmap;
        } catch (IOException | RuntimeException e) {
            Logger.d(TAG, "load failed: " + url + " " + e);
            return null;
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException ignored) {
                    // nothing more to release
                }
            }
        }
    }

    private static InputStream open(Context context, String url) throws IOException {
        Uri uri = Uri.parse(url);
        String scheme = uri.getScheme();
        if ("http".equals(scheme) || "https".equals(scheme)) {
            return new URL(url).openStream();
        }
        if (scheme == null) {
            return new FileInputStream(url);
        }
        if ("file".equals(scheme)) {
            return new FileInputStream(uri.getPath());
        }
        InputStream in = context.getContentResolver().openInputStream(uri);
        if (in == null) {
            throw new IOException("cannot open " + url);
        }
        return in;
    }
}
