package com.torlebex.qmad.qmsdk.binding;

import com.torlebex.qmad.ui.base.AdResponseWrapper;

import java.util.List;

/**
 * 竞争结果回调
 */
public interface AdBiddingListener {

    /**
     * @param success  竞价成功者
     * @param list  竞价失败者的列表
     */
    void bidding(AdResponseWrapper success, List<AdResponseWrapper> list);

}
