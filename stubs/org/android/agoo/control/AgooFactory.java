// Stand-in for the Agoo (Umeng/Taobao push channel) AgooFactory, which this build does not have:
// it takes a message a maker's channel passed through. There is no push service here: the
// messages are only kept, with the channel they came from.
package org.android.agoo.control;

import android.content.Context;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

public class AgooFactory {

    private static final List<String[]> RECEIVED = new ArrayList<>();

    private Context context;

    public void init(Context context, Object messageService, Object notifManager) {
        this.context = context;
    }

    public void msgRecevie(byte[] data, String source, Object extra) {
        synchronized (RECEIVED) {
            RECEIVED.add(new String[]{source, new String(data, StandardCharsets.UTF_8)});
        }
    }

    /**
     * The messages received so far, each as {channel, content}.
     */
    public static List<String[]> getReceivedMessages() {
        synchronized (RECEIVED) {
            return new ArrayList<>(RECEIVED);
        }
    }
}
