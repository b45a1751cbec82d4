package unnamed;

import com.torlebex.qmreader.bookinfo.entity.CommonChapter;

import java.util.List;

/**
 * A rule for which chapter the story reader opens, given the chapter asked for and the book's
 * chapter list.
 */
public interface OpenChapterPlugin {

    /**
     * @return the id of the chapter to open
     */
    String getOpenChapterId(String openChapterId, List<CommonChapter> chapters);
}
