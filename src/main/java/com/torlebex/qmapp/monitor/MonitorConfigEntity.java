/*
 * Collects device and app parameters for a monitoring upload, signs them and builds the request
 * body. Callers fill the fields through the setters, then call sign() to compute eas_sign before
 * getRequestBody(). Otherwise the body carries an empty signature.
 */
package com.torlebex.qmapp.monitor;

import android.text.TextUtils;

import com.torlebex.qmsdk.tools.encryption.MD5Util;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;

/**
 * 监控需要上传的参数实体
 *
 * @fileName:MonitorConfigEntity.java
 */
public class MonitorConfigEntity implements Serializable {

    public String account_id;
    public String brand;
    public String channel;
    public String device_model;
    public String eas_sign;
    public String os_version;
    public String package_name;
    public String project;
    public String ts;
    public String version_code;

    public static String replaceNullString(String inValue) {
        return replaceNullString(inValue, "");
    }

    /**
     * Null and empty input both yield the fallback, so most getters return "" rather than null.
     */
    public static String replaceNullString(String inValue, String outValue) {
        return TextUtils.isEmpty(inValue) ? outValue : inValue;
    }

    public String getAccount_id() {
        return account_id;
    }

    public String getBrand() {
        return replaceNullString(brand);
    }

    public String getChannel() {
        return replaceNullString(channel);
    }

    public String getDevice_model() {
        return replaceNullString(device_model);
    }

    public String getOs_version() {
        return replaceNullString(os_version);
    }

    public String getPackage_name() {
        return replaceNullString(package_name);
    }

    public String getProject() {
        return replaceNullString(project);
    }

    /**
     * Only eas_sign is defaulted here. The other values go in raw and may be null, unlike what the
     * matching getters return.
     */
    public Map<String, String> getRequestBody() {
        Map<String, String> body = new HashMap<>();
        body.put("account_id", account_id);
        body.put("channel", channel);
        body.put("version_code", version_code);
        body.put("device_model", device_model);
        body.put("os_version", os_version);
        body.put("package_name", package_name);
        body.put("project", project);
        body.put("brand", brand);
        body.put("ts", ts);
        body.put("eas_sign", replaceNullString(eas_sign));

        return body;
    }

    public String getTs() {
        return replaceNullString(ts);
    }

    public String getVersion_code() {
        return replaceNullString(version_code);
    }

    public void setAccount_id(String account_id) {
        this.account_id = account_id;
    }

    public void setBrand(String brand) {
        this.brand = brand;
    }

    public void setChannel(String channel) {
        this.channel = channel;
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

    public void setTs(String ts) {
        this.ts = ts;
    }

    public void setVersion_code(String version_code) {
        this.version_code = version_code;
    }

    /**
     * The TreeMap sorts the keys alphabetically, so the signed text has a fixed order regardless
     * of insertion. Pairs are joined as key=value with no separator between them, and a null field
     * appends the text "null". The MD5 of that text becomes eas_sign.
     */
    public void sign() {
        TreeMap<String, String> treeMap = new TreeMap<String, String>();
        treeMap.put("account_id", account_id);
        treeMap.put("channel", channel);
        treeMap.put("version_code", version_code);
        treeMap.put("device_model", device_model);
        treeMap.put("os_version", os_version);
        treeMap.put("package_name", package_name);
        treeMap.put("project", project);
        treeMap.put("brand", brand);
        treeMap.put("ts", ts);
        // The secret_key entry is part of the hashed text only. It is never put into the request
        // body.
        treeMap.put("secret_key", "YOUR_SECRET_KEY");

        StringBuffer stringBuffer = new StringBuffer();

        for (Map.Entry<String, String> entry : treeMap.entrySet()) {
            stringBuffer.append(entry.getKey());
            stringBuffer.append("=");
            stringBuffer.append(entry.getValue());
        }

        eas_sign = MD5Util.string2MD5(stringBuffer.toString());
    }
}
