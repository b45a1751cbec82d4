// Stand-in for the Kuaishou (kwad) ad SDK's image loader listener that leaves decoding to the
// loader.
package com.kwad.sdk.core.imageloader.core.listener;

import com.kwad.sdk.core.imageloader.core.decode.DecodedResult;

import java.io.InputStream;

public class SimpleImageLoadingListener implements ImageLoadingListener {
    @Override
    public boolean onDecode(String imageUri, InputStream imageStream, DecodedResult result) {
        return false;
    }
}
