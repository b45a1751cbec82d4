/*
 * Shows one stat tile on the book detail page (a value, its unit and a title) with a press
 * highlight, plus a tap action for ticket and rating tiles. Each constructor calls init, which
 * inflates the layout, sets a 60dp minimum height and hooks the highlight to pressView.
 * bindExtraInfo fills in the text, remembers the value and unit, and chooses the tap behaviour
 * from the record type. setTicketInfo supplies what the ticket tile opens, and addValue raises the
 * shown number in place without a new record.
 */
package com.torlebex.qmbook.detail.view.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.torlebex.qmbook.R;
import com.torlebex.qmbook.detail.model.response.BookDetailResponse;
import com.torlebex.qmbook.ticket.model.entity.BookTicketIntentEntity;
import com.torlebex.qmutil.TextUtil;
import com.torlebex.qmutil.devices.KMScreenUtil;

import unnamed.BookDetailNavigator;
import unnamed.BookNavigator;
import unnamed.ClickUtil;
import unnamed.StatisticsAgent;

public class BookDetailExtraInfoItem extends ConstraintLayout {
    public TextView valueTv;
    public TextView unitTv;
    public TextView titleTv;
    public View bgView;
    public View arrowView;
    public View pressView;
    public View lineView;

    /**
     * The last bound value and unit strings; addValue reads both and writes the new value back.
     */
    public String value, unit;
    /**
     * Read only when the ticket tile is tapped, so it may be set after binding; if it is never
     * set, null is passed on.
     */
    public BookTicketIntentEntity ticketInfo;

    public BookDetailExtraInfoItem(@NonNull Context context) {
        super(context);
        init(context);
    }

    public BookDetailExtraInfoItem(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public BookDetailExtraInfoItem(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    public void init(@NonNull Context context) {
        LayoutInflater.from(context).inflate(R.layout.book_detail_extra_info_item, this);
        valueTv = findViewById(R.id.tv_value);
        unitTv = findViewById(R.id.tv_unit);
        titleTv = findViewById(R.id.tv_title);
        bgView = findViewById(R.id.bg_view);
        arrowView = findViewById(R.id.iv_arrow);
        pressView = findViewById(R.id.press_view);
        lineView = findViewById(R.id.line);

        setMinimumHeight(KMScreenUtil.getDimensPx(context, R.dimen.dp_60));
        // Returning false lets the touch go on to pressView's click listener, while bgView is
        // shown on down and hidden on up or cancel.
        pressView.setOnTouchListener(new OnTouchListener() {
            @SuppressLint("ClickableViewAccessibility")
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    bgView.setVisibility(VISIBLE);
                } else if ((MotionEvent.ACTION_UP == event.getAction() || MotionEvent.ACTION_CANCEL == event.getAction())) {
                    bgView.setVisibility(GONE);
                }
                return false;
            }
        });
    }

    public void setTicketInfo(BookTicketIntentEntity ticketInfo) {
        this.ticketInfo = ticketInfo;
    }

    public void addValue(int addNum) {
        // Skips amounts of 0 or less, an empty unit, and any unit containing 万, because such a
        // value is stated in ten-thousands and adding a raw count would misstate it.
        if (addNum <= 0 || valueTv == null || !TextUtil.isNotEmpty(unit) || unit.contains("万")) {
            return;
        }
        // A null or non-integer value makes parsing fail, and the count restarts from 0: "12" plus
        // 3 gives "15", but "1.5" plus 3 gives "3".
        int currentValue = 0;
        try {
            currentValue = Integer.parseInt(value);
        } catch (Exception e) {
        }

        value = String.valueOf(currentValue + addNum);
        valueTv.setText(value);
    }

    public void bindExtraInfo(final BookDetailResponse.ExtraInfo extraInfo, final String bookId, boolean showLine) {
        if (extraInfo == null) {
            return;
        }
        // The selected state is true only for ticket tiles.
        setSelected(extraInfo.isTicket());
        value = extraInfo.getValue();
        valueTv.setText(value);
        unit = extraInfo.getUnit();
        unitTv.setText(unit);
        titleTv.setText(extraInfo.getSub_title());

        // Tickets are checked first, so a record that is both a ticket and a rating is treated as
        // a ticket.
        if (extraInfo.isTicket()) {
            //月票
            arrowView.setVisibility(VISIBLE);
            pressView.setVisibility(VISIBLE);
            pressView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (ClickUtil.isFastClick()) {
                        return;
                    }
                    StatisticsAgent.onEvent("detail_top_ticket_click");
                    BookNavigator.openBookTicket(getContext(), ticketInfo, false);
                }
            });
            // The show event is logged every time a ticket tile is bound, not only the first time.
            StatisticsAgent.onEvent("detail_top_ticket_show");
        } else if (extraInfo.isBookRating()) {
            //评分
            arrowView.setVisibility(VISIBLE);
            pressView.setVisibility(VISIBLE);
            pressView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (ClickUtil.isFastClick()) {
                        return;
                    }
                    // Uses the bookId given at bind time, not one looked up at the moment of the
                    // tap.
                    BookDetailNavigator.openBookScore(v.getContext(), bookId, "0", false, false);
                    StatisticsAgent.onEvent("detail_score_#_click");
                }
            });
        } else {
            // Other tiles hide both the arrow and pressView, so they get neither the highlight nor
            // a tap action; a listener left from an earlier bind gets no touches while pressView
            // is gone.
            arrowView.setVisibility(GONE);
            pressView.setVisibility(GONE);
        }
        // The caller decides whether the divider is shown for this tile.
        lineView.setVisibility(showLine ? VISIBLE : GONE);
    }


}
