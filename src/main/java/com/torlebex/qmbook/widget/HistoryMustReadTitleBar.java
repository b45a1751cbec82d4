/*
 * Implements a title bar that inflates its layout into itself and holds a back button, a title, a
 * tab strip, share and ranking views, and a status-bar image. Share and ranking clicks go to the
 * TitleBarListener if one is set. Back calls onBackPressed when the context is an Activity.
 * setTitle switches the bar to plain-title mode. When attached, the bar and its status-bar image
 * are both sized to the title-bar height plus the status-bar height.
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
import androidx.viewpager.widget.ViewPager;

import com.torlebex.qmbook.R;
import com.torlebex.qmbook.detail.view.widget.LinearLayoutForPress;
import com.torlebex.qmres.imageview.KMImageView;

import unnamed.StatusBarUtil2;

/**
 * 必读标题栏
 */
public class HistoryMustReadTitleBar extends LinearLayout {

    public interface TitleBarListener {
        void onRankingClick();

        void onShareClick();
    }

    public KMImageView statusBarImage;
    public TextView titleTv;
    public KMTabStripLayout tabStripLayout;
    public View shareView;
    public LinearLayoutForPress otherRankingLayout;
    public ImageView leftReturnButton;
    /**
     * May be null; share and ranking clicks are then ignored.
     */
    public TitleBarListener listener;

    public HistoryMustReadTitleBar(Context context) {
        super(context);
        initViews(context);
    }

    public HistoryMustReadTitleBar(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
    }

    public HistoryMustReadTitleBar(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews(context);
    }

    public final void initViews(final Context ctx) {
        View rootView = LayoutInflater.from(ctx).inflate(R.layout.history_must_read_title_bar, this);
        tabStripLayout = rootView.findViewById(R.id.title_bar_strip_layout);
        leftReturnButton = rootView.findViewById(R.id.tb_left_button);
        titleTv = rootView.findViewById(R.id.title_tv);
        statusBarImage = rootView.findViewById(R.id.book_store_status_bar);
        shareView = rootView.findViewById(R.id.img_share);
        shareView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onShareClick();
                }
            }
        });
        otherRankingLayout = rootView.findViewById(R.id.other_ranking_layout);
        // Ranking layout dims to 0.7 alpha while pressed.
        otherRankingLayout.setPressAlpha(0.7f);
        otherRankingLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onRankingClick();
                }
            }
        });
        leftReturnButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // With a non-Activity context, the back button does nothing.
                if (ctx instanceof Activity) {
                    ((Activity) ctx).onBackPressed();
                }
            }
        });

    }

    public void setListener(TitleBarListener listener) {
        this.listener = listener;
    }

    public void setViewPager(ViewPager mustReadViewPager) {
        if (null != tabStripLayout) {
            tabStripLayout.setViewPager(mustReadViewPager);
        }
    }

    /**
     * Shows the text title and hides the tab strip, share and ranking views. Nothing in this class
     * shows them again.
     */
    public void setTitle(String title) {
        if (null != titleTv) {
            titleTv.setVisibility(View.VISIBLE);
            titleTv.setText(title);
        }
        if (null != tabStripLayout) {
            tabStripLayout.setVisibility(View.GONE);
        }
        if (null != shareView) {
            shareView.setVisibility(View.GONE);
        }
        if (null != otherRankingLayout) {
            otherRankingLayout.setVisibility(GONE);
        }
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Requires the context to be an Activity, because of this cast.
        int statusBarHeight = StatusBarUtil2.getStatusBarHeight((Activity) getContext(), statusBarImage);
        ViewGroup.LayoutParams layoutParams = getLayoutParams();
        // For example, a 156px title bar plus a 72px status bar gives a height of 228px.
        int height = getContext().getResources().getDimensionPixelSize(R.dimen.km_title_bar_height_52) + statusBarHeight;
        layoutParams.height = height;
        setLayoutParams(layoutParams);
        ViewGroup.LayoutParams imageParams = statusBarImage.getLayoutParams();
        // The status-bar image covers the whole bar, not just the status-bar strip.
        imageParams.height = height;
        statusBarImage.setLayoutParams(imageParams);

    }

    public KMTabStripLayout getTitleBarStripLayout() {
        return tabStripLayout;
    }

    public ImageView getLeftReturnButton() {
        return leftReturnButton;
    }

    public TextView getTitleTv() {
        return titleTv;
    }
}
