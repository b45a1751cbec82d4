/*
 * Shows the open book's bookmarks as a list in the reader's side panel, where a tap jumps to a
 * bookmark, a long press deletes it and the sort control flips the order. When the view is built,
 * initView maps the host FBReader's chapters by id into chapterMap, copies each chapter's sort
 * position onto matching bookmarks and fills the adapter with a first sorted list. onLoadData then
 * asks the view model for the list again, passing the same chapterMap, and either replaces the
 * adapter contents or shows the empty state. The reverseOrder flag is shared by the sort toggle,
 * deletion and the sort label, and every re-sort passes its negation to ReadBookmarkModel.
 */
package com.torlebex.qmreader.reader.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.ViewModelProvider;

import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.torlebex.qmreader.R;
import com.torlebex.qmreader.base.BaseReaderAppFragment;
import com.torlebex.qmreader.bookinfo.entity.KMChapter;
import com.torlebex.qmreader.bridge.BridgeManager;
import com.torlebex.qmreader.reader.model.ReadBookmarkModel;
import com.torlebex.qmreader.reader.viewmodel.ReadBookmarkViewModel;
import com.torlebex.qmutil.devices.KMScreenUtil;

import io.reactivex.functions.Consumer;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.geometerplus.android.fbreader.FBReader;
import org.geometerplus.android.fbreader.api.FBReaderIntents;
import org.geometerplus.fbreader.book.Bookmark;
import org.geometerplus.fbreader.fbreader.FBReaderApp;

import unnamed.ClickEventReporter;
import unnamed.BookmarkItem;
import unnamed.BookmarkAdapter;

/**
 * 阅读器书签界面
 */

@NBSInstrumented
public class ReadSlideBookmarkFragment extends BaseReaderAppFragment implements AdapterView.OnItemClickListener, View.OnClickListener {

    public ListView bookmarkListView;
    public ReadBookmarkViewModel viewModel;
    public BookmarkAdapter bookmarkAdapter;
    public TextView chapterInfoView;
    public ImageView sortButton;
    public TextView sortNameView;
    /**
     * Raw catalog_book_type argument, defaulting to "0"; the value "1" makes the chapter summary
     * show a plain chapter count.
     */
    public String catalogBookType;
    /**
     * True only when the catalog_book_over argument is exactly "1".
     */
    public boolean bookOver;
    /**
     * Chapters keyed by chapter id, built in initView and handed to both the adapter and the view
     * model; it stays null when the host activity is not an FBReader.
     */
    public Map<String, KMChapter> chapterMap;

    @Override
    public View createSuccessView(@Nullable ViewGroup container) {
        final View bookmarkView = LayoutInflater.from(getActivity()).inflate(R.layout.reader_slide_fragment_bookmark, container, false);

        // Assigned before initView runs, because initView registers the context menu, adapter and
        // listeners on this list.
        bookmarkListView = (ListView) bookmarkView.findViewById(R.id.reader_slide_bookmark_list);
        initView(bookmarkView);

        return bookmarkView;
    }

    @Override
    public void initLoadingView() {
        super.initLoadingView();
        int dp8 = KMScreenUtil.getDimensPx(getContext(), R.dimen.dp_8);
        int dp20 = KMScreenUtil.getDimensPx(getContext(), R.dimen.dp_20);
        getLoadStatusLayout().getEmptyDataView().setEmptyDataTextSize(18.0F);
        getLoadStatusLayout().getEmptyDataView().setEmptyDataTipsGravity(Gravity.CENTER_HORIZONTAL);
        // Both sides get eight dp_8 steps minus one dp_20; for example, if dp_8 resolves to 16px
        // and dp_20 to 40px, each side gets 128 - 40 = 88px.
        getLoadStatusLayout().getEmptyDataView().setEmptyDataTipsPadding(8 * dp8 - dp20, dp8, 8 * dp8 - dp20, 0);
    }

