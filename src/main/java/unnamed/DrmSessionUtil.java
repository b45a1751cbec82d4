/*
 * DRM helpers for ExoPlayer that never use DRM: getUnsupportedManager returns the library's
 * DRM_UNSUPPORTED manager, acquireEmptySession hands back the EMPTY reference, and prepare and
 * release do nothing.
 */
package unnamed;

import android.os.Looper;

import androidx.annotation.Nullable;

import com.google.android.exoplayer2.Format;
import com.google.android.exoplayer2.drm.DrmSessionEventListener;
import com.google.android.exoplayer2.drm.DrmSessionManager;

public final class DrmSessionUtil {

    static {
        DrmSessionManager manager = DrmSessionManager.DRM_UNSUPPORTED;
    }

    @Deprecated
    public static DrmSessionManager getUnsupportedManager() {
        return DrmSessionManager.DRM_UNSUPPORTED;
    }

    /**
     * Always returns an empty session reference.
     */
    public static DrmSessionManager.DrmSessionReference acquireEmptySession(
            DrmSessionManager sessionManager,
            Looper playbackLooper,
            @Nullable DrmSessionEventListener.EventDispatcher eventDispatcher,
            Format format) {
        // All four arguments are ignored, and every caller gets the same shared EMPTY reference.
        return DrmSessionManager.DrmSessionReference.EMPTY;
    }

    /**
     * No-op.
     */
    public static void prepare(DrmSessionManager sessionManager) {
    }

    /**
     * No-op.
     */
    public static void release(DrmSessionManager sessionManager) {
    }
}
