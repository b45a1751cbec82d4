/*
 * Builds and drives a bottom-sheet chapter list. createDialogView inflates the layout, caches
 * pixel sizes and view references, then fills the banner and the list. showDialog refreshes the
 * list again and plays the enter animations, and dismissDialog plays the exit animations before
 * the base dismissal. The setChapters methods and setSelectedListener only store state: book name,
 * a trimmed copy of the chapters, status text, free count, current id and listener. refreshList
 * pushes that state into a ChapterListAdapter, sizes the RecyclerView and scrolls to the current
 * chapter. The sort header flips the adapter order, which calls back through OrderChangeListener
 * to relabel the header and jump to the top, and the banner's loaded height feeds back into the
 * list height.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.torlebex.qmreader.R;
import com.torlebex.qmreader.ReaderUtil;
import com.torlebex.qmreader.bookinfo.entity.CommonChapter;
import com.torlebex.qmreader.bridge.BridgeManager;
import com.torlebex.qmreader.bridge.ad.entity.OperationLinkBridge;
import com.torlebex.qmreader.voice.view.adapter.ChapterListAdapter;
import com.torlebex.qmres.dialog.AbstractCustomDialog;
import com.torlebex.qmres.fastscroll.FastScrollRecyclerView;
import com.torlebex.qmres.imageview.KMImageView;
import com.torlebex.qmutil.TextUtil;
import com.torlebex.qmutil.devices.KMScreenUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * Bottom sheet listing a book's chapters. Feed it with setChapters or setChaptersWithCount and
 * setSelectedListener before showDialog, because refreshList reads those fields when the dialog
 * is shown.
 */
public class ChapterListDialog2 extends AbstractCustomDialog {
    /**
     * -1 means not yet computed; getMaxContentHeight fills it once with 80% of the real screen
     * height and keeps that value from then on.
     */
    public int maxHeight = -1;
    /**
     * Pixel sizes read from dimension resources in createDialogView. updateListHeight multiplies
     * itemHeight by the chapter count and subtracts header, footer and banner from the content
     * cap.
     */
    public int itemHeight;
    public int headerHeight;
    public int footerHeight;
    public View rootView, dimView;
    public ConstraintLayout titleLayout, contentLayout;
    public TextView titleView, cancelView;
    public TextView sortView;
    public ImageView sortIcon;
    public KMImageView bannerView;
    public FastScrollRecyclerView recyclerView;
    /**
     * A new ArrayList built from the caller's list, without a leading entry whose id is COVER.
     * refreshList scans it by index to find the current chapter.
     */
    public List<CommonChapter> chapters;
    public ChapterListAdapter adapter;
    public String currentChapterId;
    public String bookName;
    /**
     * Status text for tipsView; refreshList only overwrites the view when this is non-empty.
     */
    public String chapterCountText;
    public boolean playing;
    public LinearLayout emptyLayout;
    public TextView tipsView;
    /**
     * Passed to the adapter in refreshList. Only setChaptersWithCount sets it; setChapters leaves
     * the previous value in place.
     */
    public int freeCount;
    public ChapterListAdapter.ChapterActionListener selectedListener;
    public OperationLinkBridge adBridge;
    /**
     * Starts as a resource size and may be replaced by the loaded image height. updateListHeight
     * sets it to 0 whenever the banner is not visible.
     */
    public int bannerHeight;
    public int screenWidth;

    public ChapterListDialog2(Activity context) {
        super(context);
    }

    @Override
    public View createDialogView(Activity activity) {
        LayoutInflater inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        rootView = inflater.inflate(R.layout.chapter_list_dialog_layout, null);
        itemHeight = KMScreenUtil.getDimensPx(mContext, R.dimen.dp_56);
        headerHeight = KMScreenUtil.getDimensPx(mContext, R.dimen.dp_72);
        footerHeight = KMScreenUtil.getDimensPx(mContext, R.dimen.dp_60);
        bannerHeight = KMScreenUtil.getDimensPx(mContext, R.dimen.dp_38);
        screenWidth = KMScreenUtil.getRealScreenWidth(mContext);
        // findView must run first, because updateBanner and refreshList dereference the view
        // fields it assigns.
        findView(rootView);
        updateBanner();
        // On first creation chapters may still be null, and refreshList then shows the empty
        // layout instead of the list.
        refreshList();
        return rootView;
    }

    @Override
    public void showDialog() {
        super.showDialog();
        // If createDialogView has not produced a view yet, this returns before refreshing or
        // animating.
        if (rootView == null) {
            return;
        }
        // The chapters and listener set after the dialog was added.
        refreshList();
        if (dimView != null) {
            Animation dimIn = AnimationUtils.loadAnimation(mContext, R.anim.read_pop_alpha_show);
            dimView.startAnimation(dimIn);
        }
        if (contentLayout != null) {
            Animation contentIn = AnimationUtils.loadAnimation(mContext, R.anim.read_pop_translate_show);
            contentLayout.startAnimation(contentIn);
        }
        rootView.setVisibility(View.VISIBLE);
    }

