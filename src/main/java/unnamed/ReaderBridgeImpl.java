package unnamed;

import android.content.Context;
import android.content.SharedPreferences;

import androidx.annotation.NonNull;

import com.torlebex.qmreader.bridge.reader.IEventBusBridge;
import com.torlebex.qmreader.bridge.reader.IReaderBridge;
import com.torlebex.qmreader.reader.ReaderApplicationLike;
import com.torlebex.qmsdk.tools.QmToast;
import com.torlebex.qmsdk.tools.SetToast;
import com.torlebex.qmservice.reader.entity.CommonBook;
import com.torlebex.qmservice.reader.entity.KMBook;

/**
 * The app's side of the reader bridge: reader events go out as shelf events on the EventBus, play
 * state listeners are kept by VoiceStatusManager, and preference listeners watch the app's default
 * preferences (where young mode is kept).
 */
public class ReaderBridgeImpl implements IReaderBridge<PlayerListener> {

    /**
     * Reload the shelf.
     */
    public static final int SHELF_REFRESH = 397316;
    /**
     * The cloud shelf was synced: reload shelf and groups.
     */
    public static final int SHELF_SYNC_SUCCESS = 397319;

    public final IEventBusBridge eventBusBridge = new IEventBusBridge() {
        @Override
        public void sendAddToBookShelfByUser() {
            ShelfEvent.post(SHELF_REFRESH, null);
        }

        @Override
        public void sendReaderCloseEvent() {
            ShelfEvent.post(SHELF_REFRESH, null);
        }

        @Override
        public void sendReaderAddToShelfEvent(KMBook kmBook) {
            ShelfEvent.post(ShelfEvent.BOOK_ADDED, kmBook != null ? kmBook.getBookId() : null);
        }

        @Override
        public void sendBookCloudSyncSuccessEvent() {
            ShelfEvent.post(SHELF_SYNC_SUCCESS, null);
        }
    };

    @Override
    public void init() {
        ReaderEngine.getInstance();
    }

    @NonNull
    @Override
    public IEventBusBridge getEventBusBridge() {
        return eventBusBridge;
    }

    @Override
    public void addPlayerListener(PlayerListener stateChangeListener) {
        VoiceStatusManager.getInstance().addStatsListener(stateChangeListener);
    }

    @Override
    public void removePlayerListener(PlayerListener stateChangeListener) {
        VoiceStatusManager.getInstance().removeStatsListener(stateChangeListener);
    }

    @Override
    public void addSpCacheListener(SharedPreferences.OnSharedPreferenceChangeListener listener) {
        PreferenceProvider.getInstance().getDefaultInstance(ReaderApplicationLike.getContext()).registerListener(PrefKeys.AppKeys.youngModelKey, listener);
    }

    @Override
    public void removeSpCacheListener(SharedPreferences.OnSharedPreferenceChangeListener listener) {
        PreferenceProvider.getInstance().getDefaultInstance(ReaderApplicationLike.getContext()).unregisterListener(PrefKeys.AppKeys.youngModelKey, listener);
    }

    /**
     * A reward toast: strText with coinStr beside it, the gold icon when isShowSignText. gravity
     * and xOffset are not used by the toast.
     */
    @Override
    public void setCustomToast(Context context, String strText, String coinStr, boolean isShowSignText, int gravity, int xOffset) {
        if (context == null) {
            return;
        }
        if (coinStr == null && !isShowSignText) {
            SetToast.setToastStrShort(context, strText);
        } else {
            QmToast.setRewardToastShort(context, strText, coinStr != null ? coinStr : "", isShowSignText, 0);
        }
    }

    @Override
    public void updatePlayStats(CommonBook currentBook, boolean editMode, boolean fromStatSDK) {
    }
}
