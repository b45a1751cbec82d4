/*
 * Shows a free listening-time countdown in hours, minutes and seconds, plus an area that offers
 * reward videos for more ad-free time. A self-rescheduling tick on the view's message queue lowers
 * remainingTime by one second per pass and ends at zero, telling the listener. Recent video
 * watches are stored as the last three server timestamps in persistent storage.
 * updateWatchVideoView reads them to pick a new-user tip, a "no more today" notice, a wait
 * countdown or the clickable reward offer. The lifecycle adapter calls onResume and onDestroy, and
 * once onDestroy nulls tickRunnable no further decrement happens.
 */
package com.torlebex.qmreader.voice.widget;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.content.res.AppCompatResources;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Group;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSGsonInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.torlebex.qmreader.R;
import com.torlebex.qmreader.ReaderUtil;
import com.torlebex.qmreader.bridge.BridgeManager;
import com.torlebex.qmreader.reader.ReaderApplicationLike;
import com.torlebex.qmsdk.tools.LogCat;
import com.torlebex.qmsdk.tools.SetToast;
import com.torlebex.qmutil.TextUtil;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Locale;

import unnamed.AppContextHolder;
import unnamed.ClickEventReporter;
import unnamed.FastClickChecker;
import unnamed.FreeTimeManager;
import unnamed.GsonProvider2;
import unnamed.ReaderStorage;
import unnamed.TaskCallback;
import unnamed.VoiceStatusManager;

@NBSInstrumented
public class FreeTimeCountDownView extends ConstraintLayout implements LifecycleObserver {

    public TextView hourView;
    public TextView minutesView;
    public TextView secondsView;

    public TextView freeTimeText;
    public ImageView arrowView;
    public TextView noAdTipsView;
    public ImageView helpView;
    public Group accumulateGroup;
    public NextWatchVideoView nextWatchVideoView;
    public View videoForFreeTimeArea;

    public Context context;
    public CountDownWidgetListener countDownListener;

    /**
     * At most this many watch timestamps are kept, and exactly this many inside the window trigger
     * a wait.
     */
    public final int maxRecordCount = 3;
    //限制时长
    public final int limitInterval = AppContextHolder.isDebug() ? 300000 : 600000;
    /**
     * Oldest-first server timestamps of recent watches; loadWatchRecords replaces this list
     * wholesale each time it is read.
     */
    public ArrayList<Long> watchRecords = new ArrayList<>();
    /**
     * Server time of the last "later show" report, used to send that report at most once per
     * second.
     */
    public long lastShowTime;

    //剩余时间
    public long remainingTime = 0;
    /**
     * True while a tick chain is pending; setRemainingTime only starts a chain when this is false,
     * so a second chain is not started over a running one.
     */
    public boolean running;

    /**
     * Bumped to cancel pending ticks: removeCallbacks can drop only the outer tickRunnable, not
     * the inner delayed runnable, so each inner runnable compares the generation it captured and
     * does nothing if it has changed.
     */
    private int tickGeneration;

    /**
     * Each pass captures the current generation, waits one second, then lowers remainingTime by
     * 1000 ms and calls scheduleTick, which either posts this runnable again or ends the chain.
     */
    public Runnable tickRunnable = new Runnable() {
        @Override
        public void run() {
            final int generation = tickGeneration;
            postDelayed(new Runnable() {
                @Override
                public void run() {
                    // Skips the decrement if the view was destroyed (tickRunnable null) or the
                    // countdown was cancelled during the wait.
                    if (tickRunnable != null && generation == tickGeneration) {
                        remainingTime -= 1000;
                        scheduleTick();
                    }
                }
            }, 1000);
        }
    };

    public FreeTimeCountDownView(@NonNull Context context) {
        super(context);
        init(context);
    }

    public FreeTimeCountDownView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public FreeTimeCountDownView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    /**
     * Every constructor goes through here, so the layout is inflated into this view and all child
     * fields are bound before any other method can use them.
     */
    public final void init(Context context) {
        this.context = context;
        View inflate = LayoutInflater.from(context).inflate(R.layout.free_time_count_down_layout, this);
        inflate.setBackground(AppCompatResources.getDrawable(context, R.drawable.reader_voice_count_down_widget_bg));
        initViews(inflate);
    }

