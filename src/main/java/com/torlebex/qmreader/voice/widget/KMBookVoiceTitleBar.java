/*
 * Title bar for the listening screen with a back button, a centered title and a "more" entry that
 * is hidden in young mode. onInit inflates the layout and binds the views, and the setters here
 * write to those bound views, so onInit must have run first. Taps on the back button and the more
 * area reach the registered OnBarButtonClickListener through onClick. When the bar is attached to
 * a window, it colors the status-bar placeholder and rechecks whether the more entry should be
 * shown.
 */
package com.torlebex.qmreader.voice.widget;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.util.AttributeSet;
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
import com.torlebex.qmreader.bridge.BridgeManager;
import com.torlebex.qmres.titlebar.KMBaseTitleBar;

import unnamed.StatusBarUtil;

/**
 * 听书标题栏 可显示更多按钮
 */
@NBSInstrumented
public class KMBookVoiceTitleBar extends KMBaseTitleBar implements View.OnClickListener {
    public LinearLayout rootLayout;
    public View statusBarView;
    public TextView centerNameView;
    public ImageView moreIconView;
    public TextView moreTextView;
    public LinearLayout moreLayout;
    public ImageButton backButton;
    public OnBarButtonClickListener btnClickListener;

    public KMBookVoiceTitleBar(Context context) {
        super(context);
    }

    public KMBookVoiceTitleBar(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public KMBookVoiceTitleBar(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Only this constructor turns off custom typeface support; the other two constructors do
        // not call it.
        setSupportTextTypeFace(false);
    }

    public LinearLayout getMainLayout() {
        return this.rootLayout;
    }

    public LinearLayout getMoreLayoutView() {
        return this.moreLayout;
    }

    @Override
    public void setIsRemind(boolean bool) {

    }

    /**
     * Casts the context to Activity, so the bar must be created with an Activity context or this
     * throws ClassCastException on attach. Rechecking the more entry here picks up a young-mode
     * change made while the bar was detached.
     */
    public void attachedToWindow() {
        Activity activity = (Activity) this.getContext();
        StatusBarUtil.setPlaceholderColorByApi(activity, this.statusBarView, activity.getResources().getColor(android.R.color.white), activity.getResources().getColor(R.color.transparent));
        StatusBarUtil.setLightStatusBar(activity, true);
        updateMoreVisibility();
    }

    public void notifyBackClick(View view) {
        if (this.btnClickListener != null) {
            this.btnClickListener.onBackClick(view);
        }

    }

    public void notifyMoreClick(View view) {
        if (this.btnClickListener != null) {
            this.btnClickListener.onMoreClick(view);
        }

    }

    public void setRootBackgroundResource(int resId) {
        this.rootLayout.setBackgroundResource(resId);
    }

    public void setOnBtnClickListener(OnBarButtonClickListener listener) {
        this.btnClickListener = listener;
    }

    public void setLeftResource(@DrawableRes int resource) {
        this.backButton.setBackgroundResource(resource);
    }

    /**
     * Color.parseColor throws IllegalArgumentException for a string it cannot parse, such as one
     * without the leading #.
     */
    public void setMoreStyle(@DrawableRes int resource, String color) {
        this.moreIconView.setBackgroundResource(resource);
        this.moreTextView.setTextColor(Color.parseColor(color));

    }

    @Override
    public void setTitleBarName(String name) {
        this.centerNameView.setText(name);
    }

    public void setTitleBarNameVisible(int visibility) {
        this.centerNameView.setVisibility(visibility);
    }

    public void setTitleBarFullSrceen(Activity activity) {
        StatusBarUtil.setPlaceholderColor(activity, this.statusBarView, activity.getResources().getColor(android.R.color.white));
    }

    /**
     * 根据青少年模式更新更多按钮的显示状态
     */
    public void updateMoreVisibility() {
        boolean isYoung = BridgeManager.getAppUserBridge().isYoungModel();
        if (isYoung) {
            moreLayout.setVisibility(View.GONE);
        } else {
            moreLayout.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        attachedToWindow();
    }

    @Override
    public void onClick(View v) {
        NBSActionInstrumentation.onClickEventEnter(v, this);
        // Dispatches by view id. tb_more is the id of the whole more layout rather than its icon,
        // so a tap anywhere in that area counts as a more tap.
        int id = v.getId();
        if (id == R.id.tb_navi_back) {
            notifyBackClick(v);
        } else if (id == R.id.tb_more) {
            notifyMoreClick(v);
        }
        NBSActionInstrumentation.onClickEventExit();
    }

    @Override
    public void onInit(Context context) {
        // Binds the views and registers this bar as the click listener for back and more; the view
        // fields stay null until this runs.
        inflate(context, R.layout.km_ui_title_bar_sub_book_voice_view, this);
        rootLayout = findViewById(R.id.tb_root_layout);
        statusBarView = findViewById(R.id.tb_status_bar);
        centerNameView = findViewById(R.id.tb_center_name);
        moreLayout = findViewById(R.id.tb_more);
        moreLayout.setOnClickListener(this);
        moreIconView = findViewById(R.id.iv_more);
        moreTextView = findViewById(R.id.tv_more);
        backButton = findViewById(R.id.tb_navi_back);
        backButton.setOnClickListener(this);
        updateMoreVisibility();
    }

    /**
     * 不支持字体时标题加粗
     */
    @Override
    public void onSupportTextTypeFaceChange() {
        if (!mSupportTextTypeFace) {
            centerNameView.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
        }
    }

    /**
     * Implemented by the host screen to react to back and more taps; when no listener is set, taps
     * do nothing.
     */
    public interface OnBarButtonClickListener {
        void onBackClick(View v);

        void onMoreClick(View v);
    }
}
