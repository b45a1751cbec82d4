/*
 * Runnable that wraps a request id and a header map in a ParcelableHeader and passes both to the
 * remote service's s call when run.
 */
package unnamed;

import android.os.RemoteException;

import anetwork.channel.aidl.ParcelableHeader;

import java.util.Map;

public class HeaderSendTask implements Runnable {

    public final anetwork.channel.aidl.f remoteService;
    public final int requestId;
    public final Map headers;
    public final ListenerDispatcher listener;

    public HeaderSendTask(ListenerDispatcher listener, anetwork.channel.aidl.f remoteService, int requestId, Map headers) {
        this.listener = listener;
        this.remoteService = remoteService;
        this.requestId = requestId;
        this.headers = headers;
    }

    @Override
    public void run() {
        // A RemoteException from the call is caught and dropped, so run ends quietly in that case.
        try {
            ParcelableHeader parcelableHeader = new ParcelableHeader(requestId, headers);
            remoteService.s(requestId, parcelableHeader);
        } catch (RemoteException ignored) {

        }
    }
}
