/*
 * Creates and caches the ticket reminder view and the reader's top coin view, passes top-inset
 * changes and data to them, and decides when each becomes visible. Both views are created lazily
 * by the two getter methods and kept in fields, so fitTopHeight, bindTicketIntent and the show
 * methods do nothing for a view whose getter has not yet run. The ticket view takes priority:
 * while it is visible, new coin data is stored but the coin view is not shown.
 */
package unnamed;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.torlebex.qmbook.ticket.model.entity.BookTicketIntentEntity;
import com.torlebex.qmbook.ticket.view.ObtainTicketReminderView;

/**
 * 负责 领取月票提醒 view 与 阅读器顶部领取金币 view 的创建、显示以及相关数据的set
 */
public class TicketReminderManager implements ReaderTopCoinView {
    public ObtainTicketReminderView obtainTicketReminderView;

    public RewardCoinView readerTopCoinView;

    public TicketReminderReadyListener ticketReminderReadyListener;

    /**
     * 绑定月票意图数据，并通知监听者
     */
    public void bindTicketIntent(BookTicketIntentEntity ticketIntentEntity) {
        // Needs both the view and the listener; when either is missing the entity is dropped
        // rather than kept for later.
        if (obtainTicketReminderView != null && ticketReminderReadyListener != null) {
            obtainTicketReminderView.setTicketIntentEntity(ticketIntentEntity);
            ticketReminderReadyListener.onTicketReminderReady();
        }
    }

    @Override
    public void fitTopHeight(boolean showSystemUI, int screenBangHeight) {
        if (obtainTicketReminderView != null) {
            obtainTicketReminderView.fitTopHeight(showSystemUI, screenBangHeight);
        }
        if (readerTopCoinView != null) {
            readerTopCoinView.fitTopHeight(showSystemUI, screenBangHeight);
        }
    }

    @Override
    public View getObtainTicketReminderView(Context context) {
        // Reuses the first instance, so the context passed on later calls is ignored.
        if (obtainTicketReminderView == null) {
            obtainTicketReminderView = new ObtainTicketReminderView(context);
            RelativeLayout.LayoutParams layoutParams =
                    new RelativeLayout.LayoutParams((int) RelativeLayout.LayoutParams.MATCH_PARENT,
                            (int) RelativeLayout.LayoutParams.WRAP_CONTENT);
            obtainTicketReminderView.setLayoutParams(layoutParams);
        }
        return obtainTicketReminderView;
    }

    @Override
    public View getReaderTopGetCoinView(Context context) {
        if (readerTopCoinView == null) {
            // The returned object is cast to ViewGroup below and to View on return, so it must be
            // a ViewGroup or the cast throws ClassCastException.
            readerTopCoinView = UriRouter.getReaderViewProvider().getReaderTopGetCoinView(context);
            RelativeLayout.LayoutParams layoutParams =
                    new RelativeLayout.LayoutParams((int) RelativeLayout.LayoutParams.MATCH_PARENT,
                            (int) RelativeLayout.LayoutParams.WRAP_CONTENT);
            ((ViewGroup) readerTopCoinView).setLayoutParams(layoutParams);
        }
        return (View) readerTopCoinView;
    }

    @Override
    public void showObtainTicketReminderView() {
        // Only ever makes the view visible, and checkShow can veto that; nothing in this class
        // hides it again.
        if (obtainTicketReminderView != null
                && obtainTicketReminderView.checkShow()) {
            obtainTicketReminderView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void showReaderTopGetCoinData(String data) {
        if (readerTopCoinView != null) {
            // Data is set before the visibility check, so the view holds the latest data even when
            // it stays hidden.
            readerTopCoinView.setData(data);
            //当 月票、或者入口 view 显示的时候，领取金币 view 不显示
            if (obtainTicketReminderView != null && obtainTicketReminderView.getVisibility() == View.VISIBLE) {
                return;
            }

            if (readerTopCoinView.checkShow()) {
                ((View) readerTopCoinView).setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public void setOnTicketReminderReadyListener(TicketReminderReadyListener ticketReminderReadyListener) {
        this.ticketReminderReadyListener = ticketReminderReadyListener;
    }
}
