/*
 * Computes a bitmap pool size in bytes from the screen size and the app's memory class. The
 * Builder reads the ActivityManager and holds the tunables, and build passes it to the
 * constructor. The constructor keeps the smaller of a screen-based size and one eighth of a
 * memory-class budget, which getMaxSize returns.
 */
package unnamed;

import android.annotation.TargetApi;
import android.app.ActivityManager;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.os.Build;
import android.util.DisplayMetrics;

import androidx.annotation.VisibleForTesting;

/**
 * Bitmap实际占用内存大小计算
 */
public class MemorySizeCalculator {

    @VisibleForTesting
    public static final int BYTES_PER_PIXEL = 4;

    public int maxSize;

    public MemorySizeCalculator(Builder builder) {
        // Uses the system display metrics, not the context's, for the full-screen width and
        // height. The screen-based size is multiplied by bitmapPoolScreens and rounded half up.
        DisplayMetrics screenDimensions = Resources.getSystem().getDisplayMetrics();
        //屏幕bitmap内存大小计算
        float bitmapSize = BitmapSizeUtils.getBitmapByteSize(screenDimensions.widthPixels, screenDimensions.heightPixels, builder.bitmapConfig) * builder.bitmapPoolScreens;
        //大致总内存大小
        int targetMemoryCacheSize = (int) (bitmapSize + 0.5f);
        //候选pool大小
        int targetPoolSize = calculateMemorySize(builder.activityManager, builder.maxSizeMultiplier, builder.lowMemoryMaxSizeMultiplier) / 8;

        // Keeps the smaller of the two sizes. For example, a memory class of 256 gives 268435456
        // bytes × 0.4 = 107374184, and dividing by 8 gives 13421773, so any larger screen-based
        // size is cut to 13421773.
        if (targetMemoryCacheSize > targetPoolSize) {
            maxSize = Math.round((float) targetPoolSize / builder.bitmapPoolScreens
                    * builder.bitmapPoolScreens);
        } else {
            // With bitmapPoolScreens at 0 the screen-based size is 0, so this branch gives maxSize
            // 0.
            maxSize = targetMemoryCacheSize;
        }
    }

    public static int calculateMemorySize(ActivityManager activityManager, float maxSizeMultiplier, float lowMemoryMaxSizeMultiplier) {
        // getMemoryClass reports megabytes, which are converted to bytes before the multiplier is
        // applied.
        int memoryClassBytes = activityManager.getMemoryClass() * 1024 * 1024;
        return Math.round(memoryClassBytes * (isLowMemoryDevice(activityManager) ? lowMemoryMaxSizeMultiplier : maxSizeMultiplier));
    }

    /**
     * 判断是否是低内存设备
     */
    @TargetApi(19)
    public static boolean isLowMemoryDevice(ActivityManager activityManager) {
        // isLowRamDevice needs API 19; @TargetApi only tells lint to accept that.
        return activityManager.isLowRamDevice();
    }

    /**
     * 最大内存大小
     */
    public int getMaxSize() {
        return maxSize;
    }

    public static final class Builder {
        public static final float MAX_SIZE_MULTIPLIER = 0.4f;
        public static final float LOW_MEMORY_MAX_SIZE_MULTIPLIER = 0.33f;

        //API 26 以下为 4 倍屏幕 Bitmap 大小，API 26 及以上为 1 倍
        public static final int DEFAULT_BITMAP_POOL_SCREENS =
                Build.VERSION.SDK_INT < Build.VERSION_CODES.O ? 4 : 1;

        public final Context context;

        public Bitmap.Config bitmapConfig = Bitmap.Config.ARGB_8888;
        public ActivityManager activityManager;
        public float bitmapPoolScreens = DEFAULT_BITMAP_POOL_SCREENS;

        //缓存多大占用的百分比
        public float maxSizeMultiplier = MAX_SIZE_MULTIPLIER;
        public float lowMemoryMaxSizeMultiplier = LOW_MEMORY_MAX_SIZE_MULTIPLIER;

        public Builder(Context context) {
            this.context = context;
            activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);

            // On API 26 and above, low-RAM devices get 0 pool screens, which makes maxSize 0.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && isLowMemoryDevice(activityManager)) {
                bitmapPoolScreens = 0;
            }
        }

        /**
         * The Builder's fields are read at this moment, so any setters must be called before
         * build.
         */
        public MemorySizeCalculator build() {
            return new MemorySizeCalculator(this);
        }

        public Builder setBitmapConfig(Bitmap.Config config) {
            this.bitmapConfig = config;
            return this;
        }

        public Builder setBitmapPoolScreens(float bitmapPoolScreens) {
            this.bitmapPoolScreens = bitmapPoolScreens;
            return this;
        }
    }
}
