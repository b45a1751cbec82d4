/*
 * Declares, with no logic, what the reader's top area supplies: a coin view and its data, a height
 * fit, and a ticket reminder view whose readiness goes to a registered listener.
 */
package unnamed;

import android.content.Context;
import android.view.View;

public interface ReaderTopCoinView {
    View getReaderTopGetCoinView(Context context);

    void showReaderTopGetCoinData(String coinData);

    void fitTopHeight(boolean hasTicketMonthNumberView, int visibility);

    interface TicketReminderReadyListener {
        void onTicketReminderReady();
    }

    View getObtainTicketReminderView(Context activity);

    void setOnTicketReminderReadyListener(ReaderTopCoinView.TicketReminderReadyListener listener);

    void showObtainTicketReminderView();
}
