/*
 * Fills macro placeholders in third-party tracking URLs with values from the ThirdMonitorMacroBean
 * given at construction. Each method takes a list of URL templates and returns a new list of the
 * same length and order, leaving the input list as it was. The click, expose, other and video-play
 * methods each replace their own set of tokens, and any token a method does not handle stays in
 * the URL as literal text.
 */
package com.dalsavel.mobad.adlog;

import com.dalsavel.mobad.entity.bean.ThirdMonitorMacroBean;

import java.util.ArrayList;
import java.util.List;

/**
 * dsp替换宏
 */
public class DspMacroReplaceUrlHelper{
    /**
     * Read through its getters on every call rather than copied, so each method uses the bean's
     * current values; a null bean fails on first use.
     */
    private ThirdMonitorMacroBean macroBean;
    public DspMacroReplaceUrlHelper(ThirdMonitorMacroBean macroBean){
        this.macroBean = macroBean;
    }
    /**
     * trackings must not be null, and each getter value used directly as a replacement must be
     * non-null, because String.replace throws on a null argument.
     */
    public List<String> clickReplace(List<String> trackings) {
        List<String> list = new ArrayList<>();
        for (String url : trackings) {
            String clickType = "";
            // Maps the click area code to a word: 1 gives "icon", 2 gives "install", and any other
            // value leaves __CLICKTYPE__ replaced by an empty string.
            if(macroBean.getClickArea() == 1){
                clickType = "icon";
            }else if(macroBean.getClickArea() == 2){
                clickType = "install";
            }
            // __TS__ gets milliseconds and __TIMESTAMP__ seconds, each from its own clock read,
            // e.g. 1700000000123 and 1700000000. Pairs and boxes are joined with underscores: a
            // down point of 120, 340 gives __DOWN_XY__ = 120_340, and a container with left 0, top
            // 100, right 720, bottom 500 gives __IMP_AREA_X1Y1X2Y2__ = 0_100_720_500.
            // __CLICKAREA__ gets the raw number.
            url = url.replace("__REQ_W__", macroBean.getReqWidth() + "")
                    .replace("__REQ_H__", macroBean.getReqHeight() + "")
                    .replace("__DOWN_X__", macroBean.getDownX())
                    .replace("__DOWN_Y__", macroBean.getDownY())
                    .replace("__UP_X__", macroBean.getUpX())
                    .replace("__UP_Y__", macroBean.getUpY())
                    .replace("__DOWN_XY__", macroBean.getDownX() + "_" + macroBean.getDownY())
                    .replace("__TS__", System.currentTimeMillis() +"")
                    .replace("__CLICKTYPE__",clickType)
                    .replace("__TIMESTAMP__",System.currentTimeMillis() / 1000 + "")
                    .replace("__CLICKAREA__",macroBean.getClickArea() + "")
                    .replace("__POS_DOWN_X__", macroBean.getDownX())
                    .replace("__POS_DOWN_Y__", macroBean.getDownY())
                    .replace("__POS_UP_X__", macroBean.getUpX())
                    .replace("__POS_UP_Y__", macroBean.getUpY())
                    .replace("__POS_UP_XY__", macroBean.getUpX() + "_" + macroBean.getUpY())
                    .replace("__IMP_AREA_X1Y1X2Y2__", macroBean.getContainerLeftX() + "_" + macroBean.getContainerTopY() + "_" + macroBean.getContainerRightX() + "_" + macroBean.getContainerBottomY())
                    .replace("__CD__", macroBean.getExposureTime())
                    .replace("__BUTTON_AREA_X1Y1X2Y2__", macroBean.getButtonLeftX() + "_" + macroBean.getButtonTopY() + "_" + macroBean.getButtonRightX() + "_" + macroBean.getButtonBottomY());

            list.add(url);
        }
        return list;
    }

    /**
     * Exposure URLs get only the container and button boxes and the two timestamps; click
     * coordinates and click type are left untouched.
     */
    public List<String> exposeRePlace(List<String> trackings) {
        List<String> list = new ArrayList<>();
        for (String url : trackings) {
            url = url.replace("__IMP_AREA_X1Y1X2Y2__", macroBean.getContainerLeftX() + "_" + macroBean.getContainerTopY() + "_" + macroBean.getContainerRightX() + "_" + macroBean.getContainerBottomY())
                    .replace("__BUTTON_AREA_X1Y1X2Y2__", macroBean.getButtonLeftX() + "_" + macroBean.getButtonTopY() + "_" + macroBean.getButtonRightX() + "_" + macroBean.getButtonBottomY())
                    .replace("__TS__", System.currentTimeMillis() +"")
                    .replace("__TIMESTAMP__",System.currentTimeMillis() / 1000 + "");

            list.add(url);
        }
        return list;
    }

    /**
     * Besides the two timestamps, fills __DP_REASON__ with the deeplink fail reason from the bean.
     */
    public List<String> otherReplace(List<String> trackings) {
        List<String> list = new ArrayList<>();
        for (String url : trackings) {
            url = url.replace("__TS__", System.currentTimeMillis() +"")
                    .replace("__DP_REASON__", macroBean.getDeepLinkFailReason())
                    .replace("__TIMESTAMP__",System.currentTimeMillis() / 1000 + "");

            list.add(url);
        }
        return list;
    }

    /**
     * Fills __DURATION__ with the bean's play duration and the two timestamps.
     */
    public List<String> videoPlayRePlace(List<String> trackings) {
        List<String> list = new ArrayList<>();
        for (String url : trackings) {
            url = url.replace("__TS__", System.currentTimeMillis() + "")
                    .replace("__DURATION__", macroBean.getPlayDuration())
                    .replace("__TIMESTAMP__", System.currentTimeMillis() / 1000 + "");
            list.add(url);
        }
        return list;
    }

    /**
     * Returns the bean given at construction, not a copy.
     */
    public ThirdMonitorMacroBean getMacroBean() {
        return macroBean;
    }
}
