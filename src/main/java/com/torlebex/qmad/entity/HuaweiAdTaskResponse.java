/*
 * Declares no members of its own and inherits everything from BaseResponse.
 */
package com.torlebex.qmad.entity;

import com.torlebex.qmsdk.base.entity.BaseResponse;
import com.torlebex.qmsdk.base.entity.INetEntity;

public class HuaweiAdTaskResponse extends BaseResponse implements INetEntity {

}
