/*
 * Shared logic for reading-record screens; subclasses choose which records are fetched and deleted
 * and what toast follows a delete. loadRecords wraps either the fetched list or an error into
 * recordsLiveData. deleteRecords signals deleteLiveData on success and then always calls
 * onDeleteFinished. addRecordsToShelf and openRecord both go through addBooksToShelf, and
 * openRecord ends by posting a wrapper to openLiveData. Every user-facing message goes through
 * toastLiveData. Most subscriptions are kept with addDisposable.
 */
package com.torlebex.qmreader.bookshelf.viewmodel;

import androidx.annotation.Nullable;
import androidx.lifecycle.MutableLiveData;

import com.torlebex.qmreader.bookshelf.model.ReadingRecordModel;
import com.torlebex.qmreader.bookshelf.model.entity.ReadingRecordEntity;
import com.torlebex.qmreader.bookshelf.model.entity.ReadingRecordWrapper;
import com.torlebex.qmreader.bookshelf.model.entity.ReadingRecordWrapper2;
import com.torlebex.qmreader.reader.ReaderApplicationLike;
import com.torlebex.qmreader2.R;
import com.torlebex.qmsdk.base.exception.IThrowable;
import com.torlebex.qmsdk.base.exception.KMBaseException;
import com.torlebex.qmsdk.base.repository.KMBaseViewModel;
import com.torlebex.qmservice.reader.entity.CommonBook;

import io.reactivex.Observable;

import java.util.ArrayList;
import java.util.List;

import unnamed.ClickEventReporter;
import unnamed.SimpleObserver;

public abstract class ReadingRecordViewModel extends KMBaseViewModel {
    /**
     * Created in the constructor and registered with addModel; both the subclass hooks and the
     * methods here use it.
     */
    public ReadingRecordModel recordModel;
    public MutableLiveData<String> toastLiveData = new MutableLiveData<>();
    /**
     * Fired only by addRecordsToShelf after a successful add; the Void value carries no data.
     */
    public MutableLiveData<Void> refreshLiveData = new MutableLiveData<>();
    public MutableLiveData<Void> deleteLiveData = new MutableLiveData<>();
    /**
     * Holds either the record, when it was just added to the shelf, or the shelf's CommonBook,
     * when it was already there, together with the list position.
     */
    public MutableLiveData<ReadingRecordWrapper> openLiveData = new MutableLiveData<>();
    /**
     * Carries either the fetched list or an error, never both; the other slot is null.
     */
    public MutableLiveData<ReadingRecordWrapper2> recordsLiveData = new MutableLiveData<>();

    public ReadingRecordViewModel() {
        recordModel = new ReadingRecordModel();
        addModel(recordModel);
    }

    /**
     * Passing no runnable makes a successful add fire refreshLiveData and show the reading-record
     * success toast. Audiobook join events are reported right away, without waiting for the add
     * result.
     */
    public void addRecordsToShelf(List<ReadingRecordEntity> recordEntities) {
        addBooksToShelf(recordEntities, null);

        reportAudioBookJoin(recordEntities);
    }

    /**
     * With a runnable, the runnable runs whatever boolean is emitted, and the toast is the
     * book-added or add-failed text. Without one, true refreshes and shows the reading-record add
     * text, and false only shows the failure text.
     */
    public final void addBooksToShelf(List<ReadingRecordEntity> recordEntities, @Nullable Runnable success) {
        addDisposable(super.mViewModelManager
                .request(recordModel.addCommonBookToBookshelf(recordEntities))
                .subscribeWith(new SimpleObserver<Boolean>() {
                    @Override
                    public void onError(Throwable e) {
                        // A KMBaseException message is shown as it is; other errors get the
                        // generic add-error text.
                        if (e instanceof KMBaseException) {
                            toastLiveData.setValue(e.getMessage());
                        } else {
                            toastLiveData.setValue(getString(ReaderApplicationLike.getContext(), R.string.user_reading_record_add_error));
                        }
                    }

                    @Override
                    public void doOnNext(Boolean aBoolean) {
                        if (success != null) {
                            success.run();
                        } else if (aBoolean) {
                            refreshLiveData.setValue(null);
                        }
                        // The shelf-add click event is reported only for a true result, on either
                        // path.
                        if (aBoolean) {
                            ClickEventReporter.reportClick("shelf_#_add_click");
                            if (success != null) {
                                toastLiveData.setValue(getString(ReaderApplicationLike.getContext(), R.string.book_detail_added_book));
                            } else {
                                toastLiveData.setValue(getString(ReaderApplicationLike.getContext(), R.string.user_reading_record_add_success));
                            }
                        } else {
                            toastLiveData.setValue(getString(ReaderApplicationLike.getContext(), R.string.book_detail_add_book_fail));
                        }
                    }
                }));
    }

