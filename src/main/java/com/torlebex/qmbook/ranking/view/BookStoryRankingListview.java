/*
 * Provides one lazily loaded page of the story ranking pager, showing the ranking list for a
 * single category. The base page calls `haveLazyData` to ask whether data is present and
 * `loadData` to fill it. `loadData` builds the list views and then calls `loadRankings`.
 * `loadRankings` gets a view model keyed by this page's position from the hosting activity's
 * store. It picks the category either from the explicit id and type or from the list by position,
 * then starts loading and observes the list and error LiveData.
 */
package com.torlebex.qmbook.ranking.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.torlebex.qmbook.R;
import com.torlebex.qmbook.ranking.model.entity.RankListEntity;
import com.torlebex.qmbook.ranking.model.entity.RankingErrorEntity;
import com.torlebex.qmbook.ranking.model.entity.RankingResponse;
import com.torlebex.qmbook.ranking.view.adapter.RankingStoryContentAdapter;
import com.torlebex.qmbook.ranking.viewmodel.BookStoryRankingViewModel;
import com.torlebex.qmbook.widget.BookStoreRankLoadingView;
import com.torlebex.qmbook.widget.FastPageLoadView;
import com.torlebex.qmres.fastviewpager.FastRecyclerView;
import com.torlebex.qmsdk.base.ui.BaseProjectActivity;
import com.torlebex.qmutil.TextUtil;

import java.util.List;

public class BookStoryRankingListview extends FastPageLoadView {

    /**
     * Set true only when a non-null list arrives, and reported by `haveLazyData`.
     */
    public boolean hasLoaded = false;
    public Context context;
    public FastRecyclerView recyclerView;

    public BookStoreRankLoadingView loadingView;
    public RankingStoryContentAdapter adapter;
    public LinearLayoutManager layoutManager;
    public int position;
    public BookStoryRankingViewModel viewModel;

    public String categoryId;
    public String categoryType;
    public List<RankingResponse.CategoryEntity> categoryList;

    /**
     * This constructor leaves `categoryId` and `categoryType` null, so `loadRankings` always picks
     * the category from the list by position.
     */
    public BookStoryRankingListview(@NonNull Context context, int position, @NonNull List<RankingResponse.CategoryEntity> categoryList) {
        super(context);
        this.context = context;
        this.position = position;
        this.categoryList = categoryList;
    }

    public BookStoryRankingListview(@NonNull Context context, int position, @NonNull List<RankingResponse.CategoryEntity> categoryList, String categoryId, String categoryType) {
        super(context);
        this.context = context;
        this.position = position;
        this.categoryList = categoryList;
        this.categoryId = categoryId;
        this.categoryType = categoryType;
    }

    @Override
    public int circleColor() {
        return 0;
    }

    @Override
    public View createSuccessContentView() {
        setEnabled(false);
        return LayoutInflater.from(getContext()).inflate(R.layout.view_story_ranking_list, null, false);
    }

    @Override
    public boolean haveLazyData(String value) {
        // The argument is ignored; the answer depends only on whether a non-null list has arrived.
        return hasLoaded;
    }

    @Override
    public void loadData(String value) {
        // `initView` must run first, because the observers and the retry listener use `adapter`
        // and `loadingView`.
        initView();
        // The context must be a `BaseProjectActivity`, or the cast throws `ClassCastException`.
        loadRankings((BaseProjectActivity) getContext());
    }

    @Override
    public void stopLoad(String value) {

    }

    public void loadRankings(final BaseProjectActivity activity) {
        updateLoadStatus(1);
        // Keying by position gives each page its own instance in the activity's store, separate
        // from the activity's own unkeyed view model. For example, page 3 uses the key "3".
        viewModel = new ViewModelProvider((BaseProjectActivity) this.getContext()).get(String.valueOf(position), BookStoryRankingViewModel.class);
        if (TextUtil.isNotEmpty(categoryList)) {
            viewModel.setCategoryList(categoryList);
        }
        // An explicit filter is used only when both id and type are non-empty. Otherwise the
        // category comes from the list at this page's position.
        if (TextUtil.isNotEmpty(categoryId) && TextUtil.isNotEmpty(categoryType)){
            viewModel.setCategoryId(categoryId).setCategoryType(categoryType);
        }else {
            viewModel.selectCategoryFromList(position);
        }
        viewModel.loadRanking();
        viewModel.getRankListLiveData().observe(activity, new Observer<RankListEntity>() {
            @Override
            public void onChanged(RankListEntity rankListEntity) {
                // Runs for every emission, including null, so the base status updates even when no
                // data is applied.
                updateLoadStatus(2);
                if (rankListEntity == null) {
                    return;
                }
                hasLoaded = true;
                adapter.setRankData(rankListEntity);
            }
        });
        viewModel.getErrorLiveData().observe(activity, new Observer<RankingErrorEntity>() {
            @Override
            public void onChanged(RankingErrorEntity errorEntity) {
                showLoadStatus(errorEntity.getLoadStatus());
            }
        });
    }

    public final void initView() {
        recyclerView = findViewById(R.id.story_ranking_recycle);
        loadingView = findViewById(R.id.loading_view);
        // Retry resets the overlay to status 1 and reloads. The null check covers a tap before
        // `loadRankings` has created the view model.
        loadingView.setEmptyViewListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                loadingView.notifyLoadStatus(1);
                if (null != viewModel) {
                    viewModel.loadRanking();
                }
            }
        });
        layoutManager = new LinearLayoutManager(context);
        adapter = new RankingStoryContentAdapter(context);
        recyclerView.setAdapter(adapter);
        recyclerView.setLayoutManager(layoutManager);
    }

    public final void showLoadStatus(int status) {
        // Mirrors the activity's `updateLoadStatus`: the base status is always 2, and the overlay
        // is hidden only for status 2, otherwise shown with the status.
        updateLoadStatus(2);
        if (2 == status) {
            loadingView.setVisibility(View.GONE);
        } else {
            loadingView.setVisibility(View.VISIBLE);
        }
        loadingView.notifyLoadStatus(status);
    }

}
