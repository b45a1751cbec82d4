/*
 * Bottom-sheet dialog that lets the user pick one of two payment rows for an integer amount, then
 * reports the chosen pay-type code to a ClickPayListener. Callers set payStyles, and optionally
 * from and money, before calling showDialog. showDialog runs initView, which shows only the rows
 * whose codes appear in the list ("2" for the wechatPay row, "3" for the aliPay row) and closes
 * the dialog if the list is null or empty. The two row views' selected state is the only record of
 * the choice: the click handlers switch it between the rows, and clickDoPay reads it back. cancel
 * plays the exit animations and hides the view after a delay through dismissRunnable, which
 * showDialog removes so a queued hide cannot close a reopened dialog.
 */
package com.torlebex.qmuser.view.dialog;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.torlebex.qmres.dialog.AbstractCustomDialog;
import com.torlebex.qmsdk.tools.SetToast;
import com.torlebex.qmuser.R;

import java.util.List;

import unnamed.AppConfigManager;
import unnamed.AppContextHolder;
import unnamed.ClickGuard;
import unnamed.EventTracker3;
import unnamed.ThemeDrawableHelper;

@NBSInstrumented
public class ChoicePayDialog extends AbstractCustomDialog implements View.OnClickListener {


    /**
     * Amount shown in tvMoney; it is stored so that initView can display it again if setMoney ran
     * before the views were bound.
     */
    private int money;

    /**
     * Screen tag for tracking: only "reader" and "reward_list" send events, and any other value,
     * including null, sends none.
     */
    private String from;
    /**
     * 支付方式 可用
     */
    private List<String> payStyles;

    /**
     * Receives the pay-type code from clickDoPay; while null, confirming only sends tracking.
     */
    private ClickPayListener listener;
    /**
     * A single kept instance, so that showDialog can remove the delayed hide that cancel posts on
     * contentLayout; a new Runnable on each cancel could not be removed.
     */
    private final Runnable dismissRunnable = new Runnable() {
        @Override
        public void run() {
            dismissDialog();
        }
    };
    public View mDialogView;
    public LinearLayout contentLayout;

    /**
     * Row containers. clickDoPay decides the pay type from their selected state, not from the
     * icons.
     */
    public View wechatPay;
    public View aliPay;
    /**
     * Indicator icons, switched between the selected and default drawables; in dark mode
     * ThemeDrawableHelper sets them with a theme attribute.
     */
    public ImageView choiceWechat;
    public ImageView choiceAli;
    public TextView tvMoney;
    public View alLine;
    public View wxLine;
    public View rootLayout;

    public ChoicePayDialog(Activity context) {
        super(context);
    }

    @Override
    public View createDialogView(Activity context) {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflated without a parent, so the root element's layout params are not applied at this
        // point.
        mDialogView = inflater.inflate(R.layout.pay_choice_layout, null);
        // Binds every view field during creation; initView uses these fields without null checks,
        // so it must run only after createDialogView.
        findView(mDialogView);
        return mDialogView;
    }

    /**
     * Call before showDialog so that the show event is tracked under this tag.
     */
    public void setFrom(String from) {
        this.from = from;
    }

    private void findView(@NonNull View view) {
        contentLayout = view.findViewById(R.id.content_layout);
        wechatPay = view.findViewById(R.id.wechat_pay);
        wxLine = view.findViewById(R.id.wx_line);
        rootLayout=view.findViewById(R.id.root_layout);
        aliPay = view.findViewById(R.id.ali_pay);
        alLine = view.findViewById(R.id.al_line);
        choiceWechat = view.findViewById(R.id.choice_wechat);
        choiceAli = view.findViewById(R.id.choice_ali);

        tvMoney = view.findViewById(R.id.tv_money);

        // space_view, al_line and wx_line are given this listener only so they take taps, which
        // onClick then ignores.
        wechatPay.setOnClickListener(this);
        aliPay.setOnClickListener(this);
        view.findViewById(R.id.do_pay).setOnClickListener(this);
        view.findViewById(R.id.space_view).setOnClickListener(this);
        view.findViewById(R.id.al_line).setOnClickListener(this);
        view.findViewById(R.id.wx_line).setOnClickListener(this);
        view.findViewById(R.id.iv_close).setOnClickListener(this);
    }

    /**
     * Stores the amount and shows it if the views are bound, then resets the selection to the
     * aliPay row with matching icons. Called before createDialogView, it only stores the value,
     * and initView shows it later.
     */
    public void setMoney(int money) {
        this.money = money;
        if (null != tvMoney) {
            tvMoney.setText(String.valueOf(money));
        }
        if (null != choiceAli) {
            aliPay.setSelected(true);
            if (AppConfigManager.getInstance().isDarkMode()) {
                ThemeDrawableHelper.applyThemeDrawable(choiceAli, new int[]{R.attr.darkModeChoiceBoxDrawable_selected}, R.drawable.radio_selected_nomal);
            } else {
                choiceAli.setImageResource(R.drawable.radio_selected_nomal);
            }
        }
        if (null != wechatPay) {
            wechatPay.setSelected(false);
        }

        if (null != choiceWechat) {
            if (AppConfigManager.getInstance().isDarkMode()) {
                ThemeDrawableHelper.applyThemeDrawable(choiceWechat, new int[]{R.attr.darkModeChoiceBoxDrawable_unselected}, R.drawable.checkbox_ic_default);
            } else {
                choiceWechat.setImageResource(R.drawable.checkbox_ic_default);
            }
        }
    }

