/*
 * Shows the full chapter list in the reader's slide-out catalog, using the hosting FBReader's
 * chapters when present and ReadCatalogChapterViewModel otherwise. onLoadData hands the list to
 * onChaptersLoaded, which either shows an empty state or fills catalogAdapter. For books whose
 * bookType is not "1" the first entry is dropped, so onCreate and onItemClick shift chapter
 * indexes by one to match. sortOrder records whether the adapter holds the loaded order or its
 * reverse, and toggleSortOrder, updateSortView and onItemClick rely on it matching the adapter.
 * The download callback registered in setupCatalogList and removed in onDestroy sets the adapter's
 * downloaded flag.
 */
package com.torlebex.qmreader.reader.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.ViewModelProvider;

import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.torlebex.qmreader.R;
import com.torlebex.qmreader.bookinfo.entity.KMChapter;
import com.torlebex.qmreader.bridge.BridgeManager;
import com.torlebex.qmreader.reader.viewmodel.ReadCatalogChapterViewModel;
import com.torlebex.qmres.emptyview.KMMainEmptyDataView;
import com.torlebex.qmutil.devices.KMScreenUtil;

import io.reactivex.functions.Consumer;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.geometerplus.android.fbreader.FBReader;

import unnamed.ChapterLoadTask;
import unnamed.ClickEventReporter;
import unnamed.TaskCallback;

/**
 * 阅读器主目录 - 全部章节目录视图
 */
@NBSInstrumented
public class ReadSlideCatalogChapterFragment extends BaseReadSlideCatalogFragment {

    public TextView chapterInfoView;
    public TextView sortNameView;
    public ImageView sortIconView;
    public ReadCatalogChapterViewModel viewModel;

    /**
     * Number of entries actually placed in the adapter, so after the first entry is dropped it is
     * one less than the source list.
     */
    public int chapterCount = 0;
    /**
     * POSITIVE means the adapter holds chapters in load order and REVERSE means they are flipped;
     * every new load resets it to POSITIVE.
     */
    public ScrollDirection sortOrder = ScrollDirection.POSITIVE;

    public final void onChaptersLoaded(List<KMChapter> chapters) {
        // Type "1" books with zero or one chapter get the no-catalog texts under status 5 rather
        // than the generic empty state used below.
        if ("1".equals(bookType) && chapters.size() < 2) {
            notifyLoadStatus(5);
            //书籍类型为 "1" 时需要处理一章和无章节的情况
            getLoadStatusLayout().getEmptyDataView().setEmptyDataImageVisibility(View.GONE);

            getLoadStatusLayout().getEmptyDataView()
                    .setEmptyDataTipsText(getString(R.string.reader_no_catalog_tips_txt));

            getLoadStatusLayout().getEmptyDataView()
                    .setEmptyDataText(getString(R.string.reader_no_catalog_txt));

            getLoadStatusLayout().getEmptyDataView()
                    .setEmptyDataTextColor(ReadCatalogViewProxy.getColorValues()[1]);

            getLoadStatusLayout().getEmptyDataView()
                    .setEmptyDataTipsTextColor(ReadCatalogViewProxy.getColorValues()[1]);

            return;
        }
        // For other books a list of one entry is also empty, since that single entry would be
        // dropped before display.
        if (chapters == null || chapters.size() <= 1) {
            notifyLoadStatus(3);
            getLoadStatusLayout().getEmptyDataView().setEmptyDataImageVisibility(View.GONE);
            return;
        }

        // If no adapter exists yet, the list is not shown, but status 2 is still reported below.
        if (catalogAdapter != null) {
            sortOrder = ScrollDirection.POSITIVE;

            // The first entry is skipped unless bookType is "1".
            if (!"1".equals(bookType)) {
                // Example: 10 loaded entries become 9 shown, chapterCount is 9, and the name
                // passed on comes from original index 9.
                chapters = chapters.subList(1, chapters.size());
            }

            chapterCount = chapters.size();
            catalogAdapter.setItems(chapters);
            updateChapterInfo(sortOrder, chapters.get(chapterCount - 1).getChapterName());
        }
        notifyLoadStatus(2);
    }

    /**
     * Whatever direction is passed, the current adapter items are reversed, so callers must only
     * pass the direction opposite to sortOrder. The copy is reversed rather than the adapter's own
     * list, and the view jumps back to the top.
     */
    public void sortChapters(ScrollDirection newSortOrder) {
        if (catalogAdapter == null || catalogAdapter.getCount() <= 0) {
            return;
        }

        List items = new ArrayList<>();
        items.addAll(catalogAdapter.getItems());
        Collections.reverse(items);
        catalogAdapter.setItemsWithSort(items, newSortOrder);
        listView.setSelection(0);
    }

