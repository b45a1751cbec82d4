/*
 * Wraps either a text book or an audio book in CommonBook, and adds checks and setters that act
 * only on the kind of book it holds.
 */
package com.torlebex.qmbook.base;

import com.torlebex.qmservice.reader.entity.AudioBook;
import com.torlebex.qmservice.reader.entity.CommonBook;
import com.torlebex.qmservice.reader.entity.KMBook;
import com.torlebex.qmutil.TextUtil;

public class BsCommonBook extends CommonBook {

    public BsCommonBook(KMBook kmBook) {
        super(kmBook, "0");
    }

    public BsCommonBook(AudioBook audioBook) {
        super(audioBook);
    }

    /**
     * 是否含有有效的bookId
     */
    public boolean isBookIdValid() {
        // True only when a KMBook is present and its book id is non-empty, so an audio-only
        // instance returns false.
        KMBook kmBook = getKmBook();
        if (kmBook != null) {
            return TextUtil.isNotEmpty(kmBook.getBookId());
        }
        return false;
    }

    /**
     * 是否含有有效的专辑ID
     */
    public boolean isAlbumIdValid() {
        AudioBook audioBook = getAudioBook();
        if (audioBook != null) {
            return TextUtil.isNotEmpty(audioBook.getAlbumId());
        }
        return false;
    }

    /**
     * 设置听书专辑的章节ID
     */
    public void setAlbumChapterId(String chapterId) {
        // Does nothing when no AudioBook is held, and setAlbumChapterName follows the same rule.
        AudioBook audioBook = getAudioBook();
        if (audioBook != null) {
            audioBook.setAlbumChapterId(chapterId);
        }
    }

    /**
     * 设置听书专辑的章节名称
     */
    public void setAlbumChapterName(String chapterTitle) {
        AudioBook audioBook = getAudioBook();
        if (audioBook != null) {
            audioBook.setAlbumChapterName(chapterTitle);
        }
    }
}
