/*
 * Binds one bookshelf entity into a grid cell, filling the cover, spine, title, corner label and
 * reading-progress subtitle. Every shared view is set or reset on each bind call because recycled
 * holders keep the previous entity's state. The listeners installed at the end capture that call's
 * entity, position and edit flag. Audio books get a blurred cover and a play indicator driven by
 * the action handler's playback state.
 */
package com.torlebex.qmreader.bookshelf.holder;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import androidx.core.content.ContextCompat;

import com.torlebex.fresco.QMDraweeView;
import com.torlebex.qmreader.bookshelf.model.entity.BookshelfEntity;
import com.torlebex.qmreader2.R;
import com.torlebex.qmres.imageview.KMImageView;
import com.torlebex.qmutil.TextUtil;
import com.torlebex.qmutil.devices.KMScreenUtil;

import java.util.HashMap;

import unnamed.BookshelfActionHandler;
import unnamed.BookshelfClickListener;
import unnamed.ClickEventReporter;
import unnamed.ClickGuard;

public class ShelfGridHolder extends BaseBookshelfViewHolder<ShelfGridHolder> {
    public KMImageView spineView;

    /**
     * Overwrites the base dp_50 by dp_73 cover size with dp_93 by dp_130 so loadCover requests
     * grid-sized images. The spine view is resolved here because the base findView does not
     * include it.
     */
    public ShelfGridHolder(Context context, View itemView, BookshelfClickListener clickListener, BookshelfActionHandler actionHandler) {
        super(context, itemView, clickListener, actionHandler);

        coverWidth = KMScreenUtil.getDimensPx(super.context, R.dimen.dp_93);
        coverHeight = KMScreenUtil.getDimensPx(super.context, R.dimen.dp_130);
        spineView = itemView.findViewById(R.id.book_spine);
    }

    /**
     * The null check covers layouts without the play-status view, where a play-state update does
     * nothing.
     */
    @Override
    public void setPlayStatus2(boolean play) {
        if (playStatusWidget != null) {
            playStatusWidget.setPlayStatus(play);
        }
    }

