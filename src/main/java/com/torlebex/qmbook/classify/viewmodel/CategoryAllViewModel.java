/*
 * Loads the full category list for a tab and flattens it into adapter items. requestCategories
 * subscribes through RequestScheduler and posts the raw category list and a ClassifyResultEntity
 * status. It registers the subscription with the view model's disposables. buildItems turns the
 * list into section headers followed by their items. It records each section's index range in
 * titles and marks items on the left or right edge of their grid row. The other fields keep tab,
 * scroll and selection state for the screen.
 */
package com.torlebex.qmbook.classify.viewmodel;

import androidx.annotation.NonNull;
import androidx.lifecycle.MutableLiveData;

import com.torlebex.qmbook.classify.model.entity.AllClassifyResponse;
import com.torlebex.qmbook.classify.model.entity.ClassifyResultEntity;
import com.torlebex.qmbook.ranking.view.widget.ranking.TitleEntity;
import com.torlebex.qmsdk.base.repository.KMBaseViewModel;
import com.torlebex.qmutil.TextUtil;

import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.List;

import unnamed.ClassifyViewModel;
import unnamed.RequestScheduler;
import unnamed.ResponseObserver;

/**
 * 全部分类，viewmodel类
 */
public class CategoryAllViewModel extends KMBaseViewModel {
    public List<TitleEntity> titles = new ArrayList<>();
    public MutableLiveData<List<AllClassifyResponse.DataBean>> categoryListLiveData = new MutableLiveData<>();
    /**
     * -1 until setScrollX is called.
     */
    public int scrollX = -1;
    public final ClassifyViewModel requestBuilder = new ClassifyViewModel();
    public String tabType;
    public int selectedPosition;
    public boolean loadSuccess;
    /**
     * True once a valid non-network response arrives in the current request; a later invalid
     * response or error is then still reported as status 2. It is reset when each request starts.
     */
    public boolean fromCache = false;
    public final MutableLiveData<ClassifyResultEntity> resultLiveData = new MutableLiveData<>();

    public final void addTitle(TitleEntity title) {
        if (null != title) {
            titles.add(title);
        }
    }

    public boolean isLoadSuccess() {
        return loadSuccess;
    }

    public void setLoadSuccess(boolean loadSuccess) {
        this.loadSuccess = loadSuccess;
    }

    public void setScrollX(int scrollX) {
        this.scrollX = scrollX;
    }

    public void setSelectedPosition(int position) {
        selectedPosition = position;
    }

    public void setTabType(String tabType) {
        this.tabType = tabType;
    }

    public void clearTitles() {
        titles.clear();
    }

    /**
     * 获取分类的所有数据
     */
    public void requestCategories() {
        fromCache = false;
        // getTabTypeString maps a null tab type to an empty string before the request is built.
        Disposable disposable = RequestScheduler.schedule(requestBuilder.loadClassify(getTabTypeString()))
                .subscribeWith(new ResponseObserver<AllClassifyResponse>() {
                    @Override
                    public void doOnNext(AllClassifyResponse allClassifyResponse) {
                        ClassifyResultEntity resultEntity = new ClassifyResultEntity();
                        if (allClassifyResponse != null && allClassifyResponse.isValidData()) {
                            if (!allClassifyResponse.isNetData()) {
                                fromCache = true;
                            }
                            setLoadSuccess(true);
                            getCategoryListLiveData().postValue(allClassifyResponse.getData().getCategory_list());
                            resultEntity.setLoadStatus(2);
                        } else {
                            setLoadSuccess(false);
                            if (fromCache) {
                                // 接口数据错误或者接口有数据但是无效了，如果是缓存的数据也认为是成功的
                                resultEntity.setLoadStatus(2);
                            } else {
                                // Status 3 means data was present but not valid; status 6 means
                                // the response or its data was null.
                                if (null != allClassifyResponse && allClassifyResponse.getData() != null) {
                                    resultEntity.setLoadStatus(3);
                                } else {
                                    resultEntity.setLoadStatus(6);
                                }
                            }
                        }
                        getResultLiveData().postValue(resultEntity);
                    }

                    @Override
                    public void onError(@NonNull Throwable throwable) {
                        super.onError(throwable);
                        ClassifyResultEntity resultEntity = new ClassifyResultEntity();
                        setLoadSuccess(false);
                        if (fromCache) {
                            // 接口数据错误或者接口有数据但是无效了，如果是缓存的数据也认为是成功的
                            resultEntity.setLoadStatus(2);
                        } else {
                            resultEntity.setLoadStatus(4);
                        }
                        getResultLiveData().postValue(resultEntity);
                    }
                });
        addDisposable(disposable);
    }

