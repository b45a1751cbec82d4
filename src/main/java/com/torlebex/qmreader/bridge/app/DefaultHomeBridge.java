/*
 * Implements IHomeBridge with neutral results: every void method is empty, every boolean query
 * returns false, both int queries return 0 and the home activity class name is "". Code that calls
 * the bridge through this class gets no tab switching, menus, dialogs or event uploads. Checks
 * such as canShowVoiceFloatBall or hasRedBonus come back negative, so anything gated on them stays
 * off.
 */
package com.torlebex.qmreader.bridge.app;

import android.app.Activity;
import android.content.Context;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentActivity;

import com.torlebex.qmservice.reader.entity.CommonBook;

import java.util.HashMap;

public class DefaultHomeBridge implements IHomeBridge {
    @Override
    public String getHomeActivityClassName() {
        return "";
    }

    @Override
    public boolean containMainActivity() {
        return false;
    }

    @Override
    public int getFirstHomeTab() {
        // Tab index 0 is reported as the first home tab.
        return 0;
    }

    @Override
    public void switchTab(Activity activity, int page) {

    }

    @Override
    public void updateEditMenu(Activity activity, int scrollState, int selectedSize, CommonBook commonBook) {

    }

    @Override
    public void controlEditMenu(Activity activity, boolean show, OnShelfEditClickListener onShelfEditClickListener) {

    }

    @Override
    public void controlTabDecVisible(Activity activity, int visible) {

    }

    @Override
    public boolean getStateAndShowStandardModeDialog(Context context) {
        return false;
    }

    /**
     * Returning false reports every URI as not handled.
     */
    @Override
    public boolean handUri(Context context, String uri) {
        return false;
    }

    /**
     * A bookshelf show count of 0 is reported regardless of the activity.
     */
    @Override
    public int getBookShelfShowCount(FragmentActivity activity) {
        return 0;
    }

    @Override
    public void uploadEvent(String onEvent, HashMap<String, String> stringHashMap) {

    }

    @Override
    public void showSSLExceptionDialog(Context activity) {

    }

    @Override
    public void testSafeModeCrash(String arg) {

    }

    @Override
    public boolean canShowVoiceFloatBall(@NonNull Activity activity) {
        return false;
    }

    @Override
    public boolean hasRedBonus(Activity activity) {
        return false;
    }

    @Override
    public boolean isRedBonusHide(Activity activity) {
        return false;
    }

    @Override
    public void managerRedBonus(Activity activity, boolean isAtBottom) {

    }


}
