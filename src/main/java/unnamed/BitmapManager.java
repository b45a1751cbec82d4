/*
 * Keeps the bitmaps used to draw reader pages. The static side caches one wallpaper bitmap for the
 * configured wallpaper path: getWallpaperBitmap calls loadWallpaper to decode it, fits it to the
 * screen with fitToScreen or cropToAspect, then keeps the result in cachedBitmap keyed by
 * cachedPath. resetWallpaperPath and recycleCachedBitmap invalidate that cache. The instance side
 * hands out bitmaps from a size-limited BitmapPool. The static cache is shared by every instance,
 * so release() on any manager frees the wallpaper for all of them.
 */
package unnamed;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Rect;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.torlebex.qmreader.ChapterVersionParser;
import com.torlebex.qmreader.reader.ReaderApplicationLike;
import com.torlebex.qmreader.reader.config.WallPaper;

import org.geometerplus.zlibrary.core.filesystem.ZLFile;
import org.geometerplus.zlibrary.core.util.ZLColor;
import org.geometerplus.zlibrary.ui.android.util.ZLAndroidColorUtil;

public class BitmapManager {
    public static final String TAG = "BitmapManager";
    /**
     * Path the cachedBitmap was built for; an empty or different configured path forces a rebuild.
     */
    public static volatile String cachedPath;
    public static Bitmap cachedBitmap;

    public BitmapPool bitmapPool;

    /**
     * The pool limit is whatever the calculator derives for five screens of ARGB_8888 bitmaps in
     * the application context.
     */
    public BitmapManager() {

        int maxSize = new MemorySizeCalculator.Builder(ReaderApplicationLike.getContext())
                .setBitmapPoolScreens(5.0f)
                .setBitmapConfig(Bitmap.Config.ARGB_8888)
                .build()
                .getMaxSize();
        bitmapPool = new BitmapPool(maxSize);
    }

