/*
 * Chapter catalog dialog with a sort toggle, an empty state and an optional banner above the list.
 * Callers store data with bindBookInfo and setChapterSelection; createDialogView inflates and
 * measures the layout, then runs updateBanner and updateContent, and showDialog runs updateContent
 * again so data bound after creation is shown before the show animations start. updateContent
 * creates the adapter only when there are chapters, and setCurrentChapterId, setPlaying and
 * setChapters do nothing until that adapter exists. dismissDialog plays hide animations and
 * finishes the real dismiss 250 ms later.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.torlebex.qmreader.R;
import com.torlebex.qmreader.ReaderUtil;
import com.torlebex.qmreader.bookinfo.entity.CommonChapter;
import com.torlebex.qmreader.bridge.BridgeManager;
import com.torlebex.qmreader.bridge.ad.entity.OperationLinkBridge;
import com.torlebex.qmreader.voice.view.adapter.UnlockChapterListAdapter;
import com.torlebex.qmres.dialog.AbstractCustomDialog;
import com.torlebex.qmres.fastscroll.FastScrollRecyclerView;
import com.torlebex.qmres.imageview.KMImageView;
import com.torlebex.qmutil.TextUtil;
import com.torlebex.qmutil.devices.KMScreenUtil;

import java.util.ArrayList;
import java.util.List;

public class ChapterListDialog extends AbstractCustomDialog {

    protected FastScrollRecyclerView recyclerView;

    protected View dialogView;
    protected UnlockChapterListAdapter adapter;
    protected String bookId;
    protected List<CommonChapter> chapters;
    private View dimView;
    private ConstraintLayout contentLayout;

    private TextView titleView;

    private TextView tipsView;

    /** 标题布局 */
    private ConstraintLayout titleLayout;
    private LinearLayout emptyLayout;
    private TextView sortView;
    private ImageView sortIcon;

    private TextView cancelView;
    private UnlockChapterListAdapter.ChapterUnlockListener selectedListener;
    /**
     * Negative means not yet computed; getMaxHeight fills it in once and reuses it.
     */
    private int maxHeight = -1;
    private String summary;

    private int itemHeight;
    private int titleHeight;
    private int bottomHeight;
    private int freeCount;

    private KMImageView bannerView;
    private OperationLinkBridge bannerBridge;
    /**
     * Starts as the dp_38 dimension and is replaced by the height reported when the banner image
     * loads.
     */
    private int bannerHeight;
    private int screenWidth;

    private String currentChapterId;
    private boolean isPlaying;
    private String bookName;

    public ChapterListDialog(Activity context) {
        super(context);
    }

    /**
     * 设置当前播放章节id
     */
    public void setCurrentChapterId(@NonNull String currentChapterId) {
        // Before the adapter exists, and when the id is unchanged, the call is ignored;
        // setChapterSelection stores an id that updateContent hands to the adapter later.
        if (adapter != null && !currentChapterId.equals(this.currentChapterId)) {
            this.currentChapterId = currentChapterId;
            adapter.setCurrentChapter(currentChapterId);
        }
    }

    /**
     * Tips and sort controls become INVISIBLE rather than GONE, so they keep their space in the
     * header while the list itself is removed.
     */
    private void showEmptyState(boolean isEmpty) {
        if (isEmpty) {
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

    public void setPlaying(boolean isPlaying) {
        if (adapter != null && this.isPlaying != isPlaying) {
            this.isPlaying = isPlaying;
            adapter.setPlaying(isPlaying);
        }
    }

    /**
     * The list is as tall as all its rows, capped at whatever the max height leaves after title,
     * bottom bar and banner. Example: itemHeight 56, maxHeight 1600, title 72, bottom 60, banner
     * 38 gives a cap of 1430; 20 chapters need 1120 and get 1120, while 40 chapters need 2240 and
     * get 1430.
     */
    private void updateListHeight(int maxHeight) {
        int listHeightExpected = itemHeight * chapters.size();
        // This overwrites the field, so once the banner is hidden its height stays 0 until an
        // image load reports a new height.
        bannerHeight = bannerView.getVisibility() == View.VISIBLE ? bannerHeight : 0;
        int listMaxHeight = maxHeight - titleHeight - bottomHeight - bannerHeight;
        int listHeight = listHeightExpected > listMaxHeight ? (int) listMaxHeight : listHeightExpected;
        ViewGroup.LayoutParams layoutParams = recyclerView.getLayoutParams();
        layoutParams.height = listHeight;
    }

    @Override
    public View createDialogView(Activity activity) {
        LayoutInflater layoutInflater = (LayoutInflater) activity
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        dialogView = layoutInflater.inflate(R.layout.chapter_list_dialog_layout, null);
        itemHeight = KMScreenUtil.getDimensPx(mContext, R.dimen.dp_56);
        titleHeight = KMScreenUtil.getDimensPx(mContext, R.dimen.dp_72);
        bottomHeight = KMScreenUtil.getDimensPx(mContext, R.dimen.dp_60);
        bannerHeight = KMScreenUtil.getDimensPx(mContext, R.dimen.dp_38);
        screenWidth = KMScreenUtil.getRealScreenWidth(mContext);
        findView(dialogView);
        updateBanner();
        updateContent();
        return dialogView;
    }

    @Override
    public void dismissDialog() {
        if (dialogView != null) {
            if (dimView != null) {
                Animation alphaAnimation = AnimationUtils.loadAnimation(mContext, R.anim.read_pop_alpha_hide);
                dimView.startAnimation(alphaAnimation);
            }
            if (contentLayout != null) {
                Animation translateAnimation = AnimationUtils.loadAnimation(mContext, R.anim.read_pop_translate_hide);
                contentLayout.startAnimation(translateAnimation);
            }
            dialogView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    dialogView.setVisibility(View.GONE);
                    ChapterListDialog.super.dismissDialog();
                }
            }, 250);
        }
    }

    private void findView(View view) {
        titleView = view.findViewById(R.id.title_tv);
        titleLayout = view.findViewById(R.id.title_layout);
        contentLayout = view.findViewById(R.id.content_layout);
        tipsView = view.findViewById(R.id.chapter_tips);
        emptyLayout = view.findViewById(R.id.ll_empty);
        sortView = view.findViewById(R.id.sort_view);
        sortIcon = view.findViewById(R.id.sort_icon);
        recyclerView = view.findViewById(R.id.recycler_view);
        cancelView = view.findViewById(R.id.cancel_tv);
        dimView = view.findViewById(R.id.view_dialog_dg);
        bannerView = view.findViewById(R.id.chapter_list_banner_ad);

        contentLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 消费点击事件，避免触发外部关闭
            }
        });

        // Cancel button and dim background both close the dialog; the fast-click check drops
        // repeated taps so the close is not started twice.
        cancelView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (FastClickChecker.isFastClick()) {
                    return;
                }
                cancel();
            }
        });

        dimView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (FastClickChecker.isFastClick()) {
                    return;
                }
                cancel();
            }
        });

        // One listener serves both the sort icon and its label.
        View.OnClickListener sortListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (FastClickChecker.isFastClick()) {
                    return;
                }
                toggleSortOrder();
            }
        };

        sortIcon.setOnClickListener(sortListener);
        sortView.setOnClickListener(sortListener);
    }

    /**
     * Reversing only reorders the adapter; the adapter reports the new order through the
     * SortOrderListener set in updateContent, which updates the icon and label.
     */
    public void toggleSortOrder() {
        if (chapters == null || chapters.isEmpty()) {
            return;
        }
        adapter.reverseChapters();
    }

    public void cancel() {
        dismissDialog();
    }

    public void onHidden() {

    }

    /**
     * Computed once as 80% of the real screen height, e.g. 2400 px gives 1920; later calls return
     * the cached value.
     */
    private int getMaxHeight() {
        if (maxHeight < 0) {
            maxHeight = (int) ((double) KMScreenUtil.getRealScreenHeight(mContext) * 0.8d);
        }
        return maxHeight;
    }

    /**
     * Runs on creation and on every show. An empty or null chapter list shows the empty state and
     * returns before any adapter is created; otherwise it sizes the list, reuses or creates the
     * adapter, binds chapters and listeners, and scrolls to the current chapter.
     */
    private void updateContent() {
        // The title is updated only when a name is set, so an empty name keeps the previous title.
        if (TextUtil.isNotEmpty(bookName)) {
            titleView.setText(bookName);
        }
        if (chapters == null || chapters.isEmpty()) {
            showEmptyState(true);
            return;
        }
        showEmptyState(false);

        int maxHeight = getMaxHeight();
        contentLayout.setMaxHeight(maxHeight);
        updateListHeight(maxHeight);
        if (adapter == null) {
            adapter = new UnlockChapterListAdapter(mContext);
        }

        final LinearLayoutManager linearLayoutManager = new LinearLayoutManager(mContext);
        recyclerView.setLayoutManager(linearLayoutManager);
        recyclerView.setAdapter(adapter);
        adapter.setupChapters(bookId, currentChapterId, chapters,
                selectedListener, new SortOrderListener() {
                    @Override
                    public void onSortOrderChanged(boolean isPositiveSequence) {
                        if (!isPositiveSequence) {
                            sortIcon.setImageResource(R.drawable.reader_icon_catalog_inversion_white);
                            sortView.setText(mContext.getString(R.string.book_detail_chapter_rseq));
                        } else {
                            sortIcon.setImageResource(R.drawable.reader_icon_catalog_just_white);
                            sortView.setText(mContext.getString(R.string.book_detail_chapter_pseq));

                        }
                        // After each order change the list jumps back to the first row.
                        scrollToPosition2(0);
                    }
                }, freeCount
        );
        adapter.setPlaying(isPlaying);

        if (!TextUtils.isEmpty(summary)) {
            tipsView.setText(summary);
        }

        // Uses the last index whose id matches the current chapter, and falls back to 0 when no id
        // is set or nothing matches.
        int PosithoniList = 0;
        if (!TextUtils.isEmpty(currentChapterId)) {
            for (int i = 0; i < chapters.size(); i++) {
                if (currentChapterId.equals(chapters.get(i).getChapterId())) {
                    PosithoniList = i;
                }
            }
        }
        // The current chapter is placed at the top of the list.
        scrollToPositionOffset(linearLayoutManager, PosithoniList);
    }

    @Override
    public void showDialog() {
        super.showDialog();
        if (dialogView != null) {
            // The book and chapters bound after the dialog was added.
            updateContent();
            if (dimView != null) {
                Animation alphaAnimation = AnimationUtils.loadAnimation(mContext, R.anim.read_pop_alpha_show);
                dimView.startAnimation(alphaAnimation);
            }
            if (contentLayout != null) {
                Animation translateAnimation = AnimationUtils.loadAnimation(mContext, R.anim.read_pop_translate_show);
                contentLayout.startAnimation(translateAnimation);
            }
            dialogView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Calls before the adapter exists are dropped. A null list leaves the stored chapters as they
     * are and only triggers a refresh.
     */
    public void setChapters(@Nullable List<CommonChapter> data) {
        if (adapter == null) {
            return;
        }
        if (data != null) {
            this.chapters = data;
            adapter.setData(data);
        }
        adapter.notifyDataSetChanged();
    }

    /**
     * Null clears the bridge and hides the banner. A new bridge is loaded at once only while the
     * dialog is showing; otherwise it waits for the next updateBanner call, such as the one in
     * createDialogView.
     */
    public void setBannerBridge(OperationLinkBridge bridge) {
        if (bridge == null) {
            bannerBridge = null;
            if (bannerView == null) {
                return;
            }
            bannerView.setVisibility(View.GONE);
            return;
        }
        bannerBridge = bridge;
        if (isShow()) {
            updateBanner();
        }
    }

    /**
     * Only stores state; nothing is shown until updateContent runs. A leading entry with id
     * "COVER" is dropped, and the list is copied, so later changes to the caller's list are not
     * seen here.
     */
    public void bindBookInfo(@NonNull String bookName, String bookId, @NonNull List<CommonChapter> chaptersEntity, boolean isOver, boolean isPlaying, int free_count) {
        this.bookName = bookName;
        this.isPlaying = isPlaying;
        this.bookId = bookId;
        if (chaptersEntity.size() > 0 && "COVER".equals(chaptersEntity.get(0).getChapterId())) {
            this.chapters = new ArrayList<>(chaptersEntity.subList(1, chaptersEntity.size()));
        } else {
            this.chapters = new ArrayList<>(chaptersEntity);
        }

        // The summary uses the chapter count after the cover entry is removed: a finished book
        // gets the completed text with that count, for example 30 for a list of COVER plus 30
        // chapters, and an ongoing book gets the name of its last chapter, or an empty name when
        // there are no chapters.
        String lastChapterName = chapters.size() > 0 ? chapters.get(chapters.size() - 1).getChapterName() : "";
        StringBuilder sb = new StringBuilder();
        if (isOver) {
            sb.append("已完结 共").append(chapters.size()).append("章");
        } else {
            sb.append("连载至 ").append(lastChapterName);
        }
        this.summary = sb.toString();
        freeCount = free_count;
    }

    /**
     * Stored only; the adapter receives the listener and chapter id on the next updateContent.
     */
    public void setChapterSelection(String currentChapterId, UnlockChapterListAdapter.ChapterUnlockListener listener) {
        this.selectedListener = listener;
        this.currentChapterId = currentChapterId;
    }

    /**
     * 加载广告 banner
     */
    public void updateBanner() {
        // Without a bridge or an image address the banner stays hidden, and no show event is
        // reported.
        if (bannerBridge == null || TextUtil.isEmpty(bannerBridge.getImageIcon())) {
            bannerView.setVisibility(View.GONE);
            return;
        }

        // The show event is reported on every call that gets this far, including repeated shows.
        ClickEventReporter.reportClick("listen_catalog_banner_show");

        // The banner is made visible before loading; the callback hides it again if the load
        // fails.
        bannerView.setVisibility(View.VISIBLE);
        ReaderUtil.loadImageFitHeight(bannerView, bannerBridge.getImageIcon(), screenWidth, new ImageLoadCallback() {
            @Override
            public void onImageLoaded(int width, int height, boolean loadSuccess) {
                bannerView.setVisibility(loadSuccess ? View.VISIBLE : View.GONE);
                // A new image height changes the space left for the list, so the list height is
                // computed again.
                if (bannerHeight != height) {
                    bannerHeight = height;
                    // 重新计算列表高度
                    ChapterListDialog.this.updateListHeight(getMaxHeight());
                }
            }
        }, false);

        bannerView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (FastClickChecker.isFastClick()) {
                    return;
                }
                ClickEventReporter.reportClick("listen_catalog_banner_click");
                // A tap opens the banner link only when one is set; the click event is reported
                // even when there is no link.
                if (TextUtil.isNotEmpty(bannerBridge.getLink())) {
                    BridgeManager.getHomeService().handUri(mContext, bannerBridge.getLink());
                }
            }
        });

    }

    /**
     * Called by the adapter with true for normal order and false for reversed order.
     */
    public interface SortOrderListener {
        void onSortOrderChanged(boolean isPositiveSequence);
    }

    /**
     * Posted so the scroll runs after the pending layout pass of the list.
     */
    private void scrollToPosition2(final int position) {
        recyclerView.post(new Runnable() {
            @Override
            public void run() {
                recyclerView.scrollToPosition(position);
            }
        });
    }

    /**
     * Offset 0 puts the given row at the top edge, and posting lets it run after the list has been
     * laid out.
     */
    protected void scrollToPositionOffset(final LinearLayoutManager layoutManager, final int PosithoniList) {
        recyclerView.post(new Runnable() {
            @Override
            public void run() {
                layoutManager.scrollToPositionWithOffset(PosithoniList, 0);
            }
        });
    }

}
