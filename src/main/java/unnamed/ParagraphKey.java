package unnamed;

/**
 * One paragraph of a story chapter as the story list holds it: chapter index, paragraph index and
 * the height it takes before its text is laid out.
 */
public class ParagraphKey {
    private final int chapterIndex;
    private final int paragraphIndex;
    private final int height;

    public ParagraphKey(int chapterIndex, int paragraphIndex, int height) {
        this.chapterIndex = chapterIndex;
        this.paragraphIndex = paragraphIndex;
        this.height = height;
    }

    public int getChapterIndex() {
        return chapterIndex;
    }

    public int getParagraphIndex() {
        return paragraphIndex;
    }
}
