// Stand-in for the FBReader text engine's image manager (org.geometerplus.zlibrary): makes image
// data of a stream source; the last one made is the instance.
package org.geometerplus.zlibrary.ui.android.image;

import org.geometerplus.zlibrary.core.util.InputStreamHolder;

public final class ZLAndroidImageManager {
    private static ZLAndroidImageManager ourInstance;

    public ZLAndroidImageManager() {
        ourInstance = this;
    }

    public static ZLAndroidImageManager Instance() {
        return ourInstance;
    }

    public ZLAndroidImageData getImageData(InputStreamHolder holder) {
        return holder != null ? new ZLAndroidImageData(holder) : null;
    }
}
