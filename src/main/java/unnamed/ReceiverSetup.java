package unnamed;

import android.content.Context;

import com.qm.common.bugfix.broadcasthook.NetManagerBroadcast;

/**
 * The broadcast hook's set-up: the process's connectivity broadcasts go to one
 * NetManagerBroadcast, which init registers with the system once (on its own handler thread), so
 * that receivers can subscribe under it (BigReceiver.addSubReceiver).
 */
public class ReceiverSetup {

    private static final NetManagerBroadcast NET_RECEIVER = new NetManagerBroadcast();

    public static NetManagerBroadcast getNetManagerBroadcast() {
        return NET_RECEIVER;
    }

    public static synchronized void init(Context context) {
        if (!NET_RECEIVER.registered.get()) {
            NET_RECEIVER.register(context.getApplicationContext(), NET_RECEIVER.getHandler());
        }
    }
}
