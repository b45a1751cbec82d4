/*
 * Loads one book's ticket record detail and exposes the result through two LiveData fields.
 * loadRecordDetail subscribes to the request, marks each item's position flags and posts the
 * entity to detailLiveData. Every callback, whether success, empty data, missing data or error,
 * posts a status entity to errorLiveData, which lets observers tell these cases apart.
 */
package com.torlebex.qmbook.ticket.viewmodel;

import androidx.annotation.NonNull;
import androidx.lifecycle.MutableLiveData;

import com.torlebex.qmbook.base.BaseErrorEntity;
import com.torlebex.qmbook.ticket.model.entity.TicketRecordDetailEntity;
import com.torlebex.qmsdk.base.entity.BaseGenericResponse;
import com.torlebex.qmsdk.base.entity.BaseResponse;
import com.torlebex.qmsdk.base.repository.KMBaseViewModel;
import com.torlebex.qmutil.TextUtil;

import java.util.List;

import unnamed.ResponseObserver;
import unnamed.AppContextHolder;
import unnamed.TicketRecordDetailRequest;

public class BookTicketRecordDetailViewModel extends KMBaseViewModel {
    public TicketRecordDetailRequest detailRequest;
    public final MutableLiveData<TicketRecordDetailEntity> detailLiveData = new MutableLiveData<>();
    public final MutableLiveData<BaseErrorEntity> errorLiveData = new MutableLiveData<>();

    public MutableLiveData<BaseErrorEntity> getErrorLiveData() {
        return errorLiveData;
    }

    /**
     * The request is built on the first call with that book_id and then kept; later calls return
     * the same request whatever id they pass.
     */
    public TicketRecordDetailRequest getDetailRequest(String book_id) {
        if (detailRequest == null) {
            detailRequest = new TicketRecordDetailRequest(book_id);
        }
        return detailRequest;
    }

    @NonNull
    public MutableLiveData<TicketRecordDetailEntity> getDetailLiveData() {
        return detailLiveData;
    }

    public void loadRecordDetail(String book_id) {
        getDetailRequest(book_id).subscribe(new ResponseObserver<BaseGenericResponse<TicketRecordDetailEntity>>() {
            @Override
            public void doOnNext(BaseGenericResponse<TicketRecordDetailEntity> response) {
                BaseErrorEntity entity = new BaseErrorEntity();
                if (response != null && response.getData() != null) {
                    TicketRecordDetailEntity detailEntity = response.getData();

                    List<TicketRecordDetailEntity.RecordItemEntity> list = detailEntity.getList();
                    // Only a non-empty list is posted; an empty or null list gives load status 3
                    // and no detail value.
                    if (TextUtil.isNotEmpty(list)) {

                        int nums = list.size();
                        // A single item is flagged only-one; otherwise every item is flagged not
                        // only-one and only the last is flagged last, so with three items index 2
                        // alone carries the last flag.
                        if (nums == 1) {
                            list.get(0).setOnlyOneData(true);
                        } else {
                            for (int i = 0; i < nums; i++) {
                                TicketRecordDetailEntity.RecordItemEntity itemEntity = list.get(i);
                                itemEntity.setOnlyOneData(false);
                                itemEntity.setLastOneData(i == nums - 1);
                            }
                        }
                        // The count is set before posting, so observers see it together with the
                        // list.
                        detailEntity.setDataCount(nums);
                        detailLiveData.postValue(detailEntity);
                        entity.setLoadStatus(2);
                    } else {
                        entity.setLoadStatus(3);
                    }
                } else {
                    // A missing response or missing data gives status 6.
                    entity.setLoadStatus(6);
                }
                errorLiveData.postValue(entity);
            }

            @Override
            public void onStart() {
                super.onStart();
                // Registers the subscription through addDisposable as soon as it starts.
                addDisposable(this);
            }

            @Override
            public void onNetError(Throwable e) {
                super.onNetError(e);
                if (AppContextHolder.isDebug) {
                    e.printStackTrace();
                }
                // Network failures post status 4 with an empty message; response errors below also
                // use 4 but carry the error title, or an empty string when error is null.
                errorLiveData.postValue(new BaseErrorEntity(4, ""));
            }

            @Override
            public void onResponseError(BaseResponse.Errors error) {
                super.onResponseError(error);
                String msg = error != null ? error.getTitle() : "";
                errorLiveData.postValue(new BaseErrorEntity(4, msg));
            }
        });
    }
}
