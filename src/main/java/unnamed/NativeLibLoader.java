package unnamed;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.imagepipeline.core.ImagePipelineConfig;
import com.facebook.soloader.SystemLoadLibraryWrapper;

public class NativeLibLoader implements SystemLoadLibraryWrapper {

    final FrescoInitializer outer;
    private final ImagePipelineConfig.Builder builder;

    public NativeLibLoader(FrescoInitializer outer, ImagePipelineConfig.Builder builder) {
        this.outer = outer;
        this.builder = builder;
    }

    /**
     * Tries the app loader first and falls back to System.loadLibrary. If that throws an
     * Exception or a link error, Fresco is shut down and restarted from the same builder with native code
     * disabled.
     */
    @Override
    public void loadLibrary(String libraryName) {
        try {
            NativeLibraryLoader.load(FrescoInitializer.getAppContext(outer), libraryName);
        } catch (UnsatisfiedLinkError ignored) {
            try {
                System.loadLibrary(libraryName);
            } catch (Exception | UnsatisfiedLinkError e) {
                Fresco.shutDown();
                builder
                        .experiment()
                        .setNativeCodeDisabled(true);
                Fresco.initialize(FrescoInitializer.getContext(outer),
                        builder.build());
                e.printStackTrace();
            }
        }
    }


}
