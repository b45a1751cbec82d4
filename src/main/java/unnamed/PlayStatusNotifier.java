package unnamed;

/**
 * Tells the rest of the app that the book being listened to started or stopped playing: creating
 * one posts it on the app's event bus, where screens that mark the playing book (the shelf, the
 * book detail) can pick it up.
 */
public class PlayStatusNotifier {

    public final String bookId;
    public final boolean playing;

    public PlayStatusNotifier(String bookId, boolean playing) {
        this.bookId = bookId;
        this.playing = playing;
        EventBusManager.getDefault().post(this);
    }
}
