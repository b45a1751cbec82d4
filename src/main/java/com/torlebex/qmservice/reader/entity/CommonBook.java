/*
 * Presents a text book and an audiobook behind one set of getters and setters, so lists can hold
 * both kinds. The isVoice string picks the target: only AUDIO_BOOK ("2") routes calls to the
 * AudioBook, while KMBOOK, TTS and any other value route to the KMBook, so the object for the
 * chosen kind must be non-null. Fields with no counterpart on the audio side fall back to "", 0 or
 * false, and the matching setters do nothing for audiobooks. The playing flag is kept in this
 * wrapper rather than in AudioBook, and instances sort by timestamp, oldest first.
 */
package com.torlebex.qmservice.reader.entity;

import androidx.annotation.NonNull;
import androidx.annotation.StringDef;

import java.io.Serializable;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

public class CommonBook implements Serializable, Comparable<CommonBook> {

    private static final long serialVersionUID = 5035749199113432528L;
    /**
     * 文本
     */
    public static final String KMBOOK = "0";
    /**
     * 听单本
     */
    public static final String TTS = "1";
    /**
     * 有声书
     */
    public static final String AUDIO_BOOK = "2";
    /**
     * Null when built with the (KMBook, String) constructor; read only when isVoice is AUDIO_BOOK.
     */
    private AudioBook audioBook;
    /**
     * 区分文本、听单本、有声书的字段
     */
    private String isVoice;
    /**
     * Null when built with the AudioBook-only constructor; every non-audio branch dereferences it,
     * so it must be set whenever isVoice is not AUDIO_BOOK.
     */
    private KMBook kmBook;

    /**
     * Defaults to false; only setIsPlaying changes it, and only for audiobooks.
     */
    private boolean isCommonBookPlaying;

    public CommonBook(KMBook kmBook, AudioBook audioBook, @NonNull @BookType String isVoice) {
        this.kmBook = kmBook;
        this.audioBook = audioBook;
        this.isVoice = isVoice;
    }

    public String getAliasTitle() {
        if (isAudioBook()) {
            return "";
        }
        return getKmBook().getAliasTitle();
    }

    public String getAuthor() {
        if (isAudioBook()) {
            return getAudioBook().getAlbumCompany();
        } else {
            return getKmBook().getBookAuthor();
        }
    }

    public String getBookChapterId() {
        if (isAudioBook()) {
            return getAudioBook().getAlbumChapterId();
        }
        return getKmBook().getBookChapterId();
    }

    public String getBookChapterName() {
        if (isAudioBook()) {
            return getAudioBook().getAlbumChapterName();
        }
        return getKmBook().getBookChapterName();
    }

    public int getBookCorner() {
        if (isAudioBook()) {
            return getAudioBook().getAlbumCornerType();
        }
        return getKmBook().getBookCorner();
    }

    public int getBookExitType() {
        if (isAudioBook()) {
            return 0;
        }
        return getKmBook().getBookExitType();
    }

    public long getBookGroupId() {
        if (isAudioBook()) {
            return getAudioBook().getAlbumGroupId();
        }
        return getKmBook().getBookGroupId();
    }

    public String getBookGroupName() {
        if (isAudioBook()) {
            return getAudioBook().getAlbumGroupName();
        }
        return getKmBook().getBookGroupName();
    }

    public String getBookId() {
        if (isAudioBook()) {
            return getAudioBook().getAlbumId();
        }
        return getKmBook().getBookId();
    }

    /**
     * Prefixes the id with the kind so keys differ across kinds: album 123 gives "2-123", while a
     * text book with id 123 and isVoice "0" gives "0-123".
     */
    public String getBookIdKey() {
        if (isAudioBook()) {
            return getIsVoice() + "-" + getAudioBook().getAlbumId();
        } else {
            return getIsVoice() + "-" + getKmBook().getBookId();
        }
    }

    public String getBookLastChapterId() {
        if (isAudioBook()) {
            return getAudioBook().getLatestChapterId();
        }
        return getKmBook().getBookLastChapterId();
    }

    public String getBookName() {
        if (isAudioBook()) {
            return getAudioBook().getAlbumTitle();
        }
        return getKmBook().getBookName();
    }

    public int getBookOverType() {
        if (isAudioBook()) {
            return getAudioBook().getAlbumOverType();
        }
        return getKmBook().getBookOverType();
    }

    /**
     * Audiobooks report the constant KMBOOK ("0") here rather than a type of their own;
     * isStoryBook excludes them before comparing.
     */
    public String getBookType() {
        if (isAudioBook()) {
            return CommonBook.KMBOOK;
        }
        return getKmBook().getBookType();
    }

    public int getBookVersion() {
        if (isAudioBook()) {
            return getAudioBook().getAlbumVersion();
        }
        return getKmBook().getBookVersion();
    }

    public String getCategoryChannel() {
        if (isAudioBook()) {
            return "";
        }
        return getKmBook().getCategoryChannel();
    }

