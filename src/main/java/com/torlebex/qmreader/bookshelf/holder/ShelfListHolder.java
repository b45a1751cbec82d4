/*
 * Binds one bookshelf entry in list layout: the edit-mode checkbox and padding, the no-ad badge,
 * an update or recommend tag, the title, a progress subtitle with a continue hint, the cover and
 * an audio play indicator. Everything is read from the BookshelfEntity and its common book in one
 * bind call. That call also wires click and long-click handlers that capture the entity, position
 * and edit flag as they were at bind time. A click opens the book through the click listener or
 * toggles selection through the action handler, and a long press outside edit mode selects the
 * item.
 */
package com.torlebex.qmreader.bookshelf.holder;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.core.content.ContextCompat;

import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.torlebex.qmreader.bookshelf.model.entity.BookshelfEntity;
import com.torlebex.qmreader2.R;
import com.torlebex.qmutil.TextUtil;

import java.util.HashMap;

import unnamed.BookshelfActionHandler;
import unnamed.BookshelfClickListener;
import unnamed.ClickEventReporter;
import unnamed.ClickGuard;

/**
 * 书架列表模式的书籍条目
 */
public class ShelfListHolder extends BaseBookshelfViewHolder<ShelfListHolder> {
    /**
     * Container whose right padding bind switches between unshelveIconSizePx in edit mode and 0
     * otherwise.
     */
    public ViewGroup bookInfoView;

    public ShelfListHolder(Context context, View view, BookshelfClickListener clickListener, BookshelfActionHandler actionHandler) {
        super(context, view, clickListener, actionHandler);
        // The cast requires bookshelf_book_info_view to be a ViewGroup in the inflated layout, or
        // construction throws ClassCastException.
        bookInfoView = (ViewGroup) view.findViewById(R.id.bookshelf_book_info_view);
    }

    /**
     * If the layout has no play status widget, this call does nothing.
     */
    @Override
    public void setPlayStatus2(boolean isShowPlayStatus) {
        if (playStatusWidget != null) {
            playStatusWidget.setPlayStatus(isShowPlayStatus);
        }
    }

