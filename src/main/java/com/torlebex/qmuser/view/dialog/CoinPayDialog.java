/*
 * Bottom-sheet dialog that shows a coin amount and the user's coin balance, and passes a confirm
 * tap on to a ClickPayListener with no arguments. setData formats both numbers, stores from and
 * the listener, and sends the show tracking event. It should therefore run after createDialogView
 * has bound the text views and before the user can confirm. showDialog and cancel play enter and
 * exit animations on the root and content views, and cancel hides the view after a delay of 280
 * ms.
 */
package com.torlebex.qmuser.view.dialog;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.torlebex.qmres.dialog.AbstractCustomDialog;
import com.torlebex.qmuser.R;
import com.torlebex.qmutil.TextUtil;

import java.util.Locale;

import unnamed.ClickGuard;
import unnamed.EventTracker3;

@NBSInstrumented
public class CoinPayDialog extends AbstractCustomDialog implements View.OnClickListener {

    /**
     * Set only through setData; "reader" and "reward_list" choose the tracking event names, and
     * any other value sends none.
     */
    private String from;

    private ClickPayListener listener;

    public interface ClickPayListener {
        void clickPay();
    }


    public View mDialogView;

    public LinearLayout contentLayout;
    public View rootLayout;
    public TextView coinTv;
    public TextView coinUnit;
    public TextView coinBalance;

    public CoinPayDialog(Activity context) {
        super(context);
    }

    @Override
    public View createDialogView(Activity context) {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mDialogView = inflater.inflate(R.layout.coin_pay_layout, null);
        findView(mDialogView);
        return mDialogView;
    }


    private void findView(@NonNull View view) {
        contentLayout = view.findViewById(R.id.content_layout);
        rootLayout = view.findViewById(R.id.root_layout);
        coinTv = view.findViewById(R.id.coin_tv);
        coinUnit = view.findViewById(R.id.coin_unit);
        coinBalance = view.findViewById(R.id.coin_balance);
        // space_view gets this listener only so it takes taps, which onClick then ignores.
        view.findViewById(R.id.do_pay).setOnClickListener(this);
        view.findViewById(R.id.space_view).setOnClickListener(this);
        view.findViewById(R.id.iv_close).setOnClickListener(this);

    }


    @SuppressLint("NonConstantResourceId")
    @Override
    public void onClick(View view) {
        NBSActionInstrumentation.onClickEventEnter(view, this);
        int id = view.getId();
        if (id == R.id.do_pay) {
            clickDoPay();
        } else if (id == R.id.space_view) {//透明区域
        } else if (id == R.id.iv_close) {
            cancel();
        }
        NBSActionInstrumentation.onClickEventExit();
    }


    /**
     * Tracking runs before the fast-click check, so a tap that ClickGuard rejects is still counted
     * but does not reach the listener. Before setData has run, listener is null and confirming
     * only tracks.
     */
    public void clickDoPay() {
        if ("reader".equals(from)) {
            EventTracker3.track("reader_rewardcoin_confirm_click");
        } else if ("reward_list".equals(from)) {
            EventTracker3.track("everyrewardrank_rewardcoin_confirm_click");
        }
        if (ClickGuard.isFastClick()) {
            return;
        }

        if (listener != null) {
            listener.clickPay();
        }
    }

    /**
     * Only hides the view; this dialog has no selection state to reset.
     */
    @Override
    public void dismissDialog() {
        if (mDialogView == null) {
            return;
        }

        mDialogView.setVisibility(View.GONE);
    }

    /**
     * initView runs on every show. Returns without animating if createDialogView never ran.
     */
    @Override
    public void showDialog() {
        initView();
        if (mDialogView == null) {
            return;
        }
        mDialogView.setVisibility(View.VISIBLE);
        if (contentLayout != null) {
            Animation animation = AnimationUtils.loadAnimation(mContext, R.anim.slide_bottom_in_300);
            contentLayout.startAnimation(animation);
        }
        if (rootLayout != null) {
            Animation animation = AnimationUtils.loadAnimation(mContext, R.anim.alpha_show_zero_one);
            rootLayout.startAnimation(animation);
        }
    }

    public void cancel() {
        if (rootLayout != null) {
            Animation animation = AnimationUtils.loadAnimation(mContext, R.anim.alpha_hide_one_zero_300);
            rootLayout.startAnimation(animation);
        }
        if (contentLayout != null) {
            Animation animation = AnimationUtils.loadAnimation(mContext, R.anim.push_bottom_out);
            contentLayout.startAnimation(animation);
            // A new Runnable is posted on each cancel, with no reference kept to it; it hides the
            // view 280 ms after the exit animations start.
            contentLayout.postDelayed(new Runnable() {
                @Override
                public void run() {
                    dismissDialog();
                }
            }, 280);
        } else {
            dismissDialog();
        }
    }


    /**
     * Integer division drops any remainder below 1000, so 2500 shows "2" and 500 shows "0" 千金币.
     * Above 10000 the %.1f format always keeps a decimal, so 20000 shows "2.0", while exactly
     * 10000 shows "1".
     */
    public void setData(int money, String balance, String from, ClickPayListener listener) {
        String unitStr = "万金币";
        String moneyStr;
        // Above 10000 the amount is shown in 万金币 with one decimal, e.g. 12345 → "1.2". Exactly
        // 10000 shows "1". Below that it is in 千金币: a coin gift costs 1000 a count, so 3000 →
        // "3".
        if (money > 10000) {
            float moneyInFloat = money / 10000.0F;
            moneyStr = String.format(Locale.US, "%.1f", moneyInFloat);
        } else if (money == 10000) {
            moneyStr = "1";
        } else {
            moneyStr = String.format(Locale.US, "%d", money / 1000);
            unitStr = "千金币";
        }
        if (coinTv != null) {
            coinTv.setText(moneyStr);
        }
        if (coinUnit != null) {
            coinUnit.setText(unitStr);
        }
        if (TextUtil.isNotEmpty(balance) && coinBalance != null) {
            try {
                // Same scaling rules as the amount from 10000 up; below that the exact coin count
                // in 金币. A non-numeric or out-of-int-range balance is shown as the raw string.
                int b = Integer.parseInt(balance);
                // Example: a balance of "2500" becomes "2500金币" and "20000" becomes "2.0万金币". When
                // TextUtil.isNotEmpty rejects the balance, or coinBalance is not bound, the
                // balance text is left as it was.
                if (b > 10000) {
                    float moneyInFloat = b / 10000.0F;
                    balance = String.format(Locale.US, "%.1f" + "万金币", moneyInFloat);
                } else if (b == 10000) {
                    balance = 1 + "万金币";
                } else {
                    balance = String.format(Locale.US, "%d" + "金币", b);
                }
            } catch (Exception ignored) {
            }
            // The prefix is added in every case, so an unparsed balance still appears after it.
            coinBalance.setText(String.format("当前金币余额：%s", balance));
        }
        // from and listener are stored only here, so the confirm tap sends no tracking and calls
        // no listener until setData has run.
        this.from = from;
        this.listener = listener;
        //	快捷支付弹层曝光
        if ("reader".equals(from)) {
            EventTracker3.track("reader_rewardcoin_#_show");
        } else if ("reward_list".equals(from)) {
            EventTracker3.track("everyrewardrank_rewardcoin_#_show");
        }
    }
}
