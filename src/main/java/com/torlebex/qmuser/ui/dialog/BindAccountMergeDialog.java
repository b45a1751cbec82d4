/*
 * Shows a confirmation dialog for merging an account by rebinding a phone. setData fills in the
 * warning text and starts a countdown, and the confirm button stays unclickable until the
 * countdown ends. Confirm sends the entity's bind fields to RebindPhoneViewModel and shows a
 * loading view. The observer registered in initView removes the loading view, notifies the
 * listener, and dismisses the dialog only on success. createDialogView must run before setData,
 * because setData writes to contentTextView, and initView must run first for confirm to do
 * anything.
 */
package com.torlebex.qmuser.ui.dialog;

import android.app.Activity;
import android.content.Context;
import android.os.CountDownTimer;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;

import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.torlebex.qmres.dialog.AbstractCustomDialog;
import com.torlebex.qmres.loading.LoadingViewManager;
import com.torlebex.qmsdk.base.repository.KMStateLiveData;
import com.torlebex.qmsdk.tools.SetToast;
import com.torlebex.qmuser.R;
import com.torlebex.qmuser.model.entity.MergeAccountDataEntity;
import com.torlebex.qmuser.viewmodel.RebindPhoneViewModel;
import com.torlebex.qmutil.TextUtil;

import unnamed.BindAccountListener;

public class BindAccountMergeDialog extends AbstractCustomDialog {

    public TextView contentTextView;
    public TextView confirmBindTextView;
    public MergeAccountDataEntity mergeAccountDataEntity;
    public BindAccountListener bindAccountListener;
    private RebindPhoneViewModel viewModel;
    /**
     * Seconds left before confirm is allowed, copied from the entity.
     */
    private int countdown;
    /**
     * The running timer, or null when none is active.
     */
    private CountDownTimer countDownTimer;
    private View mDialogView;


    public BindAccountMergeDialog(Activity context) {
        super(context);
    }

