// Stand-in for the Pangle growth (pangrowth) mini-game SDK's host, which no registry serves. The
// stand-in host starts (init answers success) but has no game center to give: getGameCenterFragment
// answers null, the no-content answer that IMiniGameService.getGameCenterFragment documents.
package com.bytedance.pangrowthsdk.minigame.init;

import android.content.Context;

import androidx.fragment.app.Fragment;

import com.bytedance.pangrowthsdk.minigame.callback.IMiniGameInitCallback;
import com.bytedance.pangrowthsdk.minigame.config.MiniGameConfig;

public final class MiniGameSDK {
    private MiniGameSDK() {
    }

    public static void init(MiniGameConfig config, Context context, IMiniGameInitCallback callback) {
        if (callback != null) {
            callback.onSuccess();
        }
    }

    public static Fragment getGameCenterFragment(Context context) {
        return null;
    }
}
