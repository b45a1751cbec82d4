/*
 * Presents one VoicePlayer that forwards playback calls to a delegate, chosen by playerType:
 * either an audio-album player or a text-to-speech player built on the AlbumService. setPlayerType
 * and switchPlayer change the delegate and release the one being left. Every forwarding method
 * except onNetworkChanged goes through getCurrentPlayer, so a type that sets currentPlayer must be
 * chosen before those calls.
 */
package com.torlebex.qmreader.album.core;

import com.torlebex.qmreader.album.service.AlbumService;
import com.torlebex.qmreader.bookinfo.entity.CommonChapter;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

import org.geometerplus.zlibrary.text.view.ZLTextFixedPosition;

import unnamed.VoicePlayer;
import unnamed.AppContext;
import unnamed.TtsVoicePlayer;
import unnamed.NetworkType;

public class KMVoiceProvider implements VoicePlayer {


    /**
     * 有声
     */
    public static final int TYPE_ALBUM = 1;

    /**
     * 语音
     */
    public static final int TYPE_TTS = 2;

    /**
     * debug模式下生效
     */
    public boolean debugMode = AppContext.isDebug();

    /**
     * 有声的播放服务
     */
    public AlbumService mAlbumService;

    public KMVoiceProvider(AlbumService albumService) {
        this.mAlbumService = albumService;
    }

    /**
     * With source retention the annotation is gone after compiling; it only marks ints meant to
     * hold TYPE_ALBUM or TYPE_TTS.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface PlayerType {
    }

    /**
     * Starts at 0, which matches neither constant, so the first setPlayerType call with 1 or 2
     * always takes the switching branch.
     */
    public @PlayerType
    int playerType;

    public VoicePlayer albumPlayer;

    public VoicePlayer ttsPlayer;

    public VoicePlayer currentPlayer;

    public void setPlayerType(@PlayerType int playerType) {
        // Same type keeps the running delegate untouched. A new type releases the current delegate
        // and drops both cached players; TYPE_TTS builds a fresh TTS player, while TYPE_ALBUM
        // leaves currentPlayer null until switchPlayer assigns one.
        if (playerType != this.playerType) {
            if (currentPlayer != null) {
                currentPlayer.release();
            }
            albumPlayer = null;
            ttsPlayer = null;
            if (playerType == TYPE_ALBUM) {
                currentPlayer = null;
            } else if (playerType == TYPE_TTS) {
                ttsPlayer = new TtsVoicePlayer(mAlbumService);
                currentPlayer = ttsPlayer;
            }
        }
        this.playerType = playerType;
    }

    public @PlayerType
    int getPlayerType() {
        return playerType;
    }


    @Override
    public void prepare() {
        getCurrentPlayer().prepare();
    }

    @Override
    public long getDuration() {
        return getCurrentPlayer().getDuration();
    }

    @Override
    public void resume() {
        getCurrentPlayer().resume();
    }

    @Override
    public boolean playChapter(String chapterId) {
        return getCurrentPlayer().playChapter(chapterId);
    }

    @Override
    public long getCurrentPosition() {
        return getCurrentPlayer().getCurrentPosition();
    }

    @Override
    public boolean isPrepared() {
        return getCurrentPlayer().isPrepared();
    }



    @Override
    public boolean switchPlayer(int playerType, String playerUrl) {
        // Same type hands the switch to the delegate and returns its answer. A type change
        // releases the delegate of the other type and points currentPlayer at albumPlayer or at
        // the TTS player, which is reused or created. Only the TTS player is passed playerUrl, and
        // the method returns true whatever happens.
        if (playerType == this.playerType) {
            return getCurrentPlayer().switchPlayer(playerType, playerUrl);
        } else if (playerType == TYPE_ALBUM) {
            if (currentPlayer != null && this.playerType == TYPE_TTS) {
                currentPlayer.release();
                ttsPlayer = null;
            }
            currentPlayer = albumPlayer;
        } else if (playerType == TYPE_TTS) {
            if (currentPlayer != null && this.playerType == TYPE_ALBUM) {
                currentPlayer.release();
                albumPlayer = null;
            }
            if (ttsPlayer == null) {
                ttsPlayer = new TtsVoicePlayer(mAlbumService);
            }
            currentPlayer = ttsPlayer;
            currentPlayer.switchPlayer(TYPE_TTS, playerUrl);
        }
        this.playerType = playerType;
        return true;
    }

    @Override
    public void reset() {
        getCurrentPlayer().reset();
    }

    @Override
    public CommonChapter getCurrentChapter() {
        return getCurrentPlayer().getCurrentChapter();
    }

    @Override
    public boolean isPlaying() {
        return getCurrentPlayer().isPlaying();
    }



    @Override
    public void setPlayMode(int playMode) {
        getCurrentPlayer().setPlayMode(playMode);
    }

    @Override
    public void retry() {
        getCurrentPlayer().retry();
    }

    @Override
    public void setSpeed(float speed) {
        getCurrentPlayer().setSpeed(speed);
    }

    @Override
    public void onNetworkChanged(NetworkType newNetwork, NetworkType oldNetwork) {
        // Reads currentPlayer directly, so with no delegate a network change is ignored instead of
        // throwing, even in debug mode.
        if (currentPlayer != null) {
            currentPlayer.onNetworkChanged(newNetwork, oldNetwork);
        }
    }



    @Override
    public boolean playFromPosition(String playerUrl, ZLTextFixedPosition textFixedPosition) {
        return getCurrentPlayer().playFromPosition(playerUrl, textFixedPosition);
    }

    @Override
    public void pause() {
        getCurrentPlayer().pause();
    }

    @Override
    public void play() {
        getCurrentPlayer().play();
    }

    @Override
    public void release() {
        getCurrentPlayer().release();
    }

    @Override
    public void seekTo(long progress) {
        getCurrentPlayer().seekTo(progress);
    }

    @Override
    public void stop() {
        getCurrentPlayer().stop();
    }

    /**
     * Debug builds throw IllegalArgumentException when no delegate is set; otherwise null comes
     * back and the caller's forwarded call throws NullPointerException.
     */
    public VoicePlayer getCurrentPlayer() {
        if (currentPlayer == null) {
            if (debugMode) {
                throw new IllegalArgumentException("Current Player is Null");
            }
        }
        return currentPlayer;
    }
}
