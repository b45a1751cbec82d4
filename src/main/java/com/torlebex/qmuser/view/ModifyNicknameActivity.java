/*
 * Lets the user change their nickname: the screen fetches how many changes remain, caps the editor
 * at eleven characters with a live counter, validates the entry locally, asks the view model to
 * check it, and submits it after a confirm dialog. The confirm button calls sure(), which calls
 * viewModel.checkNickname; that result LiveData opens a RightsModifyConfirmDialog, whose right
 * button calls modifyNickname, and the submit LiveData closes the screen on success. The
 * allowed-change count sets uptNum, which a shared touch listener reads to block editing when it
 * is zero. Dialogs go through the KMDialogHelper from initDialog, and lifecycle callbacks are
 * wrapped in NBS instrumentation calls.
 */
package com.torlebex.qmuser.view;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.text.Editable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.text.style.UnderlineSpan;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;

import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSTraceUnit;
import com.torlebex.qmres.button.KMMainButton;
import com.torlebex.qmres.dialog.AbstractNormalDialog;
import com.torlebex.qmres.dialog.KMDialogHelper;
import com.torlebex.qmsdk.tools.SetToast;
import com.torlebex.qmuser.R;
import com.torlebex.qmuser.base.BaseUserActivity;
import com.torlebex.qmuser.model.response.AllowModifyCountResponse;
import com.torlebex.qmuser.model.response.CheckNicknameResponse;
import com.torlebex.qmuser.view.dialog.RightsModifyConfirmDialog;
import com.torlebex.qmuser.view.dialog.RightsStatusTipsDialog;
import com.torlebex.qmuser.viewmodel.ModifyNicknameViewModel;
import com.torlebex.qmutil.TextUtil;
import com.torlebex.qmutil.keyboard.InputKeyboardUtils;

import java.util.Locale;

import unnamed.AccountInfo;
import unnamed.AdManager2;
import unnamed.AppContextHolder;
import unnamed.ClickGuard;
import unnamed.RouteAnnotation;
import unnamed.StatisticsEventTracker;

/**
 * Modify nickname activity
 */
@NBSInstrumented
@RouteAnnotation(host = "user", path = "/modify-nickname")
public class ModifyNicknameActivity extends BaseUserActivity {

    /**
     * One limit shared by the text watcher's truncation, the "n/11" counter, the initial counter
     * and the final check in sure().
     */
    private static final int MAX_NICKNAME_LENGTH = 11;

    public NBSTraceUnit _nbs_trace;

    private ModifyNicknameViewModel viewModel;

    private EditText nameEditor;
    private TextView modifyTips;
    private TextView privacyTips;
    private TextView numTv;
    private View clearInputLayout, delBtn;
    private KMMainButton btnSure;

    /**
     * Remaining allowed nickname changes, parsed from the count response; it starts at 0, so until
     * that response arrives a touch on the input area opens the rights dialog instead of reaching
     * the editor.
     */
    private int uptNum = 0;
    private String uptNumDesc;
    private String dialogUptNumDesc;
    private String privilegeUrl;

    /**
     * Makes the input-box click event fire at most once per activity instance.
     */
    private boolean isShow = false;

    /**
     * Set by initDialog and read by the touch listener, the check-result observer and the back
     * key, so it must be assigned before any of those run.
     */
    private KMDialogHelper mDialogHelper;