    public final void initView(View view) {
        registerForContextMenu(bookmarkListView);
        bookmarkAdapter = new BookmarkAdapter(getActivity());
        bookmarkListView.setAdapter(bookmarkAdapter);
        bookmarkListView.setOnItemClickListener(this);
        chapterInfoView = view.findViewById(R.id.chapter_info);
        sortButton = view.findViewById(R.id.sort_btn);
        sortNameView = view.findViewById(R.id.sort_name);
        sortNameView.setOnClickListener(this);
        sortButton.setOnClickListener(this);
        bookmarkListView.setBackgroundColor(ReadCatalogViewProxy.getColorValues()[8]);
        view.findViewById(R.id.space_head).setBackgroundColor(ReadCatalogViewProxy.getColorValues()[6]);
        FragmentActivity activity = getActivity();
        if (activity instanceof FBReader) {
            FBReader fbReader = (FBReader) activity;
            List<KMChapter> chapterList = fbReader.getChapters();
            // getChapters may return null; an empty list keeps the map and the adapter usable.
            if (chapterList == null) {
                chapterList = new ArrayList<>();
            }
            // Sized to the chapter count. A repeated chapter id keeps only the last chapter with
            // that id.
            chapterMap = new HashMap<>(chapterList.size());
            for (KMChapter kmChapter : chapterList) {
                chapterMap.put(kmChapter.getChapterId(), kmChapter);
            }
            bookmarkAdapter.setChapters(chapterList, chapterMap);
        }

        // Seeds the list from the reader's in-memory bookmarks, so it has content before the
        // onLoadData subscription delivers.
        FBReaderApp fbReaderApp = ((FBReader) getActivity()).getFBReaderApp();
        List<BookmarkItem> sortList = null;
        if (fbReaderApp != null) {
            List<Bookmark> bookmarkList = fbReaderApp.getBookmarkList();
            // Chapter sort positions are copied onto the bookmarks before they are sorted.
            syncBookmarkChapters(chapterMap, bookmarkList);
            // false is the negation of the initial reverseOrder value of true, which matches what
            // toggleSortOrder and deleteBookmark pass.
            sortList = ReadBookmarkModel.sortBookMark(bookmarkList, false);
        }
        bookmarkListView.setOnItemLongClickListener(itemLongClickListener);
        // sortList is still null here when the reader app is null, and it is handed to the adapter
        // as is.
        bookmarkAdapter.setBookmarks(sortList);
        refreshSortViews();
    }

    @Override
    public boolean needInject() {
        return true;
    }

    @Override
    public void inject() {
        viewModel = new ViewModelProvider(this).get(ReadBookmarkViewModel.class);
    }

