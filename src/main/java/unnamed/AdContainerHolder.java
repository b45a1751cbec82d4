/*
 * Keeps one shared, lazily created NativeAdContainer that fills its parent, so every
 * getAdContainer caller gets the same container until releaseAdContainer drops the reference.
 */
package unnamed;

import android.content.Context;
import android.widget.FrameLayout;

import com.torlebex.qmsdk.tools.LogCat;
import com.qq.e.ads.nativ.widget.NativeAdContainer;

public class AdContainerHolder {

    public NativeAdContainer adContainer;

    public static AdContainerHolder instance = new AdContainerHolder();

    /**
     * While a container exists, the Context argument is ignored; after a release, the next call
     * builds a new container with the Context then passed.
     */
    public NativeAdContainer getAdContainer(Context context) {
        if (adContainer == null) {
            adContainer = new NativeAdContainer(context);
            adContainer.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        }
        return adContainer;
    }

    public void releaseAdContainer() {
        if (adContainer != null) {
            adContainer = null;
            LogCat.d("AdContainerHolder", "mNativeAdContainer被释放");
        }
    }

    public static AdContainerHolder getInstance() {
        return instance;
    }
}
