// Stand-in for Huawei Mobile Services push (com.huawei.hms.push), which this build does not have.
// Without HMS every request ends failed.
package com.huawei.hms.push;

import android.content.Context;

import com.huawei.hmf.tasks.Task;
import com.huawei.hms.aaid.HmsInstanceId;
import com.huawei.hms.common.ApiException;

public class HmsMessaging {

    public static HmsMessaging getInstance(Context context) {
        return new HmsMessaging();
    }

    private Task<Void> unavailable() {
        return Task.failed(new ApiException(HmsInstanceId.SERVICE_MISSING, "HMS not available"));
    }

    public Task<Void> subscribe(String topic) {
        return unavailable();
    }

    public Task<Void> unsubscribe(String topic) {
        return unavailable();
    }

    public Task<Void> turnOnPush() {
        return unavailable();
    }

    public Task<Void> turnOffPush() {
        return unavailable();
    }
}
