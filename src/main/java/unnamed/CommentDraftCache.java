package unnamed;

/**
 * Unsent comment text kept in memory while the app runs, so reopening an editor for the same
 * target brings it back: the book comment (bookId, content), the reply (draftKey, draftContent;
 * replyTargetKey and commentKey name the reply's target), the chapter comment and the paragraph
 * comment. Texts are never null.
 */
public class CommentDraftCache {

    private static final CommentDraftCache INSTANCE = new CommentDraftCache();

    public String bookId = "";
    public String content = "";

    public String replyTargetKey = "";
    public String commentKey = "";
    public String draftKey = "";
    public String draftContent = "";

    public String chapterBookId = "";
    public String chapterChapterId = "";
    public String chapterDraft = "";

    public String paragraphBookId = "";
    public String paragraphChapterId = "";
    public String paragraphId = "";
    public String paragraphDraft = "";

    public static CommentDraftCache getInstance() {
        return INSTANCE;
    }

    /**
     * Drops every draft, after a publish or when the book comment editor opens for another book.
     */
    public void clear() {
        bookId = "";
        content = "";
        draftKey = "";
        draftContent = "";
        onChapterCommentPublished();
        onParagraphCommentPublished();
    }

    /**
     * Drops the chapter comment draft once it was sent.
     */
    public void onChapterCommentPublished() {
        chapterBookId = "";
        chapterChapterId = "";
        chapterDraft = "";
    }

    /**
     * Drops the paragraph comment draft once it was sent.
     */
    public void onParagraphCommentPublished() {
        paragraphBookId = "";
        paragraphChapterId = "";
        paragraphId = "";
        paragraphDraft = "";
    }
}
