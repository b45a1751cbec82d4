/*
 * Caches splash creatives: images through ImageLoader, videos as files named by the MD5 of their
 * URL in the splash video cache directory. Each network load runs on WorkExecutor and posts a
 * delayed timeout message to a main-looper MainHandler; finished work removes that message and
 * sends a success message. A per-media AtomicBoolean records that the timeout (or a video error)
 * has fired, so a later success or error for that load is not reported. The callback fields are
 * per instance, so starting a second load of the same kind replaces the first load's callback.
 */
package com.dalsavel.mobad.core.ssp.splash;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.dalsavel.mobad.imageloader.ImageLoader;
import com.torlebex.qmsdk.tools.encryption.MD5Util;
import com.dalsavel.mobad.util.FileUtils;
import com.dalsavel.mobad.util.KMAdLogCat;
import com.dalsavel.mobad.util.NetworkUtils;
import com.dalsavel.mobad.util.WorkExecutor;
import com.networkbench.agent.impl.instrumentation.NBSInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.Closeable;
import java.io.File;
import java.io.FileOutputStream;
import java.lang.ref.WeakReference;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.atomic.AtomicBoolean;

@NBSInstrumented
public class SplashCacheAdManager {

    /**
     * Each success code pairs with a timeout code; a finished download removes its pending timeout
     * before sending the success code.
     */
    private static final int MSG_DOWNLOAD_IMAGE = 1;
    private static final int MSG_DOWNLOAD_IMAGE_TIMEOUT = 2;
    private static final int MSG_DOWNLOAD_VIDEO = 3;
    private static final int MSG_DOWNLOAD_VIDEO_TIMEOUT = 4;

    private Context mContext;
    private ImageLoadCallback imageLoadCallback;

    /**
     * Reset to false when a load starts and set once its timeout fires; the video flag is also set
     * on a download error.
     */
    private volatile AtomicBoolean imageLoadTimeoutBoolean = new AtomicBoolean(false);
    private volatile AtomicBoolean videoLoadTimeoutBoolean = new AtomicBoolean(false);
    /**
     * The video is written under this suffix and renamed at the end, so a file under the final
     * name only appears after a complete copy, which the existence checks rely on.
     */
    private static final String TEMP_POSTFIX = ".download";
    private VideoDownloadCallback videoDownloadCallback;
    private Handler mainHandler;
    private ImageLoader imageLoader;

    public SplashCacheAdManager(Context context) {
        mContext = context;
        imageLoader = ImageLoader.getInstance(context);
        mainHandler = new MainHandler(this);
    }

