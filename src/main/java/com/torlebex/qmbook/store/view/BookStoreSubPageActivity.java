/*
 * Shows a book-store sub page as a list of books, with statistics chosen from the tabType and
 * subType carried by the launching Intent. inject reads the IntentSubPage extra, creates the view
 * model and registers observers. initData attaches the adapter to the RecyclerView built in
 * createSuccessView. onLoadData requests the list and sends an open event, book clicks open the
 * detail page and send click events, and the load status LiveData drives the base class's state
 * views.
 */
package com.torlebex.qmbook.store.view;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.RecyclerView;

import com.torlebex.qmbook.R;
import com.torlebex.qmbook.base.BaseBookActivity;
import com.torlebex.qmbook.classify.model.response.SubPageBookListData;
import com.torlebex.qmbook.classify.view.adapter.ClassifyBookListAdapter;
import com.torlebex.qmbook.store.view.adapter.SubPageBookListAdapter;
import com.torlebex.qmbook.store.viewmodel.impl.BookStoreSubPageViewModel;
import com.torlebex.qmsdk.tools.SetToast;
import com.torlebex.qmservice.bookstore.entity.IntentSubPage;
import com.torlebex.qmutil.TextUtil;

import unnamed.BookNavigator;
import unnamed.StatisticsAgent;

public class BookStoreSubPageActivity extends BaseBookActivity {

    /**
     * Codes compared against both subType and tabType from the Intent.
     */
    public static final String CODE_FIRST = "1";
    public static final String CODE_SECOND = "2";
    public static final String CODE_THIRD = "3";
    public SubPageBookListAdapter adapter;
    public BookStoreSubPageViewModel viewModel;
    /**
     * Set only when the Intent carries an IntentSubPage; without it onLoadData shows an error
     * toast and loads nothing.
     */
    public boolean hasPageParams = false;
    public String tabType;
    public String subType;
    public String title;
    public RecyclerView recyclerView;

    @Override
    public View createSuccessView() {
        // Inflated without a parent. initData attaches the adapter to the RecyclerView found here,
        // so this must run first.
        View root = LayoutInflater.from(this).inflate(R.layout.book_store_base_recycle_list, null);
        recyclerView = root.findViewById(R.id.rv_list);
        return root;
    }

    @Override
    public String getTitleBarName() {
        // Null unless inject found an IntentSubPage in the Intent.
        return title;
    }

    @Override
    public void initData() {
        adapter = new SubPageBookListAdapter(this);
        recyclerView.setAdapter(adapter);
        adapter.setOnItemClickListener(new ClassifyBookListAdapter.OnBookClickListener() {
            @Override
            public void onBookClick(String book_id, String stat_code, String stat_params, String meta_stat_code, String meta_stat_params) {
                BookNavigator.openBookDetail(BookStoreSubPageActivity.this, book_id);
                // Statistic failures are swallowed; navigation has already happened.
                try {
                    if (TextUtil.isNotEmpty(stat_code)) {
                        StatisticsAgent.onEventWithParams(stat_code.replace("[action]", "_click"), stat_params);
                    }
                    String code = "";
                    if (CODE_FIRST.equals(subType)) {
                        if (CODE_FIRST.equals(tabType)) {
                            code = "bs-worth-male_#_all_click";
                        } else if (CODE_SECOND.equals(tabType)) {
                            code = "bs-worth-female_#_all_click";
                        }
                    } else if (CODE_SECOND.equals(subType)) {
                        if (CODE_THIRD.equals(tabType)) {
                            code = "bs-fresh-publish_#_all_click";
                        }
                    }
                    if (!TextUtil.isEmpty(code)) {
                        StatisticsAgent.onEvent(code);
                    }
                } catch (Exception ignored) {

                }
            }
        });
    }

    public final void initObserve() {
        viewModel.getBookListLiveData().observe(this, new Observer<SubPageBookListData>() {
            @Override
            public void onChanged(SubPageBookListData data) {
                // The meta stat code and params are replaced only when the response carries meta.
                if (data != null && adapter != null) {
                    adapter.setBookEntities(data.getBooks());
                    if (data.getMeta() != null) {
                        adapter.setMetaStat(data.getMeta().stat_code, data.getMeta().stat_params);
                    }
                }
            }
        });

        viewModel.getLoadStatusLiveData().observe(this, new Observer<Integer>() {
            @Override
            public void onChanged(@Nullable Integer integer) {
                if (integer != null) {
                    notifyLoadStatus(integer);
                }
            }
        });
    }

    @Override
    public void inject() {
        // An exception before the view model is created leaves viewModel null, and onLoadData then
        // reports status 3 instead of loading.
        try {
            Intent intent = getIntent();
            IntentSubPage intentSubPage = null;
            if (intent != null) {
                intentSubPage = intent.getParcelableExtra("INTENT_BOOK_MODULE_DATA");
                if (intentSubPage != null) {
                    hasPageParams = true;
                    tabType = intentSubPage.tabType;
                    subType = intentSubPage.subType;
                    title = intentSubPage.title;
                }
            }
            viewModel = new ViewModelProvider(this).get(BookStoreSubPageViewModel.class);
            // intentSubPage may be null here and is passed on as is.
            viewModel.setIntentSubPage(intentSubPage);
            initObserve();
        } catch (Exception ignored) {

        }
    }

    @Override
    public boolean isTitleBarBrandColorEnable() {
        return true;
    }

    @Override
    public boolean needInject() {
        return true;
    }

    @Override
    public void onLoadData() {
        if (!hasPageParams) {
            SetToast.setToastStrShort(this, "跳转参数错误");
            return;
        }
        if (viewModel != null) {
            viewModel.loadBookList();
        } else {
            notifyLoadStatus(3);
        }
        // Open code, for example subType "3" with tabType "3" gives "bs-newbook-publish_#_#_open".
        // It is sent when a combination matches, even when the view model was missing.
        String code = "";
        if (CODE_FIRST.equals(subType)) {
            if (CODE_FIRST.equals(tabType)) {
                code = "bs-worth-male_#_#_open";
            } else if (CODE_SECOND.equals(tabType)) {
                code = "bs-worth-female_#_#_open";
            }
        } else if (CODE_SECOND.equals(subType)) {
            if (CODE_THIRD.equals(tabType)) {
                code = "bs-fresh-publish_#_#_open";
            }
        } else if (CODE_THIRD.equals(subType)) {
            if (CODE_THIRD.equals(tabType)) {
                code = "bs-newbook-publish_#_#_open";
            }
        }

        if (!TextUtil.isEmpty(code)) {
            StatisticsAgent.onEvent(code);
        }
    }

}
