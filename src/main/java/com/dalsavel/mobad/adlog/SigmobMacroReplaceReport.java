/*
 * Fills macro placeholders in report URLs from a ThirdMonitorMacroBean, returning new lists and
 * leaving the inputs unchanged. Click URLs get the down and up touch coordinates plus a timestamp;
 * exposure and other URLs get only the timestamp; videoPlayRePlace returns null.
 */
package com.dalsavel.mobad.adlog;

import com.dalsavel.mobad.entity.bean.ThirdMonitorMacroBean;

import java.util.ArrayList;
import java.util.List;

/**
 * @ClassName SigmobMacroReplaceReport
 * @Description Sigmob宏替换处理
 */
public class SigmobMacroReplaceReport implements IMacroReplaceInterface {
    private ThirdMonitorMacroBean macroBean;

    public SigmobMacroReplaceReport(ThirdMonitorMacroBean macroBean) {
        this.macroBean = macroBean;
    }

    @Override
    public List<String> clickReplace(List<String> clickMonitors) {
        List<String> newUrls = new ArrayList<>();
        for (String url : clickMonitors) {
            // Each replace swaps every occurrence. The coordinate getters must not return null,
            // since String.replace throws NullPointerException for a null replacement.
            url = url.replace("__DOWN_X__", macroBean.getDownX()).
                    replace("__DOWN_Y__", macroBean.getDownY()).
                    replace("__UP_X__", macroBean.getUpX()).
                    replace("__UP_Y__", macroBean.getUpY()).replace("__TIMESTAMP__", System.currentTimeMillis() / 1000 + "");
            newUrls.add(url);
        }
        return newUrls;
    }

    @Override
    public List<String> exposeRePlace(List<String> impressionMonitors) {
        List<String> newUrls = new ArrayList<>();
        for (String url : impressionMonitors) {
            // Timestamps here are whole seconds: milliseconds divided by 1000 truncate, e.g. 12345
            // ms becomes 12. The clock is read per URL, so URLs in one list can differ by a
            // second.
            url = url.replace("__TIMESTAMP__", System.currentTimeMillis() / 1000 + "");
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
            url = url.replace("__TIMESTAMP__", System.currentTimeMillis() / 1000 + "");
            newUrls.add(url);
        }
        return newUrls;
    }
}
