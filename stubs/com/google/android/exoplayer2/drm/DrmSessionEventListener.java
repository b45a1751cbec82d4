// Stand-in for ExoPlayer's DrmSessionEventListener: the stand-in plays no protected content, so its
// dispatcher has no listeners to call.
package com.google.android.exoplayer2.drm;

public interface DrmSessionEventListener {

    final class EventDispatcher {

        public final int windowIndex;

        public EventDispatcher() {
            this(0);
        }

        public EventDispatcher(int windowIndex) {
            this.windowIndex = windowIndex;
        }
    }
}
