/*
 * Frequency control for the reader's bottom ad, driven by the price of each shown ad. setEcpm
 * matches the price to the first tier whose ecpm exceeds it, counts consecutive shows in the same
 * tier and stores that tier's interval. shouldPauseAD returns true once the count reaches the
 * tier's continuous_ct, then reports and clears the counters; getIntervalTime gives the refresh
 * delay in milliseconds. Counters also reset after a gap of more than an hour or when no tier
 * matches.
 */
package com.torlebex.qmad.model.entity;

import com.torlebex.qmsdk.tools.LogCat;
import com.torlebex.qmservice.ad.entity.PolicyInfoResponse;

import java.util.HashMap;
import java.util.List;

import unnamed.AdConfigManager;
import unnamed.AdStatistics;
import unnamed.AppContext;
import unnamed.ServiceManager;

public class AdBottomStrategy {
    /**
     * Read once when the object is built; setEcpm takes the first item whose ecpm exceeds the
     * price, so list order decides which tier matches.
     */
    private List<PolicyInfoResponse.DynamicAdFrequency> dynamic_ad_frequency = AdConfigManager.getInstance().getDynamicAdFrequency();
    public int adShowNum;
    public float adEcpm;
    public int refreshTime;
    /**
     * Starts at 0, so the first setEcpm always sees a gap over an hour and clears the counters.
     */
    private long adShowTime;

    /**
     * 清零价格与展示次数
     */
    public void destroy() {
        if (AppContext.isDebug()) {
            LogCat.d("comparead pageadmanager", "清零 ");
        }
        // refreshTime and adShowTime are left unchanged.
        adEcpm = 0;
        adShowNum = 0;
    }

    /**
     * @return 广告展示完成，间隔时间
     */
    public int getIntervalTime() {
        // Values under 3, including the initial 0, become 30 and are stored back: 0 gives 30000
        // ms, 5 gives 5000 ms.
        if (refreshTime < 3) {
            refreshTime = 30;
        }
        if (AppContext.isDebug()) {
            LogCat.d("comparead pageadmanager", " 刷新时间：" + refreshTime);
        }
        return refreshTime * 1000;  //默认也因该是30秒
    }

    /**
     * @return 是否隐藏底部广告
     */
    public boolean isHideBottomAD() {
        // Hides only when the stored value is exactly "0"; a missing key defaults to "1", which
        // keeps the ad.
        String ecpm = ServiceManager.getDefaultStore().getString("KEY_READER_BOTTOM_FORCE_HIDE_BY_ECPM", "1");
        boolean result = "0".equals(ecpm);
        if (result) {
            if (AppContext.isDebug()) {
                LogCat.d("comparead pageadmanager", "要隐藏 ");
            }
            return true;
        } else {
            if (AppContext.isDebug()) {
                LogCat.d("comparead pageadmanager", "不隐藏底部广告 ");
            }
            return false;
        }
    }

    /**
     * 记录广告展示时间，并按价格匹配频控策略
     */
    public void setEcpm(String ecpm) {
        if (AppContext.isDebug()) {
            LogCat.d("comparead pageadmanager", "pageindexad  当前展示广告的价格 " + ecpm);
            LogCat.d("comparead pageadmanager", "pageindexad  缓存的价格区间 " + adEcpm);
        }
        // 60 * 1000 * 60 is 3,600,000 ms, one hour.
        if ((System.currentTimeMillis() - adShowTime) > (60 * 1000 * 60)) {
            //距离上次展示广告，已经 超过1个小时，也清零
            if (AppContext.isDebug()) {
                LogCat.d("comparead pageadmanager", "展示广告间隔超过1小时，清零 ");
            }
            destroy();
        }
        // Updated even when the price later fails to parse.
        adShowTime = System.currentTimeMillis();

        boolean isInSide = false;
        try {
            // 开始匹配 Ecpm
            float tempEcpm = Float.parseFloat(ecpm);
            // Example with tiers 10 then 20 and price 15: 15 is not below 10 but is below 20, so
            // adEcpm becomes 20 and the count 1; a next price of 18 matches 20 again and the count
            // becomes 2.
            for (PolicyInfoResponse.DynamicAdFrequency item : dynamic_ad_frequency) {
                if (tempEcpm < item.getEcpm()) {
                    isInSide = true;

                    if (adEcpm == item.getEcpm()) {
                        if (AppContext.isDebug()) {
                            LogCat.d("comparead pageadmanager", "匹配上价格一样， ");
                        }
                        // 匹配上价格一样
                        adShowNum++;
                    } else {//价格不一样
                        if (AppContext.isDebug()) {
                            LogCat.d("comparead pageadmanager", "匹配上价格不同， " + adShowNum);
                        }
                        adEcpm = item.getEcpm();
                        adShowNum = 1;
                    }
                    refreshTime = item.getInterval_time();
                    if (AppContext.isDebug()) {
                        LogCat.d("comparead pageadmanager", "匹配上策略 c次数 " + adShowNum);
                    }
                    break;
                }
            }

        } catch (Exception e) {
        }

        // Also reached when the price cannot be parsed or is at or above every tier's ecpm, so the
        // count restarts.
        if (!isInSide) {//不在答案之内，就要重新来
            if (AppContext.isDebug()) {
                LogCat.d("comparead pageadmanager", "没匹配上策略，清零 ");
            }
            destroy();
        }
    }

    /**
     * @return 当前广告是否需要暂停
     */
    public boolean shouldPauseAD() {
        // Exact float equality works because adEcpm is copied from item.getEcpm(); after destroy,
        // adEcpm is 0 and matches only a tier with ecpm 0.
        for (PolicyInfoResponse.DynamicAdFrequency item : dynamic_ad_frequency) {
            // Ecpm相同
            if (adEcpm == item.getEcpm()) {
                if (AppContext.isDebug()) {
                    LogCat.d("comparead pageadmanager", "价格相同 ");
                }
                // 展示次数达到上限
                if (adShowNum >= item.getContinuous_ct()) {
                    //接口统计
                    if (AppContext.isDebug()) {
                        LogCat.d("comparead pageadmanager", "次数也相同 刷新时间：" + refreshTime);
                    }
                    HashMap map = new HashMap();
                    // The ecpm is truncated to an int for the report, so 12.7 is sent as "12".
                    map.put("ecpm", ((int) item.getEcpm()) + "");
                    map.put("tagid", item.getContinuous_ct() + "");
                    map.put("duration", item.getInterval_time() + "");
                    AdStatistics.reportEventWithParams("reader_bottom_freqcontrol_show", map);
                    // Clearing here means the next setEcpm in the same tier starts the count again
                    // at 1.
                    destroy();
                    return true;//展示需要广告暂停
                } else {
                    if (AppContext.isDebug()) {
                        LogCat.d("comparead pageadmanager", "次数不相 ");
                    }
                }
            }
        }
        return false;
    }
}
