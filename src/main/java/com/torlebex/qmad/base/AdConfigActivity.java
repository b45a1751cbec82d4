/*
 * Lets a tester choose which entry each of five ad slots uses (splash, middle page, bottom,
 * up/down slide and reward video), plus a layout style and an animation style, and writes every
 * choice into one AdConfigBean held in adConfig. onLoadData fetches that bean and then runs seven
 * setup methods. Each fills a Spinner from string-array resources, restores the saved position and
 * installs a listener that turns a picked position into ids and codes on the bean. Pressing the
 * button copies the five editable id fields into the bean and closes the screen.
 */
package com.torlebex.qmad.base;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.Spinner;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSTraceUnit;
import com.torlebex.qmad.R;
import com.torlebex.qmad.entity.AdConfigBean;
import com.torlebex.qmres.emptyview.KMMainEmptyDataView;
import com.torlebex.qmres.utils.PerformanceConfig;
import com.torlebex.qmsdk.app.nightmodel.KMNightShadowHelper;
import com.torlebex.qmsdk.base.ui.BaseProjectActivity;

import unnamed.AdConfigHelper;
import unnamed.AdObservable;
import unnamed.ClickGuard;
import unnamed.UriRouter;
import unnamed.FastCatExecutor;
import unnamed.AppConfigManager;
import unnamed.AppContextHolder;
import unnamed.RouteAnnotation;

/**
 * @Description 广告配置界面，可用于测试
 */
@NBSInstrumented
@RouteAnnotation(host = "reader", path = "/adconfig")
public class AdConfigActivity extends BaseProjectActivity implements View.OnClickListener {
    /**
     *  Splash
     */
    public EditText splashPosIdText;
    /**
     * Each slot pairs a Spinner with an EditText; the spinner position doubles as the index into
     * that slot's position-id array, whose entry is shown in the text field.
     */
    public Spinner splashSpinner;
    
    /**
     * Middle
     */
    public EditText middlePosIdText;
    public Spinner  middleSpinner;
    
    /**
     * 底部广告
     */
    public EditText bottomPosIdText;
    public Spinner  bottomSpinner;
    
    /**
     * 上下滑广告
     */
    public EditText updownPosIdText;
    public Spinner  updownSpinner;
    
    /**
     * 激励视频广告
     */
    public EditText rewardPosIdText;
    public Spinner  rewardSpinner;
    
    /**
     * 样式
     */
    public Spinner layoutStyleSpinner;
    
    /**
     * Both style spinners show three fixed labels and map the chosen index into
     * R.array.ad_style_id.
     */
    public Spinner animationStyleSpinner;
    public NBSTraceUnit mTraceUnit;
    public KMNightShadowHelper mNightShadowHelper;//日夜间模式帮助类

    @Override
    public View createSuccessView() {
        // The inflated view is returned to the base activity; findView runs here so the view
        // fields are set before onLoadData's setup methods use them.
        LayoutInflater inflater = LayoutInflater.from(this);
        View view = inflater.inflate(R.layout.activity_ad_config, null);
        findView(view);
        return view;
    }
    
    public final void findView(View view) {
        splashPosIdText = view.findViewById(R.id.splash_posId);
        splashSpinner = view.findViewById(R.id.splash_spinner);
        middlePosIdText = view.findViewById(R.id.middle_posId);
        middleSpinner = view.findViewById(R.id.middle_spinner);
        bottomPosIdText = view.findViewById(R.id.bottom_posId);
        bottomSpinner = view.findViewById(R.id.bottom_spinner);
        updownPosIdText = view.findViewById(R.id.updown_posId);
        updownSpinner = view.findViewById(R.id.updown_spinner);
        rewardPosIdText = view.findViewById(R.id.reward_posId);
        rewardSpinner = view.findViewById(R.id.reward_spinner);
        layoutStyleSpinner = view.findViewById(R.id.layout_style_spinner);
        animationStyleSpinner = view.findViewById(R.id.animation_style_spinner);
        // The only button wired to onClick; other views in the layout get no click handling here.
        view.findViewById(R.id.FullScreenFeedButton).setOnClickListener(this);
    }

