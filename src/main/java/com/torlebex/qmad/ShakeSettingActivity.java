/*
 * Edits one flag of the ad business config that turns the shake interaction off. initView loads
 * the stored flag into initialCloseShake and closeShake, and the switch listener updates only
 * closeShake, so nothing is written while the screen is open. onDestroy saves the flag and
 * refreshes the splash ad config only when the final value differs from the initial one. It then
 * reports an exposure event with the final value every time.
 */
package com.torlebex.qmad;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CompoundButton;

import com.torlebex.qmad.entity.AdBusinessConfig;
import com.torlebex.qmad.qmsdk.config.Position;
import com.torlebex.qmad2.R;
import com.torlebex.qmres.button.SwitchButton;
import com.torlebex.qmsdk.base.ui.BaseProjectActivity;

import java.util.HashMap;

import unnamed.AdConfigManager;
import unnamed.AdManager;
import unnamed.AdStatistics;

public class ShakeSettingActivity extends BaseProjectActivity {
    public static final String TAG = "ShakeSettingActivity";
    public static final String VALUE_ON = "1";
    public static final String VALUE_OFF = "0";
    /**
     * Snapshot taken when the view is built; onDestroy compares it with closeShake.
     */
    public boolean initialCloseShake;
    /**
     * Current switch state, changed only by the listener.
     */
    public boolean closeShake;

    public static void openShakeSetting(Context context) {
        if (context == null) {
            return;
        }
        Intent intent = new Intent(context, ShakeSettingActivity.class);
        context.startActivity(intent);
    }

    @Override
    public View createSuccessView() {
        View view = LayoutInflater.from(this).inflate(R.layout.activity_shake_setting, null);
        initView(view);
        return view;
    }

    @Override
    public String getTitleBarName() {
        return getString(R.string.shake_setting);
    }

    public final void initView(View view) {
        SwitchButton shakeButton = view.findViewById(R.id.sb_close_shake);
        initialCloseShake = loadCloseShake();
        closeShake = initialCloseShake;
        // Set before the listener is attached, so the initial value does not touch closeShake
        // again.
        shakeButton.setCheckedImmediately(initialCloseShake);
        shakeButton.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                closeShake = isChecked;
            }
        });
    }

    @Override
    public void initKMNightShadow() {
        //不需要设置
    }

    @Override
    public void inject() {

    }

    @Override
    public void onLoadData() {

    }

    @Override
    public boolean isActivityLoadingEnable() {
        return false;
    }

    public final boolean loadCloseShake() {
        //默认不关闭
        AdBusinessConfig businessConfig = AdManager.getBusinessConfig();
        // Without a business config the flag is treated as false, so the switch shows unchecked.
        if (businessConfig != null) {
            return businessConfig.isCloseShake();
        }
        return false;
    }

    public final void saveCloseShake(boolean closeShake) {
        AdBusinessConfig businessConfig = AdManager.getBusinessConfig();
        // Without a business config the save is skipped silently.
        if (businessConfig != null) {
            businessConfig.saveCloseShake(closeShake);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // For example, opening with false and toggling on and off again leaves the values equal,
        // so nothing is saved or refreshed.
        if (closeShake != initialCloseShake) {
            saveCloseShake(closeShake);
            AdConfigManager splashAdManager = AdManager.getConfigManager();
            if (splashAdManager != null) {
                splashAdManager.refreshAd(null, Position.SPLASH_AD);
            }

        }
        reportExposure();
    }

    public final void reportExposure() {
        HashMap<String, String> params = new HashMap<>();
        // Reports "1" when shake is turned off and "0" otherwise, whether or not the value
        // changed.
        params.put("status", closeShake ? VALUE_ON : VALUE_OFF);
        AdStatistics.reportEvent("shakesetting_#_#_expose", params);
    }
}