    /**
     * Records not yet on the shelf are added first, and opening happens in the add's callback.
     * Records already on the shelf are looked up as CommonBook instead.
     */
    public void openRecord(ReadingRecordEntity recordEntity, int position) {
        if (!recordEntity.inBookshelf) {
            List<ReadingRecordEntity> recordEntities = new ArrayList<>();
            recordEntities.add(recordEntity);
            // The runnable runs even if the add emits false, so openLiveData still receives the
            // record in that case.
            addBooksToShelf(recordEntities, new Runnable() {
                @Override
                public void run() {
                    ReadingRecordWrapper recordWrapper = new ReadingRecordWrapper(recordEntity, null, position);
                    openLiveData.setValue(recordWrapper);
                }
            });

            reportAudioBookJoin(recordEntities);

        } else {
            // A lookup failure only shows the open-error toast; openLiveData is not set.
            addDisposable(recordModel.findCommonBookInShelf(recordEntity).subscribeWith(new SimpleObserver<CommonBook>() {
                @Override
                public void doOnNext(CommonBook commonBook) {
                    ReadingRecordWrapper recordWrapper = new ReadingRecordWrapper(null, commonBook, position);
                    openLiveData.setValue(recordWrapper);
                }

                @Override
                public void onError(Throwable e) {
                    toastLiveData.setValue(getString(ReaderApplicationLike.getContext(), R.string.user_reading_record_open_error));
                }
            }));
        }
    }

    /**
     * The delete observable comes from the subclass's performDelete. Errors are toasted here and
     * do not reach onDeleteFinished.
     */
    public void deleteRecords(List<ReadingRecordEntity> recordEntities) {
        addDisposable(super.mViewModelManager
                .request(performDelete(recordEntities))
                .subscribeWith(new SimpleObserver<Boolean>() {
                    @Override
                    public void onError(Throwable e) {
                        if (e instanceof KMBaseException) {
                            toastLiveData.setValue(e.getMessage());
                        } else {
                            toastLiveData.setValue(getString(ReaderApplicationLike.getContext(), R.string.user_reading_record_delete_error));
                        }
                    }

                    @Override
                    public void doOnNext(Boolean aBoolean) {
                        // postValue delivers on the main thread asynchronously, so deleteLiveData
                        // may notify after onDeleteFinished has already set its toast.
                        if (aBoolean) {
                            deleteLiveData.postValue(null);
                        }
                        onDeleteFinished(aBoolean);
                    }
                }));
    }

    public abstract void onDeleteFinished(boolean success);

    /**
     * The record source is the subclass's fetchRecords. Both outcomes end in recordsLiveData, so
     * one observer handles data and failures alike.
     */
    public void loadRecords() {
        addDisposable(super.mViewModelManager
                .request(fetchRecords())
                .subscribeWith(new SimpleObserver<List<ReadingRecordEntity>>() {
                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        ReadingRecordWrapper2 recordWrapper;
                        // For an IThrowable, the carried error code and detail are rewrapped as a
                        // KMBaseException; other throwables are passed through unchanged.
                        if (e instanceof IThrowable) {
                            IThrowable iThrowable = (IThrowable) e;
                            // This one code is mapped to exception id 3 with a fixed not-logged-in
                            // message, in place of the server's code and detail.
                            if (((IThrowable) e).getErrors().code == 44010109) {
                                recordWrapper = new ReadingRecordWrapper2(null, new KMBaseException() {
                                    @Override
                                    public int exceptionId() {
                                        return 3;
                                    }

                                    @Override
                                    public String exceptionMessage() {
                                        return "没有登录";
                                    }
                                });
                            } else {
                                // Any other code is kept as the exception id, with the server's
                                // detail as the message.
                                recordWrapper = new ReadingRecordWrapper2(null, new KMBaseException() {
                                    @Override
                                    public int exceptionId() {
                                        return iThrowable.getErrors().code;
                                    }

                                    @Override
                                    public String exceptionMessage() {
                                        return ((IThrowable) e).getErrors().getDetail();
                                    }
                                });
                            }
                        } else {
                            recordWrapper = new ReadingRecordWrapper2(null, e);
                        }
                        recordsLiveData.setValue(recordWrapper);

                    }

                    @Override
                    public void doOnNext(List<ReadingRecordEntity> recordEntities) {
                        ReadingRecordWrapper2 recordWrapper = new ReadingRecordWrapper2(recordEntities, null);
                        recordsLiveData.setValue(recordWrapper);
                    }
                }));
    }

    /**
     * Must return a single boolean result for the whole list; the base class treats true as a
     * successful delete.
     */
    public abstract Observable<Boolean> performDelete(List<ReadingRecordEntity> recordEntities);

    /**
     * Supplies the records for loadRecords; errors it emits are converted by the error handling
     * above.
     */
    public abstract Observable<List<ReadingRecordEntity>> fetchRecords();

    public MutableLiveData<Void> getRefreshLiveData() {
        return refreshLiveData;
    }

    public MutableLiveData<ReadingRecordWrapper> getOpenLiveData() {
        return openLiveData;
    }

    public MutableLiveData<Void> getDeleteLiveData() {
        return deleteLiveData;
    }

    public MutableLiveData<ReadingRecordWrapper2> getRecordsLiveData() {
        return recordsLiveData;
    }

    public MutableLiveData<String> getToastLiveData() {
        return toastLiveData;
    }

    /**
     * One click event is reported per audiobook entity: a list of three records with two
     * audiobooks reports twice. A null or empty list reports nothing.
     */
    public final void reportAudioBookJoin(List<ReadingRecordEntity> recordEntities) {
        if (recordEntities != null && recordEntities.size() > 0) {
            for (ReadingRecordEntity readingRecordEntity : recordEntities) {
                if (readingRecordEntity.isAudioBook()) {
                    ClickEventReporter.reportClick("audiobook_#_#_join");
                }
            }
        }
    }
}
