// Stand-in for the video player library's progress listener: percent played, percent buffered,
// position and length in milliseconds.
package com.dalsavel.video.videoplayer.listener;

public interface GSYVideoProgressListener {

    void onProgress(int progress, int secProgress, int currentPosition, int duration);
}
