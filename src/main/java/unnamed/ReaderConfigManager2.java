package unnamed;

/**
 * The reader's view of the voice (read aloud) player: the voice service's binder, once a screen
 * has bound it, tells whether voice reading is open and playing.
 */
public class ReaderConfigManager2 {

    public static volatile ReaderConfigManager2 instance;

    public VoiceBinder voiceBinder;

    public static ReaderConfigManager2 getInstance() {
        if (instance == null) {
            synchronized (ReaderConfigManager2.class) {
                if (instance == null) {
                    instance = new ReaderConfigManager2();
                }
            }
        }
        return instance;
    }

    /**
     * Set by the screen that binds the voice service; null when it unbinds.
     */
    public void setVoiceBinder(VoiceBinder voiceBinder) {
        this.voiceBinder = voiceBinder;
    }

    public VoiceBinder getVoiceBinder() {
        return voiceBinder;
    }

    /**
     * The voice service is bound and has a book ready to play.
     */
    public boolean isVoiceOpen() {
        return voiceBinder != null && voiceBinder.isReady();
    }

    /**
     * Voice is open on a text book, that is the reader's book is being read aloud rather than an
     * audio book played.
     */
    public boolean isVoiceReading() {
        return isVoiceOpen() && voiceBinder.getCurrentBook() != null && !voiceBinder.getCurrentBook().isAudioBook();
    }

    /**
     * The voice service is reading now (the binder's isPreparing is the player's playing state;
     * its isVoicePlaying tells whether the book is bought).
     */
    public boolean isVoicePlaying() {
        return voiceBinder != null && voiceBinder.isPreparing();
    }
}
