/*
 * Routes PlayerControl calls to whichever concrete player is active: a TtsVoicePlayer for the
 * primary and tertiary types, and a NetVoicePlayer for the secondary type. selectPlayer and
 * setPlayerType swap the active player and release the old one. Every other PlayerControl method
 * forwards to getCurrentPlayer. One of the two swapping methods must run first, because
 * currentPlayer starts null and playerType starts at 0.
 */
package unnamed;

import com.torlebex.qmreader.bookinfo.entity.CommonChapter;
import com.torlebex.qmreader.reader.ReaderApplicationLike;
import com.torlebex.qmreader.voice.service.VoiceService;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

import org.geometerplus.zlibrary.text.view.ZLTextFixedPosition;

public class VoicePlayerController implements PlayerControl {
    public final static int TYPE_PRIMARY = 1;
    public final static int TYPE_SECONDARY = 2;
    public final static int TYPE_TERTIARY = 3;

    @Retention(RetentionPolicy.SOURCE)
    public @interface PlayerMarker {
    }

    /**
     * The service given to each player built here and used to switch voices.
     */
    public VoiceService voiceService;
    public PlayerControl ttsPlayer;
    public PlayerControl secondPlayer;
    public PlayerControl currentPlayer;
    public int playerType;
    /**
     * Read once at construction; it makes getCurrentPlayer throw instead of returning null.
     */
    public boolean debugMode;

    public VoicePlayerController(VoiceService currentService) {
        debugMode = ReaderApplicationLike.isDebug();
        voiceService = currentService;
    }

    @Override
    public void onNetworkChange(NetworkType networkType, NetworkType oldType) {
        if (currentPlayer != null) {
            currentPlayer.onNetworkChange(networkType, oldType);
        }
    }

    @Override
    public boolean selectPlayer(int type, String voiceId) {
        // For the same type, the active player handles the change itself and its result is
        // returned.
        if (type == this.playerType) {
            return getCurrentPlayer().selectPlayer(type, voiceId);
        }
        // The voice manager switches before any player is released or created.
        voiceService.getVoiceManager().switchVoice(voiceId, type);
        if (type == TYPE_PRIMARY) {
            // The outgoing player is released only when it was the secondary one. Coming from
            // tertiary, the TTS player is already current and is reused.
            if (currentPlayer != null && this.playerType == TYPE_SECONDARY) {
                currentPlayer.release();
                secondPlayer = null;
            }
            if (ttsPlayer == null) {
                TtsVoicePlayer player = new TtsVoicePlayer(voiceService);
                ttsPlayer = player;
                player.prepare();
            }
            currentPlayer = ttsPlayer;
        } else if (type == TYPE_SECONDARY) {
            // Whichever player was active is released and the TTS reference dropped, so going back
            // to primary builds and prepares a new TtsVoicePlayer.
            if (currentPlayer != null) {
                currentPlayer.release();
                ttsPlayer = null;
            }
            if (secondPlayer == null) {
                secondPlayer = new NetVoicePlayer(voiceService);
            }
            currentPlayer = secondPlayer;
            currentPlayer.selectPlayer(type, voiceId);
        } else if (type == TYPE_TERTIARY) {
            // From primary, the TTS player handles the tertiary voice itself. playerType stays
            // primary, because this branch returns before the assignment below.
            if (this.playerType == TYPE_PRIMARY){
                return getCurrentPlayer().selectPlayer(type, voiceId);
            } else {
                if (currentPlayer != null) {
                    currentPlayer.release();
                    secondPlayer = null;
                }
                if (ttsPlayer == null) {
                    TtsVoicePlayer player = new TtsVoicePlayer(voiceService);
                    ttsPlayer = player;
                    player.prepare();
                }
                currentPlayer = ttsPlayer;
            }
        }
        // Types other than the three constants also reach this line: the voice was switched and
        // the type recorded, but currentPlayer is unchanged.
        this.playerType = type;
        return true;
    }

