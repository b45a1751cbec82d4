/*
 * Hosts the mini-game center screen. start launches it with an entry source, which inject reports.
 * onLoadData first asks for privacy consent through checkPrivacy. It then initializes
 * MiniGameManager with initCallback: directly if the mini game is ready, otherwise through
 * initMiniGame, after a confirmation dialog when ConfigChecker is disabled. On success the
 * callback loads the SDK game-center fragment and registers a duration callback whose value is
 * kept in a field and reported in onDestroy. A failed init or a missing fragment calls
 * notifyLoadStatus with 6.
 */
package com.torlebex.qmad.qmsdk.minigame;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.bytedance.pangrowthsdk.minigame.init.MiniGameSDK;
import com.torlebex.qmad.R;
import com.torlebex.qmres.dialog.AbstractNormalDialog;
import com.torlebex.qmres.titlebar.KMBaseTitleBar;
import com.torlebex.qmsdk.base.ui.BaseProjectActivity;
import com.torlebex.qmsdk.tools.LogCat;
import com.torlebex.qmsdk.tools.SetToast;

import com.torlebex.qmad.qmsdk.error.QMAdError;
import unnamed.AppContextHolder;
import unnamed.ConfigChecker;
import unnamed.MiniGameInitListener;
import unnamed.MiniGameReporter;

/**
 * 小游戏中心页
 */
public class MiniGameCenterActivity extends BaseProjectActivity {
    public static final String TAG = "MiniGameCenterActivity";

    /**
     * Intent extra key for the entry source; start writes it and inject reads it back.
     */
    public static final String EXTRA_FROM = "KEY_FROM";

    /**
     * startActivity
     *
     * @param context
     * @param fromSource 入口来源
     */
    public static void start(Context context, String fromSource) {
        // A null context makes the call a silent no-op rather than an exception.
        if (context == null) {
            return;
        }
        Intent intent = new Intent(context, MiniGameCenterActivity.class);
        intent.putExtra(EXTRA_FROM, fromSource);
        context.startActivity(intent);
    }

    @Override
    public KMBaseTitleBar createTitleBar() {
        // Keeps the base title bar but hides its rl_content child when present; a bar without that
        // child is returned unchanged.
        KMBaseTitleBar titleBar = super.createTitleBar();
        View content = titleBar.findViewById(R.id.rl_content);
        if (null != content) {
            content.setVisibility(View.GONE);
        }
        return titleBar;
    }

    @Override
    public View createSuccessView() {
        return LayoutInflater.from(this).inflate(R.layout.activity_mini_game_center, null);
    }

    @Override
    public String getTitleBarName() {
        return "";
    }

    @Override
    public void inject() {
        // The source is null if the activity was started without this extra, and it is passed to
        // the reporter as is.
        String fromSource = getIntent().getStringExtra(EXTRA_FROM);
        MiniGameReporter.reportEntry(fromSource);
    }

    @Override
    public void onLoadData() {
        // Everything below runs inside the consent callback, which fires synchronously when
        // consent is already stored, or later from the dialog.
        checkPrivacy(new PrivacyCallback() {
            @Override
            public void onResult(boolean isAgreed) {
                LogCat.d(TAG, "Is user agree privacy: " + isAgreed);
                if (!isAgreed) {
                    finish();
                    return;
                }
                // An already-ready mini game goes straight to init, with no confirmation dialog
                // and no notice toast.
                if (MiniGameManager.getInstance().isMiniGameReady()) {
                    MiniGameManager.getInstance().init(AppContextHolder.getContext(), initCallback);
                    return;
                }
                // 未允许初始化则弹框询问
                if (!ConfigChecker.isEnabled()) {
                    // Initialization waits here: only the left button dismisses the dialog and
                    // continues into initMiniGame.
                    final AbstractNormalDialog dialog = new PrivacyDialog(MiniGameCenterActivity.this);
                    dialog.setOnClickListener(new AbstractNormalDialog.OnClickListener() {
                        @Override
                        public void onLeftClick(View v) {
                            dialog.dismissDialog();
                            initMiniGame();
                        }

                        @Override
                        public void onRightClick(View v) {

                        }
                    });
                    dialog.showDialog();
                } else {
                    initMiniGame();
                }
            }
        });
    }

