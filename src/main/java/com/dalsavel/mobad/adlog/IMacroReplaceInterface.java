/*
 * Contract for filling tracking-URL macros by event kind; each method maps a list of URL templates
 * to replaced URLs.
 */
package com.dalsavel.mobad.adlog;

import java.util.List;

/**
 * 第三方宏替换接口
 */

public interface IMacroReplaceInterface {

    /**
     * 点击宏替换
     */
    List<String> clickReplace(List<String> trackings);

    /**
     * 曝光宏替换
     */
    List<String> exposeRePlace(List<String> trackings);

    /**
     * 其他宏替换
     */
    List<String> otherReplace(List<String> trackings);

    /**
     * Replaces macros in video-play tracking URLs.
     */
    List<String> videoPlayRePlace(List<String> trackings);


}
