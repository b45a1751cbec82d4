/*
 * Shows the reader's extra settings screen and keeps each control in step with values held by
 * ReadSettingViewModel. createSuccessView inflates the layout, findView caches the views and gives
 * the switches a day or night track, and bindClickListeners wires the row taps. onLoadData then
 * reads the stored values into cached boolean fields and switches, and attaches each switch's
 * checked-change listener. Row taps and switch toggles reach the same handlers, which flip the
 * cached field, save it and push it back to the switch. A bottom popup picks the screen-off time,
 * and the back key closes it before the screen exits with result code 103.
 */
package com.torlebex.qmreader.reader.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.lifecycle.ViewModelProvider;

import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSTraceUnit;
import com.torlebex.qmreader.ReaderConstants;
import com.torlebex.qmreader.R;
import com.torlebex.qmreader.base.BaseQMReaderActivity;
import com.torlebex.qmreader.bridge.BridgeManager;
import com.torlebex.qmreader.reader.viewmodel.ReadSettingViewModel;
import com.torlebex.qmres.button.SwitchButton;
import com.torlebex.qmres.titlebar.KMSubPrimaryTitleBar;
import com.torlebex.qmsdk.tools.LogCat;
import com.torlebex.qmsdk.tools.SetToast;

import java.util.ArrayList;
import java.util.List;

import org.geometerplus.android.fbreader.FBReader;
import org.geometerplus.zlibrary.core.view.ZLViewEnums;

import unnamed.BackgroundHelper;
import unnamed.ClickGuard;
import unnamed.ClickEventReporter;
import unnamed.EyeCareModeManager;
import unnamed.ViewInflater;
import unnamed.StatusBarUtil;
import unnamed.ReaderEngine;
import unnamed.EventBusHelper;
import unnamed.ReaderStyleUpdater;
import unnamed.ReaderSpacingConfig;
import unnamed.ReaderSkinInflaterFactory;

/**
 * Each lifecycle override below wraps its super call between the instrumentation agent's begin and
 * end hooks.
 */
@NBSInstrumented
public class ReadSettingActivity extends BaseQMReaderActivity {

    public NBSTraceUnit traceUnit;

    public SwitchButton protectEyeModeSwitch;
    public SwitchButton volumeTurnPageSwitch;
    public SwitchButton touchTurnPageSwitch;
    public SwitchButton fullScreenSwitch;
    public TextView screenOffDetailText;
    public TextView sysTimeText;
    public RelativeLayout sysTimePopup;
    public LinearLayout sysTimeBottomLayout;
    /**
     * Holds the small, middle and big spacing buttons, so index i pairs with
     * ReaderSpacingConfig.LineSpaceArray[i] and ParaSpaceArray[i]. It is created in
     * bindClickListeners, so updateFontSpaceSelection cannot run before that.
     */
    public ImageButton[] fontSpaceButtons;
    /**
     * Loaded from the view model in onLoadData and replaced by a LineSpaceArray entry when a
     * spacing button is tapped.
     */
    public int lineSpaceValue;
    /**
     * Option markers in the order five, fifteen, thirty, system, keep-on, matching indices 0 to 4
     * used by updateScreenOffOption. An id missing from the layout is skipped, which shifts every
     * later index.
     */
    public List<TextView> sysTimeOptions;
    public SwitchButton bottomHintSwitch;
    /**
     * Switches that receive the themed track drawable in findView. Each findView call appends to
     * this list.
     */
    public List<SwitchButton> switchButtons = new ArrayList<>();
    /**
     * Cached switch states. The handlers flip these instead of reading the switch, so they must
     * equal the switch state once onLoadData has set them. The initial values here are overwritten
     * there.
     */
    public boolean volumeTurnPageEnabled = true;
    public boolean touchTurnPageEnabled;
    /**
     * Stored hide-status-bar flag. onLoadData sets fullScreenEnabled to its inverse, and later
     * toggles change only fullScreenEnabled.
     */
    public boolean hideStatusBarFlag = false;
    public boolean fullScreenEnabled = true;
    public SwitchButton readerGoldSwitch;
    public SwitchButton topGoldRemindSwitch;
    public ImageView setupGoldIcon,topGoldRemindIcon;
    public LinearLayout showGoldLayout,topGoldRemindLayout;
    public View topLineCoinMiddle,topLineCoin,bigLineCoin;
    public View bottomLineCoin;
    public SwitchButton readerMenuSwitch;

