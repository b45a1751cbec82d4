/*
 * Extends BaseResponse with a public code field that stays -1 until set and is returned by
 * getCode.
 */
package com.torlebex.qmad.model.entity;

import com.torlebex.qmsdk.base.entity.BaseResponse;
import com.torlebex.qmsdk.base.entity.INetEntity;

/**
 * description ：可监测广告 的数据类
 *
 */
public class AdMonitorEntity extends BaseResponse implements INetEntity {
    public int code = -1;

    public int getCode() {
        return code;
    }
}
