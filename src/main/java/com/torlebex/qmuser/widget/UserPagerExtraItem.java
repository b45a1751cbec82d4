/*
 * One stat cell on a user page, showing a title, a value and a "+N" badge. bindData formats the
 * value as hours and minutes for the READ_TIME type, or as a count with 万 or 亿 units otherwise. It
 * then joins the pieces, enlarging the numeric ones through size spans. Only for the user's own
 * fans item does it compare the value with the stored old count: a rise shows the badge and saves
 * the current count through UserUtils. A click on the root view passes the bound item to the
 * listener and hides the badge.
 */
package com.torlebex.qmuser.widget;

import android.content.Context;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.torlebex.qmsdk.tools.LogCat;
import com.torlebex.qmuser.R;
import com.torlebex.qmuser.model.entity.UserPagerEntry;
import com.torlebex.qmutil.TextUtil;
import com.torlebex.qmutil.devices.KMScreenUtil;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import unnamed.UserManager;
import unnamed.UserUtils;

/**
 * 根据类型展示不同的文字；
 * 如果是跟自己相关的，需要判断更多的状态
 */
public class UserPagerExtraItem extends ConstraintLayout {

    /**
     * Source-only string constants, compared against ExtraItem.getType() in bindData.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface ExtraItemType {
        String FANS = "fans";//粉丝
        String FOLLOW = "follow";//关注
        String ZAN = "zan";//点赞
        String READ_TIME = "read_time";//读过（时长）
        String READING_NUM = "reading_num";//在读

    }

    public TextView valueView;
    public TextView titleView;
    public TextView addValueView;
    public UserPagerEntry.ExtraItem extraItem;

    public OnUserPagerExtraItemClickListener listener;

    public UserPagerExtraItem(@NonNull Context context) {
        super(context);
        initView();
    }

    public UserPagerExtraItem(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public UserPagerExtraItem(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    /**
     * Returns a number piece optionally followed by a unit piece. For example, "123456" gives
     * ["12.3","万"] and "250000000" gives ["2.5","亿"]. Negative input gives ["0"], and empty,
     * non-numeric or out-of-int-range input also gives ["0"]. count must not be null, because
     * isEmpty is called outside the try.
     */
    public final List<String> formatCount(String count) {
        List<String> list = new ArrayList<>();
        if (count.isEmpty()) {
            list.add("0");
            return list;
        }
        try {
            int value = Integer.parseInt(count);
            BigDecimal valueDecimal = new BigDecimal(value);
            if (value >= 100000000) {
                BigDecimal billion = new BigDecimal(100000000);
                // ROUND_DOWN truncates to one decimal, so 199999999 shows as 1.9 亿 rather than
                // 2.0.
                BigDecimal result = valueDecimal.divide(billion, 1, BigDecimal.ROUND_DOWN);
                list.add(result.toString());
                list.add("亿");
            } else if (value >= 10000) {
                BigDecimal tenThousand = new BigDecimal(10000);
                BigDecimal result = valueDecimal.divide(tenThousand, 1, BigDecimal.ROUND_DOWN);
                list.add(result.toString());
                list.add("万");
            } else {
                if (value < 0) {
                    count = "0";
                }
                list.add(count);
            }
        } catch (Exception e) {
            list.add("0");
        }
        return list;
    }

    /**
     * Splits a minute total into hour and minute pieces. For example, "125" gives
     * ["2","时","5","分"], "60" gives ["1","时"], "45" gives ["45","分"], and "0" or non-numeric input
     * gives ["0"].
     */
    public final List<String> formatReadTime(String time) {
        List<String> list = new ArrayList<>();
        if (time.isEmpty()) {
            list.add("0");
            return list;
        }
        try {
            int totalMins = Integer.parseInt(time);
            int hour = totalMins / 60;
            int mins = totalMins % 60;
            if (hour == 0 && mins == 0) {
                list.add("0");
            } else if (hour == 0 && mins != 0) {
                list.add(String.valueOf(mins));
                list.add("分");
            } else if (hour != 0 && mins == 0) {
                list.add(String.valueOf(hour));
                list.add("时");
            } else {
                list.add(String.valueOf(hour));
                list.add("时");
                list.add(String.valueOf(mins));
                list.add("分");
            }
        } catch (Exception e) {
            list.add("0");
        }
        return list;
    }

