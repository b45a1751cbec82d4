/*
 * Runs the home screen's five tab pages in a pager that cannot be swiped and keeps the pager and
 * the bottom navigation bar in step through the shared view model's LiveData. initView fills the
 * fragments map first, keyed by tab index 0–4, because the pager adapter and every later handler
 * look pages up by that index. The pager and bar must also exist before observeLiveData, since its
 * observers write to both. A tap on the bar sets the switch-tab LiveData, whose observer calls
 * dispatchTabSelected to move the pager without animation; the pager's selection listener then
 * records the tab and reports statistics. Red-point, task-bubble, app-update and bookstore-tab
 * LiveData drive the bar's badges and fragment refreshes.
 */
package com.dalsavel.reader.home.view;

import android.content.res.Configuration;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.lifecycle.Observer;
import androidx.viewpager.widget.ViewPager;

import com.km.app.marketing.popup.view.UpdateVersionPopupTask;
import com.dalsavel.reader.R;
import com.dalsavel.reader.home.ui.HomeActivity;
import com.dalsavel.reader.home.ui.HomeFragmentPagerAdapter;
import com.dalsavel.reader.taskcenter.TaskCenterFragment;
import com.dalsavel.reader.utils.CommonMethod;
import com.dalsavel.reader.widget.navigation.KMNavigationBarTwo;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.torlebex.qmres.CustomViewPager;
import com.torlebex.qmsdk.base.entity.Pair;
import com.torlebex.qmsdk.base.ui.BaseProjectActivity;
import com.torlebex.qmservice.app.entity.AppUpdateResponse;
import com.torlebex.qmservice.app.redpont.entity.RedPointResponse;
import com.torlebex.qmutil.TextUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import unnamed.ClickToTopable;
import unnamed.AdManager2;
import unnamed.PageSelectedListener;
import unnamed.UserManager;
import unnamed.RedPointManager;

/**
 * 首页 Fragment管理视图组件
 * <p>
 * 负责管理首页的5个Fragment页面：书架、书城、任务中心、分类、我的
 * <p>
 * 功能：
 * - 创建并缓存各个Fragment
 * - 处理底部导航栏与ViewPager的同步
 * - 响应Tab切换事件
 * - 管理页面选中状态监听
 * - 处理配置变化
 */
public class HomeFragmentsView extends HomeBaseView {
    /** ViewPager容器 */
    public CustomViewPager viewPager;
    /** 底部导航栏 */
    public KMNavigationBarTwo navigationBar;
    /** Fragment缓存集合，key为Tab索引，value为Fragment实例 */
    public final Map<Integer, Fragment> fragments = new ConcurrentHashMap<>(5);

    /**
     * 构造函数
     *
     * @param baseProjectActivity 父Activity实例
     */
    public HomeFragmentsView(BaseProjectActivity baseProjectActivity) {
        super(baseProjectActivity);
    }


    /**
     * Nothing is attached here; the pager and bar listeners are installed in initViewPager and
     * initNavigationBar.
     */
    public final void initListeners(View root) {
        // 暂无特殊监听器初始化
    }

