/*
 * Fills macro placeholders in report URLs from a ThirdMonitorMacroBean and returns new lists,
 * leaving the inputs unchanged. Timestamps are in milliseconds, read once per URL. Click URLs get
 * the requested width and height, touch coordinates and click area; other URLs get the deep-link
 * failure reason; exposures get only the timestamp. videoPlayRePlace returns null rather than a
 * list.
 */
package com.dalsavel.mobad.adlog;

import com.dalsavel.mobad.entity.bean.ThirdMonitorMacroBean;

import java.util.ArrayList;
import java.util.List;

/**
 * @ClassName XiaoXiongMacroReplaceReport
 * @Description xiaoxiong上报宏替换处理
 */
public class XiaoXiongMacroReplaceReport implements IMacroReplaceInterface {
    private ThirdMonitorMacroBean macroBean;

    public XiaoXiongMacroReplaceReport(ThirdMonitorMacroBean macroBean) {
        this.macroBean = macroBean;
    }

    @Override
    public List<String> clickReplace(List<String> clickMonitors) {
        List<String> newUrls = new ArrayList<>();
        for (String url : clickMonitors) {
            // Width, height and click area go through string concatenation, so any value becomes
            // text and null becomes "null". The coordinate getters go to replace directly and must
            // not be null.
            url = url.replace("__REQ_W__", macroBean.getReqWidth() + "")
                    .replace("__REQ_H__", macroBean.getReqHeight() + "")
                    .replace("__DOWN_X__", macroBean.getDownX()).
                    replace("__DOWN_Y__", macroBean.getDownY()).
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
            // A single replace handles all occurrences, so a URL holding __TS__ twice gets the
            // same value in both places.
            url = url.replace("__TS__", System.currentTimeMillis() + "");
            newUrls.add(url);
        }
        return newUrls;
    }

    @Override
    public List<String> videoPlayRePlace(List<String> videoReports) {
        return null;
    }

    @Override
    public List<String> otherReplace(List<String> videoReports) {
        List<String> newUrls = new ArrayList<>();
        for (String url : videoReports) {
            // The deep-link failure reason is taken from the bean at call time, so it must be set
            // before this runs and must not be null.
            url = url.replace("__TS__", System.currentTimeMillis() + "").replace("__DP_REASON__", macroBean.getDeepLinkFailReason());
            newUrls.add(url);
        }
        return newUrls;
    }
}
