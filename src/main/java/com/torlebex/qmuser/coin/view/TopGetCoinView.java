/*
 * Shows a dismissable banner at the top of the reader that invites the user to claim a coin
 * reward, with a per-account daily display cap. The link and the two caps are loaded from cache,
 * then refreshed from the shared withdraw view model. A caller hands in content through setData;
 * checkShow then passes only if the banner was not closed today, the net-profit switch is on, it
 * is not already visible, content is pending and the daily cap allows it. Passing checkShow
 * records one display, so each true result counts against the cap. Making the banner visible
 * clears the pending content and starts an eight-second timer that hides it. Tapping it opens the
 * link for non-tourists or runs login and phone binding first for tourists; closing it stores the
 * time and blocks it for the rest of that day.
 */
package com.torlebex.qmuser.coin.view;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;
import androidx.lifecycle.ViewModelStoreOwner;

import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.torlebex.qmres.button.KMMainButton;
import com.torlebex.qmuser.R;
import com.torlebex.qmuser.coin.model.BonusWithdrawResponse;
import com.torlebex.qmuser.coin.viewmodel.BonusWithdrawViewModel;
import com.torlebex.qmutil.DateTimeUtil;
import com.torlebex.qmutil.TextUtil;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.functions.Predicate;

import java.util.HashMap;
import java.util.concurrent.TimeUnit;

import unnamed.RewardCoinView;
import unnamed.AdManager2;
import unnamed.DelayedTask;
import unnamed.AppConfigStore;
import unnamed.StatisticsEventTracker;
import unnamed.RxTimers;
import unnamed.AppContextHolder;
import unnamed.UserManager;
import unnamed.UserCacheManager;
import unnamed.FastClickChecker;

@NBSInstrumented
public class TopGetCoinView extends ConstraintLayout implements View.OnClickListener, RewardCoinView {
    public View topSpaceView;
    public View bonusPopLayout;
    public KMMainButton bonusButton;
    public ImageView closeButton;
    public String linkUrl;
    /**
     * Daily display cap for non-tourist accounts; stays 0 until cache or server data sets it, and
     * with 0 withinShowLimit(1) fails so nothing shows.
     */
    public int maxPopNum;
    /**
     * Daily display cap for tourist accounts, with the same zero default.
     */
    public int touristMaxPopNum;
    /**
     * Content from setData; checkShow needs it non-empty, and it is cleared each time the banner
     * is shown.
     */
    public String pendingData;
    public BonusWithdrawViewModel viewModel;
    /**
     * Incremented on each show so an older hide timer can tell that the banner was shown again
     * after it started.
     */
    private int showSerial;

    public TopGetCoinView(@NonNull Context context) {
        super(context);
        init(context);
    }

    public final void init(final Context context) {
        View rootView = LayoutInflater.from(context).inflate(R.layout.reader_top_get_coin, this);
        topSpaceView = rootView.findViewById(R.id.top_space);
        bonusPopLayout = rootView.findViewById(R.id.bonus_pop_layout);
        // The pop layout and the button share one handler; only the close icon is told apart by
        // its id.
        bonusPopLayout.setOnClickListener(this);
        bonusButton = rootView.findViewById(R.id.btn_bonus);
        bonusButton.setOnClickListener(this);
        closeButton = rootView.findViewById(R.id.img_close);
        closeButton.setOnClickListener(this);

        // Uses the override, which ignores GONE, so no show event is logged and no timer starts.
        setVisibility(View.GONE);

        loadCache();

        //请求数据
        viewModel = new ViewModelProvider((ViewModelStoreOwner) context).get(BonusWithdrawViewModel.class);
        viewModel.fetchWithdrawInfo();
        observeData(context);
    }

