/*
 * Binds one short-story section of the book store: a strip of tag tabs plus up to five books for
 * the selected tag, the first in a head view and the rest in pairs across two tag-book rows.
 * bindItem first calls selectTag, which reads the selected tag position stored on the section
 * entity, records that tag's id in tagId and wires the tab strip. bindItem then uses that id to
 * look up the tag's book list. Tab clicks write the new tag and position back onto the entity and
 * report through onTagSelected, so the next bind picks up the new tag.
 */
package com.torlebex.qmbook.store.view.adapter.viewholder.impl;

import android.content.Context;
import android.view.View;

import com.torlebex.qmbook.R;
import com.torlebex.qmbook.store.model.entity.BookStoreBookEntity;
import com.torlebex.qmbook.store.model.entity.BookStoreMapEntity;
import com.torlebex.qmbook.store.model.entity.BookStoreSectionHeaderEntity;
import com.torlebex.qmbook.store.view.adapter.viewholder.BookStoreBaseViewHolder;
import com.torlebex.qmbook.store.view.widget.BookRankTagTwoBooksView;
import com.torlebex.qmbook.store.view.widget.BookStoreScrollView;
import com.torlebex.qmbook.store.view.widget.StoryHeadBooksView;
import com.torlebex.qmutil.TextUtil;

import java.util.List;
import java.util.Map;

import unnamed.StatisticsAgent;

public class BookShortStoryViewHolder extends BookStoreBaseViewHolder {
    public boolean bound;
    /**
     * Shows the second and third books of the selected tag's list.
     */
    public BookRankTagTwoBooksView tagBooksView;
    /**
     * Shows the fourth and fifth books, and is visible only when the list has four or five.
     */
    public BookRankTagTwoBooksView tagBooksView2;
    public StoryHeadBooksView headBooksView;
    /**
     * Index of the chosen tag within getTagItems(), first read from the entity in selectTag and
     * then updated by tab clicks.
     */
    public int selectedIndex;
    /**
     * Id of the chosen tag, which bindItem uses as the key into the short-story map, so selectTag
     * must run before that lookup.
     */
    public String tagId;


    public BookShortStoryViewHolder(View itemView) {
        super(itemView);
        initViews(itemView);
    }

    public final void initViews(View itemView) {
        headBooksView = itemView.findViewById(R.id.story_head_view);
        tagBooksView = itemView.findViewById(R.id.story_tag_book);
        tagBooksView2 = itemView.findViewById(R.id.story_tag_book2);
    }

    @Override
    public void bindItem(BookStoreMapEntity originEntity, Context context, final int position) {
        // With no tags there is nothing to select, and selectTag would call tagItems.get on an
        // empty list, so the whole row is collapsed and the rest is skipped.
        if (originEntity.getTagItems() == null || originEntity.getTagItems().size() <= 0) {
            itemView.setVisibility(View.GONE);
            return;
        }
        itemView.setVisibility(View.VISIBLE);
        selectTag(originEntity, headBooksView.getScrollView(), position);
        final BookStoreMapEntity finalOriginEntity = originEntity;
        Map<String, List<BookStoreBookEntity>> bookStoreShortStoryEntities = originEntity.getBookStoreShortStoryEntities();
        if (bookStoreShortStoryEntities.size() > 0) {
            List<BookStoreBookEntity> bookStoreBookEntities = bookStoreShortStoryEntities.get(tagId);
            if (bookStoreBookEntities != null && bookStoreBookEntities.size() > 0) {
                // The list size picks the layout, and the numbers passed to bindBookList are list
                // indices. Example with four books: book 0 goes to the head view, books 1 and 2 to
                // the first row, and book 3 to the second row with -1 as its partner index. A null
                // or empty list, or one longer than five, matches no branch, so the views keep
                // what the previous bind set.
                if (bookStoreBookEntities.size() == 1) {
                    bindBook(originEntity, bookStoreBookEntities.get(0));
                    tagBooksView.setVisibility(View.GONE);
                    tagBooksView2.setVisibility(View.GONE);
                } else if (bookStoreBookEntities.size() == 2) {
                    bindBook(originEntity, bookStoreBookEntities.get(0));
                    tagBooksView.setVisibility(View.VISIBLE);
                    tagBooksView2.setVisibility(View.GONE);
                    tagBooksView.bindBookList(finalOriginEntity, bookStoreBookEntities, 1, -1);
                } else if (bookStoreBookEntities.size() == 3) {
                    bindBook(originEntity, bookStoreBookEntities.get(0));
                    tagBooksView.setVisibility(View.VISIBLE);
                    tagBooksView2.setVisibility(View.GONE);
                    tagBooksView.bindBookList(finalOriginEntity, bookStoreBookEntities, 1, 2);
                } else if (bookStoreBookEntities.size() == 4) {
                    bindBook(originEntity, bookStoreBookEntities.get(0));
                    tagBooksView.setVisibility(View.VISIBLE);
                    tagBooksView2.setVisibility(View.VISIBLE);
                    tagBooksView.bindBookList(finalOriginEntity, bookStoreBookEntities, 1, 2);
                    tagBooksView2.bindBookList(finalOriginEntity, bookStoreBookEntities, 3, -1);
                } else if (bookStoreBookEntities.size() == 5) {
                    bindBook(originEntity, bookStoreBookEntities.get(0));
                    tagBooksView.setVisibility(View.VISIBLE);
                    tagBooksView2.setVisibility(View.VISIBLE);
                    tagBooksView.bindBookList(finalOriginEntity, bookStoreBookEntities, 1, 2);
                    tagBooksView2.bindBookList(finalOriginEntity, bookStoreBookEntities, 3, 4);
                }
            }
            // Listeners are set on both rows even when a row is hidden, so a row shown by a later
            // bind already has one.
            tagBooksView.setBookstoreClickListener(bookstoreClickListener);
            tagBooksView2.setBookstoreClickListener(bookstoreClickListener);
        } else {
            tagBooksView.setVisibility(View.GONE);
            tagBooksView2.setVisibility(View.GONE);
        }
    }

