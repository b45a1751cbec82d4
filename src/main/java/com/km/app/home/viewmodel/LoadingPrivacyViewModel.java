package com.km.app.home.viewmodel;

import com.torlebex.qmsdk.base.repository.KMBaseViewModel;

import unnamed.AppContextHolder;
import unnamed.DeviceConfigStore;
import unnamed.SdkConfigRegistry;

/**
 * The privacy consent of the launch screen: whether the dialog must show, and recording the
 * consent once given.
 */
public class LoadingPrivacyViewModel extends KMBaseViewModel {
    public static final String STORE = "sdk-config";
    public static final String KEY_PRIVACY_TIPS = "PERMISSION_PRIVACY_TIPS";

    /**
     * The dialog shows until the user has agreed.
     */
    public boolean needShowPrivacyDialog() {
        return !DeviceConfigStore.getInstance().isPrivacyTipsShown(AppContextHolder.getContext());
    }

    /**
     * The user agreed: the consent is stored, so ads, device ids and the dialog follow it.
     */
    public void loadPrivacyState() {
        SdkConfigRegistry.getInstance().getStore(AppContextHolder.getContext(), STORE).putBoolean(KEY_PRIVACY_TIPS, true);
    }
}
