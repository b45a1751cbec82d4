/*
 * Runs the privacy settings screen, with four rows for the camera, storage, phone-state and
 * calendar permissions and two switches for personalised ads and personalised books. Each
 * permission label shows open or go-to-set, and it is refreshed in onLoadData and again in every
 * onResume, so changes made in system settings appear on return. Each row opens the permission
 * settings screen. The book switch's starting value is recorded in findView and compared in
 * onStop, which posts a sticky RestartBookStoreServiceEvent only when it differs. The lifecycle
 * overrides call instrumentation hooks around the superclass calls.
 */
package com.torlebex.qmuser.view;

import android.Manifest;
import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSTraceUnit;
import com.torlebex.qmres.button.SwitchButton;
import com.torlebex.qmsdk.tools.SetToast;
import com.torlebex.qmservice.bookstore.event.RestartBookStoreServiceEvent;
import com.torlebex.qmuser.R;
import com.torlebex.qmuser.base.BaseUserActivity;

import unnamed.AdManager2;
import unnamed.AppContextHolder;
import unnamed.DeviceConfigStore;
import unnamed.HttpCacheProvider;
import unnamed.PermissionUtil;
import unnamed.StatisticsEventTracker;

@NBSInstrumented
public class PrivacySettingActivity extends BaseUserActivity {
    /**
     * Trace unit field for the instrumentation; no code in this class reads it.
     */
    public NBSTraceUnit _nbs_trace;
    public TextView privacySettingPhoneTv;
    public TextView privacySettingStoreTv;
    public TextView privacySettingCameraText;
    public TextView privacySettingCalendarTv;

    private SwitchButton adPrivacyButton;
    private SwitchButton bookPrivacyButton;

    /**
     * Book-personalisation state captured once when the view is built, used by onStop to detect a
     * net change.
     */
    private boolean oldPersonalizedSwitchState;


    @Override
    public void onResume() {
        NBSAppInstrumentation.activityResumeBeginIns(getClass().getName());

        super.onResume();
        // Re-checks permissions because the user may have changed them in system settings while
        // away from this screen.
        checkStatus();
        NBSAppInstrumentation.activityResumeEndIns();
    }

    @Override
    public void onStop() {
        NBSApplicationStateMonitor.getInstance().activityStopped(getClass().getName());

        super.onStop();
        // Compares against the value captured at creation, so toggling off and back on leaves the
        // states equal and posts nothing. The event is sticky, so a subscriber that registers
        // later still receives it.
        if (oldPersonalizedSwitchState != DeviceConfigStore.getInstance().isPersonalizedBookOpen()) {
            RestartBookStoreServiceEvent.postSticky(RestartBookStoreServiceEvent.EVENT_CODE, null);
        }
    }

    @Override
    public void onCreate(Bundle bundle) {
        NBSTraceEngine.startTracing(getClass().getName());
        super.onCreate(bundle);
        NBSAppInstrumentation.activityCreateEndIns();
    }

    @Override
    public void onRestart() {
        NBSAppInstrumentation.activityRestartBeginIns(getClass().getName());
        super.onRestart();
        NBSAppInstrumentation.activityRestartEndIns();
    }

