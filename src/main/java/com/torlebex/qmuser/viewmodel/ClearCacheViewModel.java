/*
 * Measures and clears cache categories for the settings screen. loadCacheSizes starts two
 * independent tasks from SettingModel, one for book cache and one for ad cache, and each result
 * lands on cacheLiveData, so observers receive one value per category in whichever order the tasks
 * finish. clearCache deletes the files of one category inside a wrapped task and reports the bean
 * back on clearResultLiveData. Every subscription is added to the base view model's disposables.
 */
package com.torlebex.qmuser.viewmodel;

import androidx.lifecycle.MutableLiveData;

import com.torlebex.qmsdk.base.repository.KMBaseViewModel;
import com.torlebex.qmuser.model.SettingModel;
import com.torlebex.qmuser.model.entity.CacheRubbishBean;
import com.torlebex.qmutil.FileUtil;

import io.reactivex.Observable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;

import java.io.File;
import java.util.List;

import unnamed.AdManager2;

/**
 * 清理缓存的vm
 */

public class ClearCacheViewModel extends KMBaseViewModel {

    public SettingModel settingModel;

    public MutableLiveData<CacheRubbishBean> cacheLiveData = new MutableLiveData<>();
    public MutableLiveData<CacheRubbishBean> clearResultLiveData = new MutableLiveData<>();

    public ClearCacheViewModel() {
        settingModel = new SettingModel();
        addModel(settingModel);
    }

    public MutableLiveData<CacheRubbishBean> getCacheLiveData() {
        return cacheLiveData;
    }

    public MutableLiveData<CacheRubbishBean> getClearResultLiveData() {
        return clearResultLiveData;
    }

    public SettingModel getSettingModel() {
        return settingModel;
    }

    /**
     * 获取各个缓存大小
     */
    public void loadCacheSizes() {
        // Errors are swallowed, so a category whose size cannot be read never appears on
        // cacheLiveData.
        Disposable bookCacheSize = mViewModelManager.wrapTask(settingModel.getBookCache())
                .subscribe(new Consumer<CacheRubbishBean>() {
                    @Override
                    public void accept(CacheRubbishBean bean) throws Exception {
                        // 将数据传到LiveData中
                        cacheLiveData.setValue(bean);
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        // 忽略异常
                    }
                });
        Disposable adCacheSize = mViewModelManager.wrapTask(settingModel.getAdCache())
                .subscribe(new Consumer<CacheRubbishBean>() {
                    @Override
                    public void accept(CacheRubbishBean bean) throws Exception {
                        // 将数据传到LiveData中
                        cacheLiveData.setValue(bean);
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        // 忽略异常
                    }
                });

        addDisposable(bookCacheSize);
        addDisposable(adCacheSize);
    }

    /**
     * 清理各个模块缓存
     *
     * @param cacheRubbishBean 缓存分类数据
     */
    public void clearCache(CacheRubbishBean cacheRubbishBean) {

        // The deletion runs inside map, so it happens when the wrapped task below subscribes, not
        // at the moment clearCache is called.
        Observable<CacheRubbishBean> observable = Observable.just(cacheRubbishBean).map(new Function<CacheRubbishBean, CacheRubbishBean>() {
            @Override
            public CacheRubbishBean apply(CacheRubbishBean cacheRubbish) throws Exception {

                // Only the type "book_cache" is handed to the book service as a whole list; every
                // other type has each file deleted one by one with FileUtil.
                boolean isBookCache = "book_cache".equals(cacheRubbish.getType());

                List<File> files = cacheRubbish.getCacheFile();
                if (isBookCache) {
                    AdManager2.getBookService().clearBookCache(files);
                } else {
                    for (File f : files) {
                        FileUtil.deleteFile(f);
                    }
                }
                // The same bean is changed in place and returned. After clearing, its file list is
                // empty and its size is 0, which is what clearResultLiveData delivers for that
                // category.
                files.clear();
                cacheRubbish.setSize(0L);
                return cacheRubbish;
            }
        }).onErrorReturnItem(cacheRubbishBean);
        Disposable disposable = mViewModelManager.wrapTask(observable).
                subscribe(new Consumer<CacheRubbishBean>() {
                    @Override
                    public void accept(CacheRubbishBean cacheRubbishBean) throws Exception {
                        clearResultLiveData.setValue(cacheRubbishBean);
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        // 忽略异常
                    }
                });
        addDisposable(disposable);
    }
}
