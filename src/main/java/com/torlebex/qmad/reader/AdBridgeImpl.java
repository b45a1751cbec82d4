package com.torlebex.qmad.reader;

import android.app.Activity;
import android.view.View;

import com.torlebex.qmad.qmsdk.util.AdInitUtils;
import com.torlebex.qmad.utils.AdFreeUtils;
import com.torlebex.qmreader.bridge.ad.DefaultAdBridge;
import com.torlebex.qmreader.bridge.ad.IPageAdManagerBridge;
import com.torlebex.qmreader.bridge.ad.IRewardVideoListener;
import com.torlebex.qmservice.ad.entity.VoiceRewardVideoResponse;

import java.util.HashMap;
import java.util.Map;
import java.util.WeakHashMap;

import io.reactivex.Observable;
import unnamed.AdManager2;
import unnamed.ApiServiceFactory;
import unnamed.RewardCallback;
import unnamed.VoiceAdApi;

/**
 * The ad module's side of the reader's ad bridge: the reader's page slots are the ad module's
 * (ReaderPageAdManager, one per reader screen), and its reward videos are played by the ad
 * service, the listening config comes from the voice-ad service and the voice settings from the
 * ad init. What the ad module keeps nothing for answers as the reader's default.
 */
public class AdBridgeImpl extends DefaultAdBridge {

    private final Map<Activity, ReaderPageAdManager> pageAdManagers = new WeakHashMap<>();

    /**
     * No ad-free time from a reward video is running.
     */
    @Override
    public boolean isVideoRewardExpire() {
        return !AdFreeUtils.isRewardFreeInDuration();
    }

    @Override
    public IPageAdManagerBridge getIPageAdManager(Activity activity) {
        ReaderPageAdManager manager = new ReaderPageAdManager(activity);
        pageAdManagers.put(activity, manager);
        return manager;
    }

    /**
     * The chapter end's ad, asked of the screen's page ad manager; null without one.
     */
    @Override
    public View getChapterEndLinkAdView(Activity activity) {
        ReaderPageAdManager manager = pageAdManagers.get(activity);
        return manager != null ? manager.getChapterEndAdView() : null;
    }

    /**
     * The reward video of the reader's position (the book download, auto scroll, listening...),
     * played by the ad service; its outcome goes back to the listener.
     */
    @Override
    public void playRewardVideoNew(Activity activity, int position, final IRewardVideoListener listener) {
        AdManager2.getInstance().playRewardVideoNew(activity, position, new RewardCallback() {
            @Override
            public void onSuccess(int code, HashMap<String, String> extras) {
                if (listener != null) {
                    listener.onSuccess(code, extras);
                }
            }

            @Override
            public void onError(int code, String message) {
                if (listener != null) {
                    listener.onError(code, message);
                }
            }
        }, "", "reader");
    }

    /**
     * The ad init's voice settings under the keys the voice part reads: the voice mode, the
     * chapters free to listen to and the reward videos a day.
     */
    @Override
    public HashMap<String, String> getVoiceInitConfig() {
        HashMap<String, String> config = new HashMap<>();
        config.put("VOICE_MODE", AdInitUtils.getVoiceMode());
        config.put("VOICE_FREE_CHAPTER_COUNT", AdInitUtils.getVoiceFreeChapterCount());
        config.put("VOICE_REWARD_LIMIT_COUNT", AdInitUtils.getRewardUpperLimit());
        return config;
    }

    /**
     * The listening config of the voice-ad service for the book, under the keys the voice part
     * reads: the free listening time (ms) and the chapters a video unlocks for text and audio
     * books. A reply without data gives an empty map.
     */
    @Override
    public Observable<HashMap<String, String>> getVoiceAsyncConfig(String bookId) {
        return ApiServiceFactory.getInstance().getService(VoiceAdApi.class).getRewardVideoList(bookId).map(response -> {
            HashMap<String, String> config = new HashMap<>();
            VoiceRewardVideoResponse.VoiceData data = response.getData();
            if (data != null) {
                config.put("VOICE_FREE_TIME", data.getDuration());
                config.put("VOICE_UNLOCK_CHAPTER_COUNT", data.getVoice_unlock_chapter_count());
                config.put("ALBUM_UNLOCK_CHAPTER_COUNT", data.getUnlock_chapter_count());
            }
            return config;
        });
    }
}
