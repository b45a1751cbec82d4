/*
 * Registered as activity lifecycle callbacks, it attaches a floating listening ball view to each
 * qualifying activity's content view on resume and removes it on pause. Balls are stored in a
 * SparseArray keyed by the activity's hashCode. On pause the ball's translation is saved in static
 * fields, and the next shown ball gets it back, so the ball keeps its dragged position across
 * pages. While a ball shows on an activity with a swipe-back layout, an intercept listener blocks
 * the swipe-back gesture for touches that land on the ball. Destroying the home activity triggers
 * a cloud book record sync.
 */
package unnamed;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.util.SparseArray;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.torlebex.qmreader.ReaderUtil;
import com.torlebex.qmreader.bookshelf.model.cloud.CloudBookRecordHelper;
import com.torlebex.qmreader.bridge.BridgeManager;
import com.torlebex.qmreader.voice.widget.VoiceFloatBallView;
import com.torlebex.qmres.slidingview.swipeback.SwipeBackLayout;
import com.torlebex.qmsdk.base.ui.BaseProjectActivity;
import com.torlebex.qmsdk.tools.LogCat;
import com.torlebex.qmservice.reader.entity.CommonBook;
import com.torlebex.qmutil.devices.KMScreenUtil;

/**
 * 管理各页面上的听书悬浮球
 */
public class VoiceFloatBallManager implements Application.ActivityLifecycleCallbacks {
    /**
     * Extra pixels added to the ball's bottom margin on top of the 65 dp base; with 0 the ball
     * sits 65 dp above the bottom edge.
     */
    public int bottomOffset = 0;
    /**
     * Maps an activity's hashCode to the ball shown on it; entries are added in showVoiceBall and
     * removed in onActivityPaused.
     */
    public SparseArray<VoiceFloatBallView> voiceBalls;
    /**
     * Translation of the last removed ball, shared across activities so a new ball starts where
     * the previous one was dragged to.
     */
    public static float lastTranslationX;
    public static float lastTranslationY;
    /**
     * Swipe-back layout of the resumed activity and the listener registered on it;
     * onActivityPaused clears both together.
     */
    public SwipeBackLayout.onTouchInterceptListener touchListener;
    public SwipeBackLayout slidingPaneLayout;

    /**
     * The holder creates the single instance when it is first loaded.
     */
    public static class SingletonHolder {
        public static VoiceFloatBallManager instance = new VoiceFloatBallManager();

        public static VoiceFloatBallManager getInstance() {
            return instance;
        }
    }

    public static VoiceFloatBallManager getInstance() {
        return SingletonHolder.getInstance();
    }

    public VoiceFloatBallManager() {
        voiceBalls = new SparseArray<>();
    }

    /**
     * Builds the ball at bottom-start with a 12 dp left margin and adds it to the content view. It
     * becomes a lifecycle observer of the activity, then either binds to the voice service or
     * shows the book saved under the error-exit key.
     */
    public final void showVoiceBall(@NonNull Activity activity) {
        // 悬浮球初始位置在左下角
        int size65 = KMScreenUtil.dpToPx(activity, 65f);
        int childCount = getContentView(activity).getChildCount();
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.gravity = Gravity.START | Gravity.BOTTOM;
        layoutParams.leftMargin = KMScreenUtil.dpToPx(activity, 12f);

        VoiceFloatBallView voiceFloatBallView = new VoiceFloatBallView(activity);
        // Example: at density 3.0, 65 dp is about 195 px, so a bottomOffset of 20 gives a bottom
        // margin of about 215 px.
        layoutParams.bottomMargin = size65 + bottomOffset;

        LogCat.d("xiaoming height: " + layoutParams.bottomMargin);
        if (childCount < getContentView(activity).getChildCount()) {
            getContentView(activity).addView(voiceFloatBallView, childCount, layoutParams);
        } else {
            getContentView(activity).addView(voiceFloatBallView, layoutParams);
        }
        ClickEventReporter.reportClick("listen_player_#_show");
        ((BaseProjectActivity) activity).getLifecycle().addObserver(voiceFloatBallView);

        // Failure to read the saved book is only logged, so the ball is still registered and
        // positioned below.
        if (VoiceStatusManager.getInstance().isFloatBallShown()) {
            voiceFloatBallView.bindVoiceService();
        } else {
            try {
                CommonBook book = ReaderStorage.getReaderMmkv().getObject("VOICE_ERROR_EXIT_BOOK", CommonBook.class);
                voiceFloatBallView.setCurrentBook(book);
            } catch (Exception e) {
                LogCat.e(e);
            }
        }

        // Keyed by hashCode so onActivityPaused can find this ball again; the saved translation is
        // applied after adding.
        voiceBalls.put(activity.hashCode(), voiceFloatBallView);
        voiceFloatBallView.setTranslationX(lastTranslationX);
        voiceFloatBallView.setTranslationY(lastTranslationY);
        if (null != slidingPaneLayout) {
            // 触摸点落在悬浮球上时拦截侧滑返回
            this.touchListener = new SwipeBackLayout.onTouchInterceptListener() {

                // Buffer reused on every touch check instead of allocating each time.
                int[] location = new int[2];

                @Override
                public boolean intercept(float x, float y) {
                    boolean bo = false;
                    if (null != voiceFloatBallView) {
                        voiceFloatBallView.getLocationOnScreen(location);
                        if (x > location[0] && x < (location[0] + voiceFloatBallView.getWidth()) && y > location[1] && y < (location[1] + voiceFloatBallView.getHeight())) {
                            bo = true;
                        }
                    }
                    return bo;
                }
            };

            slidingPaneLayout.addOnTouchInterceptListener(touchListener);
        }
    }

