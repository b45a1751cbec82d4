package unnamed;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.os.Bundle;

import androidx.annotation.NonNull;

import com.torlebex.qmreader.reader.ReaderApplicationLike;

/**
 * Settings of the listening players: whether spoken tips (trial over, book finished, no network)
 * are left out (silent), whether the audio books' prompt sounds are muted, and whether the app is
 * playing in the background (no screen of it started).
 */
public class PlaySettings {

    public static final String KEY_SILENT = "VOICE_TIPS_SILENT";
    public static final String KEY_MUTED = "VOICE_PROMPT_MUTED";

    public static volatile PlaySettings instance;

    /**
     * Screens of the app started and not yet stopped.
     */
    public int startedActivities;

    public static PlaySettings getInstance() {
        if (instance == null) {
            synchronized (PlaySettings.class) {
                if (instance == null) {
                    instance = new PlaySettings();
                }
            }
        }
        return instance;
    }

    public PlaySettings() {
        Application application = ReaderApplicationLike.getContext();
        if (application != null) {
            ActivityManager.RunningAppProcessInfo processInfo = new ActivityManager.RunningAppProcessInfo();
            ActivityManager.getMyMemoryState(processInfo);
            if (processInfo.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND
                    || processInfo.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_VISIBLE) {
                startedActivities = 1;
            }
            application.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
                @Override
                public void onActivityStarted(@NonNull Activity activity) {
                    startedActivities++;
                }

                @Override
                public void onActivityStopped(@NonNull Activity activity) {
                    if (startedActivities > 0) {
                        startedActivities--;
                    }
                }

                @Override
                public void onActivityCreated(@NonNull Activity activity, Bundle savedInstanceState) {
                }

                @Override
                public void onActivityResumed(@NonNull Activity activity) {
                }

                @Override
                public void onActivityPaused(@NonNull Activity activity) {
                }

                @Override
                public void onActivitySaveInstanceState(@NonNull Activity activity, @NonNull Bundle outState) {
                }

                @Override
                public void onActivityDestroyed(@NonNull Activity activity) {
                }
            });
        }
    }

    public boolean isSilent() {
        return ReaderStorage.getReaderMmkv().getBoolean(KEY_SILENT, false);
    }

    public boolean isMuted() {
        return ReaderStorage.getReaderMmkv().getBoolean(KEY_MUTED, false);
    }

    /**
     * True while no screen of the app is started: playing goes on behind another app or a locked
     * screen.
     */
    public boolean isBackgroundPlay() {
        return startedActivities == 0;
    }
}