    /**
     * Binds the layout's views and wires the confirm and clear actions; createSuccessView calls it
     * before initView, which relies on the fields set here.
     */
    private void findView(View view) {
        modifyTips = view.findViewById(R.id.modify_tips);
        privacyTips = view.findViewById(R.id.privacy_tips);
        numTv = view.findViewById(R.id.tv_num);

        String first = getResources().getString(R.string.setting_nickname_modify_tips);
        String second = getResources().getString(R.string.setting_info_modify_tips);
        SpannableStringBuilder builder = new SpannableStringBuilder();
        builder.append(first);
        int start = builder.length();
        builder.append(second);
        int end = builder.length();
        // Only the second string is colored and underlined; EXCLUSIVE_INCLUSIVE makes text
        // inserted at its end join the span, while text inserted before its start stays plain.
        builder.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.standard_font_fca000)), start, end, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
        builder.setSpan(new UnderlineSpan(), start, end, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
        privacyTips.setText(builder);

        nameEditor = view.findViewById(R.id.nick_name_editor);
        btnSure = view.findViewById(R.id.btn_sure);
        // Stays disabled until the text watcher sees an edit, so an untouched screen cannot
        // submit.
        btnSure.setEnabled(false);
        btnSure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                if (!ClickGuard.isFastClick()) {
                    sure();
                    InputKeyboardUtils.hideKeyboard(nameEditor);
                    StatisticsEventTracker.trackClick("nickname_middle_confirm_click");
                }
                NBSActionInstrumentation.onClickEventExit();
            }
        });
        clearInputLayout = view.findViewById(R.id.ll_clear_input);
        delBtn = view.findViewById(R.id.del_btn);
        // One listener serves both the delete icon and its surrounding layout; clearing the text
        // also runs the watcher, which enables the button and shows "0/11".
        View.OnClickListener onClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                nameEditor.setText("");
                clearInputLayout.setVisibility(View.GONE);
                NBSActionInstrumentation.onClickEventExit();
            }
        };
        delBtn.setOnClickListener(onClickListener);
        clearInputLayout.setOnClickListener(onClickListener);
    }

    @SuppressLint("ClickableViewAccessibility")
    private void initView() {
        // The editor gets the full stored nickname here, before the watcher is attached, so a
        // longer one is not cut in the editor; only the local copy used for cursor placement is
        // cut.
        String nickName = AccountInfo.getNickname();
        nameEditor.setText(nickName);
        // Example: a 14-character nickname leaves the counter blank and puts the cursor at
        // position 11; a 5-character one shows "5/11".
        if (nickName.length() > MAX_NICKNAME_LENGTH) {
            nickName = nickName.substring(0, MAX_NICKNAME_LENGTH);
            numTv.setText("");
        } else {
            numTv.setText(String.format(Locale.US, "%d/%d", nickName.length(), MAX_NICKNAME_LENGTH));
        }
        final String finalNickName = nickName;
        // Posting defers the cursor move until the editor has handled the new text; any exception
        // from setSelection is swallowed.
        nameEditor.post(new Runnable() {
            @Override
            public void run() {
                try {
                    nameEditor.setSelection(finalNickName.length());
                } catch (Exception e) {
                }
            }
        });
        nameEditor.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                clearInputLayout.setVisibility(TextUtil.isEmpty(s) ? View.GONE : View.VISIBLE);
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Enables the button on every edit, including one that sets the text back to the
                // current nickname; sure() rejects that case instead.
                btnSure.setEnabled(true);
                String nickName = TextUtil.replaceNullString(s.toString(), "");
                int length = nickName.length();
                // Pasting 14 characters truncates to 11, shows a toast and shows "11/11"; the
                // nested setText re-enters this method with exactly 11 characters, so it does not
                // truncate again.
                if (nickName.length() > MAX_NICKNAME_LENGTH) {
                    SetToast.setToastStrShort(AppContextHolder.getContext(), "\u6700\u591a\u53ef\u8f93\u516511\u4e2a\u5b57");
                    nickName = nickName.substring(0, MAX_NICKNAME_LENGTH);
                    nameEditor.setText(nickName);
                    nameEditor.setSelection(MAX_NICKNAME_LENGTH);
                    length = MAX_NICKNAME_LENGTH;
                }
                numTv.setText(String.format(Locale.US, "%d/%d", length, MAX_NICKNAME_LENGTH));
            }
        });

        // Shared by the editor, counter, delete icon and clear layout, so every way into the input
        // area goes through the same gate; returning true consumes the touch and the editor never
        // gets focus.
        View.OnTouchListener touchListener = new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    // A non-empty nickname in the view model is shown as a toast and the touch is
                    // consumed, so editing stays blocked while it is set.
                    if (TextUtil.isNotEmpty(viewModel.getNickname())) {
                        SetToast.setToastStrShort(getApplicationContext(), viewModel.getNickname());
                        return true;
                    }
                    if (!isShow) {
                        StatisticsEventTracker.trackClick("nickname_middle_inputbox_click");
                        isShow = true;
                    }
                    // A fast repeat is let through to the view, so it skips the dialog check
                    // below.
                    if (ClickGuard.isFastClick()) {
                        return false;
                    }
                    if (uptNum == 0) {
                        // The isDialogShow check prevents stacking a second rights dialog on
                        // repeated taps.
                        if (!mDialogHelper.isDialogShow(RightsStatusTipsDialog.class)) {
                            mDialogHelper.addDialog(RightsStatusTipsDialog.class);
                            RightsStatusTipsDialog dialog = mDialogHelper.getDialog(RightsStatusTipsDialog.class);
                            if (dialog != null) {
                                dialog.setArguments("NICKNAME_RIGHT_OVER", privilegeUrl);
                                dialog.showDialog();
                            }
                        }
                        return true;
                    }
                }
                return false;
            }
        };
        nameEditor.setOnTouchListener(touchListener);
        numTv.setOnTouchListener(touchListener);
        delBtn.setOnTouchListener(touchListener);
        clearInputLayout.setOnTouchListener(touchListener);
    }

    @Override
    public String getTitleBarName() {
        // Fixed title text shown in the title bar.
        return "修改昵称";
    }

    @Override
    public void onLoadData() {
        StatisticsEventTracker.trackClick("nickname_#_#_show");
        // Its response arrives through getAllowModifyCountLiveData, observed in inject().
        viewModel.loadAllowModifyCount();
    }

    @Override
    public View createSuccessView() {
        View view = LayoutInflater.from(this).inflate(R.layout.modify_nickname_activity_layout, null);
        findView(view);
        initView();
        return view;
    }

    @Override
    public void inject() {
        viewModel = new ViewModelProvider(this).get(ModifyNicknameViewModel.class);
        // Finishes the screen only on a true result; either way it reports load status 2, the same
        // value the other observers report after handling.
        viewModel.getSubmitLiveData().observe(this, new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean aBoolean) {
                if (aBoolean) {
                    InputKeyboardUtils.hideKeyboard(nameEditor);
                    finish();
                }
                notifyLoadStatus(2);
            }
        });

        viewModel.getCheckResultLiveData().observe(this, new Observer<CheckNicknameResponse>() {
            @Override
            public void onChanged(@Nullable CheckNicknameResponse responseBody) {
                if (responseBody == null) {
                    return;
                }
                // Reads the editor again instead of reusing the text sure() checked; the captured
                // value is what the right button submits.
                final String nickName = nameEditor.getText().toString()
                        .trim();
                mDialogHelper.addDialog(RightsModifyConfirmDialog.class);
                final RightsModifyConfirmDialog dialog = mDialogHelper.getDialog(RightsModifyConfirmDialog.class);
                if (dialog != null) {
                    dialog.setArguments("MODIFY_NICKNAME", dialogUptNumDesc, nickName);
                    dialog.showDialog();
                    dialog.setOnClickListener(new AbstractNormalDialog.OnClickListener() {
                        @Override
                        public void onLeftClick(View view) {
                            dialog.dismissDialog();
                            StatisticsEventTracker.trackClick("nickname_confirm_later_click");
                        }

                        @Override
                        public void onRightClick(View view) {
                            // Status 1 is reported once the modify request is sent; the submit
                            // observer later reports 2.
                            viewModel.modifyNickname(nickName);
                            notifyLoadStatus(1);
                            dialog.dismissDialog();
                            StatisticsEventTracker.trackClick("nickname_confirm_confirm_click");
                        }
                    });
                }
            }
        });

        viewModel.getAllowModifyCountLiveData().observe(this, new Observer<AllowModifyCountResponse>() {
            @Override
            public void onChanged(@Nullable AllowModifyCountResponse allowModifyCountResponse) {
                // Disabled on every count response, so the user must edit the text again before
                // submitting.
                btnSure.setEnabled(false);
                if (allowModifyCountResponse != null && allowModifyCountResponse.getData() != null) {
                    AllowModifyCountResponse.AllowModifyCountData allowCountData = allowModifyCountResponse.getData();
                    // This local shadows the field, so the field is set through the qualified name
                    // below; a non-numeric value such as "abc" becomes 0, which blocks editing.
                    int uptNum;
                    try {
                        uptNum = Integer.parseInt(allowCountData.getUpt_num());
                    } catch (NumberFormatException e) {
                        e.printStackTrace();
                        uptNum = 0;
                    }
                    ModifyNicknameActivity.this.uptNum = uptNum;
                    if (ModifyNicknameActivity.this.uptNum == 0) {
                        btnSure.setEnabled(false);
                    }
                    uptNumDesc = allowCountData.getUpt_num_desc();
                    dialogUptNumDesc = allowCountData.getDialog_upt_num_desc();
                    privilegeUrl = allowCountData.getLevel_privilege_desc_jump_url();
                    modifyTips.setText(uptNumDesc);
                    // Replaced on each count response; the click reads privilegeUrl when it
                    // happens, so it always uses the latest value and does nothing while it is
                    // empty.
                    privacyTips.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            NBSActionInstrumentation.onClickEventEnter(v, this);
                            if (!ClickGuard.isFastClick() && TextUtil.isNotEmpty(privilegeUrl)) {
                                AdManager2.getHomeService().handUri(ModifyNicknameActivity.this, privilegeUrl);
                                StatisticsEventTracker.trackClick("nickname_top_levelrights_click");
                            }
                            NBSActionInstrumentation.onClickEventExit();
                        }
                    });
                }
                notifyLoadStatus(2);
            }
        });

        viewModel.getKMToastLiveData().observe(this, new Observer<String>() {
            @Override
            public void onChanged(@Nullable String s) {
                SetToast.setToastStrShort(ModifyNicknameActivity.this, s);
                notifyLoadStatus(2);
            }
        });
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back closes the topmost dialog first, and only leaves the screen when no dialog is
        // showing.
        if (keyCode == KeyEvent.KEYCODE_BACK && mDialogHelper.isDialogShow()) {
            mDialogHelper.dismissLastShowDialog();
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    @Override
    public void initDialog(KMDialogHelper mDialogHelper) {
        super.initDialog(mDialogHelper);
        this.mDialogHelper = mDialogHelper;
    }

    /**
     * Local checks run in order: empty, unchanged from the stored nickname, over 11 characters,
     * special characters; the first failure shows a toast and stops. Trimming happens first, so "
     * abc " is checked and sent as "abc".
     */
    public void sure() {
        // The button's click already passed the fast-click guard; asking it again in the same tap
        // would always answer "fast" (one shared window), so only the editor is checked here.
        if (nameEditor == null) {
            return;
        }
        String nickName = nameEditor.getText().toString().trim();
        if (TextUtil.isEmpty(nickName)) {
            SetToast.setToastStrShort(AppContextHolder.getContext(), "\u6635\u79f0\u4e0d\u80fd\u4e3a\u7a7a");
            return;
        }
        String oldNickName = AccountInfo.getNickname();
        if (nickName.equals(oldNickName)) {
            SetToast.setToastStrShort(AppContextHolder.getContext(), "\u65b0\u6635\u79f0\u4e0d\u80fd\u548c\u65e7\u6635\u79f0\u4e00\u6837");
            return;
        }
        if (nickName.length() > MAX_NICKNAME_LENGTH) {
            SetToast.setToastStrShort(AppContextHolder.getContext(), "\u6700\u591a\u53ef\u8f93\u516511\u4e2a\u5b57");
            return;
        }

        if (TextUtil.isNickNameSpecialChar(nickName)) {
            SetToast.setToastStrShort(AppContextHolder.getContext(), "\u6635\u79f0\u5305\u542b\u7279\u6b8a\u5b57\u7b26\uff0c\u65e0\u6cd5\u63d0\u4ea4");
            return;
        }
        // Only starts the server check; the confirm dialog and the actual change follow from the
        // check-result observer in inject().
        viewModel.checkNickname(nickName);
    }

    @Override
    public void onCreate(Bundle bundle) {
        // Each lifecycle override brackets the super call with NBS begin/end markers so the
        // instrumentation can time that phase of this activity.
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
    public void onResume() {
        NBSAppInstrumentation.activityResumeBeginIns(getClass().getName());
        super.onResume();
        NBSAppInstrumentation.activityResumeEndIns();
    }

    @Override
    public void onStart() {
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
