// Stand-in for the Tencent GDT ad SDK's native ad loader. The stand-in network has no ad to give:
// every loadData answers onNoAD with GDTAdSdk's no-fill error, on the main thread.
package com.qq.e.ads.nativ;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.qq.e.comm.managers.GDTAdSdk;

public class NativeUnifiedAD {
    private final String posId;
    private final NativeADUnifiedListener listener;
    private final String token;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public NativeUnifiedAD(Context context, String posId, NativeADUnifiedListener listener) {
        this(context, posId, listener, null);
    }

    /** token: the won bid's response, which ties the load to that bid. */
    public NativeUnifiedAD(Context context, String posId, NativeADUnifiedListener listener, String token) {
        this.posId = posId;
        this.listener = listener;
        this.token = token;
    }

    public void loadData(int count) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                listener.onNoAD(GDTAdSdk.noAdError());
            }
        });
    }
}
