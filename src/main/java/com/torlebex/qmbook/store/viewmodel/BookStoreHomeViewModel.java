/*
 * Picks the reading record shown on the store home page and posts it to readRecordLiveData.
 * loadRecentRecords queries all common records through the ReaderPageTurner from UriRouter and
 * scans at most the first 20 in order. It skips text records that lack a chapter, sit on the cover
 * or are on their last chapter. Records after the first must also be no older than 30 days. For
 * the first record that passes, it looks the book up on the shelf and posts an entity built from
 * the shelf book, or from the record's own book if that lookup fails; the scan stops after that
 * one lookup.
 */
package com.torlebex.qmbook.store.viewmodel;

import androidx.annotation.NonNull;
import androidx.lifecycle.MutableLiveData;

import com.torlebex.qmbook.ticket.model.entity.ReadRecordEntity;
import com.torlebex.qmsdk.base.repository.QMBaseViewModel;
import com.torlebex.qmservice.reader.entity.AudioHistory;
import com.torlebex.qmservice.reader.entity.CommonBook;
import com.torlebex.qmservice.reader.entity.CommonBookRecord;
import com.torlebex.qmservice.reader.entity.KMBookRecord;
import com.torlebex.qmutil.TextUtil;

import java.util.List;

import unnamed.ResponseObserver;
import unnamed.ReaderPageTurner;
import unnamed.UriRouter;

/**
 * 精选书库-首页-viewModel
 *
 */

public class BookStoreHomeViewModel extends QMBaseViewModel {

    // 阅读记录
    @NonNull
    public final MutableLiveData<ReadRecordEntity> readRecordLiveData = new MutableLiveData<>();
    // 最近阅读记录仓库
    public final ReaderPageTurner recordRepository;

    public BookStoreHomeViewModel() {
        super();
        recordRepository = UriRouter.getReaderPageTurner();
    }

    /**
     * 获取阅读记录
     */
    @NonNull
    public MutableLiveData<ReadRecordEntity> getReadRecord() {
        return readRecordLiveData;
    }

    /**
     * 获取最近阅读记录
     */
    public void loadRecentRecords() {
        viewModelManager.compose(recordRepository.queryAllCommonRecords()).subscribe(new ResponseObserver<List<CommonBookRecord>>() {
            @Override
            public void doOnNext(List<CommonBookRecord> commonBookRecords) {
                // With no records nothing is posted.
                if(TextUtil.isEmpty(commonBookRecords))
                    return;
                // 最多检查20条
                int temp = Math.min(commonBookRecords.size(), 20);
                for (int i = 0; i < temp; i++) {
                    CommonBookRecord commonBookRecord = commonBookRecords.get(i);
                    if (commonBookRecord == null)
                        continue;
                    // Defaults to now, so a record whose detail record is null counts as 0 days
                    // old and always passes the age check.
                    long timestamp = System.currentTimeMillis();
                    // Records whose isVoice is "2" take the audio branch; all others are read as
                    // text records.
                    if (!"2".equals(commonBookRecord.getIsVoice())) {
                        KMBookRecord bookRecord = commonBookRecord.getKmBookRecord();
                        if (bookRecord != null) {
                            String chapterId = bookRecord.getBookChapterId();
                            String lastChapterId = bookRecord.getBookLastChapterId();
                            // Example: a chapter equal to the last chapter, "COVER" or null skips
                            // this record and the loop tries the next one.
                            if (chapterId != null && !chapterId.equals("COVER") && !chapterId.equals(lastChapterId)) {
                                timestamp = bookRecord.getBookTimestamp();
                            } else {
                                continue;
                            }
                        }
                    } else {
                        AudioHistory bookRecord = commonBookRecord.getAudioBookRecord();
                        if (bookRecord != null) {
                            timestamp = bookRecord.getAlbumUpdateTime();
                        }
                    }
                    //非首条记录超过30天则不再取
                    if (i > 0) {
                        // Whole days by integer division, so 30.9 days counts as 30 and passes. An
                        // older record ends the whole scan, not just this record; index 0 is
                        // exempt even when it is not the first one kept.
                        long days = (System.currentTimeMillis() - timestamp) / (1000 * 24 * 60 * 60L);
                        if (days > 30) {
                            return;
                        }
                    }
                    viewModelManager.compose(recordRepository.findCommonBookInShelf(commonBookRecord.getBookId(), commonBookRecord.getIsVoice())).subscribe(new ResponseObserver<CommonBook>() {
                        @Override
                        public void doOnNext(CommonBook book) {
                            ReadRecordEntity readRecordEntity = new ReadRecordEntity(book);
                            readRecordEntity.setAudioBook(book.isAudioBook());
                            readRecordEntity.setStory(book.isStoryBook());
                            readRecordLiveData.postValue(readRecordEntity);
                        }

                        @Override
                        public void onError(@NonNull Throwable e) {
                            // Fallback when the shelf lookup fails: builds the entity from the
                            // record's own book and its audio flag.
                            ReadRecordEntity readRecordEntity = new ReadRecordEntity(commonBookRecord.getCommonBook());
                            readRecordEntity.setAudioBook(commonBookRecord.isAudioBookHistory());
                            readRecordEntity.setStory(commonBookRecord.getCommonBook().isStoryBook());
                            readRecordLiveData.postValue(readRecordEntity);
                        }

                        @Override
                        public void onStart() {
                            super.onStart();
                            addDisposable(this);
                        }
                    });
                    // Only the first qualifying record is looked up; the remaining records are not
                    // examined.
                    break;
                }
            }

            @Override
            public void onError(@NonNull Throwable e) {
                // A failed query only reaches the base handler; nothing is posted.
                super.onError(e);
            }

            @Override
            public void onStart() {
                super.onStart();
                addDisposable(this);
            }
        });
    }

}