    public void toggleSortOrder() {
        ClickEventReporter.reportClick("reader_catalog_sort_click");
        // Each tap flips between the two orders; sortOrder is written only after sortChapters so
        // it reflects the order now in the adapter.
        if (sortOrder == ScrollDirection.POSITIVE) {
            ScrollDirection reverseDirection = ScrollDirection.REVERSE;
            sortChapters(reverseDirection);
            sortOrder = reverseDirection;
            updateSortView(reverseDirection);
        } else {
            ScrollDirection positiveDirection = ScrollDirection.POSITIVE;
            sortChapters(positiveDirection);
            updateSortView(sortOrder);
            sortOrder = positiveDirection;
            updateSortView(positiveDirection);
        }
    }

    /**
     * Example: with chapterCount 120, a type "1" book shows "共120章", a finished book shows "已完结
     * 共120章", and any other shows "连载至 " plus lastChapterName.
     */
    public final void updateChapterInfo(ScrollDirection direction, String lastChapterName) {
        updateSortView(direction);

        String infoText;
        if ("1".equals(bookType)) {
            infoText = "共" + chapterCount + "章";
        } else if (bookOver) {
            infoText = "已完结 共" + chapterCount + "章";
        } else {
            infoText = "连载至 " + lastChapterName;
        }
        chapterInfoView.setText(infoText);
    }


    /**
     * The label and icon name the order a tap would switch to: when the list is REVERSE the label
     * reads "正序", and when it is POSITIVE it reads "倒序". Icons come in dark-mode and light
     * variants.
     */
    public final void updateSortView(ScrollDirection direction) {
        boolean isNightMode = BridgeManager.getAppUserBridge().isDarkMode();
        switch (direction) {
            case REVERSE:
                sortNameView.setText("正序");
                if (isNightMode) {
                    sortIconView.setImageResource(R.drawable.reader_icon_catalog_just_black);
                } else {
                    sortIconView.setImageResource(R.drawable.reader_icon_catalog_just_white);
                }
                break;
            case POSITIVE:
                sortNameView.setText("倒序");
                if (isNightMode) {
                    sortIconView.setImageResource(R.drawable.reader_icon_catalog_inversion_black);
                } else {
                    sortIconView.setImageResource(R.drawable.reader_icon_catalog_inversion_white);
                }
                break;
        }
        // Both text colors are read again on every call, so they follow the palette in
        // ReadCatalogViewProxy at that moment.
        sortNameView.setTextColor(ReadCatalogViewProxy.getColorValues()[0]);
        chapterInfoView.setTextColor(ReadCatalogViewProxy.getColorValues()[4]);
    }

