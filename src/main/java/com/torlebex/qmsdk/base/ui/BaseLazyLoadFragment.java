/*
 * Fragment base that postpones data loading until the view exists and the fragment is marked
 * visible through setUserVisibleHint. isCanLoadData runs both after onViewCreated and on each
 * visibility change, so whichever of the two happens last triggers the load. isLazyLoad records
 * that the load happened and is reset in onDestroyView, so a recreated view loads again.
 * Visibility changes after the first visible one are also forwarded to onHiddenChanged.
 */
package com.torlebex.qmsdk.base.ui;

import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public abstract class BaseLazyLoadFragment extends BaseProjectFragment {
    public boolean isLazyLoad = false;
    private boolean isUserVisibleTwo = false;
    private boolean isVisibleToUser = false;

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        isLazyLoad = false;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        isCanLoadData();
    }

    private void isCanLoadData() {
        if (!isViewCreated) {
            return;
        }
        if (getUserVisibleHint()) {
            // haveLazyData returns isLazyLoad by default; a subclass that overrides it to return
            // true prevents the load entirely.
            if (!haveLazyData()) {
                notifyLoadStatus(1);
                onLoadData();
                isLazyLoad = true;
            }
        } else {
            if (isLazyLoad) {
                stopLoad();
            }
        }
    }

    public void stopLoad() {
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        this.isVisibleToUser = isVisibleToUser;
        isCanLoadData();


        // isUserVisibleTwo skips the first visible hint, so onHiddenChanged starts from the second
        // change. Becoming visible passes false, and becoming hidden passes true.
        if (isViewCreated) {
            if (isUserVisibleTwo) {
                if (isVisibleToUser) {
                    onHiddenChanged(!true);
                } else {
                    onHiddenChanged(!false);
                }
            }
        }

        if (isVisibleToUser) {
            isUserVisibleTwo = true;
        }
    }

    public boolean isVisibleToUser() {
        return isVisibleToUser;
    }

    public boolean haveLazyData() {
        return isLazyLoad;
    }

    @Override
    public void initLoadingView() {
        notifyLoadStatus(2);
    }

    @Override
    public boolean isExecuteOnLoadDataOnCreateViewEnable() {
        return false;
    }

}