    /**
     * Pieces that parse as a number get an absolute size of dp_18 in pixels. Unit characters such
     * as 万 throw NumberFormatException and are appended at the TextView's own size.
     */
    public final SpannableStringBuilder buildValueSpan(String s) {
        SpannableStringBuilder result = new SpannableStringBuilder();
        int start;
        try {
            Double value = Double.parseDouble(s);
            start = result.length();
            result.append(s);
            result.setSpan(new AbsoluteSizeSpan(KMScreenUtil.getDimensPx(getContext(), R.dimen.dp_18)), start, result.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        } catch (NumberFormatException numberFormatException) {
            result.append(s);
        }
        return result;

    }

    /**
     * Returns the fans gained since the stored count. It returns 0 when there is no old value,
     * when parsing fails (the error is logged) or when the count has fallen. For example, old
     * "100" and current "130" give 30, while old "130" and current "100" give 0.
     */
    public final int calcFansIncrease(String oldFans, String currentFans) {
        //是否存在上一次请求的数据
        boolean hasOldFans = !TextUtil.isEmpty(oldFans);

        int value = 0;
        if (!hasOldFans) return value;
        try {
            int currentFansValue = Integer.parseInt(currentFans);
            int oldFansValue = Integer.parseInt(oldFans);
            value = currentFansValue - oldFansValue;
            //增量不小于0
            value = Math.max(value, 0);
        } catch (Exception e) {
            LogCat.e(e);
        }
        return value;
    }

    public final void initView() {
        LayoutInflater.from(getContext()).inflate(R.layout.user_pager_extra_item, this);
        valueView = findViewById(R.id.tv_value);
        titleView = findViewById(R.id.tv_title);
        addValueView = findViewById(R.id.tv_add_value);
        ConstraintLayout rootLayout = findViewById(R.id.cl_root);
        // Passes the item from the last bindData call to the listener (null before any bind), then
        // hides the badge.
        rootLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                if (listener != null) {
                    listener.onExtraItemClick(extraItem);
                }
                addValueView.setVisibility(INVISIBLE);
                NBSActionInstrumentation.onClickEventExit();
            }
        });
    }

    public void bindData(UserPagerEntry.ExtraItem extraItem, boolean selfState) {
        // Returns without any change when the item is null or the views are missing.
        if (extraItem == null || titleView == null || valueView == null) return;
        this.extraItem = extraItem;
        String title = extraItem.getTitle();
        titleView.setText(title);
        List<String> valueStringList;
        //判断类型为读过时，特殊字段串（读过的时长）
        if (ExtraItemType.READ_TIME.equals(extraItem.getType())) {
            valueStringList = formatReadTime(extraItem.getValue());
        } else {
            //其余的为普通数字串，需要考虑单位问题
            valueStringList = formatCount(extraItem.getValue());
        }
        SpannableStringBuilder spanStringBuilder = new SpannableStringBuilder();
        for (int i = 0; i < valueStringList.size(); i++) {
            spanStringBuilder.append(buildValueSpan(valueStringList.get(i)));
        }
        valueView.setText(spanStringBuilder);

        //只有自己的粉丝才会出现“+”的状态
        //“+”的数值 = fans - oldFans

        ConstraintLayout.LayoutParams params = (LayoutParams) addValueView.getLayoutParams();
        // The badge is computed only on the user's own page and only for the fans item.
        if (selfState && extraItem.isFans()) {
            String userId = UserManager.getInstance().getUserId(getContext());
            String currentFans = extraItem.getValue();
            int addValue = calcFansIncrease(extraItem.getCommonFansOldNum(), currentFans);
            if (addValue > 0) {
                // Increases of 10000 or more are truncated to one decimal with a w suffix, so
                // 12345 shows as "+1.2w".
                if (addValue >= 10000) {
                    BigDecimal addValueDecimal = new BigDecimal(addValue);
                    BigDecimal unitLength = new BigDecimal(10000);
                    BigDecimal result = addValueDecimal.divide(unitLength, 1, BigDecimal.ROUND_DOWN);
                    String unitString = result.toString();
                    addValueView.setText(String.format("+%sw", unitString));
                } else {
                    addValueView.setText(String.format("+%s", addValue));
                }
                addValueView.setVisibility(VISIBLE);
                // After the badge is shown, the current count is recorded under the user id
                // through both UserUtils save calls.
                UserUtils.saveFansCount(currentFans, userId);
                UserUtils.saveMineFansCount(currentFans, userId);
            } else {
                // A hidden badge also gets a zero start margin.
                addValueView.setText("0");
                addValueView.setVisibility(INVISIBLE);
                params.setMarginStart(0);
                addValueView.setLayoutParams(params);
            }
        } else {
            addValueView.setText("0");
            addValueView.setVisibility(INVISIBLE);
            params.setMarginStart(0);
            addValueView.setLayoutParams(params);
        }
    }


    /**
     * Replaces any earlier listener; a null listener makes clicks only hide the badge.
     */
    public void setOnUserPagerExtraItemClickListener(OnUserPagerExtraItemClickListener listener) {
        this.listener = listener;
    }

    public interface OnUserPagerExtraItemClickListener {
        void onExtraItemClick(UserPagerEntry.ExtraItem extraItem);
    }
}