    /**
     * Loaded in onLoadData and flipped by onReaderSettingClick, one per gold or menu row.
     */
    public boolean readerGoldEnabled,topGoldRemindEnabled;
    public boolean readerMenuEnabled;

    @Override
    public String getTitleBarName() {
        return getResources().getString(R.string.reader_other_setting);
    }

    @Override
    public boolean isActivityLoadingEnable() {
        return false;
    }

    @Override
    public boolean isSlidingPaneBackEnable() {
        return false;
    }

    @Override
    public boolean needInject() {
        return true;
    }

    @Override
    public boolean isSetActivityBackground() {
        return false;
    }

    /**
     * Stays null until initLayoutInflater runs, hence the null check in applySkin.
     */
    public ReaderSkinInflaterFactory skinManager;

    @Override
    public void initLayoutInflater(ViewInflater viewInflater) {
        super.initLayoutInflater(viewInflater);
        skinManager = new ReaderSkinInflaterFactory();
        // Adding the factory to the inflater routes views inflated after this point through it.
        viewInflater.addFactory(skinManager);
    }

    @Override
    public View createSuccessView() {
        // Inflated with a null parent, so layout params on the layout's root element are not
        // applied here.
        View contentView = LayoutInflater.from(this).inflate(R.layout.reader_activity_other_setting,null);
        // findView must run first, because bindClickListeners uses topGoldRemindSwitch and the
        // run-model check below uses the gold views it caches.
        findView(contentView);
        bindClickListeners(contentView);
        // When the bridge reports run model 1, the gold rows, icons and the three top dividers are
        // hidden, but bottomLineCoin stays visible. Their listeners stay attached, but views set
        // to GONE are not laid out and get no taps.
        if(BridgeManager.getAppUserBridge().getAppRunModel()== 1){
            showGoldLayout.setVisibility(View.GONE);
            setupGoldIcon.setVisibility(View.GONE);
            topLineCoinMiddle.setVisibility(View.GONE);
            topGoldRemindLayout.setVisibility(View.GONE);
            topGoldRemindIcon.setVisibility(View.GONE);
            topLineCoin.setVisibility(View.GONE);
            bigLineCoin.setVisibility(View.GONE);
        }
        return contentView;
    }

