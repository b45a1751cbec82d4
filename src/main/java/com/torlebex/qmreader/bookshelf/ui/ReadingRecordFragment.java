/*
 * Base fragment for a reading record list; subclasses supply the view model, the page name, the
 * load-more switch and onRecordUpdated. createSuccessView inflates the layout and calls initView,
 * which builds the adapter, wires item callbacks to the edit listener and view model, and ends
 * with dataBinding; dataBinding creates the view model and observes its toast, refresh, delete,
 * open and records LiveData. Edit actions such as selectAll, deleteSelect and addSelect go to the
 * adapter or view model, and their outcomes come back through those observers, which update the
 * adapter and notify the EditListener. A play-state listener is added to the voice ball on each
 * resume and removed on destroy, both keyed by hashCode().
 */
package com.torlebex.qmreader.bookshelf.ui;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.lifecycle.Observer;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.torlebex.qmreader.base.BaseReaderLazyLoadFragment;
import com.torlebex.qmreader.bookshelf.model.EditAdapter;
import com.torlebex.qmreader.bookshelf.model.entity.ReadingRecordEntity;
import com.torlebex.qmreader.bookshelf.model.entity.ReadingRecordWrapper;
import com.torlebex.qmreader.bookshelf.model.entity.ReadingRecordWrapper2;
import com.torlebex.qmreader.bookshelf.ui.adapter.ReadingRecordAdapter;
import com.torlebex.qmreader.bookshelf.ui.adapter.ReadingRecordFragmentAdapter;
import com.torlebex.qmreader.bookshelf.viewmodel.ReadingRecordViewModel;
import com.torlebex.qmreader2.R;
import com.torlebex.qmres.listadapter.BaseQuickAdapter;
import com.torlebex.qmsdk.tools.SetToast;
import com.torlebex.qmservice.reader.entity.AudioBook;
import com.torlebex.qmservice.reader.entity.CommonBook;

import java.util.List;

import unnamed.AppContextHolder;
import unnamed.BookPlayListener;
import unnamed.ClickEventReporter;
import unnamed.ClickGuard;
import unnamed.ReaderRouter;
import unnamed.VoiceFloatBallManager;

/**
 * 阅读记录页面
 */
public abstract class ReadingRecordFragment extends BaseReaderLazyLoadFragment implements EditAdapter<List<ReadingRecordEntity>>, BaseQuickAdapter.OnLoadMoreListener {

    /**
     * Null until createSuccessView runs; the edit methods check it before use.
     */
    public ReadingRecordAdapter recordAdapter;

    /**
     * Assigned in dataBinding, after recordAdapter already exists.
     */
    public ReadingRecordViewModel viewModel;

    /**
     * Optional; every use is null-checked, so edit-state events are dropped while it is unset.
     */
    public ReadingRecordFragmentAdapter.EditListener listener;

    public RecyclerView recyclerView;

    @Override
    public boolean needInject() {
        return false;
    }

    @Override
    public void inject() {

    }

    public void setListener(ReadingRecordFragmentAdapter.EditListener listener) {
        this.listener = listener;
    }

    /**
     * 数据更新刷新后回调
     */
    public abstract void onRecordUpdated(ReadingRecordWrapper2 recordList);


    @Override
    public View createSuccessView(@Nullable ViewGroup container) {
        View view = LayoutInflater.from(mActivity).inflate(R.layout.reading_record_fragment, container, false);
        recyclerView = view.findViewById(R.id.rv_reading_record);
        // initView needs recyclerView, so the lookup must come first.
        initView();
        return view;
    }

