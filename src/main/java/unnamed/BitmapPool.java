package unnamed;

import android.graphics.Bitmap;

import java.util.Iterator;
import java.util.LinkedList;

/**
 * Page bitmaps handed back for reuse, up to maxSize bytes. get takes a kept bitmap of the asked
 * size and config (cleared) or makes a new one; bitmaps that do not fit are recycled.
 */
public class BitmapPool {

    private final long maxSize;
    private long currentSize;
    private final LinkedList<Bitmap> bitmaps = new LinkedList<>();

    public BitmapPool(long maxSize) {
        this.maxSize = maxSize;
    }

    public synchronized Bitmap get(int width, int height, Bitmap.Config config) {
        Iterator<Bitmap> it = bitmaps.iterator();
        while (it.hasNext()) {
            Bitmap bitmap = it.next();
            if (bitmap.getWidth() == width && bitmap.getHeight() == height && bitmap.getConfig() == config) {
                it.remove();
                currentSize -= bitmap.getByteCount();
                bitmap.eraseColor(0);
                return bitmap;
            }
        }
        return Bitmap.createBitmap(width, height, config);
    }

    /**
     * Keeps the bitmap for reuse; the oldest kept ones are recycled when the pool gets too big.
     */
    public synchronized void put(Bitmap bitmap) {
        if (bitmap == null || bitmap.isRecycled() || !bitmap.isMutable() || bitmaps.contains(bitmap)) {
            return;
        }
        if (bitmap.getByteCount() > maxSize) {
            bitmap.recycle();
            return;
        }
        bitmaps.addLast(bitmap);
        currentSize += bitmap.getByteCount();
        while (currentSize > maxSize && !bitmaps.isEmpty()) {
            Bitmap oldest = bitmaps.removeFirst();
            currentSize -= oldest.getByteCount();
            oldest.recycle();
        }
    }

    public synchronized void clearMemory() {
        for (Bitmap bitmap : bitmaps) {
            bitmap.recycle();
        }
        bitmaps.clear();
        currentSize = 0;
    }

    public long getMaxSize() {
        return maxSize;
    }
}
