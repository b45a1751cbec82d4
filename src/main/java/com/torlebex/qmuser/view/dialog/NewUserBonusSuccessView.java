/*
 * Shows the new-user bonus result as an inflated layout with a coin count, a derived cash amount,
 * a withdraw button and a close icon. init inflates the layout and wires the clicks. The host
 * calls onDialogShow to record the display in user MMKV storage and fill both texts. The withdraw
 * button opens the configured withdraw URL, tracks the click and then tells the
 * NewUserBonusListener.
 */
package com.torlebex.qmuser.view.dialog;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.torlebex.qmuser.R;
import com.torlebex.qmuser.view.bonus.LoginButtonAnimationView;
import com.torlebex.qmutil.TextUtil;

import java.text.DecimalFormat;

import unnamed.AccountInfo;
import unnamed.AdManager2;
import unnamed.AppConfigStore;
import unnamed.AppContextHolder;
import unnamed.FastClickChecker;
import unnamed.StatisticsEventTracker;
import unnamed.UserCacheManager;

public class NewUserBonusSuccessView extends ConstraintLayout {
    /**
     * Optional; each callback site checks it for null, so clicks are still tracked when no
     * listener is set.
     */
    private NewUserBonusListener listener;
    public TextView tvNewUserBonus, tvNewUserBonusSub;


    public NewUserBonusSuccessView(@NonNull Context context) {
        super(context);
        init(context);
    }

    public NewUserBonusSuccessView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        View view = LayoutInflater.from(context).inflate(R.layout.new_user_bonus_success_view, this);
        tvNewUserBonus = view.findViewById(R.id.tv_coin_num);
        tvNewUserBonusSub = view.findViewById(R.id.tv_new_user_bonus_sub);
        LoginButtonAnimationView animationView = view.findViewById(R.id.animation_button);
        // The empty listener makes the card clickable, so taps on it are consumed by the card
        // instead of passing to views behind it.
        view.findViewById(R.id.view_dialog_bonus).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
        animationView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                onClickCheck();
            }
        });
        animationView.setIconVisibility(true);
        animationView.setText("立即提现到微信");
        view.findViewById(R.id.img_close_dialog).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                StatisticsEventTracker.trackClick("welfare_newuserredpacket_close_click");
                if (listener != null) {
                    listener.onClose();
                }
            }
        });
    }

    public void onClickCheck() {
        // Drops repeated taps, so a double tap neither opens the withdraw page twice nor tracks
        // the click twice.
        if (FastClickChecker.isFastClick()) {
            return;
        }
        //跳到微信提现页面
        String url = AppConfigStore.getInstance().getReaderWithdrawUrl(getContext());
        // With no configured URL nothing opens, but the click is still tracked and the listener is
        // still told.
        if (TextUtil.isNotEmpty(url)) {
            AdManager2.getInstance().handUri(getContext(), url);
        }
        StatisticsEventTracker.trackClick("welfare_newuserredpacket_withdraw_click");
        if (listener != null) {
            listener.onWithdrawClick();
        }
    }

    public void onDialogShow() {
        // The flag is written first, so it is stored even if the amount parsing below fails.
        UserCacheManager.getUserMmkv().putBoolean("KEY_SHOW_NEW_USER_BONUS_SUCCESS_DIALOG", true);
        // The raw bonus string is set before the try, so the coin count appears even when the
        // conversion fails.
        tvNewUserBonus.setText(AccountInfo.getBonusAmount());
        try {
            //计算出微信提现金额
            float amount = Float.parseFloat(AccountInfo.getBonusAmount()) / Integer.parseInt(getExchangeRates());
            DecimalFormat df = new DecimalFormat("0.00");
            tvNewUserBonusSub.setText(TextUtil.getString(getContext().getString(R.string.bonus_new_user_bonus_sub), df.format(amount)));

        } catch (Exception ignored) {
        }
    }

    /**
     * Read on every call from the app config, using the application context rather than the view's
     * context.
     */
    public String getExchangeRates() {
        return AppConfigStore.getInstance().getExchangeRates(AppContextHolder.getAppContext());
    }

    public void setListener(NewUserBonusListener listener) {
        this.listener = listener;
    }

    public interface NewUserBonusListener {
        public void onClose();

        public void onWithdrawClick();
    }

}
