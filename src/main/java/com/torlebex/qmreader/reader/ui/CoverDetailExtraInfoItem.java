/*
 * Shows one stat cell of the book-detail cover: a value, its unit, a subtitle and an optional
 * arrow. init inflates the layout and colours it for the current reader theme. bindInfo fills the
 * texts from an ExtraInfo; for ticket or rating entries it also shows the arrow and attaches a
 * click handler that opens the matching page and logs an event. addValue raises the shown count in
 * place, and setTicketInfo supplies the data the ticket click passes on.
 */
package com.torlebex.qmreader.reader.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.torlebex.qmreader.ColorUtil;
import com.torlebex.qmreader.R;
import com.torlebex.qmreader.bridge.BridgeManager;
import com.torlebex.qmbook.ticket.model.entity.BookTicketIntentEntity;
import com.torlebex.qmbook.detail.model.response.BookDetailResponse.ExtraInfo;
import com.torlebex.qmutil.TextUtil;

import org.geometerplus.android.fbreader.FBReader;

import unnamed.ClickUtil;
import unnamed.EventObservable;
import unnamed.EventTracker;

public class CoverDetailExtraInfoItem extends ConstraintLayout {

    public Context context;

    public TextView valueView;
    public TextView unitView;
    public TextView titleView;

    public ImageView arrowView;
    public BookTicketIntentEntity ticketInfo;

    public String value;
    public String unit;

    public int theme;

    public CoverDetailExtraInfoItem(@NonNull Context context) {
        super(context);
        init(context);
    }

    public CoverDetailExtraInfoItem(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public CoverDetailExtraInfoItem(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    public void init(@NonNull Context context) {
        this.context = context;

        // Inflating with this as root attaches the layout's views directly to this
        // ConstraintLayout, so the lookups below search inside it.
        View rootView = LayoutInflater.from(context).inflate(R.layout.cover_detail_extra_info_item, this);

        valueView = rootView.findViewById(R.id.tv_value);
        unitView = rootView.findViewById(R.id.tv_unit);
        titleView = rootView.findViewById(R.id.tv_title);

        arrowView = rootView.findViewById(R.id.iv_arrow);

        theme = EventObservable.getInstance().getTheme();

        applyTheme(theme);
    }

    public void addValue(int changedValue) {
        // Only positive increments apply, and only when the unit is non-empty and does not contain
        // 万; otherwise the shown value is left untouched.
        if (changedValue > 0 && valueView != null && TextUtil.isNotEmpty(unit) && !unit.contains("万")) {
            int curValue = 0;
            try {
                // A null or unparseable value counts as 0. Example: value "12" with changedValue 3
                // gives "15"; value "-" with 3 gives "3".
                curValue = Integer.parseInt(value);
            } catch (Exception ignored) {}

            value = String.valueOf(curValue + changedValue);
            valueView.setText(value);
        }
    }

    public void applyTheme(int theme) {
        this.theme = theme;
        int temp;

        // Theme ids -1 and 4, and any unlisted id, share the same colour; each other listed id has
        // its own.
        switch (theme) {
            case -1:
                temp = R.color.reader_cover_40290C;
                break;
            case 1:
                temp = R.color.reader_cover_11300F;
                break;
            case 2:
                temp = R.color.reader_cover_373737;
                break;
            case 3:
                temp = R.color.reader_cover_CFDCE6;
                break;
            case 4:
                temp = R.color.reader_cover_40290C;
                break;
            case 5:
                temp = R.color.reader_cover_A1948F;
                break;
            case 6:
                temp = R.color.reader_cover_8F98A1;
                break;
            case 7:
                temp = R.color.reader_cover_3B0700;
                break;
            case 8:
                temp = R.color.reader_cover_888888;
                break;
            case 9:
                temp = R.color.reader_cover_1C1C1C;
                break;
            default:
                temp = R.color.reader_cover_40290C;
                break;
        }

        int titleColor = getContext().getResources().getColor(temp);
        // The full colour goes to the value and unit, and a copy at 50% alpha goes to the subtitle
        // and the arrow icon.
        int valueColor = ColorUtil.withAlpha(0.5f, titleColor);

        valueView.setTextColor(titleColor);
        unitView.setTextColor(titleColor);

        titleView.setTextColor(valueColor);
        arrowView.setImageDrawable(ColorUtil.tintDrawable(arrowView.getDrawable(), valueColor));
    }

    public void bindInfo(ExtraInfo info, final String bookId, boolean isCoverShowing) {
        // A null info leaves the previous texts and listeners in place.
        if (info == null) {
            return;
        }

        value = info.getValue();
        valueView.setText(value);

        unit = info.getUnit();
        unitView.setText(unit);

        titleView.setText(info.getSub_title());

        if (info.isTicket()) {
            arrowView.setVisibility(VISIBLE);

            if (isCoverShowing) {
                // The show event is logged only when the caller says the cover is visible.
                EventTracker.trackEvent("reader-detail_top_ticket_show");
            }

            setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (ClickUtil.isFastClick()) {
                        return;
                    }
                    // Sets the cover manager's resume-from-ticket flag before the ticket page
                    // opens. This is skipped when the context is not an FBReader or has no cover
                    // manager.
                    if (context instanceof FBReader && ((FBReader) context).getCoverManager() != null) {
                        ((FBReader) context).getCoverManager().setResumeFromTicket(true);
                    }
                    // ticketInfo is read at click time, so setTicketInfo may be called before or
                    // after bindInfo.
                    BridgeManager.getPageRouterBridge().startBookTicket(getContext(), ticketInfo, true);
                    EventTracker.trackEvent("reader-detail_top_ticket_click");
                }
            });
        } else if (info.isBookRating()) {
            arrowView.setVisibility(VISIBLE);

            setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (ClickUtil.isFastClick()) {
                        return;
                    }
                    BridgeManager.getPageRouterBridge().startBookCommentActivity(context, bookId, "0", "1", false, false, false);
                    EventTracker.trackEvent("reader-detail_score_#_click");
                }
            });
        } else {
            // Entries that are neither ticket nor rating get no arrow.
            arrowView.setVisibility(GONE);
        }
    }

    public void setTicketInfo(BookTicketIntentEntity ticketInfo) {
        this.ticketInfo = ticketInfo;
    }
}
