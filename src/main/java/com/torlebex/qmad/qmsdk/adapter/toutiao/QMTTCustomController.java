/*
 * Supplies privacy settings to the openadsdk library: it refuses location and Wi-Fi state access
 * and supplies the device OAID from OaidProvider. When that OAID is empty, it defers to the base
 * controller.
 */
package com.torlebex.qmad.qmsdk.adapter.toutiao;

import com.bytedance.sdk.openadsdk.TTCustomController;
import com.torlebex.qmsdk.tools.LogCat;

import unnamed.OaidProvider;
import com.torlebex.qmutil.TextUtil;

public class QMTTCustomController extends TTCustomController {

    @Override
    public boolean isCanUseLocation() {
        return false;
    }

    @Override
    public boolean isCanUseWifiState() {
        return false;
    }

    @Override
    public String getDevOaid() {
        String oaid = OaidProvider.getOaid();
        LogCat.d("oaid", oaid);
        if (TextUtil.isNotEmpty(oaid)) {
            return oaid;
        }
        return super.getDevOaid();
    }
}