    @Override
    public View createDialogView(Activity activity) {

        LayoutInflater mInflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflated without a parent, so the dialog base class attaches the root.
        mDialogView = mInflater.inflate(R.layout.user_dialog_merge_account, null);
        contentTextView = mDialogView.findViewById(R.id.text_merge_account_content);
        confirmBindTextView = mDialogView.findViewById(R.id.tv_confirm_bind_btn);
        mDialogView.findViewById(R.id.tv_cancel_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                onCancelClicked();
                NBSActionInstrumentation.onClickEventExit();
            }
        });

        // onConfirmClicked checks clickability itself, so direct calls are also blocked during the
        // countdown.
        mDialogView.findViewById(R.id.tv_confirm_bind_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                onConfirmClicked();
                NBSActionInstrumentation.onClickEventExit();
            }
        });
        // Swallows clicks on the dialog body
        mDialogView.findViewById(R.id.ll_dialog_normal_view_bg).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                NBSActionInstrumentation.onClickEventExit();
            }
        });

        return mDialogView;
    }

    @Override
    public View setAnimatedView(View rootView) {
        // Only this inner layout is animated, not the whole root view.
        return rootView.findViewById(R.id.qmres_dialog_limit_layout);
    }

    @Override
    public void dismissDialog() {
        // Nothing to hide before createDialogView has run.
        if (mDialogView == null) {
            return;
        }
        // Hides the view instead of removing it, and stops the timer so onTick and onFinish stop
        // touching the button.
        mDialogView.setVisibility(View.GONE);
        cancelTimer();
    }

    @Override
    public void initView() {
        super.initView();
        setViewModel();
    }

    public void onCancelClicked() {
        if (bindAccountListener != null) {
            bindAccountListener.onCancel();
        }
        dismissDialog();
    }

    public void onConfirmClicked() {
        // The button is unclickable from startTimer until onFinish or a countdown of zero.
        if (!confirmBindTextView.isClickable()) {
            return;
        }
        // Without a view model (context is not a FragmentActivity) or without data, confirm does
        // nothing and no loading view appears.
        if (viewModel != null && mergeAccountDataEntity != null) {
            viewModel.rebindPhone(mergeAccountDataEntity.getType(), mergeAccountDataEntity.getBind_type(), mergeAccountDataEntity.getBind_code(), mergeAccountDataEntity.getBind_uid(), mergeAccountDataEntity.getOneClickBindToken());
            // Removed again in doError or doSuccess.
            LoadingViewManager.addLoadingView(mContext);
        }
    }

    @Override
    public void setData(Object dataSource) {
        // Any other object is ignored and leaves the previous data in place.
        if (dataSource instanceof MergeAccountDataEntity) {
            mergeAccountDataEntity = (MergeAccountDataEntity) dataSource;
            contentTextView.setText(TextUtil.fromHtml(mergeAccountDataEntity.getWarning_info()));
            countdown = mergeAccountDataEntity.getCountdown();
            startTimer();
        }
    }


    private void cancelTimer() {
        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }
    }

    private void setConfirmClickable() {
        // Restores the enabled label, text colour and background that startTimer replaced.
        confirmBindTextView.setClickable(true);
        confirmBindTextView.setText(mContext.getString(R.string.user_confirm_bind_account));
        confirmBindTextView.setTextColor(mContext.getResources().getColor(R.color.color_666666));
        confirmBindTextView.setBackground(mContext.getResources().getDrawable(R.drawable.km_ui_dialog_shape_right_bottom_selector));
    }

    private void startTimer() {
        // Any existing timer is cancelled and rebuilt with the current countdown.
        cancelTimer();
        // A countdown of zero or less enables the button at once and starts no timer.
        if (countdown <= 0) {
            setConfirmClickable();
            return;
        }
        // Always true after cancelTimer, so a fresh timer is built each time.
        if (countDownTimer == null) {
            // The extra 100 ms keeps the first tick at the full count. For a countdown of 5, the
            // total is 5100 ms, the first tick shows round(5.1) = 5, and later ticks show about 4,
            // 3, 2 and 1.
            countDownTimer = new CountDownTimer(countdown * 1000 + 100, 1000) {
                @Override
                public void onTick(long millisUntilFinished) {
                    // Rounds to the nearest second, so 3950 ms is shown as 4.
                    int time = (int) Math.round(millisUntilFinished / (DateUtils.SECOND_IN_MILLIS * 1.0));
                    confirmBindTextView.setText(mContext.getString(R.string.user_confirm_bind_account_count_down, String.valueOf(time)));
                }

                @Override
                public void onFinish() {
                    setConfirmClickable();
                }
            };
        }
        countDownTimer.start();
        // Sets the disabled look here; the countdown label itself is only written in onTick.
        confirmBindTextView.setBackground(mContext.getResources().getDrawable(R.drawable.shape_round_bg_f5f5f5_br12dp));
        confirmBindTextView.setClickable(false);
    }

    public void setViewModel() {
        // Only a FragmentActivity can own the view model; otherwise viewModel stays null and
        // confirm is inert.
        if (mContext instanceof FragmentActivity) {
            // Scoped to the activity, so the same instance is returned to anything else in that
            // activity asking for this class.
            viewModel = new ViewModelProvider((FragmentActivity) mContext).get(RebindPhoneViewModel.class);
            viewModel.getCaptchaStateLiveData().observeWithState(((FragmentActivity) mContext), new Observer<String>() {
                @Override
                public void onChanged(@Nullable String errorMsg) {
                    // Any error message from the rebind request is toasted.
                    SetToast.setToastStrLong(mContext, errorMsg);
                }
            }, new KMStateLiveData.StateObserver() {
                @Override
                public void doError() {
                    LoadingViewManager.removeLoadingView();
                    if (bindAccountListener != null) {
                        bindAccountListener.onError();
                    }
                }

                @Override
                public void doSuccess() {
                    LoadingViewManager.removeLoadingView();
                    if (bindAccountListener != null) {
                        bindAccountListener.onSuccess();
                    }
                    // Only success closes the dialog; on error it stays open for another try.
                    dismissDialog();
                }
            });
        }
    }

    public void setBindAccountListener(BindAccountListener bindAccountListener) {
        this.bindAccountListener = bindAccountListener;
    }
}
