/*
 * Runs a two-step nickname change: the user types a name, the name is checked through
 * ModifyNicknameViewModel, and a confirmation step shows it before it is handed to the caller's
 * ModifyListener. The field state drives the flow. In state 1, sure() validates the input and
 * starts the check, and the LiveData observer registered in the constructor moves to state 2 when
 * a non-null response arrives. In state 2, sure() calls modify and closes the dialog. nextTime()
 * steps back from 2 to 1 or closes from 1, dismissDialog always resets to 1, and setPromptContent
 * re-renders title, subtitle, tips and editor visibility for the current state.
 */
package com.torlebex.qmuser.view.dialog;

import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.text.Editable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextWatcher;
import android.text.style.StyleSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.ColorRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;

import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.torlebex.qmres.dialog.AbstractCustomDialog;
import com.torlebex.qmsdk.tools.SetToast;
import com.torlebex.qmuser.R;
import com.torlebex.qmuser.model.response.CheckNicknameResponse;
import com.torlebex.qmuser.viewmodel.ModifyNicknameViewModel;
import com.torlebex.qmutil.TextUtil;
import com.torlebex.qmutil.keyboard.InputKeyboardUtils;

import unnamed.AccountInfo;
import unnamed.AppContextHolder;
import unnamed.ClickGuard;
import unnamed.NicknameModifyCallback;
import unnamed.PreferenceStore2;
import unnamed.SdkConfigRegistry;
import unnamed.StatisticsEventTracker;

/**
 * 修改昵称弹窗
 */
@NBSInstrumented
public class ModifyNickNameDialog extends AbstractCustomDialog implements View.OnClickListener {

    public View dialogRootLayout;
    public View mDialogView;
    public View contentLayout;
    public View clearInputLayout;
    public View nameEditorLayout;
    public TextView titleTv;
    public TextView nextTimeTv;
    public TextView contentTv;
    public TextView modifyTips;
    public TextView modifyTips2;
    public EditText nameEditor;
    public RelativeLayout sure;
    public ProgressBar progressBar;
    public View mBg;
    /**
     * 当前弹窗状态，1：表示输入状态，2：表示确认状态
     */
    private int state = 1;
    /**
     * Notified at the end of every dismissDialog call, after the state reset and the keyboard
     * hide.
     */
    private NicknameModifyCallback dismissListener;
    /**
     * Created only when the dialog is built on a FragmentActivity. Otherwise it stays null and the
     * check step in sure() does nothing.
     */
    private ModifyNicknameViewModel viewModel;
    private ModifyListener modifyListener;
    private Context ctx;

    public interface ModifyListener {

        void modify(@NonNull String s);
    }

    /**
     * Tip shown in the input step; dialogUptNumDesc is the tip for the confirmation step. Both
     * come from setTipsContent and should be set before initView renders state 1.
     */
    private String uptNumDesc;
    private String dialogUptNumDesc;

    public ModifyNickNameDialog(Activity context) {
        super(context);
        ctx = context;
        // The ViewModel is scoped to the activity, so it is shared with anything else in that
        // activity that asks for the same class. The observer is tied to the activity's lifecycle,
        // not the dialog's.
        if (context instanceof FragmentActivity) {
            viewModel = new ViewModelProvider((FragmentActivity) context).get(ModifyNicknameViewModel.class);
            viewModel.getCheckResultLiveData().observe((FragmentActivity) context, new Observer<CheckNicknameResponse>() {
                @Override
                public void onChanged(@Nullable CheckNicknameResponse checkNicknameResponse) {
                    // A null response leaves the dialog in the input step. In either case the
                    // loading spinner is hidden.
                    if (checkNicknameResponse != null) {
                        state = 2;
                        StatisticsEventTracker.trackClick("nickname_modify_confirm_click");
                        // The confirmation prompt shows the trimmed text still in the editor,
                        // which is the name that was just checked.
                        setPromptContent(state, nameEditor.getText().toString().trim());
                    }
                    progressBar.setVisibility(View.GONE);
                }
            });
        }
    }

