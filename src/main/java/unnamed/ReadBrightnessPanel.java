/*
 * Drives the reader's brightness panel. A seek bar and two step buttons set brightness through the
 * page helper, and an eye-care switch turns that mode on or off and saves it. While the panel is
 * shown with auto brightness on, a content observer on the system screen_brightness setting keeps
 * the bar in step. The panel also observes ThemeManager, re-reading and reapplying brightness on
 * each notification, and stops observing when its layout detaches. The constructor must find the
 * views first, because every later step uses them.
 */
package unnamed;

import android.database.ContentObserver;
import android.os.Handler;
import android.provider.Settings;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.SeekBar;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Group;

import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.torlebex.qmreader.R;
import com.torlebex.qmreader.bridge.BridgeManager;
import com.torlebex.qmreader.reader.ReaderApplicationLike;
import com.torlebex.qmres.button.SwitchButton;
import com.torlebex.qmsdk.tools.LogCat;

import java.util.Observable;
import java.util.Observer;

import org.geometerplus.android.fbreader.FBReader;

public class ReadBrightnessPanel implements Observer {

    private FBReader reader;
    private ConstraintLayout panelLayout;
    private Group portraitGroup;//亮度调节竖屏提示
    private SwitchButton eyeCareSwitch;
    private SeekBar brightnessSeekBar;
    /**
     * Last brightness value applied from a drag or a step button.
     */
    private int brightnessProgress;
    private PreferenceStore2 brightnessSettings;
    private ContentObserver brightnessObserver;

    public ReadBrightnessPanel(FBReader reader) {
        this.reader = reader;
        // The value is stored but not read anywhere else in this class.
        brightnessSettings = SdkConfigRegistry.getInstance().getDefault(ReaderApplicationLike.getContext());
        initViews();
        refreshViews();
        initSeekBar();
        initEyeCareSwitch();
    }

