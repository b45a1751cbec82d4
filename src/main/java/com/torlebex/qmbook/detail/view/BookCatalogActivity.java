/*
 * Shows a book's chapters and opens the reader at the chapter tapped. inject reads the book and an
 * optional catalog text from the intent, gives the book id to BookCatalogViewModel, and observes
 * the model's chapter list and status. createSuccessView builds the list and its adapter.
 * onLoadData starts the load, or reports status 3 when there is no book id. A tap goes through the
 * adapter's listener to openChapter, which sets the chapter on the shared book and passes the book
 * to BookNavigator.
 */
package com.torlebex.qmbook.detail.view;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.torlebex.qmbook.R;
import com.torlebex.qmbook.base.BaseBookActivity;
import com.torlebex.qmbook.detail.view.adapter.BookCatalogRecyclerAdapter;
import com.torlebex.qmbook.detail.viewmodel.BookCatalogViewModel;
import com.torlebex.qmservice.reader.entity.KMBook;
import com.torlebex.qmutil.TextUtil;

import unnamed.BookNavigator;

/**
 * 书籍目录页：列出书的章节，点一章从该章打开阅读器。
 */
public class BookCatalogActivity extends BaseBookActivity {

    public KMBook book;
    public String catalogInfo;
    public BookCatalogViewModel viewModel;
    public BookCatalogRecyclerAdapter adapter;
    public TextView catalogInfoView;
    public RecyclerView recyclerView;

    @Override
    public String getTitleBarName() {
        return getString(R.string.book_catalog_title);
    }

    @Override
    public void inject() {
        Intent intent = getIntent();
        if (intent != null) {
            // Either extra may be absent; book then stays null and onLoadData reports status 3
            // instead of loading.
            book = (KMBook) intent.getSerializableExtra("INTENT_BOOK_DATA");
            catalogInfo = intent.getStringExtra("INTENT_CATALOG_INFO");
        }
        viewModel = new ViewModelProvider(this).get(BookCatalogViewModel.class);
        if (book != null) {
            // The id is set only when a book came in; without one, the view model gets no id here.
            viewModel.setBookId(book.getBookId());
        }
        // The list arrives before its status: the success view (and the adapter) is made first.
        viewModel.getChapterListLiveData().observe(this, chapters -> {
            // Any list delivered, empty or null included, goes to the adapter right after status 2
            // is set.
            notifyLoadStatus(2);
            adapter.setChapters(chapters);
        });
        viewModel.getStatusLiveData().observe(this, status -> {
            // A null status is ignored, leaving the current state on screen.
            if (status != null) {
                notifyLoadStatus(status);
            }
        });
    }

    @Override
    public View createSuccessView() {
        View view = LayoutInflater.from(this).inflate(R.layout.activity_book_catalog, null);
        catalogInfoView = view.findViewById(R.id.tv_catalog_info);
        recyclerView = view.findViewById(R.id.rv_catalog);
        // Without catalog text the header is set to GONE, so it takes no space above the list.
        if (TextUtil.isNotEmpty(catalogInfo)) {
            catalogInfoView.setText(catalogInfo);
        } else {
            catalogInfoView.setVisibility(View.GONE);
        }
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        adapter = new BookCatalogRecyclerAdapter(this);
        adapter.setOnItemClickListener(new BookCatalogRecyclerAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(String chapterId) {
                openChapter(chapterId);
            }
        });
        recyclerView.setAdapter(adapter);
        return view;
    }

    /**
     * 从所点的章节打开阅读器
     */
    public void openChapter(String chapterId) {
        // Without a book, a tap does nothing.
        if (book == null) {
            return;
        }
        // This changes the shared book field, so the chapter id stays on the book for later opens
        // from this page.
        book.setBookChapterId(chapterId);
        BookNavigator.openBook(this, book, BookNavigator.FROM_BOOK_STORE);
    }

    @Override
    public void onLoadData() {
        // Status 3 is shown for a missing book or an empty id, and no request is made.
        if (book == null || TextUtil.isEmpty(book.getBookId())) {
            notifyLoadStatus(3);
            return;
        }
        viewModel.loadChapters();
    }
}
