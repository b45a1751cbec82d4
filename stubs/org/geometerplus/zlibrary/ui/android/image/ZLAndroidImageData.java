// Stand-in for the FBReader text engine's Android image data (org.geometerplus.zlibrary): decodes
// an image scaled to fit the space given.
package org.geometerplus.zlibrary.ui.android.image;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import org.geometerplus.zlibrary.core.image.ZLImageData;
import org.geometerplus.zlibrary.core.util.InputStreamHolder;
import org.geometerplus.zlibrary.core.view.ZLPaintContext;

import java.io.IOException;
import java.io.InputStream;

public class ZLAndroidImageData implements ZLImageData {
    private final InputStreamHolder myHolder;
    private Bitmap myBitmap;
    private ZLPaintContext.Size myLastSize;
    private ZLPaintContext.ScalingType myLastScaling;

    public ZLAndroidImageData(InputStreamHolder holder) {
        myHolder = holder;
    }

    public synchronized Bitmap getBitmap(ZLPaintContext.Size maxSize, ZLPaintContext.ScalingType scaling) {
        if (myBitmap != null && maxSize.equals(myLastSize) && scaling == myLastScaling) {
            return myBitmap;
        }
        Bitmap decoded;
        // Decodes the whole stream at full size and scales it afterwards, where FBReader's class
        // first reads the bounds and then decodes with a sample size.
        try (InputStream stream = myHolder.getInputStream()) {
            decoded = BitmapFactory.decodeStream(stream);
        } catch (IOException e) {
            return null;
        }
        if (decoded == null) {
            return null;
        }
        Bitmap result = decoded;
        int w = decoded.getWidth();
        int h = decoded.getHeight();
        if (scaling != ZLPaintContext.ScalingType.OriginalSize && w > 0 && h > 0 && maxSize.Width > 0 && maxSize.Height > 0) {
            float ratio = Math.min((float) maxSize.Width / w, (float) maxSize.Height / h);
            if (scaling == ZLPaintContext.ScalingType.IntegerCoefficient) {
                ratio = ratio >= 1 ? (float) Math.floor(ratio) : 1f / (float) Math.ceil(1 / ratio);
            }
            if (ratio != 1f) {
                result = Bitmap.createScaledBitmap(decoded, Math.max(1, (int) (w * ratio)), Math.max(1, (int) (h * ratio)), true);
            }
        }
        myBitmap = result;
        myLastSize = maxSize;
        myLastScaling = scaling;
        return result;
    }
}