    @Override
    public void onClick(View v) {
        NBSActionInstrumentation.onClickEventEnter(v, this);
        // The icon and the label do the same thing, so either one toggles the order.
        int id = v.getId();
        if (id == R.id.sort_btn) {
            toggleSortOrder();
        } else if (id == R.id.sort_name) {
            toggleSortOrder();
        }
        NBSActionInstrumentation.onClickEventExit();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle arguments = getArguments();
        if (arguments != null) {
            // A missing key falls back to "0", so only an explicit "1" marks the book as finished.
            bookOver = arguments.getString("catalog_book_over", "0").equals("1");
            catalogBookType = arguments.getString("catalog_book_type", "0");
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        NBSActionInstrumentation.onItemClickEnter(view, position, this);
        List<BookmarkItem> adapterBookmarkList = bookmarkAdapter.getBookmarks();
        // Guards against a position past the end of the adapter's current list, for example just
        // after a deletion.
        if (adapterBookmarkList != null && position < adapterBookmarkList.size()) {//当前列表
            BookmarkItem item = adapterBookmarkList.get(position);
            Intent intent = new Intent();
            // The chosen bookmark travels in the intent extras, and the activity receives it
            // together with the fixed code 108.
            FBReaderIntents.putBookmarkExtra(intent, item.getBookmark());
            FragmentActivity activity = getActivity();
            if (activity instanceof FBReader) {
                FBReader fbReader = (FBReader) activity;
                fbReader.doSelectCataLogDone(intent, 108);
            }
        }
        // Reported even when the position was out of range and no jump happened.
        ClickEventReporter.reportClick("reader_catalog_bookmarks_click");
        NBSActionInstrumentation.onItemClickExit();
    }

    @Override
    public void onLoadData() {
        FragmentActivity activity = getActivity();
        if (activity instanceof FBReader) {
            FBReader fbReader = (FBReader) activity;
            List<KMChapter> chapterList = fbReader.getChapters();
            if (chapterList == null) {
                chapterList = new ArrayList<>();
            }
            // The chapter summary is refreshed before the bookmark load starts.
            updateChapterInfo(chapterList);
        }

        // The view model's result replaces the list that initView seeded.
        addSubscription(viewModel.loadBookmarks(((FBReader) getActivity()).getFBReaderApp(), chapterMap).subscribe(new Consumer<List<BookmarkItem>>() {
            @Override
            public void accept(List<BookmarkItem> bookmarkItems) throws Exception {
                // A non-empty result goes to the adapter with status 2; null or empty gives status
                // 5 and a text-only empty view.
                if (bookmarkItems != null && bookmarkItems.size() > 0) {
                    bookmarkAdapter.setBookmarks(bookmarkItems);
                    notifyLoadStatus(2);
                } else {
                    notifyLoadStatus(5);
                    getLoadStatusLayout().getEmptyDataView().setEmptyDataImageVisibility(View.GONE);
                    getLoadStatusLayout().getEmptyDataView().setEmptyDataTipsText(getString(R.string.reader_no_bookmark_tips_txt));
                    getLoadStatusLayout().getEmptyDataView().setEmptyDataText(getString(R.string.reader_no_bookmark_txt));
                    getLoadStatusLayout().getEmptyDataView().setEmptyDataTextColor(ReadCatalogViewProxy.getColorValues()[1]);
                    getLoadStatusLayout().getEmptyDataView().setEmptyDataTipsTextColor(ReadCatalogViewProxy.getColorValues()[1]);
                    // Registering a listener, even an empty one, makes the empty view clickable,
                    // so taps on it do nothing beyond the instrumentation hooks.
                    getLoadStatusLayout().getEmptyDataView().setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            NBSActionInstrumentation.onClickEventEnter(v, this);
                            NBSActionInstrumentation.onClickEventExit();
                        }
                    });
                }
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) throws Exception {
                // A load error is shown the same way as an empty result, but no click listener is
                // set on the empty view.
                notifyLoadStatus(5);
                getLoadStatusLayout().getEmptyDataView().setEmptyDataImageVisibility(View.GONE);
                getLoadStatusLayout().getEmptyDataView().setEmptyDataTipsText(getString(R.string.reader_no_bookmark_tips_txt));
                getLoadStatusLayout().getEmptyDataView().setEmptyDataText(getString(R.string.reader_no_bookmark_txt));
                getLoadStatusLayout().getEmptyDataView().setEmptyDataTextColor(ReadCatalogViewProxy.getColorValues()[1]);
                getLoadStatusLayout().getEmptyDataView().setEmptyDataTipsTextColor(ReadCatalogViewProxy.getColorValues()[1]);
            }
        }));
    }

    public AdapterView.OnItemLongClickListener itemLongClickListener = new AdapterView.OnItemLongClickListener() {

        @Override
        public boolean onItemLongClick(AdapterView<?> parent, View view, final int position, long id) {
            // Consumes the long press without opening a dialog when the index no longer exists in
            // the adapter's list.
            if (position >= bookmarkAdapter.getBookmarks().size()) {
                return true;
            }

            int markType = bookmarkAdapter.getBookmarks().get(position).getBookmark().getMarkType();
            String deleteTitle = "删除书签";
            // Mark type 1 is titled as removing an underline. Type 0 and any other value keep the
            // delete-bookmark title.
            if (markType != 0) {
                if (1 == markType) {
                    deleteTitle = "取消划线";
                }
            }

            BookRecordDeleteDialog.showDeleteDialog(getActivity().getSupportFragmentManager(), new BookRecordDeleteDialog.DeleteListener() {
                @Override
                public void onCancel() {
                }

                @Override
                public void onConfirm() {
                    // Uses the position captured at long-press time, so the item at that index
                    // when the user confirms is the one deleted.
                    deleteBookmark(position);
                }
            }, deleteTitle);
            return true;
        }
    };

    public final void deleteBookmark(int position) {
        FragmentActivity activity = getActivity();
        if (activity instanceof FBReader) {
            FBReader fbReader = (FBReader) activity;
            FBReaderApp fbReaderApp = fbReader.getFBReaderApp();
            List<BookmarkItem> list = bookmarkAdapter.getBookmarks();
            // The bookmark is removed from the reader's page factory first and then from the
            // adapter's list. That list is changed in place, so the getBookmarks call below
            // already lacks the item.
            fbReaderApp.getPageFactory().removeBookmark(list.get(position).getBookmark());
            list.remove(position);
            // Re-sorts with the current order so the visible ordering does not change after a
            // removal.
            List<BookmarkItem> sortList = ReadBookmarkModel.sortBookMarkWrapper(bookmarkAdapter.getBookmarks(), !reverseOrder);
            bookmarkAdapter.setBookmarks(sortList);
            // Deleting the last bookmark switches to the same text-only empty state that
            // onLoadData uses.
            if (sortList.size() <= 0) {
                notifyLoadStatus(5);
                getLoadStatusLayout().getEmptyDataView().setEmptyDataImageVisibility(View.GONE);
                getLoadStatusLayout().getEmptyDataView().setEmptyDataTipsText(getString(R.string.reader_no_bookmark_tips_txt));
                getLoadStatusLayout().getEmptyDataView().setEmptyDataText(getString(R.string.reader_no_bookmark_txt));
                getLoadStatusLayout().getEmptyDataView().setEmptyDataTextColor(ReadCatalogViewProxy.getColorValues()[1]);
                getLoadStatusLayout().getEmptyDataView().setEmptyDataTipsTextColor(ReadCatalogViewProxy.getColorValues()[1]);
            }
        }
    }

    public boolean reverseOrder = true;

    public final void updateChapterInfo(List<KMChapter> chapterList) {
        String info = "";
        // With an empty chapter list the text view is left unchanged.
        if (chapterList.size() > 0) {
            if ("1".equals(catalogBookType)) {
                info = "共" + chapterList.size() + "章";
            } else if (bookOver) {
                // One is subtracted from the count; for example, 50 chapters show as a total of
                // 49.
                info = "已完结" + " 共" + (chapterList.size() - 1) + "章";
            } else {
                // Books that are still being serialized show the name of the last chapter in the
                // list.
                KMChapter kmChapter = chapterList.get(chapterList.size() - 1);
                info = "连载至 " + kmChapter.getChapterName();
            }
            chapterInfoView.setText(info);
        }
    }

    public final void syncBookmarkChapters(Map<String, KMChapter> chapterMap, List<Bookmark> bookmarkList) {
        // Both arguments must be non-null. Bookmarks with no matching chapter, or whose chapter
        // has book type "1", keep their existing chapter index.
        for (Bookmark bookmark : bookmarkList) {
            String chapterId = bookmark.getChapterId();
            KMChapter kmChapter = chapterMap.get(chapterId);
            if (kmChapter != null) {
                if (!"1".equals(kmChapter.getBookType())) {
                    bookmark.setChapterIndex(kmChapter.getChapterSort());
                }
            }
        }
    }

    public final void toggleSortOrder() {
        reverseOrder = !reverseOrder;
        // The flag flips first and then its negation is passed. For example, going from true to
        // false sorts with true.
        List<BookmarkItem> sortList = ReadBookmarkModel.sortBookMarkWrapper(bookmarkAdapter.getBookmarks(), !reverseOrder);
        bookmarkAdapter.setBookmarks(sortList);
        // Scrolls back to the top so the first item of the new order is in view.
        bookmarkListView.setSelection(0);
        refreshSortViews();
    }

    public final void refreshSortViews() {
        // The dark-mode setting picks the icon variant, and reverseOrder picks both the label and
        // the icon shape.
        boolean nightMode = BridgeManager.getAppUserBridge().isDarkMode();
        if (reverseOrder) {
            sortNameView.setText("倒序");
            if (nightMode) {
                sortButton.setImageResource(R.drawable.reader_icon_catalog_inversion_black);
            } else {
                sortButton.setImageResource(R.drawable.reader_icon_catalog_inversion_white);
            }
        } else {
            sortNameView.setText("正序");
            if (nightMode) {
                sortButton.setImageResource(R.drawable.reader_icon_catalog_just_black);
            } else {
                sortButton.setImageResource(R.drawable.reader_icon_catalog_just_white);
            }
        }
        sortNameView.setTextColor(ReadCatalogViewProxy.getColorValues()[0]);
        chapterInfoView.setTextColor(ReadCatalogViewProxy.getColorValues()[4]);
    }
}