    /**
     * 获取SP缓存对象。
     *
     * @return PreferenceStore2
     */
    private PreferenceStore2 getSpCache() {
        // Resolved on first use from the registry's default store for ctx, then reused.
        if (spCache == null) {
            spCache = SdkConfigRegistry.getInstance().getDefault(ctx);
        }
        return spCache;
    }

    private PreferenceStore2 spCache;

    /**
     * 设置提示。
     *
     * @param state 当前弹窗状态，1：表示输入状态，2：表示确认状态
     * @param s     显示的昵称。
     */
    private void setPromptContent(int state, String s) {
        // Splits the resource string at its first '#' and puts the nickname there in bold; for
        // example "A#B" with "Tom" gives "A" + bold "Tom" + "B". The string must contain '#',
        // because otherwise indexOf returns -1 and substring(0, -1) throws.
        SpannableStringBuilder builder = new SpannableStringBuilder();
        String str;
        if (state == 1) {
            str = mContext.getString(R.string.modify_nickname_sub_title);
            nameEditorLayout.setVisibility(View.VISIBLE);
            modifyTips.setVisibility(View.VISIBLE);

            nextTimeTv.setText(ctx.getString(R.string.next_time));
            modifyTips2.setGravity(Gravity.START);
            modifyTips2.setText(uptNumDesc);
        } else {
            // The keyboard is hidden on leaving the input step, since the editor is hidden next.
            InputKeyboardUtils.hideKeyboard(nameEditor);

            str = mContext.getString(R.string.modify_nickname_sure_tips);
            nameEditorLayout.setVisibility(View.GONE);
            nextTimeTv.setText(ctx.getString(R.string.think_again));
            modifyTips.setVisibility(View.GONE);
            modifyTips2.setGravity(Gravity.CENTER);
            modifyTips2.setText(dialogUptNumDesc);
        }
        int placeholderPos = str.indexOf("#");
        builder.append(str.substring(0, placeholderPos));
        builder.append(s);
        // The span starts at the placeholder and ends at the builder's length just after the name
        // is appended, so it covers only the name. Because its end is exclusive, the suffix
        // appended next is not bolded.
        builder.setSpan(new StyleSpan(Typeface.BOLD), placeholderPos, builder.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        builder.append(str.substring(placeholderPos + 1));

        // In the input step the prompt is the subtitle under a fixed title. In the confirmation
        // step the prompt becomes the title and the subtitle is hidden.
        if (state == 1) {
            contentTv.setVisibility(View.VISIBLE);
            contentTv.setText(builder);
            titleTv.setText(mContext.getString(R.string.modify_nickname));
        } else {
            contentTv.setVisibility(View.GONE);
            titleTv.setText(builder);
        }
    }

    @Override
    public View createDialogView(Activity activity) {
        mDialogView = LayoutInflater.from(activity).inflate(R.layout.modify_nickname_dialog_layout, null);
        dialogRootLayout = mDialogView.findViewById(R.id.dialog_root_layout);

        contentLayout = mDialogView.findViewById(R.id.qmres_dialog_limit_layout);
        titleTv = mDialogView.findViewById(R.id.title_tv);
        contentTv = mDialogView.findViewById(R.id.sub_title_tv);
        nextTimeTv = mDialogView.findViewById(R.id.next_time_tv);

        modifyTips = mDialogView.findViewById(R.id.modify_tips);
        modifyTips2 = mDialogView.findViewById(R.id.modify_tips2);
        nameEditor = mDialogView.findViewById(R.id.nick_name_editor);

        nameEditorLayout = mDialogView.findViewById(R.id.ll_nick_name_editor);

        sure = mDialogView.findViewById(R.id.sure);
        progressBar = mDialogView.findViewById(R.id.progress_loading);
        mBg = mDialogView.findViewById(R.id.view_dialog_dg);
        // Registering these views makes them clickable, so taps on the subtitle, tips, title and
        // backdrop are consumed. onClick acts only on next_time and sure, so those taps do
        // nothing, and tapping the backdrop does not close the dialog.
        contentTv.setOnClickListener(this);
        sure.setOnClickListener(this);
        modifyTips.setOnClickListener(this);
        mDialogView.findViewById(R.id.title_tv).setOnClickListener(this);
        mDialogView.findViewById(R.id.next_time).setOnClickListener(this);

        mBg.setOnClickListener(this);

        clearInputLayout = mDialogView.findViewById(R.id.ll_clear_input);
        View.OnClickListener clearListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                // Clearing the text also fires the TextWatcher, which hides the clear button as
                // well because the text is now empty.
                nameEditor.setText("");
                clearInputLayout.setVisibility(View.GONE);
                NBSActionInstrumentation.onClickEventExit();
            }
        };
        mDialogView.findViewById(R.id.del_btn).setOnClickListener(clearListener);
        return mDialogView;
    }

    @Override
    public void dismissDialog() {
        super.dismissDialog();
        if (mDialogView != null) {
            // Resetting to the input step means the next showing starts from step one, even if the
            // dialog was closed during confirmation.
            state = 1;
            mDialogView.setVisibility(View.GONE);
        }
        if (nameEditor != null){
            InputKeyboardUtils.hideKeyboard(nameEditor);
        }
        if (dismissListener != null) {
            dismissListener.dismiss();
        }
    }

    @Override
    public void initView() {
        super.initView();
        controlKeyboardLayout(dialogRootLayout, contentLayout);
        // Renders the input step with the current account nickname before the user types anything.
        setPromptContent(state, AccountInfo.getNickname());
        nameEditor.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The clear button is visible only while the editor holds text.
                clearInputLayout.setVisibility(TextUtil.isEmpty(s) ? View.GONE : View.VISIBLE);
            }

            @Override
            public void afterTextChanged(Editable s) {
                String str = TextUtil.replaceNullString(s.toString(), "");
                // Over-long input, such as 14 pasted characters, shows a toast, is cut to its
                // first 11 and leaves the cursor at the end. The setText call re-enters this
                // watcher, but the text is then 11 long, so it stops there.
                if (str.length() > 11) {
                    SetToast.setToastStrShort(AppContextHolder.getContext(), "最多可输入11个字");
                    nameEditor.setText(str.substring(0, 11));
                    nameEditor.setSelection(11);
                }
            }
        });

    }


    /**
     * 稍后再说
     */
    public void nextTime() {
        // A rapid repeat tap is ignored.
        if (ClickGuard.isFastClick()) {
            return;
        }
        if (state == 1) {
            StatisticsEventTracker.trackClick("nickname_modify_later_click");
            dismissDialog();
        } else {
            // From the confirmation step this returns to input and redraws the prompt with the
            // current account nickname instead of closing. The editor text is kept.
            state = 1;
            StatisticsEventTracker.trackClick("nickname_confirm_later_click");

            setPromptContent(state, AccountInfo.getNickname());
        }
    }

    @Override
    public void onClick(View v) {
        NBSActionInstrumentation.onClickEventEnter(v, this);
        int id = v.getId();
        if (id == R.id.next_time) {//稍后再说
            nextTime();
        } else if (id == R.id.sure) { //确认
            sure();
        }
        NBSActionInstrumentation.onClickEventExit();
    }

    /**
     * 设置弹窗的背景颜色。
     *
     * @param colorResId 颜色资源
     */
    public void setBackgroundColor(@ColorRes int colorResId) {
        // Does nothing if called before createDialogView has found the background view.
        if (mBg != null) {
            mBg.setBackgroundColor(ContextCompat.getColor(mContext, colorResId));
        }
    }

    /**
     * 设置提示内容。
     *
     * @param uptNumDesc       修改状态。
     * @param dialogUptNumDesc 确认状态
     */
    public void setTipsContent(String uptNumDesc, String dialogUptNumDesc) {
        this.uptNumDesc = uptNumDesc;
        this.dialogUptNumDesc = dialogUptNumDesc;
    }

    @Override
    public void showDialog() {
        super.showDialog();
        if (mDialogView != null) {
            // Runs only once the view exists. It sets MODIFY_NICKNAME_SHOWN in the default
            // preference store each time the dialog is shown.
            StatisticsEventTracker.trackClick("nickname_modify_#_open");
            getSpCache().saveBoolean("MODIFY_NICKNAME_SHOWN", true);
            mDialogView.setVisibility(View.VISIBLE);
            nameEditor.requestFocus();
            // Places the cursor at the start of the editor text.
            nameEditor.setSelection(0);
        }
    }

    public void sure() {
        // Ignores a rapid repeat tap and any call made before the views exist.
        if (nameEditor != null && !ClickGuard.isFastClick()) {
            // Checks run on the trimmed text and stop at the first failure with a toast, in this
            // order: empty, same as the current nickname, longer than 11 characters, then
            // containing characters TextUtil.isNickNameSpecialChar flags. For example, "  Tom  "
            // is checked as "Tom".
            String str = nameEditor.getText().toString().trim();
            if (TextUtil.isEmpty(str)) {
                SetToast.setToastStrShort(AppContextHolder.getContext(), "昵称不能为空");
                return;
            }
            if (str.equals(AccountInfo.getNickname())) {
                SetToast.setToastStrShort(AppContextHolder.getContext(), "新昵称不能和旧昵称一样");
                return;
            }
            if (str.length() > 11) {
                SetToast.setToastStrShort(AppContextHolder.getContext(), "最多可输入11个字");
                return;
            }
            if (TextUtil.isNickNameSpecialChar(str)) {
                SetToast.setToastStrShort(AppContextHolder.getContext(), "昵称包含特殊字符，无法提交");
                return;
            }
            if (state == 1) {
                // 检查昵称是否能使用。
                if (viewModel != null) {
                    // The spinner stays visible until the LiveData observer fires. Without a
                    // ViewModel nothing happens and the dialog stays in the input step.
                    progressBar.setVisibility(View.VISIBLE);
                    viewModel.checkNickname(str);
                }
            } else {
                // In the confirmation step the dialog closes whether or not a ModifyListener is
                // set. Without one, the new name is not passed anywhere.
                if (modifyListener != null) {
                    StatisticsEventTracker.trackClick("nickname_confirm_confirm_click");
                    // 修改昵称。
                    modifyListener.modify(str);
                }
                dismissDialog();
            }
        }
    }

    /**
     * 布局变化时，使内容区在可视区域内垂直居中
     */
    private void controlKeyboardLayout(final View root, final View scrollToView) {
        // The listener runs on every global layout pass of root, including when the soft keyboard
        // resizes the visible frame, and it is never removed.
        root.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                Rect rect = new Rect();
                //获取root在窗体的可视区域
                root.getWindowVisibleDisplayFrame(rect);
                // The offset is half the visible height minus half the content height, floored at
                // 0. A 1200 px frame with 400 px content gives 600 - 200 = 400, a frame shrunk to
                // 700 px gives 150, and content taller than the frame gives 0.
                int offset = Math.max((rect.bottom - rect.top) / 2 - scrollToView.getHeight() / 2, 0);
                // Starts from the current translation, so repeated layout passes move the view
                // smoothly instead of jumping.
                ObjectAnimator translationY = ObjectAnimator.ofFloat(scrollToView, "translationY", scrollToView.getTranslationY(), offset);
                translationY.setDuration(150L);
                translationY.start();

            }
        });
    }

    @Override
    public View setAnimatedView(View view) {
        // Returns the inner content container as the view to animate, the same view that
        // controlKeyboardLayout shifts.
        return view.findViewById(R.id.qmres_dialog_limit_layout);
    }

    public void setDismissListener(NicknameModifyCallback dismissListener) {
        this.dismissListener = dismissListener;
    }

    public void setModifyListener(ModifyListener modifyListener) {
        this.modifyListener = modifyListener;
    }


}