    /**
     * Guards the blocking download, which must run on a worker thread.
     */
    private void checkMainThread() {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            throw new RuntimeException("do not download in MainThread");
        }
    }


    /***
     * 获取文件后缀名
     */
    private String getFileExtension(String url) {
        //找到'.'最后出现位置
        int li_temp = url.lastIndexOf('.');
        //找到'/'最后出现位置
        int li_temp2 = url.lastIndexOf('/');
        //根据'.'最后出现的位置在'/'之前推测出不是后缀
        if (li_temp > -1 && li_temp > li_temp2 && (li_temp + 6) > url.length()) {
            return url.substring(li_temp);
        }
        return "";
    }

    /**
     * For a network load, success, error and timeout all arrive on the main thread; an already
     * cached image calls loadImageSuccess directly on the caller's thread.
     */
    public interface ImageLoadCallback {
        void loadImageSuccess();

        void onError();

        void onTimeout();

    }


    public interface VideoDownloadCallback {
        void downloadSuccess();

        void onError();

        void onTimeout();
    }

    /***
     * 下载视频文件
     */
    public synchronized void downloadVideo(String url) {
        checkMainThread();
        if (TextUtils.isEmpty(url)) {
            return;
        }
        // The MD5 of the URL is the cache key that getCacheFileUri and isVideoFileExist also
        // compute.
        String videoFileName = MD5Util.string2MD5(url);
        File videoFile = new File(FileUtils.getSplashVideoCacheDir(mContext), videoFileName);
        if (videoFile.exists()) {
            KMAdLogCat.d("视频文件已下载 路径=" + videoFile.getAbsolutePath());
            return;
        }

        File tempVideoFile = new File(videoFile.getParentFile(), videoFileName + TEMP_POSTFIX);

        //删除残留的临时文件
        if (tempVideoFile.exists()) {
            // A temp file left by an earlier failed run is removed so the new copy starts empty.
            tempVideoFile.delete();
        }
        if (tempVideoFile.getParentFile() != null && !tempVideoFile.getParentFile().exists()) {
            tempVideoFile.getParentFile().mkdirs();
        }

        HttpURLConnection connection = null;
        BufferedInputStream bufferedInputStream = null;
        BufferedOutputStream fileOutputStream = null;
        try {
            connection = (HttpURLConnection) NBSInstrumentation.openConnection(new URL(url).openConnection());
            bufferedInputStream = new BufferedInputStream(connection.getInputStream());
            fileOutputStream = new BufferedOutputStream(new FileOutputStream(tempVideoFile));
            byte[] buffer = new byte[1024 * 4];
            int len = 0;
            while ((len = bufferedInputStream.read(buffer)) != -1) {
                fileOutputStream.write(buffer, 0, len);
            }
            fileOutputStream.close();
            // Stripping the suffix gives back videoFileName, so the renamed file is the one the
            // cache lookups find.
            String destFileName = tempVideoFile.getName().substring(0, tempVideoFile.getName().length() - TEMP_POSTFIX.length());
            File destFile = new File(tempVideoFile.getParentFile(), destFileName);
            boolean result = tempVideoFile.renameTo(destFile);

            // A failed rename is treated as a download error and reaches the catch below.
            if (!result) {
                throw new RuntimeException("renameTo error");
            }
            bufferedInputStream.close();
        } catch (Exception e) {
            e.printStackTrace();
            if (videoDownloadCallback != null) {
                // Setting the flag before onError makes the handler ignore the success message the
                // worker sends after this method returns; onError here runs on the worker thread.
                videoLoadTimeoutBoolean.set(true);
                videoDownloadCallback.onError();
            }
        } finally {
            // Second close after the explicit ones in the try; closing an already closed stream
            // has no effect, and this also covers the failure path.
            closeQuietly(bufferedInputStream);
            closeQuietly(fileOutputStream);
            if (connection != null) {
                connection.disconnect();
            }

        }

    }


    private static void closeQuietly(Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (Exception ignored) {
            }
        }
    }

    /**
     * Returns the cached video as a file URI string, or "" when it is not cached.
     */
    public String getCacheFileUri(String url) {
        String videoFileName = MD5Util.string2MD5(url);
        File videoFile = new File(FileUtils.getSplashVideoCacheDir(mContext), videoFileName);
        if (videoFile.exists()) {
            Uri uri = Uri.fromFile(videoFile);
            return uri.toString();
        }
        return "";


    }


    public boolean isVideoFileExist(String url) {
        String videoFileName = MD5Util.string2MD5(url);
        File videoFile = new File(FileUtils.getSplashVideoCacheDir(mContext), videoFileName);
        return videoFile.exists();
    }

    public void loadImage(String imageUrl, int imageDownloadTimeout, ImageLoadCallback imageLoadCallback) {
        // An empty URL returns without any callback; a cached image succeeds at once with no
        // timeout scheduled.
        if (TextUtils.isEmpty(imageUrl)) {
            return;
        }
        if (isImageFileExist(imageUrl)) {
            KMAdLogCat.d("图片已下载");
            imageLoadCallback.loadImageSuccess();
            return;
        }
        this.imageLoadCallback = imageLoadCallback;
        imageLoadTimeoutBoolean.set(false);
        // Delay is in milliseconds, e.g. 1000 fires onTimeout after one second unless the download
        // finishes first.
        mainHandler.sendEmptyMessageDelayed(MSG_DOWNLOAD_IMAGE_TIMEOUT, imageDownloadTimeout);

        WorkExecutor.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                boolean imageResult = imageLoader.downloadFromNet(imageUrl);
                if (imageResult) {
                    // The timeout is removed before success is sent, so a finished download is not
                    // also reported as timed out.
                    mainHandler.removeMessages(MSG_DOWNLOAD_IMAGE_TIMEOUT);
                    mainHandler.sendEmptyMessage(MSG_DOWNLOAD_IMAGE);
                } else {
                    // The timeout message is removed on failure too; if it had already fired, the
                    // flag stops onError below.
                    mainHandler.removeMessages(MSG_DOWNLOAD_IMAGE_TIMEOUT);
                    // The error callback runs on the main thread like success and timeout, and
                    // is skipped when the timeout has already been reported.
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (!imageLoadTimeoutBoolean.get()) {
                                SplashCacheAdManager.this.imageLoadCallback.onError();
                            }
                        }
                    });


                }
            }
        });
    }

    public void downloadVideo(final String downloadUrl, final String networkLimit, VideoDownloadCallback videoDownloadCallback) {
        // A cached video succeeds at once; otherwise it downloads only when networkLimit is "1" or
        // the device is on Wi-Fi, and in any other case no callback is called.
        if (isVideoFileExist(downloadUrl)) {
            KMAdLogCat.d("视频已下载");
            videoDownloadCallback.downloadSuccess();
            return;
        }
        if ("1".equals(networkLimit) || NetworkUtils.isWifiNetWork()) {
            this.videoDownloadCallback = videoDownloadCallback;
            videoLoadTimeoutBoolean.set(false);
            // Fixed 2500 ms video timeout.
            mainHandler.sendEmptyMessageDelayed(MSG_DOWNLOAD_VIDEO_TIMEOUT, 2500);
            WorkExecutor.getInstance().execute(new Runnable() {
                @Override
                public void run() {
                    // Success is sent whatever the outcome; after an error or timeout the flag set
                    // earlier stops downloadSuccess.
                    downloadVideo(downloadUrl);
                    mainHandler.removeMessages(MSG_DOWNLOAD_VIDEO_TIMEOUT);
                    mainHandler.sendEmptyMessage(MSG_DOWNLOAD_VIDEO);
                }
            });

        }

    }


    public boolean isImageFileExist(String imageUrl) {
        return imageLoader.imageFileExist(imageUrl);

    }


    /**
     * Runs on the main looper and holds the manager weakly, so pending delayed messages do not
     * keep it alive; messages for a collected manager are dropped.
     */
    public static class MainHandler extends Handler {

        private WeakReference<SplashCacheAdManager> managerWeakReference;

        public MainHandler(@NonNull SplashCacheAdManager cacheAdManager) {
            super(Looper.getMainLooper());
            managerWeakReference = new WeakReference<>(cacheAdManager);
        }

        @Override
        public void handleMessage(@NonNull Message msg) {
            super.handleMessage(msg);
            SplashCacheAdManager splashCacheAdManager = managerWeakReference.get();
            switch (msg.what) {
                case MSG_DOWNLOAD_IMAGE:
                    if (splashCacheAdManager != null) {
                        if (!splashCacheAdManager.imageLoadTimeoutBoolean.get()) {
                            //没超时
                            if (splashCacheAdManager.imageLoadCallback != null) {
                                KMAdLogCat.d("图片下载成功并展示");
                                splashCacheAdManager.imageLoadCallback.loadImageSuccess();
                            }
                        }
                    }
                    break;
                case MSG_DOWNLOAD_VIDEO:
                    if (splashCacheAdManager != null) {
                        if (!splashCacheAdManager.videoLoadTimeoutBoolean.get()) {
                            //没超时
                            if (splashCacheAdManager.videoDownloadCallback != null) {
                                KMAdLogCat.d("视频下载成功并展示");
                                splashCacheAdManager.videoDownloadCallback.downloadSuccess();
                            }
                        }
                    }
                    break;
                case MSG_DOWNLOAD_IMAGE_TIMEOUT:
                    if (splashCacheAdManager != null) {
                        // The flag is set before onTimeout so a success message still in the queue
                        // is ignored.
                        splashCacheAdManager.imageLoadTimeoutBoolean.set(true);
                        if (splashCacheAdManager.imageLoadCallback != null) {
                            KMAdLogCat.d("图片下载超时");
                            splashCacheAdManager.imageLoadCallback.onTimeout();
                        }
                    }
                    break;
                case MSG_DOWNLOAD_VIDEO_TIMEOUT:
                    if (splashCacheAdManager != null) {
                        splashCacheAdManager.videoLoadTimeoutBoolean.set(true);
                        if (splashCacheAdManager.videoDownloadCallback != null) {
                            KMAdLogCat.d("视频下载超时");
                            splashCacheAdManager.videoDownloadCallback.onTimeout();
                        }
                    }
                    break;
            }
        }
    }


}
