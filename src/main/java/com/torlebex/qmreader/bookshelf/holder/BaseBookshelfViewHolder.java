/*
 * Base for bookshelf item holders that share one set of child views. The constructor stores the
 * context, click listener and action handler, derives pixel sizes from dimension resources, then
 * resolves the shared children through findView. Subclasses fill those views from a
 * BookshelfEntity in bind and can reuse updateNoAdBadge and loadCover. loadCover reads coverWidth
 * and coverHeight at call time, so a subclass that reassigns them after the super constructor
 * changes the size of every later cover load.
 */
package com.torlebex.qmreader.bookshelf.holder;

import android.content.Context;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.fresco.processor.PartBlurPostProcessor;
import com.torlebex.qmreader.bookshelf.model.entity.BookshelfEntity;
import com.torlebex.qmreader.bookshelf.ui.widget.BookPlayStatusWidget;
import com.torlebex.qmreader2.R;
import com.torlebex.qmres.KMCheckBox;
import com.torlebex.qmres.imageview.KMImageView;
import com.torlebex.qmres.listadapter.BaseViewHolder;
import com.torlebex.qmutil.TextUtil;
import com.torlebex.qmutil.devices.KMScreenUtil;

import unnamed.BookshelfActionHandler;
import unnamed.BookshelfClickListener;

/**
 * T is the concrete subclass, so bind receives the holder already typed as that subclass and can
 * reach its extra views.
 */
public abstract class BaseBookshelfViewHolder<T extends BaseBookshelfViewHolder<?>> extends BaseViewHolder {
    public Context context;
    public BookshelfActionHandler actionHandler;
    public final BookshelfClickListener clickListener;
    public ViewGroup mainView;
    public KMImageView coverView;
    public TextView titleView;
    public TextView subTitleView;
    public KMCheckBox checkBox;
    public TextView updateView;
    public LinearLayout unshelveView;
    public TextView noAdView;
    public BookPlayStatusWidget playStatusWidget;
    /**
     * Cover request size in pixels. The constructor sets it to dp_50 by dp_73, and a subclass may
     * overwrite it; loadCover passes both values to every image load.
     */
    public int coverWidth;
    public int coverHeight;
    public TextView subTitle2View;
    public int titleMarginPx;
    public int unshelveIconSizePx;

    /**
     * findView runs last and is final, so no subclass override can run from here before the
     * subclass constructor body has set its own fields.
     */
    public BaseBookshelfViewHolder(Context context, final View itemView, BookshelfClickListener clickListener, BookshelfActionHandler actionHandler) {
        super(itemView);
        this.context = context;
        this.clickListener = clickListener;
        this.actionHandler = actionHandler;
        this.coverWidth = context.getResources().getDimensionPixelSize(R.dimen.dp_50);
        this.coverHeight = context.getResources().getDimensionPixelSize(R.dimen.dp_73);
        this.titleMarginPx = KMScreenUtil.getDimensPx(context, R.dimen.dp_56);
        unshelveIconSizePx = KMScreenUtil.dpToPx(this.context, 32f);
        findView(itemView);
    }

    public abstract void bind(final T holder, final BookshelfEntity entity, final int position, final boolean isEditState);
    /**
     * The default does nothing; the grid holders override it to forward the flag to
     * playStatusWidget.
     */
    public void setPlayStatus2(boolean play) {

    }

    /**
     * Acts on the holder argument rather than on this. Edit state hides the badge whatever the VIP
     * flag is.
     */
    public void updateNoAdBadge(final BaseBookshelfViewHolder holder, final BookshelfEntity entity, final boolean isEditState) {
        boolean showNoAd = entity.getCommonBook().isBookVip();
        // 当前书是vip书且不在编辑状态时显示无广角标
        if (isEditState) {
            holder.noAdView.setVisibility(View.GONE);
        } else if (showNoAd) {
            holder.noAdView.setVisibility(View.VISIBLE);
        } else {
            holder.noAdView.setVisibility(View.GONE);
        }
    }

    public void loadCover(KMImageView coverView, String furl, boolean blurImage) {
        ((ImageView) coverView).setVisibility(View.VISIBLE);
        if (!TextUtil.isEmpty(furl) && furl.startsWith("res://")) {
            coverView.setImageURI(Uri.parse("res://" + context.getPackageName() + "/" + R.drawable.bookshelf_native_book), coverWidth, coverHeight);
        } else {
            if (blurImage){
                coverView.setSmallCache().setBlurImageURI(furl, coverWidth, coverHeight, new PartBlurPostProcessor(context,25));
            }else {
                coverView.setSmallCache().setImageURI(furl, coverWidth, coverHeight);
            }
        }
    }

    /**
     * findViewById returns null for ids missing from the inflated layout, so a layout without some
     * of these children leaves those fields null.
     */
    public final void findView(View itemView) {
        mainView = itemView.findViewById(R.id.bookshelf_book_item_main_view);
        coverView = itemView.findViewById(R.id.bookshelf_book_item_image);
        titleView = itemView.findViewById(R.id.bookshelf_book_item_title);
        subTitleView = itemView.findViewById(R.id.bookshelf_book_item_sub_title);
        checkBox = itemView.findViewById(R.id.bookshelf_book_item_checkbox);
        updateView = itemView.findViewById(R.id.bookshelf_book_item_update);
        unshelveView = itemView.findViewById(R.id.bookshelf_book_item_unshelve);
        noAdView = itemView.findViewById(R.id.bookshelf_book_item_no_ad);
        playStatusWidget = itemView.findViewById(R.id.shelf_play_status_view);
        subTitle2View = itemView.findViewById(R.id.bookshelf_book_item_sub_title2);
    }
}
