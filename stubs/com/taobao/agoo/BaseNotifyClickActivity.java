// Stand-in for the Agoo push channel (com.taobao.agoo) of the Umeng push SDK, which this build
// does not have. It keeps the parsers that read a maker's notification intent.
package com.taobao.agoo;

import android.content.Intent;

import java.util.ArrayList;
import java.util.List;

public class BaseNotifyClickActivity {

    public interface INotifyListener {
        String parseMsgFromIntent(Intent intent);

        String getMsgSource();
    }

    public static final List<INotifyListener> notifyListeners = new ArrayList<>();

    public static synchronized void addNotifyListener(INotifyListener listener) {
        if (listener != null && !notifyListeners.contains(listener)) {
            notifyListeners.add(listener);
        }
    }
}