    public PlayerControl getCurrentPlayer() {
        // Only debug builds throw; otherwise null is returned, and the forwarding methods below
        // then fail on it.
        if (currentPlayer == null && debugMode) {
            throw new IllegalArgumentException("Current Player is Null");
        }
        return currentPlayer;
    }

    public void setPlayerType(int type) {
        // Changing type always discards both cached players and builds a fresh one. Types other
        // than primary, secondary and tertiary leave currentPlayer as it was.
        if (type != this.playerType) {
            if (currentPlayer != null) {
                currentPlayer.release();
            }
            ttsPlayer = null;
            secondPlayer = null;
            if (type == TYPE_PRIMARY || type == TYPE_TERTIARY) {
                ttsPlayer = new TtsVoicePlayer(voiceService);
                currentPlayer = ttsPlayer;
            } else if (type == TYPE_SECONDARY) {
                secondPlayer = new NetVoicePlayer(voiceService);
                currentPlayer = secondPlayer;
            }
        }
        this.playerType = type;
        // Runs on every call, even when the type did not change, so the TTS player is prepared
        // again. Unlike selectPlayer, no voice switch is requested.
        if (ttsPlayer instanceof TtsVoicePlayer) {
            ((TtsVoicePlayer) (ttsPlayer)).prepare();
        }
    }

    public int getPlayerType() {
        return playerType;
    }

    ////////////////////////////////////////////////////////PlayerControl////////////////////////////////////////////////////////

    @Override
    public VoiceSentenceWrapper getPlayerStatus() {
        return getCurrentPlayer().getPlayerStatus();
    }

    @Override
    public void seekBy(boolean isForward, int seconds) {
        getCurrentPlayer().seekBy(isForward, seconds);
    }

    @Override
    public void startPlay() {
        getCurrentPlayer().startPlay();
    }

    @Override
    public void setSpeed(float speed) {
        getCurrentPlayer().setSpeed(speed);
    }

    @Override
    public void resumePlay() {
        getCurrentPlayer().resumePlay();
    }

    @Override
    public void changeMode(int type) {
        getCurrentPlayer().changeMode(type);
    }

    @Override
    public void playNext() {
        getCurrentPlayer().playNext();
    }

    @Override
    public void play() {
        getCurrentPlayer().play();
    }

    @Override
    public boolean isPlaying() {
        return getCurrentPlayer().isPlaying();
    }


    @Override
    public void pause() {
        getCurrentPlayer().pause();
    }

    @Override
    public void stop() {
        getCurrentPlayer().stop();
    }

    @Override
    public void reset() {
        getCurrentPlayer().reset();
    }

    @Override
    public void release() {
        // Releases the active player but keeps its reference in currentPlayer and in the cached
        // field.
        getCurrentPlayer().release();
    }

    @Override
    public boolean playChapter(String chapterId) {
        return getCurrentPlayer().playChapter(chapterId);
    }

    @Override
    public CommonChapter getCurrentChapter() {
        return getCurrentPlayer().getCurrentChapter();
    }

    @Override
    public void playPrevious() {
        getCurrentPlayer().playPrevious();
    }

    @Override
    public void seekTo(long times) {
        getCurrentPlayer().seekTo(times);
    }

    @Override
    public long getDuration() {
        return getCurrentPlayer().getDuration();
    }

    @Override
    public long getCurrentPosition() {
        return getCurrentPlayer().getCurrentPosition();
    }

    @Override
    public boolean openChapter(String chapterId, ZLTextFixedPosition position, boolean play) {
        return getCurrentPlayer().openChapter(chapterId, position, play);
    }

    @Override
    public void setContinuePlay(boolean isContinue) {
        getCurrentPlayer().setContinuePlay(isContinue);
    }

    @Override
    public boolean isPrepared() {
        // The null check only helps outside debug mode, where getCurrentPlayer can return null.
        return getCurrentPlayer() != null && getCurrentPlayer().isPrepared();
    }

    @Override
    public boolean switchChapter(CommonChapter oldChapter, String chapterId) {
        return getCurrentPlayer().switchChapter(oldChapter, chapterId);
    }
}
