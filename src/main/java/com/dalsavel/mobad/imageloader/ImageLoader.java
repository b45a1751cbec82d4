package com.dalsavel.mobad.imageloader;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.widget.ImageView;

import com.dalsavel.mobad.util.KMAdLogCat;
import com.torlebex.qmsdk.tools.encryption.MD5Util;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * The ad SDK's image loader: shows an ad's images in its views, and keeps the splash's material on
 * disk (one file per address, named by the address's MD5) so that a splash can show without the
 * network. An image kept on disk is shown from there; any other comes through Fresco.
 */
public class ImageLoader {

    private static final String TAG = "ImageLoader";

    private static final String CACHE_DIR = "km_ad_image";

    private static final int TIMEOUT_MS = 10 * 1000;

    private static volatile ImageLoader instance;

    private final Context context;

    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    private ImageLoader(Context context) {
        this.context = context.getApplicationContext();
    }

    public static ImageLoader getInstance(Context context) {
        if (instance == null) {
            synchronized (ImageLoader.class) {
                if (instance == null) {
                    instance = new ImageLoader(context);
                }
            }
        }
        return instance;
    }

    /**
     * Hears the bitmap of an image loaded for a notification (id: the notification's).
     */
    public interface IImageLoaderCallback {
        void getNetBitMap(String url, int imageNotifyId, Bitmap bitmap);
    }

    /**
     * Shows the image at url in the view, at about the given size.
     */
    public void displayImage(final String url, final ImageView imageView, int width, int height) {
        if (TextUtils.isEmpty(url) || imageView == null) {
            return;
        }
        File file = getImageFile(url);
        if (file.exists()) {
            Bitmap bitmap = decode(file, width, height);
            if (bitmap != null) {
                imageView.setImageBitmap(bitmap);
                return;
            }
        }
        FrescoUtils.loadImage(context, url, Math.max(width, 1), Math.max(height, 1), new LoadListener<Bitmap>() {
            @Override
            public void onLoadSuccess(final Bitmap bitmap) {
                if (bitmap == null) {
                    return;
                }
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        imageView.setImageBitmap(bitmap);
                    }
                });
            }

            @Override
            public void onLoadError(Exception e) {
                KMAdLogCat.d(TAG, "displayImage failed: " + url);
            }
        });
    }

    /**
     * Loads the image at url for a notification and hands its bitmap (null when it fails) to the
     * callback, with the notification's id.
     */
    public void displayImage(final String url, int width, int height, final int notifyId,
                             final IImageLoaderCallback callback) {
        if (TextUtils.isEmpty(url) || callback == null) {
            return;
        }
        FrescoUtils.loadImage(context, url, Math.max(width, 1), Math.max(height, 1), new LoadListener<Bitmap>() {
            @Override
            public void onLoadSuccess(Bitmap bitmap) {
                callback.getNetBitMap(url, notifyId, bitmap);
            }

            @Override
            public void onLoadError(Exception e) {
                callback.getNetBitMap(url, notifyId, null);
            }
        });
    }

    /**
     * Downloads the image at url to the disk cache, on the calling thread (never the main one);
     * whether the image is now on disk.
     */
    public boolean downloadFromNet(String url) {
        if (TextUtils.isEmpty(url)) {
            return false;
        }
        File file = getImageFile(url);
        if (file.exists()) {
            return true;
        }
        File dir = file.getParentFile();
        if (dir != null && !dir.exists() && !dir.mkdirs()) {
            return false;
        }
        File temp = new File(file.getPath() + ".tmp");
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setConnectTimeout(TIMEOUT_MS);
            connection.setReadTimeout(TIMEOUT_MS);
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                return false;
            }
            InputStream in = connection.getInputStream();
            OutputStream out = new FileOutputStream(temp);
            try {
                byte[] buffer = new byte[8 * 1024];
                int read;
                while ((read = in.read(buffer)) != -1) {
                    out.write(buffer, 0, read);
                }
            } finally {
                out.close();
                in.close();
            }
            return temp.renameTo(file);
        } catch (Exception e) {
            KMAdLogCat.d(TAG, "downloadFromNet failed: " + url + " " + e);
            return false;
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
            if (temp.exists()) {
                temp.delete();
            }
        }
    }

    /**
     * Whether the image at url is in the disk cache.
     */
    public boolean imageFileExist(String url) {
        return !TextUtils.isEmpty(url) && getImageFile(url).exists();
    }

    private File getImageFile(String url) {
        return new File(new File(context.getCacheDir(), CACHE_DIR), MD5Util.string2MD5(url));
    }

    private static Bitmap decode(File file, int width, int height) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        if (width > 0 && height > 0) {
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(file.getPath(), options);
            int sample = 1;
            while (options.outWidth / (sample * 2) >= width && options.outHeight / (sample * 2) >= height) {
                sample *= 2;
            }
            options.inJustDecodeBounds = false;
            options.inSampleSize = sample;
        }
        return BitmapFactory.decodeFile(file.getPath(), options);
    }
}
