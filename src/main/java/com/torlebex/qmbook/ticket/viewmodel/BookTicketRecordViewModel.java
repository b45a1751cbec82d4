/*
 * Loads the ticket record list and publishes it through recordLiveData, with a status entity
 * posted to errorLiveData for every outcome. A successful response also stores the rule URL for
 * getTicketUrl and saves whether tickets remain in ReaderPreferences.
 */
package com.torlebex.qmbook.ticket.viewmodel;

import androidx.annotation.NonNull;
import androidx.lifecycle.MutableLiveData;

import com.torlebex.qmbook.base.BaseErrorEntity;
import com.torlebex.qmbook.ticket.model.entity.TicketRecordEntity;
import com.torlebex.qmsdk.base.entity.BaseGenericResponse;
import com.torlebex.qmsdk.base.entity.BaseResponse;
import com.torlebex.qmsdk.base.repository.KMBaseViewModel;
import com.torlebex.qmutil.TextUtil;

import java.util.List;

import unnamed.ResponseObserver;
import unnamed.ServiceLocator2;
import unnamed.ReaderPreferences;
import unnamed.AppContextHolder;
import unnamed.TicketRecordRequest;

public class BookTicketRecordViewModel extends KMBaseViewModel {
    public final MutableLiveData<TicketRecordEntity> recordLiveData = new MutableLiveData<>();
    public final MutableLiveData<BaseErrorEntity> errorLiveData = new MutableLiveData<>();
    /**
     * Created through ServiceLocator2; getRecordRequest builds one directly only if this field is
     * null.
     */
    public TicketRecordRequest recordRequest = ServiceLocator2.create(TicketRecordRequest.class);

    public String ruleUrl;

    public String getTicketUrl() {
        return ruleUrl;
    }

    public MutableLiveData<BaseErrorEntity> getErrorLiveData() {
        return errorLiveData;
    }

    public TicketRecordRequest getRecordRequest() {
        if (recordRequest == null) {
            recordRequest = new TicketRecordRequest();
        }
        return recordRequest;
    }

    public void loadRecords() {
        getRecordRequest().subscribe(new ResponseObserver<BaseGenericResponse<TicketRecordEntity>>() {
            @Override
            public void doOnNext(BaseGenericResponse<TicketRecordEntity> response) {
                BaseErrorEntity entity = new BaseErrorEntity();
                if (response != null && response.getData() != null) {
                    TicketRecordEntity recordEntity = response.getData();
                    List<TicketRecordEntity.RecordEntity> list = recordEntity.getRecord_list();
                    // Position flags are set only for a non-empty list, but here an empty list is
                    // still posted with status 2, unlike the detail view model.
                    if (TextUtil.isNotEmpty(list)) {
                        int nums = list.size();
                        // With one record it is flagged only-one; with four, each is flagged not
                        // only-one and only index 3 is flagged last.
                        if (nums == 1) {
                            list.get(0).setOnlyOneData(true);
                        } else {
                            for (int i = 0; i < nums; i++) {
                                TicketRecordEntity.RecordEntity itemEntity = list.get(i);
                                itemEntity.setOnlyOneData(false);
                                itemEntity.setLastOneData(i == nums - 1);
                            }
                        }
                    }
                    // Set before the data is posted so observers can read getTicketUrl. Stays null
                    // until a load succeeds.
                    ruleUrl = recordEntity.getRule_url();
                    recordLiveData.postValue(recordEntity);
                    // Status 2 is set before the preference write, and errorLiveData is posted
                    // after it.
                    entity.setLoadStatus(2);
                    //本地保存是否有剩余票
                    ReaderPreferences.getInstance().putBoolean("HAS_REMAINING_TICKETS", recordEntity.hasTicket());
                } else {
                    // A missing response or missing data gives status 6 and leaves ruleUrl
                    // unchanged.
                    entity.setLoadStatus(6);
                }
                errorLiveData.postValue(entity);
            }

            @Override
            public void onStart() {
                super.onStart();
                addDisposable(this);
            }

            @Override
            public void onNetError(Throwable e) {
                super.onNetError(e);
                if (AppContextHolder.isDebug) {
                    e.printStackTrace();
                }
                // Network failures post status 4 with an empty message.
                errorLiveData.postValue(new BaseErrorEntity(4, ""));
            }

            @Override
            public void onResponseError(BaseResponse.Errors error) {
                super.onResponseError(error);
                String msg = error != null ? error.getTitle() : "";
                // Response errors post 6, the same code as missing data, with the error title or
                // an empty string when error is null.
                errorLiveData.postValue(new BaseErrorEntity(6, msg));
            }
        });
    }

    @NonNull
    public MutableLiveData<TicketRecordEntity> getRecordLiveData() {
        return recordLiveData;
    }
}
