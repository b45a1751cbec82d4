/*
 * Places the ticket reminder and top coin views in the reader's root view and decides when each
 * may show. The constructor takes the default preference store, registers for the presenter's
 * ticket-ready signal and then adds both views, all through presenterBridge. showTopGoldData and
 * showTicketReminder go on only when their gate checks pass.
 */
package unnamed;

import android.app.Application;
import android.view.View;
import android.view.ViewGroup;

import com.torlebex.qmreader.R;
import com.torlebex.qmreader.bridge.BridgeManager;
import com.torlebex.qmreader.bridge.bookstore.IBsReaderPresenterBridge;
import com.torlebex.qmreader.reader.ReaderApplicationLike;

import org.geometerplus.android.fbreader.FBReader;

/**
 * 只处理阅读器顶部免费领金币和获得阅读劵相关的业务逻辑
 */
public class ReaderTopCoinController {

    public PreferenceStore2 preferences;
    public IBsReaderPresenterBridge presenterBridge;
    public FBReader reader;

    public ReaderTopCoinController(FBReader reader, IBsReaderPresenterBridge readerPresenter) {
        Application application = ReaderApplicationLike.getContext();
        preferences = ServiceInstanceCache.getInstance().getDefaultInstance(application);
        this.reader = reader;
        this.presenterBridge = readerPresenter;
        // When the presenter reports the reminder ready, showTicketReminder runs its checks before
        // anything is shown.
        readerPresenter.setOnTicketReminderReadyListener(new IBsReaderPresenterBridge.OnTicketReminderReadyListener() {
            @Override
            public void onTicketReminderReady() {
                showTicketReminder();
            }
        });
        // Runs last, so presenterBridge and reader are already set.
        addTicketViews();
    }

    /**
     * 适配刘海屏顶部高度
     */
    public void adjustTopHeight(boolean showHead, int preHeight) {
        if (presenterBridge != null) {
            presenterBridge.fitTopHeight(showHead, preHeight);
        }
    }

    public final void addTicketViews() {
        // If the reader layout has no root_view, neither view is added.
        ViewGroup rootView = (ViewGroup) reader.findViewById(R.id.root_view);
        if (rootView != null && presenterBridge != null) {
            // Added in this order, the coin view comes later among the root's children and is
            // drawn above the reminder where they overlap.
            rootView.addView(presenterBridge.getObtainTicketReminderView(reader));
            rootView.addView(presenterBridge.getReaderTopGetCoinView(reader));
        }
    }

    public void showTopGoldData(String goldData) {
        if (presenterBridge == null || !shouldShowTopGold()) {
            return;
        }


        presenterBridge.showReaderTopGetCoinData(goldData);

    }


    /**
     * Returns false at the first failing check: not logged in or in tourist mode, young mode,
     * top-gold reminder turned off, first start, or a visible reading guide.
     */
    public final boolean shouldShowTopGold() {
        if (!BridgeManager.getAppUserBridge().isLoginOrTouristMode()) {
            return false;
        }
        if (BridgeManager.getAppUserBridge().isYoungModel()) {
            return false;
        }
        if (!preferences.getBoolean("is_show_top_gold_remind", true)) {
            return false;
        }
        // The default of true means a store that never saved this key counts as first start, which
        // hides the view.
        if (preferences.getBoolean("is_first_start", true)) {
            return false;
        }
        View view = reader.findViewById(R.id.read_guide_layout);
        if (view != null && view.getVisibility() == View.VISIBLE) {
            return false;
        }
        return true;
    }

    /**
     * Uses the same gates as shouldShowTopGold, minus the young-mode and top-gold preference
     * checks.
     */
    public void showTicketReminder() {

        if (!BridgeManager.getAppUserBridge().isLoginOrTouristMode()) {
            return;
        }

        if (preferences.getBoolean("is_first_start", true)) {
            return;
        }
        View view = reader.findViewById(R.id.read_guide_layout);
        if (view != null && view.getVisibility() == View.VISIBLE) {
            return;
        }

        if (presenterBridge != null) {
            presenterBridge.showObtainTicketReminderView();
        }
    }

}
