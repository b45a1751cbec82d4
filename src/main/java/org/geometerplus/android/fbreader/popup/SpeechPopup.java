/*
 * Runs the bottom popup panel for the reader's text-to-speech mode, where the user picks a voice
 * (downloading its package when needed), sets speech speed on a seek bar, chooses a 15, 30, 60 or
 * 90 minute timer or none, opens the catalog, quits speech, or adds the book to the shelf.
 * createControlPanel builds the window, findView caches and wires the views, initSpeakViewGroup
 * fills the voice row from a parsed voice list, and initData loads speed, voice and timer state
 * from the PlayerManager singleton. show_ registers a download listener and hide_ removes it; its
 * callbacks repaint voice items while downloads run. mTimerType and mTimerView track the timer
 * button being counted down, and initBackground sets the palette that every repaint reads.
 */
package org.geometerplus.android.fbreader.popup;

import android.content.res.Resources;
import android.text.TextUtils;
import android.util.Pair;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.torlebex.qmmodulecore.appinfo.entity.VoiceListInfo;
import com.torlebex.qmreader.R;
import com.torlebex.qmreader.ReaderConstants;
import com.torlebex.qmreader.readerspeech.widget.SignSeekBar;
import com.torlebex.qmsdk.tools.SetToast;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.geometerplus.android.fbreader.FBReader;

import unnamed.AppConfig;
import unnamed.AppContext;
import unnamed.AssetDownloadModel;
import unnamed.AuthManager;
import unnamed.ClickFilter;
import unnamed.ClickGuard;
import unnamed.DownloadEntity;
import unnamed.GsonHelper;
import unnamed.PlaybackController;
import unnamed.PlayerManager;
import unnamed.SpeechConfigKeys;
import unnamed.EventTracker;
import unnamed.ThemeManager;
import unnamed.VoiceViewHolder;

public class SpeechPopup extends ButtonsPopupPanel {
    /**
     * Identifier returned by getId for this panel.
     */
    public static final String ID = "speech_popup";
    private static final String TAG = "SpeechPopup";
    public TextView voice_type;
    private int mDownColor;
    private int mTitleColor;
    private int mDescColor;
    private int mSelectColor;
    /**
     * Set by initBackground; picks the night drawables for every item and button repaint.
     */
    private boolean isNight = false;
    private int mBarColor;
    /**
     * True from the first touch on the speed bar, which stops playback, until the final progress
     * report applies the new speed and restarts; this limits the stop to once per drag.
     */
    private boolean isStop = false;
    /**
     * Holds "none", "15", "30", "60" or "90", mirroring the timer type stored in PlayerManager;
     * updateVoiceTimerView and updateLastTimerView switch on this string.
     */
    private String mTimerType = "none";
    /**
     * Background indexes 3, 5 and 6 select the night palette in initBackground.
     */
    private int mBackgroundIndex;

    /**
     * Bounds of the speed seek bar; the range 15 - 3 = 12 matches sectionCount(12), so each
     * section is one speed step.
     */
    private static final int MIN_SPEED = 3;  //最小语速
    private static final int MAX_SPEED = 15; //最大语速

