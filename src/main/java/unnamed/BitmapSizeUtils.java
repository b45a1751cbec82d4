package unnamed;

import android.graphics.Bitmap;

/**
 * Bytes a bitmap of a given size and config takes in memory.
 */
public class BitmapSizeUtils {

    public static int getBitmapByteSize(int width, int height, Bitmap.Config config) {
        return width * height * getBytesPerPixel(config);
    }

    /**
     * ALPHA_8 takes 1 byte a pixel, RGB_565 and ARGB_4444 2, RGBA_F16 8; any other config
     * (ARGB_8888 or null) 4.
     */
    public static int getBytesPerPixel(Bitmap.Config config) {
        if (config == null) {
            return 4;
        }
        switch (config) {
            case ALPHA_8:
                return 1;
            case RGB_565:
            case ARGB_4444:
                return 2;
            case RGBA_F16:
                return 8;
            default:
                return 4;
        }
    }
}
