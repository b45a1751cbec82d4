/*
 * Pages the reading records locally. Each loadReadRecords call fetches the whole record list from
 * recordRepository and turns up to PAGE_SIZE more of it into ReadRecordEntity rows appended to
 * shown. It then posts a copy and a load status. The fields shown, noMoreData and loading carry
 * the paging position between calls, and updateMonthTicket edits the same shown rows and reposts
 * them.
 */
package com.torlebex.qmbook.ticket.viewmodel;

import androidx.lifecycle.MutableLiveData;

import com.torlebex.qmbook.ticket.model.entity.LoadStatusEntity;
import com.torlebex.qmbook.ticket.model.entity.ReadRecordEntity;
import com.torlebex.qmsdk.base.repository.QMBaseViewModel;
import com.torlebex.qmservice.reader.entity.CommonBookRecord;
import com.torlebex.qmutil.TextUtil;

import java.util.ArrayList;
import java.util.List;

import unnamed.ReaderPageTurner;
import unnamed.ResponseObserver;
import unnamed.UriRouter;

/**
 * 阅读过的书籍：the books of the reading records, most recent first, a page of PAGE_SIZE at a time.
 */
public class BooksReadRecordViewModel extends QMBaseViewModel {
    public static final int PAGE_SIZE = 20;

    public final MutableLiveData<List<ReadRecordEntity>> readRecordLiveData = new MutableLiveData<>();
    public final MutableLiveData<String> noDataLiveData = new MutableLiveData<>();
    public final MutableLiveData<LoadStatusEntity> loadStatusLiveData = new MutableLiveData<>();
    public final ReaderPageTurner recordRepository = UriRouter.getReaderPageTurner();
    /**
     * The records shown so far.
     */
    public final List<ReadRecordEntity> shown = new ArrayList<>();
    public boolean noMoreData;
    /**
     * Set before each subscribe and cleared in both doOnNext and onError; while it is true every
     * call returns at once, a reload included.
     */
    public boolean loading;

    public MutableLiveData<List<ReadRecordEntity>> getReadRecordLiveData() {
        return readRecordLiveData;
    }

    public MutableLiveData<String> getNoDataLiveData() {
        return noDataLiveData;
    }

    public MutableLiveData<LoadStatusEntity> getLoadStatusLiveData() {
        return loadStatusLiveData;
    }

    public boolean isNoMoreData() {
        return noMoreData;
    }

    /**
     * @param reload true starts again from the first page; else the next page is added, unless
     *               all are shown or a load is running.
     */
    public void loadReadRecords(final boolean reload) {
        if (loading || (!reload && noMoreData)) {
            return;
        }
        loading = true;
        viewModelManager.compose(recordRepository.queryAllCommonRecords()).subscribe(new ResponseObserver<List<CommonBookRecord>>() {
            @Override
            public void doOnNext(List<CommonBookRecord> records) {
                loading = false;
                if (reload) {
                    // Clearing waits until the answer arrives, so on a failed reload the old rows
                    // stay shown.
                    shown.clear();
                }
                List<CommonBookRecord> all = records == null ? new ArrayList<CommonBookRecord>() : records;
                // The next page is read by position from the freshly fetched list: with 45 records
                // and 20 shown, end is 40 and indices 20 to 39 are added; the next call adds 40 to
                // 44.
                int end = Math.min(all.size(), shown.size() + PAGE_SIZE);
                for (int i = shown.size(); i < end; i++) {
                    CommonBookRecord record = all.get(i);
                    ReadRecordEntity entity = new ReadRecordEntity(record.getCommonBook());
                    entity.setAudioBook(record.isAudioBookHistory());
                    entity.setStory(record.getCommonBook() != null && record.getCommonBook().isStoryBook());
                    shown.add(entity);
                }
                // In that example noMoreData becomes true after the third page, once 45 >= 45; an
                // empty list makes it true at once.
                noMoreData = shown.size() >= all.size();
                // With nothing to show only noDataLiveData is posted, and no load status.
                if (TextUtil.isEmpty(shown)) {
                    noDataLiveData.postValue("");
                    return;
                }
                // A copy is posted so observers never hold the list this model keeps changing.
                readRecordLiveData.postValue(new ArrayList<>(shown));
                loadStatusLiveData.postValue(new LoadStatusEntity(2, noMoreData ? 4 : 1, shown.size() >= PAGE_SIZE));
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
                loading = false;
                // The rows already shown stay as they are; which status is posted depends only on
                // whether any exist.
                loadStatusLiveData.postValue(shown.isEmpty() ? new LoadStatusEntity(4, 4, false) : new LoadStatusEntity(2, 3, true));
            }
        });
    }

    /**
     * The book's month tickets after a vote: its record shows the new count.
     */
    public void updateMonthTicket(String bookId, String monthTicketNum) {
        // Every shown row with that book id is updated, and the list is posted even if none
        // matched.
        for (ReadRecordEntity entity : shown) {
            if (entity.getBookId().equals(bookId)) {
                entity.setTicket_num(monthTicketNum);
            }
        }
        readRecordLiveData.postValue(new ArrayList<>(shown));
    }
}
