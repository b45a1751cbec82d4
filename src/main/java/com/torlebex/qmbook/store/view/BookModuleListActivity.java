/*
 * Hosts a pager of category tabs under a strip title bar, driven by an IntentBookCategory from the
 * launching intent. inject reads that category and the shared BookModuleCategoryModel instance.
 * onLoadData asks the model for categories by the category's page type and tab. observeCategories
 * turns each published list into a new BookModulePagerAdapter bound to both the ViewPager and the
 * tab strip. onCreate runs initView and observeCategories after super.onCreate, and both need
 * titleBar, viewPager and categoryViewModel to be set by then.
 */
package com.torlebex.qmbook.store.view;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.lifecycle.Observer;
import androidx.viewpager.widget.ViewPager;

import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSTraceUnit;
import com.torlebex.qmbook.R;
import com.torlebex.qmbook.base.BaseBookActivity;
import com.torlebex.qmbook.store.view.adapter.BookModulePagerAdapter;
import com.torlebex.qmbook.widget.KMStripTitleBar;
import com.torlebex.qmbook.widget.KMTabStripLayout;
import com.torlebex.qmsdk.tools.LogCat;
import com.torlebex.qmservice.bookstore.entity.IntentBookCategory;

import java.util.List;

import unnamed.BookModuleCategoryModel;

@NBSInstrumented
public class BookModuleListActivity extends BaseBookActivity {

    /**
     * Null when the extra is missing or reading it throws; onLoadData then loads nothing.
     */
    public IntentBookCategory category;
    public BookModulePagerAdapter pagerAdapter;
    public BookModuleCategoryModel categoryViewModel;
    public KMStripTitleBar titleBar;
    public ViewPager viewPager;
    public NBSTraceUnit traceUnit;

    @Override
    public boolean needInject() {
        return true;
    }

    @Override
    public View createSuccessView() {
        View view = LayoutInflater.from(this).inflate(R.layout.activity_book_module_list, null);
        titleBar = view.findViewById(R.id.book_section_navigation);
        viewPager = view.findViewById(R.id.book_section_view_pager);
        // Only the selected tab's text color is set here; listeners and the pager binding are
        // added later in initView and observeCategories.
        titleBar.getTitleBarStripLayout().setSelectedTabTextColor(getResources().getColor(R.color.standard_font_222));

        return view;
    }

    public final void initView(){
        titleBar.getTitleBarStripLayout().setOnItemClickCallBack(new KMTabStripLayout.TabClickCallback() {
            @Override
            public void onItemClickCallBack(int postion) {
                LogCat.d(String.format("position = %1s", postion));
            }
        });

        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset,int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                NBSActionInstrumentation.onPageSelectedEnter(position, this);
                // setCloseSlidingPane gets false for the first page and true for every other page.
                setCloseSlidingPane(position != 0);
                NBSActionInstrumentation.onPageSelectedExit();
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                // 页卡滑动切换监听
            }
        });

    }

    @Override
    public boolean isActivityTitleBarEnable() {
        //标题栏隐藏
        return false;
    }

    @Override
    public String getTitleBarName() {
        return "";
    }

    @Override
    public void inject() {
        // An exception is printed and leaves category or categoryViewModel unset; if category
        // stays null, onLoadData skips loading.
        try {
            category = getIntent().getParcelableExtra("INTENT_BOOK_MODULE_DATA");
            categoryViewModel = BookModuleCategoryModel.getInstance();
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        NBSTraceEngine.startTracing(this.getClass().getName());
        super.onCreate(savedInstanceState);
        initView();
        observeCategories();
        NBSAppInstrumentation.activityCreateEndIns();
    }

    @Override
    public void initData() {

    }

    @Override
    public void onLoadData() {
        // Loading starts only when a category with a non-empty page type was passed in. Status 2
        // is set first, then the model is asked for that page type and tab, and the result arrives
        // through observeCategories.
        if (category != null && !TextUtils.isEmpty(category.getPageType())) {
            notifyLoadStatus(2);
            categoryViewModel.loadCategories(category.getPageType(), category.getTab());
        }
    }

    /**
     * viewpager 中的Fragment更新数据
     */
    public void refreshPagerAdapter(){
        // Does nothing until observeCategories has built an adapter; after that, only the
        // adapter's current fragment is refreshed.
        if (viewPager != null && pagerAdapter != null) {
            BookModulePagerAdapter aAdapter = pagerAdapter;
            aAdapter.refreshCurrentFragment();
        }
    }

    public final void observeCategories(){
        // Observing with this activity as lifecycle owner removes the subscription when the
        // activity is destroyed.
        categoryViewModel.getCategoryLiveData().observe(this, new Observer<List<IntentBookCategory>>() {
            @Override
            public void onChanged(@Nullable List<IntentBookCategory> tabBeans) {
                // Each emission replaces the whole adapter and rebinds the tab strip to the pager,
                // so tabs are rebuilt rather than merged; the list is passed on even when null.
                pagerAdapter = new BookModulePagerAdapter(viewPager, getSupportFragmentManager(), tabBeans);
                viewPager.setAdapter(pagerAdapter);
                titleBar.getTitleBarStripLayout().setViewPager(viewPager);
            }
        });
    }

    /**************************** START 普通Activity的基本生命周期 *******************************/
    @Override
    public void onStart() {
        NBSApplicationStateMonitor.getInstance().activityStarted(this.getClass().getName());
        super.onStart();
        NBSAppInstrumentation.activityStartEndIns();
    }

    @Override
    public void onRestart() {
        NBSAppInstrumentation.activityRestartBeginIns(this.getClass().getName());
        super.onRestart();
        NBSAppInstrumentation.activityRestartEndIns();
    }

    @Override
    public void onResume() {
        NBSAppInstrumentation.activityResumeBeginIns(this.getClass().getName());
        super.onResume();
        NBSAppInstrumentation.activityResumeEndIns();
    }

    @Override
    public void onStop() {
        NBSApplicationStateMonitor.getInstance().activityStopped(this.getClass().getName());
        super.onStop();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        return super.onKeyDown(keyCode, event);
    }

    /**************************** END 普通Activity的基本生命周期 *********************************/
}