    public final void bindBook(BookStoreMapEntity entity, BookStoreBookEntity mainEntity) {
        headBooksView.bindHeadBook(entity, mainEntity, bookstoreClickListener);
    }

    /**
     * 选择当前tag
     */
    public final void selectTag(BookStoreMapEntity mapEntity, BookStoreScrollView scrollView, int finalClickIdx) {
        // A negative stored scroll offset is reset to zero and the strip is scrolled back to its
        // start.
        if (scrollView != null && mapEntity.getScrollX() < 0) {
            mapEntity.setScrollX(0);
            scrollView.scrollTo(0, 0);
        }


        // The stored position must be within tagItems, because get is called without a range
        // check.
        selectedIndex = mapEntity.getSelectedTagPosition();
        final List<BookStoreSectionHeaderEntity> tagItems = mapEntity.getTagItems();
        final BookStoreSectionHeaderEntity entity = tagItems.get(selectedIndex);
        mapEntity.setSelectedTag(entity);
        tagId = entity.getTag_id();
        if (scrollView != null) {
            // The listener keeps mapEntity and the position passed at bind time. It does not
            // rebind the book views itself; it only updates state and calls onTagSelected.
            scrollView.setClickListener(new BookStoreScrollView.OnItemClickListener() {
                @Override
                public void onItemClick(int index) {
                    // Out-of-range indexes and null tag entries are ignored. Example: with three
                    // tags, a click on index 1 marks tag 1 as selected and stores 1 as the
                    // selected position and its id as the current short-story tag id. The next
                    // selectTag then reads position 1, and bindItem looks up that tag's books.
                    if (!TextUtil.isEmpty(tagItems) && index < tagItems.size()) {
                        final BookStoreSectionHeaderEntity entity = tagItems.get(index);
                        if (entity == null) {
                            return;
                        }
                        mapEntity.setSelectedTag(entity);
                        tagId = entity.getTag_id();
                        mapEntity.setCurrentShortStoryTagId(tagId);
                        selectedIndex = index;
                        if (TextUtil.isNotEmpty(entity.getStat_code())) {
                            // The [action] placeholder in the tag's stat code is replaced with
                            // _click before the event is sent.
                            StatisticsAgent.sendEventWithParams(entity.getStat_code().replace("[action]", "_click"), entity.getStat_params());
                        }
                        mapEntity.setSelectedTagPosition(index);
                        if (bookstoreClickListener != null) {
                            bookstoreClickListener.onTagSelected(finalClickIdx, mapEntity);
                        }

                    }
                }
            });
            // Passing selectedIndex marks the current tab whenever the strip is filled again on a
            // bind.
            scrollView.setTabs(tagItems, selectedIndex);
        }
    }
}
