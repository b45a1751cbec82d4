package com.dalsavel.mobad.core.ssp.rewardvideo;

import android.view.View;

import com.dalsavel.mobad.entity.AdResponse;

import java.util.ArrayList;
import java.util.List;

/**
 * The card under a reward video (and under the reader's bottom ad): shows the ad's data and, where
 * the card has one, animates its button in the style the ad config gives. A card without a button
 * animation keeps the defaults: nothing to animate, no clicked view, every style allowed.
 */
public interface IRewardBottomViewRender {

    void renderViewData(AdResponse adResponse);

    /**
     * The view whose click counts as the ad's click, or null.
     */
    default View getClickedView() {
        return null;
    }

    /**
     * The animation styles this card can't show.
     */
    default List<Integer> getNotSupportAnim() {
        return new ArrayList<>();
    }

    default void updateAnimStyle(int style) {
    }

    default void startAnim() {
    }

    default void pauseAnim() {
    }

    default void resumeAnim() {
    }

    default void cancelAnim() {
    }
}
