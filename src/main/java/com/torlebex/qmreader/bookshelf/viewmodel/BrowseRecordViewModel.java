/*
 * Reading-record view model for browse records: records are fetched with getBrowseCommonRecord and
 * deleted with deleteCommonBrowseRecord. After a delete, a toast shows either the browse-specific
 * success text or the shared delete-error text.
 */
package com.torlebex.qmreader.bookshelf.viewmodel;

import com.torlebex.qmreader.bookshelf.model.entity.ReadingRecordEntity;
import com.torlebex.qmreader.reader.ReaderApplicationLike;
import com.torlebex.qmreader2.R;

import io.reactivex.Observable;

import java.util.List;

public class BrowseRecordViewModel extends ReadingRecordViewModel {

    @Override
    public void onDeleteFinished(boolean success) {
        // Receives the emitted delete result from the base deleteRecords; request errors are
        // handled there, not here.
        if (success) {
            super.toastLiveData.setValue(getString(ReaderApplicationLike.getContext(), R.string.user_reading_record_browse_delete_success));
        } else {
            super.toastLiveData.setValue(getString(ReaderApplicationLike.getContext(), R.string.user_reading_record_delete_error));
        }
    }

    @Override
    public Observable<Boolean> performDelete(List<ReadingRecordEntity> recordEntities) {
        return super.recordModel.deleteCommonBrowseRecord(recordEntities);
    }

    @Override
    public Observable<List<ReadingRecordEntity>> fetchRecords() {
        return super.recordModel.getBrowseCommonRecord();
    }
}
