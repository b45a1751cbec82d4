/*
 * Result channel for one node run: a list of ads on success, or a single error.
 */
package com.torlebex.qmad.qmsdk.binding;

import com.torlebex.qmad.qmsdk.error.QMAdError;
import com.torlebex.qmad.ui.base.AdResponseWrapper;

import java.util.List;

/**
 * description: 广告组件树执行成功 失败 回调，专用回调
 */

public interface AdWorkCallback {

    void onSuccess(List<AdResponseWrapper> adResponseWrapper);

    void onError(QMAdError t);
}
