/*
 * Binds a book-store list row that shows up to four rank tabs and an optional "more" button, using
 * the rank items and section header of a BookStoreMapEntity. The constructor looks up the views
 * and resolves colors and typefaces once. bindItem then places the items into fixed button slots
 * according to how many there are, styles the selected tab and stores that tab's URL in jumpUrl.
 * The selected index is kept in the entity, not in the holder: a tab click writes the new index
 * back to the entity and reports it to bookstoreClickListener, and the tabs are restyled on the
 * next bind. The "more" button reads jumpUrl when it is clicked and falls back to the header's URL
 * when jumpUrl is empty.
 */
package com.torlebex.qmbook.store.view.adapter.viewholder.impl;

import android.content.Context;
import android.graphics.Typeface;
import android.view.View;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;

import com.torlebex.qmbook.R;
import com.torlebex.qmbook.store.model.entity.BookStoreMapEntity;
import com.torlebex.qmbook.store.model.entity.BookStoreSectionHeaderEntity;
import com.torlebex.qmbook.store.view.adapter.viewholder.BookStoreBaseViewHolder;
import com.torlebex.qmutil.TextUtil;
import com.torlebex.qmutil.devices.KMScreenUtil;

import java.util.List;

import unnamed.StatisticsAgent;
import unnamed.UriRouter;

/**
 * Each of the four item counts that bindItem handles sets the visibility of all four tab slots, so
 * no slot keeps a visibility left over from an earlier bind.
 */
public class BookStoreRankChangeViewHolder extends BookStoreBaseViewHolder {

    /**
     * Which slots are used depends on the item count: one item uses slot 2 only, two use slots 1
     * and 4, three use slots 1, 2 and 4, and four use all of them.
     */
    public TextView rankBtn1;
    public TextView rankBtn2;
    public TextView rankBtn3;
    public TextView rankBtn4;
    public TextView rankBtn5;
    /**
     * Can be visible only while the "more" button is shown and the entity asks for a top round;
     * otherwise it is hidden together with rankBtn5.
     */
    public View rankHeadView;
    /**
     * A tag sits beside the tab with the same number and is visible only when that tab is visible
     * and its item's isShowIcon() is true.
     */
    public TextView tag1;
    public TextView tag2;
    public TextView tag3;
    public TextView tag4;
    public ConstraintLayout rootLayout;
    public int tagPaddingSmallPx;
    public int tagPaddingPx;
    /**
     * Used for the selected and unselected tab text in the two- to four-item layouts; the
     * single-item layout fetches a different color resource on each bind.
     */
    public int selectedColor;
    public int normalColor;
    /**
     * Bold marks the selected tab and normal marks the others; both are looked up once, so a bind
     * only swaps references.
     */
    public Typeface boldTypeface2;
    public Typeface normalTypeface2;
    /**
     * URL of the selected rank, written during bindItem only for the item whose index matches the
     * selected position. The "more" button reads it when clicked; it is not captured at bind time.
     */
    public String jumpUrl;

