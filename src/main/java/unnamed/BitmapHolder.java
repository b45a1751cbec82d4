/*
 * Holds one page bitmap together with its loading state and a completion callback. A loader sets
 * the bitmap, then calls finishLoading or cancelLoading, which update the volatile loaded flag and
 * notify the callback, and isValid reports that flag. An optional closeable reference takes
 * precedence over the plain bitmap in getBitmap, and close releases both.
 */
package unnamed;

import android.graphics.Bitmap;

import com.facebook.common.references.CloseableReference;

import java.io.Closeable;

public class BitmapHolder implements Closeable, PageBitmap {

    public Bitmap bitmap;
    /**
     * Volatile so a flag set on a loading thread is seen by readers on other threads; bitmap and
     * callback are plain fields.
     */
    public volatile boolean loaded = false;
    public LoadCallback callback;
    public BitmapPool bitmapPool;
    @Deprecated
    public CloseableReference<Bitmap> closeableRef;

    public BitmapHolder() {
    }

    public BitmapHolder(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    public void setBitmapPool(BitmapPool lruBitmapPool) {
        this.bitmapPool = lruBitmapPool;
    }

    public void reset() {
        // Only the bitmap and callback are cleared; loaded, the pool and the closeable reference
        // keep their values.
        bitmap = null;
        callback = null;
    }

    public void returnToPool() {
        // Needs setBitmapPool first; the bitmap field still points at the pooled bitmap
        // afterwards.
        bitmapPool.put(bitmap);
    }

    public Bitmap getBitmap() {
        // The reference wins only when it holds a bitmap; otherwise the plain field is returned.
        if (closeableRef != null && closeableRef.get() != null) {
            return closeableRef.get();
        } else {
            return bitmap;
        }
    }

    @Override
    public boolean isValid() {
        return isLoaded();
    }

    public LoadCallback getCallback() {
        return callback;
    }

    /**
     * Is {@link #closeableRef} not null?
     *
     * @return {@code true} if closeableRef is not null
     */
    @Deprecated
    public boolean hasCloseableReference() {
        return this.closeableRef != null;
    }

    public boolean isLoaded() {
        return loaded;
    }

    @Deprecated
    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    public void setCallback(LoadCallback callBack) {
        this.callback = callBack;
    }

    /**
     * Closes {@link #closeableRef} and recycles the bitmap.
     */
    @Override
    @Deprecated
    public void close() {
        if (closeableRef != null) {
            closeableRef.close();
            closeableRef = null;
        }
        // A bitmap that was already recycled is not nulled, so getBitmap can still return it.
        if (bitmap != null && !bitmap.isRecycled()) {
            bitmap.recycle();
            bitmap = null;
        }
        loaded = false;
    }

    public void finishLoading(boolean success, boolean isLoading) {
        // loaded follows isLoading only, not success: finishLoading(false, false) still marks the
        // holder loaded and valid.
        loaded = !isLoading;
        if (callback != null) {
            callback.onFinished(success, this);
        }
    }

    public void cancelLoading() {
        loaded = false;
        if (callback != null) {
            callback.onCancelled();
        }
    }

    @Deprecated
    public void setReferenceAndBitmap(CloseableReference<Bitmap> closeableRef, Bitmap bitmap) {
        this.closeableRef = closeableRef;
        this.bitmap = bitmap;
    }

    public interface LoadCallback {
        void onFinished(boolean result, BitmapHolder holder);

        void onCancelled();
    }
}
