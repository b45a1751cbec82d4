/*
 * Shows an action panel for one shelf book: its name, an ad-removal entry whose text and icon
 * follow the book's VIP state, voting, sharing and a detail link. initView inflates the layout,
 * binds the child views, routes their clicks to this view and schedules a wider touch area for the
 * detail link. setCommonBook stores the book and calls refreshView to fill in text and visibility.
 * onClick reads the book and the text refreshView wrote, opens the matching page, forwards the
 * click to the optional listener and logs an event when the tag marks shelf use.
 */
package com.torlebex.qmreader.reader.ui;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.torlebex.qmreader.R;
import com.torlebex.qmreader.ReaderPageRouterEx;
import com.torlebex.qmreader.bridge.BridgeManager;
import com.torlebex.qmservice.reader.entity.CommonBook;

import unnamed.ClickThrottle;
import unnamed.EventTracker;
import unnamed.ExpandTouchDelegate;

@NBSInstrumented
public class BookMoreView extends FrameLayout implements View.OnClickListener {

    public ImageView noAdImage;
    public TextView nameView;
    public TextView noAdView;
    public TextView shareView;
    public TextView descView;
    public CommonBook commonBook;
    public View detailButton, shareLayout, ticketLayout, noAdLayout;
    public OnClickListener onClickListener;
    public View rootView;
    public int margin;

    public BookMoreView(Context context) {
        super(context);
        initView(context);
    }

    public BookMoreView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public BookMoreView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    /**
     * 设置点击事件
     */
    public void setOnClick(OnClickListener mOnClick) {
        this.onClickListener = mOnClick;
    }

