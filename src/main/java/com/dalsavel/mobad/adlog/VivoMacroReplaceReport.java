/*
 * Fills macro placeholders in report URLs from a ThirdMonitorMacroBean and returns new lists,
 * leaving the inputs unchanged. Timestamps are in milliseconds and the clock is read again for
 * each URL. Clicks get touch coordinates and click area, video reports get the play duration,
 * other reports get the deep-link failure reason, and exposures get only the timestamp.
 */
package com.dalsavel.mobad.adlog;

import com.dalsavel.mobad.entity.bean.ThirdMonitorMacroBean;

import java.util.ArrayList;
import java.util.List;

/**
 * @ClassName VivoMacroReplaceReport
 * @Description vivo上报宏替换处理
 */
public class VivoMacroReplaceReport implements IMacroReplaceInterface {
    private ThirdMonitorMacroBean macroBean;

    public VivoMacroReplaceReport(ThirdMonitorMacroBean macroBean) {
        this.macroBean = macroBean;
    }

    @Override
    public List<String> clickReplace(List<String> clickMonitors) {
        List<String> newUrls = new ArrayList<>();
        for (String url : clickMonitors) {
            // Down coordinates use the __POS_DOWN_ placeholders while up coordinates use __UP_.
            // getClickArea is made text by concatenation, so a null becomes "null" instead of
            // failing.
            url = url.replace("__POS_DOWN_X__", macroBean.getDownX()).
                    replace("__POS_DOWN_Y__", macroBean.getDownY()).
                    replace("__UP_X__", macroBean.getUpX()).
                    replace("__UP_Y__", macroBean.getUpY()).
                    replace("__TS__", System.currentTimeMillis() + "")
                    .replace("__CLICKAREA__", macroBean.getClickArea() + "");
            newUrls.add(url);
        }
        return newUrls;
    }

    @Override
    public List<String> exposeRePlace(List<String> impressionMonitors) {
        List<String> newUrls = new ArrayList<>();
        for (String url : impressionMonitors) {
            url = url.replace("__TS__", System.currentTimeMillis() + "");
            newUrls.add(url);
        }
        return newUrls;
    }

    @Override
    public List<String> videoPlayRePlace(List<String> videoReports) {
        List<String> newUrls = new ArrayList<>();
        for (String url : videoReports) {
            // getPlayDuration goes straight to replace, so it must not be null, or String.replace
            // throws NullPointerException.
            url = url.replace("__TS__", System.currentTimeMillis() + "").replace("__DURATION__", macroBean.getPlayDuration());
            newUrls.add(url);
        }
        return newUrls;
    }

    @Override
    public List<String> otherReplace(List<String> videoReports) {
        List<String> newUrls = new ArrayList<>();
        for (String url : videoReports) {
            // getDeepLinkFailReason is inserted as it is and must not be null.
            url = url.replace("__TS__", System.currentTimeMillis() + "").replace("__DP_REASON__", macroBean.getDeepLinkFailReason());
            newUrls.add(url);
        }
        return newUrls;
    }
}
