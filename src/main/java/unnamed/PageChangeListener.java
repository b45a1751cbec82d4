package unnamed;

/**
 * Asked by the page layout while it lays out a chapter's page: the extra height to leave after the
 * paragraph startPara of the chapter, so the views drawn there (the paragraph comments) fit.
 */
public interface PageChangeListener {

    int getParagraphPadding(String chapterId, int startPara);
}
