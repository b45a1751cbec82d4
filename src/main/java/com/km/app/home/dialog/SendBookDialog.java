/*
 * Shows a recommended-book dialog whose data is a KMBook. Its read button adds the book to the
 * shelf, dismisses the dialog and opens the reader, while the close button only dismisses.
 * createDialogView inflates the layout, and initData then looks up the views and wires both
 * buttons. initView fills the book name and cover from mData, so mData must be set before initView
 * and before any click.
 */
package com.km.app.home.dialog;

import android.app.Activity;
import android.view.View;
import android.widget.ImageView;
import android.widget.Space;
import android.widget.TextView;

import com.dalsavel.reader.utils.CommonMethod;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.torlebex.qmres.button.KMMainButton;
import com.torlebex.qmres.imageview.KMBookShadowImageView;
import com.torlebex.qmsdk.base.dialog.PopupTaskDialog;
import com.torlebex.qmservice.reader.entity.KMBook;
import com.torlebex.qmutil.TextUtil;
import com.xk.qreader.R;

import java.util.HashMap;

import unnamed.AdManager2;
import unnamed.ReaderInitChecker;
import unnamed.PageRouter;

public class SendBookDialog extends PopupTaskDialog<KMBook> {
    public TextView titleView;
    public KMMainButton submitButton;
    public ImageView closeButton;
    public ImageView spineImage;
    public KMBookShadowImageView bookImage;
    public Space bookSpace;

    public SendBookDialog(Activity activity) {
        super(activity);
    }

    @Override
    public View createDialogView(Activity activity) {
        // mDialogView must be assigned before initData, because initData resolves every child view
        // from it.
        mDialogView = activity.getLayoutInflater().inflate(R.layout.km_ui_dialog_send_book_layout, null);
        initData(activity);
        return mDialogView;
    }

    public final void initData(Activity activity) {
        // A failed lookup or cast is caught and leaves the later fields null. initOnClickListener
        // still runs and skips null buttons.
        try {
            // consumes clicks on the dialog body
            mDialogView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    NBSActionInstrumentation.onClickEventEnter(v, this);
                    NBSActionInstrumentation.onClickEventExit();
                }
            });
            titleView = (TextView) mDialogView.findViewById(R.id.tv_book_name);
            submitButton = (KMMainButton) mDialogView.findViewById(R.id.submit);
            closeButton = (ImageView) mDialogView.findViewById(R.id.iv_close);
            bookImage = (KMBookShadowImageView) mDialogView.findViewById(R.id.img_book);
            spineImage = (ImageView) mDialogView.findViewById(R.id.img_book_spine);
            bookSpace = (Space) mDialogView.findViewById(R.id.sp_book);
        } catch (Throwable th) {
        }
        initOnClickListener();
    }

    @Override
    public int getPriority() {
        // Evaluates to 2147477647 (2147483647 minus 6000), the value the base popup task uses for
        // this dialog.
        return Integer.MAX_VALUE - 6000;
    }

    public final void initOnClickListener() {
        if (submitButton != null) {
            submitButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    NBSActionInstrumentation.onClickEventEnter(v, this);
                    // The shelf add is skipped when no bookshelf service is available, but the
                    // report, dismissal and navigation still happen.
                    ReaderInitChecker bookshelfService = AdManager2.getBookShelfService();
                    if (bookshelfService != null) {
                        bookshelfService.addBookToShelf(true, (KMBook) mData, false);
                    }
                    HashMap<String, String> hashMap = new HashMap<>();
                    hashMap.put("bookid", ((KMBook) mData).getBookId());
                    CommonMethod.reportClickEventWithMap("launch_sendbook_#_read", hashMap);
                    // The dialog is dismissed before the reader is launched with the
                    // "action.fromLoading" source and the book from mData.
                    dismissDialog();
                    PageRouter.startReader(context, (KMBook) mData, "action.fromLoading", false);
                    NBSActionInstrumentation.onClickEventExit();
                }
            });
        }
        if (closeButton != null) {
            closeButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    NBSActionInstrumentation.onClickEventEnter(v, this);
                    CommonMethod.reportClickEvent("launch_sendbook_#_cancel");
                    dismissDialog();
                    NBSActionInstrumentation.onClickEventExit();
                }
            });
        }
    }

    @Override
    public void initView() {
        super.initView();
        // The book name is wrapped in 《 》 title marks, for example 《Name》.
        if (mData != null && titleView != null) {
            titleView.setText(TextUtil.appendStrings("《", ((KMBook) mData).getBookName(), "》"));
        }
        // Showing the cover depends on mData and bookImage. The space and spine images are toggled
        // with it, and the cover is requested at the view's layout-param width and height.
        if (mData != null && bookImage != null) {
            bookSpace.setVisibility(View.VISIBLE);
            bookImage.setVisibility(View.VISIBLE);
            spineImage.setVisibility(View.VISIBLE);
            bookImage.setImageURI(((KMBook) mData).getBookImageLink(), bookImage.getLayoutParams().width, bookImage.getLayoutParams().height);
        } else {
            bookSpace.setVisibility(View.GONE);
            bookImage.setVisibility(View.GONE);
            spineImage.setVisibility(View.GONE);
        }
    }

    @Override
    public void execute() {
        showDialog();
    }

    @Override
    public View setAnimatedView(View v) {
        return v.findViewById(R.id.km_ui_df_parent);
    }
}
