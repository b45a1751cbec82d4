package unnamed;

/**
 * Content shown after a paragraph ends (such as its comment bubble): how much height the layout
 * keeps for it.
 */
public interface ParagraphEndPlugin {

    /**
     * @param chapterId      the chapter of the paragraph
     * @param paragraphIndex the paragraph's index within the chapter
     * @return the height to keep after the paragraph, 0 for none
     */
    int getParagraphEndHeight(String chapterId, int paragraphIndex);
}
