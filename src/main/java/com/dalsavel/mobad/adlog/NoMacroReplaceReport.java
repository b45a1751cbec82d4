/*
 * Default IMacroReplaceInterface implementation that leaves report URLs untouched. Click, exposure
 * and other lists come back as the very same list objects, but videoPlayRePlace returns null, so
 * callers must handle null there.
 */
package com.dalsavel.mobad.adlog;

import com.dalsavel.mobad.entity.bean.ThirdMonitorMacroBean;

import java.util.List;

/**
 * @ClassName NoMacroReplaceReport
 * @Description 上报宏替换默认处理
 */
public class NoMacroReplaceReport implements IMacroReplaceInterface {
    private ThirdMonitorMacroBean macroBean;

    public NoMacroReplaceReport(ThirdMonitorMacroBean macroBean) {
        this.macroBean = macroBean;
    }

    @Override
    public List<String> clickReplace(List<String> clickMonitors) {
        return clickMonitors;
    }

    @Override
    public List<String> exposeRePlace(List<String> impressionMonitors) {
        return impressionMonitors;
    }

    @Override
    public List<String> videoPlayRePlace(List<String> videoReports) {
        return null;
    }

    @Override
    public List<String> otherReplace(List<String> videoReports) {
        return videoReports;
    }
}
