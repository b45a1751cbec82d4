/*
 * Both replace methods filter the links through nonEmpty first, so a null list gives an empty
 * result and no later step sees a null or empty link; the bean then chooses between
 * DspMacroReplaceUrlHelper and timeReplace.
 */
package com.dalsavel.mobad.adlog;

import android.text.TextUtils;

import com.dalsavel.mobad.entity.bean.ThirdMonitorMacroBean;

import java.util.ArrayList;
import java.util.List;

/**
 * The macro rules of the DSP links (DspMacroReplaceUrlHelper). Empty links are dropped; without a
 * bean only the time macros are filled.
 */
public class DefaultReplaceStrategy implements MacroReplaceStrategy {

    @Override
    public List<String> clickReplace(List<String> urlList, ThirdMonitorMacroBean macroBean) {
        List<String> urls = nonEmpty(urlList);
        if (macroBean == null) {
            return timeReplace(urls);
        }
        return new DspMacroReplaceUrlHelper(macroBean).clickReplace(urls);
    }

    @Override
    public List<String> exposeReplace(List<String> urlList, ThirdMonitorMacroBean macroBean) {
        List<String> urls = nonEmpty(urlList);
        if (macroBean == null) {
            return timeReplace(urls);
        }
        return new DspMacroReplaceUrlHelper(macroBean).exposeRePlace(urls);
    }

    /**
     * Returns a new list, even for null input.
     */
    public static List<String> nonEmpty(List<String> urlList) {
        List<String> urls = new ArrayList<>();
        if (urlList != null) {
            for (String url : urlList) {
                if (!TextUtils.isEmpty(url)) {
                    urls.add(url);
                }
            }
        }
        return urls;
    }

    /**
     * Expects a non-null list without null links, as nonEmpty gives.
     */
    public static List<String> timeReplace(List<String> urls) {
        List<String> result = new ArrayList<>();
        for (String url : urls) {
            // __TS__ takes milliseconds and __TIMESTAMP__ whole seconds, each from its own clock
            // read: at 12345 ms they become 12345 and 12.
            result.add(url.replace("__TS__", System.currentTimeMillis() + "")
                    .replace("__TIMESTAMP__", System.currentTimeMillis() / 1000 + ""));
        }
        return result;
    }
}
