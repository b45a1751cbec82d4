/*
 * Drives a young-mode home screen that has three bottom tabs. loadBottomNavigation builds a
 * YoungTabEntity from a resource array of titles and from matching arrays of default icons,
 * selected icons and tab items, then publishes it on bottomNavLiveData. loadHomeData does one of
 * two things. For a logged-out user it only sets the push alias and tags. For a logged-in user it
 * requests user info and runs the repository's update check, posting the Boolean result to
 * updateStatusLiveData. Ad counters are reset each time an instance is constructed.
 */
package com.km.app.home.viewmodel;

import android.content.Context;

import androidx.lifecycle.MutableLiveData;

import com.dalsavel.reader.app.MainApplication;
import com.dalsavel.reader.utils.CommonMethod;
import com.torlebex.qmsdk.base.repository.KMBaseViewModel;

import unnamed.AdManager2;
import unnamed.HomeYoungModel;
import unnamed.NavTabItem;
import unnamed.SimpleObserver;
import unnamed.UserManager;
import unnamed.YoungTabEntity;

public class HomeYoungViewModel extends KMBaseViewModel {

    public HomeYoungModel homeRepository;
    public MutableLiveData<YoungTabEntity> bottomNavLiveData;

    public MutableLiveData<Boolean> updateStatusLiveData;

    public HomeYoungViewModel() {
        super();
        homeRepository = new HomeYoungModel();
        bottomNavLiveData = new MutableLiveData<>();
        updateStatusLiveData = new MutableLiveData<>();
        // The ad counters are reset as part of creating this view model, not when data loads, so
        // every new instance starts them over.
        CommonMethod.resetAdCounters();
    }

    public void loadBottomNavigation() {
        Context context = MainApplication.getContext();
        // The icon arrays, the tab items and the title array are read side by side by position:
        // index 0 is the bookshelf, 1 the bookstore and 2 setup. Adding or reordering a tab means
        // changing all four in the same order.
        int[] defaultIcons = new int[]{
                com.xk.qreader.R.drawable.nav_bar_icon_bookshelf_default,
                com.xk.qreader.R.drawable.nav_bar_icon_bookstore_default,
                com.xk.qreader.R.drawable.nav_bar_icon_setup_default
        };
        int[] selectedIcons = new int[]{
                com.xk.qreader.R.drawable.nav_bar_icon_bookshelf_selected,
                com.xk.qreader.R.drawable.nav_bar_icon_bookstore_selected,
                com.xk.qreader.R.drawable.nav_bar_icon_setup_selected
        };
        NavTabItem[] fragments = new NavTabItem[]{
                NavTabItem.create(),
                NavTabItem.create(),
                NavTabItem.create()
        };
        YoungTabEntity yongTabEntity = new YoungTabEntity(
                context.getResources().getStringArray(com.xk.qreader.R.array.home_young_bottom_navigation_titles),
                defaultIcons,
                selectedIcons,
                fragments);

        // LiveData.setValue must be called on the main thread, so this method has to be called
        // from it.
        bottomNavLiveData.setValue(yongTabEntity);
    }

    public void loadHomeData() {
        // A logged-out user only gets the push alias and tags set, and the method returns early,
        // so no user info request or update check runs. A logged-in user skips the push calls
        // here.
        if (!UserManager.getInstance().isLoggedIn()) {
            AdManager2.getUserService().setPushAlias();
            AdManager2.getUserService().setPushTags();
            return;
        }
        AdManager2.getUserService().getUserInfo();
        // Both callbacks use postValue, so the result is delivered on the main thread whatever
        // thread applyUiSchedulers leaves the stream on. An error posts false.
        super.mViewModelManager.applyUiSchedulers(homeRepository.checkUpdate()).subscribe(new SimpleObserver<Boolean>() {
            @Override
            public void onError(Throwable e) {
                super.onError(e);
                if (getUpdateStatusLiveData() != null) {
                    getUpdateStatusLiveData().postValue(false);
                }
            }


            @Override
            public void doOnNext(Boolean updateBean) {
                if (getUpdateStatusLiveData() != null) {
                    getUpdateStatusLiveData().postValue(updateBean);
                }
            }
        });

    }

    public void prepareData() {

    }


    public MutableLiveData<Boolean> getUpdateStatusLiveData() {
        return updateStatusLiveData;
    }

    public MutableLiveData<YoungTabEntity> getBottomNavLiveData() {
        return bottomNavLiveData;
    }

}
