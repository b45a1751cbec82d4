/*
 * Wraps either a book reading record (KMBookRecord) or an audio listening row (AudioHistory) so
 * both can sit in one list. isVoice decides which record the accessors read, and the AudioHistory
 * constructor fixes it to CommonBook.AUDIO_BOOK. compareTo orders by getTime descending, so
 * sorting puts the most recent record first.
 */
package com.torlebex.qmservice.reader.entity;

/**
 * One reading record: a book's reading record or an audio book's listening history. Records sort
 * newest first.
 */
public class CommonBookRecord implements Comparable<CommonBookRecord> {
    private KMBookRecord kmBookRecord;
    private AudioHistory audioBookRecord;
    /**
     * Passing CommonBook.AUDIO_BOOK to the first constructor makes the accessors read the null
     * audioBookRecord, so getBookId gives null and getTime gives 0.
     */
    private final String isVoice;

    public CommonBookRecord(KMBookRecord kmBookRecord, String isVoice) {
        this.kmBookRecord = kmBookRecord;
        this.isVoice = isVoice;
    }

    public CommonBookRecord(AudioHistory audioHistory) {
        this.audioBookRecord = audioHistory;
        this.isVoice = CommonBook.AUDIO_BOOK;
    }

    public KMBookRecord getKmBookRecord() {
        return kmBookRecord;
    }

    public AudioHistory getAudioBookRecord() {
        return audioBookRecord;
    }

    public String getIsVoice() {
        return isVoice;
    }

    public boolean isAudioBookHistory() {
        return CommonBook.AUDIO_BOOK.equals(isVoice);
    }

    /**
     * A missing record yields null rather than throwing.
     */
    public String getBookId() {
        if (isAudioBookHistory()) {
            return audioBookRecord != null ? audioBookRecord.getAlbumId() : null;
        }
        return kmBookRecord != null ? kmBookRecord.getBookId() : null;
    }

    /**
     * When it was last read or listened to.
     */
    public long getTime() {
        if (isAudioBookHistory()) {
            return audioBookRecord != null ? audioBookRecord.getAlbumUpdateTime() : 0;
        }
        // A missing record counts as time 0, so it sorts last.
        return kmBookRecord != null ? kmBookRecord.getBookTimestamp() : 0;
    }

    /**
     * The record's book, built from what the record keeps.
     */
    public CommonBook getCommonBook() {
        // Requires the matching record to be non-null, since neither branch checks it.
        if (isAudioBookHistory()) {
            AudioHistory h = audioBookRecord;
            AudioBook audioBook = new AudioBook(h.getAlbumId(), h.getAlbumTitle(), h.getAlbumChapterId(),
                    h.getAlbumChapterName(), h.getAlbumProgress(), h.getAlbumGroupId(), h.getAlbumImageUrl(),
                    h.getAlbumCompany(), h.getAlbumUpdateTime(), h.getLatestChapterId(), h.getAlbumVersion(),
                    h.getAlbumOverType(), h.getAlbumCornerType(), h.getTeenager(), h.getBookId());
            return new CommonBook(audioBook);
        }
        KMBookRecord r = kmBookRecord;
        KMBook kmBook = new KMBook(r.getBookId(), r.getBookUrlId(), r.getBookType(), r.getBookName(), r.getBookAuthor(),
                r.getBookChapterId(), r.getBookChapterName(), r.getBookImageLink(), r.getBookTimestamp(),
                r.getBookPath(), r.getBookVersion(), r.getBookCorner(), r.getBookLastChapterId(), r.getFirstCategory(),
                r.getSecondCategory(), r.getSourceId(), r.getContentLabel(), r.getAliasTitle());
        // isVoice is passed on, so the book keeps the kind the record was built with.
        return new CommonBook(kmBook, isVoice);
    }

    @Override
    public int compareTo(CommonBookRecord other) {
        // The arguments are swapped for descending order: with this at 200 and other at 100,
        // Long.compare(100, 200) is -1, so this sorts first; Long.compare avoids subtraction
        // overflow.
        return Long.compare(other.getTime(), getTime());
    }
}
