/*
 * Builds the two-switch panel in code and keeps it in step with the switch values stored by the
 * reader's font manager, where "1" means on. show() and hide() add the panel to the menu and
 * remove it, and setDark() swaps the background and the off-text colour. A click goes through the
 * guide helper's reader to ParaCommentManager. It then reads the stored values back and has the
 * helper redraw the menu icon, so the panel shows what was stored rather than what was tapped.
 */
package com.torlebex.qmreader.reader.ui;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.torlebex.qmreader.R;
import com.torlebex.qmreader.reader.manager.ParaCommentManager;
import com.torlebex.qmutil.devices.KMScreenUtil;

import unnamed.ParaCommentGuideHelper;
import unnamed.ReaderEngine;

/**
 * The paragraph comment switch panel of the reader menu: one switch for the comment bubbles and
 * one for the god comments. Each click flips the stored switch through the reader's
 * ParaCommentManager and redraws the menu's switch icon.
 */
public class ParaSwitchView extends LinearLayout implements View.OnClickListener {
    /**
     * Set through setParaCommentGuideContainer; until it and its reader exist, clicks on the
     * switches do nothing.
     */
    public ParaCommentGuideHelper guideHelper;
    public TextView bubbleSwitch;
    public TextView godSwitch;
    /**
     * Chooses the off colour in updateState.
     */
    public boolean dark;

    public ParaSwitchView(Context context) {
        super(context);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER);
        int padding = KMScreenUtil.dpToPx(context, 12);
        setPadding(padding, padding, padding, padding);
        // Creation order is layout order: the bubble switch is on the left, the god switch on the
        // right.
        bubbleSwitch = createSwitch(context, R.string.reader_para_switch_bubble);
        godSwitch = createSwitch(context, R.string.reader_para_switch_god);
        // The panel is clickable but has no listener of its own, so taps on its padding are
        // consumed here and do not reach the views beneath.
        setClickable(true);
        // This also reads the switch states, so ReaderEngine's font manager must be reachable when
        // the view is built.
        setDark(false);
    }

    public final TextView createSwitch(Context context, int textRes) {
        TextView textView = new TextView(context);
        textView.setText(textRes);
        textView.setGravity(Gravity.CENTER);
        textView.setTextSize(14);
        textView.setOnClickListener(this);
        // Width 0 with weight 1 splits the row into two equal halves, each 36 dp high.
        addView(textView, new LayoutParams(0, KMScreenUtil.dpToPx(context, 36), 1));
        return textView;
    }

    public void setParaCommentGuideContainer(ParaCommentGuideHelper guideHelper) {
        this.guideHelper = guideHelper;
    }

    /**
     * Adds the panel to the menu's middle container (to the root when the menu has none) and shows
     * the switches' current states.
     */
    public void show(RelativeLayout root) {
        if (root == null) {
            return;
        }
        // The stored values are read again on every show, before the panel is added.
        updateStates();
        View container = root.findViewById(R.id.menu_mid);
        // The middle container is used only if it is a FrameLayout, where the panel is pinned to
        // its top; any other view, or none, sends the panel to the root instead.
        if (container instanceof FrameLayout) {
            ((FrameLayout) container).addView(this, new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP));
        } else {
            root.addView(this, new RelativeLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }
    }

    public void hide() {
        // Does nothing when the panel has no parent.
        if (getParent() != null) {
            ((ViewGroup) getParent()).removeView(this);
        }
    }

    public void setDark(boolean isDark) {
        dark = isDark;
        setBackgroundColor(isDark ? Color.parseColor("#FF262626") : Color.WHITE);
        updateStates();
    }

    /**
     * A switch that is on ("1") shows selected, in the app's primary colour.
     */
    public final void updateStates() {
        updateState(bubbleSwitch, "1".equals(ReaderEngine.getInstance().getFontManager().getParaCommentSwitch()));
        updateState(godSwitch, "1".equals(ReaderEngine.getInstance().getFontManager().getGodCommentSwitch()));
    }

    public final void updateState(TextView view, boolean on) {
        view.setSelected(on);
        int offColor = dark ? Color.parseColor("#FF8C8C8C") : Color.parseColor("#FF666666");
        view.setTextColor(on ? getResources().getColor(R.color.km_ui_app_color_primary) : offColor);
    }

    @Override
    public void onClick(View v) {
        if (guideHelper == null || guideHelper.reader == null) {
            return;
        }
        ParaCommentManager manager = guideHelper.reader.getParaCommentManager();
        if (manager == null) {
            return;
        }
        if (v == bubbleSwitch) {
            manager.toggleParaComment();
        } else if (v == godSwitch) {
            manager.toggleCleverComment();
        }
        // The states are refreshed from storage, not flipped locally. The menu icon is then
        // redrawn with the helper's own root view and open flag.
        updateStates();
        guideHelper.updateParaSwitchState(guideHelper.rootView, guideHelper.paraCommentOpen);
    }
}
