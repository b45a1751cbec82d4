/*
 * Loads the categories for one tab and reports a load status, without building adapter items or
 * keeping scroll and selection state. Each response posts a ClassifyResultEntity, and valid data
 * also posts the category list. Both live data holders are created on first access. The observer
 * registers itself for disposal when its subscription starts.
 */
package com.torlebex.qmbook.classify.viewmodel;

import androidx.annotation.NonNull;
import androidx.lifecycle.MutableLiveData;

import com.torlebex.qmbook.classify.model.entity.AllClassifyResponse;
import com.torlebex.qmbook.classify.model.entity.ClassifyResultEntity;
import com.torlebex.qmsdk.base.repository.KMBaseViewModel;

import java.util.List;

import unnamed.ClassifyViewModel;
import unnamed.RequestScheduler;
import unnamed.ResponseObserver;

public class ClassifyFragmentViewModel extends KMBaseViewModel {
    public final ClassifyViewModel requestBuilder = new ClassifyViewModel();
    public MutableLiveData<ClassifyResultEntity> resultLiveData;
    public MutableLiveData<List<AllClassifyResponse.DataBean>> categoryListLiveData;
    public String tabType;
    /**
     * Set when a valid response is not network data, so a later failure in the same request is
     * still reported as status 2. It is reset at the start of each request.
     */
    public boolean fromCache = false;

    /**
     * 获取当前tab的所有分类
     */
    public void requestCategories() {
        fromCache = false;
        // tabType is passed as stored and may be null here.
        RequestScheduler.schedule(requestBuilder.loadClassify(tabType))
                .subscribe(new ResponseObserver<AllClassifyResponse>() {
                    @Override
                    public void doOnNext(AllClassifyResponse allClassifyResponse) {
                        ClassifyResultEntity resultEntity = new ClassifyResultEntity();
                        if (allClassifyResponse != null && allClassifyResponse.isValidData()) {
                            if (!allClassifyResponse.isNetData()) {
                                fromCache = true;
                            }
                            resultEntity.setLoadStatus(2);
                            getCategoryListLiveData().postValue(allClassifyResponse.getData().getCategory_list());
                        } else {
                            if (fromCache) {
                                // 接口数据错误或者接口有数据但是无效了，如果是缓存的数据也认为是成功的
                                resultEntity.setLoadStatus(2);
                            } else if (null != allClassifyResponse && allClassifyResponse.getData() != null) {
                                resultEntity.setLoadStatus(3);
                            } else {
                                resultEntity.setLoadStatus(6);
                            }
                        }
                        getResultLiveData().postValue(resultEntity);
                    }

                    @Override
                    public void onError(@NonNull Throwable throwable) {
                        super.onError(throwable);
                        ClassifyResultEntity resultEntity = new ClassifyResultEntity();
                        if (fromCache) {
                            // 接口数据错误或者接口有数据但是无效了，如果是缓存的数据也认为是成功的
                            resultEntity.setLoadStatus(2);
                        } else {
                            // Status 4 marks a request error when no cached data was shown.
                            resultEntity.setLoadStatus(4);
                        }
                        getResultLiveData().postValue(resultEntity);
                    }

                    @Override
                    public void onStart() {
                        super.onStart();
                        // The observer registers itself as the disposable, so clearing the view
                        // model's disposables ends this subscription.
                        addDisposable(this);
                    }
                });
    }

    public MutableLiveData<ClassifyResultEntity> getResultLiveData() {
        if (resultLiveData == null) {
            resultLiveData = new MutableLiveData<>();
        }
        return resultLiveData;
    }

    public MutableLiveData<List<AllClassifyResponse.DataBean>> getCategoryListLiveData() {
        if (categoryListLiveData == null) {
            categoryListLiveData = new MutableLiveData<>();
        }
        return categoryListLiveData;
    }

    public void setTabType(String tabType) {
        this.tabType = tabType;
    }
}
