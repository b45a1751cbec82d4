/*
 * Top bar for the audiobook player screen: it inflates a layout with a back button, a centred
 * title, a "more" entry with icon and text, and a status-bar spacer, then offers setters for their
 * text, visibility and styling. Clicks on the back button and the more entry both reach onClick,
 * which routes them by view id to the registered OnTitleBarClickListener. On each window attach it
 * restyles the status bar through StatusBarUtil and re-reads AudioPlayerManager's young-mode flag
 * to show or hide the more entry. Views are looked up only in onInit, so the setters depend on it
 * having run.
 */
package com.torlebex.qmreader.album.widget;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.DrawableRes;
import androidx.annotation.Nullable;

import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.torlebex.qmreader.R;
import com.torlebex.qmres.titlebar.KMBaseTitleBar;

import unnamed.AudioPlayerManager;
import unnamed.StatusBarUtil;

/**
 * 有声书播放页顶部bar
 *
 */
@NBSInstrumented
public class KMBookVoiceTitleBar extends KMBaseTitleBar implements View.OnClickListener {

    /**
     * Receiver for the two clickable areas; the host registers one through setOnBtnClickListener
     * and gets the clicked view back in each call.
     */
    public interface OnTitleBarClickListener {

        void onBackClick(View view);

        void onMoreClick(View view);

    }

    public ImageButton backButton;

    public TextView centerNameView;

    public LinearLayout rootLayout;

    public LinearLayout moreLayout;

    public ImageView moreIconView;

    public TextView moreTextView;

    public View statusBarView;

    /**
     * Null until setOnBtnClickListener is called; while null, back and more clicks have no effect.
     */
    public OnTitleBarClickListener btnClickListener;

    public KMBookVoiceTitleBar(Context context) {
        super(context);
    }

    public KMBookVoiceTitleBar(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public KMBookVoiceTitleBar(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // With the flag false, onSupportTextTypeFaceChange renders the title in bold.
        setSupportTextTypeFace(false);
    }

    @Override
    public void onInit(Context context) {
        // Inflates straight into this view, so the found views are children of the bar; every view
        // field stays null until this runs.
        View view = LayoutInflater.from(context).inflate(R.layout.player_km_ui_title_bar_sub_view, this);
        rootLayout = (LinearLayout) view.findViewById(R.id.tb_root_layout);
        statusBarView = view.findViewById(R.id.tb_status_bar);
        centerNameView = (TextView) view.findViewById(R.id.tb_center_name);
        moreLayout = (LinearLayout) view.findViewById(R.id.tb_more);
        // The more entry and the back button share this object as click listener; onClick tells
        // them apart by id.
        moreLayout.setOnClickListener(this);
        moreIconView = view.findViewById(R.id.iv_more);
        moreTextView = view.findViewById(R.id.tv_more);
        backButton = (ImageButton) view.findViewById(R.id.tb_navi_back);
        backButton.setOnClickListener(this);
        // Must come after moreLayout is assigned, since updateMoreVisibility dereferences it.
        updateMoreVisibility();
    }

    /**
     * Hides the more entry while AudioPlayerManager.getInstance().isYoungModeOn() is true and shows
     * it otherwise; needs onInit to have run, or moreLayout is null.
     */
    public void updateMoreVisibility() {
        if (AudioPlayerManager.getInstance().isYoungModeOn()) {
            moreLayout.setVisibility(GONE);
        } else {
            moreLayout.setVisibility(VISIBLE);
        }
    }

    public void attachedToWindow() {
        // The cast requires the bar to be created with an Activity context; any other context
        // throws ClassCastException here.
        Activity context = (Activity) getContext();
        StatusBarUtil.f(context,
                statusBarView,
                context.getResources().getColor(android.R.color.white),
                context.getResources().getColor(R.color.transparent));
        StatusBarUtil.j(context, true);
        // Re-reading the young-mode flag on every attach lets the more entry follow a mode change
        // made while the bar was off screen.
        updateMoreVisibility();
    }

    public LinearLayout getMainLayout() {
        return rootLayout;
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        attachedToWindow();
    }

    @Override
    public void onSupportTextTypeFaceChange() {
        // Acts only when support is off, forcing the default bold typeface; when on, the title
        // typeface is left as it is.
        if (!mSupportTextTypeFace) {
            centerNameView.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
        }
    }

    @Override
    public void setTitleBarName(String name) {
        centerNameView.setText(name);
    }

    public void setTitleBarNameVisible(int view) {
        centerNameView.setVisibility(view);
    }

    @Override
    public void setIsRemind(boolean remind) {
    }

    public void setLeftResource(@DrawableRes int drawableId) {
        backButton.setBackgroundResource(drawableId);
    }

    public void setTitleBarFullSrceen(Activity activity) {
        StatusBarUtil.e(activity, statusBarView, activity.getResources().getColor(android.R.color.white));
    }

    public void setRootBackgroundResource(int color) {
        rootLayout.setBackgroundResource(color);
    }

    /*--------------实现标题栏的回调------------*/
    public void setOnBtnClickListener(OnTitleBarClickListener listener) {
        this.btnClickListener = listener;
    }

    public void onBackClick(View view) {
        if (btnClickListener != null) {
            btnClickListener.onBackClick(view);
        }
    }

    public void onMoreClick(View view) {
        if (btnClickListener != null) {
            btnClickListener.onMoreClick(view);
        }
    }

    public void setMoreStyle(@DrawableRes int id, String color) {
        moreIconView.setBackgroundResource(id);
        // Color.parseColor accepts forms such as "#RRGGBB" or "#AARRGGBB" and throws
        // IllegalArgumentException on an unparseable string, after the icon has already changed.
        moreTextView.setTextColor(Color.parseColor(color));
    }


    @Override
    public void onClick(View v) {
        // The instrumentation enter and exit calls bracket the dispatch, so the click is recorded
        // whichever branch runs; other ids get no callback.
        NBSActionInstrumentation.onClickEventEnter(v, this);
        int id = v.getId();
        if (id == R.id.tb_navi_back) {
            onBackClick(v);
        } else if (id == R.id.tb_more) {
            onMoreClick(v);
        }
        NBSActionInstrumentation.onClickEventExit();
    }

    public LinearLayout getMoreLayoutView() {
        return moreLayout;
    }
}