    @Override
    public void initKMNightShadow() {
        // do nothing
    }

    /**
     * Session length delivered by the duration callback registered on init success; it stays 0 if
     * that callback never fires before onDestroy reports it.
     */
    public int duration;

    public final void loadGameCenterFragment() {
        FragmentManager fm = getSupportFragmentManager();
        // Removing a fragment already held under the same tag, e.g. after a restore, keeps at most
        // one game-center fragment in the container.
        Fragment oldFragment = fm.findFragmentByTag(TAG);
        if (null != oldFragment) {
            // commitAllowingStateLoss does not throw if the activity state was already saved,
            // which matters because this runs from an asynchronous init callback.
            fm.beginTransaction().remove(oldFragment).commitAllowingStateLoss();
        }
        Fragment fragment = MiniGameSDK.getGameCenterFragment(this);
        // A null fragment from the SDK reports the same status value, 6, as a failed init.
        if (null == fragment) {
            LogCat.d(TAG, "fragment is null");
            notifyLoadStatus(6);
            return;
        }
        FragmentTransaction ft = fm.beginTransaction();
        ft.add(R.id.container, fragment, TAG);
        ft.commitAllowingStateLoss();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The stored duration is reported even if init never succeeded, in which case it is 0.
        MiniGameManager.getInstance().reportDuration(duration);
    }

    public final void initMiniGame() {
        // The long notice toast is shown only on this path, not when the mini game was already
        // ready.
        SetToast.setToastStrLong(this, getString(R.string.mini_game_first_launch_notice_wifi));
        MiniGameManager.getInstance().init(AppContextHolder.getContext(), initCallback);
    }

    /**
     * Results may arrive off the main thread, so UI work is posted with runOnUiThread, and it is
     * skipped once the activity is destroyed.
     */
    public final MiniGameInitListener initCallback = new MiniGameInitListener() {
        @Override
        public void success() {
            if (LogCat.isLogDebug()) {
                LogCat.d(TAG, "MiniGame init success");
            }
            // The manager records success before the destroyed check, so its state advances even
            // if the page is already gone.
            MiniGameManager.getInstance().onInitSuccess();
            if (isDestroyed()) {
                return;
            }
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Order: status 2 first, then the duration hook, then the fragment, which can
                    // still report 6 if the SDK returns none.
                    notifyLoadStatus(2);
                    // 页面生命周期总时长回调
                    MiniGameManager.getInstance().registerDurationCallback(new MiniGameManager.CompleteCallback() {
                        @Override
                        public void onComplete(int duration) {
                            MiniGameCenterActivity.this.duration = duration;
                        }
                    });
                    loadGameCenterFragment();
                }
            });
        }

        @Override
        public void onFail(final QMAdError qmAdError) {
            if (LogCat.isLogDebug()) {
                LogCat.d(TAG, "MiniGame init fail: " + qmAdError);
            }
            if (isDestroyed()) {
                return;
            }
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    notifyLoadStatus(6);
                }
            });
        }
    };

    public final void checkPrivacy(final PrivacyCallback callback) {
        // Stored consent runs the callback synchronously with true and shows no dialog.
        if (MiniGameManager.getInstance().isPrivacyAgreed()) {
            if (callback != null) {
                callback.onResult(true);
            }
        } else {
            LogCat.d(TAG, "Not disagree privacy yet, show privacy dialog.");
            PrivacyAgreeDialog dialog = new PrivacyAgreeDialog(this, new PrivacyAgreeDialog.Listener() {
                @Override
                public void onDisagree() {
                    // Disagreeing records nothing on the manager; onLoadData reacts by finishing
                    // the activity.
                    if (callback != null) {
                        callback.onResult(false);
                    }
                }

                @Override
                public void onAgree() {
                    // Storing agreement before the callback means later checkPrivacy calls skip
                    // the dialog.
                    MiniGameManager.getInstance().onPrivacyAgreed();
                    if (callback != null) {
                        callback.onResult(true);
                    }
                }
            });
            dialog.showDialog();
        }
    }

    /**
     * Receives the consent result; it is true only when consent was already stored or was given in
     * the dialog.
     */
    public interface PrivacyCallback {
        void onResult(boolean agree);
    }
}
