/*
 * Implements IMacroReplaceInterface for one tracker, filling fewer macros than
 * DspMacroReplaceUrlHelper from a ThirdMonitorMacroBean set at construction. Click URLs get press
 * coordinates, container and button boxes and __TS__; expose URLs get the boxes and __TS__; other
 * URLs get only __TS__. Each list method returns a new list in input order, and a null trackings
 * list throws.
 */
package com.dalsavel.mobad.adlog;

import com.dalsavel.mobad.entity.bean.ThirdMonitorMacroBean;

import java.util.ArrayList;
import java.util.List;

public class IQiYiMacroReplaceReport implements IMacroReplaceInterface {

    /**
     * Read through its getters at each call, so later changes to the bean show up in later URLs.
     */
    private ThirdMonitorMacroBean macroBean;
    public IQiYiMacroReplaceReport(ThirdMonitorMacroBean macroBean){
        this.macroBean = macroBean;
    }
    @Override
    public List<String> clickReplace(List<String> trackings) {
        List<String> list = new ArrayList<>();
        for (String url : trackings) {

            // __DOWN_XY__ joins x and y with an underscore, e.g. 120_340, and __TS__ is the
            // millisecond clock, e.g. 1700000000123. No __TIMESTAMP__, __UP_*__ or __CLICKTYPE__
            // tokens are filled here, so those stay as text.
            url = url.replace("__DOWN_X__", macroBean.getDownX())
                    .replace("__DOWN_Y__", macroBean.getDownY())
                    .replace("__DOWN_XY__", macroBean.getDownX() + "_" + macroBean.getDownY())
                    .replace("__IMP_AREA_X1Y1X2Y2__", macroBean.getContainerLeftX() + "_" + macroBean.getContainerTopY() + "_" + macroBean.getContainerRightX() + "_" + macroBean.getContainerBottomY())
                    .replace("__BUTTON_AREA_X1Y1X2Y2__", macroBean.getButtonLeftX() + "_" + macroBean.getButtonTopY() + "_" + macroBean.getButtonRightX() + "_" + macroBean.getButtonBottomY())
                    .replace("__TS__", System.currentTimeMillis() +"");

            list.add(url);
        }
        return list;
    }

    @Override
    public List<String> exposeRePlace(List<String> trackings) {
        List<String> list = new ArrayList<>();
        for (String url : trackings) {
            // Boxes are joined as left_top_right_bottom, e.g. 0_100_720_500.
            url = url.replace("__IMP_AREA_X1Y1X2Y2__", macroBean.getContainerLeftX() + "_" + macroBean.getContainerTopY() + "_" + macroBean.getContainerRightX() + "_" + macroBean.getContainerBottomY())
                    .replace("__BUTTON_AREA_X1Y1X2Y2__", macroBean.getButtonLeftX() + "_" + macroBean.getButtonTopY() + "_" + macroBean.getButtonRightX() + "_" + macroBean.getButtonBottomY())
                    .replace("__TS__", System.currentTimeMillis() +"");

            list.add(url);
        }
        return list;
    }

    @Override
    public List<String> otherReplace(List<String> trackings) {
        List<String> list = new ArrayList<>();
        for (String url : trackings) {
            // Only the millisecond timestamp is filled; every other macro stays as written.
            url = url.replace("__TS__", System.currentTimeMillis() +"");

            list.add(url);
        }
        return list;
    }

    @Override
    public List<String> videoPlayRePlace(List<String> trackings) {
        // Returns null, not a list, for any input, so callers must check for null before
        // iterating.
        return null;
    }
}
