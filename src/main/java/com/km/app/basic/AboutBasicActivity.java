/*
 * Shows a fixed explanation of the basic feature mode and a switch that turns the mode on.
 * createSuccessView inflates the layout, and findView wires the switch and builds the explanation
 * from four string resources. Divider lines separate the first three parts, and the second divider
 * and the parts on either side of it are set in bold. Turning the switch on calls enableBasicMode,
 * which clears privacy-related flags only when CommonMethod.isAdShowable() is true, then stores
 * the basic-mode flag and shows RebootAppDialog. The lifecycle overrides place NBS tracing calls
 * around each super call.
 */
package com.km.app.basic;

import android.app.Application;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.StyleSpan;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.lorvelix.MartialAgent;
import com.dalsavel.reader.base.ui.BaseAppActivity;
import com.dalsavel.reader.utils.CommonMethod;
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSTraceUnit;
import com.torlebex.qmres.button.SwitchButton;
import com.xk.qreader.R;

import unnamed.AppContextHolder;
import unnamed.DeviceConfigStore;
import unnamed.DeviceIdentity;
import unnamed.PageDividerColorSpan;
import unnamed.RebootAppDialog;
import unnamed.SdkConfigRegistry;

/**
 * 关于基本功能模式页面
 */
@NBSInstrumented
public class AboutBasicActivity extends BaseAppActivity {

    public TextView topTextView;
    public SwitchButton basicModeSwitch;
    public NBSTraceUnit traceUnit;

    @Override
    public boolean needInject() {
        return false;
    }

    @Override
    public View createSuccessView() {
        View rootView = LayoutInflater.from(this).inflate(R.layout.activity_about_basic, null);
        findView(rootView);
        initView();
        return rootView;
    }

    public final void findView(View rootView){
        topTextView = rootView.findViewById(R.id.tv_top);

        basicModeSwitch = rootView.findViewById(R.id.basic_mode_switch);
        // Only a change to checked does anything; turning the switch off again runs nothing, so
        // this page never clears the stored basic-mode flag.
        basicModeSwitch.setOnCheckedChangeListener((buttonView, isChecked) -> {
            if(isChecked){
                enableBasicMode();
            }
        });

        SpannableStringBuilder spannableString = new SpannableStringBuilder();
        spannableString.append(getResources().getString(R.string.about_basic_mode_tips_1));
        appendDividerLine(spannableString);//添加分割线

        // keyStart is taken after the first divider, so the bold span covers tips 2, the second
        // divider and tips 3, but not tips 1 or tips 4.
        int keyStart = spannableString.length();
        spannableString.append(getResources().getString(R.string.about_basic_mode_tips_2));
        appendDividerLine(spannableString);//添加分割线
        spannableString.append(getResources().getString(R.string.about_basic_mode_tips_3));//重点文字
        // SPAN_EXCLUSIVE_EXCLUSIVE keeps tips 4, which is appended right at the span's end, from
        // picking up the bold style.
        spannableString.setSpan(new StyleSpan(Typeface.BOLD), keyStart, spannableString.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableString.append(getResources().getString(R.string.about_basic_mode_tips_4));
        topTextView.setText(spannableString);

    }


    /***
     * 水平分割线
     * @param ssb
     */
    public final void appendDividerLine(SpannableStringBuilder ssb) {
        // The divider gets its own line: a newline, one space that carries the
        // PageDividerColorSpan, then another newline. If ssb is 10 characters long, the first
        // newline makes it 11, the span covers [11, 12), and the text that follows starts at 13.
        ssb.append("\n");
        int startPosition = ssb.length();
        ssb.append(" ");
        int endPosition = ssb.length();
        // getDimensionPixelOffset turns the dp_4 dimension into a whole number of pixels before it
        // is passed to the span.
        PageDividerColorSpan colorSpan = new PageDividerColorSpan(getResources().getDimensionPixelOffset(com.km.social.R.dimen.dp_4));
        ssb.setSpan(colorSpan, startPosition, endPosition, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        ssb.append("\n");
    }

    /**
     * enableBasicMode calls this only when CommonMethod.isAdShowable() is true; the four steps
     * touch separate stores and modules, and none depends on another's result.
     */
    public void resetPrivacyPermissions(){
        //重置隐私弹窗提示标记
        Application context = AppContextHolder.getApplication();
        SdkConfigRegistry.getInstance().getStore(context, "sdk-config").saveBoolean("PERMISSION_PRIVACY_TIPS", false);
        //关闭一键登录开关
        SdkConfigRegistry.getInstance().getOrCreate(context, "com.xk.qreader").saveString("KEY_ONE_CLICK_LOGIN_SWITCH", "0");
        //撤回隐私权限
        MartialAgent.recallPrivacyPermissions();
        //重置permissionKit权限
        DeviceIdentity.revokePrivacyPermission();
    }

    /**
     * The privacy reset is optional, but the basic-mode flag is set and the reboot dialog is shown
     * in every case, whether or not the reset ran.
     */
    public final void enableBasicMode(){
        if (CommonMethod.isAdShowable()) {
            resetPrivacyPermissions();
        }
        //开启基本功能模式开关
        DeviceConfigStore.getInstance().setBasicModel(true);
        //展示基本功能模式开启弹窗
        getDialogHelper().addAndShowDialog(RebootAppDialog.class);
    }



    @Override
    public String getTitleBarName() {
        // Besides returning the title, each call also turns off the title bar's custom typeface.
        getTitleBarView().setSupportTextTypeFace(false);
        return "关于基本功能模式";
    }

    public final void initView() {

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

    @Override
    public void onCreate(Bundle bundle) {
        // The start and end tracing calls enclose super.onCreate, so all the work done during
        // creation falls inside the trace.
        NBSTraceEngine.startTracing(getClass().getName());
        super.onCreate(bundle);
        NBSAppInstrumentation.activityCreateEndIns();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onRestart() {
        NBSAppInstrumentation.activityRestartBeginIns(getClass().getName());
        super.onRestart();
        NBSAppInstrumentation.activityRestartEndIns();
    }

    @Override
    public void onResume() {
        NBSAppInstrumentation.activityResumeBeginIns(getClass().getName());
        super.onResume();
        NBSAppInstrumentation.activityResumeEndIns();
    }

    @Override
    public void onStart() {
        // onStart and onStop report to the state monitor before calling super; onStop has no
        // matching end call.
        NBSApplicationStateMonitor.getInstance().activityStarted(getClass().getName());
        super.onStart();
        NBSAppInstrumentation.activityStartEndIns();
    }

    @Override
    public void onStop() {
        NBSApplicationStateMonitor.getInstance().activityStopped(getClass().getName());
        super.onStop();
    }

}
