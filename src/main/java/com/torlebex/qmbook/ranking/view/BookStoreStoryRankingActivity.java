/*
 * Shows the short-story ranking screen. A horizontal category strip is kept in sync with a
 * `FastViewPager` of ranking list pages. The screen also has an update-time line with an info
 * bubble, and a collapsing app bar that fades into the custom title bar. `inject` reads the
 * category filter from the intent, configures the activity-scoped view model, starts loading and
 * observes the categories, update time and errors. `createSuccessView` wires the views and
 * `initData` creates the pager adapter. The category observer then sets the strip tabs, the
 * adapter pages and the initial page from one selected index.
 */
package com.torlebex.qmbook.ranking.view;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.appbar.AppBarLayout;
import com.torlebex.qmbook.R;
import com.torlebex.qmbook.base.BaseBookActivity;
import com.torlebex.qmbook.ranking.model.entity.RankingErrorEntity;
import com.torlebex.qmbook.ranking.model.entity.RankingResponse;
import com.torlebex.qmbook.ranking.view.adapter.RankingStoryListAdapter;
import com.torlebex.qmbook.ranking.view.widget.BookStoryTitleBar;
import com.torlebex.qmbook.ranking.viewmodel.BookStoryRankingViewModel;
import com.torlebex.qmbook.store.view.widget.BookStoreScrollView;
import com.torlebex.qmbook.store.view.widget.RankingScrollView;
import com.torlebex.qmbook.widget.BookStoreRankLoadingView;
import com.torlebex.qmres.bubble.KMCommonBubblePopup;
import com.torlebex.qmres.fastviewpager.FastViewPager;
import com.torlebex.qmutil.TextUtil;
import com.torlebex.qmutil.devices.KMScreenUtil;

import java.util.List;

import unnamed.RouteAnnotation;
import unnamed.StatisticsAgent;

@RouteAnnotation(host = "book", path = "/storystore_ranking")
public class BookStoreStoryRankingActivity extends BaseBookActivity {

    public BookStoryTitleBar titleBar;
    public AppBarLayout appBarLayout;
    public RankingScrollView scrollView;
    public FastViewPager viewPager;
    public RankingStoryListAdapter adapter;
    public TextView updateTimeView;
    public BookStoryRankingViewModel viewModel;
    public BookStoreRankLoadingView loadingView;
    public ImageView insuranceIcon;

    /**
     * The bubble popup size comes from dp resources, converted to pixels once in
     * `createSuccessView`, and is reused for every popup shown.
     */
    public int popupHeight;

    public int popupWidth;
    public String categoryId = "";
    public String categoryType = "";