    @Override
    public void bind(final ShelfGridHolder holder, final BookshelfEntity entity, final int position, final boolean isEditState) {
        // The checkbox shows only in edit state and then reflects the entity's current choice
        // flag.
        if (isEditState) {
            holder.checkBox.setVisibility(View.VISIBLE);
            holder.checkBox.setChecked(entity.isChoice());
        } else {
            holder.checkBox.setVisibility(View.GONE);
        }
        holder.titleView.setText(TextUtil.replaceNullString(entity.getCommonBook().getBookName(), ""));

        ((ImageView) holder.coverView).setVisibility(View.VISIBLE);
        ((QMDraweeView) holder.spineView).setImageResource(R.drawable.bookshelf_grid_spine);
        // Passing isAudioBook as the blur flag means only audio-book covers are blurred.
        loadCover(holder.coverView, entity.getCommonBook().getImageUrl(), entity.getCommonBook().isAudioBook());


        if (entity.getCommonBook().isAudioBook()) {
            holder.playStatusWidget.setVisibility(View.VISIBLE);
            // Playing needs both the handler's global playing state and this book being the
            // current one. Any other case sets stopped, clearing an indicator left by a recycled
            // cell.
            if (actionHandler.isAudioPlaying() && entity.getCommonBook().isCommonBookPlaying()) {
                holder.playStatusWidget.setPlayStatus(true);
            } else {
                holder.playStatusWidget.setPlayStatus(false);
            }
        } else {
            holder.playStatusWidget.setVisibility(View.GONE);
        }

        updateNoAdBadge(holder, entity, isEditState);

        // The first match wins: local, corner 3, corner 1, over type 1, then the updating
        // fallback. For example, a local book whose corner is 1 still shows the local label, and
        // corner 2 gets the over-type or updating label here.
        if (!isEditState) {
            holder.updateView.setVisibility(View.VISIBLE);
            if (entity.getCommonBook().isLocalBook()) {
                holder.updateView.setText(R.string.bookshelf_corner_local);
                holder.updateView.setTextColor(ContextCompat.getColor(context, R.color.color_ffffff));
                holder.updateView.setBackgroundResource(R.drawable.book_shelf_over_bg);
            } else if (entity.getCommonBook().getBookCorner() == 3) {
                holder.updateView.setText(R.string.bookshelf_recommend);
                holder.updateView.setTextColor(ContextCompat.getColor(context, R.color.panda_red_ff6363));
                holder.updateView.setBackgroundResource(R.drawable.book_shelf_recommend_bg);
            } else if (entity.getCommonBook().getBookCorner() == 1) {
                holder.updateView.setText(R.string.bookshelf_update);
                holder.updateView.setTextColor(ContextCompat.getColor(context, R.color.panda_green_00c997));
                holder.updateView.setBackgroundResource(R.drawable.book_shelf_continue_bg);
            } else if (entity.getCommonBook().getBookOverType() == 1) {
                holder.updateView.setText(R.string.bookshelf_over);
                holder.updateView.setTextColor(ContextCompat.getColor(context, R.color.color_ffffff));
                holder.updateView.setBackgroundResource(R.drawable.book_shelf_over_bg);
            } else {
                holder.updateView.setText(R.string.bookshelf_updating);
                holder.updateView.setTextColor(ContextCompat.getColor(context, R.color.color_ffffff));
                holder.updateView.setBackgroundResource(R.drawable.book_shelf_over_bg);
            }
        } else {
            holder.updateView.setVisibility(View.GONE);
        }
        // 角标class 用于控制角标状态:1连载 2下架 3推荐
        holder.subTitle2View.setVisibility(View.GONE);

        // 判断是否下架
        if (entity.getCommonBook().getBookCorner() == 2) {
            // For corner 2 the title turns grey and the unshelve view appears. The else branch
            // sets the title back to dark and hides that view so a reused holder does not keep the
            // unshelved look.
            holder.unshelveView.setVisibility(View.VISIBLE);
            holder.subTitleView.setText(super.context.getString(R.string.bookshelf_book_item_unshelve));
            holder.titleView.setTextColor(ContextCompat.getColor(context, R.color.color_999999));
        } else {
            holder.titleView.setTextColor(ContextCompat.getColor(context, R.color.color_222222));
            holder.unshelveView.setVisibility(View.GONE);
            // Finished books show the listened or read text by media type. Unfinished ones show
            // the chapter name, or the not-read string when TextUtil.isEmpty rejects it.
            if (entity.getCommonBook().isFinishing()) {
                if (entity.getCommonBook().isAudioBook()) {
                    holder.subTitleView.setText("已听完");
                } else {
                    holder.subTitleView.setText("已读完");
                }
            } else {
                StringBuilder subTitle = new StringBuilder();
                if (TextUtil.isEmpty(entity.getCommonBook().getBookChapterName())) {
                    subTitle.append(super.context.getString(R.string.reader_shelf_not_read));
                } else {
                    subTitle.append(entity.getCommonBook().getBookChapterName());
                }

                holder.subTitleView.setText(subTitle);
            }
        }

        if (super.clickListener != null) {
            View.OnClickListener itemClickListener = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The edit flag is fixed at bind time, so a mode change needs a rebind before
                    // clicks switch between toggling choice and opening.
                    if (isEditState) {
                        // 选择书籍状态改变
                        actionHandler.toggleBookChoice(entity, position);
                    } else {
                        // Clicks that ClickGuard flags as too fast return before anything opens.
                        if (ClickGuard.isFastClick()) {
                            return;
                        }
                        // Only type 1 entities open a book; clicks on other types are ignored.
                        if (entity.getType() == 1) {
                            clickListener.openBook(entity.getCommonBook());
                            // Corner 3 books also send a click report keyed by book id after
                            // opening.
                            if (entity.getCommonBook().getBookCorner() == 3) {
                                HashMap<String, String> map = new HashMap<>(2);
                                map.put("bookid", entity.getBookId());
                                ClickEventReporter.reportClickWithParams("shelf_default_#_click", map);
                            }

                        }
                    }
                }
            };

            // Outside edit state, a long press enters edit mode first and then toggles this
            // entity's choice through the action handler with its position, consuming the event.
            View.OnLongClickListener itemLongClickListener = new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    if (!isEditState) {
                        clickListener.enterEditMode(false);
                        actionHandler.toggleBookChoice(entity, position);
                        return true;
                    }
                    // In edit mode the long press is left unconsumed.
                    return false;
                }
            };

            holder.itemView.setOnClickListener(itemClickListener);
            holder.itemView.setOnLongClickListener(itemLongClickListener);
        }

    }


}
