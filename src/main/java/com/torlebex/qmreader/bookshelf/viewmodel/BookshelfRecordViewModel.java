/*
 * Reading-record view model for bookshelf records: records are fetched with
 * getCommonBookshelfRecord and deleted with deleteBookshelfRecord. After a delete, a toast shows
 * either the bookshelf-specific success text or the shared delete-error text.
 */
package com.torlebex.qmreader.bookshelf.viewmodel;

import com.torlebex.qmreader.bookshelf.model.entity.ReadingRecordEntity;
import com.torlebex.qmreader.reader.ReaderApplicationLike;
import com.torlebex.qmreader2.R;

import io.reactivex.Observable;

import java.util.List;

public class BookshelfRecordViewModel extends ReadingRecordViewModel {

    @Override
    public void onDeleteFinished(boolean success) {
        // Called by the base deleteRecords with the boolean the delete emitted; request errors are
        // toasted in the base class and never reach here.
        if (success) {
            super.toastLiveData.setValue(getString(ReaderApplicationLike.getContext(), R.string.user_reading_record_bookshelf_delete_success));
        } else {
            super.toastLiveData.setValue(getString(ReaderApplicationLike.getContext(), R.string.user_reading_record_delete_error));
        }
    }

    @Override
    public Observable<Boolean> performDelete(List<ReadingRecordEntity> recordEntities) {
        return super.recordModel.deleteBookshelfRecord(recordEntities);
    }

    @Override
    public Observable<List<ReadingRecordEntity>> fetchRecords() {
        return super.recordModel.getCommonBookshelfRecord();
    }
}
