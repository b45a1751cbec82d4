package com.dalsavel.mobad.core.ssp.rewardvideo;

import com.dalsavel.mobad.entity.AdResponse;

/**
 * The card shown when a reward video has played to its end: shows the ad's data.
 */
public interface IRewardEndCardViewRender {

    void renderViewData(AdResponse adResponse);
}
