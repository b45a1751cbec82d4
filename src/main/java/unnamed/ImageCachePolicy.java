/*
 * Defines named image cache sizing policies. Each constant pairs a type code with getCacheSize,
 * which derives a size from the app's memory class. The six memory-based policies share one
 * formula: memory class × fraction × 1024, truncated to int and capped at maxSize. They fall back
 * to maxSize when no ActivityManager is available. NONE_POLICY ignores memory and returns 10. Each
 * shown policy returns a different type code, and none returns TYPE_NONE.
 */
package unnamed;

import android.app.ActivityManager;
import android.content.Context;

/**
 * 图片缓存策略
 *
 * {@link android.app.ActivityManager#getMemoryClass()} 可以获取当前的应用可用的内存大小，
 * 缓存大小按其一定比例计算，并以各策略的上限为界。
 */
public interface ImageCachePolicy {

    int TYPE_NONE = -1;
    int TYPE_LOWEST = 0;
    int TYPE_LOW = 1;
    int TYPE_MEDIUM_LOW = 2;
    int TYPE_MEDIUM = 3;
    int TYPE_MEDIUM_HIGH = 4;
    int TYPE_HIGH = 5;
    int TYPE_HIGHEST = 6;


    /**
     * 小图策略
     */
    ImageCachePolicy SMALL_POLICY = new ImageCachePolicy() {

        public static final float memoryFraction = 0.20f / 100;//占用内存百分比

        public static final int maxSize = 150;

        @Override
        public int getType() {
            return TYPE_LOWEST;
        }

        @Override
        public int getCacheSize(Context context) {
            ActivityManager am = ((ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE));
            if (am == null) {
                return maxSize;
            }
            // Example: a memory class of 256 gives 256 × 0.002 × 1024 ≈ 524, capped to 150. A
            // class of 48 gives 98, below the cap.
            int memoryCache = (int) (am.getMemoryClass() * memoryFraction * 1024);
            if (memoryCache >= maxSize) {
                memoryCache = maxSize;
            }
            return memoryCache;
        }
    };

    /**
     * 中图策略
     */
    ImageCachePolicy MEDIUM_POLICY = new ImageCachePolicy() {

        public static final float memoryFraction = 0.80f / 100;//占用内存百分比

        public static final int maxSize = 80;

        @Override
        public int getType() {
            return TYPE_LOW;
        }

        @Override
        public int getCacheSize(Context context) {
            ActivityManager am = ((ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE));
            if (am == null) {
                return maxSize;
            }
            // The fraction is four times the small policy's, but the cap is lower. Any memory
            // class of 10 or more reaches the cap, for example 64 gives 524, capped to 80.
            int memoryCache = (int) (am.getMemoryClass() * memoryFraction * 1024);
            if (memoryCache >= maxSize) {
                memoryCache = maxSize;
            }
            return memoryCache;
        }
    };

    /**
     * 大图缓存策略
     */
    ImageCachePolicy LARGE_POLICY = new ImageCachePolicy() {

        public static final float memoryFraction = 0.50f / 100;//占用内存百分比

        public static final int maxSize = 500;

        @Override
        public int getType() {
            return TYPE_MEDIUM_LOW;
        }

        @Override
        public int getCacheSize(Context context) {
            ActivityManager am = ((ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE));
            if (am == null) {
                return maxSize;
            }
            // Example: a memory class of 64 gives 327 (64 × 5.12), under the cap. The 500 cap is
            // reached from a class of 98 upward.
            int memoryCache = (int) (am.getMemoryClass() * memoryFraction * 1024);
            if (memoryCache >= maxSize) {
                memoryCache = maxSize;
            }
            return memoryCache;
        }
    };

    /**
     * 缩略图缓存策略
     */
    ImageCachePolicy TINY_POLICY = new ImageCachePolicy() {

        public static final float memoryFraction = 0.50f / 100;//占用内存百分比

        public static final int maxSize = 30;

        @Override
        public int getType() {
            return TYPE_HIGH;
        }

        @Override
        public int getCacheSize(Context context) {
            ActivityManager am = ((ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE));
            if (am == null) {
                return maxSize;
            }
            // Same fraction as LARGE_POLICY but capped at 30, which is reached from a memory class
            // of 6 upward.
            int memoryCache = (int) (am.getMemoryClass() * memoryFraction * 1024);
            if (memoryCache >= maxSize) {
                memoryCache = maxSize;
            }
            return memoryCache;
        }
    };

    /**
     * 缩略图缓存策略
     */
    ImageCachePolicy MINI_POLICY = new ImageCachePolicy() {

        public static final float memoryFraction = 0.08f / 100;//占用内存百分比

        public static final int maxSize = 80;

        @Override
        public int getType() {
            return TYPE_MEDIUM;
        }

        @Override
        public int getCacheSize(Context context) {
            ActivityManager am = ((ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE));
            if (am == null) {
                return maxSize;
            }
            // Example: a memory class of 64 gives 52 (64 × 0.8192). The cap of 80 is reached from
            // 98 upward.
            int memoryCache = (int) (am.getMemoryClass() * memoryFraction * 1024);
            if (memoryCache >= maxSize) {
                memoryCache = maxSize;
            }
            return memoryCache;
        }
    };


    /**
     * 缩略图缓存策略
     */
    ImageCachePolicy MICRO_POLICY = new ImageCachePolicy() {

        public static final float memoryFraction = 0.08f / 100;//占用内存百分比

        public static final int maxSize = 80;

        @Override
        public int getType() {
            // The fraction and cap match MINI_POLICY, so both yield the same size for a given
            // Context; only the type code differs.
            return TYPE_MEDIUM_HIGH;
        }

        @Override
        public int getCacheSize(Context context) {
            ActivityManager am = ((ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE));
            if (am == null) {
                return maxSize;
            }
            int memoryCache = (int) (am.getMemoryClass() * memoryFraction * 1024);
            if (memoryCache >= maxSize) {
                memoryCache = maxSize;
            }
            return memoryCache;
        }
    };

    /**
     * 固定缓存大小的策略
     */
    ImageCachePolicy NONE_POLICY = new ImageCachePolicy() {

        @Override
        public int getType() {
            // The literal 6 equals TYPE_HIGHEST.
            return 6;
        }

        @Override
        public int getCacheSize(Context context) {
            return 10;
        }
    };

    int getType();

    int getCacheSize(Context context);
}
