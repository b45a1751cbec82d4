/*
 * Routes every VoicePlayer call to whichever concrete player, local or online, is current, and
 * manages switching between the two. Only playByType and switchPlayerType change playerType and
 * currentPlayer. All the forwarding methods go through getCurrentPlayer, so one of those two must
 * run first. Otherwise a forwarded call throws IllegalArgumentException in strict mode, or a
 * NullPointerException when strict mode is off.
 */
package com.torlebex.qmreader.voice.core;

import androidx.annotation.IntDef;

import com.torlebex.qmreader.bookinfo.entity.CommonChapter;
import com.torlebex.qmreader.voice.service.VoiceService;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

import org.geometerplus.zlibrary.text.view.ZLTextFixedPosition;

import unnamed.AppContext;
import unnamed.LocalVoicePlayer;
import unnamed.OnlineVoicePlayer;
import unnamed.VoicePlayer;
import unnamed.VoiceSentenceWrapper;

public class KMVoiceProvider implements VoicePlayer {

    @IntDef({TYPE_LOCAL, TYPE_ONLINE})
    @Retention(RetentionPolicy.SOURCE)
    public @interface PlayerType {}

    public static final int TYPE_LOCAL = 1;
    public static final int TYPE_ONLINE = 2;

    /**
     * Read once at construction; it is used only by getCurrentPlayer to decide whether a missing
     * player throws.
     */
    public boolean strictMode = AppContext.isDebug();
    @PlayerType
    public int playerType;
    public VoicePlayer currentPlayer;
    public VoiceService voiceService;
    public VoicePlayer onlinePlayer;
    public VoicePlayer localPlayer;


    public KMVoiceProvider(VoiceService voiceService) {
        this.voiceService = voiceService;
    }

    @Override
    public boolean playByType(@PlayerType int type, String voiceChapterId) {
        // If the type is unchanged, the call is delegated to the current player with the same
        // arguments, skipping the voice-id save and any player creation.
        if (type == playerType) {
            return getCurrentPlayer().playByType(type, voiceChapterId);
        }
        // 保存类型对应的 voiceId
        voiceService.getVoiceManager().getVoiceRecord().saveVoiceId(voiceChapterId, type);

        // Example: a switch from ONLINE to LOCAL releases the online player and nulls
        // onlinePlayer, so a later switch back builds a fresh OnlineVoicePlayer. This branch does
        // not pass the chapter id to the local player; it only makes that player current.
        if (type == TYPE_LOCAL) {
            if (currentPlayer != null && playerType == TYPE_ONLINE) {
                currentPlayer.release();
                onlinePlayer = null;
            }
            if (localPlayer == null) {
                // init runs only when the LocalVoicePlayer is created here, not when an existing
                // localPlayer is reused.
                localPlayer = new LocalVoicePlayer(voiceService);
                // 初始化
                ((LocalVoicePlayer) localPlayer).init();

            }
            currentPlayer = localPlayer;
        } else if (type == TYPE_ONLINE) {
            if (currentPlayer != null && playerType == TYPE_LOCAL) {
                currentPlayer.release();
                localPlayer = null;
            }
            if (onlinePlayer == null) {
                onlinePlayer = new OnlineVoicePlayer(voiceService);
            }
            currentPlayer = onlinePlayer;
            // The online player is started by delegating with the same chapter id, now through the
            // same-type path inside that player.
            currentPlayer.playByType(TYPE_ONLINE, voiceChapterId);
        }
        // Recorded for any type value. An id that matches neither constant still has its voice id
        // saved and becomes playerType, while currentPlayer stays as it was.
        playerType = type;
        // Every switching path returns true, whatever the delegated online call returns.
        return true;
    }

    public VoicePlayer getCurrentPlayer() {
        if (currentPlayer == null && strictMode) {
            throw new IllegalArgumentException("Current Player is Null");
        }
        return currentPlayer;
    }

    /**
     * Unlike playByType, a type change here always releases the current player and drops both
     * cached players before building a fresh one. It neither saves a voice id nor starts playback.
     */
    public void switchPlayerType(@PlayerType int newType) {
        if (newType != playerType) {
            if (currentPlayer != null) {
                currentPlayer.release();
            }
            localPlayer = null;
            onlinePlayer = null;
            if (newType == TYPE_LOCAL) {
                localPlayer = new LocalVoicePlayer(voiceService);
                currentPlayer = localPlayer;
            } else if (newType == TYPE_ONLINE) {
                onlinePlayer = new OnlineVoicePlayer(voiceService);
                currentPlayer = onlinePlayer;
            }
        }
        // Assigned even when the type did not change, which keeps playerType in step with the
        // argument in every case.
        playerType = newType;
        // Runs on every call whenever a local player exists, including calls where newType equals
        // playerType and nothing was recreated, so an existing LocalVoicePlayer can have init
        // called again.
        if (localPlayer instanceof LocalVoicePlayer) {
            ((LocalVoicePlayer) localPlayer).init();
        }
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
    public boolean selectChapter(String newVoiceChapterId) {
        return getCurrentPlayer().selectChapter(newVoiceChapterId);

    }

    @Override
    public long getProgress() {
        return getCurrentPlayer().getProgress();
    }

    @Override
    public boolean hasNext() {
        return getCurrentPlayer().hasNext();
    }

    @Override
    public void playNext() {
        getCurrentPlayer().playNext();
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
    public void setPlayMode(int mode) {
        getCurrentPlayer().setPlayMode(mode);
    }

    @Override
    public void playPrevious() {
        getCurrentPlayer().playPrevious();
    }

    @Override
    public void setSpeed(float speed) {
        getCurrentPlayer().setSpeed(speed);
    }

    @Override
    public VoiceSentenceWrapper getPlayInfo() {
        return getCurrentPlayer().getPlayInfo();
    }

    @Override
    public void seekBy(boolean forward, int minute) {
        getCurrentPlayer().seekBy(forward, minute);
    }

    @Override
    public boolean openChapter(String chapterId, ZLTextFixedPosition position, boolean forceStart) {
        return getCurrentPlayer().openChapter(chapterId, position, forceStart);
    }

    @Override
    public void setContinuous(boolean isTask) {
        getCurrentPlayer().setContinuous(isTask);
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
    public void reload() {
        getCurrentPlayer().reload();
    }

    @Override
    public void release() {
        // Only the current player is released; the cached references, currentPlayer and playerType
        // are left in place, so later forwarded calls still reach the released player.
        getCurrentPlayer().release();
    }

    @Override
    public void reset() {
        getCurrentPlayer().reset();
    }

    /**
     * Returns 0 until playByType or switchPlayerType has set a type.
     */
    public int getPlayerType() {
        return playerType;
    }

    @Override
    public void seekTo(long pro) {
        getCurrentPlayer().seekTo(pro);
    }

    @Override
    public void stop() {
        getCurrentPlayer().stop();
    }

}
