// Stand-in for the Kuaishou (kwad) ad SDK's image loader: the bitmap a listener decoded itself.
package com.kwad.sdk.core.imageloader.core.decode;

import android.graphics.Bitmap;

public class DecodedResult {
    public Bitmap mBitmap;
}
