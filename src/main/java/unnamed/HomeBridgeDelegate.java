/*
 * Connects callers that hold an IHomeBridge to the home service that UriRouter supplies at
 * construction. The bridge keeps no state besides that one service reference, so every call's
 * effect and return value come from the service. Edit-menu events travel the other way: the
 * service calls the EditMenuCallback built in controlEditMenu, and that callback relays each event
 * to the caller's OnShelfEditClickListener.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentActivity;

import com.torlebex.qmreader.bridge.app.IHomeBridge;
import com.torlebex.qmservice.reader.entity.CommonBook;

import java.util.HashMap;

/**
 * Adapts IHomeBridge onto the home service (HomeServiceApi) by forwarding each call unchanged;
 * only controlEditMenu has to translate a listener type.
 */
public class HomeBridgeDelegate implements IHomeBridge {

    /**
     * Public and not final, so other code may replace the service. No method checks it for null,
     * so a null here fails with a NullPointerException on the next bridge call.
     */
    public HomeServiceApi delegate;

    public HomeBridgeDelegate() {
        // Each new bridge asks UriRouter for the service once; an existing instance never queries
        // it again.
        this.delegate = UriRouter.getHomeService();
    }

    @Override
    public boolean canShowVoiceFloatBall(@NonNull Activity activity) {
        return delegate.canShowVoiceFloatBall(activity);
    }

    @Override
    public boolean containMainActivity() {
        return delegate.containMainActivity();
    }

    @Override
    public void controlEditMenu(Activity activity, boolean show, OnShelfEditClickListener listener) {
        // The IHomeBridge listener is wrapped in an EditMenuCallback; every event is
        // forwarded only when listener is non-null, so passing null still shows or hides the menu
        // but reports no events.
        delegate.controlEditMenu(activity, show, new EditMenuCallback() {
            // The listener is captured from the enclosing call. While the service holds this
            // callback, events go to that listener, even after later controlEditMenu calls pass
            // other listeners.
            @Override
            public void moveToGroup() {
                if (null != listener)
                    listener.moveToGroup();
            }

            @Override
            public void deleteItems() {
                if (null != listener)
                    listener.deleteItems();
            }

            @Override
            public void onDismissEditMenu() {
                if (null != listener)
                    listener.onDismissEditMenu();
            }

            @Override
            public void onAllSelected() {
                if (null != listener)
                    listener.onAllSelected();
            }

            @Override
            public void onCancelSelected() {
                if (null != listener)
                    listener.onCancelSelected();
            }
        });
    }

    @Override
    public void controlTabDecVisible(Activity activity, int visible) {
        delegate.controlTabDecVisible(activity, visible);
    }

    @Override
    public int getBookShelfShowCount(FragmentActivity activity) {
        return delegate.getBookShelfShowCount(activity);
    }

    @Override
    public int getFirstHomeTab() {
        return delegate.getFirstHomeTab();
    }

    @Override
    public String getHomeActivityClassName() {
        return delegate.getHomeActivityClassName();
    }

    /**
     * The parameter is named activity but typed Context, so any Context is forwarded.
     */
    @Override
    public boolean getStateAndShowStandardModeDialog(Context activity) {
        return delegate.getStateAndShowStandardModeDialog(activity);
    }

    @Override
    public boolean handUri(Context context, String uri) {
        return delegate.handUri(context, uri);
    }

    @Override
    public boolean hasRedBonus(Activity activity) {
        return delegate.hasRedBonus(activity);
    }

    @Override
    public boolean isRedBonusHide(Activity activity) {
        return delegate.isRedBonusHide(activity);
    }

    @Override
    public void managerRedBonus(Activity activity, boolean show) {
        delegate.managerRedBonus(activity, show);
    }

    @Override
    public void showSSLExceptionDialog(Context context) {
        delegate.showSSLExceptionDialog(context);
    }

    @Override
    public void switchTab(Activity activity, int index) {
        delegate.switchTab(activity, index);
    }

    /**
     * The crash string is forwarded as is; whatever it triggers is decided by the service.
     */
    @Override
    public void testSafeModeCrash(String crash) {
        delegate.testSafeModeCrash(crash);
    }

    @Override
    public void updateEditMenu(Activity activity, int count, int pageSize, CommonBook bookInfoEntity) {
        delegate.updateEditMenu(activity, count, pageSize, bookInfoEntity);
    }

    @Override
    public void uploadEvent(String eventId, HashMap<String, String> params) {
        delegate.uploadEvent(eventId, params);
    }
}
