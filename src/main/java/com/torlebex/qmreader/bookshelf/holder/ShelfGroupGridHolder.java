/*
 * Binds one bookshelf group (folder) to a grid cell. The cell shows the group's name, a book
 * count, one update or recommend badge, and up to four cover thumbnails taken from the group's
 * books. Those books are read from actionHandler.getGroupBooksMap(), keyed by group id, on every
 * bind. The listeners attached at the end send taps to onItemChoice while editing, or to
 * onGroupClick otherwise. A long press outside edit mode also goes to onItemChoice.
 */
package com.torlebex.qmreader.bookshelf.holder;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import androidx.core.content.ContextCompat;

import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.torlebex.qmreader.bookinfo.entity.KMBookGroup;
import com.torlebex.qmreader.bookshelf.model.entity.BookshelfEntity;
import com.torlebex.qmreader.bookshelf.ui.widget.BookPlayStatusWidget;
import com.torlebex.qmreader2.R;
import com.torlebex.qmres.imageview.KMImageView;
import com.torlebex.qmutil.TextUtil;

import java.util.Collections;
import java.util.List;

import unnamed.BookshelfActionHandler;
import unnamed.ClickGuard;
import unnamed.BookshelfClickListener;

/**
 * 书架文件夹视图样式
 */
public class ShelfGroupGridHolder extends BaseBookshelfViewHolder<ShelfGroupGridHolder> {
    /**
     * Slots 2 to 4 of the four-cover mosaic. Slot 1 is the base class's coverView, which bind
     * fills from the group's first book.
     */
    public KMImageView coverImage2;
    public KMImageView coverImage3;
    public KMImageView coverImage4;
    /**
     * statusWidgetN sits over cover slot N. Bind makes it visible only when that slot holds an
     * audio book.
     */
    public BookPlayStatusWidget statusWidget1;
    public BookPlayStatusWidget statusWidget2;
    public BookPlayStatusWidget statusWidget3;
    public BookPlayStatusWidget statusWidget4;

    /**
     * Looks up the extra cover and status views in itemView once, so bind can reuse them. bind
     * reads this.context, this.clickListener and this.actionHandler, which are passed to the base
     * constructor here.
     */
    public ShelfGroupGridHolder(Context context, View itemView, BookshelfClickListener clickListener, BookshelfActionHandler actionHandler) {
        super(context, itemView, clickListener, actionHandler);
        this.coverImage2 = itemView.findViewById(R.id.bookshelf_group_item_image2);
        this.coverImage3 = itemView.findViewById(R.id.bookshelf_group_item_image3);
        this.coverImage4 = itemView.findViewById(R.id.bookshelf_group_item_image4);
        statusWidget1 = itemView.findViewById(R.id.shelf_group_status_widget1);
        statusWidget2 = itemView.findViewById(R.id.shelf_group_status_widget2);
        statusWidget3 = itemView.findViewById(R.id.shelf_group_status_widget3);
        statusWidget4 = itemView.findViewById(R.id.shelf_group_status_widget4);
    }

