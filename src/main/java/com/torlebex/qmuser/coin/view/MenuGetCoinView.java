/*
 * Shows a dismissable reward icon in the reader's bottom menu that opens a reward link when
 * tapped. The link and image address come first from the cached withdraw response, then from the
 * shared view model's live data, which replaces them whenever it delivers a non-null payload. The
 * view starts hidden; checkShow tells the menu whether it may appear and requests the icon image
 * until the view has first been made visible. The constructor's context is cast to both
 * ViewModelStoreOwner and LifecycleOwner, so it has to be both, such as an activity.
 */
package com.torlebex.qmuser.coin.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;
import androidx.lifecycle.ViewModelStoreOwner;

import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.torlebex.qmreader.bridge.user.IReaderTopViewBridge;
import com.torlebex.qmres.imageview.KMImageView;
import com.torlebex.qmuser.R;
import com.torlebex.qmuser.coin.model.BonusWithdrawResponse;
import com.torlebex.qmuser.coin.viewmodel.BonusWithdrawViewModel;
import com.torlebex.qmutil.TextUtil;
import com.torlebex.qmutil.devices.KMScreenUtil;

import unnamed.RewardCoinView;
import unnamed.AdManager2;
import unnamed.AppConfigStore;
import unnamed.DeviceConfigStore;
import unnamed.StatisticsEventTracker;
import unnamed.AppContextHolder;
import unnamed.UserManager;
import unnamed.UserCacheManager;
import unnamed.FastClickChecker;

public class MenuGetCoinView extends FrameLayout implements RewardCoinView, IReaderTopViewBridge {
    public KMImageView coinImageView;
    public String linkUrl;
    public String coinImageUrl;
    /**
     * Set only when the view is made visible; after that checkShow stops requesting the icon image
     * again.
     */
    public boolean shown;
    public BonusWithdrawViewModel viewModel;
    /**
     * Pixel size of 70dp, used as both width and height of the image request.
     */
    public int iconSize;

    public MenuGetCoinView(@NonNull Context context) {
        super(context);
        init(context);
    }

    /**
     * Cached values are loaded before the network request, so checkShow can pass before any
     * response arrives.
     */
    public final void init(final Context context) {
        View rootView = LayoutInflater.from(context).inflate(R.layout.reader_menu_get_coin_layout, this);
        coinImageView = rootView.findViewById(R.id.img_get_coin);
        coinImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The instrumentation enter call is matched by an exit call on every return path.
                NBSActionInstrumentation.onClickEventEnter(v, this);
                // Rapid repeat taps and taps made before any link is known do nothing.
                if (FastClickChecker.isFastClick() || TextUtil.isEmpty(linkUrl)) {
                    NBSActionInstrumentation.onClickEventExit();
                    return;
                }
                StatisticsEventTracker.trackClick("reader_menu_welfare_click");
                // Tourist is checked before logged-in here, so a user who counts as both gets only
                // the tourist event.
                if (UserManager.getInstance().isTouristUser()) {
                    StatisticsEventTracker.trackClick("reader_menu_welfaretourist_click");
                } else if (UserManager.getInstance().isUserLoggedIn()) {
                    StatisticsEventTracker.trackClick("reader_menu_welfareloggedin_click");
                }
                AdManager2.getPageRouter().handUri(context, linkUrl);
                NBSActionInstrumentation.onClickEventExit();
            }
        });
        // Goes through the override below, which only acts on VISIBLE, so hiding here logs
        // nothing.
        setVisibility(GONE);

        iconSize = KMScreenUtil.getDimensPx(context, R.dimen.dp_70);
        loadCache();

        //请求数据
        viewModel = new ViewModelProvider((ViewModelStoreOwner) context).get(BonusWithdrawViewModel.class);
        viewModel.fetchWithdrawInfo();
        observeData(context);
    }

    public final void observeData(Context context) {
        // The observer follows the context's lifecycle; null responses or missing data leave the
        // current values in place.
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
        // When nothing is cached both fields stay null and checkShow returns false until data
        // arrives.
        BonusWithdrawResponse.DataBean dataBean = (BonusWithdrawResponse.DataBean) UserCacheManager.getUserMmkv().getObject("KEY_WITH_DRAW_INIT_RESPONSE_DATA", BonusWithdrawResponse.DataBean.class);
        if (dataBean != null) {
            linkUrl = dataBean.getLink_url();
            coinImageUrl = dataBean.getMenu_coin_img();
        }
    }

    /**
     * The reader's menu places this view itself.
     */
    @Override
    public View getReaderTopView() {
        return this;
    }

    @Override
    public boolean checkShow() {
        // The net-profit switch, the device entry state (an entry state of 1 or a disabled entry
        // blocks it) and both strings must all pass before the icon may show.
        if (!AppConfigStore.getInstance().isNetProfitOpen()) {
            return false;
        }
        if (1 == DeviceConfigStore.getInstance().getEntryState(AppContextHolder.getContext()) || DeviceConfigStore.getInstance().isEntryDisabled()) {
            return false;
        }
        if (TextUtil.isEmpty(linkUrl) || TextUtil.isEmpty(coinImageUrl)) {
            return false;
        }
        //尚未显示过时才加载图片
        if (!shown) {
            // Requested on each passing call until the view is first shown.
            coinImageView.setImageURI(coinImageUrl, iconSize, iconSize);
        }
        return true;
    }

    @Override
    public void fitTopHeight(boolean isFullScreen, int realStatusBarHeight) {
        //底部菜单，无需处理
    }

    /**
     * Incoming data is ignored; this view draws only from the withdraw response.
     */
    @Override
    public void setData(String data) {

    }

    @Override
    public void setVisibility(int visibility) {
        // Here logged-in is checked before tourist, the reverse of the click handler.
        super.setVisibility(visibility);
        if (visibility == VISIBLE) {
            shown = true;
            if (UserManager.getInstance().isUserLoggedIn()) {
                StatisticsEventTracker.trackClick("reader_menu_welfare_show");
            } else if (UserManager.getInstance().isTouristUser()) {
                StatisticsEventTracker.trackClick("reader_menu_welfaretourist_show");
            }
        }
    }

    /**
     * Replaces both values even when the server sends empty ones, which then makes checkShow fail.
     */
    public final void updateFromData(BonusWithdrawResponse.DataBean data) {
        linkUrl = data.getLink_url();
        coinImageUrl = data.getMenu_coin_img();
    }
}
