/*
 * Builds a title bar from a layout holding a back button, a centered title, a share entry and a
 * go-to-book-store entry, and forwards their clicks to one OnTitlebarClickListener. onInit
 * inflates the views and wires the clicks. The listener is read only at click time, so it can be
 * set afterwards, and clicks with no listener are dropped. The book store entry is shown only when
 * the app config reports book store type 0. The status bar placeholder is tinted white once the
 * bar is attached to a window.
 */
package com.torlebex.qmbook.finalchapter.view.widget;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.torlebex.qmbook.R;
import com.torlebex.qmbook.detail.view.widget.LinearLayoutForPress;
import com.torlebex.qmres.titlebar.KMBaseTitleBar;
import com.torlebex.qmutil.TextUtil;

import unnamed.AppConfigManager;
import unnamed.AppContextHolder;
import unnamed.StatusBarUtil;

/**
 * Title bar of the final chapter page
 */
public class FinalChapterTitleBar extends KMBaseTitleBar {
    
    public TextView centerNameView;
    public ImageButton leftButton;
    public View statusBar;

    public LinearLayoutForPress shareLayout;
    public LinearLayoutForPress goBookStoreLayout;

    /**
     * Null until setOnTitlebarClickListener is called; each click handler checks it before
     * forwarding.
     */
    public OnTitlebarClickListener clickListener;

    public FinalChapterTitleBar(Context context) {
        super(context);
    }

    public FinalChapterTitleBar(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public FinalChapterTitleBar(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void onInit(Context context) {
        // Inflating with this as root attaches the layout's views to the bar itself, so the
        // lookups below find them.
        View view = LayoutInflater.from(context).inflate(R.layout.final_chapter_titlebar, this);
        leftButton = view.findViewById(R.id.tb_left_button);
        centerNameView = view.findViewById(R.id.tb_center_name);
        statusBar = view.findViewById(R.id.tb_status_bar);
        goBookStoreLayout = view.findViewById(R.id.ll_go_book_store_layout);
        shareLayout = view.findViewById(R.id.ll_share_layout);
        goBookStoreLayout.setPressAlpha(0.7f);
        shareLayout.setPressAlpha(0.7f);
        // Any store type other than 0 hides the entry, so onGoBookStoreClick cannot be reached
        // from it.
        if (AppConfigManager.getInstance().getBookStoreType(AppContextHolder.getContext()) == 0) {
            goBookStoreLayout.setVisibility(VISIBLE);
        } else {
            goBookStoreLayout.setVisibility(GONE);
        }
        leftButton.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                if (clickListener != null) {
                    clickListener.onBackClick();
                }
            }
        });
        goBookStoreLayout.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                if (clickListener != null) {
                    clickListener.onGoBookStoreClick();
                }
            }
        });
        shareLayout.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                if (clickListener != null) {
                    clickListener.onShareClick();
                }
            }
        });
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        // The bar must be created with an Activity context, or this cast throws
        // ClassCastException. It also relies on statusBar having been assigned in onInit before
        // attachment.
        Activity context = (Activity) getContext();
        StatusBarUtil.setPlaceholderColor(context, statusBar, context.getResources().getColor(android.R.color.white));
    }

    @Override
    public void setTitleBarName(String name) {
        // The name passes through TextUtil.replaceNullString with an empty fallback before
        // display.
        centerNameView.setText(TextUtil.replaceNullString(name, ""));
    }

    @Override
    public void setIsRemind(boolean isBooked) {

    }

    public void setOnTitlebarClickListener(OnTitlebarClickListener listener) {
        clickListener = listener;
    }

    /**
     *  Sets the title bar text opacity to alphaValue
     * @param alphaValue
     *  The transparency value range is 0f - 1f
     */
    public void setTitleBarNameAlpha(float alphaValue) {
        // Values outside the range are ignored rather than clamped; for example, 1.2 leaves the
        // current alpha unchanged.
        if (alphaValue >= 0f && alphaValue <= 1f) {
            centerNameView.setAlpha(alphaValue);
        }
    }

    /**
     * One callback for each clickable element wired in onInit.
     */
    public interface OnTitlebarClickListener {

        void onBackClick();

        void onShareClick();

        void onGoBookStoreClick();

    }
}
