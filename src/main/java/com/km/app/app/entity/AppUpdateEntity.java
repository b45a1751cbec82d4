/*
 * Holds the update check's request fields as public strings filled by the setters. sign() reads
 * their current values once and stores the result in sign, which getSign returns. It must
 * therefore run after the last setter, and running it again after a change gives a new value. The
 * sign field itself is not part of the signed text.
 */
package com.km.app.app.entity;

import android.text.TextUtils;

import com.torlebex.qmsdk.base.entity.INetEntity;
import com.torlebex.qmsdk.tools.encryption.Encryption;

import java.util.Map;
import java.util.TreeMap;

/**
 * The app update check request. sign() signs the set fields the way FormRequestBody does: sorted
 * by name and joined as "name=value" with no separator.
 */
public class AppUpdateEntity implements INetEntity {
    public String channel;
    public String version_code;
    public String device_model;
    public String os_version;
    public String package_name;
    public String project;
    public String brand;
    public String ts;
    public String pop_times;
    public String check_update;
    public String install_ts;
    public String pop_close_ts;
    public String sign;

    public void setChannel(String channel) {
        this.channel = channel;
    }

    public void setVersion_code(String version_code) {
        this.version_code = version_code;
    }

    public void setDevice_model(String device_model) {
        this.device_model = device_model;
    }

    public void setOs_version(String os_version) {
        this.os_version = os_version;
    }

    public void setPackage_name(String package_name) {
        this.package_name = package_name;
    }

    public void setProject(String project) {
        this.project = project;
    }

    public void setBrand(String brand) {
        this.brand = brand;
    }

    public void setTs(String ts) {
        this.ts = ts;
    }

    public void setPop_times(String pop_times) {
        this.pop_times = pop_times;
    }

    public void setCheck_update(String check_update) {
        this.check_update = check_update;
    }

    public void setInstall_ts(String install_ts) {
        this.install_ts = install_ts;
    }

    public void setPop_close_ts(String pop_close_ts) {
        this.pop_close_ts = pop_close_ts;
    }

    public String getSign() {
        return sign;
    }

    /**
     * Empty fields are left out of the signed text, as they are left out of the form body.
     */
    public void sign() {
        // TreeMap orders keys by String order whatever order they are put in, so package_name
        // comes before pop_close_ts, and pop_close_ts comes before pop_times ('c' before 't').
        Map<String, String> fields = new TreeMap<>();
        fields.put("channel", channel);
        fields.put("version_code", version_code);
        fields.put("device_model", device_model);
        fields.put("os_version", os_version);
        fields.put("package_name", package_name);
        fields.put("project", project);
        fields.put("brand", brand);
        fields.put("ts", ts);
        fields.put("pop_times", pop_times);
        fields.put("check_update", check_update);
        fields.put("install_ts", install_ts);
        fields.put("pop_close_ts", pop_close_ts);
        StringBuilder text = new StringBuilder();
        for (Map.Entry<String, String> entry : fields.entrySet()) {
            // Null and "" both count as empty, e.g. only channel "a" and ts "5" set gives
            // "channelatsts5"-style text "channel=ats=5", with no separator between pairs.
            if (!TextUtils.isEmpty(entry.getValue())) {
                text.append(entry.getKey()).append("=").append(entry.getValue());
            }
        }
        // Replaces any earlier signature.
        sign = Encryption.sign(text.toString());
    }
}