    @Override
    public void onStart() {
        NBSApplicationStateMonitor.getInstance().activityStarted(getClass().getName());
        super.onStart();
        NBSAppInstrumentation.activityStartEndIns();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean isActivityLoadingEnable() {
        return false;
    }

    @Override
    public void inject() {

    }

    @Override
    public String getTitleBarName() {
        return getResources().getString(R.string.setting_privacy_setting);
    }

    /**
     * Only binds views here; the permission labels are filled in by onLoadData through
     * checkStatus.
     */
    @Override
    public View createSuccessView() {
        View view = LayoutInflater.from(this).inflate(R.layout.activity_privacy_setting, null);
        findView(view);
        return view;
    }

    @Override
    public void onLoadData() {
        checkStatus();
    }

    /**
     * Each of the four permissions maps independently to the open text if granted and to the
     * go-to-set text otherwise.
     */
    private void checkStatus() {
        if (PermissionUtil.hasPermission(this, Manifest.permission.CAMERA)) {
            privacySettingCameraText.setText(R.string.setting_push_open);
        } else {
            privacySettingCameraText.setText(R.string.bookstore_go_to_set);
        }
        if (PermissionUtil.hasPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE)) {
            privacySettingStoreTv.setText(R.string.setting_push_open);
        } else {
            privacySettingStoreTv.setText(R.string.bookstore_go_to_set);
        }
        if (PermissionUtil.hasPermission(this, Manifest.permission.READ_PHONE_STATE)) {
            privacySettingPhoneTv.setText(R.string.setting_push_open);
        } else {
            privacySettingPhoneTv.setText(R.string.bookstore_go_to_set);
        }
        if (PermissionUtil.hasPermission(this, Manifest.permission.WRITE_CALENDAR)) {
            privacySettingCalendarTv.setText(R.string.setting_push_open);
        } else {
            privacySettingCalendarTv.setText(R.string.bookstore_go_to_set);
        }
    }

    private void findView(View view) {
        privacySettingPhoneTv = view.findViewById(R.id.privacy_setting_phone_tv);
        privacySettingStoreTv = view.findViewById(R.id.privacy_setting_store_tv);
        privacySettingCameraText = view.findViewById(R.id.privacy_setting_camera_text);
        privacySettingCalendarTv = view.findViewById(R.id.privacy_setting_calendar_tv);
        adPrivacyButton = view.findViewById(R.id.privacy_setting_ad_switch);
        // Initial switch states come from DeviceConfigStore so the screen shows the saved
        // preferences.
        adPrivacyButton.setCheckedImmediately(DeviceConfigStore.getInstance().isPersonalizedAdOpen());
        bookPrivacyButton = view.findViewById(R.id.privacy_setting_book_switch);
        oldPersonalizedSwitchState = DeviceConfigStore.getInstance().isPersonalizedBookOpen();
        bookPrivacyButton.setCheckedImmediately(oldPersonalizedSwitchState);

        // One shared listener serves all four rows, so each opens the same permission settings
        // screen, with null as the first argument.
        View.OnClickListener listener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                PermissionUtil.openPermissionSettings(null, PrivacySettingActivity.this);
                NBSActionInstrumentation.onClickEventExit();
            }
        };
        view.findViewById(R.id.privacy_setting_phone).setOnClickListener(listener);
        view.findViewById(R.id.privacy_setting_store).setOnClickListener(listener);
        view.findViewById(R.id.privacy_setting_camera).setOnClickListener(listener);
        view.findViewById(R.id.privacy_setting_calendar).setOnClickListener(listener);

        adPrivacyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                // The switch's checked state is sent to AdManager2 first and then saved in
                // DeviceConfigStore, with a centred tip toast in between.
                boolean isChecked = adPrivacyButton.isChecked();
                AdManager2.getInstance().closeAdPersonalData(isChecked);
                SetToast.setNewToastIntShort(PrivacySettingActivity.this, getString(R.string.setting_personalized_tips), Gravity.CENTER);
                DeviceConfigStore.getInstance().setPersonalizedAdOpen(isChecked);
                NBSActionInstrumentation.onClickEventExit();
            }
        });

        bookPrivacyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                boolean isChecked = bookPrivacyButton.isChecked();
                // Saves the new book preference, then clears the HTTP cache for the application
                // context so responses cached under the old setting are dropped. The click is
                // tracked with an open or close event key.
                DeviceConfigStore.getInstance().setPersonalizedBookOpen(isChecked);
                HttpCacheProvider.getInstance().getHttpCache(AppContextHolder.getContext()).clear();
                StatisticsEventTracker.trackClick(isChecked? "privacysettings_bookprivacy_#_open" :"privacysettings_bookprivacy_#_close");
                SetToast.setNewToastIntShort(v.getContext(), "您已操作成功", Gravity.CENTER);
                NBSActionInstrumentation.onClickEventExit();
            }
        });

    }

}