    /**
     * seekbar进度处理
     */
    private void initSeekBar() {
        brightnessSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (reader == null) {
                    return;
                }
                // Only user drags apply brightness. Calls to setProgress from refresh, the
                // observer, update or the step buttons arrive with fromUser false, so they do not
                // apply it a second time.
                if (fromUser) {
                    brightnessProgress = progress;
                    ReaderEngine.getInstance().getPageHelper().setBrightness(reader, brightnessProgress);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                ClickEventReporter.reportClick("reader_light_bar_drag");

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });

    }

    /**
     * 护眼模式开关监听
     */
    private void initEyeCareSwitch() {
        eyeCareSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // setEyeCareMode ends with setCheckedNoEvent, so toggling the mode does not call
                // this listener again.
                setEyeCareMode(eyeCareSwitch.isChecked());
            }
        });
    }

    public void show() {
        panelLayout.setVisibility(View.VISIBLE);
        refreshViews();
        // The observer is registered only when auto brightness is on at show time. hide
        // unregisters it in every case, and exceptions from either call are printed and swallowed.
        if (ReaderEngine.getInstance().getPageHelper().isAutoBrightness()) {
            try {
                reader.getContentResolver().registerContentObserver(
                        Settings.System
                                .getUriFor("screen_brightness"), true, brightnessObserver);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public void hide() {
        panelLayout.setVisibility(View.GONE);

        try {
            reader.getContentResolver().unregisterContentObserver(brightnessObserver);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public boolean isShowing() {
        return panelLayout.getVisibility() == View.VISIBLE;
    }

    @Override
    public void update(Observable observable, Object o) {
        // Runs on each ThemeManager notification. It moves the bar to the helper's current
        // brightness and reapplies brightness to the reader.
        int currentBrightness = ReaderEngine.getInstance().getPageHelper().getCurrentBrightness(reader);
        if (brightnessSeekBar != null) {
            brightnessSeekBar.setProgress(currentBrightness);
        }
        ReaderEngine.getInstance().getPageHelper().applyBrightness(reader);
    }

    /**
     * 更新亮度调节seekBar等view的显示或状态
     */
    public void refreshViews() {
        //亮度seekBar更新
        refreshBrightness();
        //护眼开关的显示状态更新
        refreshEyeCareSwitch();
        //竖屏提示 显示与否
        updatePortraitGroup();
    }

    /**
     * 阅读器亮度seekBar的显示
     */
    private void refreshBrightness() {
        if (reader == null) {
            return;
        }
        // Example: if the helper reports 40, the bar moves to 40. Because this is not a user
        // change, the seek listener does not apply brightness again.
        int brightnessLevel = ReaderEngine.getInstance().getPageHelper().getCurrentBrightness(reader);
        LogCat.d("mtag", "brightnessLevel" + brightnessLevel);
        brightnessSeekBar.setProgress(brightnessLevel);
    }

    /**
     * 护眼开关状态更新
     */
    private void refreshEyeCareSwitch() {
        boolean isEyeProtectionMode = BridgeManager.getAppUserBridge().isEyeCareMode(reader);
        eyeCareSwitch.setCheckedImmediately(isEyeProtectionMode);
    }

    /**
     * 初始化各view
     */
    private void initViews() {
        panelLayout = (ConstraintLayout) reader.findViewById(R.id.read_brightness_layout);
        eyeCareSwitch = (SwitchButton) panelLayout.findViewById(R.id.protect_eye_mode_switch);
        brightnessSeekBar = (SeekBar) panelLayout.findViewById(R.id.brightness_sb);
        // The bar's maximum comes from the helper, so progress values are on the same scale that
        // setBrightness expects.
        brightnessSeekBar.setMax(ReaderEngine.getInstance().getPageHelper().getMaxBrightness());
        panelLayout.findViewById(R.id.brightness_small_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                adjustBrightnessStep(v);
                NBSActionInstrumentation.onClickEventExit();
            }
        });
        panelLayout.findViewById(R.id.brightness_big_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                adjustBrightnessStep(v);
                NBSActionInstrumentation.onClickEventExit();
            }
        });
        portraitGroup = panelLayout.findViewById(R.id.portrait_group_brightness);
        //系统自动调节亮度 观察者
        brightnessObserver = new ContentObserver(new BrightnessHandler()) {
            @Override
            public void onChange(boolean selfChange) {
                // Only syncs the bar while auto brightness is still on. Changes made in manual
                // mode are ignored.
                if (ReaderEngine.getInstance().getPageHelper().isAutoBrightness()) {
                    int currentBrightness = ReaderEngine.getInstance().getPageHelper().getCurrentBrightness(reader);

                    if (brightnessSeekBar != null) {
                        brightnessSeekBar.setProgress(currentBrightness);
                    }
                }
            }
        };

        // Registered here and removed only when the panel's layout detaches from its window.
        ThemeManager.getInstance().addObserver(this);
        panelLayout.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View v) {

            }

            @Override
            public void onViewDetachedFromWindow(View v) {
                ThemeManager.getInstance().deleteObserver(ReadBrightnessPanel.this);
            }
        });
    }

    /**
     * Each button moves brightness by 2 and clamps to the bar's range. For example, progress 1
     * with the small button gives -1, clamped to 0. With a max of 100, progress 99 with the big
     * button gives 101, clamped to 100.
     */
    private void adjustBrightnessStep(View v) {
        if (ClickGuard.isFastClick()) {
            return;
        }
        if (this.reader == null) {
            return;
        }
        int id = v.getId();
        if (id == R.id.brightness_small_btn) {
            brightnessProgress = brightnessSeekBar.getProgress() - 2;
            if (brightnessProgress < 0) {
                brightnessProgress = 0;
            }
            brightnessSeekBar.setProgress(brightnessProgress);
            ReaderEngine.getInstance().getPageHelper().setBrightness(reader, brightnessProgress);

        } else if (id == R.id.brightness_big_btn) {
            brightnessProgress = brightnessSeekBar.getProgress() + 2;
            if (brightnessProgress > brightnessSeekBar.getMax()) {
                brightnessProgress = brightnessSeekBar.getMax();
            }
            brightnessSeekBar.setProgress(brightnessProgress);
            ReaderEngine.getInstance().getPageHelper().setBrightness(reader, brightnessProgress);
        }
    }

    /**
     * 设置护眼模式
     *
     * @param isProtect 是否护眼
     */
    private void setEyeCareMode(boolean isProtect) {
        // Applies the mode to the reader, then saves the choice. setCheckedNoEvent syncs the
        // switch without calling its listener again.
        if (isProtect) {
            EyeCareModeManager.getInstance().enableEyeCare(reader);
            BridgeManager.getAppUserBridge().saveEyeCareMode(reader, true);
        } else {
            EyeCareModeManager.getInstance().disableEyeCare(reader);
            BridgeManager.getAppUserBridge().saveEyeCareMode(reader, false);
        }
        eyeCareSwitch.setCheckedNoEvent(isProtect);
    }

    private void updatePortraitGroup() {
        // The portrait hint is hidden in night mode and shown otherwise.
        boolean isNightMode = ReaderEngine.getInstance().getFontManager().isNightMode();
        portraitGroup.setVisibility(isNightMode ? View.GONE : View.VISIBLE);
    }

    /**
     * An empty Handler subclass, used only to give the content observer a looper to deliver
     * onChange on.
     */
    private static class BrightnessHandler extends Handler {

    }
}
