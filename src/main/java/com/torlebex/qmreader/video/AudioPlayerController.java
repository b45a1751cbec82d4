/*
 * Coordinates a video page with the voice playback service. On create, if ReaderConfigManager2
 * reports voice as playing or open, it binds the service. Once connected, it registers a callback
 * under its own key and pauses voice. On destroy it resumes voice only if voice was active at
 * creation, then removes the callback and unbinds. Separately, updateVolume reads the music stream
 * and tells the listener whether it is now at zero, but only when the level differs from the last
 * one seen.
 */
package com.torlebex.qmreader.video;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.media.AudioManager;
import android.os.IBinder;
import android.util.Log;

import androidx.appcompat.app.AppCompatActivity;
import androidx.lifecycle.LifecycleOwner;

import com.torlebex.qmreader.reader.ILifecycle;
import com.torlebex.qmreader.reader.ReaderApplicationLike;

import unnamed.AudioManagerHelper;
import unnamed.ReaderConfigManager2;
import unnamed.VoiceBinder;
import unnamed.VoicePlayerCallback;

/**
 * 视频页与语音播放服务的协调：语音处于活动状态时绑定服务并暂停语音，页面销毁时恢复；同时通知媒体音量的静音变化
 */
public class AudioPlayerController implements ILifecycle {
    public String logTag = "AudioPlayerController"; //日志标记
    public AudioManager audioManager;
    /**
     * Starts at 0, so a first reading of 0 raises no callback, while a first non-zero reading
     * reports mute=false.
     */
    public int lastVolume;
    /**
     * Set before the bind attempt so repeated onCreate/onResume calls do not bind twice; cleared
     * on bind failure, disconnect, the service's isReady callback and release.
     */
    public boolean bound;
    public VoiceBinder voiceService;
    /**
     * Log tag plus hashCode gives each instance its own key, so removePlayerCallback removes only
     * this controller's callback.
     */
    public String callbackKey;
    public AppCompatActivity activity;
    public boolean playInBackground; //页面创建时语音是否处于活动状态
    public VolumeListener volumeListener;
    public boolean debugEnabled = ReaderApplicationLike.isDebug();

    public AudioPlayerController(AppCompatActivity mActivity) {
        activity = mActivity;
        activity.getLifecycle().addObserver(this);
        callbackKey = logTag + hashCode();
        audioManager = (AudioManager) activity.getSystemService(Context.AUDIO_SERVICE);
    }

    public int updateVolume() {
        int volume = getVolume(audioManager, AudioManager.STREAM_MUSIC);
        if (volume != lastVolume) {
            // setVolumeListener must have been called before the first changed reading reaches
            // this line.
            volumeListener.onVolumeChanged(volume == 0);
        }
        lastVolume = volume;
        return volume;
    }

    public static int getVolume(AudioManager audioManager, int streamType) {
        return AudioManagerHelper.getStreamVolume(audioManager, streamType);
    }

    /**
     * Does nothing until the service is connected, and only calls resume or pause when the current
     * state differs, e.g. playing=false while the service plays leads to pause().
     */
    public void setPlaying(boolean playing) {
        if (voiceService != null) {
            boolean localPlaying = voiceService.isPlaying();
            if (playing) {
                if (!localPlaying) {
                    voiceService.resume();
                }
            } else if (localPlaying) {
                voiceService.pause();
            }
        }
    }

    /**
     * 语音服务是否在播放，或语音是否处于活动状态
     */
    public boolean isPlaying() {
        // && binds tighter than ||, so this is true whenever the config flags say voice is active,
        // even with no service connected.
        return voiceService != null && voiceService.isPlaying() || isPlayerActive();
    }

    public final boolean isPlayerActive() {
        return ReaderConfigManager2.getInstance().isVoicePlaying() || ReaderConfigManager2.getInstance().isVoiceOpen();
    }

    private void bindService() {
        if (!bound) {
            bound = true;
            try {
                Intent service = new Intent("com.km.VoiceService");
                // The action intent is copied and limited to this app's package, and
                // BIND_AUTO_CREATE starts the service if needed.
                activity.bindService(new Intent(service).setPackage(activity.getPackageName()), serviceConnection, Context.BIND_AUTO_CREATE);
            } catch (Exception e) {
                bound = false;
            }
        }
    }

    public ServiceConnection serviceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            if (debugEnabled) {
                Log.d(logTag, " onServiceConnected .... ");
            }
            voiceService = ((VoiceBinder) service);
            // When the service calls isReady, this controller unbinds itself and clears its state,
            // and returns true.
            voiceService.addPlayerCallback(callbackKey, new VoicePlayerCallback() {
                @Override
                public boolean isReady() {
                    try {
                        activity.unbindService(serviceConnection);
                    } catch (Exception e) {
                    }
                    voiceService = null;
                    bound = false;
                    if (debugEnabled) {
                        Log.d(logTag, " onStopService ...");
                    }
                    return true;
                }
            });
            // Voice is paused only if it was active when the page was created; a bind made later
            // from onResume does not pause it.
            if (playInBackground) {
                voiceService.pause(); //暂停语音播放
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            voiceService = null;
            bound = false;
            if (debugEnabled) {
                Log.d(logTag, " onServiceDisconnected .... ");
            }
        }
    };

    @Override
    public void onCreate() {
        playInBackground = isPlayerActive();
        if (playInBackground) {
            bindService();
        }
    }

    @Override
    public void onPause() {

    }

    @Override
    public void onResume() {
        // Rebinds if voice became active after creation; playInBackground is not updated, so
        // onDestory will not resume that voice.
        if (voiceService == null && isPlayerActive()) {
            bindService();
        }
    }

    public final void release() {
        if (voiceService != null) {
            voiceService.removePlayerCallback(callbackKey);
        }
        try {
            // The unbind runs even when never bound; any exception is swallowed so teardown always
            // reaches the field resets.
            activity.unbindService(serviceConnection);
        } catch (Exception e) {
        }
        voiceService = null;
        bound = false;
    }

    @Override
    public void onDestory(LifecycleOwner owner) {
        // Resume must come before release(), which sets voiceService to null.
        if (voiceService != null && playInBackground) {
            voiceService.resume(); //恢复语音播放
        }
        owner.getLifecycle().removeObserver(this);
        release();
    }

    public void setVolumeListener(VolumeListener volumeListener) {
        this.volumeListener = volumeListener;
    }

    public interface VolumeListener {
        /***
         * 音量变化
         * @param mute
         */
        void onVolumeChanged(boolean mute);
    }
}