    /**
     * 初始化ViewPager
     * <p>
     * 配置ViewPager的滑动行为和页面切换监听器：
     * - 设置预加载页面数量为5（所有Fragment）
     * - 禁用横向滑动（通过底部导航栏切换）
     * - 监听页面切换事件，更新状态和上报统计
     * - 处理页面切换时的特殊逻辑（退出编辑模式、红点检查等）
     *
     * @param root 根视图
     */
    public final void initViewPager(View root) {
        // This lookup must come before initNavigationBar, which binds the bar to this pager
        // instance.
        viewPager = root.findViewById(R.id.cvp_fragment);

        FragmentManager supportFragmentManager = ((FragmentActivity) getSelfContext()).getSupportFragmentManager();
        // The adapter is handed this view's own fragments map, which is why initView calls
        // initFragments before this method.
        HomeFragmentPagerAdapter fragmentPagerAdapter = new HomeFragmentPagerAdapter(supportFragmentManager, getSelfContext(), fragments);
        // ViewPager keeps this many pages alive on each side of the current one, so with five tabs
        // no page is ever torn down and rebuilt on a tab switch.
        viewPager.setOffscreenPageLimit(5);
        // 关闭左右滑动
        viewPager.setScrollLeftRight(false);

        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // This enter call is paired with the exit call at the end of the method; every
                // switch branch breaks through to it, so an early return added in between would
                // leave the pair open.
                NBSActionInstrumentation.onPageSelectedEnter(position, this);
                // The tab is stored before the per-tab logic, so the bar's same-tab check and
                // other readers of getCurrentTab see the page that is actually shown.
                getViewModel().setCurrentTab(position);
                // postValue defers delivery to the main loop, and several posts made before
                // delivery reach observers only once.
                if (getIntentParams().isNeedRequestRedPoint()) { // 需要请求红点
                    log("请求小红点，走时间差");
                    getViewModel().getRequestRedPointLiveData().postValue(true);
                }
                if (position != 0) {
                    // Any tab other than 0 ends the bookshelf's edit mode, so it is not still
                    // editing when the user comes back.
                    log("退出编辑模式");
                    AdManager2.getBookshelfService().exitEditModel();
                }
                // 通知书架是否可见
                if (AdManager2.getBookshelfService() != null) {
                    // The flag is true only for position 0, so the bookshelf hears both when it
                    // becomes visible and when it is hidden.
                    log("设置书架是否可见");
                    AdManager2.getBookshelfService().setTabVisible(position == 0);
                }
                switch (position) {
                    case 0:
                        //书架
                        CommonMethod.reportClickEvent("shelf_bottom_shelf_click");
                        break;
                    case 1:
                        //书城
                        if (getViewModel().isFirstOpenBookstore() || getViewModel().getBookstoreOpenCount() <= 1) {
                            // The click event is skipped while the bookstore counts as
                            // first-opened or has been opened at most once, and the flag is
                            // cleared, so the daily automatic landing set by restoreTab is not
                            // reported as a tap; a later selection with an open count of 2 reports
                            // it.
                            log("tab_bookstore 首次打开");
                            getViewModel().setFirstOpenBookstore(false);
                        } else {
                            log("tab_bookstore 点击打开");
                            CommonMethod.reportClickEvent("bs_bottom_bs_click");
                        }
                        break;
                    case 2:
                        //任务
                        CommonMethod.reportClickEvent("welfare_bottom_#_click");
                        // The extra bubble events are sent only while tab 2 shows bubble text and
                        // a red-point response is cached; the stat string decides the event name.
                        String bubble = ((KMNavigationBarTwo) navigationBar).getBubbleText(2);
                        RedPointResponse redPointResponse = RedPointManager.getInstance().getRedPointResponse();
                        if (!TextUtil.isEmpty(bubble) && redPointResponse != null) {
                            String stat = AdManager2.getMineService().getWelfareBubbleStat(redPointResponse);
                            if (!TextUtil.isEmpty(stat)) {
                                CommonMethod.reportClickEvent("welfare_bottom_" + stat + "_click");
                            }
                            // No separator is inserted before the stat, so a stat "x" gives
                            // "welfare_bottom_loggedinx_click".
                            if (!TextUtil.isEmpty(stat) && UserManager.getInstance().isLoggedIn()) {
                                CommonMethod.reportClickEvent("welfare_bottom_loggedin" + stat + "_click");
                            }
                        }

                        //判断是否已登录
                        if (UserManager.getInstance().isLoggedIn()) {
                            // This check is independent of the bubble; a user who is neither
                            // logged in nor a tourist gets no login-state event.
                            CommonMethod.reportClickEvent("welfare_bottom_loggedin_click");
                        } else if (UserManager.getInstance().isTourist()) {
                            CommonMethod.reportClickEvent("welfare_bottom_tourist_click");
                        }
                        break;
                    case 3:
                        //分类
                        CommonMethod.reportClickEvent("bs-section_bottom_section_click");
                        break;
                    case 4:
                        //我的
                        List<Pair<Integer, Boolean>> updateRedPointList = new ArrayList<>(4);
                        // Index −1 is the marker that the red-point observer turns into
                        // hideRedDot, clearing the Mine tab's dot; setValue delivers at once to
                        // active observers.
                        updateRedPointList.add(new Pair<Integer, Boolean>(-1, false));
                        getViewModel().getRedPointLiveData().setValue(updateRedPointList);
                        //我点击
                        CommonMethod.reportClickEvent("my_bottom_my_click");
                        break;
                }
                NBSActionInstrumentation.onPageSelectedExit();
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        viewPager.setAdapter(fragmentPagerAdapter);
    }

    public void initView(View root) {
        // The order matters: fragments feed the adapter, the pager must exist before the bar binds
        // to it, and the observers need both views.
        initFragments();
        initViewPager(root);
        initNavigationBar(root);
        observeLiveData();
    }

    /**
     * 通知Fragment页面选中
     * <p>
     * 遍历所有Fragment，通知实现了PageSelectedListener接口的Fragment
     *
     * @param position 选中页面的位置索引
     */
    public final void notifyPageSelected(int position) {
        // This walks keys 0 through size−1, so it reaches every page only while the keys are the
        // contiguous indices set by initFragments; pages that are not PageSelectedListener are
        // skipped.
        for (int i = 0; i < fragments.size(); i++) {
            Fragment fragment = fragments.get(i);
            if (fragment instanceof PageSelectedListener) {
                ((PageSelectedListener) fragment).onPageSelected(position);
            }
        }
    }

