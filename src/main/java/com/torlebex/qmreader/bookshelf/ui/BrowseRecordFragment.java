/*
 * Shows the browsing-history list as a ReadingRecordFragment that loads every record through a
 * fragment-scoped BrowseRecordViewModel without paging. Each result either replaces the adapter
 * contents or, when there are no records, shows status 3.
 */
package com.torlebex.qmreader.bookshelf.ui;

import android.os.Bundle;

import androidx.lifecycle.ViewModelProvider;

import com.torlebex.qmreader.bookshelf.model.entity.ReadingRecordEntity;
import com.torlebex.qmreader.bookshelf.model.entity.ReadingRecordWrapper2;
import com.torlebex.qmreader.bookshelf.viewmodel.BrowseRecordViewModel;
import com.torlebex.qmreader.bookshelf.viewmodel.ReadingRecordViewModel;

import java.util.List;

public class BrowseRecordFragment extends ReadingRecordFragment {
    public static ReadingRecordFragment newInstance() {
        Bundle bundle = new Bundle();
        ReadingRecordFragment fragment = new BrowseRecordFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public String getPageName() {
        return "browsinghistory";
    }

    @Override
    public ReadingRecordViewModel createViewModel() {
        return new ViewModelProvider(this).get(BrowseRecordViewModel.class);
    }

    @Override
    public boolean isLoadMoreEnabled() {
        return false;
    }

    @Override
    public void onLoadData() {
      viewModel.loadRecords();
    }

    @Override
    public void onLoadMoreRequested() {

    }

    @Override
    public void onRecordUpdated(ReadingRecordWrapper2 readingRecordWrapper2) {
        // A null wrapper is ignored entirely, including notifyEditFinished. The wrapper's
        // throwable is not examined, so a failed load with no entities shows status 3 just like an
        // empty one.
        if (readingRecordWrapper2 != null) {
            List<ReadingRecordEntity> data = readingRecordWrapper2.getReadingRecordEntities();
            if (data != null && data.size() > 0) {
                notifyLoadStatus(2);
                // Clears the adapter's backing list in place, then appends the new records,
                // replacing the previous rows.
                recordAdapter.getData().clear();
                recordAdapter.addData(data);
            } else {
                notifyLoadStatus(3);
            }
            notifyEditFinished();
        }
    }


}
