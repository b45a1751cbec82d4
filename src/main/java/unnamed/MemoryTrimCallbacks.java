/*
 * Clears Fresco's in-memory image caches when the system reports low memory. A trim callback at
 * exactly level 1000 also clears them and disables push through AdManager2; every other level does
 * nothing.
 */
package unnamed;

import android.content.ComponentCallbacks2;
import android.content.res.Configuration;

import com.facebook.drawee.backends.pipeline.Fresco;

/**
 * Class 内存裁剪回调
 */
public class MemoryTrimCallbacks implements ComponentCallbacks2 {

    final FrescoInitializer outer;
    public MemoryTrimCallbacks(FrescoInitializer outer) {
        this.outer = outer;
    }

    @Override
    public void onConfigurationChanged(Configuration configuration) {}

    @Override
    public void onLowMemory() {
        Fresco.getImagePipeline().clearMemoryCaches();
    }

    @Override
    public void onTrimMemory(int level) {
        if (level == 1000) {
            Fresco.getImagePipeline().clearMemoryCaches();
            AdManager2.getInstance().setPushEnable(false, null);
        }
    }
}