    /**
     * Timer buttons; the one in mTimerView also shows the live mm:ss countdown in place of its
     * minutes label.
     */
    public TextView mBt15, mBt30, mBt60, mBt90, mBtNone;
    public TextView mAddBookToBookshelf;
    public HorizontalScrollView scrollview_voice;
    public LinearLayout ttsVoistListLinearLayout;
    public ConstraintLayout mBottom;
    public SignSeekBar mSpeedBar;
    private TextView mTimerView;
    /**
     * True between show_ and hide_; the timer listener only closes the popup when it is showing.
     */
    private boolean isShowing = false;
    /**
     * Passed to switchVoice; on any result, whatever the state or player id, it restarts playback
     * through PlayerManager after the stop issued before the switch.
     */
    private PlaybackController.Callback callback = new PlaybackController.Callback() {  // 测听试听回调
        @Override
        public void onResult(int state, String playerId) {
            PlayerManager speechViewProxy = PlayerManager.getInstance();
            speechViewProxy.restart();
        }
    };
    /**
     * Registered in initData as the PlayerManager timer listener; offset is a remaining time in
     * milliseconds, formatted by getShowTime.
     */
    private PlaybackController.TimerListener mCallbak = new PlaybackController.TimerListener() {
        @Override
        public void notifyTime(long offset) {
            // A nonzero offset is written onto the tracked button only while a timer type is
            // selected; zero is handled below instead of being shown as 00:00.
            if (mTimerView != null && !"none".equals(mTimerType)) {
                if (offset != 0)
                    mTimerView.setText(getShowTime(offset));
            }
            // When the countdown reaches zero, the button gets its minutes label back, and the
            // popup and PlayerManager both record no timer, with "none" highlighted.
            if (offset == 0 && !"none".equals(mTimerType)) {
                updateLastTimerView(mTimerType);
                mTimerType = "none";
                updateVoiceTimerView(mTimerType);
                PlayerManager.getInstance().setTimerType(mTimerType);
            }
            // A zero offset also closes the popup if it is showing, even when no timer type was
            // selected.
            if (offset == 0) {
                if (isShowing)
                    SpeechPopup.this.closePopup();
            }
        }
    };
    /**
     * Keyed by voice id and filled by initSpeakViewGroup; each holder keeps its VoiceListInfo,
     * which the download callbacks use to match tasks.
     */
    public Map<String, VoiceViewHolder> voiceViewMap;
    /**
     * Parsed from the voice list JSON; stays null if parsing throws, and show_ then retries.
     */
    public List<VoiceListInfo> voiceListInfos;
    private AssetDownloadModel mDownLoadModel;
    /**
     * Active only between show_ and hide_; each callback scans all holders and updates every one
     * whose speech file name occurs in the task URL, so a URL can update more than one item.
     */
    private AssetDownloadModel.AssetDownloadListener mDownLoadListener = new AssetDownloadModel.AssetDownloadListener() {

        // Shows a whole percentage on the item in place of its name, e.g. current 512 of total
        // 2048 gives 512 * 100.0 / 2048 = 25.0, shown as "25 %".
        @Override
        public void progress(DownloadEntity task) {
            String key = task.getUrl();
            if (TextUtils.isEmpty(key)) {
                return;
            }
            if (voiceViewMap == null || voiceViewMap.isEmpty()) {
                return;
            }
            for (Map.Entry<String, VoiceViewHolder> entry : voiceViewMap.entrySet()) {
                VoiceViewHolder holder = entry.getValue();
                if (key.contains(holder.info.getSpeech_file())) {
                    if (isNight)
                        holder.nameView.setBackgroundResource(R.drawable.reader_voice_unselect_bg_night);
                    else
                        holder.nameView.setBackgroundResource(R.drawable.reader_voice_unselect_bg);
                    // The cast truncates, so 99.9 shows as "99 %".
                    int progress = (int) (task.getCurrent() * 100.0 / task.getTotal());
                    holder.nameView.setText(progress + " %");
                    holder.downloadView.setVisibility(View.GONE);
                    holder.nameView.setTextColor(mDescColor);
                }
            }
        }

        // At the end of a download, the item's name comes back; the voice is then switched to if
        // its file is present under BASE_DIR, otherwise the download icon returns.
        @Override
        public void taskEnd(DownloadEntity task) {
            String key = task.getUrl();
            if (TextUtils.isEmpty(key)) {
                return;
            }
            if (voiceViewMap == null || voiceViewMap.isEmpty()) {
                return;
            }
            for (Map.Entry<String, VoiceViewHolder> entry : voiceViewMap.entrySet()) {
                VoiceViewHolder holder = entry.getValue();
                if (key.contains(holder.info.getSpeech_file())) {
                    if (isNight)
                        holder.nameView.setBackgroundResource(R.drawable.reader_voice_unselect_bg_night);
                    else
                        holder.nameView.setBackgroundResource(R.drawable.reader_voice_unselect_bg);
                    holder.nameView.setText(holder.info.getVoice_name());
                    // Presence of BASE_DIR plus the speech file name is what decides between
                    // selecting the voice and offering the download again.
                    if (AuthManager.getInstance().exists(AuthManager.BASE_DIR + holder.info.getSpeech_file())) {
                        try {
                            holder.downloadView.setVisibility(View.GONE);
                            if (isNight)
                                holder.nameView.setBackgroundResource(R.drawable.reader_voice_orange_bg_night);
                            else
                                holder.nameView.setBackgroundResource(R.drawable.reader_voice_orange_bg);
                            PlaybackController speechViewProxy = PlayerManager.getInstance();
                            // Playback is stopped before switching; the callback restarts it once
                            // switchVoice reports a result.
                            speechViewProxy.stop();//停止播放
                            speechViewProxy.switchVoice(fbReader, holder.info.getVoice_id(), callback);
                            updateVoiceTypeView(holder.info.getVoice_id());
                            // Stored after the switch so getVoiceId matches the highlighted item,
                            // which lets mOnclick ignore taps on it.
                            speechViewProxy.setVoiceId(holder.info.getVoice_id());  //更换为当前语音
                        } catch (IllegalAccessException e) {
                        }
                    } else {
                        holder.downloadView.setVisibility(View.VISIBLE);
                        holder.nameView.setTextColor(mDownColor);
                    }
                }
            }
        }

        // The toast shows on every error, before the URL check, so it appears even when no item
        // matches.
        @Override
        public void taskError(DownloadEntity task) {
            SetToast.setToastStrShort(AppContext.getContext(), "语音包下载失败，请重试");
            String key = task.getUrl();
            if (TextUtils.isEmpty(key)) {
                return;
            }
            if (voiceViewMap == null || voiceViewMap.isEmpty()) {
                return;
            }
            for (Map.Entry<String, VoiceViewHolder> entry : voiceViewMap.entrySet()) {
                VoiceViewHolder holder = entry.getValue();
                if (key.contains(holder.info.getSpeech_file())) {
                    if (isNight)
                        holder.nameView.setBackgroundResource(R.drawable.reader_voice_unselect_bg_night);
                    else
                        holder.nameView.setBackgroundResource(R.drawable.reader_voice_unselect_bg);
                    holder.nameView.setText(holder.info.getVoice_name());
                    holder.downloadView.setVisibility(View.VISIBLE);
                    holder.nameView.setTextColor(mDownColor);
                }
            }
        }
    };
    public int i = 0;
    /**
     * Attached to every voice name view; the view's tag is the voice id that initSpeakViewGroup
     * set.
     */
    public View.OnClickListener mOnclick = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            try {
                // Rapid repeated taps are dropped so one tap cannot start two switches or
                // downloads.
                if (ClickGuard.isFastClick())
                    return;
                String key = (String) v.getTag();
                PlayerManager speechViewProxy = PlayerManager.getInstance();
                // Tapping the voice already in use does nothing.
                if (speechViewProxy.getVoiceId().equals(key))
                    return;     //点的是当前正常播放的，什么也不做。
                // The holder comes from the map by the tag key; any exception on the way is caught
                // and logged below.
                VoiceViewHolder holder = voiceViewMap.get(key);
                switchOrDownload(holder);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    };

