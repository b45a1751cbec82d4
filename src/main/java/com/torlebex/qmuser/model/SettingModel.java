/*
 * Supplies the settings screen with login state, update-point and other config flags, and measures
 * ad and book cache sizes as CacheRubbishBean items. Login changes are watched by registering a
 * SettingCacheListener on the default preference store under KEY_USER_ID in load. The listener is
 * removed in onCleared, so the callback hears whenever the stored user id changes. Cache sizing
 * runs inside fromCallable, so the file walk happens on whatever scheduler the caller subscribes
 * on.
 */
package com.torlebex.qmuser.model;

import android.content.SharedPreferences;

import com.torlebex.qmuser.model.entity.CacheRubbishBean;
import com.torlebex.qmutil.FileUtil;

import io.reactivex.Observable;
import io.reactivex.annotations.NonNull;
import io.reactivex.functions.Function;

import java.io.File;
import java.math.BigDecimal;
import java.util.List;
import java.util.concurrent.Callable;

import unnamed.AppContextHolder;
import unnamed.BaseViewModel;
import unnamed.ConfigManager;
import unnamed.PreferenceStore2;
import unnamed.UriRouter;
import unnamed.UserInfoManager;
import unnamed.UserRepository;

/**
 * 处理设置页相关业务逻辑的类
 */
public class SettingModel extends BaseViewModel {

    public UserRepository mUserRepository;
    //数据存储对象
    public PreferenceStore2 mCache;
    //缓存变化监听对象
    public SettingCacheListener mSettingCacheListener;

    /**
     * Implemented by the caller of load; onLoginChange is the only method the listener in this
     * class invokes.
     */
    public interface SettingCacheCallback {
        /**
         * 是否能更新版本
         */
        void onVersionChange(final boolean canUpdate);

        /**
         * 登录状态改变
         */
        void onLoginChange(final boolean isLogin);
    }

    public SettingModel() {
        mUserRepository = new UserRepository();
        mCache = mModelManager.getPreferenceStore(AppContextHolder.getContext(), "com.xk.qreader");
    }

    /**
     * 是否已登录
     */
    public boolean isLogin() {
        return UserInfoManager.getInstance().isNormalUser();
    }

    /**
     * @return 是否显示更新提示点
     */
    public boolean showUpdatePoint() {
        return UriRouter.getInstance().isShowUpdatePoint();
    }

    public boolean isOpenNetProfit() {
        return ConfigManager.getInstance().isOpenNetProfit();
    }

    /**
     * 缓存变化监听回调
     */
    public class SettingCacheListener implements SharedPreferences.OnSharedPreferenceChangeListener {

        public SettingCacheCallback mCacheCallback;

        public SettingCacheListener(SettingCacheCallback cacheCallback) {
            mCacheCallback = cacheCallback;
        }

        @Override
        public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
            // Other keys are ignored; the new login state is read from UserInfoManager rather than
            // from the changed preferences.
            if ("KEY_USER_ID".equals(key)) {
                // mCacheCallback is used without a null check, so load needs a non-null callback.
                mCacheCallback.onLoginChange(UserInfoManager.getInstance().isNormalUser());
            }
        }
    }


    /**
     * 获取广告缓存
     */
    public Observable<CacheRubbishBean> getAdCache() {

        // The file list is fetched only when subscribed; an exception there reaches onError,
        // because this chain, unlike getBookCache, has no fallback.
        return Observable.fromCallable(new Callable<List<File>>() {
            @Override
            public List<File> call() throws Exception {
                return UriRouter.getCacheService().getAdCache();
            }
        }).map(new Function<List<File>, CacheRubbishBean>() {
            @Override
            public CacheRubbishBean apply(@NonNull List<File> cacheFileList) throws Exception {
                long adCacheSize = 0L;
                for (File file : cacheFileList) {
                    // Each entry's size comes from FileUtil.getDirLength, and all entries are
                    // summed into one total.
                    adCacheSize += FileUtil.getDirLength(file);
                }

                // Bytes to megabytes: 3,670,016 / 1024 / 1024 = 3.5. The long is divided as float
                // and only then widened to double.
                double mb = adCacheSize / 1024.0f / 1024.0f;
                String hintSize;
                // Anything above 500 MB shows a fixed label instead of a number.
                if (mb > 500) {
                    hintSize = "大于500.00MB";
                } else {
                    // ROUND_UP rounds away from zero at two decimals, so 1.231 shows as 1.24MB; an
                    // empty list gives 0.00MB.
                    hintSize = new BigDecimal(mb).setScale(2, BigDecimal.ROUND_UP).toString() + "MB";
                }

                CacheRubbishBean cacheBean = new CacheRubbishBean();
                cacheBean.setSize(adCacheSize);
                cacheBean.setHintSize(hintSize);
                cacheBean.setCacheFile(cacheFileList);
                // The type tag is what separates this bean from the book-cache one, which is
                // otherwise built the same way.
                cacheBean.setType("ad_cache");

                return cacheBean;
            }
        });
    }

    public Observable<CacheRubbishBean> getBookCache() {
        return Observable.fromCallable(new Callable<List<File>>() {
            @Override
            public List<File> call() throws Exception {
                return UriRouter.getCacheService().getBookCache();
            }
        }).map(new Function<List<File>, CacheRubbishBean>() {
            @Override
            public CacheRubbishBean apply(List<File> cacheFileList) throws Exception {
                long bookCacheSize = 0L;
                for (File file : cacheFileList) {
                    bookCacheSize += FileUtil.getDirLength(file);
                }

                double mb = bookCacheSize / 1024.0f / 1024.0f;
                String hintSize;
                if (mb > 500) {
                    hintSize = "大于500.00MB";
                } else {
                    hintSize = new BigDecimal(mb).setScale(2, BigDecimal.ROUND_UP).toString() + "MB";
                }

                CacheRubbishBean cacheBean = new CacheRubbishBean();
                cacheBean.setSize(bookCacheSize);
                cacheBean.setHintSize(hintSize);
                cacheBean.setCacheFile(cacheFileList);
                cacheBean.setType("book_cache");

                return cacheBean;
            }
        }).onErrorReturn(new Function<Throwable, CacheRubbishBean>() {
            @Override
            public CacheRubbishBean apply(Throwable throwable) throws Exception {
                CacheRubbishBean cacheBean = new CacheRubbishBean();
                cacheBean.setSize(0L);
                cacheBean.setType("book_cache");
                return cacheBean;
            }
        });
    }

    //监听缓存变化
    public void load(SettingCacheCallback cacheCallback) {
        // Only the first call registers; later calls keep the first callback and ignore the new
        // one.
        if (mSettingCacheListener == null) {
            mSettingCacheListener = new SettingCacheListener(cacheCallback);
            mModelManager.getDefaultPreferenceStore(AppContextHolder.getContext())
                    .registerChangeListener("KEY_USER_ID", mSettingCacheListener);
        }
    }

    @Override
    public void onCleared() {
        super.onCleared();
        // Removes the same listener instance under the same key that load used; skipped if load
        // was never called.
        if (mSettingCacheListener != null) {
            mModelManager.getDefaultPreferenceStore(AppContextHolder.getContext())
                    .unregisterChangeListener("KEY_USER_ID", mSettingCacheListener);
        }

    }
}
