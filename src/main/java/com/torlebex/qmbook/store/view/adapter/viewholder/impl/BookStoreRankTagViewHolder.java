/*
 * Binds a book-store row that pairs a strip of rank titles with a horizontally scrolling tag bar,
 * and reports the current rank and tag choice on each click. bindItem runs bindRankTitles first,
 * which restores the rank from the map entity's selected position, then bindTagScroll, which does
 * the same for the tag. Both click listeners read and write the holder fields tagId, tagPosition2,
 * rankPosition, rankType and tagPosition, and every BookRankTagClickEntity they send therefore
 * carries the latest choice from both strips. Each selection is also written back into the map
 * entity, so a later bind restores it.
 */
package com.torlebex.qmbook.store.view.adapter.viewholder.impl;

import android.content.Context;
import android.graphics.Color;
import android.view.View;

import com.torlebex.qmbook.R;
import com.torlebex.qmbook.store.model.entity.BookRankTagClickEntity;
import com.torlebex.qmbook.store.model.entity.BookStoreMapEntity;
import com.torlebex.qmbook.store.model.entity.BookStoreSectionHeaderEntity;
import com.torlebex.qmbook.store.view.adapter.viewholder.BookStoreBaseViewHolder;
import com.torlebex.qmbook.store.view.widget.BookStoreScrollView;
import com.torlebex.qmbook.store.view.widget.HotTagScrollView;
import com.torlebex.qmbook.widget.RankTitleView;
import com.torlebex.qmutil.TextUtil;

import java.util.List;

import unnamed.StatisticsAgent;

/**
 * 分类标签
 */
public class BookStoreRankTagViewHolder extends BookStoreBaseViewHolder {

    public final View rankHeadView;
    public final RankTitleView rankTitleView;
    public final BookStoreScrollView tagScrollView;

    /**
     * Becomes true after the first slide event is tracked. While it stays true, later scrolls
     * return early, so the slide event is logged once.
     */
    public boolean isTagScrolled ;

    /**
     * Selection state shared by the rank and tag listeners. A click on either strip sends all of
     * these values together.
     */
    public  String tagId;
    public  int tagPosition2;
    public  int rankPosition;
    public  String tagPosition;
    public String rankType;
    public boolean isRankSection;


    public BookStoreRankTagViewHolder(View itemView) {
        super(itemView);
        rankHeadView =   itemView.findViewById(R.id.rank_head_view);

        rankTitleView =  itemView.findViewById(R.id.titer_view);
        tagScrollView = itemView.findViewById(R.id.scrollView);
    }


    public final void bindRankTitles(final BookStoreMapEntity mapEntity, Context context) {

        // A null entity or an empty rank list hides the whole row and skips all binding below.
        if (mapEntity==null || !TextUtil.isNotEmpty(mapEntity.getRankItems())){
            itemView.setVisibility(View.GONE);
        }else {
            final List<BookStoreSectionHeaderEntity> rankItems = mapEntity.getRankItems();
            itemView.setVisibility(View.VISIBLE);

            // True only when the first rank item's section type is the string "31". The value
            // travels unchanged in each click entity.
            isRankSection = "31".equals(rankItems.get(0).getSection_type());
            // selectedPos is used as an index with no range check, so it must lie inside
            // rankItems. For example, a saved position of 2 needs at least three rank items.
            int selectedPos = mapEntity.getSelectedPosition();

             rankPosition = selectedPos;
             rankType = rankItems.get(selectedPos).getRank_type();


            rankTitleView.bindSection(mapEntity, new RankTitleView.RankSelectListener() {
                @Override
                public void onRankSelected(int pos) {
                    // Positions past the end are ignored. With three rank items, pos 3 returns
                    // before any state changes.
                    if (TextUtil.isEmpty(rankItems)||rankItems.size()<=pos) {
                        return;
                    }
                    // Any exception here ends the step early. The listener and highlight then
                    // update only if the earlier steps succeed.
                    try {
                        BookStoreSectionHeaderEntity item = rankItems.get(pos);

                        mapEntity.setSelectedRank(item);
                        rankPosition = pos;
                        rankType = item.getRank_type();
                        mapEntity.setSelectedPosition(pos);
                        if (TextUtil.isNotEmpty(item.getStat_code())) {
                            // The stat code holds an "[action]" placeholder that is replaced with
                            // "_click" before tracking.
                            StatisticsAgent.track(item.getStat_code().replace("[action]", "_click"));
                        }

                        if (bookstoreClickListener != null) {
                            // The entity is built from holder fields, so it also carries the tag
                            // choice last set by bindTagScroll or a tag click.
                            bookstoreClickListener.onRankTagClick(new BookRankTagClickEntity(tagPosition2,tagId,rankPosition, rankType,tagPosition,isRankSection));
                        }
                        rankTitleView.setSelectedIndex(pos);
                    } catch (Exception ignored) {
                    }

                }
            });

            BookStoreSectionHeaderEntity sectionHeaderEntity = mapEntity.getSectionHeader();
            if (sectionHeaderEntity == null || TextUtil.isEmpty(sectionHeaderEntity.getSection_right_title(), sectionHeaderEntity.getJump_url())) {
                rankHeadView.setVisibility(View.GONE);
            } else {
                // The head view follows isShowTopRound, so a recycled holder does not keep the
                // visibility from the last bind.
                if (mapEntity.isShowTopRound()) {
                    rankHeadView.setVisibility(View.VISIBLE);

                } else {
                    rankHeadView.setVisibility(View.GONE);
                }

            }

        }

    }