    /**
     * 初始化Fragment实例
     * <p>
     * 创建书架、书城、任务中心、分类、我的五个Fragment，
     * 并按Tab索引缓存到fragments Map中
     */
    public final void initFragments() {
        // Clearing first means a second call replaces all five entries instead of mixing old and
        // new instances. Index 1 is used by the bookstore-tab observer and index 4 by the update
        // observer.
        fragments.clear();
        fragments.put(0, AdManager2.getBookshelfService().getBookshelfFragment());
        fragments.put(1, AdManager2.getBookstoreService().getBookstoreFragment());
        // The task center is created here with both flags true, while the other four come from the
        // service getters.
        fragments.put(2, TaskCenterFragment.newInstance(true, true));
        fragments.put(3, AdManager2.getBookstoreService().getClassifyFragment());
        fragments.put(4, AdManager2.getMineService().getMineFragment());
    }

    /**
     * 初始化导航栏
     * <p>
     * 配置底部导航栏与ViewPager的联动：
     * - 设置ViewPager关联
     * - 监听导航栏点击事件，点击当前Tab时回到顶部
     * - 同步更新ViewModel中的Tab状态
     *
     * @param root 根视图
     */
    public final void initNavigationBar(View root) {
        // Binding the bar to viewPager needs initViewPager to have run first; otherwise the field
        // is still null.
        navigationBar = root.findViewById(R.id.home_activity_navigation_bar);
        ((KMNavigationBarTwo) navigationBar).setViewPager(viewPager);
        ((KMNavigationBarTwo) navigationBar).setmOnItemClickListener(new KMNavigationBarTwo.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                logValue("current index", String.valueOf(getViewModel().getCurrentTab()));
                // 如果点击的是当前页面，则触发回到顶部功能
                if (getViewModel().getCurrentTab() == position) {
                    // A tap on the tab already shown asks its page to scroll to the top, if the
                    // page supports it; the switch below is still dispatched either way.
                    Fragment fragment = fragments.get(position);
                    if (fragment instanceof ClickToTopable) {
                        ((ClickToTopable) fragment).clickToTop();
                    }
                }
                // With the host active, setValue runs the switch observer and so
                // dispatchTabSelected synchronously; the current-tab value is then set again and
                // every page is told which position was chosen.
                getViewModel().getSwitchTabLiveData().setValue(position);
                getViewModel().getCurrentTabLiveData().setValue(position);
                notifyPageSelected(position);
            }
        });
    }

    /**
     * 观察ViewModel中的LiveData变化
     * <p>
     * 监听并处理以下LiveData变化：
     * 1. Tab切换：更新ViewPager的当前页面
     * 2. 更新检查：显示"我的"tab的小红点，并添加更新弹窗任务
     * 3. 红点状态：更新各个Tab的红点显示状态
     * 4. 任务中心：更新任务中心tab的气泡文字
     * 5. 书城tab：更新书城tab的显示状态
     */
    public final void observeLiveData() {
        //监听 界面改变
        getViewModel().getSwitchTabLiveData().observe(getSelfContext(), new Observer<Integer>() {
            @Override
            public void onChanged(Integer integer) {
                // A null value is ignored, so dispatchTabSelected never unboxes null.
                if (integer != null) {
                    dispatchTabSelected(integer);
                }
            }
        });
        // 监听版本更新
        getIntentParams().getAppUpdateLiveData().observe(getSelfContext(), new Observer<AppUpdateResponse>() {
            @Override
            public void onChanged(AppUpdateResponse updateResponse) {
                ((KMNavigationBarTwo) navigationBar).setRedPointVisible(4, true);
                // Every update response lights the Mine dot (index 4) and refreshes the Mine page.
                // It reuses the popup task the popup service already holds or else creates one,
                // marked forced when update_type is "force". The data is set each time, so the
                // popup shows the latest response.
                AdManager2.getMineService().notifyMineFragment(fragments.get(4));
                UpdateVersionPopupTask updateVersionPopupTask = AdManager2.getPopupTaskService().getPopTask(UpdateVersionPopupTask.class);
                if (null == updateVersionPopupTask) {
                    updateVersionPopupTask = new UpdateVersionPopupTask(getSelfContext(), "force".equals(updateResponse.getUpdate_type()));
                }
                updateVersionPopupTask.setData(updateResponse);
                AdManager2.getPopupTaskService().addPopTask(updateVersionPopupTask);
            }
        });
        getViewModel().getRedPointLiveData().observe(getSelfContext(), new Observer<List<Pair<Integer, Boolean>>>() {
            @Override
            public void onChanged(List<Pair<Integer, Boolean>> list) {
                // Each pair is (tab index, visible) and is applied in list order. Index −1 calls
                // hideRedDot. For example, (2, false) from dispatchTabSelected hides the task dot
                // and also clears the task red-point flag in the intent params.
                if (list != null && !list.isEmpty()) {
                    for (Pair<Integer, Boolean> info : list) {
                        if (info.first != -1) {
                            logValue("小红点", info.toString());
                            ((KMNavigationBarTwo) navigationBar).setRedPointVisible(info.first, info.second);
                            if (!info.second && info.first == 2) {
                                getIntentParams().setShowTaskRedPoint(false);
                            }
                        } else {
                            hideRedDot();
                        }
                    }
                }

            }
        });
        getViewModel().getTaskBubbleLiveData().observe(getSelfContext(), new Observer<String>() {
            @Override
            public void onChanged(String text) {
                // Non-empty text shows the bubble on tab 2 and reports a show event when a
                // red-point response is cached; null or empty text, such as the null posted by
                // dispatchTabSelected, hides it.
                if (!TextUtil.isEmpty(text)) {
                    ((KMNavigationBarTwo) navigationBar).showBubble(2, text);
                    RedPointResponse redPointResponse = RedPointManager.getInstance().getRedPointResponse();
                    if (redPointResponse != null) {
                        String stat = AdManager2.getMineService().getWelfareBubbleStat(redPointResponse);
                        if (!TextUtil.isEmpty(stat)) {
                            CommonMethod.reportClickEvent("welfare_bottom_" + stat + "_show");
                        }
                    }
                } else {
                    ((KMNavigationBarTwo) navigationBar).hideBubble(2);
                }
            }
        });
        // The value itself is ignored; any post, including the empty string from
        // HomeIntentParamsParseView, refreshes the page at index 1.
        getViewModel().getBookStoreTabLiveData().observe(getSelfContext(), new Observer<String>() {
            @Override
            public void onChanged(String s) {
                //更新书城的tab
                AdManager2.getBookstoreService().changedBookStoreTab(fragments.get(1));
            }
        });
    }

    /**
     * 分发Tab选中事件
     * <p>
     * - 设置当前Tab索引
     * - 无动画切换到目标页面
     * - 进入"我的"时，已登录用户展示领取奖励弹窗
     * - 进入任务中心时，隐藏任务中心小红点和气泡
     * - 进入书架时通知HomeActivity
     *
     * @param currentTab 目标Tab索引
     */
    public final void dispatchTabSelected(Integer currentTab) {
        // The view model is updated even for an index outside 0–4, but only 0–4 move the pager;
        // for example, 7 changes the stored tab while the page stays put.
        getViewModel().setCurrentTab(currentTab);
        getViewModel().getCurrentTabLiveData().setValue(currentTab);
        boolean isVaid = currentTab >= 0 && currentTab <= 4;
        if (isVaid) {
            viewPager.setCurrentItem(currentTab, false);
        }
        // The bonus dialog appears only when the Mine tab is entered by a logged-in user.
        if (currentTab == 4 && UserManager.getInstance().isLoggedIn()) {
            AdManager2.getMineService().showGetBonusDialog(getSelfContext(), "welfare");
        }
        if (currentTab == 2) {
            // 进入任务中心时，隐藏任务中心小红点
            List<Pair<Integer, Boolean>> updateRedPointList = new ArrayList<>(4);
            //隐藏任务的红点
            updateRedPointList.add(new Pair<Integer, Boolean>(2, false));
            // setValue runs the red-point observer synchronously, hiding the task dot and clearing
            // its flag; the bubble is cleared by a null that is posted and arrives later.
            getViewModel().getRedPointLiveData().setValue(updateRedPointList);
            getViewModel().getTaskBubbleLiveData().postValue(null);
        }
        // The phone permission request is made only when the host is a HomeActivity, so other
        // hosts skip it.
        if (currentTab == 0 && getSelfContext() instanceof HomeActivity) {
            ((HomeActivity) getSelfContext()).getHomeViewManager().requestPhonePermission();
        }
    }

    /**
     * 隐藏红点
     * <p>
     * 隐藏"我的"Tab的红点显示，并更新相关状态
     */
    public void hideRedDot() {
        // Both the bar's dot at index 4 and the stored Mine red-point flag are cleared, so the
        // stored state matches what the bar shows.
        log("隐藏小红点");
        ((KMNavigationBarTwo) navigationBar).setRedPointVisible(4, false);
        getIntentParams().setShowMineRedPoint(false);
    }

    public void onConfigurationChanged(Configuration newConfig) {
        // After a configuration change the bar is bound again to the existing pager; neither the
        // fragments nor the pager are rebuilt here.
        navigationBar.setViewPager(viewPager);
    }

}
