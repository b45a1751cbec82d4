/*
 * Builds the identity JSON for the device: a uid, the cached device identifiers, every stored
 * identity property plus a trusted id, and, when asked, extra identity pairs from the external
 * statistics hook. Keys are written in that order, so a later source overwrites an earlier one
 * that uses the same key. Any exception is logged and the partly filled object is returned. The
 * shared instance comes from a holder class, and its constructor takes the application from
 * MartialAgent.
 */
package com.lorvelix.identity;

import android.content.Context;

import com.lorvelix.MartialAgent;
import com.lorvelix.MartialSdk;
import com.lorvelix.config.IExternalStatistics;
import com.lorvelix.device.DebugLog;
import com.lorvelix.device.DeviceIds;
import com.lorvelix.tracking.ConfigEditor;
import com.lorvelix.tracking.TrackerRegistry;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import unnamed.DeviceIdentity;

public class IdentityManager {

    /**
     * Captured once at construction and passed to DeviceIds.
     */
    private final Context appContext;

    /**
     * 获取单例
     */
    public static IdentityManager getInstance() {
        return InstanceHolder.get();
    }

    public static class InstanceHolder {
        /**
         * Created when the holder class is first initialised, which the JVM performs once even
         * under concurrent access.
         */
        private static final IdentityManager instance = new IdentityManager();

        public static IdentityManager get() {
            return instance;
        }
    }

    /**
     * 保存应用上下文
     */
    public IdentityManager() {
        appContext = MartialAgent.getApplication();

    }

    /**
     * 获取设备identity标识
     */
    public JSONObject buildIdentity(boolean isGetIdentity) {
        JSONObject json = new JSONObject();
        try {
            String uid = getUid(MartialAgent.getApplication());
            DebugLog.log("getIdentity uid  " + uid);
            json.put("uid", uid);
            //设备标识获取
            addDeviceIds(json);

            //身份标识获取
            addIdentityProperties(json);

            // When false, values from the external hook are left out.
            if (isGetIdentity) {
                //拓展新标识添加
                addExternalIdentity(json);
            }
        } catch (Exception exception) {
            exception.printStackTrace();
            DebugLog.log("getIdentity error" + exception.getMessage());
        }
        return json;
    }

    public JSONObject getIdentity() {
        return buildIdentity(true);
    }

    public String getDeviceKey() {
        return DeviceIdentity.getStoredUid();
    }

    /**
     * 设备ids
     */
    private void addDeviceIds(JSONObject json) throws JSONException {
        // DeviceIds fills its cache on the first call, so later identities reuse the same values.
        HashMap<String, String> devIds = DeviceIds.getDeviceIds(appContext);
        Iterator deIds = devIds.entrySet().iterator();
        while (deIds.hasNext()) {
            Map.Entry deEntry = (Map.Entry) deIds.next();
            json.put((String) deEntry.getKey(), (String) deEntry.getValue());
        }
    }

    /**
     * 身份标识
     * */
    private void addIdentityProperties(JSONObject json) throws JSONException {
        ConfigEditor identityTracker = TrackerRegistry.getTracker("identity_property");
        Map<String, String> properties = identityTracker.getAll();
        for (Map.Entry<String, String> entry : properties.entrySet()) {
            json.put(entry.getKey(), entry.getValue());
        }
        // Put after the stored properties, so it replaces any stored "trustedid" entry.
        String trustedid = DeviceIdentity.getTrustedIdBlocking();
        json.put("trustedid", trustedid);
    }

    /**
     * 添加外部设置Identity<br>
     * <b>不影响SDK的uid</b>
     * 允许动态添加一些业务信息
     */
    private void addExternalIdentity(JSONObject json) throws JSONException {
        IExternalStatistics externalStatistics = MartialSdk.requireInstance().getExternalStatistics();

        if (externalStatistics != null) {
            Map<String, String> identity = externalStatistics.obtainIdentityValue();
            if (identity != null && !identity.isEmpty()) {
                for (Map.Entry<String, String> entry : identity.entrySet()) {
                    json.put(entry.getKey(), entry.getValue());
                }
            }
        }
    }


    /**
     * The context argument is not used; synchronized makes concurrent callers on the shared
     * instance go through one at a time.
     */
    public synchronized String getUid(Context context) {
        return DeviceIdentity.getOrCreateUid();
    }

}
