/*
 * Stores, reads, updates and removes the chapter lists of audio books, addressed by album id.
 */
package com.torlebex.qmreader.reader.db.interfaces;

import com.torlebex.qmreader.bookinfo.entity.AudioChapter;

import io.reactivex.Observable;

import java.util.List;

/**
 * The chapters of the audio books in the local book database.
 */
public interface IAudioChapterDaoProvider {

    Observable<Boolean> deleteAudioChapter(List<String> albumIds);

    Observable<Boolean> deleteAudioChapter(String albumId);

    /**
     * Takes the same list as deleteAudioChapter(List) but returns a plain boolean, so the caller
     * waits for the delete.
     */
    boolean deleteAudioChaptersSync(List<String> albumIds);

    Observable<Boolean> insertAudioChapters(List<AudioChapter> chapters);

    Observable<List<AudioChapter>> queryAudioChapter(String albumId);

    Observable<Boolean> updateAudioChapter(String albumId, String chapterId, String title, int sort, String freeType, int isListen);

    Observable<Boolean> updateAudioChapters(List<AudioChapter> chapters);
}
