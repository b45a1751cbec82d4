package com.torlebex.qmreader.reader.viewmodel;

import android.view.KeyEvent;

import com.torlebex.qmreader.reader.model.ReadSettingModel;
import com.torlebex.qmsdk.base.repository.KMBaseViewModel;

import org.geometerplus.zlibrary.core.application.ZLKeyBindings;
import org.geometerplus.zlibrary.core.library.ZLibrary;
import org.geometerplus.zlibrary.core.view.ZLViewEnums;
import org.geometerplus.zlibrary.ui.android.library.ZLAndroidLibrary;

import unnamed.ReaderEngine;

/**
 * The reader's "more settings" screen (ReadSettingActivity): reads and saves its switches. The
 * values live where the reader reads them: the key bindings (volume keys), the page-turn and
 * tap-zone options, the library's status-bar option, the base text style and ReadSettingModel's
 * preferences.
 */
public class ReadSettingViewModel extends KMBaseViewModel {
    public final ReadSettingModel settingModel = new ReadSettingModel();

    /**
     * On only while volume-down turns forward and volume-up turns back.
     */
    public boolean isVolumeTurnPageEnabled() {
        ZLKeyBindings bindings = ReaderEngine.getInstance().getKeyBindings();
        return "volumeKeyScrollForward".equals(bindings.getBinding(KeyEvent.KEYCODE_VOLUME_DOWN, false))
                && "volumeKeyScrollBackward".equals(bindings.getBinding(KeyEvent.KEYCODE_VOLUME_UP, false));
    }

    public void setVolumeTurnPage(boolean enabled) {
        ZLKeyBindings bindings = ReaderEngine.getInstance().getKeyBindings();
        bindings.bindKey(KeyEvent.KEYCODE_VOLUME_DOWN, false, enabled ? "volumeKeyScrollForward" : null);
        bindings.bindKey(KeyEvent.KEYCODE_VOLUME_UP, false, enabled ? "volumeKeyScrollBackward" : null);
    }

    public ZLViewEnums.CustomAnimation getPageAnimation() {
        return ReaderEngine.getInstance().getSettings().pageTurningOptions.CustomAnimation_2.getValue();
    }

    /**
     * The stored "show status bar" flag; full screen is its inverse.
     */
    public boolean getStatusBarFlag() {
        return library().ShowStatusBarOption.getValue();
    }

    public void setFullScreen(boolean fullScreen) {
        library().ShowStatusBarOption.setValue(!fullScreen);
    }

    public boolean isShowBottomHint() {
        return settingModel.isShowReadeBottomHint();
    }

    public void setShowBottomHint(boolean show) {
        settingModel.saveBoolean("is_show_read_bottom_hint", show);
    }

    public boolean isShowReaderMenu() {
        return settingModel.isShowReaderMenu();
    }

    public void setShowReaderMenu(boolean show) {
        settingModel.saveBoolean("is_show_read_menu", show);
    }

    public boolean isShowReaderGold() {
        return settingModel.isShowReaderGold();
    }

    public void setShowReaderGold(boolean show) {
        settingModel.saveBoolean("is_show_read_gold", show);
    }

    public boolean isShowTopGoldRemind() {
        return settingModel.isShowTopGoldRemind();
    }

    public void setShowTopGoldRemind(boolean show) {
        settingModel.saveBoolean("is_show_top_gold_remind", show);
    }

    public int getLineSpace() {
        return settingModel.getLineSpaceSize();
    }

    public boolean isEyeCareMode() {
        return settingModel.isEyeProtect();
    }

    /**
     * A tap on the left of the page also turns forward.
     */
    public boolean isTouchTurnPageEnabled() {
        return settingModel.isTouchLeftPageTurning();
    }

    public void setTouchTurnPage(boolean enabled) {
        settingModel.setTouchLeftPageTurning(enabled);
    }

    /**
     * The screen-off option's code (1, 3, 5, 7 or 8, as the screen's options name them).
     */
    public int getScreenOffTime() {
        return settingModel.getScreenCloseTime();
    }

    public void setScreenOffTime(int code) {
        settingModel.setScreenCloseTime(code);
    }

    private static ZLAndroidLibrary library() {
        return (ZLAndroidLibrary) ZLibrary.Instance();
    }
}
