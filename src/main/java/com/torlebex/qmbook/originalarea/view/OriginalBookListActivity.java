/*
 * Hosts the original-works section as a title strip over a ViewPager, with one list fragment per
 * category. inject creates the view model with the tab type from the launching intent and
 * subscribes initObserve. onLoadData shows a loading state and asks the view model for the pager
 * data. Each pager entity that arrives builds a fresh OriginalBookPagerAdapter, binds the strip
 * and jumps to the entity's first index. Page changes report page statistics and post a delayed
 * book store service event.
 */
package com.torlebex.qmbook.originalarea.view;

import android.view.LayoutInflater;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.lifecycle.Observer;
import androidx.viewpager.widget.ViewPager;

import com.torlebex.qmbook.R;
import com.torlebex.qmbook.base.BaseBookActivity;
import com.torlebex.qmbook.originalarea.model.OriginalPagerEntity;
import com.torlebex.qmbook.widget.KMStripTitleBar;
import com.torlebex.qmbook.widget.KMTabStripLayout;
import com.torlebex.qmsdk.tools.LogCat;
import com.torlebex.qmservice.bookstore.event.BookStoreServiceEvent;

import unnamed.OriginalPagerViewModel;
import unnamed.StatisticsAgent;
import unnamed.ThreadPoolManager;

/**
 * 书籍列表
 */
public class OriginalBookListActivity extends BaseBookActivity {

    public OriginalPagerViewModel viewModel;
    public KMStripTitleBar titleBar;
    public ViewPager viewPager;
    public OriginalBookPagerAdapter pagerAdapter;


    @Override
    public boolean isActivityTitleBarEnable() {
        return false;
    }

    @Override
    public boolean needInject() {
        return true;
    }

    @Override
    public void inject() {
        // One instance per screen, so its tab type and pager data are its own. The observer is
        // bound to this activity's lifecycle.
        viewModel = new OriginalPagerViewModel();
        viewModel.setTabType(getIntent().getStringExtra("INTENT_TAB_TYPE"));
        initObserve();
    }

    @Override
    public void onLoadData() {
        // The status is set before the request starts; the result arrives through the observer
        // registered in inject.
        notifyLoadStatus(2);
        viewModel.loadData();
    }

    @Override
    public View createSuccessView() {
        View view = LayoutInflater.from(this).inflate(R.layout.activity_book_module_list, null);

        titleBar = view.findViewById(R.id.book_section_navigation);
        // INVISIBLE hides the search view but keeps its space in the title bar.
        View searchView = titleBar.getSearchView();
        if (searchView != null) {
            searchView.setVisibility(View.INVISIBLE);
        }
        titleBar.getTitleBarStripLayout().setSelectedTabTextColor(getResources().getColor(R.color.standard_font_222));
        viewPager = view.findViewById(R.id.book_section_view_pager);
        //中部viewPage对应的二级页
        initView();
        return view;
    }

    public final void initObserve() {
        viewModel.getPagerLiveData().observe(this, new Observer<OriginalPagerEntity>() {
            @Override
            public void onChanged(@Nullable OriginalPagerEntity entity) {
                // Each non-null emission builds a new adapter that replaces the previous one and
                // its fragment cache. The observer uses viewPager and titleBar, which
                // createSuccessView assigns.
                if (entity == null) {
                    return;
                }
                final int index = entity.getFirstIndex();
                pagerAdapter = new OriginalBookPagerAdapter(viewPager, getSupportFragmentManager(), entity.getIntentList(), index);
                viewPager.setAdapter(pagerAdapter);

                titleBar.getTitleBarStripLayout().setViewPager(viewPager);
                viewPager.setCurrentItem(index);
                // ViewPager gives no onPageSelected callback when the current item stays at 0, so
                // the first tab's page statistics are sent here. For a later starting index,
                // setCurrentItem triggers onPageSelected, which reports it.
                if (index == 0) {
                    StatisticsAgent.reportPage(viewModel.getStatCode(index));
                }
            }
        });
    }

    public final void initView() {
        titleBar.getTitleBarStripLayout().setOnItemClickCallBack(new KMTabStripLayout.TabClickCallback() {
            @Override
            public void onItemClickCallBack(int position) {
                LogCat.d(String.format("position = %1s", position));
            }
        });

        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                //切换子分类时，上报页面统计
                StatisticsAgent.reportPage(viewModel.getStatCode(position));

                // Passes true for every tab except the first.
                setCloseSlidingPane(position != 0);

                // 延迟后发送书城服务事件
                ThreadPoolManager.getInstance().execute(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            Thread.sleep(500);
                            BookStoreServiceEvent.post(135174, null);
                        } catch (Exception ignored) {
                        }
                    }
                });
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
    }


    @Override
    public String getTitleBarName() {
        return "";
    }

    /**
     * 将当前页面滚动到顶部
     */
    public void scrollCurrentPageToTop() {
        // Returns without doing anything until both the view and the first pager data exist.
        if (viewPager == null || pagerAdapter == null) {
            return;
        }
        pagerAdapter.scrollCurrentFragmentToTop();
    }
}