    /**
     * Expects a non-null mapEntity with at least one tag item; bindItem checks this before
     * calling. tagScrollView may be null, in which case only the selection fields are set.
     */
    public final void bindTagScroll(final BookStoreMapEntity mapEntity, BookStoreScrollView tagScrollView) {

        // A negative saved scroll offset is reset to 0 and the bar is scrolled back to its start.
        if (tagScrollView != null && mapEntity.getScrollX() < 0) {
            //还原状态
            mapEntity.setScrollX(0);
            tagScrollView.scrollTo(0, 0);
        }
        // 默认选中
        int selectedPos = mapEntity.getSelectedTagPosition();
        tagPosition2 = selectedPos;
        final List<BookStoreSectionHeaderEntity> tagItems = mapEntity.getTagItems();
        BookStoreSectionHeaderEntity tagEntity = tagItems.get(selectedPos);

        mapEntity.setSelectedTag(tagEntity);
        tagId = tagEntity.getTag_id();
        tagPosition = tagEntity.getCategory_type();


        if (tagScrollView != null) {


            tagScrollView.setScrollListener(new HotTagScrollView.ScrollListener() {

                @Override
                public void onScrolling() {
                    if (isTagScrolled){
                        return;
                    }
                    // The slide event depends on page type: "1" and "5" each have their own event.
                    // Any other value, null included, uses the female category event.
                    if ("1".equals(mapEntity.getPageType())) {
                        StatisticsAgent.track("bs-male_category_#_slide");
                    } else if ("5".equals(mapEntity.getPageType())){
                        StatisticsAgent.track("bs-shortstory_category_#_slide");
                    } else {
                        StatisticsAgent.track("bs-female_category_#_slide");
                    }
                    isTagScrolled = true;


                }

                @Override
                public void onReachStart() {

                }

                @Override
                public void onReachEnd() {

                }
            });
            tagScrollView.setClickListener(new BookStoreScrollView.OnItemClickListener() {
                @Override
                public void onItemClick(int position) {

                    // Out-of-range positions and null items are ignored, so nothing is tracked or
                    // reported for them.
                    if (TextUtil.isEmpty(tagItems) || position >= tagItems.size()) {
                        return;
                    }
                    BookStoreSectionHeaderEntity item = tagItems.get(position);
                    if (item == null) {
                        return;
                    }

                    mapEntity.setSelectedTag(item);
                    tagId = item.getTag_id();
                    tagPosition2 = position;

                    tagPosition = item.getCategory_type();



                    if (TextUtil.isNotEmpty(item.getStat_code())) {
                        StatisticsAgent.trackWithParams(item.getStat_code().replace("[action]", "_click"), item.getStat_params());
                    }
                    // Saving the position lets the next bind restore it through
                    // getSelectedTagPosition.
                    mapEntity.setSelectedTagPosition(position);//记录当前选中的标签
                    if (bookstoreClickListener != null) {
                        bookstoreClickListener.onRankTagClick(new BookRankTagClickEntity(tagPosition2,tagId,rankPosition, rankType,tagPosition,isRankSection));
                    }
                }
            });

            // Passes the items together with the restored index, so the bar shows the saved tag as
            // selected.
            tagScrollView.setTabs(tagItems, tagPosition2);
            tagScrollView.setBackgroundColor(Color.WHITE);
        }
    }


    /**
     * The button always takes the given visibility. The tag takes it only when isTOut is true and
     * is otherwise GONE. For example, VISIBLE with isTOut false shows the button and hides the
     * tag.
     */
    public final void setButtonAndTagVisibility(View button, View tag, int visibility, boolean isTOut) {
        if (button != null) {
            button.setVisibility(visibility);
        }
        if (tag != null) {
            if (isTOut) {
                tag.setVisibility(visibility);
            } else {
                tag.setVisibility(View.GONE);
            }
        }
    }



    @Override
    public void bindItem(final BookStoreMapEntity mapEntity, final Context context, final int posInList) {
        bindRankTitles(mapEntity, context);

     // A row without tags is hidden, even when bindRankTitles has just made it visible.
     if (mapEntity!=null && mapEntity.getTagItems()!=null && mapEntity.getTagItems().size()>0){
         bindTagScroll(mapEntity, tagScrollView);
     }else {
         itemView.setVisibility(View.GONE);

     }





    }








}