    public String getCharIndex() {
        if (isAudioBook()) {
            return "";
        }
        return getKmBook().getCharIndex();
    }

    /**
     * Unlike getAuthor, text books get "" here rather than their author.
     */
    public String getCompany() {
        if (isAudioBook()) {
            return getAudioBook().getAlbumCompany();
        }
        return "";
    }

    public String getElementIndex() {
        if (isAudioBook()) {
            return "";
        }
        return getKmBook().getElementIndex();
    }

    /**
     * Returns the same values as getBookGroupId.
     */
    public long getGroupId() {
        if (isAudioBook()) {
            return getAudioBook().getAlbumGroupId();
        }
        return getKmBook().getBookGroupId();
    }

    /**
     * Widens the int Room key of either entity to long.
     */
    public long getId() {
        return isAudioBook() ? getAudioBook().getId() : getKmBook().getId();

    }

    public String getImageUrl() {
        if (isAudioBook()) {
            return getAudioBook().getAlbumImageUrl();
        }
        return getKmBook().getBookImageLink();
    }

    /**
     * For audiobooks this is the album progress, the same value as getProgress, so callers get one
     * position field for both kinds.
     */
    public String getParagraphIndex() {
        if (isAudioBook()) {
            return getAudioBook().getAlbumProgress();
        }
        return getKmBook().getParagraphIndex();
    }

    /**
     * Text books get "" here; their position comes from getParagraphIndex.
     */
    public String getProgress() {
        if (isAudioBook()) {
            return getAudioBook().getAlbumProgress();
        }
        return "";
    }

    /**
     * Feeds compareTo; for audiobooks it is the update-time column.
     */
    public long getTimeStamp() {
        if (isAudioBook()) {
            return getAudioBook().getAlbumUpdateTime();
        }
        return getKmBook().getBookTimestamp();
    }

    public int getTotalChapterNum() {
        if (isAudioBook()) {
            AudioBook audioBook = getAudioBook();
            return audioBook.getTotalChapterNum();
        }
        return getKmBook().getTotalChapterNum();
    }

    /**
     * 是否在书架
     */
    public boolean isBookInBookshelf() {
        if (isAudioBook()) {
            return getAudioBook().isBookInBookshelf();
        } else {
            return getKmBook().isBookInBookshelf();
        }
    }

    /**
     * 是否Vip书
     */
    public boolean isBookVip() {
        if (isAudioBook()) {
            AudioBook audioBook = getAudioBook();
            return audioBook.isBookVip();
        }
        return getKmBook().isBookVip();
    }

    /**
     * Only the value 1 counts as finished, for either kind.
     */
    public boolean isFinishing() {
        if (isAudioBook()) {
            return 1 == getAudioBook().getIsFinished();
        }
        return 1 == getKmBook().getIsFinished();
    }

    public boolean isLocalBook() {
        if (isAudioBook()) {
            return false;
        }
        return getKmBook().isLocalBook();
    }

    public void setBookChapterName(String bookChapterName) {
        if (isAudioBook()) {
            getAudioBook().setAlbumChapterName(bookChapterName);
        } else {
            getKmBook().setBookChapterName(bookChapterName);
        }
    }

    public void setBookCorner(int bookCorner) {
        if (isAudioBook()) {
            getAudioBook().setAlbumCornerType(bookCorner);
        } else {
            getKmBook().setBookCorner(bookCorner);
        }
    }

    public void setBookGroupId(long groupId) {
        if (isAudioBook()) {
            getAudioBook().setAlbumGroupId(groupId);
        } else {
            getKmBook().setBookGroupId(groupId);
        }
    }

    public void setBookGroupName(String groupName) {
        if (isAudioBook()) {
            getAudioBook().setAlbumGroupName(groupName);
        } else {
            getKmBook().setBookGroupName(groupName);
        }
    }

    public void setBookInBookshelf(boolean bookInBookshelf) {
        if (isAudioBook()) {
            getAudioBook().setBookInBookshelf(bookInBookshelf);
        } else {
            getKmBook().setBookInBookshelf(bookInBookshelf);
        }
    }

    public void setBookLastChapterId(String bookLastChapterId) {
        if (isAudioBook()) {
            getAudioBook().setLatestChapterId(bookLastChapterId);
        } else {
            getKmBook().setBookLastChapterId(bookLastChapterId);
        }
    }

    public void setBookOverType(int bookOverType) {
        if (isAudioBook()) {
            getAudioBook().setAlbumOverType(bookOverType);
        } else {
            getKmBook().setBookOverType(bookOverType);
        }
    }

    public void setBookVersion(int version) {
        if (isAudioBook()) {
            getAudioBook().setAlbumVersion(version);
        } else {
            getKmBook().setBookVersion(version);
        }
    }

