/*
 * Throttles ad requests for each partner code and tag id after repeated no-fill results, and
 * filters non-ADX responses by floor price. requestFail counts failures in a RequestBean held in a
 * concurrent map. Once the restrict entity's no-fill count is reached, it stamps the current
 * elapsed realtime as the start of a block. canRequest refuses requests until the entity's no-ad
 * time has passed, and requestSuccess clears the count. Times come from
 * SystemClock.elapsedRealtime, so wall-clock changes do not shorten or lengthen a block.
 */
package com.torlebex.qmad.qmsdk.strategy;

import android.os.SystemClock;

import com.torlebex.qmad.qmsdk.model.AdPartnerRestrictEntity;
import com.torlebex.qmad.qmsdk.slot.QMAdBaseSlot;
import com.torlebex.qmad.ui.base.AdResponseWrapper;
import com.torlebex.qmsdk.tools.LogCat;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class RequestStrategy {

    /**
     * Keyed by the partner code followed by the tag id. Only requestFail creates entries, and
     * destroy drops them all at once.
     */
    private Map<String, RequestBean> map = new ConcurrentHashMap<>();

    /**
     * 展示前进行底价判断
     *
     * @param adResponseWrapper
     * @return
     */
    public static boolean canReturn(AdResponseWrapper adResponseWrapper) {
        if (adResponseWrapper == null) {
            return true;
        }
        if (!adResponseWrapper.isADX()) {
            if (LogCat.isLogDebug()) {
                LogCat.d("底价流量策略", adResponseWrapper.getECPM()
                        + "    floorPrice" + adResponseWrapper.getQmAdBaseSlot().getFloorPrice());
            }
            // For example, an eCPM of 80 against a floor of 100 returns false, while equal values
            // pass.
            return adResponseWrapper.getECPM() >= adResponseWrapper.getQmAdBaseSlot().getFloorPrice();
        }
        return true;
    }

    /**
     * 当前time点是否可以发起本次请求
     *
     * @param mQMAdBaseSlot
     * @return
     */
    public boolean canRequest(QMAdBaseSlot mQMAdBaseSlot) {
        AdPartnerRestrictEntity adPartnerRestrictEntity = mQMAdBaseSlot.getAdPartnerRestrictEntity();
        // A missing entity, or a count or time that is zero or negative, turns throttling off for
        // this slot, so every request is allowed.
        if (adPartnerRestrictEntity == null || adPartnerRestrictEntity.getNoFillTimeCount() <= 0 || adPartnerRestrictEntity.getNoAdTime() <= 0) {
            return true;
        }
        String key = mQMAdBaseSlot.getPartnerCode() + mQMAdBaseSlot.getTagId();
        RequestBean requestBean = map.get(key);
        if (requestBean != null) {
            if (requestBean.getCancelRequestStartTime() > 0) {
                // The elapsed time must strictly exceed noAdTime. With noAdTime 60000, a request
                // 60000 ms after the block began is still refused; at 60001 the bean is reset and
                // the request is allowed.
                if (SystemClock.elapsedRealtime() - requestBean.getCancelRequestStartTime() > adPartnerRestrictEntity.getNoAdTime()) {
                    requestBean.reset();
                    return true;
                }
                return false;
            }
        }
        return true;
    }


    public void requestFail(QMAdBaseSlot mQMAdBaseSlot) {
        AdPartnerRestrictEntity adPartnerRestrictEntity = mQMAdBaseSlot.getAdPartnerRestrictEntity();
        if (adPartnerRestrictEntity == null || adPartnerRestrictEntity.getNoFillTimeCount() <= 0 || adPartnerRestrictEntity.getNoAdTime() <= 0) {
            return;
        }
        String key = mQMAdBaseSlot.getPartnerCode() + mQMAdBaseSlot.getTagId();
        RequestBean requestBean = map.get(key);
        if (requestBean == null) {
            requestBean = new RequestBean(mQMAdBaseSlot.getTagId(), mQMAdBaseSlot.getPartnerCode());
            map.put(key, requestBean);
        }
        // An expired block is cleared first, so this failure starts a fresh count of one instead
        // of extending the old block.
        if (requestBean.getCancelRequestStartTime() > 0 && SystemClock.elapsedRealtime() - requestBean.getCancelRequestStartTime() > adPartnerRestrictEntity.getNoAdTime()) {
            requestBean.reset();
        }
        // failTimes is capped at noFillTimeCount. With a count of 3, the third failure reaches the
        // cap and the block starts. Any further failure while the count sits at the cap moves the
        // block start to now again.
        if (requestBean.getFailTimes() < adPartnerRestrictEntity.getNoFillTimeCount()) {
            requestBean.setFailTimes(requestBean.getFailTimes() + 1);
        }
        if (requestBean.getFailTimes() >= adPartnerRestrictEntity.getNoFillTimeCount()) {
            requestBean.setCancelRequestStartTime(SystemClock.elapsedRealtime());
        }
    }

    public void requestSuccess(QMAdBaseSlot mQMAdBaseSlot) {
        if (mQMAdBaseSlot == null) {
            return;
        }
        String key = mQMAdBaseSlot.getPartnerCode() + mQMAdBaseSlot.getTagId();
        RequestBean requestBean = map.get(key);
        // Clears the count for a known key without checking the restrict entity. A success between
        // failures therefore restarts the run of consecutive failures, and it also lifts an active
        // block.
        if (requestBean != null) {
            requestBean.reset();
        }
    }

    public void destroy() {
        map.clear();
    }

}
