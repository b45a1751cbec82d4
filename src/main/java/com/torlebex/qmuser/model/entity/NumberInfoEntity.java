/*
 * Carries the result of a token request: result code, token, masked phone, carrier value and
 * expiry seconds. It turns the carrier value into a display name, a terms title and a terms URL.
 * getProtocolUrl returns "" unless the login switch read from ConfigManager is "1", and it reads
 * each carrier's URL from ConfigManager with the app context. isScripValid compares the time
 * elapsed since startTime with the expiry seconds.
 */
package com.torlebex.qmuser.model.entity;

import com.torlebex.qmutil.TextUtil;

import unnamed.AppContextHolder;
import unnamed.ConfigManager;

/**
 * 获取 token 对象
 */
public class NumberInfoEntity {
    private String resultCode;
    private String token;
    private String securityphone;//脱敏手机号
    private String operatorType;//运营商编号
    private String scripExpiresIn;//token 的秒数
    private long startTime;//时间戳

    /**
     * Numeric codes "1", "2" and "3" map to the three carrier names, and any other numeric value
     * gives "". A value that TextUtil.isNumer rejects is returned unchanged, so a carrier name
     * that is already stored passes straight through.
     */
    public String getOperatorType() {
        if (TextUtil.isNumer(operatorType)) {
            switch (operatorType) {
                case "1":
                    return "移动";
                case "2":
                    return "联通";
                case "3":
                    return "电信";
                default:
                    return "";
            }
        }
        return operatorType;
    }

    /**
     * Matches the raw field against both the code and the carrier name, so "2" and a string
     * containing the second carrier's name lead to the same URL.
     */
    public String getProtocolUrl() {
        if (!isOpen()) {
            return "";
        }
        if (TextUtil.isEmpty(operatorType)) {
            return "";
        } else if ("1".equals(operatorType) || operatorType.contains("移动")) {
            return ConfigManager.getInstance().getMobileProtocolUrl(AppContextHolder.getContext());
        } else if ("2".equals(operatorType) || operatorType.contains("联通")) {
            return ConfigManager.getInstance().getUnicomProtocolUrl(AppContextHolder.getContext());
        } else if ("3".equals(operatorType) || operatorType.contains("电信")) {
            return ConfigManager.getInstance().getTelecomProtocolUrl(AppContextHolder.getContext());
        }
        return "";
    }

    /**
     * Works on the output of getOperatorType, so a code such as "3" is first turned into its name
     * and then matched with contains.
     */
    public String getOperatorTitle() {
        String operatorType = getOperatorType();
        if (TextUtil.isEmpty(operatorType)) {
            return "";
        } else if (operatorType.contains("移动")) {
            return "《中国移动认证服务条款》";
        } else if (operatorType.contains("联通")) {
            return "《中国联通认证服务协议》";
        } else if (operatorType.contains("电信")) {
            return "《中国天翼账号服务条款》";
        }
        return "";
    }

    /**
     * Success means the result code equals "103000" exactly; any other value, null included, gives
     * false.
     */
    public boolean isSuccess() {
        return "103000".equals(resultCode);
    }

    /**
     * A null or unparseable expiry is caught and stays at 0 seconds. Otherwise seconds become
     * milliseconds, so "7200" gives 7,200,000.
     */
    private long getScripMillis() {
        long sec = 0;
        try {
            sec = Long.parseLong(scripExpiresIn);
        } catch (Exception e) {
        }
        return sec * 1000;
    }

    /**
     * True while fewer milliseconds than the expiry have passed since startTime. With an expiry of
     * 0 it is true only if startTime lies in the future.
     */
    public boolean isScripValid() {
        return System.currentTimeMillis() - startTime < getScripMillis();
    }

    public String getResultCode() {
        return resultCode;
    }

    public void setResultCode(String resultCode) {
        this.resultCode = resultCode;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getSecurityphone() {
        return securityphone;
    }

    public void setSecurityphone(String securityphone) {
        this.securityphone = securityphone;
    }

    public void setOperatorType(String operatorType) {
        this.operatorType = operatorType;
    }

    /**
     * Reads the switch from ConfigManager on every call and treats only the exact string "1" as
     * on.
     */
    public boolean isOpen() {
        return "1".equals(ConfigManager.getInstance().isOneKeyLoginSwitchOn(AppContextHolder.getContext()));
    }

    @Override
    public String toString() {
        return "NumberInfoEntity{" +
                "resultCode='" + resultCode + '\'' +
                ", token='" + token + '\'' +
                ", securityphone='" + securityphone + '\'' +
                ", operatorType='" + operatorType + '\'' +
                ", scripExpiresIn='" + scripExpiresIn + '\'' +
                ", startTime=" + startTime +
                '}';
    }
}
