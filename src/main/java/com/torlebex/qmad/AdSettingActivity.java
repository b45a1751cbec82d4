/*
 * Shows the ad preference screen with two opt-out switches, one for personalised ads and one for
 * programmatic ads, plus three explanation texts fetched from the server. inject calls
 * loadSwitchValues, which fills personalSwitch and programSwitch and their saved copies, and
 * initView reads these fields to set the switch positions. onLoadData then requests the texts.
 * Each toggle is stored at once through the business config and reported as a statistics event.
 * The saved fields keep the values last applied: in onStop, any difference triggers a splash ad
 * refresh, and the saved copies catch up. When AdSwitchUtil.isAdOpen() is false, loading, saving
 * and refreshing all return early.
 */
package com.torlebex.qmad;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.torlebex.qmad.entity.AdSettingDescEntity;
import com.torlebex.qmad.qmsdk.config.Position;
import com.torlebex.qmad.qmsdk.model.AdBaseResponse;
import com.torlebex.qmad.qmsdk.model.FreeAdApi;
import com.torlebex.qmad2.R;
import com.torlebex.qmres.button.SwitchButton;
import com.torlebex.qmres.dialog.AbstractNormalDialog;
import com.torlebex.qmres.emptyview.KMMainEmptyDataView;
import com.torlebex.qmres.loading.LoadingViewManager;
import com.torlebex.qmsdk.base.ui.BaseProjectActivity;
import com.torlebex.qmsdk.tools.LogCat;
import com.torlebex.qmsdk.tools.SetToast;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import java.util.HashMap;

import unnamed.AdManager;
import unnamed.AdStatistics;
import unnamed.AdSwitchUtil;
import unnamed.AppContextHolder;
import unnamed.ClickUtil;
import unnamed.HttpClientProvider;
import unnamed.ProgramCloseConfirmDialog;
import unnamed.ApiServiceFactory;

public class AdSettingActivity extends BaseProjectActivity {

    public static final String TAG = "AdSettingActivity";

    public static final int SWITCH_ON = 1;

    public static final int SWITCH_OFF = 2;

    /**
     * Holds SWITCH_ON or SWITCH_OFF (1 or 2), not a boolean; it stays SWITCH_OFF unless
     * loadSwitchValues or a toggle changes it.
     */
    public int personalSwitch = SWITCH_OFF;

    /**
     * Value in force at the last load or refresh; applySwitchChanges compares it with
     * personalSwitch to decide whether a refresh is needed.
     */
    public int savedPersonalSwitch = SWITCH_OFF;

    public TextView personalDesc;

    public TextView programDesc;

    public int programSwitch = SWITCH_OFF;

    public int savedProgramSwitch = SWITCH_OFF;

    public TextView whyDesc;

    /**
     * Set in onSubscribe of each loadAdSettings call, so a retry overwrites it and onDestroy
     * disposes only the latest request.
     */
    public Disposable disposable;

    /**
     * A null context is ignored instead of throwing.
     */
    public static void openAdSettings(Context context) {

        if (context == null) {
            return;
        }
        Intent intent = new Intent(context, AdSettingActivity.class);
        context.startActivity(intent);
    }

    /**
     * 弹出框
     */
    public final void showProgramConfirmDialog(final SwitchButton button) {
        // The dialog is shown before its listener is attached, and the switch is not flipped here.
        // Only the right button turns the switch on and saves it; the left button only dismisses
        // the dialog, so the switch stays off.
        getDialogHelper().addAndShowDialog(ProgramCloseConfirmDialog.class);
        final ProgramCloseConfirmDialog dialog = getDialogHelper().getDialog(ProgramCloseConfirmDialog.class);
        if (dialog != null) {
            dialog.setOnClickListener(new AbstractNormalDialog.OnClickListener() {
                @Override
                public void onLeftClick(View view) {
                    dialog.dismissDialog();
                }

                @Override
                public void onRightClick(View view) {
                    programSwitch = SWITCH_ON;
                    button.setCheckedImmediately(true);
                    dialog.dismissDialog();
                    SetToast.setToastStrShort(view.getContext(), "已打开\"不看程序化广告\"开关,杀进程重启后生效");
                    saveProgramSwitch();
                }
            });
        }
    }