    public final void initView() {
        recordAdapter = new ReadingRecordAdapter(mActivity);
        recordAdapter.setItemListener(new OnRecordActionListener() {
            @Override
            public void onChooseChanged(boolean isAllSelected) {
                // Forwarded as onEditModeChanged, carrying the all-selected flag unchanged.
                if (listener != null) {
                    listener.onEditModeChanged(isAllSelected);
                }
            }

            @Override
            public void onSelectAllClick() {
                if (listener != null) {
                    listener.onAllSelected();
                }
            }

            @Override
            public void onItemClick(ReadingRecordEntity model) {
                if (ClickGuard.isFastClick()) {
                    return;
                }
                // Audio records open the reader directly with a CommonBook built from bookId and
                // latest_read_chapter_id; other records open the detail page and report an event
                // such as "p_#_bookdetails_click" when getPageName() returns "p".
                if (model.isAudioBook()) {
                    CommonBook commonBook = new CommonBook(new AudioBook(model.bookId, model.latest_read_chapter_id));
                    ReaderRouter.openReaderPage(mActivity, commonBook, "history");
                } else {
                    ReaderRouter.openBookDetail(mActivity, model.bookId);
                    ClickEventReporter.reportClick(String.format("%s_#_bookdetails_click", getPageName()));
                }
            }

            @Override
            public void onItemDelete(final ReadingRecordEntity recordEntity, final int pos) {
                // The result arrives through getOpenLiveData, whose observer either opens the book
                // or marks the record as in the bookshelf.
                viewModel.openRecord(recordEntity, pos);
            }
        });
        LinearLayoutManager layoutManager = new LinearLayoutManager(mActivity, RecyclerView.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(recordAdapter);
        if (isLoadMoreEnabled()) {
            // Load more is wired only when the subclass enables it, with this fragment as the
            // OnLoadMoreListener.
            recordAdapter.setOnLoadMoreListener(this, recyclerView);//加载更多操作，
        }
        dataBinding();
    }

    public abstract ReadingRecordViewModel createViewModel();

    public abstract String getPageName();

    public final void dataBinding() {
        // Must run before the observers below, which are all tied to this fragment's lifecycle
        // through observe(this, ...).
        viewModel = createViewModel();
        viewModel.getToastLiveData().observe(this, new Observer<String>() {
            @Override
            public void onChanged(@Nullable String s) {
                SetToast.setToastStrShort(AppContextHolder.getContext(), s);
            }
        });

        viewModel.getRefreshLiveData().observe(this, new Observer<Void>() {
            @Override
            public void onChanged(Void aVoid) {
                if (recordAdapter != null) {
                    // The refresh signal carries no value; the adapter's addSelect runs, then the
                    // listener gets onDeleteClick, the same call the delete observer makes.
                    recordAdapter.addSelect();
                }
                if (listener != null) {
                    listener.onDeleteClick();
                }
            }
        });
        viewModel.getDeleteLiveData().observe(this, new Observer<Void>() {
            @Override
            public void onChanged(@Nullable Void aVoid) {
                //处理更新，
                if (recordAdapter != null) {
                    recordAdapter.deleteSelect();
                }
                if (listener != null) {
                    listener.onDeleteClick();
                }
                // When the deletion leaves no rows, load status 3 is reported; hasData() also
                // counts a null adapter or null data as empty.
                if (!hasData()) {
                    notifyLoadStatus(3);
                }
            }
        });
        viewModel.getOpenLiveData().observe(this, new Observer<ReadingRecordWrapper>() {
            @Override
            public void onChanged(@Nullable ReadingRecordWrapper pair) {
                //处理更新，
                if (pair != null) {
                    // A non-null book means the record is opened: KM books go through
                    // tryOpenReaderPage plus a read event, audio books through openReaderPage, and
                    // a book of neither kind does nothing.
                    if (pair.getBook() != null) {
                        if (pair.getBook().isKMBook()) {
                            ReaderRouter.tryOpenReaderPage(mActivity, pair.getBook().getKmBook(), "action.fromBookStore", false);
                            ClickEventReporter.reportClick(String.format("%s_#_#_read", getPageName()));
                        } else if (pair.getBook().isAudioBook()) {
                            ReaderRouter.openReaderPage(mActivity, pair.getBook(), "history");
                        }
                    } else {
                        // With no book, the record is flagged as in the bookshelf and only its row
                        // at the given position is redrawn, followed by a join event.
                        pair.getReadingRecordEntity().inBookshelf = true;
                        recordAdapter.notifyItemChanged(pair.getPosition());
                        ClickEventReporter.reportClick(String.format("%s_#_#_join", getPageName()));
                    }
                }
            }
        });
        viewModel.getRecordsLiveData().observe(this, new Observer<ReadingRecordWrapper2>() {
            @Override
            public void onChanged(@Nullable ReadingRecordWrapper2 recordList) {
                // Null values are passed through unchanged, so subclasses must handle them.
                onRecordUpdated(recordList);
            }
        });
    }

    @Override
    public void setInEditMode(boolean flag) {
        if (recordAdapter != null) {
            recordAdapter.setInEditMode(flag);
        }
    }

    @Override
    public void deleteSelect() {
        //多选删除
        if (recordAdapter != null && recordAdapter.haveData() && viewModel != null) {
            // Runs only when the adapter holds data and the view model exists; otherwise the
            // request is ignored.
            viewModel.deleteRecords(recordAdapter.getSelect());
        }
    }

    public void notifyEditFinished() {
        if (listener != null) {
            listener.onNoneSelected();
        }
    }

    @Override
    public void addSelect() {
        if (recordAdapter != null) {
            // Relies on viewModel being set, which dataBinding does right after initView creates
            // the adapter.
            viewModel.addRecordsToShelf(recordAdapter.getSelect());
        }
    }

    @Override
    public void selectAll() {
        if (recordAdapter != null) {
            recordAdapter.selectAll();
        }
    }

    @Override
    public void unSelectAll() {
        if (recordAdapter != null) {
            recordAdapter.unSelectAll();
        }
    }

    @Override
    public List<ReadingRecordEntity> getSelect() {
        return null;
    }

    public boolean hasData() {
        // Like getItemCount, treats a missing adapter or data list as empty, so before the view
        // exists it gives false and getItemCount gives 0.
        return recordAdapter != null && recordAdapter.getData() != null && recordAdapter.getData().size() > 0;
    }

    @Override
    public int getItemCount() {
        return recordAdapter != null && recordAdapter.getData() != null ? recordAdapter.getData().size() : 0;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mActivity != null && VoiceFloatBallManager.getInstance().getVoiceBall(mActivity) != null) {
            // Removes the listener added in registerPlayingListener, using the same hashCode()
            // key.
            VoiceFloatBallManager.getInstance().getVoiceBall(mActivity).removeStatusListener(hashCode());
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Registration repeats on every resume, always under this fragment's hashCode() key.
        registerPlayingListener();
    }

    public void registerPlayingListener() {
        // Skipped when the activity, the adapter or the voice ball is missing, for example if the
        // view has not been created yet.
        if (mActivity != null && recordAdapter != null && VoiceFloatBallManager.getInstance().getVoiceBall(mActivity) != null) {
            VoiceFloatBallManager.getInstance().getVoiceBall(mActivity).addStatusListener(new BookPlayListener() {
                @Override
                public void onPlayStateChanged(String serial, boolean isPlaying) {
                    // Forwards each play-state change, with the book's serial, to the adapter.
                    recordAdapter.setPlayingBook(serial, isPlaying);
                }
            }, hashCode());
        }
    }

    public abstract boolean isLoadMoreEnabled();

    /**
     * Callbacks from the reading record list items
     */
    public interface OnRecordActionListener {
        void onChooseChanged(boolean isAllSelected);

        void onSelectAllClick();

        void onItemClick(ReadingRecordEntity model);

        void onItemDelete(ReadingRecordEntity recordEntity, int pos);
    }
}
