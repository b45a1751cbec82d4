package unnamed;

import com.torlebex.qmreader.bridge.app.entity.VoiceListInfo;

import java.util.List;

/**
 * The voice chosen for reading aloud: its id and the player type it plays with (1 the standard
 * voices of the speech engine, 2 a recorded album voice, 3 the engine's online voices).
 */
public class SelectedVoice {

    public String voiceId;

    public int playerType;

    public SelectedVoice(String voiceId, int playerType) {
        this.voiceId = voiceId;
        this.playerType = playerType;
    }

    public void update(String voiceId, int playerType) {
        this.voiceId = voiceId;
        this.playerType = playerType;
    }

    public String getVoiceId() {
        return voiceId;
    }

    public int getPlayerType() {
        return playerType;
    }

    public boolean isStandardVoice() {
        return playerType == 1;
    }

    public boolean isOnlineVoice() {
        return playerType == 3;
    }

    /**
     * The voice's name in the voice list of its player type; the id when the voice is not listed.
     */
    public String getTitle() {
        FreeTimeManager manager = FreeTimeManager.getInstance();
        List<VoiceListInfo> voices = playerType == 2 ? manager.getAlbumVoices()
                : playerType == 3 ? manager.getOnlineVoiceList() : manager.getOfflineVoiceList();
        VoiceListInfo info = FreeTimeManager.findVoiceInfo(voices, voiceId);
        return info != null && info.getVoice_name() != null ? info.getVoice_name() : voiceId;
    }
}
