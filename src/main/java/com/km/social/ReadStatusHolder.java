/*
 * Writes a bitmap as a PNG into the shared image store through a ContentResolver on an IO thread,
 * then reports on the main thread. The single shared instance holds no state, so each call runs on
 * its own. The callback first hears saving true, then saving false followed by either the stored
 * item's URI string or the failure.
 */
package com.km.social;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;

import java.io.OutputStream;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

/**
 * Saves a picture the user shares into the phone's album (Pictures), off the main thread; the
 * callback hears on the main thread.
 */
public class ReadStatusHolder {

    private static final ReadStatusHolder INSTANCE = new ReadStatusHolder();

    public static ReadStatusHolder getInstance() {
        return INSTANCE;
    }

    public interface SaveCallback {
        /**
         * True while the picture is being written.
         */
        void onSaveStateChanged(boolean isFile);

        /**
         * The saved picture's address in the album.
         */
        void onSaveSuccess(String callback);

        /**
         * Message "1": the album refused the picture; "2": no permission to write to storage.
         */
        void onSaveFailed(Throwable throwable);
    }

    public void saveImageToAlbum(Activity activity, final Bitmap bitmap, final SaveCallback callback) {
        // The resolver comes from the application context, so the background lambda touches no
        // activity.
        final ContentResolver resolver = activity.getApplicationContext().getContentResolver();
        callback.onSaveStateChanged(true);
        Observable.fromCallable(() -> {
            ContentValues values = new ContentValues();
            values.put(MediaStore.Images.Media.DISPLAY_NAME, "share_" + System.currentTimeMillis() + ".png");
            values.put(MediaStore.Images.Media.MIME_TYPE, "image/png");
            // RELATIVE_PATH exists only from Android 10 (Q) on; older versions set no folder here.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                values.put(MediaStore.Images.Media.RELATIVE_PATH, Environment.DIRECTORY_PICTURES);
            }
            // insert returns null when the store refuses the row, which becomes the message "1"
            // failure.
            Uri uri = resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
            if (uri == null) {
                throw new IllegalStateException("1");
            }
            // try-with-resources closes the stream even when compress throws; a null stream or a
            // false compress also fails with message "1".
            try (OutputStream out = resolver.openOutputStream(uri)) {
                if (out == null || !bitmap.compress(Bitmap.CompressFormat.PNG, 100, out)) {
                    throw new IllegalStateException("1");
                }
            }
            return uri.toString();
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(uri -> {
            callback.onSaveStateChanged(false);
            callback.onSaveSuccess(uri);
        }, throwable -> {
            callback.onSaveStateChanged(false);
            // A SecurityException is wrapped under message "2" with the original as its cause; any
            // other error, including the "1" failures, passes unchanged.
            callback.onSaveFailed(throwable instanceof SecurityException ? new IllegalStateException("2", throwable) : throwable);
        });
    }
}
