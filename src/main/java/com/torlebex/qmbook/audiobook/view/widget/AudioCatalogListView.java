/*
 * Audiobook chapter list built on a fast-scroll RecyclerView with one delegate adapter made of
 * three sections registered in order: the chapter rows, a single "more" row and a single footer
 * row. Every constructor runs setupList, which installs a vertical LinearLayoutManager, creates
 * ChapterListHelper around the adapter and attaches the adapter. The public methods forward to the
 * helper, which owns section data, play-state styling and click dispatch to ClickMoreListener.
 * Play status lives on each Chapter: 1 runs the row animation, 2 shows it paused and other values
 * show an idle row; ChapterAdapter restarts the animation of playing rows when they are attached
 * again.
 */
package com.torlebex.qmbook.audiobook.view.widget;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.torlebex.qmbook.R;
import com.torlebex.qmbook.detail.model.response.ChapterResponse;
import com.torlebex.qmres.fastscroll.FastScrollRecyclerView;
import com.torlebex.qmreader.voice.widget.PlayingAnimView;
import com.torlebex.qmutil.TextUtil;
import com.lanlevio.delegate.RecyclerDelegateAdapter;

import java.util.Collections;
import java.util.List;

import unnamed.BaseItemAdapter;
import unnamed.ListItemAdapter;

public class AudioCatalogListView extends FastScrollRecyclerView {
    public ChapterAdapter chapterAdapter;
    public ChapterListHelper listHelper;

    public AudioCatalogListView(@NonNull Context context) {
        super(context);
        setupList(context);
    }

