/*
 * Runs text-to-speech playback as an Android foreground service. On creation it builds a speech
 * engine through a factory, posts an ongoing notification with custom views, subscribes to reader
 * events on EventBus, and wires up audio focus, the headphone-unplug broadcast and a media
 * session. Clients bind and receive a TtsBinder, whose startEngine, speak, pause, resume, stop and
 * release methods drive the engine through RxJava observables and keep audio focus, the wake lock
 * and the notification's play icon in step. The binder, the focus listener, the receivers and the
 * event handler share flags such as destroyed, prepared, pausedByUser and focusLostTransient. A
 * SpeechListener must be set before the engine is started, because startup calls it without a null
 * check.
 */
package com.torlebex.qmreader.readerspeech.service;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.media.AudioAttributes;
import android.media.AudioFocusRequest;
import android.media.AudioManager;
import android.media.session.MediaSession;
import android.media.session.PlaybackState;
import android.net.Uri;
import android.os.Binder;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.PowerManager;
import android.util.Log;
import android.util.Pair;
import android.util.TypedValue;
import android.widget.RemoteViews;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;
import androidx.core.app.NotificationCompat;

import com.networkbench.agent.impl.instrumentation.NBSBitmapFactoryInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.torlebex.qmreader.R;
import com.torlebex.qmreader.ReaderEventBusManager;
import com.torlebex.qmreader.readerspeech.MusicBroadcastReceiver;
import com.torlebex.qmsdk.tools.SetToast;
import com.torlebex.qmutil.BitmapUtil;

import io.reactivex.Observable;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Callable;

import org.geometerplus.android.fbreader.FBReader;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import unnamed.ApiResponseTransformer;
import unnamed.AppContext;
import unnamed.AudioPlayer;
import unnamed.AuthManager;
import unnamed.ImageLoader;
import unnamed.ObserverAdapter;
import unnamed.PlaybackController;
import unnamed.PlayerManager;
import unnamed.PlayerServiceApi;
import unnamed.SpeechConfigKeys;
import unnamed.SpeechListener;
import unnamed.StatisticsTracker;
import unnamed.TtsConfig;
import unnamed.TtsEngine;
import unnamed.TtsEngine.TtsEngineCallback;
import unnamed.TtsEngineFactory;
import unnamed.TtsEngineListener;
import unnamed.TtsError;
import unnamed.TtsErrorListener;

/**
 * 音频后台播放的主服务类
 * @deprecated 此服务已废弃
 */
@NBSInstrumented
@Deprecated
public class TTSService extends Service {
    public static final String TAG = "TTSService";

    public final static String CHANNEL_ID = "channel_tts_id";
    public final static int NOTIFICATION_ID = 100;
    /**
     * Set in onCreate before showNotification. createChannel reads it as the visible channel name
     * and showNotification as the content title. It is static, so every instance shares the value.
     */
    public static String appName;
    public static final String BOOK_NAME_KEY = "book_name";
    public static final String CHAPTER_NAME_KEY = "chapter_name";
    public static final String IMAGE_LINK_KEY = "image_link";

    /**
     * Both volumes go through setVolume to the engine's stereo volume. Ducking drops to 8 of 15, a
     * little over half, and AUDIOFOCUS_GAIN restores 15 while speech is still playing.
     */
    public final static float FULL_VOLUME = 15f;
    public final static float DUCK_VOLUME = 8f;
    public final static String WAKE_LOCK_TAG = "Fake:MediaPlayer";
    public static final boolean DEBUG = AppContext.DEBUG;
    /**
     * Shared filter for the only broadcast noisyReceiver handles, which is sent when audio output
     * is about to move back to the speaker, for example when headphones are unplugged.
     */
    public final static IntentFilter NOISY_INTENT_FILTER = new IntentFilter(AudioManager.ACTION_AUDIO_BECOMING_NOISY);
    public NotificationManager notificationManager;
    public Notification notification;
    public RemoteViews remoteViews;
    public String bookName;
    public String chapterName;
    public String coverUrl;
    public Context appContext;
    public AudioManager audioManager;
    public AudioFocusListener audioFocusListener;
    public AudioFocusRequest audioFocusRequest;
    public ComponentName mediaButtonReceiver;
    public MediaSession mediaSession;

    public CompositeDisposable disposables;

    //第一步，创建TTS引擎
    public TtsEngine ttsEngine;
    /**
     * Fixed engine type copied into every TtsConfig built by startEngine and restartEngine.
     */
    public final int engineType = 2;
    public TtsBinder binder = new TtsBinder();
    public TtsConfig engineConfig;
    /**
     * Mode 1 selects the engine TtsEngineFactory builds. It is also the only value for which
     * initEngineCallbacks creates the engine listener and credentials.
     */
    public int engineMode = 1;
    public String currentBookId;

    /**
     * Filled by fillEngineParams and handed to each TtsConfig. Entries are overwritten by key on
     * each start rather than cleared.
     */
    public Map<String, String> engineParams = new HashMap<>();
    public TtsEngineListener engineListener;
    public SpeechListener speechListener;
    public TtsErrorListener engineErrorListener;
    public String appId = "";
    public String appKey = "";
    public String secretKey = "";
    public String accessToken = "";