    public final void observeData(Context context) {
        viewModel.getResponseLiveData().observe((LifecycleOwner) context, new Observer<BonusWithdrawResponse>() {
            @Override
            public void onChanged(BonusWithdrawResponse bonusWithdrawResponse) {
                if (bonusWithdrawResponse == null || bonusWithdrawResponse.getData() == null) {
                    return;
                }
                updateFromData(bonusWithdrawResponse.getData());
            }
        });
    }

    public final void loadCache() {
        BonusWithdrawResponse.DataBean dataBean = (BonusWithdrawResponse.DataBean) UserCacheManager.getUserMmkv().getObject("KEY_WITH_DRAW_INIT_RESPONSE_DATA", BonusWithdrawResponse.DataBean.class);
        if (dataBean != null) {
            linkUrl = dataBean.getLink_url();
            maxPopNum = dataBean.getMax_pop_num();
            touristMaxPopNum = dataBean.getTourist_max_pop_num();
        }
    }

    @Override
    public void setData(String data) {
        // Only stored; nothing is displayed until checkShow passes and the banner is made visible.
        pendingData = data;
    }

    @Override
    public boolean checkShow() {
        if (isClosedToday()) {
            return false;
        }
        if (!AppConfigStore.getInstance().isNetProfitOpen()) {
            return false;
        }
        // A banner already on screen is not counted again.
        if (getVisibility() == VISIBLE) {
            return false;
        }
        if (TextUtil.isEmpty(pendingData)) {
            return false;
        }
        // Runs last because it records a display; the cheaper checks above have to pass first.
        return checkDailyShowLimit();
    }

    @Override
    public void fitTopHeight(boolean isFullScreen, int realStatusBarHeight) {
        if (topSpaceView == null) {
            return;
        }
        // In full screen or with no status bar height the spacer is removed; otherwise it takes
        // the status bar height and the popup's top margin drops to 0.
        if (isFullScreen || realStatusBarHeight <= 0) {
            topSpaceView.setVisibility(View.GONE);
        } else {
            ViewGroup.LayoutParams topLayoutParams = topSpaceView.getLayoutParams();
            topLayoutParams.height = realStatusBarHeight;
            topSpaceView.setVisibility(View.VISIBLE);

            ConstraintLayout.LayoutParams params = (ConstraintLayout.LayoutParams) bonusPopLayout.getLayoutParams();
            params.topMargin = 0;
            bonusPopLayout.setLayoutParams(params);
        }
    }

    @Override
    public void onClick(View v) {
        NBSActionInstrumentation.onClickEventEnter(v, this);
        // The fast-click check is per view, unlike the global check in the menu icon.
        if (FastClickChecker.isViewFastClick(v)) {
            NBSActionInstrumentation.onClickEventExit();
            return;
        }
        if (v.getId() == R.id.img_close) {
            setVisibility(View.GONE);
            // isClosedToday compares against this time, so the banner stays hidden until the next
            // day.
            UserCacheManager.getUserMmkv().putLong("KEY_READER_TOP_GET_COIN_CLOSE_TIME", System.currentTimeMillis());
            StatisticsEventTracker.trackClick("reader_topaward_close_click");
            NBSActionInstrumentation.onClickEventExit();
            return;
        }
        StatisticsEventTracker.trackClick("reader_topaward_award_click");
        if (UserManager.getInstance().isUserLoggedIn()) {
            StatisticsEventTracker.trackClick("reader_topawardloggedin_award_click");
        } else if (UserManager.getInstance().isTouristUser()) {
            StatisticsEventTracker.trackClick("reader_topawardtourist_award_click");
        }

        // Tourists go through login without re-verification and with an empty dialog title;
        // everyone else opens the link directly if one is known.
        if (UserManager.getInstance().isTouristUser()) {
            awardAfterLogin(getContext(), false, "");
        } else {
            if (TextUtil.isNotEmpty(linkUrl)) {
                AdManager2.getPageRouter().handUri(getContext(), linkUrl);
            }
        }

        // Hidden right away, before any login flow started above has finished.
        setVisibility(GONE);
        NBSActionInstrumentation.onClickEventExit();
    }

