package unnamed;

/**
 * Hears from the story reader's ReadController when a chapter has been opened (its paragraphs laid
 * out) or could not be.
 */
public interface ChapterListener {

    /**
     * @param pos         the chapter's index in the book's chapter list
     * @param paraNumbers how many paragraphs the chapter holds
     * @param onlyLoading true when the chapter was opened to be read (not only cached)
     * @param error       why it failed, or null
     */
    void onChapterNotify(String bookId, String chapterId, int pos, int paraNumbers, boolean onlyLoading, ChapterLoadError error);

    /**
     * A chapter that could not be loaded: the message to show and the loader's error code.
     */
    class ChapterLoadError {
        public final String message;
        public final int code;

        public ChapterLoadError(String message, int code) {
            this.message = message;
            this.code = code;
        }
    }
}