    /**
     * Scans payStyles for the two codes, so duplicates and unknown entries have no effect. For
     * example, ["3"] shows only the aliPay row, preselected, while ["2"] shows only the wechatPay
     * row, not preselected, until the user taps it. A null or empty list calls cancel instead.
     */
    @Override
    public void initView() {
        super.initView();
        if (payStyles != null && payStyles.size() > 0) {
            boolean showWX = false;
            boolean showAI = false;
            for (String style : payStyles) {
                // The literal is the receiver, so a null entry in the list never matches and never
                // throws.
                if ("2".equalsIgnoreCase(style)) {
                    showWX = true;
                }

                if ("3".equalsIgnoreCase(style)) {
                    showAI = true;
                }
            }

            // Only the "3" row is preselected here. Hiding the "3" row clears its selection;
            // hiding the "2" row does not.
            if (showAI) {
                // alLine and wxLine follow their rows' visibility.
                alLine.setVisibility(View.VISIBLE);
                aliPay.setVisibility(View.VISIBLE);
                aliPay.setSelected(true);
                if (AppConfigManager.getInstance().isDarkMode()) {
                    ThemeDrawableHelper.applyThemeDrawable(choiceAli, new int[]{R.attr.darkModeChoiceBoxDrawable_selected}, R.drawable.radio_selected_nomal);
                } else {
                    choiceAli.setImageResource(R.drawable.radio_selected_nomal);
                }
            } else {
                alLine.setVisibility(View.GONE);
                aliPay.setVisibility(View.GONE);
                aliPay.setSelected(false);
            }

            if (showWX) {
                wxLine.setVisibility(View.VISIBLE);
                wechatPay.setVisibility(View.VISIBLE);
            } else {
                wxLine.setVisibility(View.GONE);
                wechatPay.setVisibility(View.GONE);
            }

            // Shows money again in case setMoney ran before tvMoney was bound.
            tvMoney.setText(String.valueOf(money));

        } else {
            // With no pay style the dialog closes itself, and the check in showDialog then returns
            // before the view is made visible.
            cancel();
        }
    }

    @SuppressLint("NonConstantResourceId")
    @Override
    public void onClick(View view) {
        NBSActionInstrumentation.onClickEventEnter(view, this);
        int id = view.getId();
        if (id == R.id.ali_pay
        ) {
            clickAliPay();
        } else if (id == R.id.wechat_pay
        ) {
            clickWechatPay();
        } else if (id == R.id.do_pay) {
            clickDoPay();
        } else if (id == R.id.space_view || id == R.id.al_line || id == R.id.wx_line) {//透明区域
        } else if (id == R.id.iv_close) {
            cancel();
        }
        NBSActionInstrumentation.onClickEventExit();
    }

    /**
     * Tracking is sent before the fast-click check, so a tap that ClickGuard rejects is still
     * counted. Selecting marks the wechatPay row and clears the aliPay row, so at most one row
     * stays selected; tapping the row that is already selected changes nothing.
     */
    public void clickWechatPay() {
        if ("reader".equals(from)) {
            EventTracker3.track("reader_rewardpay_wechat_click");
        } else if ("reward_list".equals(from)) {
            EventTracker3.track("everyrewardrank_rewardpay_wechat_click");
        }
        if (ClickGuard.isFastClick()) {
            return;
        }
        if (wechatPay != null && !wechatPay.isSelected()) {
            wechatPay.setSelected(true);

            if (null != choiceWechat) {
                if (AppConfigManager.getInstance().isDarkMode()) {
                    ThemeDrawableHelper.applyThemeDrawable(choiceWechat, new int[]{R.attr.darkModeChoiceBoxDrawable_selected}, R.drawable.radio_selected_nomal);
                } else {
                    choiceWechat.setImageResource(R.drawable.radio_selected_nomal);
                }

            }

            if (null != choiceAli) {
                if (AppConfigManager.getInstance().isDarkMode()) {
                    ThemeDrawableHelper.applyThemeDrawable(choiceAli, new int[]{R.attr.darkModeChoiceBoxDrawable_unselected}, R.drawable.checkbox_ic_default);
                } else {
                    choiceAli.setImageResource(R.drawable.checkbox_ic_default);
                }
            }

            if (null != aliPay) {
                aliPay.setSelected(false);
            }
        }
    }