    /**
     * Creates the voice map and download model once per popup, and parses the voice list; a failed
     * parse is swallowed, leaving voiceListInfos null.
     */
    public SpeechPopup(FBReader fbReader) {
        super(fbReader);
        setOnHideRemove(false);

        voiceViewMap = new HashMap<>();
        mDownLoadModel = new AssetDownloadModel();

        try {
            String voiceListStr = AppConfig.getInstance().getVoiceListJson(AppContext.getContext());
            voiceListInfos = GsonHelper.getInstance().parseList(voiceListStr, VoiceListInfo.class);
        } catch (Exception e) {

        }
    }


    /**
     * Caches the panel views and wires their listeners; timer, catalog and both quit views all
     * route to onViewClick, which dispatches on the view id.
     */
    private void findView(View pop_view) {

        mBtNone = pop_view.findViewById(R.id.bt_none);
        mBt15 = pop_view.findViewById(R.id.bt_15);
        mBt30 = pop_view.findViewById(R.id.bt_30);
        mBt60 = pop_view.findViewById(R.id.bt_60);
        mBt90 = pop_view.findViewById(R.id.bt_90);
        mAddBookToBookshelf = pop_view.findViewById(R.id.add_to_bookshelf);
        voice_type = pop_view.findViewById(R.id.voice_type);
        scrollview_voice = pop_view.findViewById(R.id.scrollview_voice);
        ttsVoistListLinearLayout = pop_view.findViewById(R.id.tts_voices);
        mSpeedBar = pop_view.findViewById(R.id.voice_speed);
        mBottom = pop_view.findViewById(R.id.menu_bottom);
        // Touching the empty area above the panel closes it unless ClickFilter reports a fast
        // click; returning false leaves the touch unconsumed.
        pop_view.findViewById(R.id.read_menu_empty_content).setOnTouchListener(
                new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View v, MotionEvent event) {
                        if (!ClickFilter.isFastClick())
                            closePopup();
                        return false;
                    }
                }
        );
        mAddBookToBookshelf.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The popup closes first, then the book is added and the toast confirms it.
                closePopup();
                fbReader.addBookToShelf();
                SetToast.setToastStrShort(AppContext.getContext(), "已经加入书架");
            }
        });
        mBt15.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onViewClick(v);
            }
        });
        mBt30.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onViewClick(v);
            }
        });
        mBt60.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onViewClick(v);
            }
        });
        mBt90.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onViewClick(v);
            }
        });
        mBtNone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onViewClick(v);
            }
        });
        pop_view.findViewById(R.id.look_catalog).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onViewClick(v);
            }
        });
        pop_view.findViewById(R.id.quit_voice).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onViewClick(v);
            }
        });

        pop_view.findViewById(R.id.quit_voice_line).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onViewClick(v);
            }
        });

    }

    /**
     * Formats a remaining time in milliseconds as mm:ss, padding both parts to two digits. For
     * example, 125000 rounds to 125 seconds, giving minute 2 and seconds 5, so "02:05".
     */
    private String getShowTime(long l) {
        // Rounds to the nearest second, e.g. 1499 ms gives 1 and 1500 ms gives 2; minutes are not
        // capped, so 6000000 ms gives "100:00".
        long seconds = Math.round(l / 1000f);
        long minute = seconds / 60;
        seconds = seconds % 60;
        String minu, second;
        // Prefixes a zero below ten, e.g. minute 7 becomes "07:".
        minu = "" + (minute < 10 ? "" + 0 + minute : minute) + ":";
        // Appends the seconds with the same padding, e.g. "02:" with 5 seconds becomes "02:05".
        second = (seconds < 10 ? minu + 0 : minu) + seconds;
        return second;
    }

    /**
     * Picks the night or day colors from the reader's background index; it runs at the start of
     * initData so every later repaint in this pass uses the matching palette.
     */
    private void initBackground() {
        mBackgroundIndex = ThemeManager.getInstance().getBackgroundIndex();
        Resources resources = fbReader.getResources();
        if (mBackgroundIndex == 3
                || mBackgroundIndex == 5 || mBackgroundIndex == 6) {
            mDownColor = resources.getColor(R.color.color_677072);
            mTitleColor = resources
                    .getColor(R.color.reader_voice_menu_pop_title_text_color_night);
            mDescColor = resources
                    .getColor(R.color.reader_voice_menu_pop_desc_text_color_night);
            mSelectColor = resources
                    .getColor(R.color.reader_voice_menu_pop_select_text_color_night);
            mBarColor = resources.getColor(R.color.reader_voice_menu_pop_bar_color_night);
            isNight = true;
        } else {
            mDownColor = resources.getColor(R.color.color_666666);
            mTitleColor = resources
                    .getColor(R.color.reader_voice_menu_pop_title_text_color);
            mDescColor = resources
                    .getColor(R.color.reader_voice_menu_pop_desc_text_color);
            mSelectColor = resources
                    .getColor(R.color.reader_voice_menu_pop_select_text_color);
            mBarColor = resources.getColor(R.color.reader_voice_menu_pop_bar_color);
            isNight = false;
        }
    }

    /**
     * Runs each time createControlPanel is called, so the speed bar, voice highlight and timer
     * buttons reflect PlayerManager state on every build or reuse.
     */
    private void initData(FBReader activity) {
        initBackground();

        PlayerManager speechViewProxy = PlayerManager.getInstance();
        int speed = speechViewProxy.getVoiceSpeed();
        int voiceSpeedToSeekBak = voiceSpeedToSeekBak(speed);
        String voice_id = speechViewProxy.getVoiceId();
        mTimerType = speechViewProxy.getTimerType();

        // The bar spans speeds 3 to 15 with a label on every second section, and starts at the
        // current speed.
        mSpeedBar.getConfigBuilder()
                .min(MIN_SPEED)
                .max(MAX_SPEED)
                .progress(voiceSpeedToSeekBak)
                .sectionCount(12)
                .trackColor(mBarColor)  //未轨道
                .thumbColor(mSelectColor)   //设置滑块颜色
                .secondTrackColor(mSelectColor)   //已滑动轨道颜色
                .sectionTextColor(mTitleColor)
                .thumbTextColor(mTitleColor)  //文字颜色
                .sectionTextInterval(2)
                .build();
        mSpeedBar.setOnProgressChangedListener(new SignSeekBar.OnProgressChangedListener() {
            @Override
            public void onProgressChanged(SignSeekBar signSeekBar, int progress, float progressFloat, boolean fromUserTouch) {

            }

            @Override
            public void getProgressOnActionUp(SignSeekBar signSeekBar, int progress, float progressFloat) {

            }

            // Playback stops once, at the first touch, while the user drags.
            @Override
            public void onStartTrackingTouch(SignSeekBar seekBar) {
                if (!isStop) {
                    speechViewProxy.stop();
                    isStop = true;
                }
            }

            @Override
            public void getProgressOnFinally(SignSeekBar signSeekBar, int progress, float progressFloat, boolean fromUserTouch) {
                // Only a user-initiated final progress applies: the speed goes to the player as a
                // string parameter, playback restarts, the speed is stored, and isStop is cleared
                // for the next drag.
                if (fromUserTouch && isStop) {
                    int speed = seekBarToVoiceSpeed(progress);
                    Map<String, String> map = new HashMap<>(2);
                    map.put(SpeechConfigKeys.SPEED, "" + speed);
                    speechViewProxy.setParams(map);
                    speechViewProxy.restart();
                    speechViewProxy.setVoiceSpeed(speed);
                    isStop = false;
                }
            }
        });
        updateBadge(voice_id);
        updateVoiceTypeView(voice_id);
        // updateLastTimerView here writes onto whatever mTimerView held from an earlier pass,
        // because initLastTimerView only repoints it afterwards.
        if (!speechViewProxy.isTimerRunning() && !"none".equals(mTimerType)) {                                    //上次的定时已不在运行，重置为none
            updateLastTimerView(mTimerType);
            mTimerType = "none";
            speechViewProxy.setTimerType(mTimerType);
        } else if ("none".equals(mTimerType)) {
            // With no timer, every minute button gets its plain label back, clearing any countdown
            // text left from before.
            restTimerViewText();
        }
        initLastTimerView(mTimerType);                                                       //将mTimeView定位到上次选择的位置
        updateVoiceTimerView(mTimerType);
        speechViewProxy.setTimerListener(mCallbak);
    }

    /**
     * Points mTimerView at the button for the given type; any other string leaves mTimerView
     * unchanged.
     */
    private void initLastTimerView(String time) {
        switch (time) {
            case "15":
                mTimerView = mBt15;
                break;
            case "30":
                mTimerView = mBt30;
                break;
            case "60":
                mTimerView = mBt60;
                break;
            case "90":
                mTimerView = mBt90;
                break;
            case "none":
                mTimerView = mBtNone;
                break;
        }
    }

    /**
     * Identity mappings: seek bar progress and stored speed share the 3 to 15 scale, so a progress
     * of 9 sets speed 9.
     */
    private int seekBarToVoiceSpeed(int progress) {   //15级界面设计
        return progress;
    }

    private int voiceSpeedToSeekBak(int speed) {  //15级界面设计
        return speed;
    }

    private void updateBadge(String curVoiceKey) {
    }

    /**
     * Hides the voice title and scroll row when the list is null or empty; otherwise inflates one
     * item per voice, tags its name view with the voice id and stores the holder under that id.
     */
    private void initSpeakViewGroup() {//动态添加发音人选项

        if (voiceListInfos != null && voiceListInfos.size() > 0) {
            voice_type.setVisibility(View.VISIBLE);
            scrollview_voice.setVisibility(View.VISIBLE);
        } else {
            voice_type.setVisibility(View.GONE);
            scrollview_voice.setVisibility(View.GONE);
            return;
        }

        for (VoiceListInfo info : voiceListInfos) {
            View item = fbReader.getLayoutInflater().inflate(R.layout.reader_voice_speaker_item, ttsVoistListLinearLayout, false);
            VoiceViewHolder holder = new VoiceViewHolder(item);
            holder.nameView.setText(info.getVoice_name());
            holder.nameView.setOnClickListener(mOnclick);
            holder.nameView.setTag(info.getVoice_id());

            holder.info = info;

            // With a repeated voice id, the map keeps only the later holder while both views are
            // added to the row.
            voiceViewMap.put(info.getVoice_id(), holder);
            ttsVoistListLinearLayout.addView(item);
        }
    }

    /**
     * Restores the plain minutes label on each timer button that has been found.
     */
    private void restTimerViewText() {
        if (mBt15 != null)
            mBt15.setText("15分钟");
        if (mBt30 != null)
            mBt30.setText("30分钟");
        if (mBt60 != null)
            mBt60.setText("60分钟");
        if (mBt90 != null)
            mBt90.setText("90分钟");
    }

    //点击，下载，切换
    private void switchOrDownload(VoiceViewHolder holder) {
        // If both paths reported for the voice exist, the voice is switched to at once; otherwise
        // a download starts, and the item shows "0 %" only when the second path is missing.
        try {
            PlayerManager speechViewProxy = PlayerManager.getInstance();
            String voiceId = holder.info.getVoice_id();
            AuthManager authManager = AuthManager.getInstance();
            Pair<String, String> pathPair = authManager.getVoicePaths(voiceId);
            boolean zipExist = authManager.exists(pathPair.first);
            boolean modeExist = authManager.exists(pathPair.second);
            // Both files present: the item is marked selected and playback switches in the same
            // order as in taskEnd.
            if (zipExist && modeExist) {
                holder.downloadView.setVisibility(View.GONE);
                if (isNight)
                    holder.nameView.setBackgroundResource(R.drawable.reader_voice_orange_bg_night);
                else
                    holder.nameView.setBackgroundResource(R.drawable.reader_voice_orange_bg);
                speechViewProxy.stop();//停止播放
                speechViewProxy.switchVoice(fbReader, voiceId, callback);
                updateVoiceTypeView(voiceId);
                speechViewProxy.setVoiceId(voiceId);  //更换为当前语音
                return;
            }

            // When only the first path is missing, the item keeps its current look during the
            // download.
            if (!modeExist) {
                holder.downloadView.setVisibility(View.GONE);
                holder.nameView.setText("0 %");
                holder.nameView.setTextColor(mDescColor);
            }
            // On failure with the second path missing, the item returns to its downloadable look;
            // on failure with it present, nothing changes.
            mDownLoadModel.downloadVoice(voiceId, new AssetDownloadModel.ResultCallback<Boolean>() {
                @Override
                public void onResult(Boolean result) {
                    try {
                        if (!result) {
                            if (!modeExist) {
                                if (isNight)
                                    holder.nameView.setBackgroundResource(R.drawable.reader_voice_unselect_bg_night);
                                else
                                    holder.nameView.setBackgroundResource(R.drawable.reader_voice_unselect_bg);
                                holder.nameView.setText(holder.info.getVoice_name());
                                holder.downloadView.setVisibility(View.VISIBLE);
                                holder.nameView.setTextColor(mDownColor);
                                return;
                            }
                        } else {
                            // On success with the second path missing, this callback returns
                            // without switching; the item's later state comes from the download
                            // listener callbacks. With it present, the voice is switched here.
                            if (!modeExist) {
                                return;
                            }
                            holder.downloadView.setVisibility(View.GONE);
                            if (isNight)
                                holder.nameView.setBackgroundResource(R.drawable.reader_voice_orange_bg_night);
                            else
                                holder.nameView.setBackgroundResource(R.drawable.reader_voice_orange_bg);
                            speechViewProxy.stop();//停止播放
                            speechViewProxy.switchVoice(fbReader, voiceId, callback);
                            updateVoiceTypeView(voiceId);
                            speechViewProxy.setVoiceId(voiceId);  //更换为当前语音
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }

    }


    /**
     * Dispatches on view id to set a timer, open the catalog or quit speech; fast repeat clicks
     * are ignored.
     */
    public void onViewClick(View v) {
        if (ClickGuard.isFastClick())
            return;
        int id = v.getId();
        PlayerManager speechViewProxy = PlayerManager.getInstance();
        if (id == R.id.bt_none || id == R.id.bt_15
                || id == R.id.bt_30 || id == R.id.bt_60 || id == R.id.bt_90) {
            // Each timer button compares with PlayerManager's stored type, not mTimerType, and
            // returns early if that type is already set.
            String curTimeType = speechViewProxy.getTimerType();
            if (id == R.id.bt_none) {
                if (curTimeType.equals("none"))
                    return;
                // Called before mTimerView is repointed so the old button's countdown text is
                // replaced by its minutes label.
                updateLastTimerView(mTimerType);
                mTimerView = mBtNone;
                mTimerType = "none";
                speechViewProxy.cancelTimer();
            } else if (id == R.id.bt_15) {
                if (curTimeType.equals("15"))
                    return;
                updateLastTimerView(mTimerType);
                mTimerView = mBt15;
                speechViewProxy.startTimer(15);
                mTimerType = "15";
                EventTracker.onEvent("listen_time_15min_click");
            } else if (id == R.id.bt_30) {
                if (curTimeType.equals("30"))
                    return;
                updateLastTimerView(mTimerType);
                mTimerView = mBt30;
                speechViewProxy.startTimer(30);
                mTimerType = "30";
                EventTracker.onEvent("listen_time_30min_click");
            } else if (id == R.id.bt_60) {
                if (curTimeType.equals("60"))
                    return;
                updateLastTimerView(mTimerType);
                mTimerView = mBt60;
                speechViewProxy.startTimer(60);
                mTimerType = "60";
                EventTracker.onEvent("listen_time_60min_click");
            } else if (id == R.id.bt_90) {
                if (curTimeType.equals("90"))
                    return;
                updateLastTimerView(mTimerType);
                mTimerView = mBt90;
                speechViewProxy.startTimer(90);
                mTimerType = "90";
                EventTracker.onEvent("listen_time_90min_click");
            }
            speechViewProxy.setTimerType(mTimerType);
            updateVoiceTimerView(mTimerType);

        } else if (id == R.id.look_catalog) {
            // Book type "1" cannot open the catalog; a toast explains and the popup stays open.
            if ("1".equals(speechViewProxy.getBookType())) {
                SetToast.setToastStrLong(AppContext.getContext(), "本地图书无法查看目录！");
                return;
            }
            // Reading progress is synced before the catalog opens.
            speechViewProxy.syncProgress();
            speechViewProxy.openCatalog();
            closePopup();
        } else if (id == R.id.quit_voice || id == R.id.quit_voice_line) {
            // Quitting stops speech, records no timer in PlayerManager, closes the popup and
            // confirms with a toast.
            speechViewProxy.quitSpeech();
            speechViewProxy.setTimerType("none");
            closePopup();
            SetToast.setToastStrShort(AppContext.getContext(), fbReader.getString(R.string.voice_quit_done));
            EventTracker.onEvent("listen_#_quit_click");
        }

    }

    /**
     * Writes the minutes label for the given type onto mTimerView, e.g. type "30" turns a
     * countdown such as "12:34" back into "30分钟"; "none" or another string leaves the text as is.
     */
    private void updateLastTimerView(String curTimeType) {
        if (mTimerView == null)
            return;
        switch (curTimeType) {
            case "15":
                mTimerView.setText("15分钟");
                break;
            case "30":
                mTimerView.setText("30分钟");
                break;
            case "60":
                mTimerView.setText("60分钟");
                break;
            case "90":
                mTimerView.setText("90分钟");
                break;
        }
    }

    /**
     * Delegates to the varargs overload with no arguments.
     */
    @Override
    public void createControlPanel(FBReader activity, RelativeLayout root) {
        createControlPanel(activity, root, new Object[0]);
    }

    @Override
    public void createControlPanel(FBReader activity, RelativeLayout rootArea, Object... args) {
        // An existing window for the same activity is reused and only its data is reloaded;
        // otherwise a new window is inflated, then findView runs before initSpeakViewGroup and
        // initData because both use the found views.
        if (myWindow != null && activity == myWindow.getActivity()) {
            initData(activity);
            return;
        }
        myWindow = new CustomPopupWindow(activity, rootArea, CustomPopupWindow.Location.DialogPopup);
        View overlay_popup = activity.getLayoutInflater().inflate(R.layout.reader_voice_panel, myWindow, false);
        myWindow.addView(overlay_popup);
        findView(overlay_popup);
        initSpeakViewGroup();
        initData(activity);
    }

    @Override
    public String getId() {
        return ID;
    }

    /**
     * Removes the download listener, marks the popup hidden and plays the slide-out animations.
     */
    @Override
    public void hide_() {
        mDownLoadModel.removeDownloadListener(mDownLoadListener);
        isShowing = false;
        if (fbReader != null && myWindow != null) {
            Animation animation = AnimationUtils.loadAnimation(fbReader, R.anim.push_bottom_out);
            mBottom.startAnimation(animation);
            Animation animation1 = AnimationUtils.loadAnimation(fbReader, R.anim.add_book_to_bookshelf_out);
            mAddBookToBookshelf.startAnimation(animation1);
        }
        // The window is hidden only after POPUP_HIDE_DELAY so the exit animations can play; the
        // null check covers a window cleared in the meantime.
        AppContext.getMainHandler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (myWindow != null)
                    myWindow.hide();
            }
        }, ReaderConstants.Duration.POPUP_HIDE_DELAY);

        PlaybackController speechViewProxy = PlayerManager.getInstance();
        // If the player reports paused, it is resumed as the popup closes.
        if (speechViewProxy.isPaused()) {
            speechViewProxy.resume();
        }
    }

    /**
     * Marks the popup showing and retries the voice list when it is null or empty, rebuilding the
     * voice row from it.
     */
    @Override
    public void show_(Object... args) {
        super.show_(args);
        isShowing = true;

        // A failed retry leaves the list as it was, and initSpeakViewGroup then hides the voice
        // row.
        if (voiceListInfos == null || voiceListInfos.size() == 0) {
            try {
                String dataStr = AppConfig.getInstance().getVoiceListJson(AppContext.getContext());
                voiceListInfos = GsonHelper.getInstance().parseList(dataStr, VoiceListInfo.class);

            } catch (Exception e) {

            }
            initSpeakViewGroup();
        }


        Animation animation = AnimationUtils.loadAnimation(fbReader, R.anim.slide_bottom_in_300);
        mBottom.startAnimation(animation);
        // The shelf button shows and slides in only when the book is not already on the shelf.
        mAddBookToBookshelf.setVisibility(View.VISIBLE);
        if (fbReader != null && fbReader.checkBookInBookShelf()) {
            mAddBookToBookshelf.setVisibility(View.GONE);
        } else {
            Animation animation1 = AnimationUtils.loadAnimation(fbReader, R.anim.add_book_to_bookshelf_in);
            mAddBookToBookshelf.startAnimation(animation1);
        }

        // Voice items are repainted from current download state before the listener is registered
        // for later progress.
        updateVoiceTypeView(PlayerManager.getInstance().getVoiceId());
        mDownLoadModel.addDownloadListener(mDownLoadListener);
        PlayerManager.getInstance().syncProgress();
    }

    /**
     * Highlights the button whose type equals curTimeType with the selected background and color,
     * and marks every other button unselected, e.g. "30" highlights only mBt30; an unknown type
     * highlights none.
     */
    public void updateVoiceTimerView(String curTimeType) {
        if (isNight) {
            mBtNone.setBackgroundResource("none".equals(curTimeType) ? R.drawable.reader_voice_orange_bg_night : R.drawable.reader_voice_unselect_bg_night);
            mBt15.setBackgroundResource("15".equals(curTimeType) ? R.drawable.reader_voice_orange_bg_night : R.drawable.reader_voice_unselect_bg_night);
            mBt30.setBackgroundResource("30".equals(curTimeType) ? R.drawable.reader_voice_orange_bg_night : R.drawable.reader_voice_unselect_bg_night);
            mBt60.setBackgroundResource("60".equals(curTimeType) ? R.drawable.reader_voice_orange_bg_night : R.drawable.reader_voice_unselect_bg_night);
            mBt90.setBackgroundResource("90".equals(curTimeType) ? R.drawable.reader_voice_orange_bg_night : R.drawable.reader_voice_unselect_bg_night);
        } else {
            mBtNone.setBackgroundResource("none".equals(curTimeType) ? R.drawable.reader_voice_orange_bg : R.drawable.reader_voice_unselect_bg);
            mBt15.setBackgroundResource("15".equals(curTimeType) ? R.drawable.reader_voice_orange_bg : R.drawable.reader_voice_unselect_bg);
            mBt30.setBackgroundResource("30".equals(curTimeType) ? R.drawable.reader_voice_orange_bg : R.drawable.reader_voice_unselect_bg);
            mBt60.setBackgroundResource("60".equals(curTimeType) ? R.drawable.reader_voice_orange_bg : R.drawable.reader_voice_unselect_bg);
            mBt90.setBackgroundResource("90".equals(curTimeType) ? R.drawable.reader_voice_orange_bg : R.drawable.reader_voice_unselect_bg);
        }
        mBtNone.setTextColor("none".equals(curTimeType) ? mSelectColor : mDescColor);
        mBt15.setTextColor("15".equals(curTimeType) ? mSelectColor : mDescColor);
        mBt30.setTextColor("30".equals(curTimeType) ? mSelectColor : mDescColor);
        mBt60.setTextColor("60".equals(curTimeType) ? mSelectColor : mDescColor);
        mBt90.setTextColor("90".equals(curTimeType) ? mSelectColor : mDescColor);
    }

    /**
     * Resets every voice item to its unselected, downloadable look, applies its download status
     * and file presence, then marks the current voice as selected on top of that.
     */
    public void updateVoiceTypeView(String curVoiceKey) {
        if (voiceViewMap == null || voiceViewMap.isEmpty()) {
            return;
        }
        for (Map.Entry<String, VoiceViewHolder> entry : voiceViewMap.entrySet()) {
            VoiceViewHolder item = entry.getValue();
            if (isNight)
                item.nameView.setBackgroundResource(R.drawable.reader_voice_unselect_bg_night);
            else
                item.nameView.setBackgroundResource(R.drawable.reader_voice_unselect_bg);
            item.nameView.setTextColor(mDescColor);
            item.downloadView.setVisibility(View.VISIBLE);

            // The status lookup uses the base URL plus the voice's speech file, with BASE_DIR as
            // the target directory.
            String zip = AuthManager.getInstance().getBaseUrl() + item.info.getSpeech_file();
            // Only these status codes change the label; any other value keeps whatever text the
            // item had.
            int state = mDownLoadModel.getDownloadStatus(zip, AuthManager.BASE_DIR);
            switch (state) {
                case -3:
                    item.nameView.setText(item.info.getVoice_name());
                    break;
                case 3:
                case 6:
                    item.downloadView.setVisibility(View.GONE);
                    item.nameView.setText("0 %");
                    item.nameView.setTextColor(mDescColor);
                    break;
            }

            // A file present under BASE_DIR hides the download icon whatever the status; a missing
            // one uses the download color.
            if (AuthManager.getInstance().exists(AuthManager.BASE_DIR + item.info.getSpeech_file())) {
                item.downloadView.setVisibility(View.GONE);
                item.nameView.setTextColor(mDescColor);
            } else {
                item.nameView.setTextColor(mDownColor);
            }
        }

        //额外刷选当前
        VoiceViewHolder holder = voiceViewMap.get(curVoiceKey);
        // When curVoiceKey is a key in voiceViewMap, the current voice is drawn as selected over
        // the reset above.
        if (holder == null)
            return;
        // The selected voice never shows a download icon and uses the select color.
        holder.downloadView.setVisibility(View.GONE);
        if (isNight)
            holder.nameView.setBackgroundResource(R.drawable.reader_voice_orange_bg_night);
        else
            holder.nameView.setBackgroundResource(R.drawable.reader_voice_orange_bg);
        holder.nameView.setTextColor(mSelectColor);
    }

}