    /**
     * Cuts the largest centred region of res that matches the view's aspect ratio and copies it
     * into a new bitmap, leaving res untouched. Example: a 1000x2000 image on a 1080x1920 view
     * (aspect 0.5625) needs a height of 1778 rows, so 222 rows are removed.
     */
    public static Bitmap cropToAspect(Bitmap res, int viewWidth, int viewHeight) {
        final int realWidth = res.getWidth();
        final int realHeight = res.getHeight();
        final float viewAspect = (float) viewWidth / viewHeight;

        Rect fromRect;
        final double diff = (float) realWidth / realHeight - viewAspect;
        // The image is narrower than or about as wide as the view, so rows are trimmed. In the
        // example, offset is 111 and the kept rect is (0,111)-(1000,1889). When shouldCropTop() is
        // true, all 222 rows come off the top instead, giving (0,222)-(1000,2000).
        if (diff < 1e-06) {
            if (ChapterVersionParser.shouldCropTop()) {
                fromRect = new Rect(0, realHeight - (int) (0.5f + realWidth / viewAspect), realWidth, realHeight);
            } else {
                int offset = (realHeight - (int) (0.5f + realWidth / viewAspect)) / 2;
                fromRect = new Rect(0, offset, realWidth, realHeight - offset);
            }

        } else if (diff > 1e-06) {
            int offset = (realWidth - (int) (0.5f + realHeight * viewAspect)) / 2;
            fromRect = new Rect(offset, 0, realWidth - offset, realHeight);
        } else {
            fromRect = new Rect(0, 0, realWidth, realHeight);
        }

        Bitmap bitmap = Bitmap.createBitmap(fromRect.width(), fromRect.height(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        Rect toRect = new Rect(0, 0, fromRect.width(), fromRect.height());
        canvas.drawBitmap(res, fromRect, toRect, null);
        return bitmap;
    }

    /**
     * Unlike cropToAspect, only rows are ever trimmed. If the image is not tall enough for the
     * view's aspect, offset becomes 0 and the whole image is copied.
     */
    public static Bitmap fitToScreen(int wallpaperThemeType, Bitmap res, int viewWidth, int viewHeight) {
        final int realWidth = res.getWidth();
        final int realHeight = res.getHeight();
        final float viewAspect = (float) viewWidth / viewHeight;

        Rect fromRect;
        final double diff = (float) realWidth / realHeight - viewAspect;
        if (diff != 1e-06) {
            // Height that matches the view aspect at the full image width, rounded. For 1000x2000
            // on 1080x1920 this is 1778, leaving an excess of 222 rows.
            int offset = (int) (0.5f + realWidth / viewAspect);
            // Theme type 7 keeps the top rows, giving (0,0)-(1000,1778) in the example. Every
            // other type keeps the bottom rows, giving (0,222)-(1000,2000).
            if (wallpaperThemeType == 7) {//底部
                if (offset < realHeight) {
                    offset = realHeight - offset;
                } else {
                    offset = 0;
                }
                fromRect = new Rect(0, 0, realWidth, realHeight - offset);//底部切除多余部分
            } else {//顶部切除多余部分
                if (offset < realHeight) {
                    offset = realHeight - offset;
                } else {
                    offset = 0;
                }
                fromRect = new Rect(0, offset, realWidth, realHeight);
            }

        } else {
            fromRect = new Rect(0, 0, realWidth, realHeight);
        }

        Bitmap bitmap = Bitmap.createBitmap(fromRect.width(), fromRect.height(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        Rect toRect = new Rect(0, 0, fromRect.width(), fromRect.height());
        canvas.drawBitmap(res, fromRect, toRect, null);
        return bitmap;
    }

    /**
     * Never returns null. If there is no wallpaper file, or decoding throws or yields null, it
     * falls back to a 10x10 bitmap filled with the background colour.
     */
    @NonNull
    public static Bitmap loadWallpaper() {
        final ZLFile wallpaperFile = ReaderBackground.getWallpaperFile();
        Bitmap bitmap = null;
        if (wallpaperFile != null) {
            ReaderTextRenderer renderer = new ReaderTextRenderer();
            try {
                bitmap = renderer.decodeStream(wallpaperFile.getInputStream());
            } catch (Throwable throwable) {
                throwable.printStackTrace();
            }
        }
        if (bitmap == null) {
            final ZLColor color = ReaderBackground.getBackgroundColor();
            bitmap = Bitmap.createBitmap(10, 10, Bitmap.Config.ARGB_8888);
            new Canvas(bitmap).drawColor(ZLAndroidColorUtil.rgb(color));
        }
        return bitmap;
    }

    /**
     * Averages the bottom-right block of at most 7x7 pixels, ignoring alpha. Channels are summed
     * while still in their bit positions and shifted down only after dividing. For example, 49
     * pixels of 0xFF336699 give a red sum of 49*0x330000, which divided by 49 and shifted by 16
     * yields 0x33.
     */
    public static ZLColor averageCornerColor(Bitmap bitmap) {
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        int outPutWidth = Math.min(width, 7);
        int outPutHeight = Math.min(height, 7);
        long red = 0;
        long green = 0;
        long blue = 0;
        for (int i = width - outPutWidth; i < width; i++) {
            for (int j = height - outPutHeight; j < height; j++) {
                int color = bitmap.getPixel(i, j);
                red += color & 0xff0000;
                green += color & 0xff00;
                blue += color & 0xff;
            }
        }
        red = red / (outPutWidth * outPutHeight);
        green = green / (outPutWidth * outPutHeight);
        blue = blue / (outPutWidth * outPutHeight);


        return new ZLColor((int) ((red >> 16) & 0xff), (int) ((green >> 8) & 0xff), (int) (blue & 0xff));
    }

    /**
     * Clearing only the path leaves the old bitmap in place; the next getWallpaperBitmap call sees
     * an empty cachedPath, recycles it and rebuilds.
     */
    public static void resetWallpaperPath() {
        WallPaper paper = AppEnvironment.getInstance().getReaderSetting().getWallPaper();
        String path = paper.getLink();
        if (!TextUtils.isEmpty(path)) {
            cachedPath = null;
        }
    }

    /**
     * Both fields are cleared together so a later call cannot pair a stale path with a recycled
     * bitmap.
     */
    public static void recycleCachedBitmap() {
        if (cachedBitmap != null && !cachedBitmap.isRecycled()) {
            cachedBitmap.recycle();
            cachedBitmap = null;
            cachedPath = null;
        }
    }

    @NonNull
    public static Bitmap getWallpaperBitmap() {
        WallPaper paper = AppEnvironment.getInstance().getReaderSetting().getWallPaper();
        String path = paper.getPath();
        boolean wallpaperFitScreen = AppEnvironment.getInstance().getScreenSetting().isWallpaperFitScreen();
        // A rebuild happens when the configured path is non-empty and differs from the cached one.
        // An empty path, or a matching path, reuses the cached bitmap when there is one.
        if (!TextUtils.isEmpty(path) && (TextUtils.isEmpty(cachedPath) || !path.equals(cachedPath))) {
            recycleCachedBitmap();
            Bitmap bitmap = loadWallpaper();
            Point size = ChapterVersionParser.getScreenSize();
            cachedBitmap = wallpaperFitScreen ? fitToScreen(paper.getThemeType(), bitmap, size.x, size.y) : cropToAspect(bitmap, size.x, size.y);
            // fitToScreen and cropToAspect always return a new bitmap, so the decoded source can
            // be recycled right away.
            bitmap.recycle();
            cachedPath = path;
        } else if (cachedBitmap != null) {
            return cachedBitmap;
        } else {
            Bitmap bitmap = loadWallpaper();
            Point size = ChapterVersionParser.getScreenSize();
            cachedBitmap = wallpaperFitScreen ? fitToScreen(paper.getThemeType(), bitmap, size.x, size.y) : cropToAspect(bitmap, size.x, size.y);
            bitmap.recycle();
            cachedPath = path;
        }

        return cachedBitmap;
    }


    /**
     * The holder receives the same pool the bitmap came from.
     */
    public BitmapHolder obtainBitmap(int width, int height, Bitmap.Config config) {
        Bitmap bitmap = bitmapPool.get(width, height, config);
        BitmapHolder bitmapHolder = new BitmapHolder(bitmap);
        bitmapHolder.setBitmapPool(bitmapPool);
        return bitmapHolder;
    }

    /**
     * Recycles the bitmap directly without putting it back in the pool; the isRecycled check keeps
     * a second call harmless.
     */
    public void recycleBitmap(Bitmap bitmap) {
        if (!bitmap.isRecycled()) {
            bitmap.recycle();
        }
    }

    public void release() {
        recycleCachedBitmap();
        bitmapPool.clearMemory();
    }

    /**
     * windowRect may be null; Canvas.drawBitmap then draws the whole bitmap into pageRect.
     */
    public static void drawBitmapSafely(Canvas canvas, Bitmap bitmap, Rect windowRect, Rect pageRect, Paint canvasPaint) {
        if (bitmap != null && canvas != null && pageRect != null) {
            canvas.drawBitmap(bitmap, windowRect, pageRect, canvasPaint);
        }
    }

    public void clearPool() {
        bitmapPool.clearMemory();
    }
}