    /**
     * Resets every per-item view before setting it, so nothing from an earlier bind of this holder
     * carries over. Both the count and the covers come from the same map lookup on groupEntity's
     * id. The parameters are final because the anonymous listeners capture them.
     */
    @Override
    public void bind(ShelfGroupGridHolder holder, final BookshelfEntity groupEntity, final int position, final boolean isEditMode) {
        // 编辑书架
        if (isEditMode && (!groupEntity.isGroup())) {
            holder.checkBox.setVisibility(View.VISIBLE);
            holder.checkBox.setChecked(groupEntity.isChoice());
        } else {
            holder.checkBox.setVisibility(View.GONE);
        }
        holder.titleView.setText(TextUtil.replaceNullString(groupEntity.getGroupName(), ""));
        holder.titleView.setTextColor(ContextCompat.getColor(this.context, R.color.color_222222));
        // A group cell never shows the unshelve marker.
        holder.unshelveView.setVisibility(View.GONE);
        List<BookshelfEntity> groupBooks = this.actionHandler.getGroupBooksMap().get(groupEntity.getGroupId());
        // Example: a group id mapped to a list of 5 entries gives 共5本. The raw list size is used,
        // so null entries are counted too.
        String tempTitle = "共" + (groupBooks != null ? groupBooks.size() : 0) + "本";
        holder.subTitleView.setText(TextUtil.replaceNullString(tempTitle, ""));

        KMImageView groupImage1 = holder.coverView;
        // All four covers and widgets start INVISIBLE. A slot that no book reaches keeps this
        // state rather than one left from an earlier bind, so a 2-book group leaves slots 3 and 4
        // empty.
        groupImage1.setVisibility(View.INVISIBLE);
        holder.coverImage2.setVisibility(View.INVISIBLE);
        holder.coverImage3.setVisibility(View.INVISIBLE);
        holder.coverImage4.setVisibility(View.INVISIBLE);
        holder.statusWidget1.setVisibility(View.INVISIBLE);
        holder.statusWidget2.setVisibility(View.INVISIBLE);
        holder.statusWidget3.setVisibility(View.INVISIBLE);
        holder.statusWidget4.setVisibility(View.INVISIBLE);

        // A group id with no entry in the map is treated as an empty list, as the count above does.
        List<BookshelfEntity> bookList = this.actionHandler.getGroupBooksMap().get(groupEntity.getGroupId());
        if (bookList == null) {
            bookList = Collections.emptyList();
        }

        // Both flags stay false in edit mode because every test below needs !isEditMode, so the
        // badge is hidden while editing.
        boolean existUpdate = false;
        boolean existRecommend = false;

        // 书籍角标：1 为更新，3 为推荐
        for (int cover = 0; cover < bookList.size(); cover++) {
            BookshelfEntity bookshelfEntity = bookList.get(cover);
            if (bookshelfEntity == null) {
                continue;
            }
            // The update badge needs corner 1 and type 1 together. A corner-1 book of any other
            // type sets nothing.
            if (!isEditMode && bookshelfEntity.getCommonBook().getBookCorner() == 1 && bookshelfEntity.getType() == 1) {
                if (!existUpdate) {
                    existUpdate = true;
                }
            }


            if (!isEditMode && bookshelfEntity.getCommonBook().getBookCorner() == 3) {
                if (!existRecommend) {
                    existRecommend = true;
                }
            }
        }
        // Update takes priority. Books with corners [3, 1 (type 1)] show the green update text,
        // not the red recommend text.
        if (!existUpdate && !existRecommend) {
            holder.updateView.setVisibility(View.GONE);
        } else {
            if (existUpdate) {
                holder.updateView.setText(R.string.bookshelf_update);
                holder.updateView.setTextColor(ContextCompat.getColor(this.context, R.color.panda_green_00c997));
                holder.updateView.setBackgroundResource(R.drawable.book_shelf_continue_bg);
            } else {
                if (existRecommend) {
                    holder.updateView.setText(R.string.bookshelf_recommend);
                    holder.updateView.setTextColor(ContextCompat.getColor(this.context, R.color.panda_red_ff6363));
                    holder.updateView.setBackgroundResource(R.drawable.book_shelf_recommend_bg);
                }
            }
            holder.updateView.setVisibility(View.VISIBLE);
        }

        // The slot follows the list index, not the count of non-null books. With [A, null, B], A
        // fills slot 1, slot 2 stays invisible and B fills slot 3. The break after index 3 means
        // books past the fourth position are never read.
        for (int cover = 0; cover < bookList.size(); cover++) {
            BookshelfEntity bookshelfEntity = bookList.get(cover);
            if (bookshelfEntity == null) {
                continue;
            }
            if (cover == 0) {
                loadCover(groupImage1, bookshelfEntity.getCommonBook().getImageUrl(), bookshelfEntity.getCommonBook().isAudioBook());
                // An audio book shows its widget in the not-playing state. Any other book hides
                // the widget with GONE instead of the reset INVISIBLE.
                if (bookshelfEntity.getCommonBook().isAudioBook()) {
                    holder.statusWidget1.setVisibility(View.VISIBLE);
                    holder.statusWidget1.setPlayStatus(false);
                } else {
                    holder.statusWidget1.setVisibility(View.GONE);
                }
            } else if (cover == 1) {
                loadCover(holder.coverImage2, bookshelfEntity.getCommonBook().getImageUrl(), bookshelfEntity.getCommonBook().isAudioBook());
                if (bookshelfEntity.getCommonBook().isAudioBook()) {
                    holder.statusWidget2.setVisibility(View.VISIBLE);
                    holder.statusWidget2.setPlayStatus(false);
                } else {
                    holder.statusWidget2.setVisibility(View.GONE);
                }
            } else if (cover == 2) {
                loadCover(holder.coverImage3, bookshelfEntity.getCommonBook().getImageUrl(), bookshelfEntity.getCommonBook().isAudioBook());
                if (bookshelfEntity.getCommonBook().isAudioBook()) {
                    holder.statusWidget3.setVisibility(View.VISIBLE);
                    holder.statusWidget3.setPlayStatus(false);
                } else {
                    holder.statusWidget3.setVisibility(View.GONE);
                }
            } else if (cover == 3) {
                loadCover(holder.coverImage4, bookshelfEntity.getCommonBook().getImageUrl(), bookshelfEntity.getCommonBook().isAudioBook());
                if (bookshelfEntity.getCommonBook().isAudioBook()) {
                    holder.statusWidget4.setVisibility(View.VISIBLE);
                    holder.statusWidget4.setPlayStatus(false);
                } else {
                    holder.statusWidget4.setVisibility(View.GONE);
                }
                break;
            }
        }
        // Listeners are attached only when a click listener exists. They report the groupEntity
        // and position given to this bind.
        if (this.clickListener != null) {
            View.OnClickListener clickListener = new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    NBSActionInstrumentation.onClickEventEnter(view, this);
                    if (isEditMode) {
                        ShelfGroupGridHolder.this.actionHandler.onItemChoice(groupEntity, position);

                    } else {
                        // A blocked click returns early but makes the exit call first, so every
                        // enter call still has a matching exit.
                        if (ClickGuard.isBlocked()) {
                            NBSActionInstrumentation.onClickEventExit();
                            return;
                        }
                        // Each click builds a new KMBookGroup holding only the group's id and
                        // name.
                        ShelfGroupGridHolder.this.clickListener.onGroupClick(new KMBookGroup(groupEntity.getGroupId(), groupEntity.getGroupName()), position);

                    }
                    NBSActionInstrumentation.onClickEventExit();
                }
            };
            View.OnLongClickListener longClickListener = new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View view) {
                    NBSActionInstrumentation.onLongClickEventEnter(view, this);
                    // A long press acts only outside edit mode. It calls clickListener.onLongPress(false),
                    // then passes the group to actionHandler.onItemChoice, the same call a click makes in
                    // edit mode.
                    if (!isEditMode) {
                        ShelfGroupGridHolder.this.clickListener.onLongPress(false);
                        ShelfGroupGridHolder.this.actionHandler.onItemChoice(groupEntity, position);
                    }
                    NBSActionInstrumentation.onLongClickEventExit();
                    // Outside edit mode the long press is consumed, so no click follows when it is
                    // released. In edit mode it is left unconsumed.
                    return !isEditMode;
                }
            };
            holder.itemView.setOnClickListener(clickListener);
            holder.itemView.setOnLongClickListener(longClickListener);
        }
    }

}
