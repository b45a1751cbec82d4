/*
 * Adds two things to phone verification: a check of whether the account's young mode matches the
 * current phone, and a way to turn young mode off by writing 0 to the device config.
 */
package com.torlebex.qmuser.viewmodel;

import unnamed.AccountInfo;
import unnamed.AppContextHolder;
import unnamed.DeviceConfigStore;
import unnamed.PreferenceStore2;

public class YoungModelExitViewModel extends VerifyPhoneViewModel {

    public PreferenceStore2 xkReaderLauncher;

    public YoungModelExitViewModel() {
        super();
        xkReaderLauncher = mViewModelManager.openPreferences(AppContextHolder.getContext(),"com.xk.qreader");
    }

    public boolean isYoungModeEnabled() {
        return AccountInfo.matchYoungMode("3",getCurrentPhone());
    }

    public void exitYoungMode() {
        DeviceConfigStore.getInstance().setYoungModel(AppContextHolder.getContext(), 0);
    }
}
