/*
 * Supplies one stateless Fresco decoder, shared by every caller through getDecoder, so a single
 * instance is created when the class loads. Each decode reads the encoded stream, shrinks it by
 * the image's sample size, and wraps the bitmap with the image's rotation and EXIF orientation. It
 * returns null, meaning no image, when there is no stream or BitmapFactory cannot decode the
 * bytes.
 */
package unnamed;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.facebook.imagepipeline.bitmaps.SimpleBitmapReleaser;
import com.facebook.imagepipeline.common.ImageDecodeOptions;
import com.facebook.imagepipeline.decoder.ImageDecoder;
import com.facebook.imagepipeline.image.CloseableImage;
import com.facebook.imagepipeline.image.CloseableStaticBitmap;
import com.facebook.imagepipeline.image.EncodedImage;
import com.facebook.imagepipeline.image.QualityInfo;

import java.io.InputStream;

/**
 * Static-image decoder the image views use on old systems when animation is off: the encoded
 * bytes are decoded with BitmapFactory into the requested bitmap config.
 */
public class DecoderProvider {
    private static final ImageDecoder STATIC_DECODER = new ImageDecoder() {
        @Override
        public CloseableImage decode(EncodedImage encodedImage, int length, QualityInfo qualityInfo,
                                     ImageDecodeOptions options) {
            InputStream inputStream = encodedImage.getInputStream();
            if (inputStream == null) {
                return null;
            }
            BitmapFactory.Options decodeOptions = new BitmapFactory.Options();
            decodeOptions.inPreferredConfig = options.bitmapConfig;
            // BitmapFactory.Options takes a sample size of at least 1. A sample size of 0 becomes
            // 1, which decodes at full size, and 2 halves both width and height.
            decodeOptions.inSampleSize = Math.max(1, encodedImage.getSampleSize());
            Bitmap bitmap = BitmapFactory.decodeStream(inputStream, null, decodeOptions);
            if (bitmap == null) {
                return null;
            }
            // The bitmap's release goes to SimpleBitmapReleaser when the image is closed, and the
            // rotation and orientation travel with it so the view can turn the picture.
            return new CloseableStaticBitmap(bitmap, SimpleBitmapReleaser.getInstance(), qualityInfo,
                    encodedImage.getRotationAngle(), encodedImage.getExifOrientation());
        }
    };

    private DecoderProvider() {
    }

    public static ImageDecoder getDecoder() {
        return STATIC_DECODER;
    }
}
