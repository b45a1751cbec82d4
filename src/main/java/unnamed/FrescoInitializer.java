package unnamed;

import android.app.Application;
import android.content.Context;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.imagepipeline.core.ImagePipelineConfig;
import com.facebook.imagepipeline.core.ImageTranscoderType;
import com.facebook.imagepipeline.core.MemoryChunkType;
import com.facebook.soloader.SoLoader;

/**
 * Start-up step that sets up Fresco before any image view comes up: the image pipeline of the
 * application, its native libraries loaded through NativeLibLoader (which restarts Fresco without
 * native code when they can't be loaded), and MemoryTrimCallbacks to clear its memory caches when
 * the system runs low.
 */
public class FrescoInitializer extends BaseInitTask {
    private final Application application;

    public FrescoInitializer(Application application) {
        this.application = application;
    }

    static Context getAppContext(FrescoInitializer initializer) {
        return initializer.application.getApplicationContext();
    }

    static Context getContext(FrescoInitializer initializer) {
        return initializer.application;
    }

    @Override
    public boolean isMainProcessOnly() {
        return false;
    }

    @Override
    public void run() {
        if (Fresco.hasBeenInitialized()) {
            return;
        }
        ImagePipelineConfig.Builder builder = ImagePipelineConfig.newBuilder(application)
                .setDownsampleEnabled(true)
                // Java byte buffers hold fetched images and Java code resizes picked pictures: the
                // build ships none of Fresco's native libraries, without which an image never
                // reaches its view.
                .setMemoryChunkType(MemoryChunkType.BUFFER_MEMORY)
                .setImageTranscoderType(ImageTranscoderType.JAVA_TRANSCODER);
        SoLoader.setSystemLoadLibraryWrapper(new NativeLibLoader(this, builder));
        Fresco.initialize(application, builder.build());
        application.registerComponentCallbacks(new MemoryTrimCallbacks(this));
    }
}
