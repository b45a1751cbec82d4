package unnamed;

import android.content.Context;
import android.widget.LinearLayout;

import com.torlebex.qmbook.R;
import com.torlebex.qmbook.bs_reader.BsReaderPresenter;
import com.torlebex.qmbook.bs_reader.view.BaseReaderMoreView;
import com.torlebex.qmbook.bs_reader.view.ReaderMoreRewardView;
import com.torlebex.qmbook.bs_reader.view.ReaderMoreSingleVipView;
import com.torlebex.qmbook.bs_reader.view.ReaderMoreTicketView;
import com.torlebex.qmbook.bs_reader.view.ReaderRecommendSwitchView;
import com.torlebex.qmsdk.tools.SetToast;
import com.torlebex.qmutil.TextUtil;

/**
 * The book store's items in the reader's "more" menu (reward, ticket, single-book VIP,
 * chapter-end recommendation switch). The views are made when the menu first adds them (the
 * presenter has no context for them before), each shows as the book's config allows, and a tap
 * does the item's job: the reward page (request code 109 back to the presenter), the ticket page
 * through the presenter's callback, the single-book no-ad page, or the recommendation switch.
 */
public class VipHelper implements RecommendController {

    /**
     * A tap on one item of the "more" menu.
     */
    public interface ClickListener {
        void onClick();
    }

    public BsReaderPresenter.RefreshCallback ticketCallback;
    public BookShelfManager recommendHelper;

    public ReaderMoreRewardView rewardView;
    public ReaderMoreTicketView ticketView;
    public ReaderMoreSingleVipView singleVipView;
    public ReaderRecommendSwitchView switchView;

    public String bookId;
    public String imageUrl;
    public boolean ticketOpen;
    public boolean rewardOpen;
    public boolean singleVipOpen;
    public boolean singleBookVip;
    public boolean night;

    public void setTicketClickListener(BsReaderPresenter.RefreshCallback callback) {
        this.ticketCallback = callback;
    }

    /**
     * Null until the menu has added the items; addView then hands the switch to the helper.
     */
    public ReaderRecommendSwitchView getSwitchView() {
        return switchView;
    }

    public void setRecommendHelper(BookShelfManager helper) {
        this.recommendHelper = helper;
        if (helper != null && switchView != null) {
            helper.setSwitchView(switchView);
        }
    }

    public void setConfig(String bookId, String imageUrl, boolean ticketOpen, boolean rewardOpen, boolean singleVipOpen) {
        this.bookId = bookId;
        this.imageUrl = imageUrl;
        this.ticketOpen = ticketOpen;
        this.rewardOpen = rewardOpen;
        this.singleVipOpen = singleVipOpen;
        updateView();
    }

    public void setSingleBookVip(boolean singleBookVip) {
        this.singleBookVip = singleBookVip;
    }

    @Override
    public void addView(LinearLayout parent) {
        if (parent == null) {
            return;
        }
        Context context = parent.getContext();
        if (rewardView == null) {
            rewardView = new ReaderMoreRewardView(context);
            rewardView.setListener(new ClickListener() {
                @Override
                public void onClick() {
                    openReward();
                }
            });
            ticketView = new ReaderMoreTicketView(context);
            ticketView.setListener(new ClickListener() {
                @Override
                public void onClick() {
                    if (ticketCallback != null) {
                        ticketCallback.onRefresh();
                    }
                }
            });
            singleVipView = new ReaderMoreSingleVipView(context);
            singleVipView.setListener(new ClickListener() {
                @Override
                public void onClick() {
                    openSingleVip();
                }
            });
            switchView = new ReaderRecommendSwitchView(context);
            switchView.setListener(new ClickListener() {
                @Override
                public void onClick() {
                    toggleRecommend();
                }
            });
            if (recommendHelper != null) {
                recommendHelper.setSwitchView(switchView);
            }
        }
        // A new dialog view takes the items over from the one made before.
        int padding = Math.round(8 * context.getResources().getDisplayMetrics().density);
        for (BaseReaderMoreView item : new BaseReaderMoreView[]{rewardView, ticketView, singleVipView, switchView}) {
            ViewUtil.removeFromParent(item);
            item.setPadding(padding, padding, padding, padding);
            parent.addView(item, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1f));
        }
        updateView();
    }

    @Override
    public void updateView() {
        if (rewardView == null) {
            return;
        }
        Context context = rewardView.getContext();
        boolean online = TextUtil.isNotEmpty(bookId);
        rewardView.setVisibility(online && rewardOpen ? BaseReaderMoreView.VISIBLE : BaseReaderMoreView.GONE);
        rewardView.bindContent(night, context.getString(R.string.reader_more_item_reward));
        ticketView.setVisibility(online && ticketOpen ? BaseReaderMoreView.VISIBLE : BaseReaderMoreView.GONE);
        ticketView.bindContent(night, context.getString(R.string.reader_more_item_ticket));
        // A book already bought keeps its item, with the "bought" icon.
        singleVipView.setSingleVip(singleBookVip);
        singleVipView.setVisibility(online && (singleVipOpen || singleBookVip) ? BaseReaderMoreView.VISIBLE : BaseReaderMoreView.GONE);
        singleVipView.bindContent(night, context.getString(singleBookVip
                ? R.string.reader_more_item_single_vip_already : R.string.reader_more_item_single_vip));
        // The switch shows once the book has recommendations (BookShelfManager).
        switchView.setVisibility(recommendHelper != null && recommendHelper.hasBooks()
                ? BaseReaderMoreView.VISIBLE : BaseReaderMoreView.GONE);
        switchView.bindContent(night, context.getString(R.string.reader_more_item_recommend));
    }

    @Override
    public void fitLandScapeAndNight(boolean isLandScape, boolean isNight) {
        this.night = isNight;
        updateView();
    }

    public final void openReward() {
        if (rewardView == null || TextUtil.isEmpty(bookId)) {
            return;
        }
        // 109 brings the new reward count back to the presenter's onActivityResult.
        BookNavigator.startRewardPage(rewardView.getContext(), bookId,
                ThemeManager.getInstance().isCommentOpen() ? "1" : "0", "reader", 109);
    }

    public final void openSingleVip() {
        if (singleVipView == null || singleBookVip) {
            // Bought already: nothing left to buy.
            return;
        }
        AppRouter.openSingleCloseAd(singleVipView.getContext(), bookId, "read_more", imageUrl);
    }

    /**
     * Closed recommendations open again; open ones close for good (the chapter-end close button
     * offers the shorter closes). The reader's pages are built again either way.
     */
    public final void toggleRecommend() {
        if (switchView == null) {
            return;
        }
        boolean closing = !switchView.isRecommendClosed();
        if (recommendHelper != null) {
            recommendHelper.onRecommendSettingChanged();
        }
        if (closing) {
            ReaderPreferences.getInstance().putLong("KEY_CLOSE_RECOMMEND_DATA", System.currentTimeMillis());
            ReaderPreferences.getInstance().putInt("KEY_CLOSE_RECOMMEND_TYPE", 0);
            SetToast.setToastIntShort(switchView.getContext(), R.string.close_recommend_tips);
        } else {
            ReaderPreferences.getInstance().putLong("KEY_CLOSE_RECOMMEND_DATA", 0L);
            ReaderPreferences.getInstance().putInt("KEY_CLOSE_RECOMMEND_TYPE", -1);
        }
        UriRouter.getInstance().resetReaderView();
        switchView.bindContent(night, switchView.getContext().getString(R.string.reader_more_item_recommend));
    }
}
