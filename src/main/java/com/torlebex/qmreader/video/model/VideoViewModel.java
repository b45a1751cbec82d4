/*
 * Keeps the current video entity and a single player for the video screen. startPlayback stores
 * the entity, binds the player to the given view, applies the stored mute flag, then calls play
 * with the entity's video URL and 0L. onCleared releases the player when the view model is
 * cleared.
 */
package com.torlebex.qmreader.video.model;

import com.torlebex.qmreader.video.view.VideoPlayerView;
import com.torlebex.qmsdk.base.repository.KMBaseViewModel;

import unnamed.AppSettingsProvider;
import unnamed.PreferenceStore;
import unnamed.VideoPlayer;

public class VideoViewModel extends KMBaseViewModel {
    public static final String TAG = "VideoViewModel";

    public VideoBookEntity videoBookEntity;

    public VideoPlayer player = new VideoPlayer();
    public PreferenceStore preferences = AppSettingsProvider.getPreferenceStore();

    public VideoViewModel() {
    }

    public VideoBookEntity getVideoBookEntity() {
        return videoBookEntity;
    }

    public VideoPlayer getPlayer() {
        return player;
    }

    public void startPlayback(VideoPlayerView playerView, VideoBookEntity videoBookEntity) {
        setVideoBookEntity(videoBookEntity);
        player.bindPlayerView(playerView);
        // Mute is applied before play, so playback starts with the stored setting.
        player.setMute(isMute());
        player.play(videoBookEntity.getVideo_url(), 0L);
    }

    @Override
    public void onCleared() {
        super.onCleared();
        player.release();
    }

    public boolean isMute() {
        // Defaults to muted when nothing has been stored. setMute writes the same key, so the next
        // startPlayback uses the new value.
        return preferences.getBoolean("KEY_READER_VIDEO_MUTE", true);
    }

    public void setMute(boolean bMute) {
        preferences.putBoolean("KEY_READER_VIDEO_MUTE", bMute);
    }

    public void setVideoBookEntity(VideoBookEntity videoBookEntity) {
        this.videoBookEntity = videoBookEntity;
    }
}