    public final void setupAnimationSpinner() {
        String[] sties = new String[]{
                "默认样式", "样式一", "样式二"
        };
        ArrayAdapter<String> arrAdapter = new ArrayAdapter<>(this,
                android.R.layout.simple_spinner_item, sties);
        arrAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        //加载适配器
        animationStyleSpinner.setAdapter(arrAdapter);
        // Restores the saved index so reopening the screen shows the last choice; the index must
        // be 0 to 2 because the adapter holds three labels.
        animationStyleSpinner.setSelection(adConfig.getSelectAnimationPos());

        animationStyleSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                NBSActionInstrumentation.onItemSelectedEnter(view, position, this);
                // ad_style_id must have at least three entries, one per label, or a selection
                // throws an index error.
                String posId = getResources().getStringArray(R.array.ad_style_id)[position];
                adConfig.setAnimationStyle(posId);
                // The style id and its index are stored together so the next setupAnimationSpinner
                // call can restore the same row.
                adConfig.setSelectAnimationPos(position);
                NBSActionInstrumentation.onItemSelectedExit();
            }
            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
    }

    public final void setupBottomSpinner() {
        ArrayAdapter<String> arrAdapter = new ArrayAdapter<>(this,
                android.R.layout.simple_spinner_item, getResources().getStringArray(R.array.bottom_ad));
        arrAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        bottomSpinner.setAdapter(arrAdapter);
        bottomSpinner.setSelection(adConfig.getSelectBottomPos());
        // Position 0 makes the id field read-only; this method never re-enables it, the listener
        // below does that when another row is picked.
        if (adConfig.getSelectBottomPos() == 0) {
            bottomPosIdText.setEnabled(false);
        }
        // Shows the id for the saved position even when that position is 0, so the field is never
        // blank at start if the array entry is not.
        bottomPosIdText.setText(getResources().getStringArray(R.array.bottom_ad_posId)[adConfig.getSelectBottomPos()]);
        bottomSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                NBSActionInstrumentation.onItemSelectedEnter(view, position, this);
                String posId = getResources().getStringArray(R.array.bottom_ad_posId)[position];
                // The id goes into both the text field and the bean; the field may later be edited
                // and copied over this value by onClick.
                bottomPosIdText.setText(posId);
                
                adConfig.setSelectBottomPos(position);
                adConfig.setBottomPosId(posId);
                bottomPosIdText.setEnabled(position != 0);
    
                // Positions fall into four bands: 0 to 2, 3 to 5, 6 to 7, and 8 upward. For
                // example position 4 takes the second band with style "3", while position 3 gets
                // style "1". Position 0 is in the first band too, so it also sets an app id,
                // advertiser and style.
                if (position < 3) {
                    adConfig.setBottomAppid("your_baidu_app_id");
                    if (position == 1) {
                        adConfig.setBottomAdvStyle("1");
                    } else {
                        adConfig.setBottomAdvStyle("3");
                    }
                    adConfig.setBottomAdvertiser("4");
                    adConfig.setBottomSourceFrom("百青藤广告");
                } else if (position < 6) {
                    adConfig.setBottomAppid("your_pangle_app_id");
                    adConfig.setBottomAdvertiser("3");
                    adConfig.setBottomSourceFrom("穿山甲广告");
                    if (position == 3) {
                        adConfig.setBottomAdvStyle("1");
                    } else {
                        adConfig.setBottomAdvStyle("3");
                    }
                } else if (position < 8) {
                    adConfig.setBottomAppid("your_gdt_app_id");
                    adConfig.setBottomAdvertiser("2");
                    adConfig.setBottomAdvStyle("6");
                    adConfig.setBottomSourceFrom("广点通广告");
                }else {
                    adConfig.setBottomAppid("your_kuaishou_app_id");
                    adConfig.setBottomAdvertiser("10");
                    adConfig.setBottomAdvStyle("3");
                    adConfig.setBottomSourceFrom("快手广告");
                }
                NBSActionInstrumentation.onItemSelectedExit();
            }
            
            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
    }
    
    @Override
    public void onClick(View v) {
        NBSActionInstrumentation.onClickEventEnter(v, this);
        if (v.getId() == R.id.FullScreenFeedButton) {
            if (ClickGuard.isFastClick()) {
                // The exit call must come before the early return so each onClickEventEnter stays
                // paired with one exit.
                NBSActionInstrumentation.onClickEventExit();
                return;
            }

            // Typed text overrides the ids the spinners stored; app ids, advertisers and styles
            // set by the listeners are left as they are.
            adConfig.setRewardPosId(rewardPosIdText.getText().toString());
            adConfig.setSplashPosId(splashPosIdText.getText().toString());
            adConfig.setUpdownPosId(updownPosIdText.getText().toString());
            adConfig.setBottomPosId(bottomPosIdText.getText().toString());
            adConfig.setMiddlePosId(middlePosIdText.getText().toString());
            // Closes the screen only after all five ids are written, so nothing is saved when a
            // fast repeat click is dropped above.
            finish();
        }
        NBSActionInstrumentation.onClickEventExit();
    }
    
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        // Tracing starts before super.onCreate so the base activity's own setup falls inside the
        // traced span.
        NBSTraceEngine.startTracing(this.getClass().getName());
        super.onCreate(savedInstanceState);
        if (isBavBarInterestedToDayNight()) {
            setNightNavBarColor(AdObservable.getInstance().isNightMode());
            setDayNightChangedListener();
        }
        // App-start routing runs only when AppConfigManager enables it. On low-config devices it
        // goes to FastCatExecutor so onCreate is not held up; otherwise it runs inline on the
        // calling thread.
        if (AppConfigManager.getInstance().isAppStartEnabled(AppContextHolder.getContext())) {
            if (PerformanceConfig.isLowConfig) {//低配置设备上做异步处理
                FastCatExecutor.getInstance().execute(new Runnable() {
                    @Override
                    public void run() {
                        UriRouter.getInstance().onAppStart();
                    }
                });
            } else {
                UriRouter.getInstance().onAppStart();
            }
        }
        // Closes the creation trace opened by startTracing at the top of this method.
        NBSAppInstrumentation.activityCreateEndIns();
    }
    
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Back is fully handled here and true is returned, so the base class's default back
            // handling never runs for this key.
            setExitSwichLayout();
            return true;
        }
        boolean isConsume = false;
        try {
            // Any exception from the base handler is swallowed and the key reported as not
            // consumed (false).
            isConsume = super.onKeyDown(keyCode, event);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return isConsume;
    }

    @Override
    public void onLoadData() {
        // Must come first: every setup method below reads adConfig for its saved position and its
        // listener writes into it.
        adConfig = AdConfigHelper.getInstance().getAdConfig();
        // Order only matters for adConfig; each setup method touches its own spinner and text
        // field, so the seven calls are independent.
        setupSplashSpinner();
        setupMiddleSpinner();
        setupBottomSpinner();
        setupUpDownSpinner();
        setupRewardSpinner();
        setupLayoutSpinner();
        setupAnimationSpinner();
    }
    
    @Override
    public void onResume() {
        // Begin and end calls bracket super.onResume so the agent times just the base class's
        // resume work.
        NBSAppInstrumentation.activityResumeBeginIns(this.getClass().getName());
        super.onResume();
        NBSAppInstrumentation.activityResumeEndIns();
    }
    
    public final void setupLayoutSpinner() {
        String[] sties = new String[]{
                "默认样式", "样式一", "样式二"
        };
        ArrayAdapter<String> arrAdapter = new ArrayAdapter<>(this,
                android.R.layout.simple_spinner_item, sties);
        arrAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        //加载适配器
        layoutStyleSpinner.setAdapter(arrAdapter);
        // Same three-label rule as the animation spinner: the saved layout index must be 0, 1 or
        // 2.
        layoutStyleSpinner.setSelection(adConfig.getSelectLayoutPos());

        layoutStyleSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                NBSActionInstrumentation.onItemSelectedEnter(view, position, this);
                // Shares ad_style_id with the animation spinner, so index N yields the same style
                // id for both.
                String posId = getResources().getStringArray(R.array.ad_style_id)[position];
                adConfig.setLayoutStyle(posId);
                adConfig.setSelectLayoutPos(position);
                NBSActionInstrumentation.onItemSelectedExit();
            }
            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
    }
    
    public final void setupMiddleSpinner() {
        ArrayAdapter<String> arrAdapter = new ArrayAdapter<>(this,
                android.R.layout.simple_spinner_item, getResources().getStringArray(R.array.middle_page_ad));
        arrAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        middleSpinner.setAdapter(arrAdapter);
        middleSpinner.setSelection(adConfig.getSelectMiddlePos());
        if (adConfig.getSelectMiddlePos() == 0) {
            middlePosIdText.setEnabled(false);
        }
        // Mirrors the bottom slot: position 0 disables the field and the saved position picks the
        // id shown.
        middlePosIdText.setText(getResources().getStringArray(R.array.middle_page_ad_posId)[adConfig.getSelectMiddlePos()]);
        middleSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                NBSActionInstrumentation.onItemSelectedEnter(view, position, this);
                String posId = getResources().getStringArray(R.array.middle_page_ad_posId)[position];
                middlePosIdText.setText(posId);
                adConfig.setSelectMiddlePos(position);
                adConfig.setMiddlePosId(posId);
                // Every middle selection also resets the layout style id to "3", replacing what
                // the layout spinner stored. The layout spinner still shows its own saved index.
                adConfig.setLayoutStyle("3");
                middlePosIdText.setEnabled(position != 0);
                // Style "3" is the default for all bands; only the third band overwrites it with
                // "6" below.
                adConfig.setMiddleAdvStyle("3");
                // Bands are 0 to 3, 4 to 6, 7 to 9, and 10 upward. For example position 8 lands in
                // the third band and ends with style "6", while position 5 keeps "3". Position 0
                // also takes the first band's app id and advertiser.
                if (position < 4) {
                    adConfig.setMiddleAppid("your_baidu_app_id");
                    adConfig.setMiddleAdvertiser("4");
                } else if (position < 7) {
                    adConfig.setMiddleAppid("your_pangle_app_id");
                    adConfig.setMiddleAdvertiser("3");
                } else if (position < 10) {
                    adConfig.setMiddleAdvStyle("6");
                    adConfig.setMiddleAppid("your_gdt_app_id");
                    adConfig.setMiddleAdvertiser("2");
                }else {
                    adConfig.setMiddleAppid("your_kuaishou_app_id");
                    adConfig.setMiddleAdvertiser("10");
                }
                NBSActionInstrumentation.onItemSelectedExit();
            }
            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
    }
    
    public final void setupRewardSpinner() {
        ArrayAdapter<String> arrAdapter = new ArrayAdapter<>(this,
                android.R.layout.simple_spinner_item, getResources().getStringArray(R.array.reward_ad));
        arrAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        rewardSpinner.setAdapter(arrAdapter);
        rewardSpinner.setSelection(adConfig.getSelectRewardPos());
        if (adConfig.getSelectRewardPos() == 0) {
            rewardPosIdText.setEnabled(false);
        }
        // Position 0 leaves the field disabled, as in the other slots.
        rewardPosIdText.setText(getResources().getStringArray(R.array.reward_ad_posId)[adConfig.getSelectRewardPos()]);
        rewardSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                NBSActionInstrumentation.onItemSelectedEnter(view, position, this);
                String value = getResources().getStringArray(R.array.reward_ad_posId)[position];
                rewardPosIdText.setText(value);
                adConfig.setSelectRewardPos(position);
                adConfig.setRewardPosId(value);
                rewardPosIdText.setEnabled(position != 0);
                // Row 0 has no entry in the shared app-id and advertiser arrays, which start at
                // row 1. So position 2 reads index 1, and position 0 leaves the previous app id
                // and advertiser unchanged while still storing row 0's position id.
                if (position > 0) {
                    // ad_app_id and ad_advertiser must have at least one entry fewer than
                    // reward_ad has rows, or the last row throws an index error.
                    adConfig.setRewardAppid(getResources().getStringArray(R.array.ad_app_id)[position - 1]);
                    adConfig.setRewardAdvertiser(getResources().getStringArray(R.array.ad_advertiser)[position - 1]);
                }
                NBSActionInstrumentation.onItemSelectedExit();
            }
            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
        
    }
    
    public final void setupSplashSpinner() {
        ArrayAdapter<String> arrAdapter = new ArrayAdapter<>(this,
                android.R.layout.simple_spinner_item, getResources().getStringArray(R.array.splash_ad));
        arrAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        splashSpinner.setAdapter(arrAdapter);
        splashSpinner.setSelection(adConfig.getSelectSplashPos());
        if (adConfig.getSelectSplashPos() == 0) {
            splashPosIdText.setEnabled(false);
        }
        splashPosIdText.setText(getResources().getStringArray(R.array.splash_ad_posId)[adConfig.getSelectSplashPos()]);
        
        splashSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                NBSActionInstrumentation.onItemSelectedEnter(view, position, this);
                String posId = getResources().getStringArray(R.array.splash_ad_posId)[position];
                splashPosIdText.setText(posId);
                adConfig.setSelectSplashPos(position);
                adConfig.setSplashPosId(posId);
                splashPosIdText.setEnabled(position != 0);
                // Same offset as the reward slot: position 3 reads ad_app_id[2] and
                // ad_advertiser[2], and position 0 changes neither.
                if (position > 0) {
                    adConfig.setSplashAppid(getResources().getStringArray(R.array.ad_app_id)[position - 1]);
                    adConfig.setSplashAdvertiser(getResources().getStringArray(R.array.ad_advertiser)[position - 1]);
                }
                NBSActionInstrumentation.onItemSelectedExit();
            }
            
            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    /**
     * One bean shared by every listener and by onClick; it is null until onLoadData assigns it, so
     * no setup method may run earlier.
     */
    public AdConfigBean adConfig;

    @Override
    public void initKMNightShadow() {
        // The helper starts in the current night-mode state; setDayNightChangedListener needs it
        // set first or it silently does nothing.
        mNightShadowHelper = KMNightShadowHelper.create(this, AppConfigManager.getInstance().isNightMode(this));
    }
    /**
     * 设置日夜间切换监听器
     */
    public void setDayNightChangedListener() {
        if (mNightShadowHelper != null) {
            mNightShadowHelper.setDayNightListener(new KMNightShadowHelper.OnDayNightChangedListener() {
                @Override
                public void onDayNightChanged(boolean isNightMode) {
                    // Keeps the navigation bar colour in step whenever the helper reports a
                    // day/night switch.
                    AdConfigActivity.this.setNightNavBarColor(isNightMode);
                }
            });
        }
    }
    
    /**
     * 设置底部导航条的颜色
     */
    @Override
    public void setNavigationBarColor() {
        // Same steps as in onCreate: apply the current night colour, then register for later
        // switches.
        if (isBavBarInterestedToDayNight()) {
            setNightNavBarColor(AdObservable.getInstance().isNightMode());
            setDayNightChangedListener();
        }
    }
    
    public final void setupUpDownSpinner() {
        ArrayAdapter<String> arrAdapter = new ArrayAdapter<>(this,
                android.R.layout.simple_spinner_item, getResources().getStringArray(R.array.middle_page_ad));
        arrAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        updownSpinner.setAdapter(arrAdapter);
        updownSpinner.setSelection(adConfig.getSelectUpDownPos());
        if (adConfig.getSelectUpDownPos() == 0) {
            updownPosIdText.setEnabled(false);
        }
        updownPosIdText.setText(getResources().getStringArray(R.array.middle_page_ad_posId)[adConfig.getSelectUpDownPos()]);
        updownSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                NBSActionInstrumentation.onItemSelectedEnter(view, position, this);
                String posId = getResources().getStringArray(R.array.middle_page_ad_posId)[position];
                updownPosIdText.setText(posId);
                adConfig.setSelectUpDownPos(position);
                adConfig.setUpdownPosId(posId);
                updownPosIdText.setEnabled(position != 0);
                // Defaults to "3"; only positions 7 to 9 overwrite it with "6". Unlike the middle
                // slot, this handler leaves the layout style alone.
                adConfig.setUpdownAdvStyle("3");
                // Uses the same bands as the middle slot: 0 to 3, 4 to 6, 7 to 9, and 10 upward.
                if (position < 4) {
                    adConfig.setUpdownAppid("your_baidu_app_id");
                    adConfig.setUpdownAdvertiser("4");
                } else if (position < 7) {
                    adConfig.setUpdownAppid("your_pangle_app_id");
                    adConfig.setUpdownAdvertiser("3");
                } else if (position < 10) {
                    adConfig.setUpdownAppid("your_gdt_app_id");
                    adConfig.setUpdownAdvertiser("2");
                    adConfig.setUpdownAdvStyle("6");
                } else {
                    adConfig.setUpdownAppid("your_kuaishou_app_id");
                    adConfig.setUpdownAdvertiser("10");
                }
                NBSActionInstrumentation.onItemSelectedExit();
            }
            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
    }
    
    @Override
    public void setEmptyViewListener(KMMainEmptyDataView kmMainEmptyDataButton) {
        // Returns early on null so applyEmptyViewListener, whose parameter is @NonNull, is only
        // ever reached with a real view.
        if (kmMainEmptyDataButton == null) {
            return;
        }
        applyEmptyViewListener(kmMainEmptyDataButton);
    }
    
    public void applyEmptyViewListener(@NonNull KMMainEmptyDataView kmMainEmptyDataButton) {
        super.setEmptyViewListener(kmMainEmptyDataButton);
    }
    
    @Override
    public boolean isActivityTitleBarEnable() {
        // The title bar is shown and labelled by getTitleBarName, and the loading view is
        // disabled.
        return true;
    }
    
    @Override
    public boolean isActivityLoadingEnable() {
        return false;
    }
    
    @Override
    public String getTitleBarName() {
        return "广告配置";
    }
    
    @Override
    public void inject() {
    
    }
    
    @Override
    public void onRestart() {
        // Brackets super.onRestart with begin and end calls so the agent records the restart time
        // for this class.
        NBSAppInstrumentation.activityRestartBeginIns(this.getClass().getName());
        super.onRestart();
        NBSAppInstrumentation.activityRestartEndIns();
    }
    
    @Override
    public void onStart() {
        // Reports the start to the state monitor before super.onStart, while the stop below is
        // also reported before super.onStop.
        NBSApplicationStateMonitor.getInstance().activityStarted(this.getClass().getName());
        super.onStart();
        NBSAppInstrumentation.activityStartEndIns();
    }
    
    @Override
    public void onStop() {
        NBSApplicationStateMonitor.getInstance().activityStopped(this.getClass().getName());
        super.onStop();
    }
}
