/*
 * Shows a short story as a vertical list of paragraphs. inject reads the book from the intent and
 * closes the screen if there is none. loadBook then gets a StoryViewModel and a StoryReadViewModel
 * keyed by the book id, links them, and starts observing. Chapter updates fill the adapter and
 * switch the load status. Errors switch to the empty-data view, whose button asks the view model
 * to reload the chapter.
 */
package com.torlebex.qmreader.shortstory.newstory;

import android.view.View;

import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.torlebex.qmsdk.base.ui.BaseProjectActivity;
import com.torlebex.qmservice.reader.entity.CommonBook;
import com.torlebex.qmutil.TextUtil;
import com.torlebex.story.reader.model.ReadStatusHolder;
import com.torlebex.story.reader.model.StoryBookInfo;
import com.torlebex.story.reader.model.StoryReadViewModel;
import com.torlebex.story.test.StoryAdapter;

import java.io.Serializable;

import unnamed.StoryReaderChapterEntity;

public class StoryActivity extends BaseProjectActivity {
    public StoryViewModel viewModel;
    public ViewModelProvider viewModelProvider;
    public String bookId;
    public StoryAdapter adapter;

    @Override
    public View createSuccessView() {
        // The story's paragraphs, one StoryView each, in a vertical list.
        RecyclerView list = new RecyclerView(this);
        list.setLayoutManager(new LinearLayoutManager(this));
        adapter = new StoryAdapter(this);
        list.setAdapter(adapter);
        return list;
    }

    @Override
    public String getTitleBarName() {
        return null;
    }

    @Override
    public void initKMNightShadow() {

    }

    public final void observeViewModel(CommonBook book) {
        viewModel.bindBook(this, book);

        // An error replaces the page with the empty-data view and shows the error's message.
        viewModel.getErrorLiveData().observe(this, new Observer<ReadStatusHolder.ReadStatus>() {
            @Override
            public void onChanged(ReadStatusHolder.ReadStatus bookError) {
                // 6：空数据状态
                notifyLoadStatus(6);
                getLoadStatusLayout().getEmptyDataView().getEmptyDataTextView()
                        .setText(TextUtil.replaceNullString(bookError.getMessage(), "重试"));
                getLoadStatusLayout().getEmptyDataView().getEmptyDataButton()
                        .setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Retry goes through StoryViewModel to the read view model; the
                                // error observer above stays registered for the next failure.
                                viewModel.reloadChapter();
                            }
                        });
            }
        });
        viewModel.getBookInfoLiveData().observe(this, new Observer<StoryBookInfo>() {
            @Override
            public void onChanged(StoryBookInfo storyBookInfo) {

            }
        });
        viewModel.getChapterLiveData().observe(this, new Observer<StoryReaderChapterEntity>() {
            @Override
            public void onChanged(StoryReaderChapterEntity chapter) {
                // The read view model is handed to the adapter again on every chapter, before the
                // paragraphs are set, then every row is redrawn.
                adapter.setReadViewModel(viewModel.readViewModel);
                adapter.setChapterParagraphs(chapter.getChapterIndex(), chapter.getParaNumbers());
                adapter.notifyDataSetChanged();
                notifyLoadStatus(2);
            }
        });
    }

    public final void loadBook(CommonBook book) {
        String bookId = book.getBookId();
        // An empty id skips loading entirely; the screen stays open with no view model.
        if (TextUtil.isNotEmpty(bookId)) {
            this.bookId = bookId;
            // Keys the view models by book, so book id "42" uses "42" for this one and "READ42"
            // for the read view model, and separate books do not share state.
            viewModel = viewModelProvider.get(bookId, StoryViewModel.class);
            // Must come before observeViewModel, because bindBook calls into the read view model
            // straight away.
            viewModel.setReadViewModel(viewModelProvider.get("READ" + bookId, StoryReadViewModel.class));
            observeViewModel(book);
        }
    }

    @Override
    public void inject() {
        // Created once and reused if inject runs again.
        if (viewModelProvider == null) {
            viewModelProvider = new ViewModelProvider(this);
        }
        Serializable data = getIntent().getSerializableExtra("INTENT_BOOK_DATA");
        if (data instanceof CommonBook) {
            loadBook((CommonBook) data);
        } else {
            finish();
        }
    }

    @Override
    public void onLoadData() {
        // 2：加载中状态 (1 here: KMLoadStatusView.LOADING)
        notifyLoadStatus(1);
    }

}
