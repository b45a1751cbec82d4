/*
 * Shows a dialog that offers voice listening either through the VIP page or by watching a rewarded
 * video. createControlPanel builds the view once per activity, and initData refreshes the message
 * and button style on every call. The video button closes the dialog and plays an ad. A full play,
 * or repeated no-fill, grants access through success, while an error or no ad configs resets the
 * ad state. offLineHidePopbyBack is cleared by every button action before hiding, so hide_ tracks
 * the close event only for other kinds of hiding.
 */
package org.geometerplus.android.fbreader.popup;

import android.content.res.Resources;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.torlebex.qmreader.R;
import com.torlebex.qmreader.ReaderPageRouter;
import com.torlebex.qmres.button.KMMainButton;
import com.torlebex.qmsdk.tools.SetToast;
import com.torlebex.qmservice.ad.entity.AdDataConfig;

import java.util.List;

import org.geometerplus.android.fbreader.FBReader;

import unnamed.AdManagerProvider;
import unnamed.AdPlayCallback;
import unnamed.AppContext;
import unnamed.AudioPlayerManager;
import unnamed.AuthManager;
import unnamed.PlayerManager;
import unnamed.EventTracker;

/**
 * 已废弃
 */
@Deprecated
public class VoiceObtainPopup extends ButtonsPopupPanel {
    public final static String ID = "voice_obtain_popup";
    public TextView mOpenVip;
    public KMMainButton mImageView;
    public TextView mVoiceMsg;
    /**
     * Never reassigned here, so success always takes the login-dependent branch.
     */
    private boolean isOffLine = true;
    private boolean offLineHidePopbyBack = true;

    @Override
    public void createControlPanel(FBReader activity, RelativeLayout root) {
        createControlPanel(activity, root, new Object[]{});
    }

    @Override
    public void hide_() {
        super.hide_();
        // The close button tracks this same event itself and clears the flag first, so one close
        // is not tracked twice.
        if (offLineHidePopbyBack) {
            EventTracker.track("listen_adwin_close_click");
        }
    }

    @Override
    public String getId() {
        return ID;
    }

    @Override
    public void show_(Object... params) {
        super.show_(params);
        EventTracker.track("listen_adwin_#_show");
    }

    @Override
    public void createControlPanel(FBReader activity, RelativeLayout root, Object... params) {

        // Reuse for the same activity skips inflation but still runs initData, so the message and
        // button background follow the current state.
        if (myWindow != null && activity == myWindow.getActivity()) {
            initData(activity);
            return;
        }
        myWindow = new CustomPopupWindow(
                activity,
                root,
                CustomPopupWindow.Location.DialogPopup
        );

        // 加载
        View view = activity.getLayoutInflater().inflate(
                R.layout.voice_obtain_dialog, myWindow, false);
        myWindow.addView(view);
        findView(view);
        initData(activity);
    }

    public VoiceObtainPopup(FBReader fbReader) {
        super(fbReader);
    }

    /**
     * Asks PlayerManager for reward ad configs and hands them to the ad manager together with a
     * callback that decides whether to grant voice access.
     */
    private void doGetVoiceRewardVideoTask() {
        PlayerManager speechViewProxy = PlayerManager.getInstance();
        List<AdDataConfig> adConfigs = speechViewProxy.getRewardAdConfigs();
        // With null or empty configs, no video is played and only the ad state is reset.
        if (adConfigs != null && !adConfigs.isEmpty()) {
            AdManagerProvider.getInstance().playVideo(fbReader, "KEY_VOICE_DOWN_VIDEO_FAILED_TIME", adConfigs, new AdPlayCallback() {
                @Override
                public void onSuccess() {
                }

                @Override
                public void continuousNoAd() {
                    SetToast.setToastStrShort(AppContext.getContext(), fbReader.getString(R.string.book_detail_no_ad_twice_voice));
                    success(speechViewProxy);
                    EventTracker.track("reader_navibar_listen_nofilltwice");
                }

                @Override
                public void onADDismissed(String completedPlay) {
                    // Access is granted only when the dismissal reports "1", a completed play;
                    // otherwise a toast explains that the video was stopped.
                    if ("1".equals(completedPlay)) {
                        success(speechViewProxy);
                    } else {
                        SetToast.setToastStrShort(AppContext.getContext(), fbReader.getResources().getString(R.string.ad_play_reward_video_stop));
                    }
                }

                @Override
                public void onError() {
                    // An ad error resets the ad state without granting access.
                    speechViewProxy.resetAdState();
                }
            });
        } else {
            speechViewProxy.resetAdState();
        }
    }