    /**
     * Created in the field initializer, so it is bound to the looper of the thread that constructs
     * the service. On Android O and later, audio focus changes are delivered on it.
     */
    public Handler handler = new Handler();
    /**
     * True until the first speak, which then sets up the notification content and the wake lock
     * once. Later speaks only restore state after stop.
     */
    public boolean needsNotificationRefresh = true;
    /**
     * Volatile because startEngine writes it inside an observable's callable, which may run on
     * another thread, while onDestroy reads it to decide whether to release the engine.
     */
    public volatile boolean prepared = false;
    /**
     * Set to true only by stop. The next speak uses it to take the wake lock again and switch the
     * notification icon back to playing.
     */
    public boolean pausedByUser = false;
    public boolean destroyed = false;
    /**
     * Marks a pause caused by a transient focus loss. AUDIOFOCUS_GAIN resumes only that kind of
     * pause, and the binder's pause keeps focus instead of abandoning it while this is set.
     */
    public boolean focusLostTransient = false;
    /**
     * Set from the result of requestAudioFocus and cleared by abandonAudioFocus. speak and resume
     * request focus only while it is false.
     */
    public boolean hasAudioFocus = false;
    public Bitmap cover;
    /**
     * Created by acquireWakeLock on the first speak. Until then updateWakeLock does nothing.
     */
    public PowerManager.WakeLock wakeLock = null;

    /**
     * 创建 notification 渠道
     *
     * @param context 上下文
     * @return channelId
     */
    @Nullable
    public static String createChannel(Context context) {
        // Notification channels exist only from Android O. On older versions null is returned and
        // NotificationCompat.Builder ignores the channel id. Sound and vibration are off, so
        // posting or updating the ongoing notification makes no noise.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel notificationChannel = new NotificationChannel(CHANNEL_ID, appName, NotificationManager.IMPORTANCE_DEFAULT);
            notificationChannel.setLockscreenVisibility(Notification.VISIBILITY_PRIVATE);
            notificationChannel.setSound(null, null);
            notificationChannel.enableVibration(false);
            NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            notificationManager.createNotificationChannel(notificationChannel);
            return CHANNEL_ID;
        }