    @NonNull
    public final ViewGroup getContentView(@NonNull Activity activity) {
        // Looks up the window's content container; the ball is added there after the activity's
        // own layout, so it draws above it.
        return  ((ViewGroup)activity.getWindow().getDecorView()).findViewById(android.R.id.content);
    }

    public VoiceFloatBallView getVoiceBall(@NonNull Activity activity) {
        if(voiceBalls != null){
            return voiceBalls.get(activity.hashCode());
        }
        return null;
    }

    /**
     * True only for a BaseProjectActivity while voice playback is active, and only when the reader
     * check and the home, user, bookstore and ad services all allow it; the && chain stops at the
     * first refusal.
     */
    public boolean shouldShowVoiceBall(Activity activity) {
        if(!(activity instanceof BaseProjectActivity)){
            return false;
        }

        boolean hasActiveVoice = VoiceStatusManager.getInstance().hasActiveVoice();
        boolean canShow = ReaderUtil.isReaderOrVoiceActivity(activity)
                        && BridgeManager.getHomeService().canShowVoiceFloatBall(activity)
                        && BridgeManager.getUserService().canShowVoiceFloatBall(activity)
                        && BridgeManager.getBookstoreService().canShowVoiceFloatBall(activity)
                        && BridgeManager.getADService().canShowVoiceFloatBall(activity);
        return hasActiveVoice && canShow;
    }

    /**
     * Does nothing when no ball is registered for the activity.
     */
    public void setVoiceBallVisibility(@NonNull Activity activity, int visibility) {
        if (voiceBalls != null) {
            VoiceFloatBallView voiceBall = voiceBalls.get(activity.hashCode());
            if (voiceBall != null) {
                voiceBall.setVisibility(visibility);
            }
        }
    }

    @Override
    public void onActivityCreated(@NonNull Activity activity, @Nullable Bundle savedInstanceState) {

    }

    @Override
    public void onActivityStarted(@NonNull Activity activity) {

    }

    @Override
    public void onActivityResumed(@NonNull Activity activity) {
        // The swipe-back layout is captured before showVoiceBall because that method registers the
        // touch listener only when the layout is non-null.
        if (shouldShowVoiceBall(activity) && activity instanceof BaseProjectActivity) {
            slidingPaneLayout = ((BaseProjectActivity) activity).mSlidingPaneLayout;
            showVoiceBall(activity);
        }
    }

    @Override
    public void onActivityPaused(@NonNull Activity activity) {
        // Skips cleanup for activities that can never host a ball.
        if (!(activity instanceof BaseProjectActivity)) {
            return;
        }

        // Unbinds services and stops lifecycle observation before the view is removed, so the ball
        // no longer reacts to this activity.
        VoiceFloatBallView voiceBall = null;
        if (voiceBalls != null) {
            voiceBall = voiceBalls.get(activity.hashCode());
            if (voiceBall != null) {
                voiceBall.unbindServices();
                ((BaseProjectActivity) activity).getLifecycle().removeObserver(voiceBall);
                LogCat.d("xiaoming", "unbind voiceball: " + voiceBall.hashCode());
            }
        }

        if (voiceBall != null) {
            voiceBalls.remove(activity.hashCode());
            LogCat.d("xiaoming", "remove voiceball: " + voiceBall.hashCode());
            // Translation is saved and the swipe-back listener removed only when the ball still
            // has a parent; a ball that is already detached leaves both untouched.
            ViewParent viewParent = voiceBall.getParent();
            if (viewParent != null && viewParent instanceof ViewGroup) {
                // 保存 translation
                lastTranslationX = voiceBall.getTranslationX();
                lastTranslationY = voiceBall.getTranslationY();
                ((ViewGroup) viewParent).removeView(voiceBall);
                if (null != touchListener && null != slidingPaneLayout) {
                    slidingPaneLayout.removeOnTouchInterceptListener(touchListener);
                    // Clearing both fields lets the next resumed activity register its own
                    // listener.
                    slidingPaneLayout = null;
                    touchListener = null;
                }
            }
        }
    }

    @Override
    public void onActivityStopped(@NonNull Activity activity) {

    }

    @Override
    public void onActivitySaveInstanceState(@NonNull Activity activity, @NonNull Bundle outState) {

    }

    @Override
    public void onActivityDestroyed(@NonNull Activity activity) {
        // Matches by class name against the home activity's class name; only then are cloud book
        // records pushed and pulled with the reason "exit App".
        if (activity.getClass().getName().equals(BridgeManager.getHomeService().getHomeActivityClassName())) {
            CloudBookRecordHelper.getInstance().pushAndPullRecords(false, "exit App");
        }
    }
}
