/*
 * Lets the listening page pass the ad side its book id and ad fields, then observe the coin button
 * view and the banner JSON through MutableLiveData.
 */
package com.torlebex.qmreader.bridge.ad;

import android.app.Activity;
import android.view.View;

import androidx.lifecycle.MutableLiveData;

import com.torlebex.qmreader.bridge.ad.entity.BaiduExtraFieldBridgeEntity;

/**
 * 听书页的广告：顶部广告位、领金币按钮和运营位（banner 以 json 字符串给出）
 */
public interface IVoiceAdManagerBridge {

    void updateVoiceBookId(String bookId);

    void updateVoiceBaiDuFileEntity(BaiduExtraFieldBridgeEntity entity);

    MutableLiveData<View> getRewardCoinBtnLiveData();

    MutableLiveData<String> getVoiceBannerLiveData();

    void closeVoiceView();

    void getVoiceAdView();

    void getVoiceTopView(Activity activity);
}
