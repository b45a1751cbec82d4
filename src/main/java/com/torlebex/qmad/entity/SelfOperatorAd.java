/*
 * Presents a LowReplacementData record as an ad response, so self-operated replacement content can
 * go through the same paths as other ads. Every getter reads straight from that record: the image,
 * the compliance info, and an extra-info map that returns the record under "data". The object
 * reports itself as its own origin ad and as a vertical image, not a video.
 */
package com.torlebex.qmad.entity;

import android.text.TextUtils;

import com.torlebex.qmad.model.entity.PrivacyInfoEntity;

import java.util.HashMap;

import com.torlebex.qmad.qmsdk.slot.QMAdBaseSlot;
import unnamed.BaseAdResponse;

/**
 * 自运营广告
 */
public class SelfOperatorAd extends BaseAdResponse {

    private LowReplacementData lowReplacementData;

    public SelfOperatorAd(LowReplacementData lowReplacementData) {
        super(new QMAdBaseSlot());
        this.lowReplacementData = lowReplacementData;
    }

    @Override
    public PrivacyInfoEntity getComplianceInfo() {
        String policyUrl = lowReplacementData.getPermissionList();
        // isWeb is 1 only when the permission list is non-empty and starts with http, which also
        // covers https. Otherwise the list is treated as inline text and isWeb is 0.
        int isWeb = (TextUtils.isEmpty(policyUrl) || (!policyUrl.startsWith("http") && !policyUrl
                .startsWith(
                        "https"))) ? 0 : 1;
        return new PrivacyInfoEntity(
                lowReplacementData.getIconUrl(), //图标
                lowReplacementData.getAppName(),  //应用名称
                "",
                lowReplacementData.getAppVersion(),  //版本号
                lowReplacementData.getDeveloper(),  //开发者
                lowReplacementData.getPrivacyPolicy(), //隐私政策
                policyUrl, //权限列表字符串或者链接
                isWeb  //是否是链接 0:否 1:是
        );
    }

    @Override
    public HashMap<String, Object> getExtraInfo() {
        HashMap<String, Object> extraInfo = new HashMap<>();
        extraInfo.put("data", lowReplacementData);
        return extraInfo;
    }

    @Override
    public boolean isSupportSixElement() {
        return false;
    }

    @Override
    public String getImgUrl() {
        return lowReplacementData.getDisplayImageUrl();
    }

    @Override
    public Object getOriginAd() {
        return this;
    }

    @Override
    public boolean isVerticalVideo() {
        return false;
    }

    @Override
    public boolean isVerticalImage() {
        return true;
    }
}
