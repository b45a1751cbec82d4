/*
 * Calls MacroReplaceUrlHelper's static replacers directly. For partner "3" a click fills both
 * __DOWN_X__ and __POS_DOWN_Y__; for partner "7" only __POS_DOWN_Y__ is filled. With a null bean
 * exposure fills only the time macro, and video-play replacement returns an empty list.
 */
package com.dalsavel.mobad.adlog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.dalsavel.mobad.entity.bean.ThirdMonitorMacroBean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * The partner's macro rules: other partners take the DSP macros, partner "7" the __POS_*__ ones;
 * without a bean only the time macros are filled; empty links are dropped.
 */
@RunWith(RobolectricTestRunner.class)
public class MacroReplaceUrlHelperTest {

    /**
     * Press point (5, 6), so a filled macro reads 5 or 6 and an unfilled one keeps its name.
     */
    private static ThirdMonitorMacroBean bean(String partner) {
        ThirdMonitorMacroBean bean = new ThirdMonitorMacroBean(partner);
        bean.setDownX(5);
        bean.setDownY(6);
        return bean;
    }

    @Test
    public void eachPartnerGetsItsOwnClickMacros() {
        // One link mixes a DSP macro and a __POS_*__ macro, and the empty second link must be
        // dropped, leaving a list of one.
        List<String> links = Arrays.asList("http://m/c?a=__DOWN_X__&b=__POS_DOWN_Y__", "");
        assertEquals(Collections.singletonList("http://m/c?a=5&b=6"), MacroReplaceUrlHelper.clickReplace(links, bean("3")));
        assertEquals(Collections.singletonList("http://m/c?a=__DOWN_X__&b=6"), MacroReplaceUrlHelper.clickReplace(links, bean("7")));
    }

    @Test
    public void withoutABeanOnlyTheTimeIsFilled() {
        List<String> out = MacroReplaceUrlHelper.exposeRePlace(Arrays.asList("http://m/e?t=__TS__&x=__DOWN_X__"), null);
        assertEquals(1, out.size());
        assertFalse(out.get(0).contains("__TS__"));
        assertTrue(out.get(0).endsWith("&x=__DOWN_X__"));
        // A null bean yields an empty list here even though a link is passed in.
        assertTrue(MacroReplaceUrlHelper.videoPlayRePlace(out, null).isEmpty());
    }
}