    /**
     * Refreshes only when a switch differs from its saved value. For example, turning personal on
     * and then off again before onStop leaves 2 == 2, so no refresh happens.
     */
    public final void applySwitchChanges(){
        if(!AdSwitchUtil.isAdOpen()) {
            return;
        }

        if (personalSwitch != savedPersonalSwitch
                || programSwitch != savedProgramSwitch) {
            AdManager.getConfigManager()
                    .refreshAd(null, Position.SPLASH_AD);
            savedPersonalSwitch = personalSwitch;
            savedProgramSwitch = programSwitch;
        }
    }

    @Override
    public View createSuccessView() {
        View view = LayoutInflater.from(this).inflate(R.layout.activity_ad_setting, null);
        initView(view);
        return view;
    }

    @Override
    public String getTitleBarName() {
        return getString(R.string.ad_setting);
    }

    public final void initView(View view) {
        whyDesc = view.findViewById(R.id.tv_why_desc);
        personalDesc = view.findViewById(R.id.tv_personal_desc);
        programDesc = view.findViewById(R.id.tv_program_desc);

        SwitchButton personalButton = view.findViewById(R.id.sb_personal);
        final SwitchButton programButton = view.findViewById(R.id.sb_program);
        // The initial state is set before the listener is attached, so the listener cannot fire
        // for it and the loaded value is not saved or reported again.
        personalButton.setCheckedImmediately(personalSwitch == SWITCH_ON);
        personalButton.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // The literals 1 and 2 equal SWITCH_ON and SWITCH_OFF.
                personalSwitch = isChecked ? 1 : 2;
                if (isChecked) {
                    SetToast.setToastStrShort(buttonView.getContext(), "已打开\"不看个性化广告\"开关,杀进程重启后生效");
                }

                // Every change is saved and reported in both directions; the toast is shown only
                // when the switch is turned on.
                savePersonalSwitch();
            }
        });

        // 程序化广告开关本身不可点击，由外层布局处理点击
        programButton.setClickable(false);
        // The button itself takes no clicks, so only the surrounding fl_sb_program layout decides
        // the state and the confirmation dialog cannot be bypassed.
        programButton.setCheckedImmediately(programSwitch == SWITCH_ON);
        view.findViewById(R.id.fl_sb_program).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Repeated fast clicks are dropped, so two dialogs cannot open.
                if (ClickUtil.isViewFastClick(v)) {
                    return;
                }

                // Turning the switch on needs confirmation through the dialog, while turning it
                // off applies and saves immediately.
                if (programSwitch == SWITCH_OFF) {
                    showProgramConfirmDialog(programButton);
                } else {
                    programSwitch = SWITCH_OFF;
                    programButton.setCheckedImmediately(false);
                    saveProgramSwitch();
                }
            }
        });
    }

    @Override
    public void inject() {
        loadSwitchValues();
    }

    @Override
    public boolean isActivityLoadingEnable() {
        return true;
    }

    @Override
    public void initKMNightShadow() {
        // 不需要设置
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if(disposable != null) {
            disposable.dispose();
        }
    }

    @Override
    public void onLoadData() {
        // The status is set to 1 before each request; the observer later moves it to 2 or 6.
        notifyLoadStatus(1);
        loadAdSettings();
    }

    @Override
    public void onStop() {
        super.onStop();
        //页面停止时判断是否刷新广告
        applySwitchChanges();
    }

    @Override
    public void setEmptyViewListener(KMMainEmptyDataView defaultDataView) {
        // Tapping the empty view retries the request with the same parameters.
        defaultDataView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadAdSettings();
            }
        });
    }

    @Override
    public void setExitSwichLayout() {
        if (LoadingViewManager.hasLoadingView()) {
            LoadingViewManager.removeLoadingView();
        } else if (getDialogHelper().isDialogShow()) {
            getDialogHelper().dismissAllDialog();
        } else {
            finish();
        }
    }

    public final void loadAdSettings() {
        HashMap<String, String> params = new HashMap<>();
        // Each flag "1" asks for one description; the three texts fill whyDesc, personalDesc and
        // programDesc.
        params.put("is_ad_program", "1");
        params.put("is_ad_personal", "1");
        params.put("is_ad_why", "1");
        HttpClientProvider.getInstance().applySchedulers(ApiServiceFactory.getInstance().create(FreeAdApi.class).getAdSettingDes(params)).subscribe(new Observer<AdBaseResponse<AdSettingDescEntity>>() {

            // Set when onNext receives no data, so that onComplete does not overwrite the status 6
            // with 2.
            private boolean emptyData;

            @Override
            public void onSubscribe(Disposable d) {
                disposable = d;
            }

            @Override
            public void onNext(AdBaseResponse<AdSettingDescEntity> adSettingDescEntity) {
                // Status 2 is set before the data is checked, and the empty branch then replaces
                // it with 6.
                notifyLoadStatus(2);
                if (adSettingDescEntity != null && adSettingDescEntity.getData() != null) {
                    whyDesc.setText(adSettingDescEntity.getData().getAdWhyDesc());
                    personalDesc.setText(adSettingDescEntity.getData().getAdPersonalDesc());
                    programDesc.setText(adSettingDescEntity.getData().getAdProgramDesc());
                } else {
                    //数据为空
                    emptyData = true;
                    notifyLoadStatus(6);
                }
            }

            // A failed request ends with the same status, 6, as an empty response.
            @Override
            public void onError(Throwable e) {
                //请求失败
                notifyLoadStatus(6);
            }

            @Override
            public void onComplete() {
                if (!emptyData) {
                    notifyLoadStatus(2);
                }
            }
        });
    }

    /**
     * 加载开关状态
     */
    public final void loadSwitchValues() {
        // When ads are off, the fields keep their SWITCH_OFF defaults and initView shows both
        // switches unchecked.
        if(!AdSwitchUtil.isAdOpen()) {
            return;
        }

        personalSwitch = AdManager.getBusinessConfig()
                .getPersonalAdSwitchValue(false);
        // The saved copy starts equal to the loaded value, so onStop refreshes nothing unless the
        // user changes the switch.
        savedPersonalSwitch = personalSwitch;
        if (AppContextHolder.isDebug()) {
            LogCat.d(TAG, "不看个性化广告" + personalSwitch);
        }

        programSwitch = AdManager.getBusinessConfig()
                .getProgramAdSwitchValue(false);
        savedProgramSwitch = programSwitch;
        if (AppContextHolder.isDebug()) {
            LogCat.d(TAG, "不看程序化广告" + programSwitch);
        }

    }

    /**
     * 保存开关状态
     */
    public final void savePersonalSwitch() {
        if(!AdSwitchUtil.isAdOpen()) {
            return;
        }

        // The stored value is 1 or 2, while the statistics event below maps it to "1" or "0".
        AdManager.getBusinessConfig().savePersonAdSwitch(personalSwitch,false);

        HashMap<String,String> params = new HashMap<>();
        params.put("switch", personalSwitch == SWITCH_ON ? "1" : "0");
        AdStatistics.reportEvent("my_adrecommendation_#_result", params);
    }

    /**
     * Mirrors savePersonalSwitch for programmatic ads and is reached both from the dialog's right
     * button and from the switch-off click.
     */
    public final void saveProgramSwitch() {
        if(!AdSwitchUtil.isAdOpen()) {
            return;
        }

        AdManager.getBusinessConfig().saveProgramAdSwitch(programSwitch,false);

        HashMap<String,String> params = new HashMap<>();
        params.put("switch", programSwitch == SWITCH_ON ? "1" : "0");
        AdStatistics.reportEvent("my_programmaticadv_#_result", params);
    }
}