    /**
     * The map holds account id to a comma-separated list of display times in milliseconds. When it
     * already has more than 8 accounts it is emptied before the put, so at most 9 are ever stored,
     * and even an update to a known account clears all the others.
     */
    public final void saveShowCount(String currentUserId, HashMap<String, String> countMap, String oldValue) {
        if (countMap.size() > 8) {
            //超过最大上线，清空之前的历史信息，重新开始存储
            countMap.clear();
        }
        countMap.put(currentUserId, oldValue);
        UserCacheManager.getUserMmkv().putObject("KEY_READER_TOP_GET_COIN_COUNT", countMap);
    }

    /**
     * 检查当前账户当天的展示次数是否仍在上限以内，在上限以内时记录本次展示
     *
     * @return 可以展示时返回true
     */
    public final boolean checkDailyShowLimit() {
        // Example with maxPopNum 3: a stored "t1,t2" whose last time is today gives length 2,
        // withinShowLimit(3) passes and "t1,t2,now" is saved; from "t1,t2,t3" the check is 4 > 3
        // and nothing changes.
        HashMap<String, String> countMap = (HashMap<String, String>) UserCacheManager.getUserMmkv().getObject("KEY_READER_TOP_GET_COIN_COUNT", HashMap.class);
        String currentUserId = UserManager.getInstance().getUserAccountId(AppContextHolder.getContext());
        long current = System.currentTimeMillis();
        // No map saved yet, so a fresh map is started with this first display.
        if (countMap == null) {
            //之前没有记录，首次展示
            if (withinShowLimit(1)) {
                String currentValue = String.valueOf(current);
                HashMap<String, String> newHashMap = new HashMap<>();
                saveShowCount(currentUserId, newHashMap, currentValue);
                return true;
            }
            return false;
        }

        String countStr = countMap.get(currentUserId);
        // This account has no entry yet, so it starts with a single timestamp.
        if (TextUtil.isEmpty(countStr)) {
            //当前账户之前没有记录过
            if (withinShowLimit(1)) {
                String currentValue = String.valueOf(current);
                saveShowCount(currentUserId, countMap, currentValue);
                return true;
            }
            return false;
        }
        String[] countArray = countStr.split(",");
        long showDateMill;
        try {
            // Only the last timestamp decides the day; if it cannot be parsed the banner is not
            // shown and the stored entry is left as is.
            String time = countArray[countArray.length - 1];
            showDateMill = Long.parseLong(time);
        } catch (Exception e) {
            return false;
        }
        //此时见过此用户展示，需要查看日期是否与当天一致
        if (DateTimeUtil.isInSameDay2(current, showDateMill)) {
            //当天
            if (withinShowLimit(countArray.length + 1)) {
                //在当天最大展示次数以内
                String currentValue = countStr + "," + current;
                saveShowCount(currentUserId, countMap, currentValue);
                return true;
            }
            return false;
        } else {
            //不是当天，历史数据清空
            if (withinShowLimit(1)) {
                String currentValue = String.valueOf(current);
                saveShowCount(currentUserId, countMap, currentValue);
                return true;
            }
        }
        return false;
    }

    /**
     * count is the number of the display being considered, compared inclusively with the cap for
     * the current user type.
     */
    public final boolean withinShowLimit(int count) {
        if (UserManager.getInstance().isTouristUser()) {
            return count <= touristMaxPopNum;
        } else {
            return count <= maxPopNum;
        }
    }

