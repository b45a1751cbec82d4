package com.dalsavel.mobad.adlog;

import com.dalsavel.mobad.entity.bean.ThirdMonitorMacroBean;

import java.util.List;

/**
 * The rules of partner code "7": its click links take the press and release points under the
 * __POS_*__ macros (VivoMacroReplaceReport's set); exposure links as the default.
 */
public class OppoReplaceStrategy extends DefaultReplaceStrategy {

    @Override
    public List<String> clickReplace(List<String> urlList, ThirdMonitorMacroBean macroBean) {
        if (macroBean == null) {
            return super.clickReplace(urlList, null);
        }
        return new VivoMacroReplaceReport(macroBean).clickReplace(nonEmpty(urlList));
    }
}