    public final void initViews(View inflate) {
        hourView = inflate.findViewById(R.id.tv_hour);
        minutesView = inflate.findViewById(R.id.tv_minutes);
        secondsView = inflate.findViewById(R.id.tv_seconds);
        freeTimeText = inflate.findViewById(R.id.tv_video_for_free_time);
        arrowView = inflate.findViewById(R.id.iv_arrow);
        noAdTipsView = inflate.findViewById(R.id.tv_no_ad_tips);
        helpView = inflate.findViewById(R.id.iv_help);
        nextWatchVideoView = inflate.findViewById(R.id.watch_video_time_interval);
        accumulateGroup = inflate.findViewById(R.id.group_accumulate_more);
        videoForFreeTimeArea = inflate.findViewById(R.id.video_for_free_time_area);

        // One handler serves the arrow, the text and the whole area, so a tap on any of them
        // reaches onWatchVideoClick. FastClickChecker drops rapid repeats, and the instrumentation
        // exit runs on both paths to pair with the enter.
        View.OnClickListener onClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                if (FastClickChecker.isFastClick()) {
                    NBSActionInstrumentation.onClickEventExit();
                    return;
                }
                if (countDownListener != null) {
                    countDownListener.onWatchVideoClick();
                }
                NBSActionInstrumentation.onClickEventExit();
            }
        };
        arrowView.setOnClickListener(onClickListener);
        freeTimeText.setOnClickListener(onClickListener);
        videoForFreeTimeArea.setOnClickListener(onClickListener);

        helpView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                if (FastClickChecker.isFastClick()) {
                    NBSActionInstrumentation.onClickEventExit();
                    return;
                }
                // Reads the reward limit from the voice config. A missing key, a non-numeric value
                // or any other exception keeps 0, and negatives are clamped to 0 before the toast
                // text is formatted.
                int rewardLimitCount = 0;
                try {
                    rewardLimitCount = Integer.valueOf((String) BridgeManager.getADService().getVoiceInitConfig().
                            get("VOICE_REWARD_LIMIT_COUNT"));
                } catch (Exception exception) {
                }
                if (rewardLimitCount < 0) {
                    rewardLimitCount = 0;
                }
                SetToast.setToastStrLong(ReaderApplicationLike.getContext(),
                        String.format(getContext().getString(R.string.reader_voice_free_time_declare),
                                FreeTimeManager.getInstance().getFreeTimeDeclareArg(), rewardLimitCount));
                NBSActionInstrumentation.onClickEventExit();
            }
        });

    }

    /**
     * Returns true when another watch is allowed now: fewer than three records, the three spread
     * over at least limitInterval, or the newest at least limitInterval old. Example with the
     * 600000 ms window: records at 0, 100000 and 200000 and server time 300000 give a spread of
     * 200000 and an age of 100000, so it returns false and a wait is shown.
     */
    public boolean isWatchLimitReached() {
        loadWatchRecords();
        return TextUtil.isEmpty(watchRecords) || watchRecords.size() < maxRecordCount ||
                watchRecords.get(maxRecordCount - 1) - watchRecords.get(0) >= limitInterval ||
                ReaderUtil.getServerTimeMillis() - watchRecords.get(maxRecordCount - 1) >= limitInterval;
    }

    /**
     * Appends the current server time and drops the oldest entry once three are held, so [a, b, c]
     * becomes [b, c, now]. The list is reloaded first, then written back as JSON under the same
     * key that loadWatchRecords reads.
     */
    public void addWatchRecord() {
        loadWatchRecords();
        Gson gson = GsonProvider2.getInstance().getGson();
        if (watchRecords.size() < maxRecordCount) {
            watchRecords.add(ReaderUtil.getServerTimeMillis());
        } else {
            watchRecords.remove(0);
            watchRecords.add(ReaderUtil.getServerTimeMillis());
        }
        ReaderStorage.getReaderMmkv().putString("KEY_VOICE_VIDEO_WATCH_RECORDS", gson instanceof Gson ? NBSGsonInstrumentation.toJson(gson, watchRecords) : gson.toJson(watchRecords));
        LogCat.d("xiaoming-->ab updated str:" + (gson instanceof Gson ? NBSGsonInstrumentation.toJson(gson, watchRecords) : gson.toJson(watchRecords)));
    }

    /**
     * Restores the clickable reward offer. The reward length from FreeTimeManager is shown in
     * whole minutes by integer division, with 0 treated as 60 seconds: 1800 shows 30, and 90 shows
     * 1.
     */
    public final void refreshAdTimeText() {
        noAdTipsView.setText(R.string.reader_voice_no_ad_time);
        freeTimeText.setClickable(true);
        freeTimeText.setTextColor(Color.parseColor("#B36300"));

        int interval = FreeTimeManager.getInstance().getVideoRewardSeconds();
        if (interval == 0) {
            interval = 60;
        }
        freeTimeText.setText(String.format(Locale.CHINA, context.getString(R.string.reader_voice_video_for_ad_time), interval / 60));
        accumulateGroup.setVisibility(VISIBLE);
    }

    /**
     * 更新“看视频得免费时长”区域
     *
     * @param adFreeTime 免广剩余时长
     * @param canWatch   是否还能看视频
     */
    public void updateWatchVideoView(long adFreeTime, boolean canWatch) {
        // Posting to the view's queue runs all visibility changes on the UI thread, after the
        // caller's current work.
        FreeTimeCountDownView.this.post(new Runnable() {
            @Override
            public void run() {

                // The new-user tip is chosen only when both FreeTimeManager and the caller report
                // remaining ad-free time; it hides both the offer and the wait countdown.
                if (FreeTimeManager.getInstance().getAdFreeTime() > 0 && adFreeTime > 0) {
                    //新用户
                    noAdTipsView.setText(R.string.reader_new_user_no_ad_tip);
                    accumulateGroup.setVisibility(GONE);
                    nextWatchVideoView.setVisibility(GONE);
                } else {
                    // Daily limit reached: the offer text becomes a non-clickable notice, and the
                    // tap area, the arrow and the wait countdown are hidden.
                    if (!canWatch) {
                        //不能看视频
                        accumulateGroup.setVisibility(VISIBLE);
                        noAdTipsView.setText(R.string.reader_voice_no_ad_time);
                        freeTimeText.setVisibility(VISIBLE);
                        freeTimeText.setText(R.string.reader_voice_no_ad_today);
                        freeTimeText.setTextColor(Color.parseColor("#B3C25E00"));
                        freeTimeText.setClickable(false);
                        videoForFreeTimeArea.setVisibility(GONE);
                        arrowView.setVisibility(GONE);
                        nextWatchVideoView.setVisibility(GONE);
                    } else {
                        //还能看视频累积免广时长
                        if (!isWatchLimitReached()) {
                            nextWatchVideoView.setVisibility(VISIBLE);
                            accumulateGroup.setVisibility(GONE);
                            if (watchRecords.size() >= maxRecordCount) {
                                long timestamp = watchRecords.get(maxRecordCount - 1);
                                long resultTime = timestamp + limitInterval - ReaderUtil.getServerTimeMillis();
                                // With 1000 ms or less left, no countdown is started, though the
                                // wait view stays visible and the offer hidden.
                                if (resultTime > 1000) {
                                    if (ReaderUtil.getServerTimeMillis() - lastShowTime > 1000) {
                                        ClickEventReporter.reportClick("listen_duartion_later_show");
                                        lastShowTime = ReaderUtil.getServerTimeMillis();
                                    }
                                    nextWatchVideoView.startCountDown(resultTime, new TaskCallback<Boolean>() {
                                        @Override
                                        public void onTaskFail(Boolean dataSource, int errorCode) {

                                        }

                                        @Override
                                        public void onTaskSuccess(Boolean dataSource) {
                                            // When the wait ends with true, the offer is restored
                                            // on the UI thread.
                                            if (dataSource) {
                                                LogCat.d("xiaoming-->ab 计时结束");
                                                FreeTimeCountDownView.this.post(new Runnable() {
                                                    @Override
                                                    public void run() {
                                                        accumulateGroup.setVisibility(VISIBLE);
                                                        nextWatchVideoView.setVisibility(GONE);
                                                        refreshAdTimeText();
                                                    }
                                                });
                                            }
                                        }
                                    });
                                }
                            }
                        } else {
                            // Not throttled: the wait is hidden and the clickable offer is shown.
                            nextWatchVideoView.setVisibility(GONE);
                            refreshAdTimeText();
                        }
                    }
                }
            }
        });
    }


    public void setOnWatchVideoClick(CountDownWidgetListener listener) {
        countDownListener = listener;
    }

    /**
     * Replaces watchRecords with the list stored under the key. A null parse result or any
     * exception, such as malformed JSON, leaves an empty list, so callers can check its size
     * before indexing.
     */
    public final void loadWatchRecords() {
        String value = ReaderStorage.getReaderMmkv().getString("KEY_VOICE_VIDEO_WATCH_RECORDS", "");
        LogCat.d("xiaoming-->ab record Str: " + value);
        Gson gson = GsonProvider2.getInstance().getGson();
        try {
            Type type = new TypeToken<ArrayList<Long>>() {
            }.getType();
            watchRecords = (ArrayList<Long>) (gson instanceof Gson ? NBSGsonInstrumentation.fromJson((Gson) gson, value, type) : gson.fromJson(value, type));
            if (watchRecords == null) {
                watchRecords = new ArrayList<>();
            }
        } catch (Exception e) {
            watchRecords = new ArrayList<>();
        }
    }

    /***********************************普通倒计时部分********************************************/

    /**
     * 立即设置剩余时间
     */
    public void setRemainingTime(long millSeconds) {
        // A negative value cancels: bumping the generation voids the pending inner tick,
        // removeCallbacks drops any queued outer pass, and the display shows zero without calling
        // onCountDownStopped.
        if (millSeconds < 0) {
            tickGeneration++;
            removeCallbacks(tickRunnable);
            running = false;
            remainingTime = 0;
            refreshTimeText();
            return;
        }
        //最大时间限制为1天
        remainingTime = millSeconds >= 86400000L ? 86399999L : millSeconds;
        // A chain that is already pending picks up the new value on its next pass; a value of zero
        // with no chain ends at once through onCountDownStopped.
        if (!running) {
            scheduleTick();
        }
    }

    /**
     * Ends the chain and tells the listener when time is used up or the view is destroyed;
     * otherwise marks the chain running and posts the next pass. The text is refreshed on both
     * paths.
     */
    public final void scheduleTick() {
        if (remainingTime <= 0 || tickRunnable == null) {
            running = false;
            if (countDownListener != null) {
                countDownListener.onCountDownStopped();
            }
        } else {
            running = true;
            // While ad-free time remains and no book is playing, the extra 1000 ms cancels out the
            // next decrement, so the display holds still while the chain keeps running.
            if (FreeTimeManager.getInstance().getAdFreeTime() > 0 && !VoiceStatusManager.getInstance().isKMBookPlaying()) {
                //抵消下一次递减，倒计时保持不变
                remainingTime += 1000;
            }
            post(tickRunnable);
        }
        refreshTimeText();
    }

    public final void refreshTimeText() {
        hourView.setText(ReaderUtil.getHoursString(remainingTime));
        minutesView.setText(ReaderUtil.getMinutesString(remainingTime));
        secondsView.setText(ReaderUtil.getSecondsString(remainingTime));
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
    public void onResume() {
        // On each resume, tells the listener when no ad-free time is left.
        if (FreeTimeManager.getInstance().getAdFreeTime() <= 0) {
            if (countDownListener != null) {
                countDownListener.onAdTimeEmpty();
            }
        }
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    public void onDestroy() {
        // Nulling tickRunnable also stops any inner tick that is already queued, because that tick
        // checks for null before decrementing.
        removeCallbacks(tickRunnable);
        tickRunnable = null;
    }

    /**
     * Callbacks for offer taps, for ad-free time found used up at resume, and for the countdown
     * ending at zero.
     */
    public interface CountDownWidgetListener {
        void onWatchVideoClick();

        void onAdTimeEmpty();

        void onCountDownStopped();
    }
}
