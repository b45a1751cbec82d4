/*
 * A process-wide message hub with two routes. One route is named LiveData channels, created on
 * first request and kept until removed. The other passes arbitrary events through to the app's
 * EventBus. The bottom-ad helpers post their own channel name as the value.
 */
package unnamed;

import androidx.lifecycle.MutableLiveData;

import java.util.HashMap;

public class MessageBus {
    public static final String bottomAdClickMsg = "bottomAdClick";
    public static final String bottomAdCloseMsg = "bottomAdClose";

    public static MessageBus instance = new MessageBus();
    public HashMap<String, MutableLiveData> channels = new HashMap<>();

    /**
     * The same name yields the same LiveData for as long as it stays in the map. clz only fixes
     * the generic type and is not checked against an existing channel.
     */
    public synchronized <T> MutableLiveData<T> getChannel(String msg, Class<T> clz) {
        if (!channels.containsKey(msg)) {
            channels.put(msg, new MutableLiveData<T>());
        }
        return channels.get(msg);
    }

    public synchronized void removeChannel(String msg) {
        if (channels.containsKey(msg)) {
            channels.remove(msg);
        }
    }

    public static MessageBus getInstance() {
        return instance;
    }

    /**
     * Posts an event (such as a MessageEvent) to the app's event bus, whose subscribers of its type
     * hear it.
     */
    public void post(Object event) {
        EventBus.getInstance().post(event);
    }

    public void postBottomAdClick() {
        MutableLiveData<String> channel = getChannel(bottomAdClickMsg, String.class);
        // postValue hands the value to the main thread, so this can be called from any thread.
        channel.postValue(bottomAdClickMsg);
    }

    public void postBottomAdClose() {
        MutableLiveData<String> channel = getChannel(bottomAdCloseMsg, String.class);
        channel.postValue(bottomAdCloseMsg);
    }
}
