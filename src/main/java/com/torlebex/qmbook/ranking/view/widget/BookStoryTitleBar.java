/*
 * A title bar with a back button, a title text and a status-bar view, all inflated from one layout
 * into this bar. Back clicks go to the listener set through `setListener`, and nothing happens
 * while no listener is set. When the bar is attached to a window, it grows to a fixed title-bar
 * height plus the status bar height, and the status-bar view is given that same total height. The
 * title can be changed, hidden or faded through its public setters.
 */
package com.torlebex.qmbook.ranking.view.widget;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.torlebex.qmbook.R;
import com.torlebex.qmres.imageview.KMImageView;
import com.torlebex.qmres.titlebar.KMBaseTitleBar;

import unnamed.StatusBarUtil2;

public class BookStoryTitleBar extends KMBaseTitleBar {

    /**
     * May be null; the back-button click checks it before calling.
     */
    private OnBackClickListener listener;

    private ImageView backButton;

    private TextView titleView;

    private KMImageView statusBar;

    public BookStoryTitleBar(Context context) {
        super(context);
        initView(context);
    }

    public BookStoryTitleBar(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public BookStoryTitleBar(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    @Override
    public void onInit(Context context) {

    }

    @Override
    public void setIsRemind(boolean isRemind) {

    }

    private void initView(final Context context){
        // Inflated with this bar as the root, so the views become its children. Every constructor
        // calls this before any setter can touch `titleView`.
        View view= LayoutInflater.from(context).inflate(R.layout.book_story_title_bar,this);
        backButton= view.findViewById(R.id.tb_left_button);
        titleView = view.findViewById(R.id.title_tv);
        statusBar = view.findViewById(R.id.book_store_status_bar);
        // Without this click handler, back presses would not reach the listener.
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener!=null){
                    listener.onBackClick();
                }
            }
        });
    }

    public void setTitleVisible(boolean visible){
        if(titleView != null)
            titleView.setVisibility(visible ? View.VISIBLE : View.GONE);
    }


    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Casts the context to `Activity`, so the bar must be created with an Activity context or
        // this throws `ClassCastException`.
        int height = StatusBarUtil2.getStatusBarHeight((Activity) getContext(), statusBar);
        // `getLayoutParams` comes from the parent after attachment and is changed in place before
        // being set back, which requests a new layout.
        ViewGroup.LayoutParams layoutParams = getLayoutParams();
        // For example, a 150 px title-bar dimension and a 75 px status bar give a bar 225 px tall.
        layoutParams.height = getContext().getResources().getDimensionPixelSize(R.dimen.km_title_bar_height_52) + height;
        setLayoutParams(layoutParams);
        ViewGroup.LayoutParams statusLayoutParams = statusBar.getLayoutParams();
        // The status-bar view gets the full bar height, not just the status bar height, so it
        // spans the whole bar.
        statusLayoutParams.height = layoutParams.height;
        statusBar.setLayoutParams(statusLayoutParams);
    }

    public void setListener(OnBackClickListener listener) {
        this.listener = listener;
    }

    /**
     * Callback fired when the back button is clicked.
     */
    public interface OnBackClickListener{
        void onBackClick();
    }

    @Override
    public void setTitleBarName(String title) {
        titleView.setText(title);
    }

    public void setTitleAlpha(float alpha){
        titleView.setAlpha(alpha);
    }
}
