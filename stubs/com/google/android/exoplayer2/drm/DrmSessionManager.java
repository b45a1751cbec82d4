// Stand-in for ExoPlayer's DrmSessionManager: only the manager for playback without DRM.
package com.google.android.exoplayer2.drm;

public interface DrmSessionManager {

    DrmSessionManager DRM_UNSUPPORTED = new DrmSessionManager() {
    };

    default void prepare() {
    }

    default void release() {
    }

    /**
     * A reference to a session that the caller releases when done.
     */
    interface DrmSessionReference {

        DrmSessionReference EMPTY = () -> {
        };

        void release();
    }
}
