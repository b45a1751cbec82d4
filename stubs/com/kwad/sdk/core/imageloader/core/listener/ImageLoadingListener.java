// Stand-in for the Kuaishou (kwad) ad SDK's image loader listener, which may decode the loaded
// bytes itself.
package com.kwad.sdk.core.imageloader.core.listener;

import com.kwad.sdk.core.imageloader.core.decode.DecodedResult;

import java.io.InputStream;

public interface ImageLoadingListener {
    /**
     * Return true after putting the decoded bitmap into result; false lets the loader decode the
     * stream itself.
     */
    boolean onDecode(String imageUri, InputStream imageStream, DecodedResult result);
}