    public void setBookVip(boolean bookVip) {
        if (isAudioBook()) {
            getAudioBook().setBookVip(bookVip);
        } else {
            getKmBook().setBookVip(bookVip);
        }
    }

    public void setChapterId(String chapterId) {
        if (isAudioBook()) {
            getAudioBook().setAlbumChapterId(chapterId);
        } else {
            getKmBook().setBookChapterId(chapterId);
        }
    }

    /**
     * Audiobooks have no cloud latest-chapter field, so the value is dropped.
     */
    public void setCloudLatestChapterId(String cloudLatestChapterId) {
        if (isAudioBook()) {
            return;
        }
        getKmBook().setCloudLatestChapterId(cloudLatestChapterId);
    }

    /**
     * Sets this wrapper's flag rather than AudioBook's own isPlaying; for text and TTS books the
     * call is ignored.
     */
    public void setIsPlaying(boolean isAudioBookPlay) {
        if (isAudioBook()) {
            this.isCommonBookPlaying = isAudioBookPlay;
        }
    }

    /**
     * Ignored for audiobooks; for them setProgress writes the album progress that
     * getParagraphIndex returns.
     */
    public void setParagraphIndex(String paragraphIndex) {
        if (isAudioBook()) {
            return;
        }
        getKmBook().setParagraphIndex(paragraphIndex);
    }

    /**
     * Only audiobooks keep progress here; for other kinds the value is dropped.
     */
    public void setProgress(String progress) {
        if (isAudioBook()) {
            getAudioBook().setAlbumProgress(progress);
        }
    }

    public void setTotalChapterNum(int chapterTotalNum) {
        if (isAudioBook()) {
            getAudioBook().setTotalChapterNum(chapterTotalNum);
        } else {
            getKmBook().setTotalChapterNum(chapterTotalNum);
        }
    }

    /**
     * Orders oldest first, the reverse of AudioBook.compareTo, and returns the sign of the long
     * difference rather than casting it to int. Example: timestamps 100 and 200 give diff -100, so
     * this returns -1 and sorts first.
     */
    @Override
    public int compareTo(CommonBook o) {
        long diff = getTimeStamp() - o.getTimeStamp();
        if (diff > 0) {
            return 1;
        }
        if (diff < 0) {
            return -1;
        }
        return 0;
    }

    /**
     * Leaves audioBook null, so isVoice must not be AUDIO_BOOK; the value is not checked when the
     * program runs.
     */
    public CommonBook(KMBook kmBook, @NonNull @BookType String isVoice) {
        this.kmBook = kmBook;
        this.isVoice = isVoice;
    }

    /**
     * Fixes the kind to AUDIO_BOOK and leaves kmBook null.
     */
    public CommonBook(AudioBook audioBook) {
        this.audioBook = audioBook;
        this.isVoice = AUDIO_BOOK;
    }

    public AudioBook getAudioBook() {
        return audioBook;
    }

    public String getIsVoice() {
        return isVoice;
    }

    public KMBook getKmBook() {
        return kmBook;
    }

    /**
     * 是否有声书
     */
    public boolean isAudioBook() {
        // Calls equals on the constant, so a null isVoice (possible through setIsVoice) yields
        // false and routes calls to kmBook.
        return AUDIO_BOOK.equals(getIsVoice());
    }

    /**
     * 是否为正在播放的有声书
     */
    public boolean isAudioBookPlaying() {
        // Needs both the audiobook kind and this wrapper's flag; a flag left true after setIsVoice
        // changes the kind to a non-audio value reads false here.
        return isAudioBook() && isCommonBookPlaying();
    }

    /**
     * 有声书是否在播放
     */
    public boolean isCommonBookPlaying() {
        return isCommonBookPlaying;
    }

    /**
     * 是否短故事：文本书的书籍类型为 "4"（书城条目的 book_attributes_type 拷贝到书籍类型的值）
     */
    public boolean isStoryBook() {
        // getBookType reads kmBook here, so TTS books with type "4" count as well.
        return !isAudioBook() && "4".equals(getBookType());
    }

    /**
     * 是否文本
     */
    public boolean isKMBook() {
        // True only for "0"; a TTS book ("1") is neither this nor isAudioBook, yet the accessors
        // still route it to kmBook.
        return KMBOOK.equals(getIsVoice());
    }

    public void setAudioBook(AudioBook audioBook) {
        this.audioBook = audioBook;
    }

    public void setIsVoice(String isVoice) {
        this.isVoice = isVoice;
    }

    public void setKmBook(KMBook kmBook) {
        this.kmBook = kmBook;
    }

    /**
     * Source-retained, so it serves only lint checks on the annotated constructor parameters; the
     * isVoice field itself isn't annotated.
     */
    @StringDef(value = {KMBOOK, TTS, AUDIO_BOOK})
    @Target({ElementType.FIELD, ElementType.PARAMETER})
    @Retention(RetentionPolicy.SOURCE)
    public @interface BookType {
    }
}
