/*
 * Declares the calls reader code makes into the host app's home screen: tab switching, the
 * bookshelf edit menu, URI handling, event upload, dialogs and checks for the voice float ball and
 * red bonus. DefaultHomeBridge implements every method with empty or negative results.
 */
package com.torlebex.qmreader.bridge.app;

import android.app.Activity;
import android.content.Context;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentActivity;

import com.torlebex.qmservice.reader.entity.CommonBook;

import java.util.HashMap;

public interface IHomeBridge {
    String getHomeActivityClassName();

    boolean containMainActivity();

    int getFirstHomeTab();

    void switchTab(Activity activity, int page);

    /**
     * 更新书架页编辑菜单
     */
    void updateEditMenu(Activity activity, int scroll_state, int selectedsize, CommonBook commonBook);

    /**
     * The listener passed here receives the edit menu's button actions through
     * OnShelfEditClickListener.
     */
    void controlEditMenu(Activity activity, boolean isShow, OnShelfEditClickListener onEditClickListener);

    void controlTabDecVisible(Activity activity, int visible);

    boolean getStateAndShowStandardModeDialog(Context context);

    boolean handUri(Context context, String url);

    int getBookShelfShowCount(FragmentActivity activity);

    public void uploadEvent(String onEvent, HashMap<String, String> stringHashMap);

    void showSSLExceptionDialog(Context activity);

    void testSafeModeCrash(String arg);

    boolean canShowVoiceFloatBall(@NonNull Activity mActivity);

    boolean hasRedBonus(Activity activity);

    boolean isRedBonusHide(Activity activity);

    void managerRedBonus(Activity activity, boolean isAtBottom);

    /**
     * Callbacks for the bookshelf edit menu: cancel or select all items, move them to a group,
     * delete them and dismiss the menu.
     */
    interface OnShelfEditClickListener {

        void onCancelSelected();

        void onAllSelected();

        void moveToGroup();

        void deleteItems();

        void onDismissEditMenu();
    }
}