    private void success(PlayerManager speechViewProxy) {
        // Returns early if the activity is gone or access is already granted, so the reward time
        // is not overwritten and voice mode is not started twice.
        if (fbReader == null || fbReader.isDestroyed() || speechViewProxy.isGranted()) {
            return;
        }
        // The reward time is recorded before voice mode is started.
        speechViewProxy.setLastRewardTime(System.currentTimeMillis());
        if (isOffLine) {
            // Users who are not logged in get startOfflineMode; logged-in users get
            // enableVoiceMode.
            if (!AuthManager.getInstance().isLoggedIn()) {
                speechViewProxy.startOfflineMode();
            } else {
                speechViewProxy.enableVoiceMode();
            }

        } else {
            speechViewProxy.enableVoiceMode();
        }
    }

    private void findView(View view) {
        mOpenVip = view.findViewById(R.id.voice_open_vip);
        mImageView = view.findViewById(R.id.voice_see_video);
        mVoiceMsg = view.findViewById(R.id.voice_msg);
        view.findViewById(R.id.img_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                NBSActionInstrumentation.onClickEventEnter(view, this);
                // Cleared before hiding so hide_ does not track a second close event.
                offLineHidePopbyBack = false;
                fbReader.hideActivatePopup();
                // 重置一下广告状态
                PlayerManager.getInstance().resetAdState();
                EventTracker.track("listen_adwin_close_click");
                NBSActionInstrumentation.onClickEventExit();
            }
        });

        mOpenVip.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                NBSActionInstrumentation.onClickEventEnter(view, this);
                offLineHidePopbyBack = false;
                fbReader.hideActivatePopup();
                // Opens the VIP page with a source tag for this entry point.
                ReaderPageRouter.openVipPage(fbReader, "listen_timeout_vip");
                EventTracker.track("listen_adwin_vip_click");
                NBSActionInstrumentation.onClickEventExit();
            }
        });
        mImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                NBSActionInstrumentation.onClickEventEnter(view, this);
                offLineHidePopbyBack = false;
                // The dialog is hidden before the ad starts, so it is not left on screen behind
                // the video.
                fbReader.hideActivatePopup();
                doGetVoiceRewardVideoTask();
                EventTracker.track("listen_adwin_video_click");
                NBSActionInstrumentation.onClickEventExit();
            }
        });
    }

    /**
     * Re-arms the close flag and rebuilds the message from PlayerManager's prefix plus the
     * award-video string on every showing.
     */
    private void initData(FBReader activity) {
        offLineHidePopbyBack = true;
        String msg = activity.getResources().getString(R.string.voice_awardvideo_msg);
        PlayerManager playbackController = PlayerManager.getInstance();
        String prefixMsg = playbackController.getVoiceMessagePrefix();
        mVoiceMsg.setText(prefixMsg + msg);
        Resources resources = activity.getResources();
        // Chooses the night or day selector for the video button from AudioPlayerManager's
        // night-mode state.
        if (AudioPlayerManager.getInstance().isNightMode()) {
            mImageView.setBackground(resources.getDrawable(R.drawable.reader_btn_radius_40_selector_night));
        } else {
            mImageView.setBackground(resources.getDrawable(R.drawable.reader_btn_radius_40_selector));
        }

    }

}