    /**
     * Does nothing while no book is set, for example after a detach has cleared it, so calling it
     * early is harmless.
     */
    public final void refreshView() {
        if (null == detailButton || null == commonBook) {
            return;
        }

        // The detail button is hidden when the book type is "1" or the corner value is 2; any
        // other combination shows it.
        boolean isAuthorBook = "1".equals(commonBook.getBookType());
        boolean isListenBook = commonBook.getBookCorner() == 2;

        if (isAuthorBook || isListenBook) {
            detailButton.setVisibility(GONE);
        } else {
            detailButton.setVisibility(VISIBLE);
        }

        nameView.setText(commonBook.getBookName());
        // The ad-removal text also acts as state. onClick compares it with the VIP string to tell
        // whether ad removal is already bought, so the string chosen here decides that branch.
        noAdView.setTextColor(ContextCompat.getColor(getContext(),
                commonBook.isBookVip() ? R.color.color_999999 : R.color.color_666666));
        noAdView.setText(getContext().getString(commonBook.isBookVip() ? R.string.reader_bookpop_single_vip : R.string.reader_bookpop_single_vip_buy));
        noAdImage.setImageResource(commonBook.isBookVip() ? R.drawable.icon_bookshelf_edit_noad_already : R.drawable.icon_bookshelf_edit_noad);
        // Audio books keep only the detail link, with a different label, and hide the vote,
        // ad-removal and share entries.
        if (commonBook.isAudioBook()) {
            descView.setText("查看详情");
            ticketLayout.setVisibility(View.GONE);
            noAdLayout.setVisibility(View.GONE);
            shareLayout.setVisibility(View.GONE);
        } else {
            descView.setText("书籍详情");
            ticketLayout.setVisibility(View.VISIBLE);
            noAdLayout.setVisibility(View.VISIBLE);
            shareLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * This runs only once per descView, because later calls find a delegate already installed and
     * skip.
     */
    public final void setupTouchDelegate() {
        if (null != descView && null == descView.getTouchDelegate()) {
            // The work is posted so that the hit rectangle is read after layout has given descView
            // its bounds. Read during construction, it would be empty.
            descView.post(new Runnable() {
                @Override
                public void run() {
                    if (descView != null) {
                        Rect targetRect = new Rect();
                        descView.getHitRect(targetRect);
                        // Integer division happens first, so a margin of 21 gives 21/4 = 5, then 5
                        // * 5 = 25 pixels rather than 26.
                        int extraTopAndBottom = (margin) / 4 * 5;

                        targetRect.left -= margin;
                        targetRect.right += margin;
                        targetRect.top -= extraTopAndBottom;
                        targetRect.bottom += extraTopAndBottom;
                        ((View) descView.getParent()).setTouchDelegate(new ExpandTouchDelegate(targetRect, descView));
                    }
                }
            });
        }
    }

    public final void initView(Context context) {
        rootView = LayoutInflater.from(context).inflate(R.layout.book_more_view, this, true);
        detailButton = rootView.findViewById(R.id.bookshelf_edit_detail);
        nameView = rootView.findViewById(R.id.book_name);
        noAdView = rootView.findViewById(R.id.book_no_ad);
        noAdImage = rootView.findViewById(R.id.no_ad_img);
        shareView = rootView.findViewById(R.id.book_share);
        descView = rootView.findViewById(R.id.book_desc);
        noAdLayout = rootView.findViewById(R.id.book_no_ad_layout);
        ticketLayout = rootView.findViewById(R.id.book_ticket_layout);
        shareLayout = rootView.findViewById(R.id.book_share_layout);
        detailButton.setOnClickListener(this);
        noAdLayout.setOnClickListener(this);
        ticketLayout.setOnClickListener(this);
        shareLayout.setOnClickListener(this);
        descView.setOnClickListener(this);
        // Adding 0.5 before the int cast rounds to the nearest pixel, so 20.6 becomes 21 instead
        // of 20.
        margin = (int) (context.getResources().getDimension(R.dimen.dp_8) + 0.5f);
        setupTouchDelegate();
    }

    /**
     * Every exit path calls onClickEventExit, including the throttled early return, so each enter
     * call is paired with an exit.
     */
    @Override
    public void onClick(View v) {
        NBSActionInstrumentation.onClickEventEnter(v, this);
        if (ClickThrottle.isThrottled(v)) {
            NBSActionInstrumentation.onClickEventExit();
            return;
        }

        // The host stores a String tag on this view to say where the panel was opened; only
        // FROM_SHELF turns on event logging.
        String from = (String) getTag();
        int id = v.getId();

        if (id == R.id.book_no_ad_layout) {
            // This is true when refreshView labelled the book as already VIP. In that case no page
            // opens and the listener is not called; only the "viping" event is logged.
            boolean openChase = getContext().getString(R.string.reader_bookpop_single_vip).equals(noAdView.getText());
            if (!openChase) {
                if (commonBook != null && !commonBook.isAudioBook()) {
                    //跳转单本去广告页
                    BridgeManager.getPageRouterBridge().startSingleCloseAdActivity(getContext(),
                            commonBook.getBookId(), "shelf", commonBook.getImageUrl());
                }
                if (onClickListener != null) {
                    onClickListener.onClick(v);
                }
            }
            if (ShelfTag.FROM_SHELF.equals(from)) {
                if (openChase) {
                    EventTracker.onEvent("shelf_manage_bookviping_click");
                } else {
                    EventTracker.onEvent("shelf_manage_bookvip_click");
                }
            }
        } else if (id == R.id.book_share_layout) {
            // Audio books skip the share action but still notify the listener and log the event,
            // matching the vote branch.
            if (commonBook != null && !commonBook.isAudioBook()) {
                ReaderPageRouterEx.shareBook(getContext(), commonBook.getKmBook(), from);
            }
            if (onClickListener != null) {
                onClickListener.onClick(v);
            }
            if (ShelfTag.FROM_SHELF.equals(from)) {
                EventTracker.onEvent("shelf_manage_share_click");
            }
        } else if (id == R.id.book_ticket_layout) {
            if (commonBook != null && !commonBook.isAudioBook()) {
                BridgeManager.getBookstoreService().doVote(getContext(), commonBook.getBookId(), commonBook.getCategoryChannel(), commonBook.getImageUrl(), commonBook.getBookName(),
                        "1", null, 0L);
            }
            if (onClickListener != null) {
                onClickListener.onClick(v);
            }
            if (ShelfTag.FROM_SHELF.equals(from)) {
                EventTracker.onEvent("shelf_manage_ticket_click");
            }
        } else if (id == R.id.book_desc) {
            // Audio books open the album page; other books open the book detail page with the flag
            // set to true.
            if (commonBook != null) {
                    if (commonBook.isAudioBook()) {
                        BridgeManager.getPageRouterBridge().startAlbumDetailActivity(getContext(), commonBook.getBookId());
                    } else {
                        BridgeManager.getPageRouterBridge().startDetailActivity(getContext(), commonBook.getBookId(), true);
                    }
            }
            if (onClickListener != null) {
                onClickListener.onClick(v);
            }
            if (ShelfTag.FROM_SHELF.equals(from)) {
                EventTracker.onEvent("shelf_manage_bookdetails_click");
            }
        }
        NBSActionInstrumentation.onClickEventExit();
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        commonBook = null;
        onClickListener = null;
    }


    public void setCommonBook(CommonBook commonBook) {
        this.commonBook = commonBook;
        refreshView();
    }

    /**
     * Hosts set this tag value on the view to mark panels opened from the bookshelf.
     */
    public interface ShelfTag {
        String FROM_SHELF = "from_shelf";
    }
}
