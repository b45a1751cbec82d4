// Stand-in for one log of the app-log (applog) analytics SDK, which no registry serves (the class
// under the later name the mini-game code imports). init keeps the app id and channel and, with
// auto start, starts a session. The device, install and server-session ids are issued by the log
// server at registration, which the stand-in cannot reach, so they stay "". Events go nowhere but
// logcat.
package unnamed;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;

import com.bytedance.applog.IDataObserver;
import com.bytedance.applog.IOaidObserver;
import com.bytedance.applog.Level;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;

public class AppLogInstance {
    private static final String TAG = "AppLog";
    /** The version this stand-in reports for itself. */
    private static final String SDK_VERSION = "stand-in";

    private volatile AppLogInitConfig config;
    private volatile boolean started;
    private volatile String sessionId = "";
    private volatile IOaidObserver oaidObserver;
    private volatile HashMap<String, Object> headerInfo = new HashMap<>();
    private final List<IDataObserver> dataObservers = new CopyOnWriteArrayList<>();

    public void init(Context context, AppLogInitConfig config) {
        this.config = config;
        if (config.isAutoStart() && !started) {
            started = true;
            sessionId = UUID.randomUUID().toString();
        }
    }

    public boolean hasStarted() {
        return started;
    }

    /** The app id given to init, or "" before init. */
    public String getAppId() {
        AppLogInitConfig c = config;
        return c == null || c.getAid() == null ? "" : c.getAid();
    }

    public String getDid() {
        return "";
    }

    public String getIid() {
        return "";
    }

    public String getSsid() {
        return "";
    }

    /** The id of the session started by init, or "" before it. */
    public String getSessionId() {
        return sessionId;
    }

    public String getSdkVersion() {
        return SDK_VERSION;
    }

    public void onEventV3(String event, JSONObject params) {
        Log.d(TAG, "onEventV3 " + event + " " + params);
    }

    public void addDataObserver(IDataObserver observer) {
        if (observer != null && !dataObservers.contains(observer)) {
            dataObservers.add(observer);
        }
    }

    public void removeDataObserver(IDataObserver observer) {
        dataObservers.remove(observer);
    }

    public void setOaidObserver(IOaidObserver observer) {
        this.oaidObserver = observer;
    }

    /** Replaces the custom header values; null clears them. */
    public void setHeaderInfo(HashMap<String, Object> headerInfo) {
        this.headerInfo = headerInfo == null ? new HashMap<String, Object>() : new HashMap<>(headerInfo);
    }

    /**
     * Puts the common parameters the log knows into params: the app id, the channel and the SDK
     * version once init has run. The stand-in has one set of parameters for every level.
     */
    public void putCommonParams(Context context, Map<String, String> params, boolean isApi, Level level) {
        if (params == null) {
            return;
        }
        for (Map.Entry<String, String> entry : commonParams().entrySet()) {
            params.put(entry.getKey(), entry.getValue());
        }
    }

    /** Appends the common parameters of putCommonParams to url's query; a null or empty url is returned as it is. */
    public String addNetCommonParams(Context context, String url, boolean isApi, Level level) {
        if (TextUtils.isEmpty(url)) {
            return url;
        }
        Uri.Builder builder = Uri.parse(url).buildUpon();
        for (Map.Entry<String, String> entry : commonParams().entrySet()) {
            builder.appendQueryParameter(entry.getKey(), entry.getValue());
        }
        return builder.build().toString();
    }

    private Map<String, String> commonParams() {
        Map<String, String> params = new HashMap<>();
        AppLogInitConfig c = config;
        if (c == null) {
            return params;
        }
        if (!TextUtils.isEmpty(c.getAid())) {
            params.put("aid", c.getAid());
        }
        if (!TextUtils.isEmpty(c.getChannel())) {
            params.put("channel", c.getChannel());
        }
        params.put("sdk_version", SDK_VERSION);
        return params;
    }
}
