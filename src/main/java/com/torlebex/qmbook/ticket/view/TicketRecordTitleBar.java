/*
 * Turns the base title bar's right slot into a visible text button and reports its taps, with the
 * slot's type, to one listener.
 */
package com.torlebex.qmbook.ticket.view;

import android.content.Context;
import android.view.View;

import com.torlebex.qmbook.R;
import com.torlebex.qmres.titlebar.KMSubPrimaryTitleBar;

/**
 * 阅票记录标题栏：右侧文字按钮打开阅票规则
 */
public class TicketRecordTitleBar extends KMSubPrimaryTitleBar {

    public TicketRecordTitleBar(Context context) {
        super(context);
    }

    @Override
    public void onInit(Context context) {
        super.onInit(context);
        mRightType = RIGHT_TYPE_TEXT;
        mRightText.setText(R.string.ticket_record_rule);
        mRightText.setVisibility(VISIBLE);
    }

    /**
     * Each call replaces the click listener set before. mRightType is read when the tap happens,
     * so the listener gets the type that is current then.
     */
    public void setRuleClickListener(final RuleClickListener listener) {
        mRightText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onRuleClick(v, mRightType);
            }
        });
    }

    public interface RuleClickListener {
        void onRuleClick(View v, int type);
    }
}
