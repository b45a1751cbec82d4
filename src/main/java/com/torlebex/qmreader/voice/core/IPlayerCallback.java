/*
 * Declares the listener contract a voice player uses to push lifecycle, progress, error, speed and
 * mode events to its host, along with the int constants those events carry. Two methods,
 * shouldSwitchChapter and isPlayable, return values, so the host can answer the player rather than
 * only observe it. The @IntDef annotations let lint restrict which constants may be passed to the
 * error, completion and state parameters.
 */
package com.torlebex.qmreader.voice.core;

import androidx.annotation.IntDef;

import com.torlebex.qmreader.bookinfo.entity.CommonChapter;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

import unnamed.VoiceSentenceWrapper;

public interface IPlayerCallback {

    @IntDef({ERROR_NETWORK, ERROR_DATA, ERROR_UNKNOWN})
    @Retention(RetentionPolicy.SOURCE)
    @interface PlayErrorCode {}

    /**
     * Values for PlayErrorCode. They lie at 11–13, apart from the state values 0–4 and
     * PLAY_COMPLETE_CODE_DEFAULT at 10.
     */
    int ERROR_NETWORK = 11;
    int ERROR_DATA = 12;
    int ERROR_UNKNOWN = 13;

    /*
     * 播放状态
     */
    int STATE_IDLE = 0;
    /**
     * STATE_IDLE through STATE_STOPPED (0–4) are the full set PlayButtonStyleCode accepts for
     * onPlayerStateChanged.
     */
    int STATE_PREPARING = 1;
    int STATE_PLAYING = 2;
    int STATE_PAUSED = 3;
    int STATE_STOPPED = 4;

    /*
     * 播放速度
     */
    int SPEED_NORMAL = 1;   // 正常
    int SPEED_FAST = 2;     // 快速
    int SPEED_SLOW = 3;     // 慢速
    int SPEED_FASTEST = 4;  // 最快

    /*
     * 播放模式
     */
    int MODE_SINGLE = 1;  // 单句
    int MODE_LOOP = 2;    // 循环
    int MODE_ORDER = 3;   // 顺序
    int MODE_RANDOM = 4;  // 随机

    /*
     * 进度信息
     */
    int PROGRESS_STEP = 5;
    int PROGRESS_MAX = 6;

    /**
     * 播放的错误
     */

    class PlayerError {
        /**
         * code is fixed by the constructor, while message and errorCode start as null and 0 until
         * their setters run. All three fields are public, so they can also be read or changed
         * directly without the getters.
         */
        public String message;
        public int errorCode;
        public int code;

        public PlayerError(int code) {
            this.code = code;
        }

        public int getCode() {

            return code;
        }

        public int getErrorCode() {

            return errorCode;
        }

        public String getMessage() {

            return message;
        }

        public void setErrorCode(int errorCode) {

            this.errorCode = errorCode;
        }

        public void setMessage(String message) {

            this.message = message;
        }
    }

    @IntDef({PLAY_COMPLETE_CODE_DEFAULT})
    @Retention(RetentionPolicy.SOURCE)
    @interface PlayCompleteCode {}

    /**
     * The only value PlayCompleteCode permits, so onPlayCompleted is lint-checked against this
     * single code.
     */
    int PLAY_COMPLETE_CODE_DEFAULT = 10; // 默认播放完成状态码

    @IntDef({STATE_IDLE, STATE_PREPARING, STATE_PLAYING, STATE_PAUSED, STATE_STOPPED})
    @Retention(RetentionPolicy.SOURCE)
    @interface PlayButtonStyleCode {}


    void onPlayPrepared();

    void onPlayStart();

    void onPlayingChanged(boolean playing);

    /**
     * 返回boolean，表示是否切换章节
     */
    boolean shouldSwitchChapter(CommonChapter info);

    /**
     * 播放器状态
     */
    void onPlayerStateChanged(@IPlayerCallback.PlayButtonStyleCode int state);

    void onProgressUpdate(long curProgress, long duration);

    void onPlayError(PlayerError error);

    void onSeekComplete(long pro);

    void onPlayEnd();

    void onSpeedChanged(int speed);

    void onProgressChanged(long progress);

    void onPlayCompleted(@IPlayerCallback.PlayCompleteCode int completeCode);

    /**
     * Like onSpeedChanged, the mode argument is unannotated, so any int compiles here.
     */
    void onPlayModeChanged(int mode);

    /**
     * One of the two callbacks that return a value to the player instead of just receiving an
     * event.
     */
    boolean isPlayable();

    void onPlayInfoChanged(VoiceSentenceWrapper sentence);
}