        return null;
    }

    /**
     * Synchronized, and it creates the composite on first use, so disposables added from different
     * threads land in one container. A null argument is ignored. clearDisposables in onDestroy
     * disposes every entry.
     */
    public synchronized void addDisposable(Disposable disposable) {
        if (disposable == null) {
            return;
        }
        if (disposables == null) {
            disposables = new CompositeDisposable();
        }

        disposables.add(disposable);
    }

    /**
     * 将dp转换为px
     *
     * @param dp dp
     * @return 对应的px整数
     */
    public final int dpToPx(int dp) {
        // applyDimension multiplies by the screen density and the cast truncates. At density 2.75,
        // 54 dp gives 148.5, which is returned as 148. System resources are used, so app-level
        // display overrides do not apply.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                dp, Resources.getSystem().getDisplayMetrics());
    }

    //给TTS赋值参数
    public final void fillEngineParams(int authType) {
        // Reads the current book id from the player so the auth lookup below uses the book being
        // read.
        currentBookId = PlayerManager.getInstance().getBookId();

        // Volume and speed are fixed strings. The speaker comes from PlayerManager and is turned
        // into text by concatenation with an empty string.
        engineParams.put(SpeechConfigKeys.PARAM_VOLUME, "9");
        engineParams.put(SpeechConfigKeys.PARAM_SPEAKER, "" + PlayerManager.getInstance().getSpeaker());
        engineParams.put(SpeechConfigKeys.PARAM_SPEED, "5");
        // Any non-zero type adds the auth id and token pair looked up for the current book.
        // initEngineCallbacks always passes 2, so both entries are set on every engine start in
        // mode 1.
        if (authType != 0) {
            Pair<String, String> pair = AuthManager.getInstance().getAuthInfo(currentBookId);
            engineParams.put(SpeechConfigKeys.PARAM_AUTH_ID, pair.first);
            engineParams.put(SpeechConfigKeys.PARAM_AUTH_TOKEN, pair.second);
        }
    }

    /**
     * Called by both startEngine and restartEngine right before they build TtsConfig. The config
     * therefore always captures newly made listeners, credentials and parameters.
     */
    public final void initEngineCallbacks() {
        if (engineMode == 1) {
            // Forwards each synthesis and speech callback to whichever SpeechListener is set at
            // call time, skipping silently while none is set. onPrepared and onReleased are not
            // forwarded.
            engineListener = new TtsEngineListener() {
                @Override
                public void onSynthesizeError(String utteranceId, TtsError error) {
                    if (speechListener != null) {
                        speechListener.onSynthesizeError(utteranceId, error);
                    }
                }

                @Override
                public void onSynthesizeStart(String utteranceId) {
                    if (speechListener != null) {
                        speechListener.onSynthesizeStart(utteranceId);
                    }
                }

                @Override
                public void onSynthesizeDataArrived(String utteranceId, byte[] data, int progress, int engineType) {
                    if (speechListener != null) {
                        speechListener.onSynthesizeDataArrived(utteranceId, data, progress, engineType);

                    }
                }

                @Override
                public void onSynthesizeFinish(String utteranceId) {
                    if (speechListener != null) {
                        speechListener.onSynthesizeFinish(utteranceId);

                    }
                }

                @Override
                public void onPrepared() {
                }

                @Override
                public void onReleased() {

                }

                @Override
                public void onSpeechFinish(String utteranceId) {
                    if (speechListener != null) {
                        speechListener.onSpeechFinish(utteranceId);

                    }
                }

                @Override
                public void onSpeechError(String utteranceId, TtsError error) {
                    if (speechListener != null) {
                        speechListener.onSpeechError(utteranceId, error);

                    }
                }

                @Override
                public void onSpeechProgressChanged(String utteranceId, int... progress) {
                    if (speechListener != null) {
                        speechListener.onSpeechProgressChanged(utteranceId, progress);

                    }
                }
            };
            appId = "YOUR_APP_ID";
            appKey = "YOUR_API_KEY";
            secretKey = "YOUR_SECRET_KEY";
            // Read anew on every call, so a restart uses whatever token AuthManager holds at that
            // moment.
            accessToken = AuthManager.getInstance().getAccessToken();
            fillEngineParams(2);
        }


        // Created for every engine mode, unlike the listener above. It forwards engine errors to
        // the SpeechListener only while one is set.
        engineErrorListener = new TtsErrorListener() {
            @Override
            public void onEngineError(int code, int subCode, String message) {
                if (speechListener != null) {
                    speechListener.onEngineError(code, subCode, message);
                }
            }
        };
    }

    /**
     * Passes the arguments straight to the engine and drops its result. It does nothing while no
     * engine exists.
     */
    public void callEngine(Object... params) {
        if (ttsEngine != null) {
            ttsEngine.invoke(params);
        }
    }

    /**
     * Unit of work for TtsBinder.runInBackground. The boolean it returns is produced but not
     * consumed.
     */
    public static interface BooleanTask {
        public abstract boolean run();
    }

    public final void registerNoisyReceiver() {
        try {
            // The flag stops a second call from registering the same receiver twice, and lets
            // unregisterNoisyReceiver skip when nothing was registered. Exceptions are logged and
            // leave the flag unchanged.
            if (!receiverRegistered) {
                appContext.registerReceiver(noisyReceiver, NOISY_INTENT_FILTER);
                receiverRegistered = true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    public final void setupMediaSession() {
        // The component is built in both branches, so the non-session branch of
        // releaseMediaSession has something to unregister.
        mediaButtonReceiver = new ComponentName(this, MusicBroadcastReceiver.class);
        if (useMediaSession()) {
            mediaSession = new MediaSession(this, "MediaSession_KM_VOICE");
            // Declares that the session takes media button events. The playback state advertises
            // play, pause and play-pause, so the system routes those keys to MediaCallback.
            mediaSession.setFlags(MediaSession.FLAG_HANDLES_MEDIA_BUTTONS);
            long playPauseAction = PlaybackState.ACTION_PLAY_PAUSE;
            PlaybackState.Builder playbackBuilder = new PlaybackState.Builder().setActions(PlaybackState.ACTION_PLAY | PlaybackState.ACTION_PAUSE | playPauseAction);
            mediaSession.setPlaybackState(playbackBuilder.build());
            mediaSession.setCallback(new MediaCallback());

            try {
                // An activation failure is only logged, leaving the session inactive while the
                // service keeps running.
                mediaSession.setActive(true);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            audioManager.registerMediaButtonEventReceiver(mediaButtonReceiver);
        }
    }

    public final boolean requestAudioFocus() {
        int result = 0;
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                // The request is built once and cached. Later calls and abandonAudioFocus then
                // pass the same object, which abandonAudioFocusRequest needs in order to match the
                // earlier request.
                if (audioFocusRequest == null) {
                    AudioAttributes audioAttributes = new AudioAttributes.Builder()
                            .setLegacyStreamType(AudioManager.STREAM_MUSIC)
                            .setContentType(AudioAttributes.CONTENT_TYPE_SPEECH)
                            .setUsage(AudioAttributes.USAGE_MEDIA)
                            .build();
                    AudioFocusRequest.Builder builder = new AudioFocusRequest.Builder(AudioManager.AUDIOFOCUS_GAIN);
                    builder.setOnAudioFocusChangeListener(audioFocusListener, handler);
                    builder.setAudioAttributes(audioAttributes);
                    // Delayed gain is accepted, and pause-when-ducked makes the system leave
                    // ducking to the app. The listener then receives the can-duck change and
                    // lowers the engine volume itself.
                    builder.setAcceptsDelayedFocusGain(true);
                    builder.setWillPauseWhenDucked(true);
                    builder.setFocusGain(AudioManager.AUDIOFOCUS_GAIN);
                    audioFocusRequest = builder.build();
                }
                result = audioManager.requestAudioFocus(audioFocusRequest);
            } else {
                result = audioManager.requestAudioFocus(audioFocusListener,
                        AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Any non-zero result counts as holding focus: AUDIOFOCUS_REQUEST_GRANTED (1) and
        // AUDIOFOCUS_REQUEST_DELAYED (2) both set the flag. A failure (0) or an exception leaves
        // it false.
        hasAudioFocus = result != 0;
        if (DEBUG) {
            Log.d(TAG, "requestAudioFocus result:: " + result);
        }
        return hasAudioFocus;
    }

    /**
     * 显示前台服务通知
     */
    public final void showNotification() {
        // Starts the cover download before remoteViews exists. If the download completes before
        // the views are built, the callback only stores cover, which the branch below then shows.
        loadCoverImage(coverUrl);
        notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        // remoteViews and notification are kept in fields because onBind, the title event, speak
        // and updateNotificationPlayState later change these views and re-post the same
        // notification object.
        remoteViews = new RemoteViews(getPackageName(), R.layout.notification_music);
        remoteViews.setTextViewText(R.id.music_title, bookName);
        remoteViews.setTextViewText(R.id.music_desc, chapterName);
        if (cover != null) {
            remoteViews.setBitmap(R.id.music_cover, "setImageBitmap", cover);
        } else {
            remoteViews.setImageViewResource(R.id.music_cover, R.drawable.book_cover_placeholder);
        }
        remoteViews.setImageViewResource(R.id.music_play, R.drawable.icon_notification_btn_suspended);
        Intent intent = new Intent(getString(R.string.play));
        intent.setPackage(getPackageName());
        // Both broadcast pending intents use request code 0, but their actions differ, so the
        // system keeps them as separate intents. setPackage limits delivery to this app's
        // receivers.
        PendingIntent pendingIntent = PendingIntent.getBroadcast(this, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        remoteViews.setOnClickPendingIntent(R.id.music_play, pendingIntent);

        Intent intentClose = new Intent(getString(R.string.clear));
        intentClose.setPackage(getPackageName());
        PendingIntent pendingIntentClose = PendingIntent.getBroadcast(this, 0, intentClose, PendingIntent.FLAG_UPDATE_CURRENT);
        remoteViews.setOnClickPendingIntent(R.id.music_close, pendingIntentClose);

        NotificationCompat.Builder builder = new NotificationCompat.Builder(this, createChannel(this));
        // Tapping the notification opens the reader activity with a source_from extra of tts.
        PendingIntent resultPending = PendingIntent.getActivity(this, 0, new Intent(this, FBReader.class).putExtra("source_from", "tts"), PendingIntent.FLAG_UPDATE_CURRENT);
        notification = builder.setContentTitle(appName)
                .setContentText(getString(R.string.voice_notification_init))
                .setSmallIcon(R.mipmap.ic_launcher)
                .setLargeIcon(NBSBitmapFactoryInstrumentation.decodeResource(this.getResources(), R.mipmap.ic_launcher))
                .setContentIntent(resultPending)
                .setOngoing(true)
                .setAutoCancel(false)
                .build();
        // FLAG_NO_CLEAR together with setOngoing keeps the notification from being swiped away or
        // cleared while speech runs.
        notification.flags |= Notification.FLAG_NO_CLEAR;
        // 以前台服务方式显示通知
        startForeground(NOTIFICATION_ID, notification);
    }

    /**
     * Applies the same value to both channels through the binder. Anything thrown on the way is
     * swallowed, so focus handling cannot crash the listener.
     */
    public final void setVolume(float volume) {
        if (this.binder != null) {
            try {
                this.binder.setStereoVolume2(volume, volume);
            } catch (Throwable ignored) {
            }
        }

    }

    public final void acquireWakeLock(Context context, int flags) {
        try {
            // A held lock is released and replaced rather than reused.
            if (wakeLock != null && wakeLock.isHeld()) {
                // 释放系统休眠锁
                wakeLock.release();
                wakeLock = null;
            }
            PowerManager powerManager = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
            wakeLock = powerManager.newWakeLock(flags | PowerManager.ON_AFTER_RELEASE, WAKE_LOCK_TAG);
            // Not reference counted, so a single release in updateWakeLock undoes any number of
            // acquires. speak passes PARTIAL_WAKE_LOCK, which keeps the CPU running with the
            // screen off. Exceptions are swallowed.
            wakeLock.setReferenceCounted(false);
            // 获取系统休眠锁
            wakeLock.acquire();
        } catch (Exception ignored) {

        }
    }

    /**
     * 释放处理音频焦点
     */
    public final void abandonAudioFocus() {
        // On Android O and later, focus is released only if a request object was ever built;
        // before O, the listener identifies the request. Both flags are reset either way, so a
        // pending transient resume is forgotten.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            if (audioFocusRequest != null) {
                audioManager.abandonAudioFocusRequest(audioFocusRequest);
            }
        } else {
            audioManager.abandonAudioFocus(audioFocusListener);
        }
        focusLostTransient = false;
        hasAudioFocus = false;
    }

    /**
     * Toggles the existing lock instead of making a new one; an acquire without a timeout holds
     * until release. It does nothing while no lock has been created, and exceptions are swallowed.
     */
    public final void updateWakeLock(boolean playing) {
        try {
            if (wakeLock != null) {
                if (playing && !wakeLock.isHeld()) {
                    wakeLock.acquire();
                } else if (!playing && wakeLock.isHeld()) {
                    wakeLock.release();
                }
            }
        } catch (Exception ignored) {

        }
    }

    /**
     * Takes the same branch as setupMediaSession, so what was registered there is undone here.
     * Errors from deactivating or releasing the session are only logged.
     */
    public final void releaseMediaSession() {
        if (useMediaSession()) {
            try {
                mediaSession.setActive(false);
                mediaSession.release();
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            audioManager.unregisterMediaButtonEventReceiver(mediaButtonReceiver);
        }
    }

    /**
     * clear disposes every added disposable but keeps the container usable, so later addDisposable
     * calls still work.
     */
    public void clearDisposables() {
        if (disposables != null) {
            disposables.clear();
        }
    }

    public final void unregisterNoisyReceiver() {
        try {
            // Unregisters only when the flag records a registration, so calling this twice or
            // before registering does nothing.
            if (receiverRegistered) {
                appContext.unregisterReceiver(noisyReceiver);
                receiverRegistered = false;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    //更新前台服务最新状态
    public void updateNotificationPlayState(boolean isPlaying) {
        // The playing state shows the suspended icon and the paused state shows the play icon, so
        // the button always offers the opposite action.
        if(isPlaying){
            remoteViews.setImageViewResource(R.id.music_play, R.drawable.icon_notification_btn_suspended);
        }else{
            remoteViews.setImageViewResource(R.id.music_play, R.drawable.icon_notification_btn_play);
        }

        // A recycled cover, such as the one onDestroy leaves, must not be handed to the views, so
        // the placeholder is used instead.
        if (cover != null && !cover.isRecycled()) {
            remoteViews.setBitmap(R.id.music_cover, "setImageBitmap", cover);
        } else {
            remoteViews.setImageViewResource(R.id.music_cover, R.drawable.book_cover_placeholder);
        }

        try {
            // Calling startForeground again with the same id re-posts the updated notification.
            // Failures are swallowed.
            startForeground(NOTIFICATION_ID, notification);
        } catch (Exception e) {
        }
    }

    //绑定服务
    @Override
    @Nullable
    public IBinder onBind(Intent intent) {
        // Each bind overwrites book, chapter and cover URL from the intent extras; missing extras
        // give null. It relies on onCreate having built remoteViews and notification, and the
        // system runs onCreate before onBind.
        bookName = intent.getStringExtra(BOOK_NAME_KEY);
        chapterName = intent.getStringExtra(CHAPTER_NAME_KEY);
        coverUrl = intent.getStringExtra(IMAGE_LINK_KEY);
        remoteViews.setTextViewText(R.id.music_title, bookName);
        remoteViews.setTextViewText(R.id.music_desc, chapterName);
        loadCoverImage(coverUrl);
        try {
            // Re-posts with the same id so the foreground notification shows the new texts. Errors
            // are swallowed.
            notificationManager.notify(NOTIFICATION_ID, notification);
        } catch (Exception e) {
        }

        return binder;
    }

    //创建服务
    @Override
    public void onCreate() {
        super.onCreate();
        if (DEBUG) {
            Log.d(TAG, "onCreate");
        }
        // The engine object exists from creation; it is only initialised later, by startEngine.
        createEngine();
        // 注册 eventbus 事件入口
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        // Must be set before showNotification, which uses it for both the channel name and the
        // title.
        appName = getString(R.string.reader_app_name);
        showNotification();

        // Audio setup follows showNotification. registerNoisyReceiver needs appContext and the
        // non-session branch of setupMediaSession needs audioManager, so these assignments must
        // stay above those calls.
        appContext = this.getApplicationContext();
        audioManager = (AudioManager) appContext.getSystemService(Context.AUDIO_SERVICE);
        audioFocusListener = new AudioFocusListener();
        registerNoisyReceiver();
        setupMediaSession();
    }

    //销毁服务
    @Override
    public void onDestroy() {
        // Set first so that focus, noisy-receiver, media-session and event callbacks arriving
        // during teardown return early.
        destroyed = true;
        stopForeground(true);
        clearDisposables();
        abandonAudioFocus();
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        unregisterNoisyReceiver();
        releaseMediaSession();
        // Engine release is requested only after an init has succeeded.
        if (prepared) {
            binder.release();
        }
        // The cover is recycled only after stopForeground has removed the notification that
        // displays it.
        if (cover != null && !cover.isRecycled()) {
            cover.recycle();
        }
        // Releases the lock if it is held, then drops the reference so any later updateWakeLock
        // call does nothing.
        updateWakeLock(false);
        wakeLock = null;
        super.onDestroy();
        if (DEBUG) {
            Log.d(TAG, "onDestroy");
        }
    }

    /**
     * Handles reader events posted on EventBus. Event types not matched by the switch are ignored.
     */
    @Subscribe
    public void onEventReceive(ReaderEventBusManager.ReaderEvent msg) {
        if (destroyed) {
            return;
        }
        PlayerManager playerManager = PlayerManager.getInstance();
        switch (msg.getEventType()) {
            case 393226://布局界面操作
                // The data is cast to PlayerAction; a null action does nothing.
                PlayerAction action = (PlayerAction) msg.getData();
                if (action != null) {
                    switch (action) {
                        // The dedicated pause and play keys act only when the player is in the
                        // matching state, so repeated presses do not toggle back and forth.
                        case MEDIA_BUTTON_PAUSE:
                            if (playerManager.isPlaying()) // 如果当前为播放状态 再去暂停
                            {
                                playerManager.pause();
                            }
                            break;
                        case MEDIA_BUTTON_PLAY:
                            if (playerManager.isPaused()) // 如果当前为暂停状态，再去播放
                            {
                                onPlayerAction();
                                playerManager.resume();
                            }
                            break;
                        case LAYOUT:
                        // The common key and the notification layout toggle: playing pauses,
                        // paused resumes, and idle starts playback with play(false). Only LAYOUT
                        // actions record statistics events.
                        case MEDIA_BUTTON_COMMON:
                            if (playerManager.isPlaying()) // 如果当前为播放状态 再去暂停
                            {
                                playerManager.pause();
                                if (action == PlayerAction.LAYOUT) {
                                    StatisticsTracker.onEvent("listen_notifiplayer_pause_click");
                                }
                            } else if (playerManager.isPaused()) // 如果当前为暂停状态，再去播放
                            {
                                onPlayerAction();
                                playerManager.resume();
                                if (action == PlayerAction.LAYOUT) {
                                    StatisticsTracker.onEvent("listen_notifiplayer_play_click");
                                }

                            } else if (PlayerManager.getInstance().isIdle()) {
                                onPlayerAction();
                                PlayerManager.getInstance().play(false);
                                if (action == PlayerAction.LAYOUT) {
                                    StatisticsTracker.onEvent("listen_notifiplayer_play_click");
                                }

                            }
                            break;
                        default:
                            break;
                    }
                }
                break;
            case 393227:
                // Only String data is considered. The value "2" is skipped; any other string exits
                // the player, shows a toast and records the close event.
                if (msg.getData() != null && msg.getData() instanceof String) {

                    if (!"2".equals(msg.getData())) {
                        playerManager.exit();
                        onPlayerAction();

                        SetToast.setToastStrLong(AppContext.getContext(), getString(R.string.voice_quit_done));

                        StatisticsTracker.onEvent("listen_notifiplayer_close_click");
                    }
                }
                break;
            case 393228:// 标题更改
                // The data is cast to String and shown as the chapter line, then the same
                // notification is re-posted.
                String title = (String) msg.getData();

                remoteViews.setTextViewText(R.id.music_desc, title);
                try {
                    notificationManager.notify(NOTIFICATION_ID, notification);
                } catch (Exception e) {
                }

                break;
        }

    }

    /**
     * 总的service的状态变化
     */
    public enum PlayerAction {
        LAYOUT, // 布局界面
        MEDIA_BUTTON_COMMON, // 耳机通用操作
        MEDIA_BUTTON_PLAY, // 耳机播放
        MEDIA_BUTTON_PAUSE // 耳机暂停

    }

    ///音频焦点监听类
    public class AudioFocusListener implements AudioManager.OnAudioFocusChangeListener {
        @Override
        public void onAudioFocusChange(int focusChange) {
            // Every branch is skipped once onDestroy has started.
            if (destroyed) {
                return;
            }
            PlayerManager playerManager = PlayerManager.getInstance();
            switch (focusChange) {
                case AudioManager.AUDIOFOCUS_LOSS:  //完全失去焦点，此时应该释放媒体资源。
                    if (DEBUG) {
                        Log.w(TAG, "onAudioFocusChange AUDIOFOCUS_LOSS");
                    }

                    // A total loss posts its work to the main handler, so the pause, the focus
                    // release and onIdle run in a later main-thread message.
                    AppContext.getMainHandler().post(new Runnable() {
                        @Override
                        public void run() {
                            if (playerManager.isPlaying()) {
                                playerManager.pause();
                            }

                            abandonAudioFocus();
                            onIdle();
                        }
                    });

                    break;
                case AudioManager.AUDIOFOCUS_GAIN:  //重新获得焦点
                    if (DEBUG) {
                        Log.d(TAG, "onAudioFocusChange AUDIOFOCUS_GAIN");
                    }
                    // Resumes only a pause that a transient loss caused; a pause the user made
                    // stays paused. If speech is still playing, a regain after ducking restores
                    // full volume.
                    if (focusLostTransient && playerManager.isPaused()) {
                        playerManager.resume();
                    } else if (playerManager.isPlaying()) {
                        setVolume(FULL_VOLUME);
                    }

                    // Cleared on every gain so an old transient loss cannot trigger a later
                    // resume.
                    focusLostTransient = false;
                    break;
                case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT:    //短暂性丢失焦点，此时应暂停
                    if (DEBUG) {
                        Log.d(TAG, "onAudioFocusChange AUDIOFOCUS_LOSS_TRANSIENT");
                    }
                    // The flag is set only when speech was actually playing. A later gain
                    // therefore never starts playback the user had already paused.
                    if (playerManager.isPlaying()) {
                        focusLostTransient = true;
                        playerManager.pause();
                    }

                    break;
                case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK:   //短暂性丢失焦点，但是可以减小音量
                    if (DEBUG) {
                        Log.d(TAG, "onAudioFocusChange AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK");
                    }
                    // Speech continues at lower volume; the next AUDIOFOCUS_GAIN raises it back if
                    // still playing.
                    setVolume(DUCK_VOLUME);
                    break;
            }
        }
    }

    public final void onIdle() {
    }

    /**
     * Tracks whether noisyReceiver is currently registered with appContext.
     */
    public boolean receiverRegistered = false;

    public final BroadcastReceiver noisyReceiver = new BroadcastReceiver() {
        /**
         * 耳机断开的时候，申请暂停音频的播放
         */
        @Override
        public void onReceive(Context context, Intent intent) {
            if (destroyed) {
                return;
            }

            // On this broadcast, a playing player is paused and its pause state updated; otherwise
            // nothing happens.
            if (AudioManager.ACTION_AUDIO_BECOMING_NOISY.equals(intent.getAction())) {

                PlaybackController playbackController = PlayerManager.getInstance();
                if (playbackController.isPlaying()) {
                    playbackController.pause();

                    playbackController.updatePauseState();
                }
            }
        }
    };

    /**
     * Returns a constant, so setupMediaSession and releaseMediaSession always take the same branch
     * and registration stays paired.
     */
    public final boolean useMediaSession() {
        return true;
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public class MediaCallback extends MediaSession.Callback {
        public MediaCallback() {
        }

        /**
         * onPause and onPlay toggle the same way: playing pauses, paused resumes, and any other
         * state is left alone. The play and pause keys therefore both act as play-pause.
         */
        @Override
        public void onPause() {
            super.onPause();
            if (destroyed) {
                return;
            }
            if (DEBUG) {
                Log.d(TAG, "onPause:  ");
            }
            PlaybackController playbackController = PlayerManager.getInstance();
            if (playbackController.isPlaying()) {
                playbackController.pause();
            } else if (playbackController.isPaused()) {
                playbackController.resume();
            }
        }

        @Override
        public void onPlay() {
            super.onPlay();
            if (destroyed) {
                return;
            }
            if (DEBUG) {
                Log.d(TAG, "onPlay:  ");
            }
            PlaybackController playbackController = PlayerManager.getInstance();
            if (playbackController.isPlaying()) {
                playbackController.pause();
            } else if (playbackController.isPaused()) {
                playbackController.resume();
            }
        }
    }

    //TTS引擎的服务类
    public class TtsBinder extends Binder implements PlayerServiceApi {
        public final void runInBackground(@NonNull final BooleanTask task) {
            // Wraps the task in Observable.fromCallable and subscribes through
            // ApiResponseTransformer, whose applied schedulers decide the thread. The empty
            // doOnNext discards the result.
            Observable<Boolean> observable = Observable.fromCallable(new Callable<Boolean>() {
                @Override
                public Boolean call() throws Exception {
                    return task.run();
                }
            });
            ApiResponseTransformer.getInstance().apply(observable).subscribe(new ObserverAdapter<Boolean>() {
                @Override
                public void doOnNext(Boolean aBoolean) {
                }
            });
        }

        /**
         * Gives bound clients the service itself, for example so they can call setSpeechListener.
         */
        public TTSService getService() {
            return TTSService.this;
        }

        /**
         * 停止播放
         */
        @Override
        public void stop() {
            // Only stop sets pausedByUser, so the next speak switches the notification back to
            // playing and takes the wake lock again.
            abandonAudioFocus();
            // Focus, wake lock and icon change at once on the calling thread; the engine stop
            // follows through runInBackground.
            updateWakeLock(false);
            pausedByUser = true;
            updateNotificationPlayState(false);

            runInBackground(new BooleanTask() {
                @Override
                public boolean run() {
                    return ttsEngine != null && ttsEngine.stop() != 0;
                }
            });
        }

        /**
         * 继续播放
         */
        @Override
        public void resume() {
            // Focus is requested only when not already held. The wake lock is taken and the
            // notification set to playing before the engine resumes.
            if (!hasAudioFocus) {
                requestAudioFocus();
            }

            updateWakeLock(true);
            pausedByUser = false;
            updateNotificationPlayState(true);

            runInBackground(new BooleanTask() {
                @Override
                public boolean run() {
                    if (ttsEngine != null) {
                        ttsEngine.resume();
                    }

                    return true;
                }
            });
        }

        /**
         * 暂停播放
         */
        @Override
        public void pause() {
            // Focus is kept after a transient loss so the later AUDIOFOCUS_GAIN, which resumes
            // playback, can still be delivered. Otherwise focus is abandoned.
            if (!focusLostTransient) {
                abandonAudioFocus();
            }

            updateWakeLock(false);
            // Clears pausedByUser, so after a pause the next speak leaves the wake lock and icon
            // alone; resume restores those itself.
            pausedByUser = false;
            updateNotificationPlayState(false);

            runInBackground(new BooleanTask() {
                @Override
                public boolean run() {
                    if (ttsEngine != null) {
                        ttsEngine.pause();
                    }

                    return true;
                }
            });
        }

        /**
         * 设置引擎的参数
         *
         * @param engineParams 参数
         */
        @Override
        public void setEngineParams(final Map<String, String> engineParams) {
            // The parameter hides the field of the same name, so only the map passed in is
            // applied, entry by entry. A null map does nothing.
            runInBackground(new BooleanTask() {
                @Override
                public boolean run() {
                    if (engineParams != null) {
                        for (Map.Entry<String, String> entry : engineParams.entrySet()) {
                            ttsEngine.setParam(entry.getKey(), entry.getValue());
                        }
                    }

                    return true;
                }
            });
        }

        public void startEngine() {
            // Focus is requested before init. prepared is cleared so onDestroy skips releasing an
            // engine that is still starting. speechListener must be non-null here.
            requestAudioFocus();
            prepared = false;
            speechListener.onInitStart();
            // Refreshes listeners, credentials and params before TtsConfig captures them.
            initEngineCallbacks();
            engineConfig = new TtsConfig(appId, appKey, secretKey, accessToken, engineType, engineParams, engineErrorListener, engineListener, engineMode);
            Disposable disposable =
                    ApiResponseTransformer.getInstance().apply(Observable.fromCallable(new Callable<Boolean>() {
                        @Override
                        public Boolean call() throws Exception {
                            // Init runs inside the callable. In debug builds the engine is also
                            // invoked with the auth id, and any error from that is only logged.
                            boolean initSuccess = ttsEngine.init(engineConfig);
                            //动态调整测试
                            if (DEBUG) {
                                try {
                                    invokeEngine(engineParams.get(SpeechConfigKeys.PARAM_AUTH_ID));
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }

                            // prepared is written here, before the result reaches doOnNext.
                            prepared = initSuccess;
                            return initSuccess;
                        }
                    })).subscribeWith(new ObserverAdapter<Boolean>() {
                        @Override
                        public void onError(Throwable error) {
                            super.onError(error);
                            // Any init error is reported with code and sub-code 10000 and the
                            // error's text.
                            speechListener.onEngineError(10000, 10000, error + "");
                        }

                        @Override
                        public void doOnNext(Boolean aBoolean) {
                            // AudioPlayer is prepared only after a successful init; a failure
                            // there is swallowed.
                            if (aBoolean) {
                                try {
                                    AudioPlayer.getInstance().prepare();
                                } catch (Exception ignored) {
                                }
                            }

                        }
                    });
            // Tracked so that clearDisposables in onDestroy disposes an init still in progress.
            addDisposable(disposable);
        }

        /**
         * 重新启动引擎
         */
        public void restartEngine() {
            // Same setup as startEngine but without requesting focus. The callable releases the
            // current engine and then initialises it with the new config, in that order on the
            // same thread.
            prepared = false;
            speechListener.onInitStart();
            initEngineCallbacks();
            engineConfig = new TtsConfig(appId, appKey, secretKey, accessToken, engineType, engineParams, engineErrorListener, engineListener, engineMode);
            Disposable disposable =
                    ApiResponseTransformer.getInstance().apply(Observable.fromCallable(new Callable<Boolean>() {
                        @Override
                        public Boolean call() throws Exception {
                            TTSService.this.ttsEngine.release();
                            return TTSService.this.ttsEngine.init(TTSService.this.engineConfig);
                        }
                    })).subscribeWith(new ObserverAdapter<Boolean>() {
                        @Override
                        public void onError(Throwable error) {
                            super.onError(error);
                            TTSService.this.speechListener.onEngineError(10000, 10000, error + "");
                        }

                        @Override
                        public void doOnNext(Boolean aBoolean) {
                            // Unlike startEngine, prepared is set only when the result arrives
                            // here, and no AudioPlayer prepare follows.
                            TTSService.this.prepared = aBoolean;
                        }
                    });
            TTSService.this.addDisposable(disposable);
        }

        /**
         * 关闭引擎，释放资源
         */
        @Override
        public void release() {
            // The wake lock is dropped immediately, and the engine release runs through
            // runInBackground with its result ignored. Focus and the notification are left as they
            // are.
            updateWakeLock(false);
            runInBackground(new BooleanTask() {
                @Override
                public boolean run() {
                    return ttsEngine != null && ttsEngine.release();
                }
            });
        }

        /**
         * 设置声音
         *
         * @param leftVolume  左声道音量
         * @param rightVolume 右声道音量
         * @throws IllegalAccessException 抛出的异常
         */
        public void setStereoVolume2(float leftVolume, float rightVolume) throws IllegalAccessException {
            // Delegates to the engine; setVolume wraps this call and swallows anything it throws.
            TTSService.this.ttsEngine.setStereoVolume(leftVolume, rightVolume);
        }

        /**
         * 开始播放
         *
         * @param inputs 输入
         */
        @Override
        public int speak(final String... inputs) {
            // Takes focus if it is not held, then either does first-call setup or, after stop,
            // restores playing state.
            if (!hasAudioFocus) {
                requestAudioFocus();
            }

            if (TTSService.this.needsNotificationRefresh) {
                if (inputs != null && inputs.length > 0) {
                    // Prefixes the brand name when the result fits in 60 characters. With a
                    // 4-character brand and a 50-character sentence the total is 54, so the
                    // prefixed text is used; a 58-character sentence gives 62, so the original
                    // stays. The write goes into the varargs array, which is the caller's own
                    // array when one is passed directly.
                    String mDatasrc = getResources().getString(R.string.reader_voice_brand_name) + inputs[0];
                    // 拼接后超过60个字符时仍用原文字
                    inputs[0] = mDatasrc.length() > 60 ? inputs[0] : mDatasrc;
                }

                // 基础标题描述
                if (notification.extras != null) {
                    // Title and text extras are written only when the notification carries an
                    // extras bundle.
                    notification.extras.putCharSequence(Notification.EXTRA_TITLE, bookName);
                    notification.extras.putCharSequence(Notification.EXTRA_TEXT, "听书中");
                }
                // Attaches the custom views as content view, sets the playing icon and takes a
                // partial wake lock so speech continues with the screen off.
                notification.contentView = remoteViews;
                updateNotificationPlayState(true);
                // 获取系统后台唤醒锁 保证后台的语音播放下去
                TTSService.this.acquireWakeLock( TTSService.this.getApplicationContext(), PowerManager.PARTIAL_WAKE_LOCK);
                // Cleared so this block runs once per service instance.
                needsNotificationRefresh = false;
            } else if (pausedByUser) {
                // After stop, the next speak takes the wake lock again, shows the playing icon and
                // clears the flag. After pause it does none of these.
                updateWakeLock(true);
                updateNotificationPlayState(true);
                pausedByUser = false;
            }

            runInBackground(new BooleanTask() {
                @Override
                public boolean run() {
                    // The engine's -1 counts as failure, but that boolean goes unused, and speak
                    // returns 1 whatever the engine does.
                    return ttsEngine != null && ttsEngine.speak(inputs) != -1;
                }
            });
            return 1;
        }

        public boolean initWithCallback(TtsConfig config, TtsEngineCallback callback) {
            // Delegates only when the engine also implements SpeechConfigKeys; for any other
            // engine it returns false without calling it.
            if (ttsEngine instanceof SpeechConfigKeys) {
                return ttsEngine.initWithCallback(config, callback);
            }
            return false;
        }

        /**
         * Returns the engine's answer, or "" when there is no engine or the call throws. Unlike
         * callEngine, it passes the result back.
         */
        public String invokeEngine(Object... params) {
            if (ttsEngine != null) {
                try {
                    return ttsEngine.invoke(params);
                } catch (Exception e) {
                    e.printStackTrace();
                    return "";
                }
            } else {
                return "";
            }
        }

        /**
         * Passes both file names to the engine and returns its result unchanged.
         */
        public int loadModel(String modelFilename, String textFilename) throws IllegalAccessException {
            return TTSService.this.ttsEngine.loadModel(modelFilename, textFilename);
        }
    }

    /**
     * 创建 TTS
     */
    public void createEngine() {
        // Built with the current engineMode; startEngine initialises it later.
        ttsEngine = TtsEngineFactory.create(this, engineMode);
    }

    public final void onPlayerAction() {
    }

    /**
     * Must be called before startEngine or restartEngine, which call onInitStart on it without a
     * null check. The forwarding listeners read the field at call time, so replacing it redirects
     * later events.
     */
    public void setSpeechListener(SpeechListener speechListener) {
        this.speechListener = speechListener;
    }

    public final void loadCoverImage(String imageUrl) {

        try {
            // Uri.parse throws on a null URL, and the catch swallows that, leaving the previous
            // cover in place. Load failures are only logged.
            ImageLoader.load(Uri.parse(imageUrl), new ImageLoader.Callback<Bitmap>() {

                @Override
                public void onFailure(Uri uri, Throwable throwable) {
                    Log.e(TAG, "onFailure: throwable =" + throwable);
                }

                @Override
                public void onSuccess(Uri uri, Bitmap bitmap) {
                    if (bitmap == null || bitmap.isRecycled()) {
                        return;
                    }
                    // Target size is 54 by 72 dp converted by dpToPx, for example 108 by 144 px at
                    // density 2.
                    int width = dpToPx(54);
                    int height = dpToPx(72);
                    cover = BitmapUtil.getBitmap(bitmap, width, height);
                    // The views are updated only once remoteViews exists, and the notification is
                    // re-posted only if the manager and the notification are also set.
                    if(remoteViews!=null){
                        remoteViews.setBitmap(R.id.music_cover, "setImageBitmap", cover);
                        if (notificationManager != null && notification != null) {
                            notificationManager.notify(NOTIFICATION_ID, notification);
                        }
                    }

                }
            });
        } catch (Exception ignored) {

        }


    }
}
