/*
 * Checks for an update package file and exposes the outcome to the update activity through two
 * LiveData fields. download subscribes to the checker's Observable after the view model manager
 * applies its schedulers. Each emitted Boolean goes to fileReady, and a failure's message goes to
 * errorMessage.
 */
package com.km.app.update;

import androidx.lifecycle.MutableLiveData;

import com.torlebex.qmsdk.base.repository.KMBaseViewModel;

import unnamed.LocalFileChecker;
import unnamed.SimpleObserver;

public class UpdateVersionViewModel extends KMBaseViewModel {
    public MutableLiveData<Boolean> fileReady = new MutableLiveData<>();
    public MutableLiveData<String> errorMessage = new MutableLiveData<>();
    public LocalFileChecker updateModel;

    public UpdateVersionViewModel() {
        updateModel = new LocalFileChecker();
        // Registers the checker with the base view model alongside creating it.
        addModel(updateModel);
    }

    public void download(String fileName, String url) {
        super.mViewModelManager.applySchedulers(updateModel.checkResourceExists(fileName, url)).subscribe(new SimpleObserver<Boolean>() {

            @Override
            public void onError(Throwable throwable) {
                super.onError(throwable);
                // The parent's error handling runs first, then the message is published for the
                // activity to show as a toast.
                errorMessage.setValue(throwable.getMessage());
            }

            @Override
            public void doOnNext(Boolean fileReady) {
                UpdateVersionViewModel.this.fileReady.setValue(fileReady);
            }

        });
    }

    public MutableLiveData<Boolean> getFileReady() {
        return fileReady;
    }

    public MutableLiveData<String> getErrorMessage() {
        return errorMessage;
    }

}
