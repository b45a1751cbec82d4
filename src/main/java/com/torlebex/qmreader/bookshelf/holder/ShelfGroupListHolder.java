/*
 * Binds one bookshelf group (folder) to a list row. The row shows the name, a book count, a
 * continue-reading or continue-listening line, one update or recommend badge, and up to four
 * covers from the group's books. The books come from actionHandler.getGroupBooksMap(), keyed by
 * group id. The click and long-press listeners send taps to onItemChoice while editing, or to
 * onGroupClick otherwise. Everything after the listeners is set only when a click listener is
 * present.
 */
package com.torlebex.qmreader.bookshelf.holder;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;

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

public class ShelfGroupListHolder extends BaseBookshelfViewHolder<ShelfGroupListHolder> {

    /**
     * Cover slots 2 to 4. Slot 1 is the base class's coverView, which bind fills from the group's
     * first book.
     */
    public KMImageView coverImage2;
    public KMImageView coverImage3;
    public KMImageView coverImage4;
    /**
     * The text column beside the covers. Bind changes only its right padding, to make room for the
     * checkbox.
     */
    public LinearLayout infoLayout;
    /**
     * statusWidgetN sits over cover slot N and is shown only for an audio book in that slot.
     */
    public BookPlayStatusWidget statusWidget1;
    public BookPlayStatusWidget statusWidget2;
    public BookPlayStatusWidget statusWidget3;
    public BookPlayStatusWidget statusWidget4;

    /**
     * Looks up the extra covers, status widgets and info column once, so bind can reuse them. bind
     * reads this.context, this.clickListener and this.actionHandler, which are passed to the base
     * constructor here.
     */
    public ShelfGroupListHolder(Context context, View itemView, BookshelfClickListener clickListener, BookshelfActionHandler actionHandler) {
        super(context, itemView, clickListener, actionHandler);
        this.coverImage2 = itemView.findViewById(R.id.bookshelf_group_item_image2);
        this.coverImage3 = itemView.findViewById(R.id.bookshelf_group_item_image3);
        this.coverImage4 = itemView.findViewById(R.id.bookshelf_group_item_image4);
        statusWidget1 = itemView.findViewById(R.id.shelf_group_status_widget1);
        statusWidget2 = itemView.findViewById(R.id.shelf_group_status_widget2);
        statusWidget3 = itemView.findViewById(R.id.shelf_group_status_widget3);
        statusWidget4 = itemView.findViewById(R.id.shelf_group_status_widget4);
        infoLayout = itemView.findViewById(R.id.bookshelf_book_info_view);
    }

    /**
     * Resets every per-item view before setting it, so a reused holder shows nothing from its last
     * bind. The parameters are final because the anonymous listeners capture them.
     */
    @Override
    public void bind(ShelfGroupListHolder holder, final BookshelfEntity groupEntity, final int position, final boolean isEditMode) {
        // 编辑书架
        if (isEditMode && (!groupEntity.isGroup())) {
            holder.checkBox.setVisibility(View.VISIBLE);
            holder.checkBox.setChecked(groupEntity.isChoice());
            holder.infoLayout.setPadding(holder.infoLayout.getPaddingLeft(), holder.infoLayout.getPaddingTop(),
                    this.unshelveIconSizePx, holder.infoLayout.getPaddingBottom());
        } else {
            holder.checkBox.setVisibility(View.GONE);
            holder.infoLayout.setPadding(holder.infoLayout.getPaddingLeft(), holder.infoLayout.getPaddingTop(), 0,
                    holder.infoLayout.getPaddingBottom());
        }

        holder.titleView.setText(TextUtil.replaceNullString(groupEntity.getGroupName(), ""));
        holder.titleView.setTextColor(ContextCompat.getColor(this.context, R.color.color_222222));
        // A group row never shows the unshelve marker.
        holder.unshelveView.setVisibility(View.GONE);
        List<BookshelfEntity> groupBooks = this.actionHandler.getGroupBooksMap().get(groupEntity.getGroupId());
        // Example: a group with 3 entries in the map gives 共3本, and a group missing from the map
        // gives 共0本.
        String tempTitle = "共" + (groupBooks != null ? groupBooks.size() : 0) + "本";
        holder.subTitleView.setText(TextUtil.replaceNullString(tempTitle, ""));

        // The label, cover, badge and widget updates below all sit inside this check. With no
        // click listener they keep whatever state the holder had before.
        if (this.clickListener != null) {
            View.OnClickListener clickListener = new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    NBSActionInstrumentation.onClickEventEnter(view, this);
                    if (isEditMode) {
                        ShelfGroupListHolder.this.actionHandler.onItemChoice(groupEntity, position);

                    } else {
                        // A blocked click returns early but makes the exit call first, so enter
                        // and exit stay paired.
                        if (ClickGuard.isBlocked()) {
                            NBSActionInstrumentation.onClickEventExit();
                            return;
                        }
                        // Each click builds a new KMBookGroup holding only the group's id and
                        // name.
                        ShelfGroupListHolder.this.clickListener.onGroupClick(new KMBookGroup(groupEntity.getGroupId(), groupEntity.getGroupName()), position);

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
                        ShelfGroupListHolder.this.clickListener.onLongPress(false);
                        ShelfGroupListHolder.this.actionHandler.onItemChoice(groupEntity, position);
                    }
                    NBSActionInstrumentation.onLongClickEventExit();
                    // Outside edit mode the long press is consumed, so no click follows when it is
                    // released. In edit mode it is left unconsumed.
                    return !isEditMode;
                }
            };
            holder.itemView.setOnClickListener(clickListener);
            holder.itemView.setOnLongClickListener(longClickListener);
            // The wording of the second subtitle depends on whether the group entity's own common
            // book is an audio book. It is chosen here, while its visibility is decided below.
            if (groupEntity.getCommonBook().isAudioBook()) {
                holder.subTitle2View.setText(context.getString(R.string.bookshelf_listening_continue));
            } else {
                holder.subTitle2View.setText(context.getString(R.string.bookshelf_reading_continue));
            }