    public AudioCatalogListView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        setupList(context);
    }

    public AudioCatalogListView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setupList(context);
    }


    public final void setupList(@NonNull Context context) {
        LinearLayoutManager layoutManager = new LinearLayoutManager(context);
        this.setLayoutManager(layoutManager);
        // getAdapter creates the adapter lazily and returns the same instance afterwards, so the
        // helper registers its sections on exactly the adapter attached next.
        listHelper = new ChapterListHelper(this, getAdapter());
        setAdapter(getAdapter());
    }

    public void refreshItem(int index) {
        if (listHelper != null) {
            // Notifies one position of the chapter section, passing the index through unchanged.
            listHelper.chapterAdapterItems.notifyItemSetChanged(index);
        }
    }

    public void setMorePlayStatus(int playStatus) {
        if (listHelper != null) {
            // Does nothing when the more row has no item; the new status is stored on that Chapter
            // and the row rebinds to show it.
            if (listHelper.moreAdapterItem.getItemData() != null) {
                listHelper.moreAdapterItem.getItemData().setPlayStatus(playStatus);
                listHelper.moreAdapterItem.notifyDataSetChanged();
            }
        }
    }

    public void resetPlayStatus() {
        if (listHelper != null) {
            listHelper.clearPlayStatus();
        }
    }

    public void reverseChapterOrder() {
        if (listHelper != null) {
            // Reversing puts the other end of the list on top, so the list scrolls back to its
            // first position.
            listHelper.reverseChapters();
            scrollToPosition(0);
        }
    }

    @Override
    public RecyclerDelegateAdapter getAdapter() {
        if (chapterAdapter == null) {
            chapterAdapter = new ChapterAdapter(getContext());
        }
        return chapterAdapter;
    }

    /**
     * Null only when the helper is missing; otherwise the list held by the chapter section, which
     * reverseChapters reorders in place.
     */
    public List<ChapterResponse.Chapter> getCommonChapterData() {
        if (listHelper != null) {
            return listHelper.chapterAdapterItems.getData();
        }
        return null;
    }

    public ChapterResponse.Chapter getMoreChapterData() {
        if (listHelper != null) {
            return listHelper.moreAdapterItem.getItemData();
        }
        return null;
    }

    @Override
    public boolean needBindScroller() {
        return false;
    }

    public void setChapterList(List<ChapterResponse.Chapter> data) {
        if (listHelper != null) {
            listHelper.setChapters(data);
        }
    }

    public void setClickMoreListener(ClickMoreListener clickMoreListener) {
        if (listHelper != null) {
            listHelper.setClickMoreListener2(clickMoreListener);
        }
    }

    public void setFooter(String footer) {
        if (listHelper != null) {
            listHelper.setFooterStatement(footer);
        }
    }

    public void setMoreItem(ChapterResponse.Chapter moreItem) {
        if (listHelper != null) {
            listHelper.setMoreItem2(moreItem);
        }
    }

    /**
     * Holds the three adapter sections plus the listener and colors they share; the row click
     * handlers read clickMoreListener when clicked, so a listener set after binding still takes
     * effect.
     */
    public static class ChapterListHelper {
        @NonNull
        public final AudioCatalogListView catalogListView;
        @NonNull
        public final RecyclerDelegateAdapter adapter;

        @NonNull
        public final ListItemAdapter<ChapterResponse.Chapter> chapterAdapterItems;
        @NonNull
        public final BaseItemAdapter<ChapterResponse.Chapter> moreAdapterItem;
        @NonNull
        public final BaseItemAdapter<String> footerAdapterItem;

        public ClickMoreListener clickMoreListener;

        public int highlightColor;
        public int normalColor;


        public ChapterListHelper(@NonNull AudioCatalogListView catalogListView, @NonNull RecyclerDelegateAdapter adapter) {
            this.catalogListView = catalogListView;
            this.adapter = adapter;
            // Playing and paused rows use highlightColor with bold text; all other rows use
            // normalColor.
            highlightColor = ContextCompat.getColor(catalogListView.getContext(), R.color.standard_font_fca000);
            normalColor = ContextCompat.getColor(catalogListView.getContext(), R.color.standard_font_222);

            // Each chapter row binds title and duration, is styled by play status and reports a
            // click with its own Chapter; a null item returns early, leaving the recycled row as
            // it was last bound.
            chapterAdapterItems = new ListItemAdapter<ChapterResponse.Chapter>(R.layout.audio_catalog_list_item_layout) {
                @Override
                public void convert(@NonNull com.lanlevio.delegate.holder.ViewHolder holder, int resId, int position, final ChapterResponse.Chapter item) {
                    if (item == null) {
                        return;
                    }
                    holder.setTextString(R.id.title_tv, item.getTitle());
                    holder.setTextString(R.id.duration_tv, item.getDuration());
                    applyPlayState(holder, item);
                    holder.itemView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (clickMoreListener != null) {
                                clickMoreListener.onChapterClick(item);
                            }
                        }
                    });
                }
            };
            // The more row may bind with no item, yet it still gets a click listener that calls
            // onMoreClick.
            moreAdapterItem = new BaseItemAdapter<ChapterResponse.Chapter>(R.layout.audio_catalog_list_item_more_layout, 1) {
                @Override
                public void convert(@NonNull com.lanlevio.delegate.holder.ViewHolder holder, int resId, int position, final ChapterResponse.Chapter item) {
                    if (item != null) {
                        holder.setTextString(R.id.title_tv, item.getTitle());
                        holder.setTextString(R.id.duration_tv, item.getDuration());
                        applyPlayState(holder, item);
                    }

                    holder.itemView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (clickMoreListener != null) {
                                clickMoreListener.onMoreClick();
                            }
                        }
                    });
                }
            };
            footerAdapterItem = new BaseItemAdapter<String>(R.layout.audio_catalog_list_item_footer_layout, 1) {
                @Override
                public void convert(@NonNull com.lanlevio.delegate.holder.ViewHolder holder, int resId, int position, String item) {
                    holder.setTextString(R.id.statement_tv, item);
                }
            };
            // Registration order fixes display order: chapters, then the more row, then the
            // footer.
            adapter.registerItem(chapterAdapterItems).registerItem(moreAdapterItem).registerItem(footerAdapterItem);
            // Both single rows start with a count of 1; setMoreItem2 can drop the more row to 0.
            moreAdapterItem.setCount(1);

            footerAdapterItem.setCount(1);
        }

        public final void applyPlayState(com.lanlevio.delegate.holder.ViewHolder holder, ChapterResponse.Chapter chapterEntity) {
            PlayingAnimView animView = (PlayingAnimView) holder.getView(R.id.anim_view);
            TextView titleView = holder.getTextView(R.id.title_tv);
            // Status 1 starts the animation; 2 keeps it visible but paused; any other value hides
            // it and restores normal weight and color.
            if (1 == chapterEntity.getPlayStatus()) {
                animView.setVisibility(VISIBLE);
                animView.startAnim();
                titleView.setTypeface(Typeface.DEFAULT_BOLD);
                titleView.setTextColor(highlightColor);
            } else if (2 == chapterEntity.getPlayStatus()) {
                if (animView.getVisibility() != VISIBLE) {
                    animView.setVisibility(VISIBLE);
                }
                animView.pauseAnim();
                titleView.setTypeface(Typeface.DEFAULT_BOLD);
                titleView.setTextColor(highlightColor);
            } else {
                animView.setVisibility(GONE);
                titleView.setTypeface(Typeface.DEFAULT);
                titleView.setTextColor(normalColor);
            }
            // The status is kept on the view's tag so ChapterAdapter can tell on reattachment
            // whether to restart the animation.
            animView.setTag(chapterEntity.getPlayStatus());
        }

        public void clearPlayStatus() {
            boolean isChanged = false;
            // The section is notified only if at least one chapter had a nonzero status; the more
            // row is reset and rebound separately.
            for (ChapterResponse.Chapter chapterEntity : chapterAdapterItems.getData()) {
                if (chapterEntity.getPlayStatus() != 0) {
                    chapterEntity.setPlayStatus(0);
                    isChanged = true;
                }
            }
            if (isChanged) {
                chapterAdapterItems.notifyDataSetChanged();
            }
            if (moreAdapterItem.getItemData() != null && moreAdapterItem.getItemData().getPlayStatus() != 0) {
                moreAdapterItem.getItemData().setPlayStatus(0);
                moreAdapterItem.notifyDataSetChanged();
            }
        }

        public void setChapters(List<ChapterResponse.Chapter> chapters) {
            // A null or empty list is ignored, so the previous chapters stay shown.
            if (TextUtil.isEmpty(chapters)) {
                return;
            }
            chapterAdapterItems.setData(chapters);
            chapterAdapterItems.notifyDataSetChanged();
        }

        public void setClickMoreListener2(ClickMoreListener clickMoreListener) {
            this.clickMoreListener = clickMoreListener;
        }

        public void setFooterStatement(String statement) {
            footerAdapterItem.setItemData(statement);
        }

        public void setMoreItem2(ChapterResponse.Chapter moreItem) {
            // A null item hides the more row by clearing its data and setting its count to 0; an
            // item with isShow false ends the same way after the scroller check.
            if (moreItem == null) {
                moreAdapterItem.setItemData(null);
                moreAdapterItem.setCount(0);
                return;
            }
            // isShowSort binds the fast scroller even when the row itself ends up hidden.
            if (moreItem.isShowSort()) {
                catalogListView.bindScroller();
            }
            if (moreItem.isShow()) {
                moreAdapterItem.setItemData(moreItem);
                moreAdapterItem.setCount(1);
            } else {
                moreAdapterItem.setItemData(null);
                moreAdapterItem.setCount(0);
            }
        }

        public void reverseChapters() {
            List<ChapterResponse.Chapter> data = chapterAdapterItems.getData();
            if (TextUtil.isNotEmpty(data)) {
                // Collections.reverse reorders the section's list in place, so
                // getCommonChapterData reflects the new order; an empty or null list is left
                // alone.
                Collections.reverse(data);
                chapterAdapterItems.notifyDataSetChanged();
            }
        }
    }

    public interface ClickMoreListener {
        /**
         * 更多
         */
        void onMoreClick();

        /**
         * 章节被点击
         *
         * @param chapter 被点击章节
         */
        void onChapterClick(@NonNull ChapterResponse.Chapter chapter);
    }

    public static class ChapterAdapter extends RecyclerDelegateAdapter {
        public ChapterAdapter(Context context) {
            super(context);
        }

        @Override
        public void onViewAttachedToWindow(@NonNull com.lanlevio.delegate.holder.ViewHolder holder) {
            super.onViewAttachedToWindow(holder);
            PlayingAnimView animView = (PlayingAnimView) holder.getView(R.id.anim_view);
            if (animView != null && animView.getVisibility() == VISIBLE) {
                try {
                    Object tag = animView.getTag();
                    if (tag instanceof Integer && 1 == (int) tag) {
                        animView.startAnim();
                    }
                } catch (Exception ignored) {

                }
            }
        }
    }
}