    /**
     * context is not declared in this class, so it comes from BookStoreBaseViewHolder and must
     * already be set by the super call before the resources below are resolved.
     */
    public BookStoreRankChangeViewHolder(View itemView) {
        super(itemView);
        rankBtn1 = itemView.findViewById(R.id.tv_rank_btn1);
        rankBtn2 = itemView.findViewById(R.id.tv_rank_btn2);
        rankBtn3 = itemView.findViewById(R.id.tv_rank_btn3);
        rankBtn4 = itemView.findViewById(R.id.tv_rank_btn4);
        rankBtn5 = itemView.findViewById(R.id.tv_rank_btn5);
        rankHeadView = itemView.findViewById(R.id.rank_head_view);
        tag1 = itemView.findViewById(R.id.tv_tag1);
        tag2 = itemView.findViewById(R.id.tv_tag2);
        tag3 = itemView.findViewById(R.id.tv_tag3);
        tag4 = itemView.findViewById(R.id.tv_tag4);
        rootLayout = itemView.findViewById(R.id.root_layout);
        // Padding sizes are converted to pixels once per holder from dimension resources.
        tagPaddingPx = KMScreenUtil.getDimensPx(context, R.dimen.dp_10);
        tagPaddingSmallPx = KMScreenUtil.getDimensPx(context, R.dimen.dp_7);
        selectedColor = ContextCompat.getColor(context, R.color.panda_green_00c997);
        normalColor = ContextCompat.getColor(context,R.color.standard_font_666);
        boldTypeface2 = Typeface.defaultFromStyle(Typeface.BOLD);
        normalTypeface2 = Typeface.defaultFromStyle(Typeface.NORMAL);
    }
    /**
     * Shows or hides a tab and its tag together. The button takes the visibility directly; the tag
     * takes it only when isShowTag is true and is set to GONE otherwise. A null view is skipped.
     * Example: (btn, tag, VISIBLE, false) shows the button and hides the tag, and (btn, tag, GONE,
     * true) hides both.
     */
    public final void setButtonAndTagVisibility(View button, View tag, int visibility, boolean isShowTag) {
        if (button != null) {
            button.setVisibility(visibility);
        }
        if (tag != null) {
            if(isShowTag) {
                tag.setVisibility(visibility);
            } else {
                tag.setVisibility(View.GONE);
            }
        }
    }
    /**
     * Fills the row from mapEntity, and hides the whole item view when the entity is null or has
     * no rank items. The item count picks one of four fixed layouts. The selection is read from
     * getSelectedPosition(). Each click listener captures mapEntity and its own item entity, so it
     * acts on the objects that were bound when the listener was set.
     */
    @Override
    public void bindItem(BookStoreMapEntity mapEntity, final Context context, int position) {
        if (mapEntity != null && TextUtil.isNotEmpty(mapEntity.getRankItems())) {
            final List<BookStoreSectionHeaderEntity> rankItems = mapEntity.getRankItems();
            itemView.setVisibility(View.VISIBLE);
            final int size = rankItems.size();
            final BookStoreSectionHeaderEntity firstItem = rankItems.get(0);
            // Taken from the first item only and passed with every onRankSelected call, whichever
            // tab is clicked; "31".equals(...) does not throw when the section type is null.
            boolean isSectionType31 = "31".equals(firstItem.getSection_type());

            // A single rank appears in slot 2 as a label that is always selected and offers no tab
            // switching.
            if (size == 1) {
                setButtonAndTagVisibility(rankBtn1, tag1, View.GONE, false);
                setButtonAndTagVisibility(rankBtn2, tag2, View.VISIBLE, firstItem.isShowIcon());

                // Styled as selected unconditionally, using standard_font_222 resolved from the
                // bind context instead of selectedColor.
                rankBtn2.setSelected(true);
                rankBtn2.setTypeface(boldTypeface2);
                rankBtn2.setTextColor(ContextCompat.getColor(context, R.color.standard_font_222));
                rankBtn2.setText(rankItems.get(0).getTitle());
                // Clearing the listener removes any tab handler left from an earlier bind of this
                // holder, so tapping the single label does nothing.
                rankBtn2.setOnClickListener(null);
                setButtonAndTagVisibility(rankBtn3, tag3, View.GONE, false);
                setButtonAndTagVisibility(rankBtn4, tag4, View.GONE, false);

                // With one item, jumpUrl is always the first item's URL, whatever
                // getSelectedPosition() returns.
                jumpUrl = firstItem.getJump_url();
            } else if (size == 2) {
                // Two ranks use the outer slots 1 and 4; slots 2 and 3 are hidden below.
                setButtonAndTagVisibility(rankBtn1, tag1, View.VISIBLE, firstItem.isShowIcon());

                // The selected position indexes rankItems; the tab at that index gets bold text,
                // selectedColor and supplies jumpUrl.
                boolean isSelected = mapEntity.getSelectedPosition() == 0;

                if (isSelected) {
                    jumpUrl = firstItem.getJump_url();
                }

                rankBtn1.setSelected(isSelected);
                rankBtn1.setTypeface(isSelected ? boldTypeface2 : normalTypeface2);
                rankBtn1.setTextColor(isSelected ? selectedColor : normalColor);
                rankBtn1.setText(firstItem.getTitle());
                // Tapping the tab that is already selected does nothing. Otherwise the click logs
                // an event, stores index 0 in the entity and notifies the listener. The tab's look
                // does not change here; it changes when bindItem runs again with the updated
                // entity.
                rankBtn1.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (mapEntity.getSelectedPosition() != 0) {
                            try {
                                // The "[action]" placeholder in the stat code becomes "_click", so
                                // "rank[action]" becomes "rank_click". Any exception, such as one
                                // from a null stat code, is swallowed so the selection change
                                // still goes ahead.
                                StatisticsAgent.onEvent(firstItem.getStat_code().replace("[action]", "_click"));
                            } catch (Exception ignored) {
                            }
                            // The entity is updated before the callback, so the callback can read
                            // the new index from it.
                            mapEntity.setSelectedPosition(0);
                            if (bookstoreClickListener != null) {
                                // The listener is optional; without one, the selection is recorded
                                // in the entity but nothing else reacts until the next bind.
                                bookstoreClickListener.onRankSelected(0, isSectionType31);
                            }
                        }
                    }
                });