    /**
     * All views are read from the holder argument. Most visibilities are set in both branches, so
     * a recycled holder does not show state left from the book it last displayed.
     */
    @Override
    public void bind(ShelfListHolder holder, final BookshelfEntity book, final int position, boolean isEditMode) {
        if (isEditMode) {
            holder.checkBox.setVisibility(View.VISIBLE);
            holder.checkBox.setChecked(book.isChoice());
            // Reserves right-side space of unshelveIconSizePx while the checkbox is visible; the
            // else branch puts it back to 0.
            holder.bookInfoView.setPadding(holder.bookInfoView.getPaddingLeft(), holder.bookInfoView.getPaddingTop(), unshelveIconSizePx, holder.bookInfoView.getPaddingBottom());
        } else {
            holder.checkBox.setVisibility(View.GONE);
            holder.bookInfoView.setPadding(holder.bookInfoView.getPaddingLeft(), holder.bookInfoView.getPaddingTop(), 0, holder.bookInfoView.getPaddingBottom());
        }

        updateNoAdBadge(holder, book, isEditMode);

        // Outside edit mode, corner value 3 shows the recommend tag and 1 the update tag. Any
        // other value, or edit mode, hides the tag; value 2 is handled below as unshelved.
        if (!isEditMode && (book.getCommonBook().getBookCorner() == 1 || book.getCommonBook().getBookCorner() == 3)) {
            //推荐，更新
            if (book.getCommonBook().getBookCorner() == 3) {
                holder.updateView.setText(R.string.bookshelf_recommend);
                holder.updateView.setTextColor(ContextCompat.getColor(context, R.color.panda_red_ff6363));
                holder.updateView.setBackgroundResource(R.drawable.book_shelf_recommend_bg);
            } else {
                holder.updateView.setText(R.string.bookshelf_update);
                holder.updateView.setTextColor(ContextCompat.getColor(context, R.color.panda_green_00c997));
                holder.updateView.setBackgroundResource(R.drawable.book_shelf_continue_bg);
            }

            holder.updateView.setVisibility(View.VISIBLE);
        } else {
            holder.updateView.setVisibility(View.GONE);
        }

        final String lastReadChapterName = book.getCommonBook().getBookChapterName();
        holder.titleView.setText(TextUtil.replaceNullString(book.getCommonBook().getBookName(), ""));

        // Only type 1 entries get the title color, unshelve marker and subtitle set here; other
        // types skip this block.
        if (book.getType() == 1) {
            if (book.getCommonBook().isAudioBook()) {
                holder.subTitle2View.setText(context.getString(R.string.bookshelf_listening_continue));
            } else {
                holder.subTitle2View.setText(context.getString(R.string.bookshelf_reading_continue));
            }
            // The text is prepared but stays hidden unless the checks near the end of this block
            // make it visible.
            holder.subTitle2View.setVisibility(View.GONE);
            if (book.getCommonBook().getBookCorner() == 2) {
                holder.unshelveView.setVisibility(View.VISIBLE);
                holder.subTitleView.setText(context.getString(R.string.bookshelf_book_item_unshelve));
                holder.titleView.setTextColor(ContextCompat.getColor(context, R.color.color_999999));
            } else {
                holder.titleView.setTextColor(ContextCompat.getColor(context, R.color.color_222222));
                holder.unshelveView.setVisibility(View.GONE);
                final boolean readContinue = book.isReadContinue();
                if (book.getCommonBook().isFinishing()) {
                    if (book.getCommonBook().isAudioBook()) {
                        holder.subTitleView.setText("已听完");
                    } else {
                        holder.subTitleView.setText("已读完");
                    }
                } else {
                    /* 是否完结书籍*/
                    String overTypeStr = "";
                    // A book type of "1" drops the status label entirely; otherwise an over type
                    // of 1 reads as finished and anything else as serializing.
                    if ("1".equals(book.getCommonBook().getBookType())) {
                        overTypeStr = "";
                    } else if (book.getCommonBook().getBookOverType() == 1) {
                        overTypeStr = "已完结";
                    } else {
                        overTypeStr = "连载中";
                    }

                    //听到第几集/读到第几集/未听/未读
                    String progress;
                    if (book.getCommonBook().isAudioBook()) {
                        // The " · " separator is added only when a status label comes before it.
                        // For example, a text book with over type 1 and chapter "第3章" gives "已完结 ·
                        // 读到：第3章", while book type "1" with no chapter gives just "未读".
                        progress = (!TextUtils.isEmpty(overTypeStr) ? " · " : "") + (TextUtil.isEmpty(lastReadChapterName) ? "未听" : "听到：" + lastReadChapterName);
                    } else {
                        progress = (!TextUtils.isEmpty(overTypeStr) ? " · " : "") + (TextUtil.isEmpty(lastReadChapterName) ? "未读" : "读到：" + lastReadChapterName);
                    }

                    //已完结 · 听到：xxxx   或者   读到： xxxx
                    holder.subTitleView.setText(overTypeStr + progress);
                }
                //继续阅读/继续听
                if (!TextUtil.isEmpty(lastReadChapterName)) {
                    // The continue hint needs a saved chapter name, must be outside edit mode,
                    // needs the entity's readContinue flag and must not be on a finished book.
                    if (!isEditMode && readContinue && !book.getCommonBook().isFinishing()) {
                        holder.subTitle2View.setVisibility(View.VISIBLE);
                    }
                }
            }
        }

        // Without a click listener, no handlers are attached and the cover and play status are not
        // refreshed either.
        if (clickListener != null) {
            final View.OnClickListener itemClickListener = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    NBSActionInstrumentation.onClickEventEnter(v, this);
                    // The edit flag here is the one from this bind, so switching mode needs a
                    // rebind for clicks to change behavior.
                    if (isEditMode) {
                        // 编辑模式下：点击item，选中或取消选中
                        actionHandler.onItemSelect(book, position);
                    } else {
                        //非编辑模式：点击item，打开书籍
                        if (ClickGuard.isFastClick()) {
                            NBSActionInstrumentation.onClickEventExit();
                            return;
                        }
                        if (book.getType() == 1) {
                            clickListener.onBookClick(book.getCommonBook());
                            if (book.getCommonBook().getBookCorner() == 3) {
                                HashMap<String, String> params = new HashMap<>(2);
                                params.put("bookid", book.getBookId());
                                // Only recommend-tagged books report this click, with the book id
                                // as the single parameter.
                                ClickEventReporter.reportClickWithParams("shelf_default_#_click", params);
                            }
                        }
                    }
                    NBSActionInstrumentation.onClickEventExit();
                }
            };
            final View.OnLongClickListener itemLongClickListener = new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    NBSActionInstrumentation.onLongClickEventEnter(v, this);
                    // A long press outside edit mode calls setEditMode(false) on the click
                    // listener, then selects this item through the action handler; in edit mode it
                    // does nothing.
                    if (!isEditMode) {
                        clickListener.setEditMode(false);
                        actionHandler.onItemSelect(book, position);
                    }
                    NBSActionInstrumentation.onLongClickEventExit();
                    // Outside edit mode the long press is consumed, so no click follows on release.
                    return !isEditMode;
                }
            };

            (holder).itemView.setOnClickListener(itemClickListener);
            (holder).itemView.setOnLongClickListener(itemLongClickListener);
            //书本封面显示
            ((ImageView) holder.coverView).setVisibility(View.VISIBLE);
            // Text-book covers are forced to coverHeight; audio covers keep the height their
            // layout gives them.
            if (!book.getCommonBook().isAudioBook()) {
                ((RelativeLayout.LayoutParams) ((ImageView) holder.coverView).getLayoutParams()).height = coverHeight;
            }
            loadCover(holder.coverView, book.getCommonBook().getImageUrl(), book.getCommonBook().isAudioBook());
            //听书播放状态显示
            if (book.getCommonBook().isAudioBook()) {
                holder.playStatusWidget.setVisibility(View.VISIBLE);
                // The playing state shows only while the player is active and this particular book
                // is the one playing.
                holder.playStatusWidget.setPlayStatus(actionHandler.isPlayerActive() && book.getCommonBook().isCommonBookPlaying());
            } else {
                holder.playStatusWidget.setVisibility(View.GONE);
            }
        }
    }

}
