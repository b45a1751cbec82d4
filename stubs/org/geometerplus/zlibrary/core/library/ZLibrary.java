// Stand-in for the FBReader text engine's library singleton (org.geometerplus.zlibrary): the
// platform side the engine asks for the display density. ZLAndroidLibrary is the one instance.
package org.geometerplus.zlibrary.core.library;

public abstract class ZLibrary {
    private static ZLibrary ourImplementation;

    public static ZLibrary Instance() {
        return ourImplementation;
    }

    protected ZLibrary() {
        ourImplementation = this;
    }

    public abstract int getDisplayDPI();

    public abstract int getScreenWidth();

    public abstract int getScreenHeight();
}
