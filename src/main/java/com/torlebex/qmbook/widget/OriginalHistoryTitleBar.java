/*
 * Builds a title bar that sits under the status bar and holds a back button, a share button, an
 * entry to other rankings, and either a tab strip or a plain title. initView inflates the layout
 * into this LinearLayout and wires the three buttons. Share and ranking clicks go to the
 * HistoryBarListener set through setListener, and back calls the hosting Activity. On attach to a
 * window, the bar and its status-bar image grow by the status bar height, and setTitle switches
 * the bar to plain-title mode.
 */
package com.torlebex.qmbook.widget;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.torlebex.qmbook.R;
import com.torlebex.qmbook.detail.view.widget.LinearLayoutForPress;
import com.torlebex.qmres.imageview.KMImageView;

import unnamed.StatusBarUtil2;

/**
 * 带返回、分享和其他榜单入口的标题栏
 *
 */
public class OriginalHistoryTitleBar extends LinearLayout {
    public KMTabStripLayout tabStripLayout;
    public HistoryBarListener historyListener;
    public KMImageView statusBarImage;
    public ImageView leftReturnButton;                 //左侧返回按钮
    public TextView titleTv;
    public LinearLayoutForPress otherRankingLayout;
    public View shareView;

    /**
     * Both callbacks fire only when a listener has been set, so clicks before setListener are
     * dropped.
     */
    public interface HistoryBarListener {
        void onShareClick();
        void onRankingClick();
    }

    public OriginalHistoryTitleBar(Context context) {
        super(context);
        initView(context);
    }

    public OriginalHistoryTitleBar(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public OriginalHistoryTitleBar(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    public final void initView(final Context context) {
        View contentView = LayoutInflater.from(context).inflate(R.layout.history_must_read_title_bar, this);
        tabStripLayout = (KMTabStripLayout) contentView.findViewById(R.id.title_bar_strip_layout);
        leftReturnButton = contentView.findViewById(R.id.tb_left_button);
        titleTv = contentView.findViewById(R.id.title_tv);
        statusBarImage = contentView.findViewById(R.id.book_store_status_bar);

        shareView = contentView.findViewById(R.id.img_share);
        shareView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (null != historyListener) {
                    historyListener.onShareClick();
                }
            }
        });

        otherRankingLayout = contentView.findViewById(R.id.other_ranking_layout);
        otherRankingLayout.setPressAlpha(0.7f);
        otherRankingLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (null != historyListener) {
                    historyListener.onRankingClick();
                }
            }
        });

        leftReturnButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Back works only when the inflating context is an Activity. With any other
                // context the click does nothing.
                if (context instanceof Activity) {
                    ((Activity) context).onBackPressed();
                }
            }
        });
    }

    public ImageView getLeftReturnButton() {
        return leftReturnButton;
    }

    public KMTabStripLayout getTitleBarStripLayout() {
        return tabStripLayout;
    }

    public TextView getTitleTv(){
        return titleTv;
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        // getContext() is cast to Activity here, so attaching this bar under a non-Activity
        // context throws ClassCastException.
        int statusBarHeight = StatusBarUtil2.getStatusBarHeight((Activity) getContext(), statusBarImage);
        ViewGroup.LayoutParams params = getLayoutParams();
        // Both this view and statusBarImage get the title-bar dimension plus the status bar
        // height. For example, 156 px plus 72 px gives 228 px for each.
        int pxTitleBarHeight = getContext().getResources().getDimensionPixelSize(R.dimen.km_title_bar_height_52);
        params.height = pxTitleBarHeight + statusBarHeight;
        setLayoutParams(params);
        ViewGroup.LayoutParams imgParam = statusBarImage.getLayoutParams();
        imgParam.height = pxTitleBarHeight + statusBarHeight;
        statusBarImage.setLayoutParams(imgParam);
    }

    /**
     * Replaces any earlier listener. Passing null turns share and ranking clicks into no-ops.
     */
    public void setListener(HistoryBarListener listener) {
        historyListener = listener;
    }

    /**
     * A one-way switch to a plain title: it shows titleTv and hides the tab strip, share button
     * and ranking entry with GONE. Nothing in this class shows them again.
     */
    public void setTitle(String title) {
        if(null != titleTv) {
            titleTv.setVisibility(VISIBLE);
            titleTv.setText(title);
        }
        if(null != tabStripLayout) {
            tabStripLayout.setVisibility(GONE);
        }
        if(null != shareView) {
            shareView.setVisibility(GONE);
        }
        if(null != otherRankingLayout) {
            otherRankingLayout.setVisibility(GONE);
        }
    }
}
