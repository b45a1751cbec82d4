// Stand-in for the video player library's listener of the media player: the player's view that
// the manager reports to. No media player is ever made, so only the view's own calls reach it.
package com.dalsavel.video.videoplayer.listener;

public interface GSYMediaPlayerListener {

    void onPrepared();

    void onCompletion();

    void onError(int what, int extra);
}
