// Stand-in for the Tencent GDT ad SDK's app information of an app ad (app name and developer).
package com.qq.e.ads.nativ;

public interface NativeUnifiedADAppMiitInfo {
    String getAppName();

    String getAuthorName();
}
