/*
 * Hosts the book cover content and shows it inside a YSlideDownView that slides down over a parent
 * ViewGroup. showCover builds a new slide view, adds it to the parent and starts the slide on a
 * later pass of the message queue, with isOpening blocking repeat calls in between. On close,
 * closeListener detaches this container and the slide view and clears slideDownView, so the next
 * showCover starts fresh. hideCover either does that teardown itself or only asks the slide view
 * to hide. setCoverView supplies the content placed in this container.
 */
package com.torlebex.qmreader.reader.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.HashMap;

import org.geometerplus.android.fbreader.FBReader;
import org.geometerplus.android.fbreader.popup.CustomPopupWindow;

import unnamed.EventObservable;
import unnamed.EventTracker;
import unnamed.ClickUtil;

public class CoverContainerScroll extends FrameLayout {
    public Context context;
    public int theme;
    public String bookId;
    public YSlideDownView slideDownView;
    public boolean isOpening;

    public ContainerListener containerListener;

    public interface ContainerListener{
        void onStartClose();
    }

    public CoverContainerScroll(@NonNull Context context) {
        super(context);
        initView(context);
    }

    public CoverContainerScroll(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public CoverContainerScroll(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    public boolean showCover(final ViewGroup parentView, final boolean switchWindow, String bookId) {
        // bookId is stored before the guards, so it changes even when the call returns false.
        this.bookId = bookId;
        // Refuses while an open is pending, or while this container still has a parent from an
        // earlier show.
        if (isOpening || getParent() != null) {
            return false;
        }
        if ((slideDownView != null && slideDownView.isOpen()) || parentView == null) {
            return false;
        }

        isOpening = true;

        HashMap<String, String> map = new HashMap<>(2);
        map.put("bookid", bookId);
        EventTracker.trackEvent("reader-detail_#_#_open", map);

        int position = -1;

        // Index of the first CustomPopupWindow child, or -1 if there is none; it is passed to show
        // as the position argument.
        for (int i = 0; i < parentView.getChildCount(); i++) {
            if (parentView.getChildAt(i) instanceof CustomPopupWindow) {
                position = i;
                break;
            }
        }

        slideDownView = new YSlideDownView(context);
        slideDownView.setMaskViewClickListener(new YSlideDownView.MaskClickListener() {
            @Override
            public void onMaskClick(View view) {
                if (ClickUtil.isFastClick()) {
                    return;
                }
                if (context instanceof FBReader) {
                    ((FBReader) context).showMenuPopup();
                }
            }
        });
        slideDownView.setSlideViewPercent(1.0F);
        slideDownView.show(parentView, CoverContainerScroll.this, position);
        slideDownView.setCloseListener(closeListener);
        // The slide starts on a later pass of the message queue, after show has run. isOpening
        // stays true until then, so isCoverOpen reports true through that gap.
        slideDownView.post(new Runnable() {
            @Override
            public void run() {
                slideDownView.slideDown(switchWindow);
                isOpening = false;
            }
        });

        return true;
    }

    public void hideCover(ViewGroup parentView, boolean needAnimation) {
        if (slideDownView != null) {
            // Without animation the views are detached here at once. With animation only hide is
            // called, and the only removal path on that branch is closeListener.onClose.
            if (!needAnimation) {
                removeAllViews();
                slideDownView.removeAllViews();

                if (parentView != null) {
                    parentView.removeView(slideDownView);
                }
                slideDownView.hide();
            } else {
                slideDownView.hide();
            }
        }
    }

    public void initView(Context context) {
        this.context = context;
        theme = EventObservable.getInstance().getTheme();
    }

    /**
     * 是否显示
     */
    public boolean isCoverShowing() {
        return slideDownView != null && slideDownView.isShowing();
    }

    /**
     * 更新|打开中
     */
    public boolean isCoverOpen() {
        return isOpening || (slideDownView != null && slideDownView.isOpen());
    }

    public void setCoverView(View view) {
        if (view == null) {
            return;
        }

        // A view can have only one parent, so it is detached from any previous one before being
        // added.
        if (view.getParent() != null) {
            ((ViewGroup) view.getParent()).removeView(view);
        }

        addView(view);
    }

    public void setOnStartCloseListener(ContainerListener containerListener){
        this.containerListener = containerListener;
    }

    // 关闭时的监听器
    public YSlideDownView.CloseListener closeListener = new YSlideDownView.CloseListener() {

        @Override
        public void onClose() {
            // Teardown is posted rather than run inside the callback. The parent check skips it
            // when hideCover has already removed the slide view.
            post(new Runnable() {
                @Override
                public void run() {
                    if (slideDownView != null && slideDownView.getParent() != null) {
                        removeAllViews();
                        slideDownView.removeAllViews();

                        ViewGroup parentView = (ViewGroup) slideDownView.getParent();
                        parentView.removeView(slideDownView);

                        // Clearing the reference lets the next showCover pass its isOpen guard and
                        // makes isCoverShowing return false.
                        slideDownView = null;
                    }
                }
            });
        }

        @Override
        public void onStartClose() {
            if(containerListener != null){
                containerListener.onStartClose();
            }
        }
    };
}