    @Override
    public View createSuccessView() {
        View inflate = LayoutInflater.from(this).inflate(R.layout.ranking_story_activity, null);
        popupWidth = KMScreenUtil.getDimensPx(this, R.dimen.dp_120);
        popupHeight = KMScreenUtil.getDimensPx(this, R.dimen.dp_28);
        titleBar = inflate.findViewById(R.id.ranking_navigation);
        scrollView = inflate.findViewById(R.id.scrollView);
        updateTimeView = inflate.findViewById(R.id.update_time_tv);
        loadingView = inflate.findViewById(R.id.page_loading_view);
        scrollView.setClickListener(new BookStoreScrollView.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                // A tab tap moves both the strip highlight and the pager, so the two stay on the
                // same index.
                scrollView.select(position);
                viewPager.setCurrentItem(position);
                RankingResponse.CategoryEntity categoryEntity = viewModel.getCategoryAt(position);
                if (null != categoryEntity && TextUtil.isNotEmpty(categoryEntity.getStat_code())) {
                    // The stat code's "[action]" placeholder becomes "_click", for example
                    // "rank[action]" is sent as "rank_click". Categories with no stat code send
                    // nothing.
                    StatisticsAgent.onEventWithParams(categoryEntity.getStat_code().replace("[action]", "_click"), categoryEntity.getStat_params());
                }
            }
        });
        insuranceIcon = inflate.findViewById(R.id.update_time_insurance_iv);
        insuranceIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                KMCommonBubblePopup.Builder builder = new KMCommonBubblePopup.Builder(BookStoreStoryRankingActivity.this);
                builder.setContent(getString(R.string.book_store_story_pop_content));
                builder.setTriangleDirection(2);
                builder.setBubbleBackgroundColor(getResources().getColor(R.color.color_80000000));
                final KMCommonBubblePopup popup = builder.build();
                popup.setHeight(popupHeight);
                popup.setWidth(popupWidth);
                popup.setOutsideTouchable(true);
                // The x offset centres the popup under the icon: with a 120px popup and a 40px
                // icon it is -60 + 20 = -40.
                popup.showAsDropDown(insuranceIcon, -popup.getWidth() / 2 + insuranceIcon.getWidth() / 2, 0);
                // Posted so it runs after the popup has been shown. The triangle offset of half
                // the popup width points the triangle at the popup's centre.
                v.post(new Runnable() {
                    @Override
                    public void run() {
                        popup.setTriangleOffset(popupWidth / 2);
                        popup.getContentView().invalidate();
                    }
                });
            }
        });
        appBarLayout = inflate.findViewById(R.id.app_bar_layout);
        appBarLayout.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {
            @Override
            public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
                // `verticalOffset` is zero or negative as the app bar collapses, so the title
                // appears once more than 5px has scrolled away.
                setTitleBarVisible(-verticalOffset > 5);
                // The app bar fades over the first 256px of collapse: at offset -128 the app bar
                // alpha is 0.5 and the title alpha is 1 - 0.5 = 0.5.
                float alpha = 1 - (-verticalOffset) * 1.0f / 256;
                BookStoreStoryRankingActivity.this.appBarLayout.setAlpha(alpha);
                setTitleAlpha(1 - alpha);
            }
        });
        initTitleBar();
        StatisticsAgent.onEvent("bs-rank-shortstory_#_#_open");
        return inflate;
    }

    @Override
    public String getTitleBarName() {
        // Left empty because the activity title bar is disabled and `BookStoryTitleBar` shows the
        // title instead.
        return "";
    }

    @Override
    public void initData() {
        super.initData();
        initViewPager();
    }

    public final void initViewPager() {
        viewPager = findViewById(R.id.view_pager);
        adapter = new RankingStoryListAdapter(this);
        viewPager.setAdapter(adapter);
        // Keeps two pages on each side of the current one alive, so nearby category lists are not
        // rebuilt on every swipe.
        viewPager.setOffscreenPageLimit(2);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // Passes false only on the first page and true on every other page.
                setCloseSlidingPane(!(position == 0));
                // Keeps the strip highlight in step with swipes, mirroring the strip click handler
                // that moves the pager.
                scrollView.select(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
    }

    @Override
    public void inject() {
        Intent intent = getIntent();
        if (intent != null) {
            // Missing extras come back as null and replace the "" defaults.
            categoryId = intent.getStringExtra("INTENT_CATEGORY_ID");
            categoryType = intent.getStringExtra("INTENT_CATEGORY_TYPE");
        }
        // Uses the default key in the activity's store. Each list page asks the same store for an
        // instance keyed by its position, so the page instances are separate from this one.
        viewModel = new ViewModelProvider(BookStoreStoryRankingActivity.this).get(BookStoryRankingViewModel.class);
        viewModel.setOriginalRank(false)
                .setCategoryType(categoryType)
                .setCategoryId(categoryId);
        // Loading starts before the observers are attached. LiveData hands the latest value to an
        // observer once it becomes active, so an early result is still delivered.
        viewModel.loadRanking();
        viewModel.getCategoriesLiveData().observe(this, new Observer<List<RankingResponse.CategoryEntity>>() {
            @Override
            public void onChanged(List<RankingResponse.CategoryEntity> categories) {
                if (TextUtil.isNotEmpty(categories)) {
                    // The same index feeds the strip, the adapter and the pager, so all three open
                    // on the same category.
                    int selectedIndex = viewModel.getCategoryIndex();
                    scrollView.setTabs(categories, selectedIndex);
                    // The category id and type are passed along so the pages can apply the
                    // intent's filter.
                    adapter.updateCategories(categories.size(), categories, categoryId,categoryType,selectedIndex);
                    viewPager.setCurrentItem(selectedIndex);
                }
            }
        });
        viewModel.getUpdateTimeLiveData().observe(this, new Observer<String>() {
            @Override
            public void onChanged(String updateTime) {
                if (TextUtil.isNotEmpty(updateTime)) {
                    updateTimeView.setText(getString(R.string.book_store_story_update_time, updateTime));
                }
            }
        });
        viewModel.getErrorLiveData().observe(this, new Observer<RankingErrorEntity>() {
            @Override
            public void onChanged(RankingErrorEntity rankingErrorEntity) {
                // Assumes the error value is never null; each value is forwarded to the loading
                // overlay.
                updateLoadStatus(rankingErrorEntity.getLoadStatus());
            }
        });
    }

    @Override
    public boolean isActivityTitleBarEnable() {
        return false;
    }

    @Override
    public boolean needInject() {
        return true;
    }

    public final void initTitleBar() {
        if (null != titleBar) {
            titleBar.setTitleBarName(getString(R.string.book_store_story_title_name));
            titleBar.setListener(new BookStoryTitleBar.OnBackClickListener() {
                @Override
                public void onBackClick() {
                    finish();
                }
            });
        }
    }

    @Override
    public void onLoadData() {
        // The base load status is set straight away; the real progress is shown by `loadingView`
        // through `updateLoadStatus`.
        notifyLoadStatus(2);
    }

    /**
     * The base status is always set to 2. A status of 2 hides the overlay, while any other status
     * shows it, and the overlay always receives the status.
     */
    public void updateLoadStatus(int status) {
        notifyLoadStatus(2);
        if (2 == status) {
            loadingView.setVisibility(View.GONE);
        } else {
            loadingView.setVisibility(View.VISIBLE);
        }
        loadingView.notifyLoadStatus(status);
    }

    public void setTitleAlpha(float alpha) {
        if (null != titleBar) {
            titleBar.setTitleAlpha(alpha);
        }
    }

    /**
     * Both title setters skip silently when the title bar is absent from the layout.
     */
    public void setTitleBarVisible(boolean show) {
        if (null != titleBar) {
            titleBar.setTitleVisible(show);
        }
    }
}