    public final void bindClickListeners(View root) {
        // Every listener here is wrapped in the agent's enter and exit hooks. A row and its switch
        // lead to the same handler, so both paths share one toggle.
        root.findViewById(R.id.protect_eye_mode).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                eyeProtectClick(v);
                NBSActionInstrumentation.onClickEventExit();
            }
        });
        root.findViewById(R.id.volume_layout_id).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                volumeClick(v);
                NBSActionInstrumentation.onClickEventExit();
            }
        });
        root.findViewById(R.id.show_fullscreen_layout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                onFullScreenClick(v);
                NBSActionInstrumentation.onClickEventExit();
            }
        });
        root.findViewById(R.id.show_menu_layout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                onReaderSettingClick(v);
                NBSActionInstrumentation.onClickEventExit();
            }
        });
        // The gold row and the bottom-hint row share onReaderSettingClick with the menu row, and
        // the handler tells them apart by view id.
        root.findViewById(R.id.show_gold_layout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                onReaderSettingClick(v);
                NBSActionInstrumentation.onClickEventExit();
            }
        });
        root.findViewById(R.id.show_bottom_hint).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                onReaderSettingClick(v);
                NBSActionInstrumentation.onClickEventExit();
            }
        });
        topGoldRemindSwitch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                //不做操作
                NBSActionInstrumentation.onClickEventExit();
            }
        });
        // One listener serves the screen-off row and all five option rows, and screenOffClick
        // branches on the id.
        View.OnClickListener onClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                screenOffClick(v);
                NBSActionInstrumentation.onClickEventExit();
            }
        };
        root.findViewById(R.id.book_screen_close_layout).setOnClickListener(onClickListener);
        root.findViewById(R.id.sys_time_five).setOnClickListener(onClickListener);
        root.findViewById(R.id.sys_time_fifteen).setOnClickListener(onClickListener);
        root.findViewById(R.id.sys_time_thirty).setOnClickListener(onClickListener);
        root.findViewById(R.id.sys_time_keep_screen_on).setOnClickListener(onClickListener);
        root.findViewById(R.id.sys_time_sys).setOnClickListener(onClickListener);
        // Touches on the popup's backdrop text go to onSysTimeTouch. It consumes them and closes
        // the popup on a release above the option panel.
        root.findViewById(R.id.sys_time_tv).setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return onSysTimeTouch(v, event);
            }
        });
        // The ids are listed small, middle, big so that fontSpaceButtons[i] lines up with
        // LineSpaceArray[i].
        fontSpaceButtons = new ImageButton[3];
        int[] multiple = new int[]{R.id.btn_font_row_spacing_small, R.id.btn_font_row_spacing_middle, R.id.btn_font_row_spacing_big};
        for(int i = 0; i < 3; i++) {
            fontSpaceButtons[i] = root.findViewById(multiple[i]);
            fontSpaceButtons[i].setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    NBSActionInstrumentation.onClickEventEnter(v, this);
                    onClickFontSpace(v);
                    NBSActionInstrumentation.onClickEventExit();
                }
            });
        }
    }

    public final void findView(View contentView) {
        protectEyeModeSwitch = contentView.findViewById(R.id.protect_eye_mode_switch);
        volumeTurnPageSwitch = contentView.findViewById(R.id.sb_other_setting_volumn_turn_page);
        touchTurnPageSwitch = contentView.findViewById(R.id.sb_setting_touch_turn_page);
        topGoldRemindSwitch =  contentView.findViewById(R.id.sb_top_remind_gold);
        fullScreenSwitch =  contentView.findViewById(R.id.sb_other_setting_fullscreen);
        screenOffDetailText = contentView.findViewById(R.id.book_screen_close_details);
        sysTimeText = contentView.findViewById(R.id.sys_time_tv);
        sysTimePopup = contentView.findViewById(R.id.sys_time_popup);
        topGoldRemindLayout = contentView.findViewById(R.id.top_gold_remind_layout);
        topGoldRemindIcon = contentView.findViewById(R.id.iv_top_gold_remind);
        sysTimeBottomLayout = contentView.findViewById(R.id.sys_time_bottom_id);
        readerMenuSwitch = contentView.findViewById(R.id.sb_other_setting_display_reader_menu);
        readerGoldSwitch = contentView.findViewById(R.id.sb_other_setting_display_reader_gold);
        showGoldLayout = contentView.findViewById(R.id.show_gold_layout);
        setupGoldIcon = contentView.findViewById(R.id.iv_setup_gold);
        topLineCoinMiddle = contentView.findViewById(R.id.view_top_line_coin_middle);
        topLineCoin = contentView.findViewById(R.id.view_top_line_coin);
        bigLineCoin = contentView.findViewById(R.id.view_big_line_coin);
        bottomLineCoin = contentView.findViewById(R.id.view_bottom_line_coin);
        bottomHintSwitch = contentView.findViewById(R.id.sb_other_setting_display_bottom_hint);

        int[] multiple = new int[]{
                R.id.sys_time_five_cb,
                R.id.sys_time_fifteen_cb,
                R.id.sys_time_thirty_cb,
                R.id.sys_time_sys_cb,
                R.id.sys_time_keep_screen_on_cb,

        };

        // Rebuilt on each call, unlike switchButtons, which is appended to.
        sysTimeOptions = new ArrayList<>();
        for (int id : multiple) {
            TextView timeItem = contentView.findViewById(id);
            if (timeItem != null) {
                sysTimeOptions.add(timeItem);
            }
        }

        // Seven switches get the track drawable below. protectEyeModeSwitch is not in this list
        // and keeps the drawable from its layout.
        switchButtons.add(volumeTurnPageSwitch);
        switchButtons.add(touchTurnPageSwitch);
        switchButtons.add(fullScreenSwitch);
        switchButtons.add(readerMenuSwitch);
        switchButtons.add(readerGoldSwitch);
        switchButtons.add(bottomHintSwitch);
        switchButtons.add(topGoldRemindSwitch);


        // The night drawable is chosen once, from the bridge's dark-mode flag at the time findView
        // runs.
        int backimage = R.drawable.reader_more_setting_ios_back_drawable;
        if(BridgeManager.getAppUserBridge().isDarkMode()){
            backimage = R.drawable.reader_more_setting_ios_back_drawable_night;
        }
        for(SwitchButton switchButton:switchButtons){
            switchButton.setBackDrawableRes(backimage);
        }
    }

    @Override
    public void inject() {
        // The provider is scoped to this activity, so the same view model instance survives
        // configuration changes. onLoadData and every handler read and write through it.
        mViewModel = new ViewModelProvider(this).get(ReadSettingViewModel.class);
    }
    public ReadSettingViewModel mViewModel;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        NBSTraceEngine.startTracing(this.getClass().getName());
        // The bridge's background index is handed to BackgroundHelper before super.onCreate runs.
        BackgroundHelper.setBgIndex(BridgeManager.getAppUserBridge().getBgIndex(this));
        super.onCreate(savedInstanceState);
        // Drops the window's own background drawable, so nothing is drawn beneath the content
        // view.
        getWindow().setBackgroundDrawable(null);
        // By now initLayoutInflater may have created skinManager. If it has not, applySkin does
        // nothing.
        applySkin();
        boolean darkMode = BridgeManager.getAppUserBridge().isDarkMode();
        // Only night mode changes the bars here: the navigation bar, a status bar coloured with
        // the night background, and light status icons. Day mode keeps what the base activity set.
        if (darkMode) {
            setNightNavBarColor(darkMode);
            setStatusBarColor(getWindow(),getResources().getColor(R.color.reader_bg_ffffff_night));

            StatusBarUtil.setStatusBarDarkFont(this,false);
        }
        ReaderEngine.getInstance().getPageHelper().applyBrightness(this);
        NBSAppInstrumentation.activityCreateEndIns();
    }

    public final void applySkin()
    {
        if(skinManager!=null)
            skinManager.refreshSkin();
    }


    @Override
    public void finish() {
        super.finish();
    }

    @Override
    public void onLoadData() {
        volumeTurnPageEnabled = mViewModel.isVolumeTurnPageEnabled();
        volumeTurnPageSwitch.setCheckedImmediately(volumeTurnPageEnabled);
        // Volume paging is shown with its stored value but disabled when the page animation is
        // updown.
        volumeTurnPageSwitch.setEnabled(!(mViewModel.getPageAnimation() == ZLViewEnums.CustomAnimation.updown));
        // 状态栏
        hideStatusBarFlag = mViewModel.getStatusBarFlag();
        // The stored flag means hide the status bar, so the switch shows its inverse. For example,
        // a stored true leaves full screen unchecked.
        fullScreenEnabled = !hideStatusBarFlag;
        fullScreenSwitch.setCheckedImmediately(fullScreenEnabled);

        //隐藏章节名和页码
        bottomHintEnabled = mViewModel.isShowBottomHint();
        bottomHintSwitch.setCheckedImmediately(bottomHintEnabled);

        // Sets the summary text and option markers from the stored screen-off code before the
        // popup is first opened.
        updateScreenOffOption();

        // 设置间距
        lineSpaceValue = mViewModel.getLineSpace();
        // Uses fontSpaceButtons from bindClickListeners. A value not found in LineSpaceArray
        // selects the middle button.
        updateFontSpaceSelection();

        boolean isEyeCareModeEnable = mViewModel.isEyeCareMode();
        protectEyeModeSwitch.setCheckedImmediately(isEyeCareModeEnable);


        // Each listener is attached only after its switch's initial state is set, so loading the
        // values does not run the toggle handlers and save them back.
        bottomHintSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                onReaderSettingClick(buttonView);
            }
        });

        // 护眼模式
        protectEyeModeSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Reads the switch's new state directly, unlike the other handlers, which flip a
                // cached field.
                setEyeProtectMode(protectEyeModeSwitch.isChecked());
            }
        });

        touchTurnPageEnabled = mViewModel.isTouchTurnPageEnabled();
        touchTurnPageSwitch.setCheckedImmediately(touchTurnPageEnabled);
        touchTurnPageSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                toggleTouchTurnPage();
            }
        });
        volumeTurnPageSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                volumeClick(buttonView);
            }
        });
        fullScreenSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                onFullScreenClick(buttonView);
            }
        });

        readerMenuEnabled = mViewModel.isShowReaderMenu();
        readerMenuSave = readerMenuEnabled;
        readerGoldEnabled = mViewModel.isShowReaderGold();
        topGoldRemindEnabled = mViewModel.isShowTopGoldRemind();

        readerMenuSwitch.setCheckedImmediately(readerMenuEnabled);
        readerGoldSwitch.setCheckedImmediately(readerGoldEnabled);
        topGoldRemindSwitch.setCheckedImmediately(topGoldRemindEnabled);

        readerMenuSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                onReaderSettingClick(buttonView);
            }
        });
        readerGoldSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                onReaderSettingClick(buttonView);
            }
        });
        topGoldRemindSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                onReaderSettingClick(buttonView);
            }
        });
    }

    public boolean bottomHintEnabled,readerMenuSave;

    /**
     * 切换阅读器显示设置
     */
    public void onReaderSettingClick(View view){
        // Each branch flips the cached field instead of reading the view, so a row tap and a
        // switch toggle give the same result. For example, with the menu shown (true), either path
        // saves false and leaves the switch unchecked.
        int id = view.getId();
        if (id == R.id.show_menu_layout || id == R.id.sb_other_setting_display_reader_menu) {//阅读菜单设置
            readerMenuEnabled = !readerMenuEnabled;
            mViewModel.setShowReaderMenu(readerMenuEnabled);

            readerMenuSwitch.setCheckedNoEvent(readerMenuEnabled);
        }else if (id == R.id.show_gold_layout || id == R.id.sb_other_setting_display_reader_gold) {//设置阅读器金币入口
            readerGoldEnabled = !readerGoldEnabled;
            mViewModel.setShowReaderGold(readerGoldEnabled);

            // Broadcasts the new gold flag through EventBusHelper under code 393224 to whoever
            // subscribes to that code.
            EventBusHelper.postEvent(393224, readerGoldEnabled);//通知阅读器
            readerGoldSwitch.setCheckedNoEvent(readerGoldEnabled);
        }else if (id == R.id.sb_other_setting_display_bottom_hint || id == R.id.show_bottom_hint) {
            bottomHintEnabled = !bottomHintEnabled;
            mViewModel.setShowBottomHint(bottomHintEnabled);
            bottomHintSwitch.setCheckedNoEvent(bottomHintEnabled);
        }else if(id == R.id.sb_top_remind_gold){
            // Reached only through the switch's checked-change listener, because the switch's own
            // click listener does nothing and the top-remind row has no listener.
            topGoldRemindEnabled = !topGoldRemindEnabled;
            mViewModel.setShowTopGoldRemind(topGoldRemindEnabled);

            topGoldRemindSwitch.setChecked(topGoldRemindEnabled);
        }
    }

    @Override
    public void onResume() {
        NBSAppInstrumentation.activityResumeBeginIns(this.getClass().getName());
        super.onResume();
        NBSAppInstrumentation.activityResumeEndIns();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    public void onFullScreenClick(View v) {
        // Flips the cached flag rather than reading v. The view model receives the full-screen
        // value, not the hide-status-bar flag.
        fullScreenEnabled = !fullScreenEnabled;
        mViewModel.setFullScreen(fullScreenEnabled);
        fullScreenSwitch.setCheckedNoEvent(fullScreenEnabled);
    }

    public final void setEyeProtectMode(boolean isEyeCareMode) {
        // Applies or removes eye care on this activity, saves the choice through the bridge, and
        // then syncs the switch.
        if (isEyeCareMode) {
            EyeCareModeManager.getInstance().enableEyeCare(ReadSettingActivity.this);
            BridgeManager.getAppUserBridge().saveEyeCareMode(this, true);
        } else {
            EyeCareModeManager.getInstance().disableEyeCare(ReadSettingActivity.this);
            BridgeManager.getAppUserBridge().saveEyeCareMode(this, false);
        }
        protectEyeModeSwitch.setCheckedNoEvent(isEyeCareMode);
    }

    /**
     * 护眼模式按钮处理
     */
    public void eyeProtectClick(View v) {
        // The new state is the inverse of what the view model reports, not of the switch.
        if (v.getId() == R.id.protect_eye_mode) {
            setEyeProtectMode(!mViewModel.isEyeCareMode());
        }
    }

    public void screenOffClick(View v) {
        if (ClickGuard.isFastClick()) {//cancel two times click
            return;
        }
        int id = v.getId();
        // The row only opens the popup and logs the click. Each option saves its code, sets the
        // summary and closes the popup, but does not move the markers; showScreenOffOptions
        // refreshes them on the next open.
        if (id == R.id.book_screen_close_layout) {
            showScreenOffOptions();
            ClickEventReporter.reportClick("reader_moresettings_screentime_click");
        } else if (id == R.id.sys_time_five) {
            // Codes saved are five 1, fifteen 3, thirty 5, system 7 and keep-on 8.
            // updateScreenOffOption maps the same codes back, so the two lists must change
            // together.
            mViewModel.setScreenOffTime(1);
            screenOffDetailText.setText(R.string.reader_bookpop_setting_sys_time_five);
            hideSysTimePopup();
        } else if (id == R.id.sys_time_fifteen) {
            mViewModel.setScreenOffTime(3);
            screenOffDetailText.setText(R.string.reader_bookpop_setting_sys_time_fifteen);
            hideSysTimePopup();
        } else if (id == R.id.sys_time_thirty) {
            mViewModel.setScreenOffTime(5);
            screenOffDetailText.setText(R.string.reader_bookpop_setting_sys_time_thirty);
            hideSysTimePopup();
        } else if (id == R.id.sys_time_sys) {
            mViewModel.setScreenOffTime(7);
            screenOffDetailText.setText(R.string.reader_bookpop_setting_sys_time_sys);
            hideSysTimePopup();
        } else if (R.id.sys_time_keep_screen_on == id) {
            mViewModel.setScreenOffTime(8);
            screenOffDetailText.setText(R.string.reader_bookpop_setting_sys_time_keep_screen_on);
            hideSysTimePopup();
        }
    }

    /**
     * Casts mTitleBarView to KMSubPrimaryTitleBar, so the title bar must be of that type. Sets the
     * back button, the background and the title colour for day or night.
     */
    public final void applyTitleBarTheme() {
        boolean darkMode = BridgeManager.getAppUserBridge().isDarkMode();
        if (darkMode) {
            ((KMSubPrimaryTitleBar) mTitleBarView).getmLeftButton().setBackground(getResources().getDrawable(R.drawable.km_ui_title_bar_selector_nav_back_night));
            ((KMSubPrimaryTitleBar) mTitleBarView).setRootBackgroundResource(R.color.reader_bg_ffffff_night);
            ((KMSubPrimaryTitleBar) mTitleBarView).getCenterNameView().setTextColor(getResources().getColor(R.color.reader_text_222222_night));
        } else {
            ((KMSubPrimaryTitleBar) mTitleBarView).getmLeftButton().setBackground(getResources().getDrawable(R.drawable.km_ui_title_bar_selector_nav_back));
            ((KMSubPrimaryTitleBar) mTitleBarView).setRootBackgroundResource(R.color.reader_bg_ffffff);
            ((KMSubPrimaryTitleBar) mTitleBarView).getCenterNameView().setTextColor(getResources().getColor(R.color.reader_text_222222));
        }
    }

    @Override
    public void initData() {
        applyTitleBarTheme();
    }

    public boolean onSysTimeTouch(View v, MotionEvent e) {
        // Only the backdrop text is handled here. Other views return false, so their events carry
        // on as usual.
        if (v.getId() == R.id.sys_time_tv) {
            if (sysTimeBottomLayout == null) {
                return false;
            }
            // Compares the panel's top, taken in its parent's coordinates, with the touch y in the
            // touched view's coordinates, treating the two as sharing an origin. For example, with
            // top 900, a release at y 300 closes the popup, but a release at y 1000 does not.
            int top = sysTimeBottomLayout.getTop();
            int y = (int)e.getY();
            switch (e.getAction()) {
                case MotionEvent.ACTION_UP:
                    if (y < top) {
                        hideSysTimePopup();
                    }
                    break;
                case MotionEvent.ACTION_DOWN:
                    break;
                case MotionEvent.ACTION_MOVE:
                    break;
                default:
                    break;
            }
            // Returns true for every action, so down and move events are consumed as well, and the
            // backdrop keeps taps from reaching the views behind it.
            return true;
        }
        return false;
    }

    public final void updateScreenOffOption() {
        // Maps the stored code to an option index and summary: 1→0, 3→1, 5→2, 7→3, 8→4. Any other
        // code changes neither, so the summary keeps its layout text.
        int time = mViewModel.getScreenOffTime();
        switch (time) {
            case 1:
                selectTimeOption(0);
                screenOffDetailText.setText(R.string.reader_bookpop_setting_sys_time_five);
                break;
            case 3:
                selectTimeOption(1);
                screenOffDetailText.setText(R.string.reader_bookpop_setting_sys_time_fifteen);
                break;
            case 5:
                selectTimeOption(2);
                screenOffDetailText.setText(R.string.reader_bookpop_setting_sys_time_thirty);
                break;
            case 7:
                selectTimeOption(3);
                screenOffDetailText.setText(R.string.reader_bookpop_setting_sys_time_sys);
                break;
            case 8:
                selectTimeOption(4);
                screenOffDetailText.setText(R.string.reader_bookpop_setting_sys_time_keep_screen_on);
                break;
            default:
                break;

        }
    }
    public final void showSysTimePopup() {

        // Returns without showing anything if any of the three views is missing.
        if (sysTimePopup == null || sysTimeText == null || sysTimeBottomLayout == null) {
            return;
        }

        // The backdrop fades in while the panel slides up, and the popup becomes visible in the
        // same pass.
        Animation alphaAnim = AnimationUtils.loadAnimation(this, R.anim.read_pop_alpha_show);
        sysTimeText.startAnimation(alphaAnim);
        Animation slideAnim = AnimationUtils.loadAnimation(this, R.anim.read_pop_translate_show);
        sysTimeBottomLayout.startAnimation(slideAnim);
        sysTimePopup.setVisibility(View.VISIBLE);
    }

    public final void hideSysTimePopup() {

        // The animations run only when both views exist, but the delayed hide below is posted
        // either way.
        if (sysTimeBottomLayout != null && sysTimeText != null) {
            Animation alphaAnim = AnimationUtils.loadAnimation(this, R.anim.read_pop_alpha_hide);
            sysTimeText.startAnimation(alphaAnim);
            Animation slideAnim = AnimationUtils.loadAnimation(this, R.anim.read_pop_translate_hide);
            sysTimeBottomLayout.startAnimation(slideAnim);
        }

        // hide the popup once the hide animation has run
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                // Hides only if the popup is still visible, so a repeated hide posted within the
                // delay changes nothing further.
                if (sysTimePopup != null && sysTimePopup.getVisibility() == View.VISIBLE) {
                    sysTimePopup.setVisibility(View.GONE);
                }
            }
        }, com.torlebex.qmreader.reader.model.ReaderConstants.ReaderIntentConstants.limitK);
    }

    public final void showScreenOffOptions() {
        // The popup is shown first, and then the stored option is marked, so the highlight matches
        // the saved code as the panel appears.
        showSysTimePopup();
        updateScreenOffOption();
    }

    public final void selectTimeOption(int index) {
        // The marker at index is selected and every other marker is cleared. updateScreenOffOption
        // passes 0 to 4.
        if (index > sysTimeOptions.size()) {
            return;
        }
        for (int i = 0; i < sysTimeOptions.size(); i++) {
            if (index == i) {
                sysTimeOptions.get(i).setSelected(true);
            }
            else {
                sysTimeOptions.get(i).setSelected(false);
            }
        }
    }

    public final void updateFontSpaceSelection() {
        int spaceValue = lineSpaceValue;
        LogCat.d("setup type face");
        if (spaceValue == ReaderSpacingConfig.LineSpaceArray[0]) {
            fontSpaceButtons[0].setSelected(true);
            fontSpaceButtons[1].setSelected(false);
            fontSpaceButtons[2].setSelected(false);
        } else if (spaceValue == ReaderSpacingConfig.LineSpaceArray[1]) {
            fontSpaceButtons[0].setSelected(false);
            fontSpaceButtons[1].setSelected(true);
            fontSpaceButtons[2].setSelected(false);
        } else if (spaceValue == ReaderSpacingConfig.LineSpaceArray[2]) {
            fontSpaceButtons[0].setSelected(false);
            fontSpaceButtons[1].setSelected(false);
            fontSpaceButtons[2].setSelected(true);
        } else {
            fontSpaceButtons[0].setSelected(false);
            fontSpaceButtons[1].setSelected(true);
            fontSpaceButtons[2].setSelected(false);
        }
    }

    public void onClickFontSpace(View v) {
        if (ClickGuard.isFastClick()) {
            //click too fast
            return;
        }
        int id = v.getId();
        // Paragraph spacing follows the chosen button: small keeps ParaSpaceArray[0], while middle
        // and big take entries 1 and 2.
        int baseSpacing = ReaderSpacingConfig.ParaSpaceArray[0];
        if (id == R.id.btn_font_row_spacing_small) {
            lineSpaceValue = ReaderSpacingConfig.LineSpaceArray[0];
        } else if (id == R.id.btn_font_row_spacing_middle) {
            lineSpaceValue = ReaderSpacingConfig.LineSpaceArray[1];
            baseSpacing = ReaderSpacingConfig.ParaSpaceArray[1];
        } else if (id == R.id.btn_font_row_spacing_big) {
            lineSpaceValue = ReaderSpacingConfig.LineSpaceArray[2];
            baseSpacing = ReaderSpacingConfig.ParaSpaceArray[2];
        }
        // Writes directly into the reader engine's base style and settings, and
        // ReaderStyleUpdater.update then applies them. After that, the button highlight is
        // refreshed and event 393223 carries the new line space.
        ReaderEngine.getInstance().getStyleCollection().getBaseStyle().LineSpaceOption.setValue(lineSpaceValue);
        ReaderEngine.getInstance().getSettings().ParaSpaceOption.setValue(baseSpacing);

        ReaderStyleUpdater.update();
        updateFontSpaceSelection();
        EventBusHelper.postEvent(393223, lineSpaceValue);
    }

    public void volumeClick(View v) {
        // The flag flips even in updown mode. The switch is disabled then, but its row stays
        // tappable, so the long toast is shown unless ClickGuard reports a fast click.
        volumeTurnPageEnabled = !volumeTurnPageEnabled;
        mViewModel.setVolumeTurnPage(volumeTurnPageEnabled);

        volumeTurnPageSwitch.setCheckedNoEvent(volumeTurnPageEnabled);
        boolean pageModeEnable = !(mViewModel.getPageAnimation() == ZLViewEnums.CustomAnimation.updown);
        if (!pageModeEnable && !ClickGuard.isFastClick()) {
            SetToast.setToastStrLong(this, "上下翻页模式无法使用音量键翻页");
        }
    }

    public final void toggleTouchTurnPage() {
        // Flips the cached flag, pushes it to the switch and then saves it through the view model.
        touchTurnPageEnabled = !touchTurnPageEnabled;
        touchTurnPageSwitch.setChecked(touchTurnPageEnabled);
        mViewModel.setTouchTurnPage(touchTurnPageEnabled);
    }

    @Override
    public void onRestart() {
        NBSAppInstrumentation.activityRestartBeginIns(this.getClass().getName());
        super.onRestart();
        NBSAppInstrumentation.activityRestartEndIns();
    }

    @Override
    public void onStart() {
        NBSApplicationStateMonitor.getInstance().activityStarted(this.getClass().getName());
        super.onStart();
        NBSAppInstrumentation.activityStartEndIns();
    }

    @Override
    public void onStop() {
        NBSApplicationStateMonitor.getInstance().activityStopped(this.getClass().getName());
        super.onStop();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back first closes an open screen-off popup and consumes the key. Otherwise it sets the
        // exit result and lets the base class handle back.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (sysTimePopup != null && sysTimePopup.getVisibility() == View.VISIBLE) {
                hideSysTimePopup();
                return true;
            }
            setExitSwichLayout();
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void setExitSwichLayout() {
        // Sets result code 103 with an intent naming FBReader before the base exit runs, so the
        // caller gets it when this activity closes.
        Intent intent = new Intent(this, FBReader.class);
        setResult(103, intent);
        super.setExitSwichLayout();
    }
}