    public List<TitleEntity> getTitles() {
        return titles;
    }

    public int getTitleCount() {
        return titles.size();
    }

    /**
     * 是否有多个顶部tab
     */
    public boolean hasMultipleTitles() {
        return titles != null && titles.size() > 1;
    }

    /**
     * 构建展示的数据item
     */
    public List<Object> buildItems(List<AllClassifyResponse.DataBean> dataBeanList, boolean isWidth720dp) {

        // 清空上次的数据
        clearTitles();

        List<Object> result = new ArrayList<>();
        int columnCount = 1;
        if (dataBeanList != null && dataBeanList.size() > 0) {

            for (int i = 0; i < dataBeanList.size(); i++) {
                AllClassifyResponse.DataBean dataBean = dataBeanList.get(i);
                // The range covers the header and its items inclusively. Example: a first section
                // with 4 items has header at 0, items at 1–4, index 0 and indexEnd 4; the next
                // section starts at 5.
                int index = result.size();
                int indexEnd = result.size() + (dataBean.getList() == null ? 0 : dataBean.getList().size());
                addTitle(new TitleEntity().setTitle(dataBean.getTitle())
                        .setIndex(index)
                        .setIndexEnd(indexEnd)
                        .setStat_code_navibar(dataBean.getStat_code_navibar()));
                // The third argument is true only for the first section's header.
                result.add(new AllClassifyResponse.DataBean.SectionHeader(dataBean.getShow_title(), dataBean.getType(), i == 0, dataBean.getStat_code()));
                // A section with an empty or null list still gets its header and title entry, with
                // index equal to indexEnd.
                if (!TextUtil.isNotEmpty(dataBean.getList())) {
                    continue;
                }
                int sizes = dataBean.getList().size();
                for (int k = 0; k < sizes; k++) {
                    dataBean.getList().get(k).setType(dataBean.getType());
                    // Column counts: type two gives 3 on 720dp-wide layouts and 2 otherwise; type
                    // three gives 6 and 3; any other type gives 1.
                    if (dataBean.isTypeTwo()) {
                        columnCount = isWidth720dp ? 3 : 2;
                    } else if (dataBean.isTypeThree()) {
                        columnCount = (isWidth720dp ? 2 : 1) * 3;
                    } else {
                        columnCount = 1;
                    }
                    // Example with 3 columns: k = 3 is left (3 % 3 == 0) and k = 5 is right (5 % 3
                    // == 2). With 1 column every item is both left and right.
                    dataBean.getList().get(k).setLeft(k % columnCount == 0);
                    dataBean.getList().get(k).setRight(k % columnCount == columnCount - 1);
                    result.add(dataBean.getList().get(k));
                }
            }
        }
        return result;
    }

    public MutableLiveData<List<AllClassifyResponse.DataBean>> getCategoryListLiveData() {
        if (categoryListLiveData == null) {
            categoryListLiveData = new MutableLiveData<>();
        }
        return categoryListLiveData;
    }

    public int getScrollX() {
        return scrollX;
    }

    public int getSelectedPosition() {
        return selectedPosition;
    }

    public MutableLiveData<ClassifyResultEntity> getResultLiveData() {
        return resultLiveData;
    }

    public String getTabTypeString() {
        return TextUtil.replaceNullString(tabType, "");
    }
}
