// Stand-in for the video player library's debug log.
package com.dalsavel.video.videoplayer.utils;

import android.util.Log;

public class Debuger {

    private static final String TAG = "GSYVideoPlayer";

    public static void printfLog(String log) {
        Log.d(TAG, log);
    }

    public static void printfError(String log) {
        Log.e(TAG, log);
    }
}