            // 展示续读标签
            boolean isShowReadContinued = false;
            // Only one position can carry the label: 1 when actionHandler.hasAdItem() is true, 0
            // otherwise.
            if (this.actionHandler.hasAdItem()) {
                isShowReadContinued = position == 1;
            } else {
                isShowReadContinued = position == 0;
            }
            // The label is visible only if this is the label position, isReadContinue() is true,
            // the book is not finishing, the chapter id is non-empty and edit mode is off.
            // Example: hasAdItem() true, position 1 and chapter id present outside edit mode gives
            // VISIBLE. The same entity at position 0 gives GONE.
            if (isShowReadContinued && groupEntity.isReadContinue() && !groupEntity.getCommonBook().isFinishing()) {
                if (!TextUtil.isEmpty(groupEntity.getCommonBook().getBookChapterId())) {
                    if (!isEditMode) {
                        holder.subTitle2View.setVisibility(View.VISIBLE);
                    } else {
                        holder.subTitle2View.setVisibility(View.GONE);
                    }
                } else {
                    holder.subTitle2View.setVisibility(View.GONE);
                }
            } else {
                holder.subTitle2View.setVisibility(View.GONE);
            }

            // All four covers and widgets start INVISIBLE, so slots that no book reaches stay
            // empty. A 1-book group shows only slot 1.
            holder.coverView.setVisibility(View.INVISIBLE);
            holder.coverImage2.setVisibility(View.INVISIBLE);
            holder.coverImage3.setVisibility(View.INVISIBLE);
            holder.coverImage4.setVisibility(View.INVISIBLE);
            holder.statusWidget1.setVisibility(View.INVISIBLE);
            holder.statusWidget2.setVisibility(View.INVISIBLE);
            holder.statusWidget3.setVisibility(View.INVISIBLE);
            holder.statusWidget4.setVisibility(View.INVISIBLE);


            // A group id with no entry in the map is treated as an empty list, as the count above
            // does.
            List<BookshelfEntity> bookList = this.actionHandler.getGroupBooksMap().get(groupEntity.getGroupId());
            if (bookList == null) {
                bookList = Collections.emptyList();
            }
            // Both flags stay false in edit mode because each test needs !isEditMode, so the badge
            // is always GONE while editing.
            boolean existUpdate = false;
            boolean existRecommend = false;

            // 书籍角标：1 为更新，3 为推荐
            for (int cover = 0; cover < bookList.size(); cover++) {
                BookshelfEntity bookshelfEntity = bookList.get(cover);
                if (bookshelfEntity == null) {
                    continue;
                }
                // The update badge needs corner 1 and type 1 together. Corner 1 with another type
                // sets nothing.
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
            // Update takes priority over recommend. If any book qualifies for update, the green
            // update text is shown even when a corner-3 book is also present.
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


            // The slot is the list index, not the count of non-null books. With [null, A], slot 1
            // stays invisible and A fills slot 2. The break after index 3 leaves books past the
            // fourth position unread.
            for (int cover = 0; cover < bookList.size(); cover++) {
                BookshelfEntity bookshelfEntity = bookList.get(cover);
                if (bookshelfEntity == null) {
                    continue;
                }
                if (cover == 0) {
                    loadCover(holder.coverView, bookshelfEntity.getCommonBook().getImageUrl(), bookshelfEntity.getCommonBook().isAudioBook());
                    // An audio book shows its widget in the not-playing state. Any other book
                    // hides it with GONE rather than the reset INVISIBLE.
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

        }
    }

}
