/*
 * Shows the failed state of the close-ad payment result: it inflates its layout and wires the
 * retry, alternate retry, ask and close controls to one PayFailListener. Callers switch the texts
 * and buttons by passing a FailStatus code to updateFailStatus. That method reads its titles
 * through lazy getters, which load string resources once and cache them in public fields, so a
 * caller may assign those fields beforehand to replace the texts. Clicks have no effect until a
 * listener is set through setPayFailListener.
 */
package com.torlebex.qmuser.closead.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.IntDef;
import androidx.annotation.Nullable;

import com.torlebex.qmres.button.KMMainButton;
import com.torlebex.qmuser.R;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

import unnamed.ClickUtil;

/**
 * 关闭广告付款结果页面失败状态
 */
public class CloseAdPayFailView extends LinearLayout {

    /**
     * Cached texts. Null means not yet loaded, and each getter fills its field from resources on
     * first use.
     */
    public String noOrderTitle;
    public String netErrorTitle;
    public String noOrderTips;
    public String errorTitle;

    public TextView failTitleView;
    public TextView failSubtitleView;
    public KMMainButton retryButton;
    public KMMainButton retryAltButton;
    public KMMainButton askButton;

    /**
     * Receives all four button actions; while it is null, every click is ignored.
     */
    private PayFailListener payFailListener;

    public CloseAdPayFailView(Context context) {
        super(context);
        initView(context);
    }

    public CloseAdPayFailView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }


    /**
     * Called from both constructors. The layout must be inflated into this view before the
     * findViewById lookups, since otherwise they return null and the listener setup below fails.
     */
    public final void initView(Context context) {
        LayoutInflater.from(context).inflate(R.layout.close_ad_pay_fail_view, this, true);
        failTitleView = findViewById(R.id.tv_fail_title);
        failSubtitleView = findViewById(R.id.tv_fail_subtitle);
        retryButton = findViewById(R.id.btn_retry);
        retryAltButton = findViewById(R.id.btn_retry2);
        askButton = findViewById(R.id.btn_ask);
        // Both retry buttons report the same onRetry, so the listener cannot tell which one was
        // pressed. The call goes through only when ClickUtil.isFastClick() returns true and a
        // listener is set.
        retryButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (ClickUtil.isFastClick() && payFailListener != null) {
                    payFailListener.onRetry();
                }
            }
        });

        retryAltButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (ClickUtil.isFastClick() && payFailListener != null) {
                    payFailListener.onRetry();
                }
            }
        });

        askButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (ClickUtil.isFastClick() && payFailListener != null) {
                    payFailListener.onAsk();
                }
            }
        });

        // Unlike the other three controls, the close icon is not checked against
        // ClickUtil.isFastClick(), and it is looked up only here without a field.
        findViewById(R.id.iv_result_fail_close).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (payFailListener != null) {
                    payFailListener.onClose();
                }
            }
        });
    }

    /**
     * 更新失败状态下视图部分
     */
    public void updateFailStatus(@FailStatus int status) {
        // FAIL_DEFAULT, FAIL_RETRY_ALT and any value outside FailStatus fall to the default
        // branch, which shows the generic error title and hides the subtitle. Only FAIL_NO_ORDER
        // shows the subtitle.
        switch (status) {
            case FailStatus.FAIL_NO_ORDER:
                failTitleView.setText(getNoOrderTitle());
                failSubtitleView.setText(getNoOrderTips());
                failSubtitleView.setVisibility(VISIBLE);
                break;
            case FailStatus.FAIL_NETWORK:
                failTitleView.setText(getNetErrorTitle());
                failSubtitleView.setVisibility(GONE);
                break;
            default:
                failTitleView.setText(getErrorTitle());
                failSubtitleView.setVisibility(GONE);
                break;
        }

        // The buttons are chosen separately from the texts. For example, status 3 shows the
        // generic title with the alternate retry and ask buttons and hides the main retry. Status
        // 1 shows the not-found title and tips with only the main retry button.
        retryButton.setVisibility(FailStatus.FAIL_RETRY_ALT == status ? GONE : VISIBLE);
        retryAltButton.setVisibility(FailStatus.FAIL_RETRY_ALT == status ? VISIBLE : GONE);
        askButton.setVisibility(FailStatus.FAIL_RETRY_ALT == status ? VISIBLE : GONE);
    }

    /**
     * 默认支付失败提示
     */
    public String getErrorTitle() {
        // Loaded from resources once; later calls return the cached string, or whatever a caller
        // assigned to the field.
        if (errorTitle == null) {
            errorTitle = getContext().getString(R.string.pay_fail_title);
        }
        return errorTitle;
    }

    /**
     * 获取无网络状态下提示信息
     */
    public String getNetErrorTitle() {
        if (netErrorTitle == null) {
            netErrorTitle = getContext().getString(R.string.pay_fail_network);
        }
        return netErrorTitle;
    }

    /**
     * 获取无法找到订单提示信息
     */
    public String getNoOrderTips() {
        if (noOrderTips == null) {
            noOrderTips = getContext().getString(R.string.pay_fail_order_not_find_subtitle);
        }
        return noOrderTips;
    }

    /**
     * 获取无法找到订单标题
     */
    public String getNoOrderTitle() {
        if (noOrderTitle == null) {
            noOrderTitle = getContext().getString(R.string.pay_fail_order_not_find);
        }
        return noOrderTitle;
    }

    /**
     * 失败状态码
     */
    @Retention(RetentionPolicy.SOURCE)
    @IntDef({FailStatus.FAIL_DEFAULT, FailStatus.FAIL_NO_ORDER, FailStatus.FAIL_NETWORK, FailStatus.FAIL_RETRY_ALT})
    public @interface FailStatus {
        // These codes have source retention, so they exist only at compile time for lint to check
        // the arguments passed to updateFailStatus.
        int FAIL_DEFAULT = 0;//默认失败
        int FAIL_NO_ORDER = 1;//找不到订单
        int FAIL_NETWORK = 2;//网络异常
        int FAIL_RETRY_ALT = 3;//更换重试按钮
    }


    public interface PayFailListener {
        void onRetry();

        void onAsk();

        void onClose();
    }

    public void setPayFailListener(PayFailListener payFailListener){
        this.payFailListener = payFailListener;
    }

}
