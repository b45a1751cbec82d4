/*
 * Stepper for a gift count kept between 1 and 99, with minus and plus buttons plus wider tap areas
 * on both sides. onClick moves the value by one, updates the text and logs a click event chosen by
 * the from tag. It then tells the NumberChangeListener the new count, or reports an error at
 * either limit. The plus side does nothing while enableAdd is false. The button on a side that has
 * reached its limit is dimmed to 0.4 alpha, and setNum sets the count from outside, ignoring
 * anything that is not a whole number from 1 to 99.
 */
package com.torlebex.qmuser.bookreward.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;

import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.torlebex.qmuser.R;

import unnamed.StatisticsEventTracker;

/**
 * 打赏中的数量加减的自定义View
 */
@NBSInstrumented
public class NumberAddSubView extends LinearLayout implements View.OnClickListener {

    /**
     * Current count, starting at the minimum of 1; every change made here also writes it to
     * numberText.
     */
    public int value = 1;
    /**
     * 最大值
     */
    public final int maxCount = 99;

    public TextView numberText;
    public ImageView subButton;
    public ImageView addButton;
    public String from;
    public NumberChangeListener clickListener;
    /**
     * While false, plus taps are ignored; any minus tap or decrement sets it back to true.
     */
    public boolean enableAdd = true;
    /**
     * unitPrice and cash feed only getCurrentTotalMoney.
     */
    public int unitPrice = 0;
    public boolean cash = false;

    public NumberAddSubView(Context context) {
        super(context);
        initView(context);
    }

    public NumberAddSubView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public NumberAddSubView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    /**
     * 初始化视图
     */
    public final void initView(Context context) {
        setOrientation(HORIZONTAL);
        inflate(context, R.layout.number_add_sub_view, this);
        subButton = findViewById(R.id.btn_sub);
        addButton = findViewById(R.id.btn_add);
        numberText = findViewById(R.id.tv_num);
        // The side spaces share this click handler and act as larger minus and plus targets.
        findViewById(R.id.left_space).setOnClickListener(this);
        findViewById(R.id.right_space).setOnClickListener(this);
        subButton.setOnClickListener(this);
        addButton.setOnClickListener(this);
        setGravity(Gravity.CENTER_VERTICAL);
        setBackground(ContextCompat.getDrawable(context, R.drawable.shape_round_bg_fff5cc_4dp));
    }

    /**
     * 减少数量
     */
    public void decrement() {
        // At 1 the value stays, but alpha is still refreshed and plus re-enabled; no listener is
        // called, unlike a minus tap.
        if (value > 1) {
            value--;
            numberText.setText(String.valueOf(value));
        }
        updateButtonAlpha(value);
        enableAdd = true;
    }

    public final void updateButtonAlpha(int value) {
        if (subButton != null) {
            // At 1 minus is dimmed and plus forced bright; at 99 the second block dims plus and
            // brightens minus; in between both end up bright. Each block is skipped if its own
            // button is null, yet each also touches the other button.
            if (value == 1) {
                subButton.setAlpha(0.4f);
                addButton.setAlpha(1f);
            } else {
                subButton.setAlpha(1f);
            }
        }
        if (addButton != null) {
            if (value == maxCount) {
                addButton.setAlpha(0.4f);
                subButton.setAlpha(1f);
            } else {
                addButton.setAlpha(1f);
            }
        }
    }

    public int getValue() {
        // Reads the count back from the displayed text, so text set elsewhere wins over the field;
        // empty text keeps the field, and non-numeric text makes parseInt throw
        // NumberFormatException.
        String text = numberText.getText().toString();
        if (!TextUtils.isEmpty(text)) {
            value = Integer.parseInt(text);
        }
        return value;
    }

    /**
     * 处理加减按钮的点击
     */
    @Override
    public void onClick(View v) {
        // Each exit path must call onClickEventExit to pair with this enter call, including the
        // early return when plus is disabled.
        NBSActionInstrumentation.onClickEventEnter(v, this);
        int id = v.getId();
        if (id == R.id.left_space || id == R.id.btn_sub) {
            enableAdd = true;
            // The event name depends on from, and any other origin logs nothing.
            if ("reader".equals(from)) {
                StatisticsEventTracker.trackClick("reader_reward_minus_click");
            } else if ("reward_list".equals(from)) {
                StatisticsEventTracker.trackClick("everyrewardrank_reward_minus_click");
            }
            // For example, value 2 becomes 1 and the listener gets onDecreased(1); at 1 it gets
            // onError and the value stays 1.
            if (value > 1) {
                value--;
                numberText.setText(String.valueOf(value));
                if (clickListener != null) {
                    clickListener.onDecreased(value);
                }
            } else {
                if (clickListener != null) {
                    clickListener.onError("礼物数量最少为1");
                }
            }
            updateButtonAlpha(value);
        } else if (id == R.id.right_space || id == R.id.btn_add) {
            // A disabled plus returns before logging or calling the listener.
            if (!enableAdd) {
                NBSActionInstrumentation.onClickEventExit();
                return;
            }
            if ("reader".equals(from)) {
                StatisticsEventTracker.trackClick("reader_reward_plus_click");
            } else if ("reward_list".equals(from)) {
                StatisticsEventTracker.trackClick("everyrewardrank_reward_plus_click");
            }
            // At 98 a tap gives 99 and onIncreased(99); at 99 the listener gets onError instead.
            if (value < maxCount) {
                value++;
                numberText.setText(String.valueOf(value));
                if (clickListener != null) {
                    clickListener.onIncreased(value);
                }
            } else {
                if (clickListener != null) {
                    clickListener.onError("数量已达上限");
                }
            }
            updateButtonAlpha(value);
        }
        NBSActionInstrumentation.onClickEventExit();
    }

    /**
     * 设置礼物数量，从外面调的
     */
    public void setNum(@NonNull String num) {
        try {
            // Spaces are trimmed first; a value outside 1 to 99 is ignored, and non-numeric input
            // is caught and printed, leaving the value unchanged.
            int i = Integer.parseInt(num.trim());
            if (i >= 1 && i <= 99) {
                value = i;
                // value changes even if the text view is missing, but the display and alpha update
                // only when it exists.
                if (numberText != null) {
                    numberText.setText(String.valueOf(i));
                    updateButtonAlpha(i);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void setFrom(String from) {
        this.from = from;
    }

    public void setClickListener(NumberChangeListener clickListener) {
        this.clickListener = clickListener;
    }

    /**
     * 设置是否还可以继续点击加号
     */
    public void setEnableAdd(boolean enableAdd) {
        this.enableAdd = enableAdd;
    }

    public void setUnitPrice(int unitPrice) {
        this.unitPrice = unitPrice;
    }

    /**
     * Cash gifts report no total; otherwise, for example, a unitPrice of 10 with value 3 gives 30.
     */
    private int getCurrentTotalMoney() {
        if (cash) {
            return 0;
        }
        return unitPrice * value;
    }

    public void setCash(boolean cash) {
        this.cash = cash;
    }

    /**
     * 监听逻辑
     */
    public interface NumberChangeListener {
        void onDecreased(int count);

        void onIncreased(int count);

        void onError(@NonNull String error);
    }
}
