package unnamed;

/**
 * The key that tells a book apart from the same id in another form: its voice type, a dash and
 * its id ("0-123" a text book, "1-123" the same book listened to by TTS, "2-123" an audio book),
 * as CommonBook.getBookIdKey builds it.
 */
public class BookIdKeyUtil {

    public static String buildBookIdKey(String bookId, String isVoice) {
        return isVoice + "-" + bookId;
    }
}