    @Override
    public View createSuccessView(@Nullable ViewGroup container) {
        View contentView = super.createSuccessView(container);
        chapterInfoView = contentView.findViewById(R.id.chapter_info);
        sortNameView = contentView.findViewById(R.id.sort_name);
        sortIconView = contentView.findViewById(R.id.sort_btn);
        View spaceHead = contentView.findViewById(R.id.space_head);
        spaceHead.setBackgroundColor(ReadCatalogViewProxy.getColorValues()[6]);
        // The sort label, the space view and the sort icon all share one toggle, so a tap on any
        // of them flips the order once.
        sortNameView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                toggleSortOrder();
                NBSActionInstrumentation.onClickEventExit();
            }
        });
        contentView.findViewById(R.id.space).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                toggleSortOrder();
                NBSActionInstrumentation.onClickEventExit();
            }
        });
        sortIconView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                toggleSortOrder();
                NBSActionInstrumentation.onClickEventExit();
            }
        });
        listView.setBackgroundColor(ReadCatalogViewProxy.getColorValues()[8]);
        return contentView;
    }

    @Override
    public void initLoadingView() {
        super.initLoadingView();
        int smallPadding = KMScreenUtil.getDimensPx(getContext(), R.dimen.dp_8);
        int largePadding = KMScreenUtil.getDimensPx(getContext(), R.dimen.dp_20);
        getLoadStatusLayout().getEmptyDataView().setEmptyDataTextSize(18.0F);
        getLoadStatusLayout().getEmptyDataView().setEmptyDataTipsGravity(Gravity.CENTER_HORIZONTAL);
        KMMainEmptyDataView emptyDataView = getLoadStatusLayout().getEmptyDataView();
        // Example: with 8 and 20 as the two sizes, each side gets 8 × 8 − 20 = 44.
        int horizontalPadding = smallPadding * 8 - largePadding;
        emptyDataView.setEmptyDataTipsPadding(horizontalPadding, smallPadding, horizontalPadding, 0);
    }

    @Override
    public void inject() {
        viewModel = new ViewModelProvider(this).get(ReadCatalogChapterViewModel.class);
    }

    @Override
    public int getLayoutId() {
        return R.layout.reader_slide_fragment_catalog;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // chapterId is lowered by one, and kept at 0 or above, to match the list that omits the
        // first entry. The adapter created in setupCatalogList receives this adjusted value.
        if (!"1".equals(bookType)) {
            chapterId = Math.max(chapterId - 1, 0);
        }

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        FragmentActivity activity = getActivity();
        // Removes the callback that setupCatalogList registered on the same activity.
        if (activity instanceof FBReader) {
            ((FBReader) activity).removeDownloadCallback();
        }
    }

    @Override
    public void setListener() {
        super.setListener();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        NBSActionInstrumentation.onItemClickEnter(view, position, this);
        ClickEventReporter.reportClick("reader_catalog_chapter_click");
        Intent intent = new Intent();

        // Maps the tapped row back to an index in the full chapter list. Example for a non-"1"
        // book with 5 entries (4 shown): in POSITIVE order row 0 gives 1, and in REVERSE order row
        // 0 gives 4 − 0 = 4. A type "1" book in REVERSE with 5 rows maps row 0 to 4.
        if (sortOrder == ScrollDirection.POSITIVE) {
            if (!"1".equals(bookType)) {
                position += 1;
            }
        } else {
            if ("1".equals(bookType)) {
                position = (catalogAdapter.getCount() - 1) - position;
            } else {
                position = catalogAdapter.getCount() - position;
            }
        }
        intent.putExtra("catalog_index", position);

        FragmentActivity activity = getActivity();
        if (activity instanceof FBReader) {
            ((FBReader) activity).doSelectCataLogDone(intent, 106);
        }
        NBSActionInstrumentation.onItemClickExit();
    }

    @Override
    public void onLoadData() {
        FragmentActivity activity = getActivity();
        if (activity instanceof FBReader) {
            List<KMChapter> chapterList = ((FBReader) activity).getChapters();
            // A null list from the activity becomes empty, which onChaptersLoaded turns into an
            // empty state.
            if (chapterList == null) {
                chapterList = new ArrayList<>();
            }
            onChaptersLoaded(chapterList);
        } else {
            // The subscription is registered through addSubscription. On error the empty state is
            // shown with status 3, and the empty view gets a click listener that only records the
            // instrumentation events.
            addSubscription(
                    viewModel.loadChapters(bookId, bookType)
                            .subscribe(new Consumer<List<KMChapter>>() {
                                @Override
                                public void accept(List<KMChapter> chapters) throws Exception {
                                    onChaptersLoaded(chapters);
                                }
                            }, new Consumer<Throwable>() {
                                @Override
                                public void accept(Throwable throwable) throws Exception {
                                    notifyLoadStatus(3);
                                    getLoadStatusLayout().getEmptyDataView().setEmptyDataImageVisibility(View.GONE);
                                    getLoadStatusLayout().getEmptyDataView().setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            NBSActionInstrumentation.onClickEventEnter(v, this);
                                            NBSActionInstrumentation.onClickEventExit();
                                        }
                                    });
                                }
                            }));
        }
    }

    @Override
    public void setupCatalogList() {
        // The adapter has to exist before super.setupCatalogList runs, since onChaptersLoaded and
        // the sort methods only act when catalogAdapter is non-null.
        catalogAdapter = new ChapterCatalogAdapter(getActivity(), bookId, chapterId, theme);
        super.setupCatalogList();
        FragmentActivity activity = getActivity();
        if (activity instanceof FBReader) {
            ((FBReader) activity).setDownloadCallback(downloadCallback);
        }
    }

    /**
     * Turns chapter download results from the activity into the adapter's downloaded flag. A
     * failure always clears the flag.
     */
    public TaskCallback<ChapterLoadTask.ChapterLoadResult> downloadCallback
            = new TaskCallback<ChapterLoadTask.ChapterLoadResult>() {
        @Override
        public void onTaskFail(ChapterLoadTask.ChapterLoadResult dataSource, int status) {
            if (catalogAdapter != null) {
                catalogAdapter.setDownloaded(false);
            }
        }

        @Override
        public void onTaskSuccess(ChapterLoadTask.ChapterLoadResult data) {
            // Success is ignored when the full-download switch is off or the book type is "1".
            // Otherwise only a non-null result with code 1 sets the flag.
            if (!checkFullDownloadEnabled() || checkBookFinished()) {
                return;
            }
            if (catalogAdapter != null) {
                if (data == null || data.code != 1) {
                    catalogAdapter.setDownloaded(false);
                } else {
                    catalogAdapter.setDownloaded(true);
                }
            }
        }
    };

    public final boolean checkFullDownloadEnabled() {
        return BridgeManager.getAppUserBridge().fullDownloadSwitchOn();
    }

    /**
     * Returns true only for bookType "1"; no other field is consulted.
     */
    public final boolean checkBookFinished() {
        if ("1".equals(bookType)) {
            return true;
        }
        return false;
    }
}