    /**
     * The same as clickWechatPay with the two rows swapped.
     */
    public void clickAliPay() {
        if ("reader".equals(from)) {
            EventTracker3.track("reader_rewardpay_alipay_click");
        } else if ("reward_list".equals(from)) {
            EventTracker3.track("everyrewardrank_rewardpay_alipay_click");
        }
        if (ClickGuard.isFastClick()) {
            return;
        }
        if (aliPay != null && !aliPay.isSelected()) {
            aliPay.setSelected(true);

            if (null != choiceAli) {
                if (AppConfigManager.getInstance().isDarkMode()) {
                    ThemeDrawableHelper.applyThemeDrawable(choiceAli, new int[]{R.attr.darkModeChoiceBoxDrawable_selected}, R.drawable.radio_selected_nomal);
                } else {
                    choiceAli.setImageResource(R.drawable.radio_selected_nomal);
                }
            }

            if (null != choiceWechat) {
                if (AppConfigManager.getInstance().isDarkMode()) {
                    ThemeDrawableHelper.applyThemeDrawable(choiceWechat, new int[]{R.attr.darkModeChoiceBoxDrawable_unselected}, R.drawable.checkbox_ic_default);
                } else {
                    choiceWechat.setImageResource(R.drawable.checkbox_ic_default);
                }
            }

            if (null != wechatPay) {
                wechatPay.setSelected(false);
            }
        }
    }

    /**
     * Derives the code from the rows' selected state: "2" for wechatPay and "3" for aliPay. The
     * aliPay check runs second, so "3" wins if both rows were selected. With neither selected, a
     * short toast asks the user to choose and the listener is not called.
     */
    public void clickDoPay() {
        if ("reader".equals(from)) {
            EventTracker3.track("reader_rewardpay_confirm_click");
        } else if ("reward_list".equals(from)) {
            EventTracker3.track("everyrewardrank_rewardpay_pay_click");
        }

        if (ClickGuard.isFastClick()) {
            return;
        }
        String payType = "";
        if (wechatPay != null && wechatPay.isSelected()) {
            payType = "2";
        }

        if (aliPay != null && aliPay.isSelected()) {
            payType = "3";
        }

        if (TextUtils.isEmpty(payType)) {
            SetToast.setToastStrShort(AppContextHolder.getContext(), "请选择支付方式");
            return;
        }
        if (listener != null) {
            listener.clickPay(payType);
        }
    }

    /**
     * Clears both rows, resets both icons to the default drawable, then hides the view with GONE.
     * Returns early if createDialogView never ran.
     */
    @Override
    public void dismissDialog() {
        if (mDialogView == null) {
            return;
        }
        if (aliPay != null) {
            aliPay.setSelected(false);
        }
        if (choiceAli != null) {
            choiceAli.setImageResource(R.drawable.checkbox_ic_default);
        }
        if (choiceWechat != null) {
            choiceWechat.setImageResource(R.drawable.checkbox_ic_default);
        }
        if (wechatPay != null) {
            wechatPay.setSelected(false);
        }
        mDialogView.setVisibility(View.GONE);
    }

    /**
     * Must be set before showDialog. The reference is kept and read again on each show, so later
     * changes to the same list take effect at the next showDialog.
     */
    public void setPayStyles(List<String> payStyles) {
        this.payStyles = payStyles;
    }

    /**
     * initView may already have called cancel for a null or empty list, and the second check then
     * skips the show. Removing dismissRunnable stops a hide still queued by an earlier cancel from
     * closing the dialog that is now being shown.
     */
    @Override
    public void showDialog() {
        initView();
        if (mDialogView == null || payStyles == null || payStyles.isEmpty()) {
            return;
        }
        if (contentLayout != null) {
            contentLayout.removeCallbacks(dismissRunnable);
        }
        if ("reader".equals(from)) {
            EventTracker3.track("reader_rewardpay_#_show");
        } else if ("reward_list".equals(from)) {
            EventTracker3.track("everyrewardrank_rewardpay_#_show");
        }

        mDialogView.setVisibility(View.VISIBLE);
        if (contentLayout != null) {
            Animation animation = AnimationUtils.loadAnimation(mContext, R.anim.slide_bottom_in_300);
            contentLayout.startAnimation(animation);
        }
        if (rootLayout!=null){
            Animation animation = AnimationUtils.loadAnimation(mContext, R.anim.alpha_show_zero_one);
            rootLayout.startAnimation(animation);
        }
    }

    /**
     * Fades the root, slides the content out and hides the view 280 ms later through
     * dismissRunnable on contentLayout; without contentLayout it hides at once, with no delay.
     */
    public void cancel() {
        if (rootLayout != null) {
            Animation animation = AnimationUtils.loadAnimation(mContext, R.anim.alpha_hide_one_zero_300);
            rootLayout.startAnimation(animation);
        }
        if (contentLayout != null) {
            Animation animation = AnimationUtils.loadAnimation(mContext, R.anim.push_bottom_out);
            contentLayout.startAnimation(animation);
            contentLayout.postDelayed(dismissRunnable, 280);
        } else {
            dismissDialog();
        }
    }


    public void setPayListener(ClickPayListener listener) {
        this.listener = listener;
    }

    /**
     * type is "2" or "3" as chosen in clickDoPay, and never empty, because clickDoPay returns
     * before calling the listener when no row is selected.
     */
    public interface ClickPayListener {
        void clickPay(@NonNull String type);
    }
}
