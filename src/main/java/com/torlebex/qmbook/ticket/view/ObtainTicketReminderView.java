package com.torlebex.qmbook.ticket.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.torlebex.qmbook.R;
import com.torlebex.qmbook.ticket.model.entity.BookTicketIntentEntity;
import com.torlebex.qmsdk.base.ui.BaseProjectActivity;
import com.torlebex.qmutil.DateTimeUtil;

import unnamed.AppConstants;
import unnamed.BookNavigator;
import unnamed.ClickThrottle;
import unnamed.PreferenceStore2;
import unnamed.ReaderPreferences;
import unnamed.UriRouter;

/**
 * 领取月票提醒: the bar at the reader's top (TicketReminderManager adds it to the reader's root)
 * telling the reader that tickets remain to vote with. A tap opens the book's ticket page with the
 * reader's ticket intent, as the reader's other vote entries do (BsReaderPresenter.sendTicketIntent);
 * the cross hides it. It starts hidden; TicketReminderManager shows it when checkShow passes.
 */
public class ObtainTicketReminderView extends FrameLayout implements View.OnClickListener {
    public View topSpaceView;
    public View contentLayout;
    public View closeButton;
    public BookTicketIntentEntity ticketIntentEntity;

    public ObtainTicketReminderView(Context context) {
        super(context);
        LayoutInflater.from(context).inflate(R.layout.obtain_ticket_reminder_view, this);
        topSpaceView = findViewById(R.id.obtain_ticket_reminder_space);
        contentLayout = findViewById(R.id.obtain_ticket_reminder_content);
        closeButton = findViewById(R.id.obtain_ticket_reminder_close);
        contentLayout.setOnClickListener(this);
        closeButton.setOnClickListener(this);
        setVisibility(View.GONE);
    }

    /**
     * The book's ticket intent, given by the presenter when its config says tickets remain.
     */
    public void setTicketIntentEntity(BookTicketIntentEntity entity) {
        this.ticketIntentEntity = entity;
    }

    /**
     * Fits the bar below the status bar, as the coin view beside it does (TopGetCoinView): full
     * screen or no height leaves no spacer.
     */
    public void fitTopHeight(boolean isFullScreen, int statusBarHeight) {
        if (isFullScreen || statusBarHeight <= 0) {
            topSpaceView.setVisibility(View.GONE);
        } else {
            ViewGroup.LayoutParams params = topSpaceView.getLayoutParams();
            params.height = statusBarHeight;
            topSpaceView.setLayoutParams(params);
            topSpaceView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * True when the bar should show now: it has the book's ticket intent, the last book config said
     * tickets remain (HAS_REMAINING_TICKETS, written by the presenter on every config), and it has
     * not shown today (OBTAIN_TICKET_REMINDER_SHOW_DATE). A true result records today as shown.
     */
    public boolean checkShow() {
        if (ticketIntentEntity == null || getVisibility() == View.VISIBLE) {
            return false;
        }
        PreferenceStore2 preferences = ReaderPreferences.getInstance();
        if (!preferences.getBoolean(AppConstants.GuidedKeys.hasRemainingTicketsKey, false)) {
            return false;
        }
        String today = DateTimeUtil.getDateStr();
        if (today.equals(preferences.getString(AppConstants.GuidedKeys.obtainTicketReminderDateKey, ""))) {
            return false;
        }
        preferences.putString(AppConstants.GuidedKeys.obtainTicketReminderDateKey, today);
        return true;
    }

    @Override
    public void onClick(View v) {
        if (ClickThrottle.isFastClick()) {
            return;
        }
        setVisibility(View.GONE);
        if (v == contentLayout && ticketIntentEntity != null) {
            // The read time is taken at the tap, as the presenter does before it opens the page.
            if (getContext() instanceof BaseProjectActivity) {
                ticketIntentEntity.setLocaleReadTime(UriRouter.getReaderService().getReadTime((BaseProjectActivity) getContext()));
            }
            BookNavigator.openBookTicket(getContext(), ticketIntentEntity, true);
        }
    }
}
