package com.dalsavel.mobad.adlog;

import com.dalsavel.mobad.entity.bean.ThirdMonitorMacroBean;

import java.util.List;

/**
 * How one ad network's click and exposure monitor links get their macros filled
 * (MacroReplaceUrlHelper picks one by partner code).
 */
public interface MacroReplaceStrategy {

    List<String> clickReplace(List<String> urlList, ThirdMonitorMacroBean macroBean);

    List<String> exposeReplace(List<String> urlList, ThirdMonitorMacroBean macroBean);
}
