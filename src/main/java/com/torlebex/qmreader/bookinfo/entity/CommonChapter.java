/*
 * Presents a novel chapter (`KMChapter`) or an audio chapter (`AudioChapter`) through one set of
 * accessors. `isVoice` decides which one each accessor reads: "2" selects the audio chapter, and
 * any other value selects the novel chapter. The chapter object matching `isVoice` must be
 * non-null, because accessors dereference it without checks.
 */
package com.torlebex.qmreader.bookinfo.entity;

import androidx.annotation.NonNull;

/**
 * 小说章节、有声章节通用
 */
public class CommonChapter {

    private String isVoice;

    private KMChapter chapter;

    private AudioChapter audioChapter;

    public CommonChapter(KMChapter kmChapter, AudioChapter audioChapter, @NonNull String isVoice) {
        this.chapter = kmChapter;
        this.audioChapter = audioChapter;
        this.isVoice = isVoice;
    }

    public CommonChapter(KMChapter kmChapter, @NonNull String isVoice) {
        this.chapter = kmChapter;
        this.isVoice = isVoice;
    }


    /**
     * Audio-only form; `isVoice` is fixed to "2", so every accessor reads `audioChapter`.
     */
    public CommonChapter(AudioChapter audioChapter) {
        this.audioChapter = audioChapter;
        this.isVoice = "2";
    }

    public String getBookId() {
        if (isAudioBook()) {
            return getAudioChapter().getAlbumId();
        } else {
            return getChapter().getBookId();
        }
    }

    public String getBookType() {
        // Audio chapters have no book type, so they return an empty string rather than null.
        return isAudioBook() ? "" : getChapter().getBookType();
    }

    public AudioChapter getAudioChapter() {
        return audioChapter;
    }

    public String getChapterId() {
        return isAudioBook() ? getAudioChapter().getAlbumChapterId() : getChapter().getChapterId();
    }

    public String getChapterName() {
        return isAudioBook() ? getAudioChapter().getAlbumChapterName() : getChapter().getChapterName();
    }

    public int getChapterSort() {
        return isAudioBook() ? getAudioChapter().getChapterIndex() : getChapter().getChapterSort();
    }

    public KMChapter getChapter() {
        return chapter;
    }

    public String getDuration() {
        return isAudioBook() ? getAudioChapter().getDuration() : "";
    }

    public String getIsVoice() {
        return isVoice;
    }

    public boolean isAudioBook() {
        return "2".equals(getIsVoice());
    }

    /**
     * The novel branch reports the `is_vip` flag of the `KMChapter`.
     */
    public boolean isFreeType() {
        return isAudioBook() ? getAudioChapter().isFreeType() : getChapter().isVipChapter();
    }

    /**
     * True only for "0"; a value that is neither "0" nor "2" is neither kind, yet accessors still
     * use the novel branch.
     */
    public boolean isKMBook() {
        return "0".equals(getIsVoice());
    }

    public boolean isRead() {
        // Both branches treat exactly 1 as read or listened; 0 or 2 gives false.
        return isAudioBook() ? getAudioChapter().getIsListened() == 1 : getChapter().getIsRead() == 1;
    }

    /**
     * Audio passes the int through unchanged. Novels map 1 to a VIP flag of true and every other
     * value, such as 0 or -1, to false.
     */
    public void setFreeType(int isFreeType) {
        if (isAudioBook()) {
            getAudioChapter().setFree_type(isFreeType);
        } else {
            if (isFreeType == 1) {
                getChapter().setVipChapter(true);
            } else {
                getChapter().setVipChapter(false);
            }
        }
    }

    public void setChapter(KMChapter chapter) {
        this.chapter = chapter;
    }
}
