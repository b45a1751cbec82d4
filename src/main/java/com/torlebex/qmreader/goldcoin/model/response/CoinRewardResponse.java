/*
 * Wraps a coin reward reply: the common part of BaseResponse plus its data payload, read through
 * getData and null when the reply fills none.
 */
package com.torlebex.qmreader.goldcoin.model.response;

import com.torlebex.qmreader.goldcoin.model.entity.CoinRewardEntity;
import com.torlebex.qmsdk.base.entity.BaseResponse;
import com.torlebex.qmsdk.base.entity.INetEntity;

public class CoinRewardResponse extends BaseResponse implements INetEntity {

    private CoinRewardEntity data;

    public CoinRewardEntity getData() {
        return data;
    }
}
