// Stand-in for the video player library's managers by key: each kind of player (the splash, the
// reader's pages...) has its own.
package com.dalsavel.video.videoplayer;

import com.dalsavel.video.videoplayer.video.base.GSYVideoViewBridge;

import java.util.HashMap;
import java.util.Map;

public class CustomVideoManager extends GSYVideoBaseManager {

    private static final Map<String, CustomVideoManager> MANAGERS = new HashMap<>();

    public static synchronized GSYVideoViewBridge getCustomManager(String key) {
        CustomVideoManager manager = MANAGERS.get(key);
        if (manager == null) {
            manager = new CustomVideoManager();
            MANAGERS.put(key, manager);
        }
        return manager;
    }

    public static synchronized void releaseAllVideos() {
        for (CustomVideoManager manager : MANAGERS.values()) {
            if (manager.listener() != null) {
                manager.listener().onCompletion();
            }
            manager.releaseMediaPlayer();
        }
    }
}
