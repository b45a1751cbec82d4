/*
 * The title bar for the story reader, with a back button, a centre text that also serves as an
 * add-to-shelf button, and a more-options group. Each of these forwards taps to one
 * StoryTitleBarClickListener. The constructors do no setup of their own: onInit inflates the
 * layout and binds the views and handlers, so the fields stay null until it has run.
 * setAddedToShelf keeps the centre text and the shelf flag in step, and that flag blocks further
 * add requests.
 */
package com.torlebex.qmreader.shortstory.view;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.torlebex.qmreader.R;
import com.torlebex.qmres.titlebar.KMBaseTitleBar;

import unnamed.ClickUtil;
import unnamed.StatusBarUtil2;

/**
 * 故事头部导航栏
 */
public class StoryTitleBar extends KMBaseTitleBar {
    public RelativeLayout titleLayout;
    public LinearLayout rootLayout;
    public View statusBarView;
    public ImageButton leftButton;
    public TextView centerNameView;
    public LinearLayout moreGroupLayout;
    public StoryTitleBarClickListener clickListener;
    public boolean addedToShelf;//默认未加入书架

    public StoryTitleBar(Context context) {
        super(context);
    }

    public StoryTitleBar(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public StoryTitleBar(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void onInit(Context context) {
        // Each view looked up here must exist in story_title_bar_view, because click listeners are
        // set on them right after without null checks.
        View view = LayoutInflater.from(context).inflate(R.layout.story_title_bar_view, this);
        rootLayout = view.findViewById(R.id.tb_root_layout);
        statusBarView = view.findViewById(R.id.tb_status_bar);
        titleLayout = view.findViewById(R.id.tb_title_view);
        leftButton = view.findViewById(R.id.tb_left_button);
        centerNameView = view.findViewById(R.id.tb_center_name);
        moreGroupLayout = view.findViewById(R.id.bookshelf_group_fragment_more);
        // The back button is forced visible with the back selector background, whatever the
        // inflated layout says.
        leftButton.setBackgroundResource(R.drawable.km_ui_title_bar_selector_nav_back);
        leftButton.setVisibility(VISIBLE);
        leftButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (ClickUtil.isFastClick(v)) {
                    return;
                }
                if (clickListener != null) {
                    clickListener.onBackClick();
                }
            }
        });
        centerNameView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (ClickUtil.isFastClick(v)) {
                    return;
                }
                // Once the book is marked as on the shelf, taps on the centre text are ignored, so
                // the add request is not sent again.
                if (clickListener != null && !addedToShelf) {
                    clickListener.onAddToShelfClick();
                }
            }
        });
        moreGroupLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (ClickUtil.isFastClick(v)) {
                    return;
                }
                if (clickListener != null) {
                    clickListener.onMoreClick();
                }
            }
        });
    }

    @Override
    public void setIsRemind(boolean booleans) {

    }

    public void setAddedToShelf(boolean isAdd) {
        addedToShelf = isAdd;
        // Text and colour switch with the flag: a grey in-shelf label when added, a brand-coloured
        // add prompt otherwise. centerNameView is used directly here, so onInit must have run
        // first.
        if (isAdd) {
            centerNameView.setTextColor(getResources().getColor(R.color.color_999999));
            centerNameView.setText(R.string.search_think_shelf_in);
        } else {
            centerNameView.setTextColor(getResources().getColor(R.color.reader_brand_text));
            centerNameView.setText(R.string.short_story_add_to_shelf);
        }
    }


    public void setOnStoryTitleBarClickListener(StoryTitleBarClickListener onStoryTitleBarClickListener) {
        this.clickListener = onStoryTitleBarClickListener;
    }


    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        // The context is cast to Activity, so the bar must be built with an Activity context or
        // attaching throws ClassCastException. The status bar area is then coloured white through
        // statusBarView.
        Activity activity = (Activity) (getContext());
        StatusBarUtil2.setStatusBarColor(activity, statusBarView, activity.getResources().getColor(android.R.color.white));
    }

    @Override
    public void setTitleBarName(String name) {

    }

    public interface StoryTitleBarClickListener {
        void onBackClick();

        void onAddToShelfClick();

        void onMoreClick();
    }
}
