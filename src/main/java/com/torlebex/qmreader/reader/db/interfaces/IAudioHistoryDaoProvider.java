/*
 * Reads, writes and removes listening-history entries addressed by album id, including an int
 * corner mark type set through updateCornerType.
 */
package com.torlebex.qmreader.reader.db.interfaces;

import com.torlebex.qmservice.reader.entity.AudioHistory;

import io.reactivex.Observable;

import java.util.List;

/**
 * The listening history of the local book database.
 */
public interface IAudioHistoryDaoProvider {

    Observable<Boolean> deleteAudioHistories(List<String> albumIds);

    Observable<Boolean> insertOrUpdateAudioHistory(AudioHistory audioHistory);

    Observable<List<AudioHistory>> queryAllAudioHistories();

    Observable<AudioHistory> queryAudioHistory(String albumId);

    Observable<Boolean> updateCornerType(String albumId, int cornermarkType);
}