    @Override
    public void setVisibility(int visibility) {
        // Events are logged only on VISIBLE; GONE just hides the banner.
        super.setVisibility(visibility);
        if (visibility == VISIBLE) {
            //弹窗展示
            StatisticsEventTracker.trackClick("reader_topaward_#_show");
            if (UserManager.getInstance().isUserLoggedIn()) {
                StatisticsEventTracker.trackClick("reader_topawardloggedin_#_show");
            } else if (UserManager.getInstance().isTouristUser()) {
                StatisticsEventTracker.trackClick("reader_topawardtourist_#_show");
            }
            // The timer keeps this serial, and the hide runs only if no later show has raised
            // showSerial in the meantime.
            final int serial = ++showSerial;
            RxTimers.delay(8000L, TimeUnit.MILLISECONDS, new DelayedTask<String>() {
                @Override
                public String execute() {
                    //8s后隐藏
                    TopGetCoinView.this.post(new Runnable() {
                        @Override
                        public void run() {
                            if (serial == showSerial) {
                                TopGetCoinView.this.setVisibility(View.GONE);
                            }
                        }
                    });
                    return "";
                }
            });
            // Cleared so checkShow fails until setData supplies new content.
            pendingData = null;
        }
    }

    /**
     * 已登录时直接返回true，否则弹出登录框并返回登录结果
     */
    public static Observable<Boolean> requestLogin(final Context context, String loginPopTitle, int popViewGravity) {
        // Logged-in users get true at once; others see the login dialog, and the result comes from
        // the user service's "login" call.
        if (UserManager.getInstance().isUserLoggedIn()) {
            return Observable.just(true);
        }
        AdManager2.getUserService().startLoginDialogActivity(context, loginPopTitle, popViewGravity, false, true);
        return AdManager2.getUserService().getUserCall("login");
    }

    /**
     * 登录并绑定手机号完成后打开奖励链接
     */
    public final void awardAfterLogin(final Context context, final boolean revalidateLogin, String title) {
        // A false login result, or one that is not verified when revalidateLogin is set, stops the
        // chain; the user must then accept the bind-phone dialog before the link opens. Errors are
        // swallowed, so a failure just ends the flow.
        requestLogin(context, title, Gravity.BOTTOM)
                .filter(new Predicate<Boolean>() {
                    @Override
                    public boolean test(Boolean login) throws Exception {
                        if (revalidateLogin) {
                            //二次验证登录
                            return login && UserManager.getInstance().isLoginVerified();
                        }
                        return login;
                    }
                }).flatMap(new Function<Boolean, ObservableSource<Boolean>>() {
                    @Override
                    public ObservableSource<Boolean> apply(Boolean login) throws Exception {
                        if (!login) {
                            return Observable.just(false);
                        }
                        return AdManager2.getBindPhoneService().tipBindPhoneDialog(context);
                    }
                }).filter(new Predicate<Boolean>() {
                    @Override
                    public boolean test(Boolean bindPhone) throws Exception {
                        return bindPhone;
                    }
                }).subscribe(new Consumer<Boolean>() {
                    @Override
                    public void accept(Boolean bindPhone) throws Exception {
                        // linkUrl is read when the result arrives, so data received during login
                        // is used.
                        if (bindPhone && TextUtil.isNotEmpty(TopGetCoinView.this.linkUrl)) {
                            AdManager2.getPageRouter().handUri(context, TopGetCoinView.this.linkUrl);
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        //业务上不处理任何异常
                    }
                });
    }

    /**
     * Overwrites the link and both caps, so a fresh response can change today's limits in the
     * middle of the day.
     */
    public final void updateFromData(BonusWithdrawResponse.DataBean data) {
        linkUrl = data.getLink_url();
        maxPopNum = data.getMax_pop_num();
        touristMaxPopNum = data.getTourist_max_pop_num();
    }

    public final boolean isClosedToday() {
        // Defaults to 0 when the banner has never been closed; only a close time on the current
        // day blocks it.
        long closeTime = UserCacheManager.getUserMmkv().getLong("KEY_READER_TOP_GET_COIN_CLOSE_TIME", 0L);
        if (DateTimeUtil.isInSameDay2(System.currentTimeMillis(), closeTime)) {
            //当天，之前已经关闭过
            return true;
        }
        return false;
    }
}