    @Override
    public void dismissDialog() {
        if (rootView == null) {
            return;
        }

        if (dimView != null) {
            Animation dimOut = AnimationUtils.loadAnimation(mContext, R.anim.read_pop_alpha_hide);
            dimView.startAnimation(dimOut);
        }
        if (contentLayout != null) {
            Animation contentOut = AnimationUtils.loadAnimation(mContext, R.anim.read_pop_translate_hide);
            contentLayout.startAnimation(contentOut);
        }
        // The root is hidden and the base dismissal runs 250 ms later. The hide animations started
        // above therefore play on a still-visible view; dismissing at once would cut them off.
        rootView.postDelayed(new Runnable() {
            @Override
            public void run() {
                rootView.setVisibility(View.GONE);
                ChapterListDialog2.super.dismissDialog();
            }
        }, 250);
    }

    public final void findView(View rootLayout) {
        TextView titleView = rootLayout.findViewById(R.id.title_tv);
        this.titleView = titleView;
        titleLayout = rootLayout.findViewById(R.id.title_layout);
        contentLayout = rootLayout.findViewById(R.id.content_layout);
        tipsView = rootLayout.findViewById(R.id.chapter_tips);
        emptyLayout = rootLayout.findViewById(R.id.ll_empty);
        sortView = rootLayout.findViewById(R.id.sort_view);
        sortIcon = rootLayout.findViewById(R.id. sort_icon);
        recyclerView = rootLayout.findViewById(R.id.recycler_view);
        TextView cancelView = rootLayout.findViewById(R.id.cancel_tv);
        this.cancelView = cancelView;
        dimView = rootLayout.findViewById(R.id.view_dialog_dg);
        bannerView = rootLayout.findViewById(R.id.chapter_list_banner_ad);

        // The click listener makes the content clickable, so taps on the sheet are handled here
        // and do not reach the dim background, whose click cancels.
        contentLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                NBSActionInstrumentation.onClickEventExit();
            }
        });
        // The cancel text and the dim background share one listener. A tap that FastClickChecker
        // reports as a fast click is dropped, so a dismissal is not started twice.
        View.OnClickListener cancelListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                if(FastClickChecker.isFastClick()) {
                    NBSActionInstrumentation.onClickEventExit();
                    return;
                }
                ChapterListDialog2.this.cancel();
                NBSActionInstrumentation.onClickEventExit();
            }
        };
        cancelView.setOnClickListener(cancelListener);
        dimView.setOnClickListener(cancelListener);
        // The sort label and the sort icon both toggle the order, behind the same fast-click
        // guard.
        View.OnClickListener setReverseListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                if(FastClickChecker.isFastClick()) {
                    NBSActionInstrumentation.onClickEventExit();
                    return;
                }
                ChapterListDialog2.this.toggleSort();
                NBSActionInstrumentation.onClickEventExit();
            }
        };
        sortIcon.setOnClickListener(setReverseListener);
        sortView.setOnClickListener(setReverseListener);
    }


    public void cancel() {
        dismissDialog();
    }

    /**
     * Does nothing when there are no chapters. The header labels change afterwards through the
     * OrderChangeListener that refreshList gave the adapter.
     */
    public void toggleSort() {
        if (chapters != null && !chapters.isEmpty()) {
            adapter.reverseOrder();
        }
    }

    /**
     * Only stores state; nothing on screen changes until refreshList runs. The count is taken
     * after the COVER entry is dropped: for example, a COVER entry plus 30 chapters with isFinish
     * true gives "已完结 共30章".
     */
    public void setChapters(@NonNull String bookName, @NonNull List<CommonChapter> data, boolean isFinish, boolean playing) {
        this.bookName = bookName;
        this.playing = playing;
        // Only the first entry is checked for COVER. An empty list skips the check and yields an
        // empty copy.
        if (data.size() > 0 && TextUtils.equals("COVER", data.get(0).getChapterId())) {
            this.chapters = new ArrayList<>(data.subList(1, data.size()));
        } else {
            this.chapters = new ArrayList<>(data);
        }
        StringBuilder builder = new StringBuilder();
        if (isFinish) {
            builder.append("已完结 共");
        } else {
            builder.append("连载中 共");
        }
        builder.append(chapters.size()).append("章");
        this.chapterCountText = builder.toString();
    }

    /**
     * Works like setChapters, except that an ongoing book shows its last chapter's name instead of
     * a count, and free_count is also stored for the adapter.
     */
    public void setChaptersWithCount(@NonNull String bookName, @NonNull List<CommonChapter> data, boolean isFinish, boolean
            playing, int free_count) {
        this.bookName = bookName;
        this.playing = playing;
        if (data.size() > 0 && TextUtils.equals("COVER", data.get(0).getChapterId())) {
            this.chapters = new ArrayList<>(data.subList(1, data.size()));
        } else {
            this.chapters = new ArrayList<>(data);
        }
        // Stays empty for an empty list, so the ongoing text is then just the prefix.
        String nextUpdateChapterName = "";
        if (this.chapters.size() > 0) {
            nextUpdateChapterName = chapters.get(chapters.size() - 1).getChapterName();
        }
        StringBuilder builder = new StringBuilder();
        if (isFinish) {
            builder.append("已完结 共");
            builder.append(chapters.size());
            builder.append("章");
        } else {
            builder.append("连载至 ");
            builder.append(nextUpdateChapterName);
        }
        this.chapterCountText = builder.toString();
        this.freeCount = free_count;
    }


    /**
     * refreshList reads both values. Call this before showDialog so the adapter gets the listener
     * and the list opens at this chapter.
     */
    public void setSelectedListener(String currentChapterId, ChapterListAdapter.ChapterActionListener listener) {
        this.selectedListener = listener;
        this.currentChapterId = currentChapterId;
    }

    /**
     * Only updates a live list. Before refreshList builds the adapter the id is not stored, and
     * empty or unchanged ids are ignored.
     */
    public void setCurrentChapter(@NonNull String cc) {
        if (adapter != null && !TextUtils.isEmpty(cc) && !cc.equals(currentChapterId)) {
            currentChapterId = cc;
            adapter.setCurrentChapterId(cc);
        }
    }

    /**
     * Before the adapter exists the flag is not stored either, so refreshList uses the value
     * stored by setChapters.
     */
    public void setPlaying(boolean playing) {
        if (adapter != null) {
            if (this.playing == playing) {
                return;
            }
            this.playing = playing;
            adapter.setPlaying(playing);
        }
    }

    /**
     * Reuses one adapter across calls, but sets a new LinearLayoutManager and rebinds each time.
     * The height cap is applied to both the content layout and the RecyclerView before the data is
     * set.
     */
    public final void refreshList() {
        if (TextUtil.isNotEmpty(bookName)) {
            titleView.setText(bookName);
        }
        if (chapters != null && !chapters.isEmpty()) {
            setEmptyState(false);
            int maxContentHeight = getMaxContentHeight();
            contentLayout.setMaxHeight(maxContentHeight);
            updateListHeight(maxContentHeight);

            if (adapter == null) {
                adapter = new ChapterListAdapter(mContext);
            }

            LinearLayoutManager llm = new LinearLayoutManager(mContext);
            //设置布局管理器
            recyclerView.setLayoutManager(llm);
            //设置适配器
            recyclerView.setAdapter(adapter);
            // The order callback relabels the header. Not forward shows the inversion icon and
            // reverse text, forward shows the normal ones, and then the list scrolls to position
            // 0.
            adapter.setChapterData(currentChapterId, chapters, selectedListener, new OrderChangeListener() {
                @Override
                public void onOrderChanged(boolean isForward) {
                    if (!isForward) {
                        sortIcon.setImageResource(R.drawable.reader_icon_catalog_inversion_white);
                        sortView.setText(mContext.getString(R.string.book_detail_chapter_rseq));
                    } else {
                        sortIcon.setImageResource(R.drawable.reader_icon_catalog_just_white);
                        sortView.setText(mContext.getString(R.string.book_detail_chapter_pseq));
                    }
                    scrollTo(0);
                }
            }, freeCount);
            adapter.setPlaying(playing);
            if (!TextUtils.isEmpty(chapterCountText)) {
                tipsView.setText(chapterCountText);
            }

            // Each match overwrites position, so with duplicate ids the last one wins; no id or no
            // match leaves 0, the top. Example: the current id at index 12 of 40 opens the list
            // with row 12 at the top edge.
            int position = 0;
            if (!TextUtils.isEmpty(currentChapterId)) {
                for (int i = 0; i < chapters.size(); i++) {
                    if (currentChapterId.equals(chapters.get(i).getChapterId())) {
                        position = i;
                    }
                }
            }
            final int position1 = position;
            scrollToOffset(llm, position1);
        } else {
            setEmptyState(true);
        }
    }

    /**
     * Receives the list direction from ChapterListAdapter. The implementation given in refreshList
     * relabels the sort controls.
     */
    public static interface OrderChangeListener {
        void onOrderChanged(boolean isForward);
    }

    /**
     * Empty hook; nothing in this class calls it.
     */
    public void onChaptersChanged() {
    }

    /**
     * The list height is min(rows × itemHeight, cap − header − footer − banner). Example:
     * itemHeight 168 with 20 chapters gives 3360; a cap of 1920 minus 216, 180 and 114 leaves
     * 1410, so the list gets 1410 and scrolls.
     */
    public final void updateListHeight(int contentMaxHeight) {
        int listHeight = itemHeight * chapters.size();
        // A banner that is not visible takes no space, and the field itself is set to 0.
        bannerHeight = bannerView.getVisibility() == View.VISIBLE ? bannerHeight : 0;
        int maxHeight = contentMaxHeight - headerHeight - footerHeight - bannerHeight;
        if (listHeight > maxHeight) {
            listHeight = maxHeight;
        }
        recyclerView.getLayoutParams().height = listHeight;
    }

    /**
     * Example: a real screen height of 2400 gives 1920. The value is cached, so later screen
     * changes do not update it.
     */
    public final int getMaxContentHeight() {
        if (maxHeight < 0) {
            maxHeight = (int) (KMScreenUtil.getRealScreenHeight(mContext) * 0.8);
        }
        return maxHeight;
    }

    /**
     * true hides the list and hides the tips and sort controls with INVISIBLE, so they keep their
     * space in the header; false shows them all again.
     */
    public final void setEmptyState(boolean is) {
        if (is) {
            emptyLayout.setVisibility(View.VISIBLE);
            recyclerView.setVisibility(View.GONE);
            tipsView.setVisibility(View.INVISIBLE);
            sortView.setVisibility(View.INVISIBLE);
            sortIcon.setVisibility(View.INVISIBLE);
            recyclerView.setVisibility(View.GONE);
        } else {
            emptyLayout.setVisibility(View.GONE);
            recyclerView.setVisibility(View.VISIBLE);
            tipsView.setVisibility(View.VISIBLE);
            sortView.setVisibility(View.VISIBLE);
            sortIcon.setVisibility(View.VISIBLE);
            recyclerView.setVisibility(View.VISIBLE);
        }
    }

    public final void scrollTo(final int position){
        // posted so the scroll runs after the list has been laid out
        recyclerView.post(new Runnable() {
            @Override
            public void run() {
                recyclerView.scrollToPosition(position);
            }
        });
    }

    public final void scrollToOffset(final LinearLayoutManager manager, final int position){
        // posted so the scroll runs after the list has been laid out
        recyclerView.post(new Runnable() {
            @Override
            public void run() {
                manager.scrollToPositionWithOffset(position, 0);
            }
        });
    }


    /**
     * null clears the bridge and hides the banner, returning early if findView has not run yet.
     * Otherwise the bridge is stored and drawn at once only while isShow() is true; the
     * updateBanner call in createDialogView uses any bridge set before creation.
     */
    public void setBannerData(OperationLinkBridge bridge) {
        if (bridge == null) {
            adBridge = null;
            if (bannerView == null) {
                return;
            }
            bannerView.setVisibility(View.GONE);
            return;
        }
        this.adBridge = bridge;
        if (isShow()) {
            updateBanner();
        }
    }

    public void updateBanner() {
        // No bridge or no image URL hides the banner, which also makes updateListHeight leave out
        // the banner height.
        if (adBridge == null || TextUtil.isEmpty(adBridge.getImageIcon())) {
            bannerView.setVisibility(View.GONE);
            return;
        }
        // The show event is reported on every call that gets this far, before the image has
        // loaded.
        ClickEventReporter.reportClick("listen_catalog_banner_show");
        bannerView.setVisibility(View.VISIBLE);
        // The image is scaled to the screen width. On load the banner is hidden if loading failed,
        // and a height different from bannerHeight triggers a new list height so the list and
        // banner still fit the cap.
        ReaderUtil.loadImageFitHeight(bannerView, adBridge.getImageIcon(), screenWidth, new ImageLoadCallback() {
            @Override
            public void onImageLoaded(int width, int height, boolean success) {
                bannerView.setVisibility(success ? View.VISIBLE : View.GONE);
                if (bannerHeight != height) {
                    bannerHeight = height;
                    updateListHeight(getMaxContentHeight());
                }
            }
        }, false);
        // adBridge is read when the banner is tapped, so the link comes from whichever bridge is
        // current then; an empty link only records the click.
        bannerView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                if (FastClickChecker.isFastClick()) {
                    NBSActionInstrumentation.onClickEventExit();
                    return;
                }
                ClickEventReporter.reportClick("listen_catalog_banner_click");
                if (TextUtil.isNotEmpty(adBridge.getLink())) {
                    BridgeManager.getHomeService().handUri(mContext, adBridge.getLink());
                }
                NBSActionInstrumentation.onClickEventExit();
            }
        });
    }
}
