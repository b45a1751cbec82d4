// Stand-in for the Pangle growth (pangrowth) mini-game SDK's host, which no registry serves. The
// stand-in host has no game center to give: getGameCenterFragment answers null, the
// no-content answer that IMiniGameService.getGameCenterFragment documents.
package com.bytedance.pangrowthsdk.minigame.init;

import android.content.Context;

import androidx.fragment.app.Fragment;

public final class MiniGameSDK {
    private MiniGameSDK() {
    }

    public static Fragment getGameCenterFragment(Context context) {
        return null;
    }
}