                setButtonAndTagVisibility(rankBtn2, tag2, View.GONE, false);
                setButtonAndTagVisibility(rankBtn3, tag3, View.GONE, false);

                // In the two-item layout the second item fills slot 4, not slot 2, and its tab
                // writes index 1.
                final BookStoreSectionHeaderEntity entity2 = rankItems.get(1);
                setButtonAndTagVisibility(rankBtn4, tag4, View.VISIBLE, entity2.isShowIcon());

                isSelected = mapEntity.getSelectedPosition() == 1;
                if (isSelected) {
                    jumpUrl = entity2.getJump_url();
                }

                rankBtn4.setSelected(isSelected);
                rankBtn4.setTypeface(isSelected ? boldTypeface2 : normalTypeface2);
                rankBtn4.setTextColor(isSelected ? selectedColor : normalColor);
                rankBtn4.setText(entity2.getTitle());
                rankBtn4.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Follows the same pattern as the first tab, with index 1.
                        if (1 != mapEntity.getSelectedPosition()) {
                            try {
                                StatisticsAgent.onEvent(entity2.getStat_code().replace("[action]", "_click"));
                            } catch (Exception ignored) {
                            }
                            mapEntity.setSelectedPosition(1);
                            if (bookstoreClickListener != null) {
                                bookstoreClickListener.onRankSelected(1, isSectionType31);
                            }
                        }
                    }
                });

            } else if (size == 3) {
                // Three ranks use slots 1, 2 and 4, and slot 3 is hidden. Example: with selected
                // position 2, slots 1 and 2 get normalColor and normalTypeface2, slot 4 gets
                // selectedColor and bold, and jumpUrl becomes the third item's URL.
                setButtonAndTagVisibility(rankBtn1, tag1, View.VISIBLE, firstItem.isShowIcon());

                boolean isSelected = mapEntity.getSelectedPosition() == 0;

                if (isSelected) {
                    jumpUrl = firstItem.getJump_url();
                }

                rankBtn1.setSelected(isSelected);
                rankBtn1.setTypeface(isSelected ? boldTypeface2 : normalTypeface2);
                rankBtn1.setTextColor(isSelected ? selectedColor : normalColor);
                rankBtn1.setText(firstItem.getTitle());
                rankBtn1.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (mapEntity.getSelectedPosition() != 0) {
                            try {
                                StatisticsAgent.onEvent(firstItem.getStat_code().replace("[action]", "_click"));
                            } catch (Exception ignored) {
                            }
                            mapEntity.setSelectedPosition(0);
                            if (bookstoreClickListener != null) {
                                bookstoreClickListener.onRankSelected(0, isSectionType31);
                            }
                        }
                    }
                });


                // The second item uses slot 2 here and click index 1.
                final BookStoreSectionHeaderEntity entity2 = rankItems.get(1);
                setButtonAndTagVisibility(rankBtn2, tag2, View.VISIBLE, entity2.isShowIcon());

                isSelected = mapEntity.getSelectedPosition() == 1;
                if (isSelected) {
                    jumpUrl = entity2.getJump_url();
                }
                rankBtn2.setTextColor(isSelected ? selectedColor : normalColor);
                rankBtn2.setSelected(isSelected);
                rankBtn2.setTypeface(isSelected ? boldTypeface2 : normalTypeface2);
                rankBtn2.setText(entity2.getTitle());

                rankBtn2.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (1 != mapEntity.getSelectedPosition()) {
                            try {
                                StatisticsAgent.onEvent(entity2.getStat_code().replace("[action]", "_click"));
                            } catch (Exception ignored) {
                            }
                            mapEntity.setSelectedPosition(1);
                            if (bookstoreClickListener != null) {
                                bookstoreClickListener.onRankSelected(1, isSectionType31);
                            }
                        }
                    }
                });
                // Slot 3 is hidden and the third item goes to slot 4, so the last tab sits in slot
                // 4 as it does in the two-item layout.
                setButtonAndTagVisibility(rankBtn3, tag3, View.GONE, false);
                final BookStoreSectionHeaderEntity entity3 = rankItems.get(2);
                setButtonAndTagVisibility(rankBtn4, tag4, View.VISIBLE, entity3.isShowIcon());

                isSelected = mapEntity.getSelectedPosition() == 2;
                if (isSelected) {
                    jumpUrl = entity3.getJump_url();
                }

                rankBtn4.setSelected(isSelected);
                rankBtn4.setTypeface(isSelected ? boldTypeface2 : normalTypeface2);
                rankBtn4.setTextColor(isSelected ? selectedColor : normalColor);
                rankBtn4.setText(entity3.getTitle());

                rankBtn4.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The third tab writes index 2, which matches its position in rankItems.
                        if (2 != mapEntity.getSelectedPosition()) {
                            try {
                                StatisticsAgent.onEvent(entity3.getStat_code().replace("[action]", "_click"));
                            } catch (Exception ignored) {
                            }
                            mapEntity.setSelectedPosition(2);
                            if (bookstoreClickListener != null) {
                                bookstoreClickListener.onRankSelected(2, isSectionType31);
                            }
                        }
                    }
                });
            } else if (size == 4) {
                // Four ranks fill every slot in order: item i goes into slot i+1 and writes click
                // index i.
                boolean isSelected = mapEntity.getSelectedPosition() == 0;

                if (isSelected) {
                    jumpUrl = firstItem.getJump_url();
                }

                rankBtn1.setSelected(isSelected);
                rankBtn1.setTypeface(isSelected ? boldTypeface2 : normalTypeface2);
                rankBtn1.setTextColor(isSelected ? selectedColor : normalColor);
                // Visibility is set after the styling here; the two are independent, so the order
                // does not change the result.
                setButtonAndTagVisibility(rankBtn1, tag1, View.VISIBLE, firstItem.isShowIcon());

                rankBtn1.setText(firstItem.getTitle());
                rankBtn1.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (mapEntity.getSelectedPosition() != 0) {
                            try {
                                StatisticsAgent.onEvent(firstItem.getStat_code().replace("[action]", "_click"));
                            } catch (Exception ignored) {
                            }
                            mapEntity.setSelectedPosition(0);
                            if (bookstoreClickListener != null) {
                                bookstoreClickListener.onRankSelected(0, isSectionType31);
                            }
                        }
                    }
                });

                isSelected = mapEntity.getSelectedPosition() == 1;
                rankBtn2.setSelected(isSelected);
                rankBtn2.setTypeface(isSelected ? boldTypeface2 : normalTypeface2);
                rankBtn2.setTextColor(isSelected ? selectedColor : normalColor);
                // entity2 is fetched after the styling, but it still supplies jumpUrl only when
                // index 1 is selected.
                final BookStoreSectionHeaderEntity entity2 = rankItems.get(1);

                if (isSelected) {
                    jumpUrl = entity2.getJump_url();
                }

                setButtonAndTagVisibility(rankBtn2, tag2, View.VISIBLE, entity2.isShowIcon());

                rankBtn2.setText(entity2.getTitle());
                rankBtn2.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (1 != mapEntity.getSelectedPosition()) {
                            try {
                                StatisticsAgent.onEvent(entity2.getStat_code().replace("[action]", "_click"));
                            } catch (Exception ignored) {
                            }
                            mapEntity.setSelectedPosition(1);
                            if (bookstoreClickListener != null) {
                                bookstoreClickListener.onRankSelected(1, isSectionType31);
                            }
                        }
                    }
                });

                isSelected = mapEntity.getSelectedPosition() == 2;
                rankBtn3.setSelected(isSelected);
                rankBtn3.setTypeface(isSelected ? boldTypeface2 : normalTypeface2);
                rankBtn3.setTextColor(isSelected ? selectedColor : normalColor);
                // The third item goes into slot 3 in this layout, unlike the two- and three-item
                // layouts, which leave slot 3 hidden.
                final BookStoreSectionHeaderEntity entity3 = rankItems.get(2);

                if (isSelected) {
                    jumpUrl = entity3.getJump_url();
                }

                setButtonAndTagVisibility(rankBtn3, tag3, View.VISIBLE, entity3.isShowIcon());

                rankBtn3.setText(entity3.getTitle());
                rankBtn3.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (2 != mapEntity.getSelectedPosition()) {
                            try {
                                StatisticsAgent.onEvent(entity3.getStat_code().replace("[action]", "_click"));
                            } catch (Exception ignored) {
                            }
                            mapEntity.setSelectedPosition(2);
                            if (bookstoreClickListener != null) {
                                bookstoreClickListener.onRankSelected(2, isSectionType31);
                            }
                        }
                    }
                });

                // The last slot writes index 3, the highest index any tab can store in the entity.
                isSelected = mapEntity.getSelectedPosition() == 3;
                rankBtn4.setSelected(isSelected);
                rankBtn4.setTypeface(isSelected ? boldTypeface2 : normalTypeface2);
                rankBtn4.setTextColor(isSelected ? selectedColor : normalColor);
                final BookStoreSectionHeaderEntity entity4 = rankItems.get(3);

                if (isSelected) {
                    jumpUrl = entity4.getJump_url();
                }

                setButtonAndTagVisibility(rankBtn4, tag4, View.VISIBLE, entity4.isShowIcon());

                rankBtn4.setText(entity4.getTitle());

                rankBtn4.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (3 != mapEntity.getSelectedPosition()) {
                            try {
                                StatisticsAgent.onEvent(entity4.getStat_code().replace("[action]", "_click"));
                            } catch (Exception ignored) {
                            }
                            mapEntity.setSelectedPosition(3);
                            if (bookstoreClickListener != null) {
                                bookstoreClickListener.onRankSelected(3, isSectionType31);
                            }
                        }
                    }
                });
            }
            // The "more" button depends only on the section header, not on the rank count, and is
            // handled after whichever layout was applied.
            final BookStoreSectionHeaderEntity sectionHeader = mapEntity.getSectionHeader();
            // TextUtil.isEmpty is given both the header's right title and its URL, and the button
            // is shown only when that check returns false.
            if (sectionHeader != null && !TextUtil.isEmpty(sectionHeader.getSection_right_title(), sectionHeader.getJump_url())) {
                rankBtn5.setVisibility(View.VISIBLE);
                // The head view follows isShowTopRound(), so a recycled holder does not keep the
                // visibility from the last bind.
                if (mapEntity.isShowTopRound()) {
                    rankHeadView.setVisibility(View.VISIBLE);
                } else {
                    rankHeadView.setVisibility(View.GONE);
                }
                // The button's label is the header's right title.
                rankBtn5.setText(sectionHeader.getSection_right_title());
                // jumpUrl is read at click time, so the target follows the most recent bind of
                // this holder, not the bind that set this listener. After routing, the "more" and
                // general stat events each fire only when their code is non-empty.
                rankBtn5.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Prefer the selected rank's url, fall back to the section header's
                        UriRouter.getInstance().handUri(context, TextUtil.isNotEmpty(jumpUrl) ? jumpUrl : sectionHeader.getJump_url());
                        // Unlike the tab clicks, these stat codes are used unchanged and are
                        // checked for emptiness instead of being wrapped in try/catch.
                        if (TextUtil.isNotEmpty(sectionHeader.getStat_code_more())) {
                            StatisticsAgent.onEvent(sectionHeader.getStat_code_more());
                        }
                        if (TextUtil.isNotEmpty(sectionHeader.getStat_code())) {
                            StatisticsAgent.onEvent(sectionHeader.getStat_code());
                        }
                    }
                });
            } else { //隐藏头部和更多标题
                // Both views are hidden together, so a recycled holder does not keep a "more"
                // button from a header that had one.
                rankBtn5.setVisibility(View.GONE);
                rankHeadView.setVisibility(View.GONE);
            }
        } else {
            // With no rank items, only the item view's visibility changes; the buttons, tags and
            // jumpUrl keep their previous state.
            itemView.setVisibility(View.GONE);
        }


    }
}
