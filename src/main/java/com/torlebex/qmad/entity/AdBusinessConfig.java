package com.torlebex.qmad.entity;

import com.torlebex.qmad.AdSettingActivity;

import unnamed.AppContextHolder;
import unnamed.DeviceConfigStore;
import unnamed.PreferenceStore2;
import unnamed.PricesStoreHandler;
import unnamed.SettingsStore;

/**
 * The ad module's config (AdCommonConfig) with the user's ad settings: whether shaking the phone
 * opens an ad, the "no personalised ads" switch (the device's personalised ads setting, which the
 * ad networks read), the "no programmatic ads" switch, and the store of the positions' collected
 * prices. The settings are kept on the device.
 */
public class AdBusinessConfig extends AdCommonConfig {

    private static final String STORE_NAME = "ad-business-config";

    private static final String KEY_CLOSE_SHAKE = "KEY_CLOSE_SHAKE";

    private static final String KEY_PROGRAM_AD_SWITCH = "KEY_PROGRAM_AD_SWITCH";

    private final PricesStoreHandler pricesStoreHandler = new PricesStoreHandler();

    private PreferenceStore2 store() {
        return SettingsStore.getInstance().getStore(AppContextHolder.getContext(), STORE_NAME);
    }

    /**
     * Whether the user turned off opening an ad by shaking the phone (not by default).
     */
    public boolean isCloseShake() {
        return store().getBoolean(KEY_CLOSE_SHAKE, false);
    }

    public void saveCloseShake(boolean closeShake) {
        store().saveBoolean(KEY_CLOSE_SHAKE, closeShake);
    }

    /**
     * The "no personalised ads" switch: SWITCH_ON when the device's personalised ads are off.
     * fromServer is false when the settings screen asks.
     */
    public int getPersonalAdSwitchValue(boolean fromServer) {
        return DeviceConfigStore.getInstance().isPersonalizedAdOpen()
                ? AdSettingActivity.SWITCH_OFF : AdSettingActivity.SWITCH_ON;
    }

    public void savePersonAdSwitch(int value, boolean fromServer) {
        DeviceConfigStore.getInstance().setPersonalizedAdOpen(value != AdSettingActivity.SWITCH_ON);
    }

    /**
     * The "no programmatic ads" switch (SWITCH_OFF unless the user turned it on).
     */
    public int getProgramAdSwitchValue(boolean fromServer) {
        return store().getInt(KEY_PROGRAM_AD_SWITCH, AdSettingActivity.SWITCH_OFF);
    }

    public void saveProgramAdSwitch(int value, boolean fromServer) {
        store().saveInt(KEY_PROGRAM_AD_SWITCH, value);
    }

    public PricesStoreHandler getPricesStoreHandler() {
        return pricesStoreHandler;
    }
}
