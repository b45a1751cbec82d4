/*
 * Builds the share panel's view and relays its events. A channel tap becomes a ShareItem for the
 * tapped channel, which is passed with the channel id and position to whichever of shareCallback
 * and shareListener are set. Errors and cancel go to the same receivers. The page then calls
 * shareEntity, copyLink or shareBySystem, which act through the same ShareView, so these need
 * createDialogView to have run. Closing on cancel is left to the receivers, except when neither is
 * set.
 */
package com.torlebex.qmbook.share.view;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import com.km.social.entity.KMShareEntity;
import com.km.social.widget.ShareView;
import com.torlebex.qmbook.R;
import com.torlebex.qmres.dialog.AbstractCustomDialog;
import com.torlebex.qmsdk.tools.SetToast;

import unnamed.ShareChannelItem;
import unnamed.ShareItem;

/**
 * The book pages' share panel (book detail, its young-mode twin, the final chapter page), shown
 * through the page's dialog helper: the share channels in a row and a cancel button. A channel
 * tapped goes to the page's callback, which builds what is shared and hands it back here.
 */
public class ShareDialog extends AbstractCustomDialog<Object> {

    /**
     * This and ShareListener carry the same three methods, and when both are set, each event goes
     * to both.
     */
    public interface ShareCallback {
        void onShare(int shareType, ShareItem shareItem, int position);

        void cancel();

        void onError(String msg);
    }

    /**
     * The young-mode page's form of the callback.
     */
    public interface ShareListener {
        void onShare(int shareType, ShareItem shareItem, int position);

        void cancel();

        void onError(String msg);
    }

    /**
     * Created in createDialogView and null until then; every share method below goes through it.
     */
    public ShareView shareView;
    public ShareCallback shareCallback;
    public ShareListener shareListener;
    public String bookId;

    public ShareDialog(Activity activity) {
        super(activity);
    }

    @Override
    public View createDialogView(Activity activity) {
        View view = LayoutInflater.from(activity).inflate(R.layout.book_share_dialog_layout, null);
        FrameLayout container = view.findViewById(R.id.book_share_dialog_container);
        shareView = new ShareView(activity);
        // The default channel list replaces whatever ShareView started with. The adapter is
        // notified explicitly because the list was changed in place.
        shareView.shareItems.clear();
        shareView.shareItems.addAll(shareView.getDefaultItems(false, false));
        shareView.adapter.notifyDataSetChanged();
        shareView.itemClickListener = new ShareView.ShareItemClickListener() {
            @Override
            public void onItemClick(int shareToolItem, ShareChannelItem item, int position) {
                // A new ShareItem is built on each tap from the dialog's context and the channel
                // id, and the same instance goes to both receivers.
                ShareItem shareItem = new ShareItem(mContext, shareToolItem);
                if (shareCallback != null) {
                    shareCallback.onShare(shareToolItem, shareItem, position);
                }
                if (shareListener != null) {
                    shareListener.onShare(shareToolItem, shareItem, position);
                }
            }

            @Override
            public void onError(String error) {
                if (shareCallback != null) {
                    shareCallback.onError(error);
                }
                if (shareListener != null) {
                    shareListener.onError(error);
                }
            }
        };
        container.addView(shareView);
        View.OnClickListener cancel = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (shareCallback != null) {
                    shareCallback.cancel();
                }
                if (shareListener != null) {
                    shareListener.cancel();
                }
                // With either receiver set, the dialog stays open unless that receiver closes it.
                if (shareCallback == null && shareListener == null) {
                    dismissDialog();
                }
            }
        };
        view.findViewById(R.id.book_share_dialog_cancel).setOnClickListener(cancel);
        // Tapping the mask around the panel behaves exactly like the cancel button.
        view.findViewById(R.id.book_share_dialog_mask).setOnClickListener(cancel);
        return view;
    }

    public void setShareCallback(ShareCallback shareCallback) {
        this.shareCallback = shareCallback;
    }

    public void setShareListener(ShareListener shareListener) {
        this.shareListener = shareListener;
    }

    public void setBookId(String bookId) {
        this.bookId = bookId;
    }

    public void shareEntity(KMShareEntity entity) {
        // Passes mContext along with the entity, as shareBySystem does with its value.
        shareView.shareLink(mContext, entity);
    }

    public void copyLink(String link) {
        shareView.copyToClipboard(link);
        // The toast text comes from a string resource read through the dialog's context.
        SetToast.setToastStrShort(mContext, mContext.getString(R.string.book_share_copied));
    }

    /**
     * Hands the text or image link to the system's share sheet; type is "link" or "http_image".
     */
    public void shareBySystem(String value, String type) {
        shareView.shareContent(mContext, value, type);
    }

    public void shareLink(String value, String type) {
        // Behaves the same as shareBySystem, with the same value and type.
        shareBySystem(value, type);
    }
}
